// Stand-in for Brigadier's CommandSyntaxException: a command line that cannot run; the host prints its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's takes an exception type and a message, not a String.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
