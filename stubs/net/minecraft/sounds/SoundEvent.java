package net.minecraft.sounds;

/** Stand-in for Minecraft's sound event: its name. */
public record SoundEvent(String name) {}
