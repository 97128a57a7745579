/*
 * Value key for a block's world and coordinates. Record equality compares the world name as well
 * as the world id, so keys with the same id but different names are not equal.
 */
package me.asmin.wirelessredstone.model;

import java.util.UUID;

/**
 * Identifies a block by world and position, with value equality from the record. The world name
 * is kept for groups.yml and for reading.
 */
public record BlockKey(UUID worldId, String worldName, int x, int y, int z) {

    /**
     * The chunk holding the block: block x and z shifted by 4, so x = -1 lies in chunk -1.
     */
    public ChunkKey chunkKey() {
        // The arithmetic shift rounds down, so x = 31 gives chunk 1 and x = -17 gives chunk -2,
        // where dividing by 16 would give -1.
        return new ChunkKey(worldId, x >> 4, z >> 4);
    }

    /**
     * The text that /wireless info lists, for example "world 0 64 -3".
     */
    @Override
    public String toString() {
        return worldName + " " + x + " " + y + " " + z;
    }
}
