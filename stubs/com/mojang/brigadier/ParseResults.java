package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

/** Stand-in for Brigadier's parsed command: its context, which holds the command's source. */
public class ParseResults<S> {
    private final CommandContextBuilder<S> context;

    public ParseResults(S source) { this.context = new CommandContextBuilder<>(source); }

    public CommandContextBuilder<S> getContext() { return context; }
}
