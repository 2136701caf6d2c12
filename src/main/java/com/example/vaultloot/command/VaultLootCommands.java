/*
 * Builds the OP-gated /vaultloot command tree. Each mutating subcommand resolves the table name
 * through VaultTables.byName, changes the shared VaultLootMod.CONFIG, and then ends in afterChange
 * or reset, which echo the result and call apply only when autoApply is true. apply starts an
 * asynchronous data-pack reload and reports its outcome later. currentWeight and list read weights
 * from the table the server has loaded, matching class_77 entries by registry id, class_73 entries
 * by EMPTY_ID and class_83 entries by refIdOf. The suggestion providers work on the raw input
 * text, not on parsed arguments.
 */
package com.example.vaultloot.command;

import com.example.vaultloot.VaultLootMod;
import com.example.vaultloot.config.VaultLootConfig;
import com.example.vaultloot.loot.VaultTables;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2232;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_73;
import net.minecraft.class_77;
import net.minecraft.class_79;
import net.minecraft.class_7923;
import net.minecraft.class_83;
import net.minecraft.server.MinecraftServer;

/**
 * 运行期管理命令（仅 OP）：改动 → 写配置 → 重载数据包 → 生效。
 *
 * <pre>
 * /vaultloot apply                    让配置立即应用（重载数据包）
 * /vaultloot autoapply &lt;开/关&gt;       改完自动重载开关
 * /vaultloot set   &lt;表&gt; &lt;物品&gt; &lt;权重&gt;
 * /vaultloot add   &lt;表&gt; &lt;物品&gt; &lt;±增量&gt;
 * /vaultloot multiply &lt;表&gt; &lt;物品&gt; &lt;倍率&gt;
 * /vaultloot reset &lt;表&gt; [物品]
 * /vaultloot list  &lt;表&gt;
 * /vaultloot info
 * </pre>
 * 表 = normal | ominous；物品可写 minecraft:xxx。支持 Tab 补全。
 */
public final class VaultLootCommands {

	/**
	 * Offers every name from VaultTables.allNames(), so the completions follow whatever
	 * VaultTables exposes.
	 */
	private static final SuggestionProvider<class_2168> TABLE_SUGGEST =
			(ctx, b) -> class_2172.method_9265(VaultTables.allNames(), b);

	/** 按已输入的「表」补全：顶层表补全其引用条目，其余补全该表物品；都没有时补全全部物品。 */
	private static final SuggestionProvider<class_2168> ITEM_SUGGEST = (ctx, b) -> {
		// Token 2 is the table name: input "vaultloot set ominous mine" splits into [vaultloot,
		// set, ominous, mine], giving tk[2] = "ominous". Fewer than three tokens means no table
		// has been typed yet.
		String[] tk = ctx.getInput().trim().split("\\s+");
		if (tk.length >= 3) {
			class_5321<class_52> k = VaultTables.byName(tk[2]);
			if (k != null) {
				List<String> own = VaultTables.isTopLevel(k)
						? VaultTables.topRefIds(k)
						: VaultTables.itemIdsFor(ctx.getSource().method_9211(), k);
				// An empty list is not offered; control falls through to the full item list
				// instead.
				if (!own.isEmpty()) return class_2172.method_9265(own, b);
			}
		}
		// Fallback list of every id from class_7923.field_41178.method_10235(), plus EMPTY_ID so
		// that the empty entry can be targeted like an item.
		List<String> ids = new ArrayList<>(class_7923.field_41178.method_10235().stream()
				.map(class_2960::toString).toList());
		ids.add(VaultTables.EMPTY_ID.toString());
		return class_2172.method_9265(ids, b);
	};

	private VaultLootCommands() {}

	/** 运行期改配置 = 管理行为，要求 OP 权限。 */
	private static boolean isOp(class_2168 src) {
		return src.method_75037().hasPermission(
				new class_12087.class_12089(class_12094.field_63198));
	}

