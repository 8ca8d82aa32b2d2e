package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Fabric API's callback: a player attacks an entity. */
public interface AttackEntityCallback {
    /**
     * Ignores results, always PASS; Fabric API returns the first non-PASS.
     */
    Event<AttackEntityCallback> EVENT = new Event<>(ls -> (player, level, hand, target, hit) -> {
        ls.forEach(l -> l.interact(player, level, hand, target, hit));
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, ServerLevel level, Object hand, Object target, Object hit);
}
