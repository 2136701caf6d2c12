// Stand-in for Minecraft's ServerCommandSource: a sender with a permission level whose messages are printed.
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    public interface Permissions {
        boolean hasPermission(class_12087 permission);
    }

    private final MinecraftServer server;
    private final class_12094 level;

    public class_2168(MinecraftServer server, class_12094 level) {
        this.server = server;
        this.level = level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /**
     * broadcastToOps is ignored and the text is only printed; Minecraft also relays such feedback
     * to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        System.out.println(feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        System.out.println(error.getString());
    }

    public Permissions method_75037() {
        return p -> p instanceof class_12087.class_12089 l && level.level() >= l.level().level();
    }
}
