// Stand-in for the Paper 1.20.4 server: the block data of each kind of block.
package stubserver;

import org.bukkit.Material;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Lightable;
import org.bukkit.block.data.Openable;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.type.RedstoneWire;

/**
 * Plain block data; its kinds below carry the state of the blocks that redstone drives. The text
 * is what the console's show prints.
 */
public class BlockStates implements BlockData {
    private final Material material;

    BlockStates(Material material) {
        this.material = material;
    }

    public static BlockData of(Material material) {
        // Materials not listed here, such as doors and buttons of other woods, repeaters or
        // comparators, get plain data with no power or open state, unlike on the server.
        return switch (material) {
            case REDSTONE_WIRE -> new Wire(material);
            case REDSTONE_LAMP -> new Lamp(material);
            case LEVER, STONE_BUTTON, OAK_BUTTON, STONE_PRESSURE_PLATE -> new Power(material);
            case LIGHT_WEIGHTED_PRESSURE_PLATE, DAYLIGHT_DETECTOR -> new Analogue(material);
            case OAK_DOOR, IRON_DOOR, OAK_TRAPDOOR, OAK_FENCE_GATE -> new Gate(material);
            default -> new BlockStates(material);
        };
    }

    @Override
    public Material getMaterial() {
        return material;
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException exception) {
            throw new AssertionError(exception);
        }
    }

    @Override
    public String toString() {
        return material.name();
    }

    static class Power extends BlockStates implements Powerable {
        private boolean powered;

        Power(Material material) {
            super(material);
        }

        public boolean isPowered() {
            return powered;
        }

        public void setPowered(boolean powered) {
            this.powered = powered;
        }

        @Override
        public String toString() {
            return super.toString() + " powered=" + powered;
        }
    }

    static class Analogue extends BlockStates implements AnaloguePowerable {
        private int power;

        Analogue(Material material) {
            super(material);
        }

        public int getPower() {
            return power;
        }

        public void setPower(int power) {
            // Any int is stored; the server's block data throws IllegalArgumentException for a
            // power outside the block's range of 0 to 15.
            this.power = power;
        }

        @Override
        public String toString() {
            return super.toString() + " power=" + power;
        }
    }

    /**
     * A wire here keeps only its power, without the side connections that the server's
     * RedstoneWire has.
     */
    static final class Wire extends Analogue implements RedstoneWire {
        Wire(Material material) {
            super(material);
        }
    }

    static final class Lamp extends BlockStates implements Lightable {
        private boolean lit;

        Lamp(Material material) {
            super(material);
        }

        public boolean isLit() {
            return lit;
        }

        public void setLit(boolean lit) {
            this.lit = lit;
        }

        @Override
        public String toString() {
            return super.toString() + " lit=" + lit;
        }
    }

    /** Doors, trapdoors and fence gates are both opened and powered. */
    static final class Gate extends Power implements Openable {
        private boolean open;

        Gate(Material material) {
            super(material);
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        @Override
        public String toString() {
            return super.toString() + " open=" + open;
        }
    }
}
