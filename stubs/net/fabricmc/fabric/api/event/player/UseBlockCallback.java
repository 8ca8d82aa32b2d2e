package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Fabric API's callback: a player uses a block. */
public interface UseBlockCallback {
    /**
     * Ignores results, always PASS; Fabric API returns first non-PASS.
     */
    Event<UseBlockCallback> EVENT = new Event<>(ls -> (player, level, hand, hit) -> {
        ls.forEach(l -> l.interact(player, level, hand, hit));
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, ServerLevel level, Object hand, Object hit);
}
