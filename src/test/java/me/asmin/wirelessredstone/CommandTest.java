/*
 * Drives /wireless through console lines and checks the printed replies, each prefixed with its
 * recipient. Most groups are built as alice with PluginTest.group. bob is used to show what a
 * player who does not own a group, and is not op, can see and do.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class CommandTest extends PluginTest {

    @Test
    void helpWithOrWithoutArgument() {
        // A bare /wireless prints the help header, and help also prints the supported block list.
        assertTrue(run("alice /wireless").contains("alice: AsminWirelessRedstone commands:"));
        assertTrue(run("alice /wireless help").contains("alice: Supported: transmitters: redstone block"));
    }

    @Test
    void createRefusesInvalidAndTakenNames() {
        assertTrue(group("lamps", "0 64 0 LEVER").contains("Connector received. Right-click a supported block to create group lamps."));
        // Two separators are refused by name parsing before any lookup takes place.
        assertTrue(run("alice /wireless create a/b/c").contains("alice: Only one category separator is allowed"));
        // Name clashes ignore case and are checked across all owners, so bob cannot take LAMPS
        // while alice holds lamps.
        assertTrue(run("bob /wireless create LAMPS").contains("bob: A group with that name already exists."));
    }

    @Test
    void toolAndEditHandOutABoundConnector() {
        group("g", "0 64 0 LEVER");
        assertTrue(run("alice /wireless tool g").contains("alice: Connector for g received."));
        // The count 2/256 shows the tool added to the existing one-block group; 256 is the default
        // block limit.
        assertTrue(run("set 1 64 0 OAK_DOOR", "alice right 1 64 0").contains("Receiver added to g (2/256)"));
        // edit also hands out a bound connector: after the hand is emptied, the next click adds a
        // third block.
        assertTrue(run("alice hold AIR", "alice /wireless edit g", "set 2 64 0 LEVER", "alice right 2 64 0")
                .contains("Transmitter added to g (3/256)"));
        // bob neither owns g nor is op, so the group is reported as missing rather than refused.
        assertTrue(run("bob /wireless tool g").contains("bob: No such group."));
    }

    @Test
    void listShowsOwnGroupsAndAllOnlyToAdmins() {
        group("g", "0 64 0 LEVER");
        assertTrue(run("alice /wireless list").contains("alice:  - g tx=1 rx=0 signal=0"));
        assertTrue(run("bob /wireless list").contains("bob: No wireless groups."));
        assertTrue(run("bob /wireless list --all").contains("bob: You do not have permission to list all groups."));
        // The flag is matched ignoring case, and the --all listing adds an owner field to each
        // line.
        assertTrue(run("op bob", "bob /wireless list --ALL").contains("bob:  - g tx=1 rx=0 signal=0 owner="));
    }

    @Test
    void infoListsEightBlocksOfARoleAndCountsTheRest() {
        // Ten levers are placed at x 0 to 9 in one group.
        group("g", IntStream.range(0, 10).mapToObj(x -> x + " 64 0 LEVER").toArray(String[]::new));
        String info = run("alice /wireless info g");
        assertTrue(info.contains("alice: Transmitters: 10, receivers: 0, signal: 0"));
        // x 7 is the eighth transmitter listed (x 0 to 7), so x 8 and 9 become "... and 2 more".
        assertTrue(info.contains("alice:  TX world 7 64 0"));
        assertTrue(info.contains("alice:  ... and 2 more"));
        assertTrue(run("bob /wireless info g").contains("bob: No such group."));
    }

    @Test
    void findMatchesDisplayNameThenNameThenIdPrefix() {
        group("home/doors", "0 64 0 LEVER");
        group("doors", "1 64 0 LEVER");
        group("cellar/lamps", "2 64 0 LEVER");
        // DOORS matches the display name doors ignoring case, which wins over the name part of
        // home/doors.
        assertTrue(run("alice /wireless info DOORS").contains("alice: Group: doors"));
        // No display name is lamps, so the search falls through to the name part of cellar/lamps.
        assertTrue(run("alice /wireless info lamps").contains("alice: Group: cellar/lamps"));
        // The first 8 characters after "ID: " are used as an id prefix, which also finds the
        // group.
        String id = run("alice /wireless info home/doors").split("ID: ")[1].substring(0, 8);
        assertTrue(run("alice /wireless info " + id).contains("alice: Group: home/doors"));
    }

    @Test
    void deleteAndRemove() {
        group("a", "0 64 0 LEVER");
        group("b", "1 64 0 LEVER");
        assertTrue(run("alice /wireless delete a").contains("alice: Deleted group a."));
        assertTrue(run("alice /wireless remove b").contains("alice: Deleted group b."));
        assertTrue(run("alice /wireless list").contains("alice: No wireless groups."));
        // 1/256 shows that deleting freed both the name a and the location 0 64 0.
        assertTrue(group("a", "0 64 0 LEVER").contains("Transmitter added to a (1/256)"));
    }

    @Test
    void renameAndModifyNameRefuseTakenNames() {
        group("a", "0 64 0 LEVER");
        group("b", "1 64 0 LEVER");
        assertTrue(run("alice /wireless rename a home/c").contains("alice: Group renamed to home/c."));
        // modify name finds c by its name part, and the new name d carries no category.
        assertTrue(run("alice /wireless modify name c d").contains("alice: Group renamed to d."));
        assertTrue(run("alice /wireless rename d B").contains("alice: A group with that name already exists."));
        assertTrue(run("alice /wireless modify name d").contains("alice: Usage: /wireless modify name <group> <newName>"));
    }

    @Test
    void reloadIsForAdminsAndReadsTheChangedConfig() throws Exception {
        group("g", "0 64 0 LEVER");
        assertTrue(run("alice /wireless reload").contains("alice: You do not have permission to reload the plugin."));
        // The config is rewritten while the server runs, and reload reads it back.
        Files.writeString(data("config.yml").toPath(), "action-bar-feedback: false\n");
        assertTrue(run("op alice", "alice /wireless reload").contains("alice: Configuration and groups reloaded."));
        // With action-bar-feedback off, the add reply goes to chat as "alice:" instead of "alice
        // [action bar]:".
        assertTrue(group("h", "1 64 0 LEVER").contains("alice: Transmitter added to h (1/256)"));
    }

    @Test
    void cleanupIsForAdminsAndDetachesChangedBlocks() {
        group("g", "0 64 0 LEVER", "20 64 0 REDSTONE_LAMP");
        run("set 20 64 0 STONE");
        assertTrue(run("alice /wireless cleanup").contains("alice: You do not have permission to clean up groups."));
        // The lamp turned to stone is the one stale location, which leaves tx=1 rx=0.
        assertTrue(run("op alice", "alice /wireless cleanup").contains("alice: Removed 1 stale loaded block location(s)."));
        assertTrue(run("alice /wireless list").contains("g tx=1 rx=0"));
    }

    @Test
    void tabCompletion() {
        group("Zed", "0 64 0 LEVER");
        group("home/doors", "1 64 0 LEVER");
        // The list is on the second printed line. create comes before cleanup, so completions keep
        // the command order rather than sorting.
        assertEquals("[create, cleanup]", run("alice tab /wireless c").lines().skip(1).findFirst().orElseThrow());
        // Group names are sorted ignoring case, so home/doors comes before Zed.
        assertTrue(run("alice tab /wireless info ").contains("[home/doors, Zed]"));
        assertTrue(run("alice tab /wireless list ").contains("[--all]"));
        assertTrue(run("alice tab /wireless rename Zed n").contains("[new_name]"));
        // bob owns no groups, so no names are offered.
        assertTrue(run("bob tab /wireless delete ").contains("[]"));
    }

    @Test
    void consoleAndPlayersWithoutUseAreRefused() {
        assertTrue(run("console /wireless list").contains("console: This command can only be used by a player."));
        assertTrue(run("revoke alice asminwireless.use", "alice /wireless help")
                .contains("alice: You do not have permission to use this command."));
        // Without asminwireless.use, completion offers nothing either.
        assertTrue(run("alice tab /wireless ").contains("[]"));
    }
}
