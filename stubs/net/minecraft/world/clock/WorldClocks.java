package net.minecraft.world.clock;

/** Stand-in for Minecraft 26.3's world clock keys. */
public final class WorldClocks {
    public static final String OVERWORLD = "minecraft:overworld";
}
