// Stand-in for Minecraft's loot context type.
package net.minecraft;

public record class_176(String id) {
}
