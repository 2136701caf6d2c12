// Stand-in for Minecraft's PermissionLevel: 0 all, 1 moderators, 2 gamemasters, 3 admins, 4 owners.
package net.minecraft;

public record class_12094(int level) {
    public static final class_12094 field_63198 = new class_12094(2);
}
