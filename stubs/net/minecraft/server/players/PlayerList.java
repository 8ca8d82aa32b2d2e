package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Stand-in for Minecraft's player list: the players online; a broadcast prints a line. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }
    public List<ServerPlayer> m_11314_() { return getPlayers(); }

    /**
     * Ignores forPlayer and sends no packet; Minecraft sends each player the message that
     * forPlayer gives.
     */
    public void broadcastSystemMessage(Component message, Function<ServerPlayer, Component> forPlayer, boolean overlay) {
        System.out.println((overlay ? "[action bar] " : "[chat] ") + message);
    }
    public void m_240502_(Component message, Function<ServerPlayer, Component> forPlayer, boolean overlay) {
        broadcastSystemMessage(message, forPlayer, overlay);
    }
}
