// Stand-in for Brigadier's CommandDispatcher: holds the command tree and runs a command line against it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Splits the input on spaces and walks the tree from the root; children the source may not use are skipped. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        StringBuilder read = new StringBuilder();
        // Splits on runs of spaces and takes the first matching child, unlike Brigadier, which
        // keeps quoted strings whole.
        for (String token : input.trim().split(" +")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (child.canUse(source) && child.parse(token, arguments)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == root ? "Unknown command: " : "Unknown argument: ") + token);
            }
            node = next;
            read.append(read.length() == 0 ? "" : " ").append(token);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + read);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
