package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's event: a living entity is about to take damage. */
public class LivingIncomingDamageEvent extends Event {
    private final DamageSource source;

    public LivingIncomingDamageEvent(DamageSource source) { this.source = source; }

    public DamageSource getSource() { return source; }
}
