/*
 * Stand-in for com.zomato.photofilters (not served by any registry reachable here, and native):
 * maps every channel through the curve through rgbKnots, then each channel through its own
 * knots; a null knot array leaves its channel as it is. Between knots the curve is a straight line.
 */
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class ToneCurveSubfilter implements SubFilter {
    private final Point[] rgbKnots;
    private final Point[] redKnots;
    private final Point[] greenKnots;
    private final Point[] blueKnots;

    public ToneCurveSubfilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        this.rgbKnots = rgbKnots;
        this.redKnots = redKnots;
        this.greenKnots = greenKnots;
        this.blueKnots = blueKnots;
    }

    private static int[] curve(Point[] knots, int[] before) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = knots == null ? before[v] : at(knots, before[v]);
        }
        return table;
    }

    /**
     * Joins the knots with straight lines, whereas the library fits a smooth spline through them,
     * so values between knots differ from the library's.
     */
    private static int at(Point[] knots, int v) {
        if (v <= knots[0].x) {
            return ChannelTables.clamp(knots[0].y);
        }
        for (int k = 1; k < knots.length; k++) {
            if (v <= knots[k].x) {
                Point a = knots[k - 1];
                Point b = knots[k];
                return ChannelTables.clamp(a.y + (b.y - a.y) * (v - a.x) / (b.x - a.x));
            }
        }
        return ChannelTables.clamp(knots[knots.length - 1].y);
    }

    @Override
    public Bitmap process(Bitmap image) {
        int[] rgb = curve(rgbKnots, ChannelTables.table(v -> v));
        return ChannelTables.apply(image, curve(redKnots, rgb), curve(greenKnots, rgb), curve(blueKnots, rgb));
    }
}
