// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/**
 * A view of one position of a world; the world holds its data. Data is copied in and out.
 */
public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.storedData(x, y, z).getMaterial();
    }

    public void setType(Material type) {
        // Stores fresh default data for the type without running physics, unlike Paper, where
        // setType(Material) also applies physics.
        world.store(x, y, z, type.createBlockData());
    }

    public BlockData getBlockData() {
        return world.storedData(x, y, z).clone();
    }

    /** No physics runs in the stand-in, so applyPhysics changes nothing. */
    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.store(x, y, z, data.clone());
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }
}
