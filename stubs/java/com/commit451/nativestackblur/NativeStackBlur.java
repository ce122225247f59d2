/*
 * Stand-in for com.commit451.nativestackblur (not served by any registry reachable here, and a
 * JNI library that no JVM loads): blurs a copy of the picture with a box of the given radius,
 * across then down, edges repeated. Radius 0 leaves the copy as it is.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] across = new int[pixels.length];
            for (int y = 0; y < height; y++) {
                blurLine(pixels, across, y * width, 1, width, radius);
            }
            for (int x = 0; x < width; x++) {
                blurLine(across, pixels, x, width, height, radius);
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each of the line's count pixels (start, start + step, ...) over the 2 * radius + 1
     * pixels around it, all four channels, keeping a running sum as the window slides.
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int count, int radius) {
        // Every pixel in the window weighs the same here, whereas the library's stack blur weighs
        // pixels more the nearer they are to the centre, so the same radius gives a different
        // result.
        int window = 2 * radius + 1;
        long[] sum = new long[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, in[start + step * Math.max(0, Math.min(count - 1, i))], 1);
        }
        for (int i = 0; i < count; i++) {
            out[start + step * i] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                    | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
            add(sum, in[start + step * Math.min(count - 1, i + radius + 1)], 1);
            add(sum, in[start + step * Math.max(0, i - radius)], -1);
        }
    }

    private static void add(long[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xFF);
        sum[2] += sign * ((pixel >> 8) & 0xFF);
        sum[3] += sign * (pixel & 0xFF);
    }
}
