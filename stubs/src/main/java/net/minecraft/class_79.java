// Stand-in for Minecraft's LootPoolEntry.
package net.minecraft;

import java.util.List;

public abstract class class_79 {
    public final List<Object> field_988;

    protected class_79(List<Object> conditions) {
        this.field_988 = conditions;
    }
}
