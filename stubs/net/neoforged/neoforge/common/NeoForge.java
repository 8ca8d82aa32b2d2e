package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge's main class: its game event bus is a real one. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
