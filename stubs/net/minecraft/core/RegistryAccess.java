package net.minecraft.core;

import java.util.Optional;

import net.minecraft.world.clock.WorldClock;

/** Stand-in for Minecraft's registry access: looks a world clock up by its key. */
public interface RegistryAccess {
    Optional<WorldClock> get(String key);
}
