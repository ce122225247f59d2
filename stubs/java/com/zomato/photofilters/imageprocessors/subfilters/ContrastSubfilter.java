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
        int[] table = ChannelTables.table(v -> (v - 128) * contrast + 128);
        return ChannelTables.apply(image, table, table, table);
    }
}
