package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Fabric API's block break events: after a player broke a block. */
public final class PlayerBlockBreakEvents {
    public interface After { void afterBlockBreak(ServerLevel level, Player player, Object pos, Object state, Object blockEntity); }

    public static final Event<After> AFTER = new Event<>(ls -> (level, player, pos, state, blockEntity) ->
            ls.forEach(l -> l.afterBlockBreak(level, player, pos, state, blockEntity)));
}
