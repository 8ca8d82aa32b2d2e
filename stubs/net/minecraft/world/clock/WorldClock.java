package net.minecraft.world.clock;

/** Stand-in for a Minecraft 26.3 world clock: its time, in ticks since the world began. */
public final class WorldClock {
    public long time;
}
