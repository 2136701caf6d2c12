/*
 * Defines the eight trial-chamber reward table keys, the short aliases used to name them, and
 * helpers for listing what can be tuned. Static fields initialize top to bottom, so the static
 * block must fill BY_ALIAS before ALL_TARGETS copies its values. itemIdsFor reads a live table
 * from the server to list the ids that overrides can target, using the same id strings the
 * replacer looks up.
 */
package com.example.vaultloot.loot;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_83;
import net.minecraft.server.MinecraftServer;

/**
 * Catalog of the trial-chamber loot tables whose weights we allow tuning,
 * addressable by short alias names.
 *
 * Top-level tables:
 *   - minecraft:chests/trial_chambers/reward
 *   - minecraft:chests/trial_chambers/reward_ominous
 *
 * Referenced reward tables:
 *   - reward_common, reward_rare, reward_unique, and their reward_ominous_* variants.
 */
public final class VaultTables {
    /**
     * Each key is in the minecraft namespace under the loot table registry.
     */
    public static final class_5321<class_52> REWARD = key("chests/trial_chambers/reward");
    public static final class_5321<class_52> REWARD_OMINOUS = key("chests/trial_chambers/reward_ominous");
    public static final class_5321<class_52> REWARD_COMMON = key("chests/trial_chambers/reward_common");
    public static final class_5321<class_52> REWARD_RARE = key("chests/trial_chambers/reward_rare");
    public static final class_5321<class_52> REWARD_UNIQUE = key("chests/trial_chambers/reward_unique");
    public static final class_5321<class_52> REWARD_OMINOUS_COMMON = key("chests/trial_chambers/reward_ominous_common");
    public static final class_5321<class_52> REWARD_OMINOUS_RARE = key("chests/trial_chambers/reward_ominous_rare");
    public static final class_5321<class_52> REWARD_OMINOUS_UNIQUE = key("chests/trial_chambers/reward_ominous_unique");

    /**
     * Stands in as the item id for empty entries, both in the config and in itemIdsFor.
     */
    public static final class_2960 EMPTY_ID = class_2960.method_60655("minecraft", "empty");

    /**
     * Insertion order is kept, so allNames and displayName see the aliases in the order they are
     * put below.
     */
    private static final Map<String, class_5321<class_52>> BY_ALIAS = new LinkedHashMap<>();

    static {
        BY_ALIAS.put("normal", REWARD);
        BY_ALIAS.put("ominous", REWARD_OMINOUS);
        BY_ALIAS.put("normal_common", REWARD_COMMON);
        BY_ALIAS.put("normal_rare", REWARD_RARE);
        BY_ALIAS.put("normal_unique", REWARD_UNIQUE);
        BY_ALIAS.put("ominous_common", REWARD_OMINOUS_COMMON);
        BY_ALIAS.put("ominous_rare", REWARD_OMINOUS_RARE);
        BY_ALIAS.put("ominous_unique", REWARD_OMINOUS_UNIQUE);
    }

    /**
     * Immutable copy of the eight keys; placed after the static block, since an earlier
     * initializer would copy an empty map.
     */
    public static final Set<class_5321<class_52>> ALL_TARGETS = Set.copyOf(BY_ALIAS.values());

    private static class_5321<class_52> key(String path) {
        return class_5321.method_29179(class_7924.field_50079, class_2960.method_60655("minecraft", path));
    }

    /** Table ids referenced from the top-level normal reward table. */
    private static final List<String> REWARD_REFS = List.of(
            "minecraft:chests/trial_chambers/reward_rare",
            "minecraft:chests/trial_chambers/reward_common",
            "minecraft:chests/trial_chambers/reward_unique"
    );
    /**
     * Table ids referenced from the top-level ominous reward table.
     */
    private static final List<String> OMINOUS_REFS = List.of(
            "minecraft:chests/trial_chambers/reward_ominous_rare",
            "minecraft:chests/trial_chambers/reward_ominous_common",
            "minecraft:chests/trial_chambers/reward_ominous_unique"
    );

    private VaultTables() {
    }

    /**
     * Returns null for an unknown alias.
     */
    public static class_5321<class_52> byName(String name) {
        return BY_ALIAS.get(name);
    }

    public static List<String> allNames() {
        return List.copyOf(BY_ALIAS.keySet());
    }

    /**
     * Linear reverse lookup over the aliases; a key without one falls back to its full id, such as
     * minecraft:chests/other.
     */
    public static String displayName(class_5321<class_52> key) {
        for (var e : BY_ALIAS.entrySet()) {
            if (e.getValue().equals(key)) return e.getKey();
        }
        return key.method_29177().toString();
    }

    public static boolean isTopLevel(class_5321<class_52> key) {
        return key.equals(REWARD) || key.equals(REWARD_OMINOUS);
    }

    /**
     * Returns OMINOUS_REFS for every key other than REWARD, so the result is meaningful only for
     * keys that pass isTopLevel.
     */
    public static List<String> topRefIds(class_5321<class_52> key) {
        return key.equals(REWARD) ? REWARD_REFS : OMINOUS_REFS;
    }

    /** Resolve the table id a loot-table entry refers to; null for inline tables. */
    public static String refIdOf(class_83 le) {
        // The entry holds an Either whose left side is a table key; only that case yields an id
        // string.
        return le.field_49429.left()
                .map(k -> k.method_29177().toString())
                .orElse(null);
    }

    /**
     * Enumerate the item and empty entries that appear directly in the pools of the
     * given table.
     */
    public static List<String> itemIdsFor(MinecraftServer server, class_5321<class_52> key) {
        // The set drops duplicates across pools while keeping first-seen order, so several empty
        // entries give one minecraft:empty.
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        try {
            // Any failure from this lookup or the scan ends the loop, and the ids gathered so far
            // are still returned.
            class_52 table = server.method_58576().method_58295(key);
            for (class_55 pool : table.field_943) {
                for (class_79 e : pool.field_953) {
                    if (e instanceof class_77 ie) {
                        ids.add(class_7923.field_41178.method_10221(ie.field_987.comp_349()).toString());
                    } else if (e instanceof class_73) {
                        ids.add(EMPTY_ID.toString());
                    }
                }
            }
        } catch (Throwable ignored) {
            /* best-effort: return whatever was collected */
        }
        // Returns an immutable copy.
        return List.copyOf(ids);
    }
}
