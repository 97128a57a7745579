// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
    /**
     * STRING gives only its complex type here; Bukkit's types also carry a primitive type and
     * convert values both ways.
     */
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
