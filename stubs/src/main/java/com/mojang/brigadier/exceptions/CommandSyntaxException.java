// Stand-in for Brigadier's syntax exception: not the real library, only what the mod calls.
package com.mojang.brigadier.exceptions;

/** A command error; when the input is known the message ends with where in the input it happened. */
public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private static final int CONTEXT_AMOUNT = 10;

    private final CommandExceptionType type;
    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, String message) {
        this(type, message, null, -1);
    }

    public CommandSyntaxException(CommandExceptionType type, String message, String input, int cursor) {
        super(message, null, false, false);
        this.type = type;
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message : message + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters of input before the error, followed by {@code <--[HERE]}; null without input. */
    public String getContext() {
        if (input == null || cursor < 0) {
            return null;
        }
        int at = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (at > CONTEXT_AMOUNT) {
            builder.append("...");
        }
        builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        builder.append("<--[HERE]");
        return builder.toString();
    }

    public CommandExceptionType getType() {
        return type;
    }

    public int getCursor() {
        return cursor;
    }
}
