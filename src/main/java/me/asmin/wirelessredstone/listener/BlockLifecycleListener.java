/*
 * Drops block positions from the group registry whenever the world changes the block there,
 * whether by breaking, placing, burning, explosions, fading, forming, spreading, flowing, entity
 * changes or pistons. Each handler turns the affected block into a key with BlockKeys.of and hands
 * it to groups.remove. Chunk loads are passed on to the group manager, and placing the connector
 * tool as a block is cancelled. Every handler except onPlace runs at MONITOR and skips cancelled
 * events, so it only acts on changes that actually happen.
 */
package me.asmin.wirelessredstone.listener;

import me.asmin.wirelessredstone.AsminWirelessRedstone;
import me.asmin.wirelessredstone.manager.GroupManager;
import me.asmin.wirelessredstone.util.BlockKeys;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps the group registry consistent with the world: when a block is broken, burned, exploded,
 * pushed, etc., it is dropped from the registry.
 */
public final class BlockLifecycleListener implements Listener {

    /**
     * Held only so isConnector can ask for the current connector tool on each place event.
     */
    private final AsminWirelessRedstone plugin;
    private final GroupManager groups;

    public BlockLifecycleListener(AsminWirelessRedstone plugin, GroupManager groups) {
        this.plugin = plugin;
        this.groups = groups;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBreak(BlockBreakEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    /**
     * Runs at HIGHEST rather than MONITOR because it may cancel the event, and the cancellation
     * has to be settled before MONITOR listeners see the final outcome.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event) {
        // The connector tool is never placed as a block.
        if (isConnector(event.getItemInHand())) {
            event.setCancelled(true);
            return;
        }
        // A new block replaces whatever stood at this position, so any registration left there is
        // dropped.
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    private boolean isConnector(final ItemStack item) {
        // While the plugin has no connector tool, this returns false and every placement goes
        // through.
        return plugin.getConnectorTool() != null && plugin.getConnectorTool().isTool(item);
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onChunkLoad(ChunkLoadEvent event) {
        // The chunk itself is passed on, and the group manager decides what to do with the blocks
        // in it.
        groups.handleChunkLoad(event.getChunk());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        // blockList holds the blocks this explosion will destroy, so each of them leaves its
        // group.
        for (Block block : event.blockList()) {
            groups.remove(BlockKeys.of(block));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        for (Block block : event.blockList()) {
            groups.remove(BlockKeys.of(block));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBurn(BlockBurnEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFade(BlockFadeEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onFromTo(BlockFromToEvent event) {
        // The destination block is the one being overwritten by the flow, so that is the key
        // removed, not the source.
        groups.remove(BlockKeys.of(event.getToBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onSpread(BlockSpreadEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onForm(BlockFormEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityChangeBlock(EntityChangeBlockEvent event) {
        groups.remove(BlockKeys.of(event.getBlock()));
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPistonExtend(BlockPistonExtendEvent event) {
        for (Block block : event.getBlocks()) {
            groups.remove(BlockKeys.of(block));
            // Both the old and the new position of each pushed block are cleared: a block at x=5
            // pushed east clears x=5 and x=6.
            groups.remove(BlockKeys.of(block.getRelative(event.getDirection())));
        }
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPistonRetract(BlockPistonRetractEvent event) {
        for (Block block : event.getBlocks()) {
            groups.remove(BlockKeys.of(block));
            // Same as extend, but the neighbour is taken on the face opposite
            // event.getDirection().
            groups.remove(BlockKeys.of(block.getRelative(event.getDirection().getOppositeFace())));
        }
    }
}
