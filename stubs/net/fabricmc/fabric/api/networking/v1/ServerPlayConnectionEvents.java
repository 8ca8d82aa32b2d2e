package net.fabricmc.fabric.api.networking.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

/** Stand-in for Fabric API's connection events: a player's connection closes. */
public final class ServerPlayConnectionEvents {
    public static final Event<BiConsumer<ServerGamePacketListenerImpl, MinecraftServer>> DISCONNECT =
            new Event<>(ls -> (handler, server) -> ls.forEach(l -> l.accept(handler, server)));
}
