/*
 * Counts every container click packet as player activity by hooking the server's packet handler.
 */
package dev.zallatec.sleepvote.mixin;

import dev.zallatec.sleepvote.SleepManager;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class ContainerClickMixin {
	/**
	 * Runs at HEAD, before the original handler body.
	 */
	@Inject(method = "handleContainerClick", at = @At("HEAD"))
	private void sleepvote$containerClick(ServerboundContainerClickPacket packet, CallbackInfo ci) {
		// Reads the listener's f_9743_ field as the player; a null value is skipped rather than
		// passed to SleepManager.
		ServerPlayer player = ((ServerGamePacketListenerImpl)(Object)this).f_9743_;
		if (player != null) SleepManager.inventoryClick(player);
	}
}
