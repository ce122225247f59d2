/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * one step of a Filter, changing the pixels of the bitmap it is given.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap image);
}
