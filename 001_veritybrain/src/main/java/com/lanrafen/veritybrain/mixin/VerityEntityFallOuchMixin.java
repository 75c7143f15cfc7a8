/*
 * Intercepts the network send inside VerityEntity's fall-damage lambda. A PlayTtsPayload whose
 * text reads as "Ouch" is dropped while the brain is enabled and ConversationBusy.isSpeechBusy is
 * true. Every other message is sent unchanged.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.idle.ConversationBusy;

import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.network.PlayTtsPayload;

@Mixin(value = VerityEntity.class, remap = false)
public class VerityEntityFallOuchMixin {

    /**
     * require = 0 lets the mixin load even if the target call is not found; in that case nothing
     * is redirected.
     */
    @Redirect(
            method = "lambda$causeFallDamage$2",
            at = @At(value = "INVOKE", target = "Lnet/minecraftforge/network/simple/SimpleChannel;send(Lnet/minecraftforge/network/PacketDistributor$PacketTarget;Ljava/lang/Object;)V", remap = false),
            remap = false,
            require = 0
    )
    private void verityBrain$skipOuchWhileSpeaking(final SimpleChannel channel,
                                                   final PacketDistributor.PacketTarget target,
                                                   final Object message) {
        if (Boolean.TRUE.equals(BrainConfig.ENABLED.get())
                && message instanceof PlayTtsPayload payload
                && isOuch(payload.text())
                && ConversationBusy.isSpeechBusy()) {
            return;
        }
        channel.send(target, message);
    }

    /**
     * Trims, strips a trailing run of !, ? or ., trims again, then compares ignoring case.
     * "ouch!!" and " Ouch?. " match, while "Ouch, that hurt" does not.
     */
    private static boolean isOuch(final String text) {
        if (text == null) {
            return false;
        }
        String core = text.trim().replaceAll("[!?.]+$", "").trim();
        return core.equalsIgnoreCase("Ouch");
    }
}
