/*
 * Stand-in for the ad SDK (an ad service is not rebuilt here): a request for one ad. It goes to
 * no network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
