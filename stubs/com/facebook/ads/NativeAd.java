// Stand-in for the ad network's native ad (no ad server here): a load completes on the main
// thread with a plain ad whose fields are filled. Written for this app from its calls only.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private final List<View> clickableViews = new ArrayList<>();
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Always answers onAdLoaded on the main thread unless destroyed first; the real ad fetches
        // from the network and can fail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onError(NativeAd.this, "The ad was destroyed");
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    /**
     * Fixed text even before any load, when the real ad has none.
     */
    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdBodyText() {
        return "A plain ad for placement " + placementId + ".";
    }

    public String getAdSocialContext() {
        return "Stand-in ad network";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Taps on the clickable views count as ad clicks until the views are unregistered.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
        unregisterView();
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("NativeAd", "click on " + placementId);
                }
            });
            this.clickableViews.add(view);
        }
    }

    public void unregisterView() {
        for (View view : clickableViews) {
            view.setOnClickListener(null);
        }
        clickableViews.clear();
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
    }
}
