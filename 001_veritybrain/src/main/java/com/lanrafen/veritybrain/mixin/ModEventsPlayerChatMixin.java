/*
 * At the start of ModEvents.onPlayerChat, passes the message text to
 * HerobrineEasterEgg.maybeTrigger. A non-blank result is stored in PendingPromptHints under the
 * player's m_20148_ value. The hook never cancels, so stock chat handling always runs afterwards.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.context.PendingPromptHints;
import com.lanrafen.veritybrain.easter.HerobrineEasterEgg;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsPlayerChatMixin {

    @Inject(method = "onPlayerChat", at = @At("HEAD"), remap = false)
    private static void verityBrain$queueHerobrineHint(final ServerChatEvent event, final CallbackInfo ci) {
        ServerPlayer player = event.getPlayer();
        // Only players whose m_9236_ is a ServerLevel are handled, because maybeTrigger receives
        // that level.
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        String suffix = HerobrineEasterEgg.maybeTrigger(player, level, event.getMessage().getString());
        if (!suffix.isBlank()) {
            PendingPromptHints.put(player.m_20148_(), suffix);
        }
    }
}
