/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * maps each colour channel of every pixel through a 256-entry table, alpha kept, in place.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import java.util.function.DoubleUnaryOperator;

final class ChannelTables {
    private ChannelTables() {
    }

    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * The table of value v to f(v), clamped to 0..255.
     */
    static int[] table(DoubleUnaryOperator f) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = clamp((float) f.applyAsDouble(v));
        }
        return table;
    }

    static Bitmap apply(Bitmap image, int[] red, int[] green, int[] blue) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | red[(p >> 16) & 0xFF] << 16 | green[(p >> 8) & 0xFF] << 8 | blue[p & 0xFF];
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }
}
