/*
 * Sorts materials into group roles, matching some by exact type and others by the ending of the
 * enum name. roleOf tests the transmitter set before the receiver set. supportedNames gives the
 * wording shown to players.
 */
package me.asmin.wirelessredstone.util;

import me.asmin.wirelessredstone.model.BlockRole;

import org.bukkit.Material;

/**
 * Decides which blocks can join a group and in which role. Transmitters are the blocks whose level
 * BlockSignals.read reads; receivers are the blocks BlockSignals.apply drives. No type is both.
 */
public final class BlockTypes {

    private BlockTypes() {
    }

    /**
     * Redstone blocks, levers, every button and pressure plate, and daylight detectors.
     */
    public static boolean isTransmitter(Material type) {
        String name = type.name();
        // The suffix tests accept every variant without listing it, for example OAK_BUTTON,
        // STONE_BUTTON and LIGHT_WEIGHTED_PRESSURE_PLATE.
        return type == Material.REDSTONE_BLOCK || type == Material.LEVER || type == Material.DAYLIGHT_DETECTOR
                || name.endsWith("_BUTTON") || name.endsWith("_PRESSURE_PLATE");
    }

    /**
     * Redstone wire, redstone lamps, and every door, trapdoor and fence gate.
     */
    public static boolean isReceiver(Material type) {
        String name = type.name();
        // OAK_DOOR, IRON_DOOR, OAK_TRAPDOOR and OAK_FENCE_GATE all match here by suffix alone.
        return type == Material.REDSTONE_WIRE || type == Material.REDSTONE_LAMP
                || name.endsWith("_DOOR") || name.endsWith("_TRAPDOOR") || name.endsWith("_FENCE_GATE");
    }

    /**
     * Returns null when the type is unsupported.
     */
    public static BlockRole roleOf(Material type) {
        // The transmitter set is tested first, so a type that matched both sets would be given the
        // transmitter role.
        if (isTransmitter(type)) return BlockRole.TRANSMITTER;
        return isReceiver(type) ? BlockRole.RECEIVER : null;
    }

    /**
     * A fixed string that is not built from the tests above, so it has to be edited by hand when
     * they change. The help command and the unsupported-block reply both print it.
     */
    public static String supportedNames() {
        return "transmitters: redstone block, levers, buttons, pressure plates, daylight detectors;"
                + " receivers: redstone wire, redstone lamps, doors, trapdoors, fence gates";
    }
}
