/*
 * Immutable snapshot of the live window's position and size, with one getter per coordinate and
 * dimension.
 */
package com.dorvolin.live.message;

/**
 * Position and size of the live window, as PreferenceUtil saves it; -1 marks a value never saved.
 */
public class PopupConfig {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public PopupConfig(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
