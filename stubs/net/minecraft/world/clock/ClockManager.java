package net.minecraft.world.clock;

/** Stand-in for Minecraft 26.3's clock manager: moves a clock forward to a time marker. */
public final class ClockManager {
    public void moveToTimeMarker(WorldClock clock, long marker) {
        clock.moveTo(clock.time + 24000L - Math.floorMod(clock.time - marker, 24000L));
    }
}
