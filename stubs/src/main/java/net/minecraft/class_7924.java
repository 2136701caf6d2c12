// Stand-in for Minecraft's RegistryKeys.
package net.minecraft;

public final class class_7924 {
    public static final class_5321<?> field_50079 =
            new class_5321<>(class_2960.parse("root"), class_2960.parse("loot_table"));
}
