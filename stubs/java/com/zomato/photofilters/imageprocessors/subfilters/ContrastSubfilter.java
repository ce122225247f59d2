/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * scales each channel's distance from mid-gray by the contrast.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubfilter implements SubFilter {
    private final float contrast;

    public ContrastSubfilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap image) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = ChannelTables.clamp((v - 128) * contrast + 128);
        }
        return ChannelTables.apply(image, table, table, table);
    }
}
