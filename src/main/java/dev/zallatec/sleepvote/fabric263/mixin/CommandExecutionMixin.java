/*
 * Hooks the server's command dispatch so that each command a player runs is reported as that
 * player's activity through SleepVoteFabric.onPlayerActivity.
 */
package dev.zallatec.sleepvote.fabric263.mixin;

import com.mojang.brigadier.ParseResults;

import dev.zallatec.sleepvote.fabric263.SleepVoteFabric;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Commands.class)
abstract class CommandExecutionMixin {

    @Inject(method = "performCommand", at = @At("HEAD"))
    private void sleepvote$command(ParseResults<CommandSourceStack> result, String command, CallbackInfo ci) {
        // Sources with no entity or a non-player entity, such as the server console, are skipped;
        // the HEAD injection fires before the command executes, so even failing commands count.
        if (result.getContext().getSource().getEntity() instanceof ServerPlayer player)
            SleepVoteFabric.onPlayerActivity(player);
    }
}
