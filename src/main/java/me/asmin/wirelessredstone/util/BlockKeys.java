/*
 * Turns a block into a BlockKey holding its world's id and current name, and turns a key back into
 * a block. The reverse lookup uses only the world id, so the stored name plays no part in finding
 * the world.
 */
package me.asmin.wirelessredstone.util;

import me.asmin.wirelessredstone.model.BlockKey;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Converts between blocks and the keys that groups store.
 */
public final class BlockKeys {

    private BlockKeys() {
    }

    public static BlockKey of(Block block) {
        World world = block.getWorld();
        // The name is copied when the key is made, so it can later differ from the world's name
        // while the id still matches.
        return new BlockKey(world.getUID(), world.getName(), block.getX(), block.getY(), block.getZ());
    }

    /**
     * Returns null when the key's world is not loaded. The block itself may lie in an unloaded
     * chunk, which callers check.
     */
    public static Block block(BlockKey key) {
        World world = Bukkit.getWorld(key.worldId());
        return world == null ? null : world.getBlockAt(key.x(), key.y(), key.z());
    }
}
