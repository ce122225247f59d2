/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * moves each channel up by depth times that channel's weight.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubfilter implements SubFilter {
    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubfilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    private int[] table(float weight) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = ChannelTables.clamp(v + depth * weight);
        }
        return table;
    }

    @Override
    public Bitmap process(Bitmap image) {
        return ChannelTables.apply(image, table(red), table(green), table(blue));
    }
}
