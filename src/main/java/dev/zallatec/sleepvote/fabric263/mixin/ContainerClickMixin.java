/*
 * Hooks the server-side handler for container click packets so each inventory click is reported as
 * the sending player's activity through SleepVoteFabric.onPlayerActivity.
 */
package dev.zallatec.sleepvote.fabric263.mixin;

import dev.zallatec.sleepvote.fabric263.SleepVoteFabric;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
abstract class ContainerClickMixin {

    @Inject(method = "handleContainerClick", at = @At("HEAD"))
    private void sleepvote$containerClick(ServerboundContainerClickPacket packet, CallbackInfo ci) {
        // Casting through Object reaches the listener's player field; running at HEAD means the
        // report comes before the click is processed.
        SleepVoteFabric.onPlayerActivity(((ServerGamePacketListenerImpl) (Object) this).player);
    }
}
