/*
 * Loads, edits and saves the mod's settings as JSON in the Fabric config directory. load builds
 * the instance, falling back to defaults, and records the file path; set, reset, and through set
 * also add and multiply, change the nested tables map and then call save, which rewrites the whole
 * file. The outer map is keyed by a table key's id string and the inner map by item id string. A
 * missing inner entry means no override, so callers pass the vanilla weight as the fallback.
 */
package com.example.vaultloot.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_52;
import net.minecraft.class_5321;

/**
 * Config persisted as JSON.
 *
 * Schema:
 * {
 *   "autoApply": true,
 *   "requireClientMod": false,
 *   "tables": {
 *     "minecraft:chests/trial_chambers/reward": {
 *       "minecraft:diamond_pickaxe": 50
 *     }
 *   }
 * }
 *
 * Weights are clamped to be non-negative when stored.
 */
public final class VaultLootConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "vaultloot.json";

    public boolean autoApply = true;
    public boolean requireClientMod = false;

    /** top-key string (table id) -> item id -> weight. */
    public Map<String, Map<String, Integer>> tables = new LinkedHashMap<>();

    /**
     * Transient, so Gson neither writes the path into the JSON nor reads it back; load sets it
     * after parsing.
     */
    private transient Path path;

    public static VaultLootConfig load() {
        Path p = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        VaultLootConfig cfg = null;
        if (Files.exists(p)) {
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                cfg = GSON.fromJson(r, VaultLootConfig.class);
            } catch (IOException | JsonParseException e) {
                // An unreadable or malformed file is treated like a missing one, so it resets to
                // defaults instead of failing the load.
                cfg = null;
            }
        }
        // Gson returns null for an empty file, which also lands here and gets defaults.
        if (cfg == null) {
            cfg = new VaultLootConfig();
        }
        // Gson keeps the field initializer when the key is absent, but an explicit "tables": null
        // in the file sets the field to null.
        if (cfg.tables == null) {
            cfg.tables = new LinkedHashMap<>();
        }
        cfg.path = p;
        return cfg;
    }

    public void save() {
        // An instance made with new rather than load has no path yet.
        if (path == null) {
            path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        }
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // Wrapped as unchecked so mutators need no throws clause; when the write fails, the
            // in-memory map has already been changed.
            throw new RuntimeException("Failed to save " + path, e);
        }
    }

    /**
     * Returns null when either the table or the item is absent, which keeps "no override" distinct
     * from a stored weight of 0.
     */
    public Integer overrideFor(class_5321<class_52> table, String itemId) {
        Map<String, Integer> t = tables.get(table.method_29177().toString());
        if (t == null) return null;
        return t.get(itemId);
    }

    public int overrideOr(class_5321<class_52> table, String itemId, int fallback) {
        Integer o = overrideFor(table, itemId);
        return o != null ? o : fallback;
    }

    public void set(class_5321<class_52> table, String itemId, int weight) {
        // Creates the inner map on first use and clamps the weight, so -3 is stored as 0.
        tables.computeIfAbsent(table.method_29177().toString(), k -> new LinkedHashMap<>()).put(itemId, Math.max(0, weight));
        save();
    }

    /**
     * Starts from the override if there is one, else the base; for example base 10, no override,
     * delta -15 gives 10 - 15 = -5, which is stored as 0.
     */
    public void add(class_5321<class_52> table, String itemId, int delta, int baseWeight) {
        int cur = overrideOr(table, itemId, baseWeight);
        set(table, itemId, Math.max(0, cur + delta));
    }

    /**
     * For example cur 7 and factor 1.5 give 10.5, which Math.round turns into 11; negative
     * products are clamped to 0 before rounding.
     */
    public void multiply(class_5321<class_52> table, String itemId, double factor, int baseWeight) {
        int cur = overrideOr(table, itemId, baseWeight);
        set(table, itemId, (int) Math.round(Math.max(0, cur * factor)));
    }

    /**
     * A null itemId clears every override for the table. An emptied inner map is removed so no
     * empty object stays in the JSON, and the file is saved even when nothing was removed.
     */
    public void reset(class_5321<class_52> table, String itemId) {
        Map<String, Integer> t = tables.get(table.method_29177().toString());
        if (t == null) {
            save();
            return;
        }
        if (itemId == null) {
            t.clear();
        } else {
            t.remove(itemId);
        }
        if (t.isEmpty()) {
            tables.remove(table.method_29177().toString());
        }
        save();
    }

    public Path getPath() {
        return path;
    }
}
