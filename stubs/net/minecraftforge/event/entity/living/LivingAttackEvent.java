package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

/** Stand-in for Forge's event: a living entity is attacked. */
public class LivingAttackEvent {
    private final DamageSource source;

    public LivingAttackEvent(DamageSource source) { this.source = source; }

    public DamageSource getSource() { return source; }
}
