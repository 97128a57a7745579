/*
 * Identifies a chunk by world UUID and chunk x/z, with value equality from the record.
 */
package me.asmin.wirelessredstone.model;

import java.util.UUID;

public record ChunkKey(UUID worldId, int x, int z) {
}
