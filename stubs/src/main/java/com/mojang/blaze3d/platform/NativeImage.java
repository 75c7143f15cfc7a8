// Stand-in for Minecraft's NativeImage (blaze3d): an RGBA image in a plain int array (each pixel
// packed ABGR, as the native memory reads), filled from the texture bound for read, flippable,
// closable. Reading a closed image fails as reading freed memory would be refused.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;

public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    /** getWidth */
    public int m_84982_() {
        return width;
    }

    /** getHeight */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA: the pixel packed ABGR. */
    public int m_84985_(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
        return pixels()[y * width + x];
    }

    /**
     * downloadTexture: copies the texture bound for read, rows in stored order (bottom first), into
     * this image; with {@code opaque} every alpha becomes 255.
     */
    public void m_85045_(int level, boolean opaque) {
        int[] out = pixels();
        RenderTarget source = RenderTarget.boundForRead();
        if (source == null) throw new IllegalStateException("No texture is bound for read");
        if (level != 0) throw new IllegalArgumentException("Only mip level 0 exists");
        for (int row = 0; row < height; row++) {
            for (int x = 0; x < width; x++) {
                int p = row < source.f_83916_ && x < source.f_83915_ ? source.storedPixel(x, row) : 0;
                out[row * width + x] = opaque ? p | 0xFF000000 : p;
            }
        }
    }

    /** flipY: reverses the row order. */
    public void m_85122_() {
        int[] p = pixels();
        int[] row = new int[width];
        for (int top = 0, bottom = height - 1; top < bottom; top++, bottom--) {
            System.arraycopy(p, top * width, row, 0, width);
            System.arraycopy(p, bottom * width, p, top * width, width);
            System.arraycopy(row, 0, p, bottom * width, width);
        }
    }

    @Override
    public void close() {
        pixels = null;
    }
}
