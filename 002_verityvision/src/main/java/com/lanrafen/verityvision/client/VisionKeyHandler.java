/*
 * Polls the two vision keys once per client tick and turns presses into capture or delete actions.
 * Two static flags hold each key's state from the previous tick, so a held key fires only once.
 * The flags reset to false when the feature is off, f_91074_ is null or f_91080_ is set, so a key
 * still held when play resumes fires on the next active tick. Captures finish asynchronously and
 * land in CaptureStore for the chat interceptor.
 */
package com.lanrafen.verityvision.client;

import com.lanrafen.verityvision.VerityVisionMod;
import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.sound.ModSounds;
import com.lanrafen.verityvision.vision.ScreenshotCapture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VerityVisionMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class VisionKeyHandler {
    private static boolean captureWasDown;
    private static boolean deleteWasDown;

    private VisionKeyHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!Boolean.TRUE.equals(VisionConfig.ENABLED.get())) {
            captureWasDown = false;
            deleteWasDown = false;
            return;
        }

        var mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) {
            captureWasDown = false;
            deleteWasDown = false;
            drainClicks();
            return;
        }

        boolean captureDown = VisionKeyMappings.CAPTURE.m_90857_();
        boolean deleteDown = VisionKeyMappings.DELETE_CAPTURE.m_90857_();

        // Fires only on the up-to-down transition. For example, a key held for five ticks reads
        // true each tick but triggers one capture, because captureWasDown is true from the second
        // tick on.
        if (captureDown && !captureWasDown) {
            capture(mc);
        }
        if (deleteDown && !deleteWasDown) {
            deleteCapture(mc);
        }

        captureWasDown = captureDown;
        deleteWasDown = deleteDown;
        drainClicks();
    }

    /**
     * Each loop calls m_90859_ until it returns false and discards the results, because presses
     * are detected from held state in onClientTick instead.
     */
    private static void drainClicks() {
        while (VisionKeyMappings.CAPTURE.m_90859_()) {
        }
        while (VisionKeyMappings.DELETE_CAPTURE.m_90859_()) {
        }
    }

    private static void capture(Minecraft mc) {
        // A second capture is refused while one is running, not queued.
        if (ScreenshotCapture.isBusy()) {
            mc.f_91074_.m_5661_(Component.m_237113_("Capture already in progress."), true);
            return;
        }

        // The future can complete off the client thread, so its result is handled inside
        // mc.execute. f_91074_ is checked again there because it can be null by the time the
        // capture completes.
        ScreenshotCapture.captureHudlessJpeg(mc).whenComplete((jpeg, throwable) -> mc.execute(() -> {
            if (mc.f_91074_ == null) {
                return;
            }
            if (throwable != null) {
                var cause = throwable.getCause() != null ? throwable.getCause() : throwable;
                mc.f_91074_.m_5661_(Component.m_237113_("Capture failed: " + cause.getMessage()), true);
                cause.printStackTrace();
                return;
            }
            if (jpeg == null || jpeg.length == 0) {
                mc.f_91074_.m_5661_(Component.m_237113_("Capture failed."), true);
                return;
            }
            // Only a non-empty JPEG is stored, and the shutter sound and confirmation follow the
            // store.
            CaptureStore.set(jpeg);
            playShutter(mc);
            mc.f_91074_.m_5661_(Component.m_237113_("Capture saved."), true);
        }));
    }

    private static void playShutter(Minecraft mc) {
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(ModSounds.SHUTTER.get(), 1.0F, 1.0F));
    }

    private static void deleteCapture(Minecraft mc) {
        if (!CaptureStore.hasCapture()) {
            mc.f_91074_.m_5661_(Component.m_237113_("No capture to delete."), true);
            return;
        }
        CaptureStore.clear();
        mc.f_91074_.m_5661_(Component.m_237113_("Capture deleted."), true);
    }
}
