package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** Stand-in for Minecraft's sound events (26.3 names, and 1.20.1 runtime names): the two the mod plays. */
public final class SoundEvents {
    public static final Holder<SoundEvent> NOTE_BLOCK_CHIME = new Holder<>(new SoundEvent("block.note_block.chime"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = new Holder<>(new SoundEvent("block.note_block.bell"));
    public static final Holder<SoundEvent> f_12211_ = NOTE_BLOCK_CHIME, f_12210_ = NOTE_BLOCK_BELL;
}
