// Stand-in for Minecraft's EmptyEntry.
package net.minecraft;

import java.util.List;

public class class_73 extends class_85 {
    public class_73(int weight, int quality, List<Object> conditions, List<Object> functions) {
        super(weight, quality, conditions, functions);
    }
}
