// Stand-in for YACL's Dimension: a widget's position and size.
package dev.isxander.yacl3.api.utils;

public final class Dimension<T extends Number> {
    private final T x;
    private final T y;
    private final T width;
    private final T height;

    private Dimension(T x, T y, T width, T height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Dimension<Integer> ofInt(int x, int y, int width, int height) {
        return new Dimension<>(x, y, width, height);
    }

    public T x() {
        return x;
    }

    public T y() {
        return y;
    }

    public T width() {
        return width;
    }

    public T height() {
        return height;
    }
}
