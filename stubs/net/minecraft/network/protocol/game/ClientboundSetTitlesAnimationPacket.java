package net.minecraft.network.protocol.game;

/** Stand-in for Minecraft's title timings packet, in ticks. */
public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {}
