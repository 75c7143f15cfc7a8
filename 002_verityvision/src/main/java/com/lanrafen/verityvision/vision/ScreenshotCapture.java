/*
 * Captures the game view with the GUI hidden and turns it into JPEG bytes. captureHudlessJpeg
 * hides the GUI on the client thread and arms pendingFuture. onRenderTick then waits a set number
 * of frames, reads the main render target, restores the GUI flag and completes the future. Pixels
 * are converted to RGB, shrunk to at most 1920 pixels on the long side and encoded, and
 * fitForPacket can shrink the result further. The static fields describe a single capture, shared
 * by both handlers.
 */
package com.lanrafen.verityvision.vision;

import com.lanrafen.verityvision.VerityVisionMod;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.CompletableFuture;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VerityVisionMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ScreenshotCapture {
    /**
     * Longest side allowed for the first encode; larger frames are scaled down to fit.
     */
    private static final int MAX_DIMENSION = 1920;
    private static final float JPEG_QUALITY = 0.9f;
    /** A serverbound packet holds at most 32767 bytes; the rest is left for the chat message. */
    private static final int MAX_PACKET_JPEG_BYTES = 30_000;

    private static final int FRAMES_TO_WAIT = 2;

    /**
     * Non-null from arming until the render tick takes it; the setup check uses it to allow one
     * capture at a time.
     */
    private static CompletableFuture<byte[]> pendingFuture;
    /**
     * The GUI flag as it was before capture, written back once the capture finishes or fails.
     */
    private static boolean previousHideGui;
    private static int framesRemaining;

    private ScreenshotCapture() {
    }

    public static boolean isBusy() {
        return pendingFuture != null && !pendingFuture.isDone();
    }

    public static CompletableFuture<byte[]> captureHudlessJpeg(Minecraft minecraft) {
        CompletableFuture<byte[]> future = new CompletableFuture<>();
        // Setup runs on the client thread, where render tick events also fire; the future returned
        // here completes later from onRenderTick.
        minecraft.execute(() ->
        {
            if (pendingFuture != null && !pendingFuture.isDone()) {
                future.completeExceptionally(new IllegalStateException("A screenshot capture is already in progress."));
                return;
            }
            previousHideGui = minecraft.f_91066_.f_92062_;
            minecraft.f_91066_.f_92062_ = true;
            framesRemaining = FRAMES_TO_WAIT;
            pendingFuture = future;
        });
        return future;
    }

    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END || pendingFuture == null) {
            return;
        }
        // Let a few frames render with the GUI hidden before reading the framebuffer
        if (framesRemaining-- > 0) {
            // With FRAMES_TO_WAIT at 2, the first two END ticks return here (counter 2 to 1, then
            // 1 to 0), and the third captures.
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        CompletableFuture<byte[]> future = pendingFuture;
        // Cleared before the work, so a failure below cannot leave a capture stuck in progress.
        pendingFuture = null;
        try {
            RenderTarget mainTarget = minecraft.m_91385_();
            int width = mainTarget.f_83915_;
            int height = mainTarget.f_83916_;

            NativeImage nativeImage = new NativeImage(width, height, false);
            mainTarget.m_83956_();
            nativeImage.m_85045_(0, false);
            mainTarget.m_83963_();
            nativeImage.m_85122_();

            BufferedImage image = toBufferedImage(nativeImage);
            nativeImage.close();
            image = scaleDown(image, MAX_DIMENSION);

            byte[] jpeg = toJpeg(image, JPEG_QUALITY);
            future.complete(jpeg);
        } catch (Exception ex) {
            future.completeExceptionally(ex);
        } finally {
            // Runs on success and on failure, so the GUI comes back either way.
            minecraft.f_91066_.f_92062_ = previousHideGui;
        }
    }

    /** Scales a capture down by a quarter at a time until it fits in one serverbound packet. */
    public static byte[] fitForPacket(byte[] jpeg) throws Exception {
        // Bytes already under the limit are returned unchanged, without decoding.
        if (jpeg.length <= MAX_PACKET_JPEG_BYTES) {
            return jpeg;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        while (jpeg.length > MAX_PACKET_JPEG_BYTES) {
            // Each pass cuts the longest side of the current image to three quarters, e.g. 1920 to
            // 1440 to 1080, and re-encodes until the bytes fit.
            image = scaleDown(image, Math.max(image.getWidth(), image.getHeight()) * 3 / 4);
            jpeg = toJpeg(image, JPEG_QUALITY);
        }
        return jpeg;
    }

    private static BufferedImage toBufferedImage(NativeImage nativeImage) {
        int width = nativeImage.m_84982_();
        int height = nativeImage.m_85084_();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are packed as ABGR; convert to RGB
                int abgr = nativeImage.m_84985_(x, y);
                // For 0xFF3366CC, r is 0xCC, g 0x66 and b 0x33, giving 0xCC6633; the top byte is
                // dropped.
                int r = abgr & 0xFF;
                int g = (abgr >> 8) & 0xFF;
                int b = (abgr >> 16) & 0xFF;
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        return image;
    }

    private static BufferedImage scaleDown(BufferedImage source, int maxDimension) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Returns the same object when it already fits, so callers must not assume a copy.
        if (width <= maxDimension && height <= maxDimension) {
            return source;
        }
        // The smaller ratio keeps the aspect: 2560x1440 with a limit of 1920 gives min(0.75, 1.33)
        // = 0.75, so 1920x1080.
        float ratio = Math.min(maxDimension / (float) width, maxDimension / (float) height);
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));

        BufferedImage scaled = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, newWidth, newHeight, null);
        g.dispose();
        return scaled;
    }

    private static byte[] toJpeg(BufferedImage image, float quality) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses the first JPEG writer ImageIO offers; next throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam params = writer.getDefaultWriteParam();
        params.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        params.setCompressionQuality(quality);
        // The stream closes before toByteArray runs, so everything written is flushed; the writer
        // is disposed in every case.
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(image, null, null), params);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }
}
