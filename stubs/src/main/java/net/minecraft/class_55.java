// Stand-in for Minecraft's LootPool.
package net.minecraft;

import java.util.List;

public class class_55 {
    /**
     * Minecraft's rolls are number providers; here only a min-max range.
     */
    public record Rolls(float min, float max) {
    }

    public final List<class_79> field_953;
    public final List<Object> field_954;
    public final List<Object> field_956;
    public final Rolls field_957;
    public final Rolls field_958;

    public class_55(List<class_79> entries, List<Object> conditions, List<Object> functions, Rolls rolls, Rolls bonusRolls) {
        this.field_953 = entries;
        this.field_954 = conditions;
        this.field_956 = functions;
        this.field_957 = rolls;
        this.field_958 = bonusRolls;
    }
}
