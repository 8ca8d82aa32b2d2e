package net.minecraftforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Forge's block events: a player breaks a block, an entity places one. */
public abstract class BlockEvent {
    public static class BreakEvent extends BlockEvent {
        private final Player player;

        public BreakEvent(Player player) { this.player = player; }

        public Player getPlayer() { return player; }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Entity entity) { this.entity = entity; }

        public Entity getEntity() { return entity; }
    }
}
