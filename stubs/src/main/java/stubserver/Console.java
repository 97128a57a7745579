// Stand-in for the Paper 1.20.4 server: its console, which loads the plugin and does the host's part.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Powerable;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

/**
 * Reads one action a line, as players and the world would act, and prints what the plugin sends
 * and logs. No redstone, fluid, piston or physics simulation runs: the world changes only as the
 * actions say.
 */
public final class Console {
    private static final String USAGE = "Usage: NAME /COMMAND ARGS | console /COMMAND ARGS | NAME tab /COMMAND ARGS"
            + " | op NAME | deop NAME | revoke NAME PERMISSION | NAME hold MATERIAL | NAME swap"
            + " | NAME right X Y Z [off] | NAME left|place|break X Y Z | set X Y Z MATERIAL | power X Y Z LEVEL"
            + " | event burn|fade|form|spread|flow|explode|blast|entity|push|pull|physics X Y Z [FACE]"
            + " | unload CX CZ | load CX CZ | tick [N] | show X Y Z | stop";
    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private final PrintStream out;
    private boolean stopped;

    /** Starts a server in the folder with the plugin that the class loader holds, and enables it. */
    public Console(File folder, PrintStream out, ClassLoader loader) throws Exception {
        this.out = out;
        server = new Server(folder, out);
        world = server.getWorld("world");
        plugin = JavaPluginLoader.loadPlugin(server, loader);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar stubs/target/stub-server.jar PLUGIN.jar < actions");
            System.exit(2);
        }
        URL jar = new File(args[0]).toURI().toURL();
        Console console = new Console(new File("."), System.out, new URLClassLoader(new URL[] {jar}, Console.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // Each line is run by the loop condition.
        }
        console.stop();
    }

    /** Runs one action line; returns false once the server has stopped. */
    public boolean run(String line) {
        out.println("> " + line);
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> {
                }
                case "stop" -> stop();
                case "console" -> server.dispatchCommand(server.getConsoleSender(), command(line));
                case "op", "deop" -> server.player(words[1]).setOp(words[0].equals("op"));
                case "revoke" -> server.player(words[1]).setPermission(words[2], false);
                case "set" -> block(words, 1).setType(Material.valueOf(words[4]));
                case "power" -> power(block(words, 1), Integer.parseInt(words[4]));
                case "event" -> event(words[1], block(words, 2), words.length > 5 ? BlockFace.valueOf(words[5]) : BlockFace.DOWN);
                case "unload" -> world.unloadChunk(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "load" -> world.loadChunk(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "tick" -> {
                    for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
                        server.getScheduler().tick();
                    }
                }
                case "show" -> out.println(block(words, 1).getBlockData());
                default -> act(server.player(words[0]), words, line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            out.println(USAGE);
        }
        return !stopped;
    }

    /** Disables the plugin, once. */
    public void stop() {
        if (!stopped) {
            stopped = true;
            // Unlike the server, disabling leaves the plugin's listeners registered and its queued
            // tasks in the scheduler.
            plugin.onDisable();
        }
    }

    private void act(Player player, String[] words, String line) {
        PlayerInventory inventory = player.getInventory();
        switch (words[1]) {
            case "tab" -> out.println(server.tabComplete(player, command(line)));
            case "hold" -> {
                ItemStack old = inventory.getItemInMainHand();
                inventory.setItemInMainHand(new ItemStack(Material.valueOf(words[2])));
                if (old.getType() != Material.AIR) inventory.store(old, 1);
            }
            case "swap" -> {
                ItemStack main = inventory.getItemInMainHand();
                inventory.setItemInMainHand(inventory.getItemInOffHand());
                inventory.setItemInOffHand(main);
            }
            // Each right action fires one event for one hand; the server fires a main-hand event
            // and can follow it with a second one for the off hand.
            case "right" -> interact(player, Action.RIGHT_CLICK_BLOCK, block(words, 2), words.length > 5 && words[5].equals("off"));
            case "left" -> {
                interact(player, Action.LEFT_CLICK_BLOCK, block(words, 2), false);
                call(new BlockDamageEvent(player, block(words, 2)));
            }
            case "place" -> {
                ItemStack item = inventory.getItemInMainHand();
                // The held item is not used up, and its material is set on the block as it is, so
                // REDSTONE stays REDSTONE here where the server would place wire.
                if (!call(new BlockPlaceEvent(block(words, 2), item, player))) block(words, 2).setType(item.getType());
            }
            case "break" -> {
                // A break that goes ahead only turns the block to AIR; unlike the server, no items
                // drop.
                if (!call(new BlockBreakEvent(block(words, 2)))) block(words, 2).setType(Material.AIR);
            }
            default -> {
                if (!words[1].startsWith("/")) throw new IllegalArgumentException(words[1]);
                server.dispatchCommand(player, command(line));
            }
        }
    }

    private void interact(Player player, Action action, Block block, boolean offHand) {
        PlayerInventory inventory = player.getInventory();
        ItemStack item = offHand ? inventory.getItemInOffHand() : inventory.getItemInMainHand();
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item.getType() == Material.AIR ? null : item,
                block, offHand ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND);
        // A right-click that nothing cancelled flips a lever.
        if (!call(event) && action == Action.RIGHT_CLICK_BLOCK && block.getType() == Material.LEVER
                && block.getBlockData() instanceof Powerable lever) {
            // Only levers react here; on the server the same click also presses buttons and opens
            // doors, trapdoors and fence gates.
            lever.setPowered(!lever.isPowered());
            block.setBlockData(lever, true);
        }
    }

