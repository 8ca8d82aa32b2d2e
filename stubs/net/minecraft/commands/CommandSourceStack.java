package net.minecraft.commands;

import net.minecraft.world.entity.Entity;

/** Stand-in for Minecraft's command source: the entity that runs the command, or null (console). */
public class CommandSourceStack {
    private final Entity entity;

    public CommandSourceStack(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
    public Entity m_81373_() { return getEntity(); }
}
