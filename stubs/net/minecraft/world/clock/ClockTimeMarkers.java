package net.minecraft.world.clock;

/** Stand-in for Minecraft 26.3's clock time markers: a tick within the 24000-tick day. */
public final class ClockTimeMarkers {
    public static final long WAKE_UP_FROM_SLEEP = 0L;
}