    /** The block keeps the current that the event ends with. */
    private void power(Block block, int level) {
        BlockData data = block.getBlockData();
        int old = data instanceof AnaloguePowerable analogue ? analogue.getPower() : data instanceof Powerable powerable && powerable.isPowered() ? 15 : 0;
        BlockRedstoneEvent event = new BlockRedstoneEvent(block, old, level);
        call(event);
        // A lamp is neither kind, so it keeps its lit state whatever current the event ends with,
        // while the server lights a powered lamp.
        if (data instanceof AnaloguePowerable analogue) {
            analogue.setPower(event.getNewCurrent());
        } else if (data instanceof Powerable powerable) {
            powerable.setPowered(event.getNewCurrent() > 0);
        }
        block.setBlockData(data, true);
    }

    /** Pistons move the block toward the face; liquid flows into it from the opposite side. */
    private void event(String kind, Block block, BlockFace face) {
        List<Block> blocks = new ArrayList<>(List.of(block));
        Event event = switch (kind) {
            case "burn" -> new BlockBurnEvent(block);
            case "fade" -> new BlockFadeEvent(block);
            case "form" -> new BlockFormEvent(block);
            case "spread" -> new BlockSpreadEvent(block);
            case "flow" -> new BlockFromToEvent(block.getRelative(face.getOppositeFace()), block);
            case "explode" -> new EntityExplodeEvent(blocks);
            case "blast" -> new BlockExplodeEvent(block, blocks);
            case "entity" -> new EntityChangeBlockEvent(block);
            case "push" -> new BlockPistonExtendEvent(block.getRelative(face.getOppositeFace()), blocks, face);
            case "pull" -> new BlockPistonRetractEvent(block.getRelative(face).getRelative(face), blocks, face);
            case "physics" -> new BlockPhysicsEvent(block);
            default -> throw new IllegalArgumentException(kind);
        };
        // Fire and explosions that go ahead leave AIR where their blocks were.
        if (!call(event) && List.of("burn", "explode", "blast").contains(kind)) {
            blocks.forEach(destroyed -> destroyed.setType(Material.AIR));
        }
    }

    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private Block block(String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** The command line after its slash; a trailing space stays. */
    private static String command(String line) {
        int slash = line.indexOf('/');
        if (slash < 0) throw new IllegalArgumentException(line);
        return line.substring(slash + 1);
    }
}
