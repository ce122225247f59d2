/*
 * Stand-in for the ad SDK (an ad service is not rebuilt here): a banner that, once loaded, shows
 * as a plain gray 320x50dp strip with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignores the request; the SDK's AdView fetches an ad asynchronously instead.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(0xFF000000);
        setBackgroundColor(0xFFBDBDBD);
        float density = getResources().getDisplayMetrics().density;
        setMinWidth((int) (320 * density));
        setMinHeight((int) (50 * density));
    }
}
