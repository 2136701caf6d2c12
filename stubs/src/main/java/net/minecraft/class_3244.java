// Stand-in for Minecraft's ServerPlayNetworkHandler: one player's connection and what its client declared.
package net.minecraft;

import java.util.Set;

import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final class_3222 player;
    public final MinecraftServer server;
    public final Set<class_2960> channels;
    public final boolean modClient;

    public class_3244(MinecraftServer server, class_3222 player, Set<class_2960> channels, boolean modClient) {
        this.server = server;
        this.player = player;
        this.channels = channels;
        this.modClient = modClient;
        player.field_13987 = this;
    }

    public class_3222 method_32311() {
        return player;
    }

    public void method_52396(class_2561 reason) {
        server.disconnect(this, reason.getString());
    }
}
