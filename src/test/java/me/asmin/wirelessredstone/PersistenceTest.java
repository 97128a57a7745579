/*
 * Checks what the plugin writes in its data folder: the default config, groups.yml written 40
 * ticks after a change with the previous file kept as groups.yml.bak, and the fallback to that
 * backup. It also checks how loading settles two groups that claim one location.
 */
package me.asmin.wirelessredstone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class PersistenceTest extends PluginTest {

    @Test
    void startWritesTheDefaultConfigAndGroupsOutliveARestart() throws Exception {
        assertTrue(Files.readString(data("config.yml").toPath()).contains("max-blocks-per-group: 256"));
        group("g", "0 64 0 LEVER", "20 64 0 REDSTONE_LAMP");
        restart();
        assertTrue(run("alice /wireless list").contains("g tx=1 rx=1 "));
    }

    @Test
    void debouncedSaveWritesAfterTheConfiguredTicksAndKeepsTheLastFileAsBackup() throws Exception {
        group("a", "0 64 0 LEVER");
        run("tick 39");
        // 39 ticks after the change nothing is written, and the 40th tick writes the file.
        assertFalse(data("groups.yml").exists());
        run("tick");
        String first = Files.readString(data("groups.yml").toPath());
        assertTrue(first.contains("name: a"));
        group("b", "1 64 0 LEVER");
        run("tick 40");
        // The second save keeps the earlier file as the backup before writing the new one.
        assertEquals(first, Files.readString(data("groups.yml.bak").toPath()));
        assertTrue(Files.readString(data("groups.yml").toPath()).contains("name: b"));
    }

    @Test
    void loadFallsBackToTheBackupWhenGroupsYmlIsUnreadable() throws Exception {
        group("g", "0 64 0 LEVER");
        // No ticks have passed, so groups.yml can only exist because stopping writes the pending
        // save.
        console.stop();
        Path file = data("groups.yml").toPath();
        Files.move(file, data("groups.yml.bak").toPath());
        // The good data is now only in the backup, behind a groups.yml that cannot be parsed.
        Files.writeString(file, "groups: [unclosed\n");
        start();
        assertTrue(run("alice /wireless list").contains("g tx=1 "));
    }

    @Test
    void loadKeepsTheFirstClaimOfALocationAndDropsEmptiedGroups() throws Exception {
        group("a", "0 64 0 LEVER", "1 64 0 LEVER");
        group("b", "2 64 0 LEVER", "3 64 0 LEVER");
        group("c", "4 64 0 LEVER");
        console.stop();
        Path file = data("groups.yml").toPath();
        // b's first block and c's only block are moved onto locations that a already holds. a
        // keeps both, b keeps one, and c is emptied and dropped, leaving two groups.
        Files.writeString(file, Files.readString(file).replace("x: 2", "x: 0").replace("x: 4", "x: 1"));
        start();
        String list = run("alice /wireless list");
        assertTrue(list.contains("Wireless groups (2):"));
        assertTrue(list.contains("a tx=2 "));
        assertTrue(list.contains("b tx=1 "));
    }
}
