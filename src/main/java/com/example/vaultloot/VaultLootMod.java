/*
 * Mod entry point that loads the configuration into the shared static CONFIG and then registers
 * the networking protocol, the loot-table replacer, the command callback and the server-side
 * handshake. CONFIG is assigned before anything else because the commands and the closing log line
 * read it. VERSION comes from the mod container's metadata and falls back to "1.0.0" when no
 * container is found under MOD_ID.
 */
package com.example.vaultloot;

import com.example.vaultloot.command.VaultLootCommands;
import com.example.vaultloot.config.VaultLootConfig;
import com.example.vaultloot.loot.VaultLootTableReplacer;
import com.example.vaultloot.net.VaultHandshake;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 宝库 (Vault) 战利品配置模组 —— 入口。
 *
 * <p>职责：加载配置、注册网络协议与握手、注册数据包重载监听（把覆写叠加进
 * 宝库战利品表）、注册运行期管理命令。
 */
public final class VaultLootMod implements ModInitializer {

	public static final String MOD_ID = "vaultloot";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/** 当前模组版本（来自 fabric.mod.json，缺省 1.0.0），用于握手校验。 */
	public static final String VERSION = FabricLoader.getInstance()
			.getModContainer(MOD_ID)
			.map(c -> c.getMetadata().getVersion().getFriendlyString())
			.orElse("1.0.0");

	/** 全局配置（重载/命令操作的都是它）。 */
	public static VaultLootConfig CONFIG;

	@Override
	public void onInitialize() {
		// Must stay the first step, because every later registration and the log at the end reach
		// VaultLootMod.CONFIG rather than a local copy.
		CONFIG = VaultLootConfig.load();

		// 1) 网络协议：通道 + 收发包注册
		VaultHandshake.registerCommon();

		// 2) 数据包重载：把覆写叠加进宝库战利品表
		VaultLootTableReplacer.register();

		// 3) 运行期管理命令
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				VaultLootCommands.register(dispatcher));

		// 4) 服务端握手校验
		VaultHandshake.registerServer();

		LOGGER.info("[VaultLoot] 已加载 v{}；autoApply={}, requireClientMod={}",
				VERSION, CONFIG.autoApply, CONFIG.requireClientMod);
	}
}
