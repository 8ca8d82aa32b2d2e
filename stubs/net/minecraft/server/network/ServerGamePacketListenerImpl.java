package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's connection of one player: each packet sent prints a line. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player, f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = this.f_9743_ = player; }

    public void send(Object packet) { System.out.println("[to " + player.name + "] " + packet); }
    public void m_9829_(Object packet) { send(packet); }
}
