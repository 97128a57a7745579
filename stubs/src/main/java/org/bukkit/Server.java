// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One world named "world", its players and the plugins' commands. What players and the console are
 * sent, and what is logged, is printed as plain text.
 */
public final class Server {
    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            print("console", message);
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public String getName() {
            // Lowercase here, where Bukkit's console sender is named CONSOLE.
            return "console";
        }
    };

    /** Stand-in: a server run in the folder, printing to out. */
    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                String source = record.getLoggerName() == null ? "" : "[" + record.getLoggerName() + "] ";
                out.println("[" + record.getLevel() + "] " + source + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        // Looks up the lowercased name only. Bukkit's command map also resolves aliases and
        // plugin-prefixed names.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /** Stand-in: the folder that holds each plugin's data folder. */
    public File getPluginsFolder() {
        return new File(folder, "plugins");
    }

    /** Stand-in: the player of that name, who joins at first mention. */
    public Player player(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    /** Stand-in: makes a command of plugin.yml known to the server. */
    public void register(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command."));
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in: the completions for a command line; a trailing space starts an empty argument. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Stand-in: prints what a player or the console was sent. */
    public void print(String recipient, Component message) {
        out.println(recipient + ": " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
