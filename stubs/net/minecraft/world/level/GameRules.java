package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 1.20.1's game rules, by runtime names: the same rules as the 26.3 stand-in. */
public class GameRules extends net.minecraft.world.level.gamerules.GameRules {
    public static final Key<Integer> f_151486_ = PLAYERS_SLEEPING_PERCENTAGE;

    public interface IntegerValue { void m_151489_(int value, MinecraftServer server); }

    public IntegerValue m_46170_(Key<Integer> rule) { return (value, server) -> set(rule, value, server); }
    public int m_46215_(Key<Integer> rule) { return get(rule); }
}
