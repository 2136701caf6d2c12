// Stand-in for Brigadier's ArgumentType; here an argument is one space-separated word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public interface ArgumentType<T> {
    /**
     * Parses one whole word, where Brigadier reads from a StringReader.
     */
    T parse(String word) throws CommandSyntaxException;

    static <N extends Comparable<N>> ArgumentType<N> number(String kind, Function<String, N> parser, N min) {
        return word -> {
            N value;
            try {
                value = parser.apply(word);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid " + kind + " '" + word + "'");
            }
            if (value.compareTo(min) < 0) {
                throw new CommandSyntaxException(kind + " must not be less than " + min + ", found " + value);
            }
            return value;
        };
    }
}
