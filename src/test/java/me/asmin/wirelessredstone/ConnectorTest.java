/*
 * Checks the connector in play: a creation connector makes its group on the first supported block
 * it clicks. A target that is unsupported, already in a group, in another player's group or in a
 * full group is refused. Left-click removes a block, and the group goes with its last one. The
 * connector is never placed and does not mine.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDamageEvent;
import org.junit.jupiter.api.Test;

class ConnectorTest extends PluginTest {

    @Test
    void creationConnectorCreatesTheGroupAndIsBoundInTheHandUsed() {
        // swap moves the connector to the other hand, and binding puts the bound item back into
        // the hand used.
        run("alice /wireless create g", "alice swap", "set 0 64 0 LEVER", "set 1 64 0 REDSTONE_WIRE");
        // The trailing "off" clicks with the off hand; replies go to the action bar by default.
        assertTrue(run("alice right 0 64 0 off").contains("alice [action bar]: Transmitter added to g (1/256)"));
        assertTrue(run("alice right 1 64 0 off").contains("alice [action bar]: Receiver added to g (2/256)"));
        assertTrue(run("alice /wireless list").contains("g tx=1 rx=1"));
    }

    @Test
    void refusesUnsupportedManagedForeignAndFullTargets() throws Exception {
        group("g", "0 64 0 LEVER");
        run("alice /wireless tool g");
        assertTrue(run("set 1 64 0 STONE", "alice right 1 64 0").contains("alice: Unsupported block. Supported: transmitters"));
        assertTrue(run("alice right 0 64 0").contains("alice: That block already belongs to a wireless group."));
        // bob gets a connector for g while op and then loses op, so both adding and removing are
        // refused for him.
        run("op bob", "bob /wireless tool g", "deop bob", "set 2 64 0 LEVER");
        assertTrue(run("bob right 2 64 0").contains("bob: You can only edit your own groups."));
        assertTrue(run("bob left 0 64 0").contains("bob: You can only edit your own groups."));
        Files.writeString(data("config.yml").toPath(), "max-blocks-per-group: 2\n");
        // tick 40 lets the pending save write groups.yml before reload reads the groups back. With
        // the limit at 2, the click at 2 64 0 fills g.
        run("tick 40", "op alice", "alice /wireless reload", "alice right 2 64 0");
        assertTrue(run("set 3 64 0 LEVER", "alice right 3 64 0").contains("alice: This group is full."));
    }

    @Test
    void leftClickRemovesAndTheLastRemovalDropsTheGroup() {
        group("g", "0 64 0 LEVER", "1 64 0 REDSTONE_LAMP");
        run("alice /wireless tool g");
        assertTrue(run("alice left 1 64 0").contains("alice [action bar]: Removed from g (1/256)"));
        assertTrue(run("alice left 1 64 0").contains("alice: That block is not part of a wireless group."));
        // Removing the last block deletes g, as the empty list shows.
        assertTrue(run("alice left 0 64 0").contains("alice [action bar]: Removed from g (group is now empty)"));
        assertTrue(run("alice /wireless list").contains("alice: No wireless groups."));
    }

    @Test
    void connectorIsNeverPlacedAndDoesNotMine() {
        List<Boolean> damageCancelled = new ArrayList<>();
        Bukkit.getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler(priority = EventPriority.MONITOR)
            public void onDamage(BlockDamageEvent event) {
                // Running at MONITOR, the listener sees the final cancelled state of each damage
                // event.
                damageCancelled.add(event.isCancelled());
            }
        }, () -> "test");
        run("alice /wireless create g", "alice place 0 64 0", "set 1 64 0 STONE", "alice left 1 64 0");
        // Trying to place the connector at 0 64 0 leaves air.
        assertTrue(run("show 0 64 0").contains("AIR"));
        // The connector is then in the off hand while dirt is placed, and is finally replaced by
        // stone. Only the click made holding stone reaches MONITOR uncancelled, which gives [true,
        // false].
        run("alice swap", "alice hold DIRT", "alice place 2 64 0", "alice swap", "alice hold STONE", "alice left 1 64 0");
        assertTrue(run("show 2 64 0").contains("AIR"));
        assertEquals(List.of(true, false), damageCancelled);
    }

    @Test
    void withoutUseTheConnectorIsRefused() {
        run("alice /wireless create g", "revoke alice asminwireless.use", "set 0 64 0 LEVER");
        // The permission is checked each time the connector is used, not only when it is given.
        assertTrue(run("alice right 0 64 0").contains("alice: You do not have permission to manage wireless groups."));
    }
}
