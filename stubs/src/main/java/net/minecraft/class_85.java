// Stand-in for Minecraft's LeafEntry, a weighted loot pool entry.
package net.minecraft;

import java.util.List;

public abstract class class_85 extends class_79 {
    public int field_995;
    public final int field_994;
    public final List<Object> field_996;

    protected class_85(int weight, int quality, List<Object> conditions, List<Object> functions) {
        super(conditions);
        this.field_995 = weight;
        this.field_994 = quality;
        this.field_996 = functions;
    }
}
