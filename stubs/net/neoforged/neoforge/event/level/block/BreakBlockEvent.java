package net.neoforged.neoforge.event.level.block;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's event: a player breaks a block. */
public class BreakBlockEvent extends Event {
    private final Player player;

    public BreakBlockEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
