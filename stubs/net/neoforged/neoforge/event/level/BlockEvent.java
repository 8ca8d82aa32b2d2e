package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's block events: an entity places a block. */
public abstract class BlockEvent extends Event {
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Entity entity) { this.entity = entity; }

        public Entity getEntity() { return entity; }
    }
}
