/*
 * Base for the plugin tests. Each test gets a new Console over its own temporary folder. run
 * clears the captured output first, so each call returns only what its own lines printed.
 */
package me.asmin.wirelessredstone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.Console;

/**
 * Starts the plugin on the stand-in server in a temporary folder, as the server does, and drives
 * it with the console's action lines.
 */
abstract class PluginTest {
    @TempDir
    File folder;
    Console console;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        console = new Console(folder, new PrintStream(output, true, StandardCharsets.UTF_8), getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        console.stop();
    }

    void restart() throws Exception {
        // start reuses the same folder, so saved files carry over into the restarted plugin.
        stop();
        start();
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            console.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Alice creates the group with a new connector; each block, "X Y Z TYPE", is set and right-clicked. */
    String group(String name, String... blocks) {
        // The hand is emptied before the group is created, and again at the end, so later lines in
        // a test do not click with the connector.
        List<String> lines = new ArrayList<>(List.of("alice hold AIR", "alice /wireless create " + name));
        for (String block : blocks) {
            lines.add("set " + block);
            // The type is cut off, so "3 64 0 LEVER" is set and then clicked as "alice right 3 64
            // 0".
            lines.add("alice right " + block.substring(0, block.lastIndexOf(' ')));
        }
        lines.add("alice hold AIR");
        return run(lines.toArray(String[]::new));
    }

    File data(String name) {
        // Files under plugins/AsminWirelessRedstone inside the test's temporary folder.
        return new File(folder, "plugins/AsminWirelessRedstone/" + name);
    }
}
