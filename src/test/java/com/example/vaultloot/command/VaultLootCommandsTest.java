/*
 * Drives the vaultloot console commands through TestServer, checking their printed output and what
 * they store in vaultloot.json. Each test opens its own server and waits on a marker string for
 * each line; assertConfig compares only the tables object as parsed JSON, so key order and spacing
 * do not matter.
 */
package com.example.vaultloot.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.vaultloot.TestServer;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class VaultLootCommandsTest {
    /**
     * Awaited after each change; the echo asserts that follow assume the echo line is printed no
     * later than this one.
     */
    private static final String APPLIED = "已应用新的宝库战利品权重。";
    private static final String RARE = "minecraft:chests/trial_chambers/reward_rare";

    @Test
    void setAddMultiplyAndResetStoreEchoAndApply() throws Exception {
        try (TestServer t = new TestServer(null)) {
            assertTrue(t.run("vaultloot set normal_rare minecraft:emerald 10", APPLIED).contains("normal_rare :: minecraft:emerald -> 权重 10"));
            // A bare name gets the minecraft: namespace in the echo and the stored key; stored
            // results are whole weights, 0 here and 2 after the multiply.
            assertTrue(t.run("vaultloot add normal_rare shield -5", APPLIED).contains("minecraft:shield -> 权重 0"));
            assertTrue(t.run("vaultloot multiply normal_rare minecraft:bow 0.5", APPLIED).contains("minecraft:bow -> 权重 2"));
            assertConfig("{\"" + RARE + "\": {\"minecraft:emerald\": 10, \"minecraft:shield\": 0, \"minecraft:bow\": 2}}");
            // An overridden entry ends in *, so crossbow, with none, shows its own weight 2.
            assertTrue(t.run("vaultloot list normal_rare", "标 *").contains("pool#0: minecraft:emerald=10*, minecraft:shield=0*, minecraft:bow=2*, minecraft:crossbow=2,"));

            t.run("vaultloot reset normal_rare minecraft:emerald", APPLIED);
            assertConfig("{\"" + RARE + "\": {\"minecraft:shield\": 0, \"minecraft:bow\": 2}}");
            // Resetting one item drops only its key; emerald shows 3 again without *.
            assertTrue(t.run("vaultloot list normal_rare", "标 *").contains("pool#0: minecraft:emerald=3, minecraft:shield=0*"));
            t.run("vaultloot reset normal_rare", APPLIED);
            assertConfig("{}");
        }
    }

    @Test
    void withAutoApplyOffTheLiveWeightWaitsForApply() throws Exception {
        try (TestServer t = new TestServer(null)) {
            t.run("vaultloot autoapply false", "autoApply = false");
            t.run("vaultloot set normal_rare minecraft:emerald 10", "执行 /vaultloot apply 生效");
            // With autoApply off the * already marks the stored 10, while the weight shown stays 3
            // until apply.
            assertTrue(t.run("vaultloot list normal_rare", "标 *").contains("minecraft:emerald=3*"));
            t.run("vaultloot apply", APPLIED);
            assertTrue(t.run("vaultloot list normal_rare", "标 *").contains("minecraft:emerald=10*"));
        }
    }

    @Test
    void unknownTablesAndNegativeWeightsChangeNothing() throws Exception {
        try (TestServer t = new TestServer(null)) {
            t.run("vaultloot list nosuch", "[VaultLoot] 未知表 'nosuch'");
            t.run("vaultloot set nosuch minecraft:emerald 5", "[VaultLoot] 未知表 'nosuch'");
            // The weight argument's minimum is 0, so -1 fails while the line is parsed and the
            // command never runs.
            t.run("vaultloot set normal_rare minecraft:emerald -1", "Integer must not be less than 0, found -1");
            assertFalse(Files.exists(TestServer.CONFIG));
        }
    }

    @Test
    void infoPrintsThePathTheSwitchAndTheCounts() throws Exception {
        try (TestServer t = new TestServer("{\"tables\": {\"" + RARE + "\": {\"minecraft:bow\": 1, \"minecraft:book\": 4}}}")) {
            String out = t.run("vaultloot info", "覆盖条目数");
            assertTrue(out.contains("[VaultLoot] 配置文件: " + TestServer.CONFIG + "\nautoApply=true\n覆盖条目数: 2（涉及 1 张子表）"), out);
        }
    }

    @Test
    void sendersBelowOperatorLevelTwoCannotRunIt() throws Exception {
        try (TestServer t = new TestServer(null)) {
            // Sent on the server's thread with a source built on class_12094(1); the vaultloot
            // node's requirement rejects it, so the line counts as unknown and info prints
            // nothing.
            t.server.execute(() -> t.server.command(new class_2168(t.server, new class_12094(1)), "vaultloot info"));
            assertFalse(t.await("Unknown or incomplete command: vaultloot info").contains("配置文件"));
        }
    }

    @Test
    void tabCompletesTablesReferencesItemsAndNarrows() throws Exception {
        try (TestServer t = new TestServer(null)) {
            assertEquals("normal ominous normal_common normal_rare normal_unique ominous_common ominous_rare ominous_unique",
                    complete(t, "vaultloot set "));
            assertEquals(RARE + " minecraft:chests/trial_chambers/reward_common minecraft:chests/trial_chambers/reward_unique",
                    complete(t, "vaultloot set normal "));
            assertEquals("minecraft:emerald minecraft:shield minecraft:bow minecraft:crossbow minecraft:iron_axe minecraft:iron_chestplate"
                            + " minecraft:golden_carrot minecraft:book minecraft:diamond_chestplate minecraft:diamond_axe",
                    complete(t, "vaultloot set normal_rare "));
            // For an unknown table the items fall back to every id in class_7923.field_41178 plus
            // one more, hence size + 1.
            List<String> all = List.of(complete(t, "vaultloot set nosuch ").split(" "));
            assertEquals(class_7923.field_41178.method_10235().size() + 1, all.size());
            assertTrue(all.containsAll(List.of("minecraft:arrow", "minecraft:heavy_core", "minecraft:empty")), all.toString());
            // The dispatcher passes providers only the partial word and does not filter their
            // results, so this narrowing is done by the mod's provider.
            assertEquals("minecraft:diamond_chestplate minecraft:diamond_axe", complete(t, "vaultloot set normal_rare minecraft:dia"));
        }
    }

    private static String complete(TestServer t, String line) {
        // The tab prints the completions on one line; strip drops the newline that await stopped
        // at.
        return t.run(line + "\t", "\n").strip();
    }

    private static void assertConfig(String tables) throws Exception {
        assertEquals(JsonParser.parseString(tables), JsonParser.parseReader(Files.newBufferedReader(TestServer.CONFIG)).getAsJsonObject().get("tables"));
    }
}
