/*
 * Gives each test a fresh server on its own temporary data folder, captures everything the server
 * prints into one byte buffer, and offers helpers that feed console lines, edit files and register
 * listeners. run drains the buffer after each batch, so every call returns only what that batch
 * produced.
 */
package fun.selsaren.ztpa;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.StandInServer;

/**
 * Loads the plugin on the stand-in server and drives it with console lines.
 */
abstract class PluginTest {
    @TempDir
    Path dataFolder;
    StandInServer server;
    private Console console;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeEach
    void start() throws Exception {
        // Cleared here too, so a restart within one test does not carry earlier output into the
        // next run.
        printed.reset();
        // Autoflush makes every printed line reach the buffer before run reads it.
        server = StandInServer.start(dataFolder.toFile(), new PrintStream(printed, true, StandardCharsets.UTF_8));
        console = new Console(server);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The TempDir field is unchanged by a restart, so files written before it are still there
     * afterwards.
     */
    void restart() throws Exception {
        stop();
        start();
    }

    /**
     * Runs the console lines and returns what they printed, without the echoed lines.
     */
    List<String> run(String... lines) throws InterruptedException {
        for (String line : lines) {
            console.run(line);
        }
        // Copied into an ArrayList because Stream.toList is unmodifiable and removeIf below would
        // throw.
        List<String> output = new ArrayList<>(printed.toString(StandardCharsets.UTF_8).lines().toList());
        printed.reset();
        output.removeIf(line -> line.startsWith("> "));
        return output;
    }

    /**
     * Replaces text in a file of the data folder, then reloads the plugin as an admin would.
     */
    void edit(String file, String from, String to) throws IOException, InterruptedException {
        Path path = dataFolder.resolve(file);
        String text = Files.readString(path);
        // Fails when the text is absent, because String.replace would otherwise leave the file
        // unchanged and the test would run against the old setting.
        assertTrue(text.contains(from), from);
        Files.writeString(path, text.replace(from, to));
        run("console /ztpa reload");
    }

    void listen(Listener listener) {
        Bukkit.getPluginManager().registerEvents(listener, Bukkit.getPluginManager().getPlugin("ZTpa"));
    }

    static void assertSaw(List<String> printed, String... lines) {
        for (String line : lines) {
            assertTrue(printed.contains(line), () -> "missing " + line + " in " + printed);
        }
    }
}
