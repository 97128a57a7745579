// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {

    public NamespacedKey(Plugin plugin, String key) {
        // The key is kept as given and unchecked, where Bukkit also lowercases and validates it.
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
