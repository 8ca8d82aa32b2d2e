package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Forge's event: a player sends a chat message. */
public class ServerChatEvent {
    private final ServerPlayer player;

    public ServerChatEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }
}
