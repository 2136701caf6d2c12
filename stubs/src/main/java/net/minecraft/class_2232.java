// Stand-in for Minecraft's IdentifierArgumentType.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class class_2232 {
    public static ArgumentType<class_2960> method_9441() {
        return token -> {
            if (!token.matches("([a-z0-9_.-]+:)?[a-z0-9_./-]+")) {
                throw new CommandSyntaxException("Invalid character in identifier: " + token);
            }
            return class_2960.parse(token);
        };
    }

    public static class_2960 method_9443(CommandContext<class_2168> context, String name) {
        return context.getArgument(name, class_2960.class);
    }
}
