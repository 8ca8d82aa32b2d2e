/*
 * Hooks the server's handling of container click packets so inventory clicks count as activity.
 * The injection runs at the head of handleContainerClick, before the packet's normal handling, and
 * passes the listener's player to SleepVoteNeoForge.onInventoryClick.
 */
package dev.zallatec.sleepvote.neoforge263.mixin;

import dev.zallatec.sleepvote.neoforge263.SleepVoteNeoForge;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class ContainerClickMixin {
    @Inject(method = "handleContainerClick", at = @At("HEAD"))
    private void sleepvote$containerClick(
            ServerboundContainerClickPacket packet,
            CallbackInfo ci
    ) {
        // The cast through Object reaches the target class's player field; a null player is
        // skipped.
        if (((ServerGamePacketListenerImpl) (Object) this).player != null) {
            SleepVoteNeoForge.onInventoryClick(((ServerGamePacketListenerImpl) (Object) this).player);
        }
    }
}
