package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's player entity. */
public abstract class Player extends Entity {
    /**
     * Minecraft's player takes a game profile, not a UUID.
     */
    protected Player(UUID uuid, ServerLevel level) { super(uuid, level); }
}
