package net.fabricmc.fabric.api.entity.event.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Fabric API's player join and leave events. */
public final class ServerPlayerEvents {
    public static final Event<Consumer<ServerPlayer>> JOIN = new Event<>(ls -> p -> ls.forEach(l -> l.accept(p)));
    public static final Event<Consumer<ServerPlayer>> LEAVE = new Event<>(ls -> p -> ls.forEach(l -> l.accept(p)));
}
