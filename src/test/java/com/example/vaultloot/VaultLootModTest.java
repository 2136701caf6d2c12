/*
 * Checks that a server started with autoApply false and requireClientMod true prints one start-up
 * line with the version and both values.
 */
package com.example.vaultloot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VaultLootModTest {
    @Test
    void startupLineShowsTheVersionAndBothSwitches() throws Exception {
        try (TestServer t = new TestServer("{\"autoApply\": false, \"requireClientMod\": true}")) {
            assertTrue(t.output().contains("[VaultLoot] 已加载 v1.0.0；autoApply=false, requireClientMod=true"), t.output());
        }
    }
}
