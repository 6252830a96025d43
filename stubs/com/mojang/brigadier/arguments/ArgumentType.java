// Stand-in for Brigadier's ArgumentType: parses one word of a command.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** The word's value, or null when the word is not of this type; throws when it is out of bounds. */
    T parse(String word) throws CommandSyntaxException;
}
