// Stand-in for Brigadier's dispatcher: not the real library, only what the mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds the command tree. Commands are words separated by single spaces; at each node a literal
 * child named like the next word wins, otherwise every argument child is tried in order.
 */
public class CommandDispatcher<S> {
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, null);

    /** Adds the built literal under the root; a root literal of the same name is merged into. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns whatever node the root holds under that name after adding. Brigadier instead
        // returns the node just built, even when that node was merged into an existing one.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parsed<S> parsed = parse(root, new StringReader(input), source, new LinkedHashMap<>(), List.of());
        if (parsed.cursor < input.length()) {
            if (parsed.errors.size() == 1) {
                throw parsed.errors.get(0);
            }
            if (parsed.path.isEmpty()) {
                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(at(input, parsed.cursor));
            }
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(at(input, parsed.cursor));
        }
        Command<S> command = parsed.path.isEmpty() ? null : parsed.last().node.getCommand();
        if (command == null) {
            throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(at(input, parsed.cursor));
        }
        return command.run(new CommandContext<>(source, input, parsed.arguments));
    }

    /** Suggestions (sorted, case-insensitive) for the last, possibly partial, word of the input. */
    public List<String> suggest(String input, S source) {
        // Brigadier has no such method. It completes through getCompletionSuggestions on a parse
        // result and returns a future of Suggestions, not a sorted list of strings.
        Parsed<S> parsed = parse(root, new StringReader(input), source, new LinkedHashMap<>(), List.of());
        CommandNode<S> parent = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        int start = 0;
        if (!parsed.path.isEmpty()) {
            Step<S> last = parsed.last();
            if (last.end < input.length()) {
                parent = last.node;
                arguments = last.arguments;
                start = last.end + 1;
            } else if (parsed.path.size() > 1) {
                Step<S> before = parsed.path.get(parsed.path.size() - 2);
                parent = before.node;
                arguments = before.arguments;
                start = last.start;
            }
        }
        if (start > input.length()) {
            return List.of();
        }
        CommandContext<S> context = new CommandContext<>(source, input, arguments);
        TreeSet<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                Suggestions suggestions = child.listSuggestions(context, new SuggestionsBuilder(input, start)).join();
                texts.addAll(suggestions.getList());
            } catch (CommandSyntaxException | RuntimeException ignored) {
                // a failing provider offers nothing
            }
        }
        return new ArrayList<>(texts);
    }

    private static StringReader at(String input, int cursor) {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        return reader;
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                            List<Step<S>> path) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parsed<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : relevantNodes(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            List<Step<S>> childPath = new ArrayList<>(path);
            childPath.add(new Step<>(child, start, reader.getCursor(), childArguments));
            if (reader.canRead(2)) {
                reader.skip();
                // Recurses into the matched child itself. Brigadier descends into a node's
                // redirect target when it has one, which this parse never does.
                potentials.add(parse(child, reader, source, childArguments, childPath));
            } else {
                potentials.add(new Parsed<>(childPath, childArguments, reader.getCursor(), List.of()));
            }
        }
        reader.setCursor(start);
        if (potentials.isEmpty()) {
            return new Parsed<>(path, arguments, path.isEmpty() ? start : path.get(path.size() - 1).end, errors);
        }
        Parsed<S> best = null;
        for (Parsed<S> potential : potentials) {
            if (best == null || potential.rank(reader.getTotalLength()) < best.rank(reader.getTotalLength())) {
                best = potential;
            }
        }
        return best;
    }

    private Collection<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) {
                    return List.of(child);
                }
            } else {
                arguments.add(child);
            }
        }
        return arguments;
    }

    private record Step<S>(CommandNode<S> node, int start, int end, Map<String, Object> arguments) {
    }

    private record Parsed<S>(List<Step<S>> path, Map<String, Object> arguments, int cursor,
                             List<CommandSyntaxException> errors) {
        Step<S> last() {
            return path.get(path.size() - 1);
        }

        /** 0: read everything cleanly, 1: read everything, 2: stopped early without error, 3: stopped with error. */
        int rank(int length) {
            boolean complete = cursor >= length;
            return (complete ? 0 : 2) + (errors.isEmpty() ? 0 : 1);
        }
    }
}
