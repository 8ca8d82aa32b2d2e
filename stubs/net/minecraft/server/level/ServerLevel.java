package net.minecraft.server.level;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.clock.ClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.level.GameRules;

/**
 * Stand-in for Minecraft's server level, 26.3 and 1.20.1 names over one state: the game time, the
 * time of day (its clock) and the game rules.
 */
public class ServerLevel {
    private final WorldClock clock = new WorldClock();
    private final GameRules gameRules = new GameRules();
    private long gameTime;

    /** One server tick: the game time advances, and the time of day while advance_time holds. */
    public void tick() {
        gameTime++;
        if (gameRules.get(GameRules.ADVANCE_TIME)) clock.time++;
    }

    public long getGameTime() { return gameTime; }
    public boolean isClientSide() { return false; }
    public net.minecraft.world.level.gamerules.GameRules getGameRules() { return gameRules; }
    public long getOverworldClockTime() { return clock.time; }
    public ClockManager clockManager() { return new ClockManager(); }
    public RegistryAccess registryAccess() { return key -> Optional.of(clock).filter(c -> key.equals(WorldClocks.OVERWORLD)); }

    public long m_46467_() { return getGameTime(); }
    public GameRules m_46469_() { return gameRules; }
    public long m_46468_() { return getOverworldClockTime(); }
    public void m_8615_(long time) { clock.moveTo(time); }
}
