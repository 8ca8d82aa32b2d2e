package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/** Stand-in for Minecraft's server: one overworld and its player list. */
public class MinecraftServer {
    /**
     * Minecraft keeps a level per dimension; this stub holds only one.
     */
    private final ServerLevel overworld = new ServerLevel();
    private final PlayerList playerList = new PlayerList();

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerLevel m_129783_() { return overworld(); }
    public PlayerList m_6846_() { return getPlayerList(); }
}
