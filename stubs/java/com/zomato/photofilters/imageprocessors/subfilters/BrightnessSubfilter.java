/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * adds the brightness to each channel.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubfilter implements SubFilter {
    private final int brightness;

    public BrightnessSubfilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap image) {
        int[] table = ChannelTables.table(v -> v + brightness);
        return ChannelTables.apply(image, table, table, table);
    }
}
