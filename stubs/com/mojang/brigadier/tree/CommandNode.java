// Stand-in for Brigadier's CommandNode: a tree node with children by name, a command and a requirement; used as is for the root.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Command<S> command;
    private final Predicate<S> requirement;

    public CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public void addChild(CommandNode<S> child) {
        // A second child of the same name replaces the first here; Brigadier merges the two.
        children.put(child.getName(), child);
    }

    /** Whether this node matches the token; an argument node stores its parsed value under its name. The root matches nothing. */
    public boolean parse(String token, Map<String, Object> arguments) throws CommandSyntaxException {
        return false;
    }
}
