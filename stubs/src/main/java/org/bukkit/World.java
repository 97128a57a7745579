// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.world.ChunkLoadEvent;

/**
 * Every block starts as AIR, and every chunk is loaded until it is unloaded.
 */
public final class World {
    private static final BlockData AIR = Material.AIR.createBlockData();
    private final String name;
    private final UUID uid;
    private final Map<List<Integer>, BlockData> blocks = new HashMap<>();
    private final Set<List<Integer>> unloadedChunks = new HashSet<>();

    public World(String name) {
        this.name = name;
        // The same id for the same name, as a server keeps a world's id on disk.
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUID() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Chunk getChunkAt(int x, int z) {
        return new Chunk(this, x, z);
    }

    public boolean isChunkLoaded(int x, int z) {
        return !unloadedChunks.contains(List.of(x, z));
    }

    public boolean unloadChunk(int x, int z) {
        return unloadedChunks.add(List.of(x, z));
    }

    public void loadChunk(int x, int z) {
        if (unloadedChunks.remove(List.of(x, z))) {
            Bukkit.getServer().getPluginManager().callEvent(new ChunkLoadEvent(getChunkAt(x, z)));
        }
    }

    /** Stand-in: the data stored at a position, which callers must not change. */
    public BlockData storedData(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), AIR);
    }

    /** Stand-in: stores the data at a position. */
    public void store(int x, int y, int z, BlockData data) {
        blocks.put(List.of(x, y, z), data);
    }
}
