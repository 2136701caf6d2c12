// Stand-in for Fabric API's LootTableEvents.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_52;
import net.minecraft.class_5321;

public final class LootTableEvents {
    public static final Event<Replace> REPLACE = new Event<>();

    public interface Replace {
        /**
         * Fabric API types source as LootTableSource and registries as a registry lookup; here
         * both are Object.
         */
        class_52 replaceLootTable(class_5321<class_52> key, class_52 original, Object source, Object registries);
    }
}
