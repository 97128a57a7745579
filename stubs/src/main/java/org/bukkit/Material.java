// Stand-in for the Paper 1.20.4 API: only what the plugin calls, run by the stand-in server.
package org.bukkit;

import org.bukkit.block.data.BlockData;

import stubserver.BlockStates;

/**
 * A few of the server's materials: the redstone blocks of each kind the plugin handles and some
 * plain ones.
 */
public enum Material {
    AIR, STONE, DIRT, REDSTONE_TORCH, REDSTONE_BLOCK, LEVER, STONE_BUTTON, OAK_BUTTON,
    STONE_PRESSURE_PLATE, LIGHT_WEIGHTED_PRESSURE_PLATE, DAYLIGHT_DETECTOR, REDSTONE_WIRE,
    REDSTONE_LAMP, OAK_DOOR, IRON_DOOR, OAK_TRAPDOOR, OAK_FENCE_GATE;

    public BlockData createBlockData() {
        return BlockStates.of(this);
    }
}
