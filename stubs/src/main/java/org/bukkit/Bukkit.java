// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Stand-in: the server that Bukkit's static calls go to. */
    public static void setServer(Server server) {
        // Replaces any earlier server, where Bukkit throws once a server is set.
        Bukkit.server = server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static World getWorld(UUID uid) {
        return server.getWorld(uid);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
