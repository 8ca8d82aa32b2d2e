package com.mojang.brigadier.context;

/** Stand-in for Brigadier's command context: the command's source. */
public class CommandContextBuilder<S> {
    private final S source;

    public CommandContextBuilder(S source) { this.source = source; }

    public S getSource() { return source; }
}
