package net.minecraft.world.clock;

/** Stand-in for a Minecraft 26.3 world clock: its time, in ticks since the world began. */
public final class WorldClock {
    public long time;

    /** Sets the time; a change of the time of day prints a line. */
    public void moveTo(long to) {
        System.out.println("[world] time of day " + time + " -> " + to);
        time = to;
    }
}
