/*
 * Answers each HelloPayload from the server by sending back, on the same connection, a new
 * HelloPayload that carries this mod's VERSION string.
 */
package com.example.vaultloot.client;

import com.example.vaultloot.VaultLootMod;
import com.example.vaultloot.net.HelloPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * 纯客户端侧：只负责响应服务端的握手询问，回报本模组版本。
 */
public final class VaultLootClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientPlayNetworking.registerGlobalReceiver(HelloPayload.ID, (payload, context) ->
				context.responseSender().sendPacket(new HelloPayload(VaultLootMod.VERSION)));
	}
}
