/*
 * Checks how the group signal reaches receivers. Changes are read and applied on the next tick, at
 * the level of the strongest loaded transmitter. A receiver wire is held at that level. An
 * unloaded transmitter's last level is kept only while every loaded reading is 0.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SignalTest extends PluginTest {

    @Test
    void redstoneChangeDrivesEveryReceiverOnTheNextTickAtTheStrongestLevel() {
        group("g", "0 64 0 DAYLIGHT_DETECTOR", "1 64 0 LIGHT_WEIGHTED_PRESSURE_PLATE", "20 64 0 REDSTONE_WIRE",
                "21 64 0 REDSTONE_LAMP", "22 64 0 OAK_DOOR", "23 64 0 OAK_FENCE_GATE");
        // Before a tick passes, the wire still shows 0.
        assertTrue(run("power 0 64 0 7", "show 20 64 0").contains("REDSTONE_WIRE power=0"));
        String shown = run("tick", "show 20 64 0", "show 21 64 0", "show 22 64 0", "show 23 64 0");
        assertTrue(shown.contains("REDSTONE_WIRE power=7"));
        assertTrue(shown.contains("REDSTONE_LAMP lit=true"));
        assertTrue(shown.contains("OAK_DOOR powered=true open=true"));
        assertTrue(shown.contains("OAK_FENCE_GATE powered=true open=true"));
        // With the plate at 12 and the detector at 3, the strongest level, 12, wins.
        assertTrue(run("power 1 64 0 12", "power 0 64 0 3", "tick", "show 20 64 0").contains("REDSTONE_WIRE power=12"));
        // With the plate off, the detector's 3 is left.
        assertTrue(run("power 1 64 0 0", "tick", "show 20 64 0").contains("REDSTONE_WIRE power=3"));
        shown = run("power 0 64 0 0", "tick", "show 20 64 0", "show 21 64 0", "show 22 64 0");
        assertTrue(shown.contains("REDSTONE_WIRE power=0"));
        assertTrue(shown.contains("REDSTONE_LAMP lit=false"));
        assertTrue(shown.contains("OAK_DOOR powered=false open=false"));
    }

    @Test
    void rightClickAndPhysicsAreTakenOnTheNextTick() {
        group("g", "0 64 0 LEVER", "20 64 0 REDSTONE_LAMP");
        // The lever flips at once, but the lamp waits for the next tick.
        assertTrue(run("alice right 0 64 0", "show 20 64 0").contains("REDSTONE_LAMP lit=false"));
        assertTrue(run("tick", "show 20 64 0").contains("REDSTONE_LAMP lit=true"));
        // Replacing the lever with an unpowered one only takes effect after the physics event and
        // a tick.
        assertTrue(run("set 0 64 0 LEVER", "event physics 0 64 0", "tick", "show 20 64 0").contains("REDSTONE_LAMP lit=false"));
        assertTrue(run("set 0 64 0 REDSTONE_BLOCK", "event physics 0 64 0", "tick", "show 20 64 0").contains("REDSTONE_LAMP lit=true"));
    }

    @Test
    void receiverWireIsHeldAtTheGroupSignal() {
        group("g", "0 64 0 LEVER", "20 64 0 REDSTONE_WIRE");
        run("alice right 0 64 0", "tick");
        // Setting the wire to 2 reads back 15, the lever's level, because the group holds it
        // there.
        assertTrue(run("power 20 64 0 2", "show 20 64 0").contains("REDSTONE_WIRE power=15"));
    }

    @Test
    void anUnpoweredReadingKeepsTheSignalWhileAnotherTransmitterIsUnloaded() {
        group("g", "0 64 0 DAYLIGHT_DETECTOR", "40 64 0 DAYLIGHT_DETECTOR", "20 64 0 REDSTONE_WIRE");
        run("power 40 64 0 9", "tick", "unload 2 0");
        // The detector at x 40, in chunk 2, last read 9 before unloading. A loaded reading of 0
        // keeps the signal at 9.
        assertTrue(run("power 0 64 0 0", "tick", "show 20 64 0").contains("REDSTONE_WIRE power=9"));
        // A powered reading of 4 replaces the signal, so the unloaded 9 does not take part in the
        // maximum.
        assertTrue(run("power 0 64 0 4", "tick", "show 20 64 0").contains("REDSTONE_WIRE power=4"));
    }
}
