// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads a plugin as the server does: reads plugin.yml from its class loader, creates its main
 * class and gives it a data folder, a logger and its declared commands and permissions.
 */
public final class JavaPluginLoader {

    private JavaPluginLoader() {
    }

    public static JavaPlugin loadPlugin(Server server, ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName(String.valueOf(description.get("main")), true, loader);
        // Bukkit calls onLoad before a plugin is enabled; this stub has no load step, so the
        // fields below are the only setup before onEnable.
        JavaPlugin plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.name = String.valueOf(description.get("name"));
        plugin.classLoader = loader;
        plugin.dataFolder = new File(server.getPluginsFolder(), plugin.name);
        // Named loggers print their name before each message.
        plugin.logger = new Logger(plugin.name, null) {
        };
        plugin.logger.setParent(server.getLogger());
        // Keys hold dots, such as permission names, so plugin.yml is read as plain maps.
        if (description.get("commands") instanceof Map<?, ?> commands) {
            // Only command names are registered, and the aliases, usage and permission that
            // plugin.yml gives a command are dropped; Bukkit also registers the aliases.
            commands.keySet().forEach(name -> server.register(new PluginCommand(String.valueOf(name))));
        }
        if (description.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((name, value) -> server.getPluginManager().addPermission(String.valueOf(name),
                    value instanceof Map<?, ?> map ? String.valueOf(map.get("default")) : "op"));
        }
        return plugin;
    }
}