	public static void register(CommandDispatcher<class_2168> dispatcher) {
		// isOp is attached as the root's requires predicate, so it gates every subcommand below.
		LiteralArgumentBuilder<class_2168> root =
				class_2170.method_9247("vaultloot")
						.requires(VaultLootCommands::isOp);

		root.then(class_2170.method_9247("list")
				.then(class_2170.method_9244("table", StringArgumentType.word())
						.suggests(TABLE_SUGGEST)
						.executes(ctx -> list(ctx.getSource(),
								StringArgumentType.getString(ctx, "table")))));

		// integer(0) rejects negative weights while parsing, before set runs. The parsed item is
		// turned into its string id, and that id is what the config keys on.
		root.then(class_2170.method_9247("set")
				.then(class_2170.method_9244("table", StringArgumentType.word()).suggests(TABLE_SUGGEST)
						.then(class_2170.method_9244("item", class_2232.method_9441()).suggests(ITEM_SUGGEST)
								.then(class_2170.method_9244("weight", IntegerArgumentType.integer(0))
										.executes(ctx -> set(ctx.getSource(),
												StringArgumentType.getString(ctx, "table"),
												class_2232.method_9443(ctx, "item").toString(),
												IntegerArgumentType.getInteger(ctx, "weight")))))));

		// The delta may be negative. The present table weight is passed as a base for CONFIG.add,
		// and an unknown table returns 0 before the config is touched.
		root.then(class_2170.method_9247("add")
				.then(class_2170.method_9244("table", StringArgumentType.word()).suggests(TABLE_SUGGEST)
						.then(class_2170.method_9244("item", class_2232.method_9441()).suggests(ITEM_SUGGEST)
								.then(class_2170.method_9244("delta", IntegerArgumentType.integer())
										.executes(ctx -> {
											class_2168 src = ctx.getSource();
											String tbl = StringArgumentType.getString(ctx, "table");
											String item = class_2232.method_9443(ctx, "item").toString();
											int delta = IntegerArgumentType.getInteger(ctx, "delta");
											class_5321<class_52> key = resolveTable(src, tbl);
											if (key == null) return 0;
											VaultLootMod.CONFIG.add(key, item, delta, currentWeight(src, key, item));
											return afterChange(src, key, item);
										})))));

		// doubleArg(0.0) allows a factor of zero or more. As in add, the live table weight is
		// passed to CONFIG.multiply.
		root.then(class_2170.method_9247("multiply")
				.then(class_2170.method_9244("table", StringArgumentType.word()).suggests(TABLE_SUGGEST)
						.then(class_2170.method_9244("item", class_2232.method_9441()).suggests(ITEM_SUGGEST)
								.then(class_2170.method_9244("factor", DoubleArgumentType.doubleArg(0.0))
										.executes(ctx -> {
											class_2168 src = ctx.getSource();
											String tbl = StringArgumentType.getString(ctx, "table");
											String item = class_2232.method_9443(ctx, "item").toString();
											double factor = DoubleArgumentType.getDouble(ctx, "factor");
											class_5321<class_52> key = resolveTable(src, tbl);
											if (key == null) return 0;
											VaultLootMod.CONFIG.multiply(key, item, factor, currentWeight(src, key, item));
											return afterChange(src, key, item);
										})))));

		// The branch without an item passes null, which reset treats as the whole table (the
		// "（整张表）" wording).
		root.then(class_2170.method_9247("reset")
				.then(class_2170.method_9244("table", StringArgumentType.word()).suggests(TABLE_SUGGEST)
						.executes(ctx -> reset(ctx.getSource(),
								StringArgumentType.getString(ctx, "table"), null))
						.then(class_2170.method_9244("item", class_2232.method_9441()).suggests(ITEM_SUGGEST)
								.executes(ctx -> reset(ctx.getSource(),
										StringArgumentType.getString(ctx, "table"),
										class_2232.method_9443(ctx, "item").toString())))));

		root.then(class_2170.method_9247("apply")
				.executes(ctx -> apply(ctx.getSource())));

		// Saves the flag at once but triggers no reload, even when it is set to true.
		root.then(class_2170.method_9247("autoapply")
				.then(class_2170.method_9244("value", BoolArgumentType.bool())
						.executes(ctx -> {
							boolean v = BoolArgumentType.getBool(ctx, "value");
							VaultLootMod.CONFIG.autoApply = v;
							VaultLootMod.CONFIG.save();
							ctx.getSource().method_9226(() ->
									class_2561.method_43470("[VaultLoot] autoApply = " + v), true);
							return 1;
						})));

		root.then(class_2170.method_9247("info")
				.executes(ctx -> info(ctx.getSource())));

		dispatcher.register(root);
	}

