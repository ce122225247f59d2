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

    @Override
    public Bitmap process(Bitmap image) {
        return ChannelTables.apply(image, ChannelTables.table(v -> v + depth * red),
                ChannelTables.table(v -> v + depth * green), ChannelTables.table(v -> v + depth * blue));
    }
}
