package net.minecraft.network.protocol.game;

/** Stand-in for Minecraft's container click packet: a mixin parameter only. */
public final class ServerboundContainerClickPacket {}
