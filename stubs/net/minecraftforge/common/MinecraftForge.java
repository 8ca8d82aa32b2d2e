package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;

/** Stand-in for Forge's main class: its game event bus. */
public final class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();
}
