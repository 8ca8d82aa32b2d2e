package net.minecraft.world;

/** Stand-in for Minecraft's interaction result: PASS lets the action go on. */
public enum InteractionResult { PASS }
