/*
 * Keeps static state shared between screens: the file and bitmap that the share screen displays
 * and sends, plus one interstitial ad slot. Callers set shareFile and effect_bitmap before opening
 * ShareImageActivity. fullScreenAd must run before showInterstitial has anything to show.
 */
package com.de.colorize.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Network check, ads, and the picture handed from the editor or the album to the share screen.
 */
public class Utility {
    public static File shareFile;
    public static Bitmap effect_bitmap;
    public static Bitmap share_;

    private static InterstitialAd interstitialAd;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, NetworkInfo is null and the result is false.
        return info != null && info.isConnected();
    }

    public static void bannerAds(Context context, RelativeLayout layout) {
        AdView adView = new AdView(context);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void fullScreenAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitial() {
        // Does nothing until the ad last requested by fullScreenAd has finished loading; a later
        // fullScreenAd call replaces the slot.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
