// Stand-in for Brigadier's CommandDispatcher: runs a line of space-separated words through the command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Splits on spaces only, with no quoting, redirects or forks.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(input, source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    @SuppressWarnings("unchecked")
    public List<String> complete(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        List<String> completions = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = walk(input.substring(0, start), source, arguments);
            if (node == null) {
                return completions;
            }
            CommandContext<S> context = new CommandContext<>(source, input, arguments);
            String typed = input.substring(start);
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                if (child instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))) {
                        completions.add(literal.getLiteral());
                    }
                } else if (child instanceof RequiredArgumentBuilder<?, ?> argument && argument.getSuggestionsProvider() != null) {
                    SuggestionProvider<S> provider = (SuggestionProvider<S>) argument.getSuggestionsProvider();
                    completions.addAll(provider.getSuggestions(context, new SuggestionsBuilder(typed)).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
        }
        return completions;
    }

    private ArgumentBuilder<S, ?> walk(String words, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        for (String word : words.isBlank() ? new String[0] : words.strip().split(" +")) {
            ArgumentBuilder<S, ?> parent = node;
            node = null;
            for (ArgumentBuilder<S, ?> child : parent.getArguments()) {
                if (!child.getRequirement().test(source)) {
                    continue;
                }
                // An argument child takes any word once its requirement passes, and a parse error
                // throws at once; Brigadier prefers a matching literal and reports errors only
                // after trying the other children.
                if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                } else if (!((LiteralArgumentBuilder<?>) child).getLiteral().equals(word)) {
                    continue;
                }
                node = child;
                break;
            }
            if (node == null) {
                return null;
            }
        }
        return node;
    }
}
