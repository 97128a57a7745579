package me.asmin.wirelessredstone.listener;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.manager.GroupManager;
import me.asmin.wirelessredstone.model.BlockKey;
import me.asmin.wirelessredstone.model.BlockRole;
import me.asmin.wirelessredstone.model.WirelessGroup;
import me.asmin.wirelessredstone.util.BlockKeys;
import me.asmin.wirelessredstone.util.BlockTypes;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Drives wireless redstone: changes at managed transmitters are scheduled on the group manager,
 * and receiver wires are held at their group's signal.
 *
 * <p>This listener never manages group membership; block removal is handled by
 * {@link BlockLifecycleListener}.
 */
public final class RedstoneListener implements Listener {

    private final AsminWirelessRedstone plugin;
    private final GroupManager groups;

    public RedstoneListener(AsminWirelessRedstone plugin, GroupManager groups) {
        this.plugin = plugin;
        this.groups = groups;
    }

    /** Schedules an update when a managed transmitter's redstone current changes. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTransmitterRedstone(BlockRedstoneEvent event) {
        Block block = event.getBlock();
        // This cheap type check runs before the registry lookup, because redstone and physics
        // events fire very often.
        if (!BlockTypes.isTransmitter(block.getType())) {
            return;
        }
        BlockKey key = BlockKeys.of(block);
        if (groups.roleAt(key) == BlockRole.TRANSMITTER) {
            groups.scheduleTransmitter(key);
        }
    }

    /**
     * Keeps the redstone wire at a receiver position at least at its group's signal, so vanilla
     * dust updates do not drag it below that level.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onReceiverWire(BlockRedstoneEvent event) {
        if (event.getBlock().getType() != Material.REDSTONE_WIRE) {
            return;
        }
        BlockKey key = BlockKeys.of(event.getBlock());
        if (groups.roleAt(key) != BlockRole.RECEIVER) {
            return;
        }
        // The group can be absent even when the role is RECEIVER; in that case the wire is left
        // alone.
        WirelessGroup group = groups.at(key).orElse(null);
        // Current is only raised, never lowered. For example, a signal of 12 over a new current of
        // 5 gives 12, while a new current of 15 stays 15.
        if (group != null && group.signal() > event.getNewCurrent()) {
            event.setNewCurrent(group.signal());
        }
    }

    /** Schedules an update when a managed transmitter receives a physics update. */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTransmitterPhysics(BlockPhysicsEvent event) {
        Block block = event.getBlock();
        if (!BlockTypes.isTransmitter(block.getType())) {
            return;
        }
        BlockKey key = BlockKeys.of(block);
        if (groups.roleAt(key) == BlockRole.TRANSMITTER) {
            groups.scheduleTransmitter(key);
        }
    }

    /**
     * Schedules an update when a player right-clicks or physically triggers a managed
     * transmitter.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTransmitterInteract(PlayerInteractEvent event) {
        // PHYSICAL covers stepping on a block, for example a pressure plate.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.PHYSICAL) {
            return;
        }
        Block block = event.getClickedBlock();
        if (block == null || !BlockTypes.isTransmitter(block.getType())) {
            return;
        }
        BlockKey key = BlockKeys.of(block);
        if (groups.roleAt(key) == BlockRole.TRANSMITTER) {
            groups.scheduleTransmitter(key);
        }
    }
}
