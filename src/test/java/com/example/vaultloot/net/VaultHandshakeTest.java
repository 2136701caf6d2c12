/*
 * Checks the client handshake the mod runs on join, using TestServer's console join and leave
 * lines, a direct server.join call and VaultHandshake.isConfirmed. With requireClientMod on, a
 * client that answers stays confirmed until it leaves, while one that can receive the hello but
 * never answers is disconnected with a timeout message and the other player stays. The second test
 * starts two servers in turn, showing that a vanilla joiner is kicked only when requireClientMod
 * is set.
 */
package com.example.vaultloot.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.vaultloot.TestServer;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VaultHandshakeTest {
    @Test
    void modClientIsConfirmedUntilItLeavesWhileASilentOneTimesOut() throws Exception {
        try (TestServer t = new TestServer("{\"requireClientMod\": true}")) {
            t.run("join alice", "[VaultLoot] alice 已确认为 Fabric 客户端 (mod v1.0.0)");
            UUID alice = player(t, "alice").method_5667();
            assertTrue(VaultHandshake.isConfirmed(alice));
            // A client that can receive the hello but never answers it.
            CompletableFuture.runAsync(() -> t.server.join("carol", Set.of(HelloPayload.ID.id()), false), t.server).join();

            t.await("carol lost connection: [VaultLoot] Fabric 握手超时，已断开。请安装本模组。");
            // Exactly 100 between the values recorded at join and at disconnect, so the timeout is
            // measured from the join event.
            assertEquals(100, t.leaveTicks.get("carol") - t.joinTicks.get("carol"));
            assertFalse(t.leaveTicks.containsKey("alice"));
            assertNotNull(t.server.method_3760().method_14602(alice));

            t.run("leave alice", "alice lost connection");
            // Leaving clears the confirmation, so the UUID is no longer confirmed once its player
            // is gone.
            assertFalse(VaultHandshake.isConfirmed(alice));
        }
    }

    @Test
    void vanillaClientIsDisconnectedOnlyWhenTheModIsRequired() throws Exception {
        try (TestServer t = new TestServer(null)) {
            t.run("join bob vanilla", "bob joined the game");
            assertNotNull(player(t, "bob"));
            assertTrue(t.leaveTicks.isEmpty());
        }
        try (TestServer t = new TestServer("{\"requireClientMod\": true}")) {
            t.run("join bob vanilla", "bob lost connection: [VaultLoot] 请使用 Fabric 客户端并安装本模组以加入此服务器。");
            assertNull(player(t, "bob"));
        }
    }

    /** The connected player of that name, found through the player manager; null when gone. */
    private static class_3222 player(TestServer t, String name) {
        return t.server.method_3760().method_14602(MinecraftServer.uuidOf(name));
    }
}
