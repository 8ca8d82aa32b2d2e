package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Fabric API's callback: a player uses the item in hand. */
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = new Event<>(ls -> (player, level, hand) -> {
        ls.forEach(l -> l.interact(player, level, hand));
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, ServerLevel level, Object hand);
}
