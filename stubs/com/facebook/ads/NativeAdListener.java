// Stand-in for the ad network's native ad listener (no ad server here).
package com.facebook.ads;

public interface NativeAdListener {
    void onAdLoaded(NativeAd ad);

    /**
     * Takes a String here; the library passes an AdError.
     */
    void onError(NativeAd ad, String message);
}
