/*
 * Starts a server for one test on a chosen vaultloot.json, or on none, and records what it prints
 * plus, per player name string, a value read from the server at each join and disconnect event.
 * The constructor writes the file and redirects System.out before building the server, so the
 * server sees the file and its start-up lines are captured. run clears the buffer, sends a console
 * line and calls await, which polls output until the expected text appears. close stops the
 * server, then restores the saved System.out.
 */
package com.example.vaultloot;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.server.MinecraftServer;

/** The stand-in server started on a given config/vaultloot.json; keeps what it prints and the ticks players join and leave at. */
public final class TestServer implements AutoCloseable {
    private static final PrintStream STDOUT = System.out;

    public static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("vaultloot.json");

    public final MinecraftServer server;
    /**
     * Concurrent maps because the listeners can fire on a thread other than the test's; a repeat
     * event for the same name overwrites its earlier value.
     */
    public final Map<String, Integer> joinTicks = new ConcurrentHashMap<>();
    public final Map<String, Integer> leaveTicks = new ConcurrentHashMap<>();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** A null config means no file. */
    public TestServer(String config) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.deleteIfExists(CONFIG);
        if (config != null) {
            Files.writeString(CONFIG, config);
        }
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = new MinecraftServer();
        ServerPlayConnectionEvents.JOIN.register((handler, sender, s) ->
                joinTicks.put(handler.method_32311().method_5477().getString(), s.method_3780()));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, s) ->
                leaveTicks.put(handler.method_32311().method_5477().getString(), s.method_3780()));
    }

    /** Runs a console line, then waits until what was printed since holds expected, and gives that. */
    public String run(String line, String expected) {
        // Cleared first so text from an earlier command cannot satisfy expected.
        out.reset();
        server.console(line);
        return await(expected);
    }

    public String await(String expected) {
        // Deadline of 10 s (10,000,000,000 ns), polled every 10 ms; on timeout fail throws with
        // the full buffer, and out is not reset here.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!output().contains(expected)) {
            if (System.nanoTime() > end) {
                fail("Expected \"" + expected + "\" in:\n" + output());
            }
            LockSupport.parkNanos(10_000_000L);
        }
        return output();
    }

    public String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws InterruptedException {
        server.stop();
        System.setOut(STDOUT);
    }
}