	/**
	 * Returns null for an unknown name after reporting through method_9213. Every caller then
	 * returns 0 without changing anything.
	 */
	private static class_5321<class_52> resolveTable(class_2168 src, String name) {
		class_5321<class_52> k = VaultTables.byName(name);
		if (k == null) {
			src.method_9213(class_2561.method_43470(
					"[VaultLoot] 未知表 '" + name + "'，请用 normal 或 ominous。"));
		}
		return k;
	}

	private static int set(class_2168 src, String t, String item, int w) {
		class_5321<class_52> key = resolveTable(src, t);
		if (key == null) return 0;
		VaultLootMod.CONFIG.set(key, item, w);
		return afterChange(src, key, item);
	}

	private static int reset(class_2168 src, String t, String item) {
		class_5321<class_52> key = resolveTable(src, t);
		if (key == null) return 0;
		VaultLootMod.CONFIG.reset(key, item);
		src.method_9226(() -> class_2561.method_43470("[VaultLoot] 已复位 "
				+ VaultTables.displayName(key) + (item == null ? "（整张表）" : "：" + item)), true);
		// The command's result is apply's result when autoApply is on, and 1 otherwise.
		return VaultLootMod.CONFIG.autoApply ? apply(src) : 1;
	}

	/** 改动写盘后的统一收尾：回显实际应用的权重，视 autoApply 决定是否重载。 */
	private static int afterChange(class_2168 src, class_5321<class_52> key, String item) {
		VaultLootConfig cfg = VaultLootMod.CONFIG;
		// The echoed weight is the config override when one exists and otherwise the table's
		// current weight. With autoApply off, this recorded value may not be live yet.
		int w = cfg.overrideOr(key, item, currentWeight(src, key, item));
		src.method_9226(() -> class_2561.method_43470("[VaultLoot] "
				+ VaultTables.displayName(key) + " :: " + item + " -> 权重 " + w
				+ (cfg.autoApply ? "" : "（已记录，执行 /vaultloot apply 生效）")), true);
		return cfg.autoApply ? apply(src) : 1;
	}

	/** 重载数据包以应用战利品表变更。 */
	private static int apply(class_2168 src) {
		// Returns 1 as soon as the reload has started, so a failure shows only in the later
		// message and never in the command's result.
		MinecraftServer server = src.method_9211();
		src.method_9226(() -> class_2561.method_43470("[VaultLoot] 正在重载数据以应用战利品变更..."), true);
		// 重载完成后回到服务器线程，回报成功或失败原因
		server.method_29439(server.method_3836().method_29210())
				.whenComplete((res, ex) -> server.execute(() -> {
					if (ex != null) {
						src.method_9213(class_2561.method_43470("[VaultLoot] 重载失败：" + ex.getMessage()));
					} else {
						src.method_9226(() -> class_2561.method_43470("[VaultLoot] 已应用新的宝库战利品权重。"), true);
					}
				}));
		return 1;
	}

