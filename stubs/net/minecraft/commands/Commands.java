package net.minecraft.commands;

/** Stand-in for Minecraft's command dispatcher: a mixin target only. */
public class Commands {}
