package com.example.vaultloot.net;

import com.example.vaultloot.VaultLootMod;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;

/**
 * Tracks which players run the client mod.
 *
 * On join the server sends HelloPayload if the client can receive it; the client
 * confirms by replying with HelloPayload.
 * If no reply arrives within TIMEOUT_TICKS:
 *   - requireClientMod=false  -> nothing happens
 *   - requireClientMod=true   -> the player is disconnected
 * Clients that cannot receive the payload are disconnected right away when
 * requireClientMod is set.
 */
public final class VaultHandshake {
    /**
     * At 20 ticks per second this gives a client about five seconds to reply.
     */
    private static final int TIMEOUT_TICKS = 100;
    private static final Set<UUID> CONFIRMED = ConcurrentHashMap.newKeySet();
    /**
     * Maps each player to the server tick at which their reply is overdue.
     */
    private static final Map<UUID, Integer> PENDING = new ConcurrentHashMap<>();

    private VaultHandshake() {
    }

    public static void registerCommon() {
        // Register the payload type in both directions.
        PayloadTypeRegistry.playC2S().register(HelloPayload.ID, HelloPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(HelloPayload.ID, HelloPayload.CODEC);
    }

    public static void registerServer() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            UUID uuid = handler.method_32311().method_5667();
            if (ServerPlayNetworking.canSend(handler, HelloPayload.ID)) {
                ServerPlayNetworking.send(handler.method_32311(), new HelloPayload(VaultLootMod.VERSION));
                // Join at tick 1000 gives a deadline of tick 1100.
                PENDING.put(uuid, server.method_3780() + TIMEOUT_TICKS);
            } else if (VaultLootMod.CONFIG.requireClientMod) {
                handler.method_52396(class_2561.method_43470("[VaultLoot] 请使用 Fabric 客户端并安装本模组以加入此服务器。"));
            }
        });

        // A reply confirms the player whatever version string it carries.
        ServerPlayNetworking.registerGlobalReceiver(HelloPayload.ID, (payload, context) -> {
            var player = context.player();
            CONFIRMED.add(player.method_5667());
            PENDING.remove(player.method_5667());
            VaultLootMod.LOGGER.info("[VaultLoot] {} 已确认为 Fabric 客户端 (mod v{})",
                    player.method_5477().getString(), payload.version());
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Skips iterating when no handshake is outstanding, the usual case each tick.
            if (PENDING.isEmpty()) return;
            int now = server.method_3780();
            // Read every tick, so toggling the setting affects players already waiting.
            boolean require = VaultLootMod.CONFIG.requireClientMod;
            var it = PENDING.entrySet().iterator();
            while (it.hasNext()) {
                var e = it.next();
                if (now >= e.getValue()) {
                    // Removed on expiry whether or not a kick follows, so a player who times out
                    // with the requirement off is never rechecked.
                    it.remove();
                    if (require && !CONFIRMED.contains(e.getKey())) {
                        // Timed out without a reply.
                        var p = server.method_3760().method_14602(e.getKey());
                        // The player may have left between the entry being made and this tick.
                        if (p != null) {
                            p.field_13987.method_52396(class_2561.method_43470("[VaultLoot] Fabric 握手超时，已断开。请安装本模组。"));
                        }
                    }
                }
            }
        });

        // Clearing both sets stops a reconnecting player from reusing an earlier confirmation.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            UUID uuid = handler.method_32311().method_5667();
            CONFIRMED.remove(uuid);
            PENDING.remove(uuid);
        });
    }

    /** Whether the player's client answered the handshake. */
    public static boolean isConfirmed(UUID uuid) {
        return CONFIRMED.contains(uuid);
    }
}
