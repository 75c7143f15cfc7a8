/*
 * Attaches a stored capture to the next outgoing chat message. It lets chat pass when the feature
 * is off or nothing is stored, cancels empty messages, and checks that the key needed for the
 * chosen path exists before reading the capture. It then sends a pending packet to the server. On
 * the BrainCompat multimodal path it next ships the image itself; otherwise it analyzes the image
 * locally on a background thread and returns the text as a result packet.
 */
package com.lanrafen.verityvision.client;

import com.lanrafen.verityvision.VerityVisionMod;
import com.lanrafen.verityvision.compat.BrainCompat;
import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.network.VisionImagePacket;
import com.lanrafen.verityvision.network.VisionNetwork;
import com.lanrafen.verityvision.network.VisionPendingPacket;
import com.lanrafen.verityvision.network.VisionResultPacket;
import com.lanrafen.verityvision.vision.GeminiVisionService;
import com.lanrafen.verityvision.vision.ScreenshotCapture;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VerityVisionMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VisionChatInterceptor {
    private VisionChatInterceptor() {}

    @SubscribeEvent
    public static void onClientChat(ClientChatEvent event) {
        if (!Boolean.TRUE.equals(VisionConfig.ENABLED.get())) {
            return;
        }
        // With no stored capture the message is left alone, so ordinary chat is unaffected.
        if (!CaptureStore.hasCapture()) {
            return;
        }

        var mc = Minecraft.m_91087_();
        String message = event.getMessage() == null ? "" : event.getMessage().trim();
        if (message.isEmpty()) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(Component.m_237113_("Type a message to send with your capture."), true);
            }
            // Cancelling keeps the empty line from being sent, and the capture stays stored for
            // the next attempt.
            event.setCanceled(true);
            return;
        }

        boolean brainMultimodal = BrainCompat.isMultimodalVisionEnabled();
        String visionKey = VisionConfig.API_KEY.get();
        boolean hasVisionKey = visionKey != null && !visionKey.isBlank();
        boolean hasBrainKey = BrainCompat.hasBrainApiKey();

        // When a key check fails, the event is not cancelled and the capture is not read, so the
        // message goes out as plain chat.
        if (brainMultimodal) {
            if (!hasBrainKey) {
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(
                            Component.m_237113_("Smiley's Better Brain needs a Gemini API key for vision+chat."), true);
                }
                return;
            }
        } else if (!hasVisionKey) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5661_(
                        Component.m_237113_("Smiley's Better Vision needs a Gemini API key (or Better Brain)."), true);
            }
            return;
        }

        byte[] jpeg = CaptureStore.take();
        if (jpeg == null || jpeg.length == 0) {
            return;
        }

        boolean ephemeral = Boolean.TRUE.equals(VisionConfig.EPHEMERAL.get());
        // The pending packet is sent before any image or result packet for this message, and it
        // carries the ephemeral flag from client config.
        VisionNetwork.sendToServer(new VisionPendingPacket(message, ephemeral));

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_5661_(Component.m_237113_("Sending capture to Verity..."), true);
        }

        // Multimodal path: the JPEG, scaled down if it would not fit one packet, goes to the server
        // with the message, and no local analysis runs.
        if (brainMultimodal) {
            try {
                VisionNetwork.sendToServer(new VisionImagePacket(message, ScreenshotCapture.fitForPacket(jpeg)));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }

        // Local analysis runs off the client thread on the common pool; checked exceptions are
        // wrapped so the future completes exceptionally.
        CompletableFuture.supplyAsync(() -> {
            try {
                return GeminiVisionService.analyze(jpeg, message);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).whenComplete((visionText, throwable) -> mc.execute(() -> {
            if (throwable != null) {
                // supplyAsync wraps failures in a CompletionException, so the inner cause gives
                // the readable message.
                var cause = throwable.getCause() != null ? throwable.getCause() : throwable;
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(
                            Component.m_237113_("Verity Vision failed: " + cause.getMessage()), true);
                }
                cause.printStackTrace();
                // A result packet with empty text is still sent on failure, so on this path every
                // pending packet is followed by a result packet.
                VisionNetwork.sendToServer(new VisionResultPacket(message, ""));
                return;
            }
            VisionNetwork.sendToServer(new VisionResultPacket(message, visionText));
        }));
    }
}
