// Stand-in for Brigadier's CommandContextBuilder: the context gathered while parsing (source, arguments, span read, command).
package com.mojang.brigadier.context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.Command;

public class CommandContextBuilder<S> {
    private final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    private S source;
    private Command<S> command;
    private StringRange range;

    public CommandContextBuilder(S source, int start) {
        this.source = source;
        this.range = StringRange.at(start);
    }

    public S getSource() { return source; }

    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) {
        arguments.put(name, argument);
        return this;
    }

    public CommandContextBuilder<S> withCommand(Command<S> command) {
        this.command = command;
        return this;
    }

    /** withNode: widens the span read to take in a parsed node's span. */
    public CommandContextBuilder<S> withNode(StringRange range) {
        // Unlike Brigadier's withNode(node, range), no node is recorded here.
        this.range = StringRange.encompassing(this.range, range);
        return this;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, 0);
        copy.command = command;
        copy.arguments.putAll(arguments);
        copy.range = range;
        return copy;
    }

    public StringRange getRange() { return range; }

    /**
     * Unlike Brigadier's build(input), this passes on no range or nodes.
     */
    public CommandContext<S> build() {
        return new CommandContext<>(source, arguments, command);
    }
}
