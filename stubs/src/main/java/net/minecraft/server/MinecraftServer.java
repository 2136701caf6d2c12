// Stand-in for Minecraft's dedicated server: loads the mods, the vault reward tables and the commands, ticks and reads the console.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.datafixers.util.Either;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12094;
import net.minecraft.class_1792;
import net.minecraft.class_176;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_6880;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_83;

public class MinecraftServer implements Executor {
    public interface ReloadableRegistries {
        class_52 method_58295(class_5321<class_52> key);
    }

    public interface DataPackManager {
        Collection<String> method_29210();
    }

    public interface PlayerManager {
        class_3222 method_14602(UUID uuid);
    }

    private static final class_176 CHEST = new class_176("minecraft:chest");

    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_2168 console = new class_2168(this, new class_12094(4));
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread = new Thread(this::loop, "Server thread");
    private volatile Map<class_5321<class_52>, class_52> tables;
    private volatile boolean running = true;
    private volatile int ticks;
    private final Map<UUID, class_3222> players = new ConcurrentHashMap<>();
    private static boolean clientStarted;

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.strip().matches("/?stop")) {
            server.console(line);
        }
        server.stop();
    }

    public MinecraftServer() {
        Event.clearAll();
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        tables = loadTables();
        // Passes the server and a string where Fabric API gives a CommandRegistryAccess and a
        // RegistrationEnvironment.
        CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, this, "dedicated"));
        thread.start();
        System.out.println("Done: type a command, or stop");
    }

    public void stop() throws InterruptedException {
        running = false;
        thread.join();
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            for (Runnable task; (task = tasks.poll()) != null; ) {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            ticks++;
            ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    public void console(String line) {
        CompletableFuture.runAsync(() -> {
            String input = line.stripLeading().replaceFirst("^/", "");
            String[] words = input.strip().split(" +");
            if (input.endsWith("\t")) {
                System.out.println(String.join(" ", dispatcher.complete(input.substring(0, input.length() - 1), console)));
            } else if (words[0].equals("join") && (words.length == 2 || words.length == 3 && words[2].equals("vanilla"))) {
                join(words[1], words.length == 2 ? modClientChannels() : Set.of(), words.length == 2);
            } else if (words[0].equals("leave") && words.length == 2 && players.containsKey(uuidOf(words[1]))) {
                disconnect(players.get(uuidOf(words[1])).field_13987, "Disconnected");
            } else {
                command(console, input);
            }
        }, this).join();
    }

    public void command(class_2168 source, String input) {
        try {
            dispatcher.execute(input.strip(), source);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("An unexpected error occurred trying to execute that command: " + e);
        }
    }

    private static Set<class_2960> modClientChannels() {
        if (!clientStarted) {
            clientStarted = true;
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        }
        return ClientPlayNetworking.channels();
    }

    public static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void join(String name, Set<class_2960> channels, boolean modClient) {
        class_3222 player = new class_3222(uuidOf(name), name);
        class_3244 handler = new class_3244(this, player, channels, modClient);
        players.put(player.method_5667(), player);
        System.out.println(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener ->
                listener.onPlayReady(handler, payload -> ServerPlayNetworking.send(player, payload), this));
    }

    public void disconnect(class_3244 handler, String reason) {
        class_3222 player = handler.method_32311();
        if (players.remove(player.method_5667(), player)) {
            System.out.println(player.method_5477().getString() + " lost connection: " + reason);
            ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(handler, this));
        }
    }

    @Override
    public void execute(Runnable task) {
        // Always queues, even from the server thread, where Minecraft runs the task at once.
        tasks.add(task);
    }

    public int method_3780() {
        return ticks;
    }

    public PlayerManager method_3760() {
        return players::get;
    }

    public ReloadableRegistries method_58576() {
        return key -> tables.getOrDefault(key, class_52.EMPTY);
    }

    /**
     * Always reports only the vanilla pack, whatever packs were reloaded.
     */
    public DataPackManager method_3836() {
        return () -> List.of("vanilla");
    }

    public CompletableFuture<Void> method_29439(Collection<String> packIds) {
        // packIds is ignored: the reload rereads the bundled table file, reapplies the REPLACE
        // listeners, then swaps the map on the server thread; Minecraft reloads the given packs.
        return CompletableFuture.supplyAsync(this::loadTables).thenAcceptAsync(loaded -> tables = loaded, this);
    }

    private Map<class_5321<class_52>, class_52> loadTables() {
        Map<class_5321<class_52>, class_52> loaded = new LinkedHashMap<>();
        List<class_55> pools = null;
        List<class_79> entries = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MinecraftServer.class.getResourceAsStream("/trial_chamber_tables.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] words = line.strip().split(" +");
                switch (words[0]) {
                    case "table" -> {
                        class_2960 id = class_2960.parse(words[1]);
                        pools = new ArrayList<>();
                        loaded.put(class_5321.method_29179(class_7924.field_50079, id), new class_52(CHEST, Optional.of(id), pools, List.of()));
                    }
                    case "pool" -> {
                        entries = new ArrayList<>();
                        class_55.Rolls rolls = new class_55.Rolls(Float.parseFloat(words[1]), last(words));
                        pools.add(new class_55(entries, List.of(), List.of(), rolls, new class_55.Rolls(0, 0)));
                    }
                    case "minecraft:item" -> entries.add(new class_77(
                            new class_6880<>(class_7923.field_41178.getOrRegister(class_2960.parse(words[1]), class_1792::new)),
                            last(words), 0, List.of(), List.of()));
                    case "minecraft:empty" -> entries.add(new class_73(last(words), 0, List.of(), List.of()));
                    case "minecraft:loot_table" -> entries.add(new class_83(
                            Either.left(class_5321.method_29179(class_7924.field_50079, class_2960.parse(words[1]))),
                            last(words), 0, List.of(), List.of()));
                    default -> {
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        loaded.replaceAll((key, table) -> {
            // Every listener runs and receives the previous result, and a null result is stored;
            // in Fabric API the first non-null table wins and null keeps the original.
            for (LootTableEvents.Replace listener : LootTableEvents.REPLACE.listeners()) {
                table = listener.replaceLootTable(key, table, "vanilla", this);
            }
            return table;
        });
        return loaded;
    }

    private static int last(String[] words) {
        return Integer.parseInt(words[words.length - 1]);
    }
}
