// Stand-in for the ad network's rewarded video (no ad server here): a load is ready at once, and a
// shown video, having nothing to play, completes at once.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Ready at once with no onAdLoaded callback, unlike the library's asynchronous load.
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoCompleted();
        }
    }
}