	/**
	 * Prints one line per pool in the form id=weight, with '*' added when the config holds an
	 * override. For example, a pool whose only entry is minecraft:emerald with weight 5 and an
	 * override gives "pool#0: minecraft:emerald=5*". The weights come from the loaded table, so
	 * before apply they can differ from the recorded override.
	 */
	private static int list(class_2168 src, String t) {
		class_5321<class_52> key = resolveTable(src, t);
		if (key == null) return 0;
		try {
			class_52 tbl = src.method_9211()
					.method_58576()
					.method_58295(key);
			VaultLootConfig cfg = VaultLootMod.CONFIG;
			src.method_9226(() -> class_2561.method_43470("[VaultLoot] "
					+ VaultTables.displayName(key) + " (" + key.method_29177() + ")"), false);
			int poolIdx = 0;
			for (class_55 pool : tbl.field_943) {
				StringBuilder sb = new StringBuilder("pool#" + poolIdx + ": ");
				boolean first = true;
				for (class_79 e : pool.field_953) {
					String id; int weight;
					if (e instanceof class_77 le) {
						id = class_7923.field_41178
								.method_10221(le.field_987.comp_349()).toString();
						weight = le.field_995;
					} else if (e instanceof class_73 em) {
						id = VaultTables.EMPTY_ID.toString();
						weight = em.field_995;
					} else if (e instanceof class_83 re) {
						// Reference entries with no resolvable id are skipped, as are entry kinds
						// other than the three handled here.
						id = VaultTables.refIdOf(re); if (id == null) continue;
						weight = re.field_995;
					} else continue;
					boolean over = cfg.overrideFor(key, id) != null;
					if (!first) sb.append(", ");
					sb.append(id).append('=').append(weight);
					if (over) sb.append('*');
					first = false;
				}
				// Copied to a local so the lambda captures a fixed string rather than the builder.
				String line = sb.toString();
				src.method_9226(() -> class_2561.method_43470(line), false);
				poolIdx++;
			}
			src.method_9226(() -> class_2561.method_43470("(标 * 为已被本模组覆盖的权重)"), false);
			return 1;
		} catch (Throwable ex) {
			src.method_9213(class_2561.method_43470("[VaultLoot] 读取表失败：" + ex.getMessage()));
			return 0;
		}
	}

	private static int info(class_2168 src) {
		VaultLootConfig cfg = VaultLootMod.CONFIG;
		int total = 0, used = 0;
		for (String n : VaultTables.allNames()) {
			class_5321<class_52> k = VaultTables.byName(n);
			// Counts override entries per table, keyed by the identifier string. For example, 2
			// overrides in one table and none in the others give total 2 and used 1.
			int c = cfg.tables.getOrDefault(k.method_29177().toString(), Map.of()).size();
			if (c > 0) { total += c; used++; }
		}
		// Copies to effectively final locals, which the message lambdas require.
		int fTotal = total, fUsed = used;
		src.method_9226(() -> class_2561.method_43470("[VaultLoot] 配置文件: " + cfg.getPath()), false);
		src.method_9226(() -> class_2561.method_43470("autoApply=" + cfg.autoApply), false);
		src.method_9226(() -> class_2561.method_43470("覆盖条目数: " + fTotal + "（涉及 " + fUsed + " 张子表）"), false);
		return 1;
	}

	/** 查该表里某条目当前的原始权重，查不到或读取失败时为 0。 */
	private static int currentWeight(class_2168 src, class_5321<class_52> key, String itemId) {
		try {
			class_52 tbl = src.method_9211()
					.method_58576()
					.method_58295(key);
			for (class_55 pool : tbl.field_943) {
				for (class_79 e : pool.field_953) {
					if (e instanceof class_77 le
							&& class_7923.field_41178.method_10221(le.field_987.comp_349())
									.toString().equals(itemId)) return le.field_995;
					if (e instanceof class_73 em
							&& VaultTables.EMPTY_ID.toString().equals(itemId)) return em.field_995;
					if (e instanceof class_83 re) {
						String refId = VaultTables.refIdOf(re);
						if (refId != null && refId.equals(itemId)) return re.field_995;
					}
				}
			}
		} catch (Throwable ignored) {}
		return 0;
	}
}
