/*
 * Checks VaultLootConfig.load on the shared config path with no server running. A missing file, an
 * empty one and one whose weight is a string all give the defaults in assertDefaults, while tables
 * set to null still keeps requireClientMod and becomes an empty map.
 */
package com.example.vaultloot.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.vaultloot.TestServer;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VaultLootConfigTest {
    @Test
    void missingEmptyOrMalformedFileGivesDefaultsAndNullTablesGiveAnEmptyMap() throws Exception {
        Files.createDirectories(TestServer.CONFIG.getParent());
        Files.deleteIfExists(TestServer.CONFIG);
        assertDefaults(VaultLootConfig.load());

        Files.writeString(TestServer.CONFIG, "");
        assertDefaults(VaultLootConfig.load());

        // One weight that is not a number is enough for the whole file to load as defaults.
        Files.writeString(TestServer.CONFIG, "{\"tables\": {\"a:b\": {\"c:d\": \"lots\"}}}");
        assertDefaults(VaultLootConfig.load());

        Files.writeString(TestServer.CONFIG, "{\"requireClientMod\": true, \"tables\": null}");
        VaultLootConfig cfg = VaultLootConfig.load();
        assertTrue(cfg.requireClientMod);
        assertEquals(Map.of(), cfg.tables);
    }

    private static void assertDefaults(VaultLootConfig cfg) {
        assertTrue(cfg.autoApply);
        assertFalse(cfg.requireClientMod);
        assertEquals(Map.of(), cfg.tables);
    }
}
