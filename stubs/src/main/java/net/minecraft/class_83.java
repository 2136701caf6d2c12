// Stand-in for Minecraft's LootTableEntry: a referenced table id (left) or an inline table (right).
package net.minecraft;

import com.mojang.datafixers.util.Either;

import java.util.List;

public class class_83 extends class_85 {
    public final Either<class_5321<class_52>, class_52> field_49429;

    public class_83(Either<class_5321<class_52>, class_52> value, int weight, int quality, List<Object> conditions, List<Object> functions) {
        super(weight, quality, conditions, functions);
        this.field_49429 = value;
    }
}
