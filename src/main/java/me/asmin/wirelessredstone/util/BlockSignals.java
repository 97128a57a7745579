/*
 * Converts between block state and a redstone level from 0 to 15. read derives a level from a
 * block, and apply pushes a level onto wire, lamps, and powerable or openable blocks. Both use
 * clamp, so levels outside 0 to 15 are pulled into range.
 */
package me.asmin.wirelessredstone.util;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.RedstoneWire;

/**
 * Reads and writes redstone signal-level state on common blocks.
 */
public final class BlockSignals {

    private BlockSignals() {
    }

    public static int clamp(int signal) {
        return Math.max(0, Math.min(15, signal));
    }

    /**
     * Reads the current redstone signal level of a block.
     */
    public static int read(Block block) {
        Material type = block.getType();
        // A redstone block counts as full power. Other blocks read analogue power first, then
        // their on/off powered state as 0 or 15, and anything else reads as 0.
        if (type == Material.REDSTONE_BLOCK) return 15;
        BlockData data = block.getBlockData();
        if (data instanceof AnaloguePowerable analogue) {
            return clamp(analogue.getPower());
        }
        if (data instanceof Powerable powerable) {
            return powerable.isPowered() ? 15 : 0;
        }
        return 0;
    }

    /**
     * Applies a signal level to redstone wire, lamps and powerable or openable blocks.
     */
    public static void apply(Block block, int signal, boolean force) {
        int power = clamp(signal);
        Material type = block.getType();

        // Wire keeps the exact level. It is rewritten only when the level differs unless force is
        // set, and that write applies physics.
        if (type == Material.REDSTONE_WIRE && block.getBlockData() instanceof RedstoneWire wire) {
            if (force || wire.getPower() != power) {
                wire.setPower(power);
                block.setBlockData(wire, true);
            }
            return;
        }

        // Lamps only switch between lit and unlit. force is not consulted here, and the update
        // skips physics.
        if (type == Material.REDSTONE_LAMP && block.getBlockData() instanceof Lightable lightable) {
            boolean lit = power > 0;
            if (lightable.isLit() != lit) {
                lightable.setLit(lit);
                block.setBlockData(lightable, false);
            }
            return;
        }

        BlockData data = block.getBlockData();
        boolean powered = power > 0;
        boolean changed = false;

        // A block may be both powerable and openable, so both checks run and their change flags
        // are combined. Any positive level means powered and open.
        if (data instanceof Powerable powerable) {
            changed = powerable.isPowered() != powered;
            powerable.setPowered(powered);
        }
        if (data instanceof Openable openable) {
            changed |= openable.isOpen() != powered;
            openable.setOpen(powered);
        }

        // force rewrites the data even when nothing changed.
        if (changed || force) {
            block.setBlockData(data, true);
        }
    }
}
