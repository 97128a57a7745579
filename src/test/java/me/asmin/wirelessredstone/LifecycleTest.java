/*
 * Checks that group blocks changed by the world leave their group, and that loading a chunk
 * applies the group signal and drops member blocks whose type has changed.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginTest {

    @Test
    void worldChangesDropTheBlockFromItsGroup() {
        String[] changes = {"alice break 0 64 0", "event burn 1 64 0", "event explode 2 64 0", "event blast 3 64 0",
            "event fade 4 64 0", "event form 5 64 0", "event spread 6 64 0", "event flow 7 64 0", "event entity 8 64 0",
            "event push 9 64 0 UP", "event pull 10 64 0 UP", "alice place 11 64 0"};
        // rangeClosed makes 13 levers for 12 changes, so after change i there are 12 - i left. The
        // group never empties, which would delete it.
        group("g", IntStream.rangeClosed(0, changes.length).mapToObj(x -> x + " 64 0 LEVER").toArray(String[]::new));
        // Holding stone makes alice's break and place act as plain block changes rather than
        // connector clicks.
        run("alice hold STONE");
        for (int index = 0; index < changes.length; index++) {
            assertTrue(run(changes[index], "alice /wireless list").contains("g tx=" + (changes.length - index) + " "), changes[index]);
        }
    }

    @Test
    void chunkLoadAppliesTheSignalAndDetachesChangedBlocks() {
        group("g", "0 64 0 LEVER", "20 64 0 REDSTONE_LAMP", "40 64 0 REDSTONE_LAMP");
        // x 20 and x 40 lie in chunks 1 and 2. While those are unloaded, flipping the lever leaves
        // the lamp off.
        assertTrue(run("unload 1 0", "unload 2 0", "alice right 0 64 0", "tick", "show 20 64 0").contains("lit=false"));
        assertTrue(run("load 1 0", "show 20 64 0").contains("lit=true"));
        // The lamp at x 40 becomes stone while its chunk is out, and is dropped on load, which
        // leaves rx=1.
        assertTrue(run("set 40 64 0 STONE", "load 2 0", "alice /wireless list").contains("g tx=1 rx=1 "));
        // The lever is replaced while its chunk is unloaded. On load it leaves the group, and the
        // lamp's signal falls to 0.
        assertTrue(run("unload 0 0", "set 0 64 0 STONE", "load 0 0", "show 20 64 0").contains("lit=false"));
    }
}
