// Stand-in for Minecraft's RenderTarget (blaze3d): a framebuffer whose colour attachment is a real
// pixel array. Rows are kept bottom row first, as the graphics card keeps them, so a reader that
// downloads the pixels must flip them. Binding for read is the one piece of "GL state" it keeps.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private static RenderTarget boundRead;

    public int f_83915_;
    public int f_83916_;
    /** Colour pixels packed as ABGR (RGBA bytes in memory), bottom row first. */
    private final int[] pixels;

    // host
    public RenderTarget(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Bad render target size " + width + "x" + height);
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.pixels = new int[width * height];
    }

    /** bindRead: makes this target's colour the texture that a download reads. */
    public void m_83956_() {
        boundRead = this;
    }

    /** unbindRead */
    public void m_83963_() {
        if (boundRead == this) boundRead = null;
    }

    /** The target bound for read, or null (what NativeImage.downloadTexture reads). */
    public static RenderTarget boundForRead() {
        return boundRead;
    }

    /** The stored pixel at row {@code glRow} counted from the bottom, ABGR. */
    public int storedPixel(int x, int glRow) {
        return pixels[glRow * f_83915_ + x];
    }

    // host: fills the rectangle [x0, x1) x [y0, y1), y counted from the top, with an opaque 0xRRGGBB colour.
    public void fill(int x0, int y0, int x1, int y1, int rgb) {
        int abgr = 0xFF000000 | ((rgb & 0xFF) << 16) | (rgb & 0xFF00) | ((rgb >> 16) & 0xFF);
        for (int y = Math.max(0, y0); y < Math.min(f_83916_, y1); y++) {
            int row = (f_83916_ - 1 - y) * f_83915_;
            for (int x = Math.max(0, x0); x < Math.min(f_83915_, x1); x++) {
                pixels[row + x] = abgr;
            }
        }
    }

    // host: darkens the rectangle (y from the top) by the given factor 0..1, as a translucent overlay does.
    public void darken(int x0, int y0, int x1, int y1, float keep) {
        for (int y = Math.max(0, y0); y < Math.min(f_83916_, y1); y++) {
            int row = (f_83916_ - 1 - y) * f_83915_;
            for (int x = Math.max(0, x0); x < Math.min(f_83915_, x1); x++) {
                int p = pixels[row + x];
                int r = (int) ((p & 0xFF) * keep), g = (int) (((p >> 8) & 0xFF) * keep), b = (int) (((p >> 16) & 0xFF) * keep);
                pixels[row + x] = (p & 0xFF000000) | (b << 16) | (g << 8) | r;
            }
        }
    }
}
