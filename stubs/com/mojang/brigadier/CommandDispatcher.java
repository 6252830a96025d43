// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs a typed line through it.
package com.mojang.brigadier;

import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Walks the tree word by word, literals first, skipping nodes the source may not use. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        for (String word : input.trim().split(" +")) {
            List<ArgumentBuilder<S, ?>> children = node.children.stream()
                    .sorted(Comparator.comparing(child -> child instanceof RequiredArgumentBuilder)).toList();
            node = null;
            for (ArgumentBuilder<S, ?> child : children) {
                if (child.requirement.test(source) && child.accepts(word, context)) {
                    node = child;
                    break;
                }
            }
            if (node == null) break;
        }
        if (node == null || node.command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }
}
