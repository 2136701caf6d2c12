/*
 * Checks the loot-table replace listener on tables the server loaded with CONFIG, and on
 * hand-built tables passed straight through each LootTableEvents.REPLACE listener under the
 * REWARD_RARE key. weights turns a table into pool-by-pool lists of entry weights, casting each
 * entry to class_85, so it fits only tables whose entries are of that type.
 */
package com.example.vaultloot.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.vaultloot.TestServer;

import java.util.List;
import java.util.Optional;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_176;
import net.minecraft.class_1792;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_6880;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_85;

import org.junit.jupiter.api.Test;

class VaultLootTableReplacerTest {
    /**
     * reward gets 5 for its reward_unique entry and reward_rare gets emerald 7 and empty 9; the
     * ominous tables are not listed.
     */
    private static final String CONFIG = """
            {"tables": {
              "minecraft:chests/trial_chambers/reward": {"minecraft:chests/trial_chambers/reward_unique": 5},
              "minecraft:chests/trial_chambers/reward_rare": {"minecraft:emerald": 7, "minecraft:empty": 9}
            }}""";

    @Test
    void overridesRewriteTheLoadedTablesAndNothingElse() throws Exception {
        try (TestServer t = new TestServer(CONFIG)) {
            class_52 reward = table(t, VaultTables.REWARD);
            assertEquals(List.of(List.of(8, 2), List.of(1), List.of(5)), weights(reward));
            // No 9 appears here, so the loaded reward_rare holds no entry that the minecraft:empty
            // override matches; the hand-built table below does.
            assertEquals(List.of(List.of(7, 3, 3, 2, 2, 2, 2, 2, 2, 1, 1)), weights(table(t, VaultTables.REWARD_RARE)));
            assertEquals(List.of(List.of(5, 4, 4, 3, 3, 3, 2, 2, 2, 1)), weights(table(t, VaultTables.REWARD_OMINOUS_RARE)));
            // The rewritten table still carries Optional.of the key's method_29177 value in
            // field_44892.
            assertEquals(Optional.of(VaultTables.REWARD.method_29177()), reward.field_44892);
        }
    }

    @Test
    void emptyEntriesAreRewrittenFunctionsKeptAndAFailedRewriteKeepsTheOriginal() throws Exception {
        try (TestServer t = new TestServer(CONFIG)) {
            List<Object> functions = List.of("minecraft:set_count");
            // A lone class_73 entry built with weight 1 comes back with the 9 set for
            // minecraft:empty, and the table keeps an equal functions list.
            class_52 built = replace(table(new class_73(1, 0, List.of(), List.of()), functions));
            assertEquals(List.of(List.of(9)), weights(built));
            assertEquals(functions, built.field_944);

            // An item that is not in the registry has no id, so the rewrite throws on it.
            class_52 original = table(new class_77(new class_6880<>(new class_1792()), 3, 0, List.of(), List.of()), functions);
            // assertSame: a failed rewrite hands back the very object it was given.
            assertSame(original, replace(original));
        }
    }

    private static class_52 table(TestServer t, class_5321<class_52> key) {
        return t.server.method_58576().method_58295(key);
    }

    private static class_52 table(class_79 entry, List<Object> functions) {
        class_55.Rolls one = new class_55.Rolls(1, 1);
        class_55 pool = new class_55(List.of(entry), List.of(), List.of(), one, one);
        return new class_52(new class_176("minecraft:chest"), Optional.empty(), List.of(pool), functions);
    }

    /** Passes a table for reward_rare through the listeners, as the server does when it loads one. */
    private static class_52 replace(class_52 table) {
        // Each listener gets the previous one's result, in the order listeners() gives them.
        for (LootTableEvents.Replace listener : LootTableEvents.REPLACE.listeners()) {
            table = listener.replaceLootTable(VaultTables.REWARD_RARE, table, "vanilla", null);
        }
        return table;
    }

    private static List<List<Integer>> weights(class_52 table) {
        return table.field_943.stream()
                .map(pool -> pool.field_953.stream().map(e -> ((class_85) e).field_995).toList())
                .toList();
    }
}
