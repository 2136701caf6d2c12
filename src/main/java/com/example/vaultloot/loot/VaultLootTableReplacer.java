/*
 * Hooks the loot table REPLACE event so that each table in VaultTables.ALL_TARGETS is rebuilt with
 * weights from VaultLootMod.CONFIG, while every other table passes through unchanged. rebuild
 * copies each pool and sends each of its entries through maybeRewrite, which looks up an override
 * keyed by the entry's item id, the empty id or the referenced table id. The config is consulted
 * only when this event fires.
 */
package com.example.vaultloot.loot;

import com.example.vaultloot.VaultLootMod;
import com.example.vaultloot.config.VaultLootConfig;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_7923;
import net.minecraft.class_83;

/**
 * Intercepts trial-chamber loot tables at load time via
 * {@link LootTableEvents#REPLACE} and rewrites the entry weights from the
 * {@link VaultLootConfig}.
 *
 * Item and empty entries are copied with the new weight; loot-table reference
 * entries have their weight updated in place.
 */
public final class VaultLootTableReplacer {
    private VaultLootTableReplacer() {
    }

    public static void register() {
        LootTableEvents.REPLACE.register((key, original, source, registries) -> {
            if (!VaultTables.ALL_TARGETS.contains(key)) {
                return original;
            }
            try {
                // Any exception or error is logged and the unmodified table is returned in its
                // place.
                return rebuild(key, original, VaultLootMod.CONFIG);
            } catch (Throwable t) {
                // A rewrite failure must never corrupt the vanilla table load path.
                VaultLootMod.LOGGER.error("Failed to rebuild loot table {}", key.method_29177(), t);
                return original;
            }
        });
    }

    /**
     * New pool and table objects are always built, even when no weight changed; every field other
     * than the entry list is carried over from the originals.
     */
    private static class_52 rebuild(class_5321<class_52> key, class_52 original, VaultLootConfig cfg) {
        List<class_55> newPools = new ArrayList<>();
        for (class_55 pool : original.field_943) {
            List<class_79> newEntries = new ArrayList<>(pool.field_953.size());
            for (class_79 entry : pool.field_953) {
                newEntries.add(maybeRewrite(key, entry, cfg));
            }
            newPools.add(new class_55(
                    newEntries,
                    pool.field_954,
                    pool.field_956,
                    pool.field_957,
                    pool.field_958
            ));
        }
        return new class_52(
                original.method_322(),
                original.field_44892,
                newPools,
                original.field_944
        );
    }

    /**
     * Entries whose weight is unchanged are returned as the same object, and entry types other
     * than these three are left untouched.
     */
    private static class_79 maybeRewrite(class_5321<class_52> key, class_79 entry, VaultLootConfig cfg) {
        if (entry instanceof class_77 ie) {
            String itemId = class_7923.field_41178.method_10221(ie.field_987.comp_349()).toString();
            int newW = cfg.overrideOr(key, itemId, ie.field_995);
            if (newW == ie.field_995) return entry;
            return new class_77(ie.field_987, newW, ie.field_994, ie.field_988, ie.field_996);
        }
        if (entry instanceof class_73 ee) {
            // Empty entries share the single key minecraft:empty, so one override applies to every
            // empty entry in the table.
            int newW = cfg.overrideOr(key, VaultTables.EMPTY_ID.toString(), ee.field_995);
            if (newW == ee.field_995) return entry;
            return new class_73(newW, ee.field_994, ee.field_988, ee.field_996);
        }
        if (entry instanceof class_83 ref) {
            String refId = VaultTables.refIdOf(ref);
            // Inline tables have no id to key an override on, so they keep their weight.
            if (refId == null) return entry;
            int newW = cfg.overrideOr(key, refId, ref.field_995);
            if (newW != ref.field_995) {
                // The weight is assigned on the existing entry object, which is also the one held
                // by the original table.
                ref.field_995 = newW;
            }
            return entry;
        }
        return entry;
    }
}
