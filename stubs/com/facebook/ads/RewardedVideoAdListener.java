// Stand-in for the ad network's rewarded video listener (no ad server here).
package com.facebook.ads;

public interface RewardedVideoAdListener {
    /**
     * Only completion here; the library's listener has further callbacks.
     */
    void onRewardedVideoCompleted();
}
