package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/** Stand-in for Fabric API's server started and stopped events. */
public final class ServerLifecycleEvents {
    public static final Event<Consumer<MinecraftServer>> SERVER_STARTED = new Event<>(ls -> s -> ls.forEach(l -> l.accept(s)));
    public static final Event<Consumer<MinecraftServer>> SERVER_STOPPED = new Event<>(ls -> s -> ls.forEach(l -> l.accept(s)));
}
