// Stand-in for Minecraft's ItemEntry.
package net.minecraft;

import java.util.List;

public class class_77 extends class_85 {
    public final class_6880<class_1792> field_987;

    public class_77(class_6880<class_1792> item, int weight, int quality, List<Object> conditions, List<Object> functions) {
        super(weight, quality, conditions, functions);
        this.field_987 = item;
    }
}
