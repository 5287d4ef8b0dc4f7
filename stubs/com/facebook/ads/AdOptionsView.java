// Stand-in for the ad network's ad options label (no ad server here): shows "Ad options".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    /**
     * Ignores the ad and its layout.
     */
    public AdOptionsView(Context context, NativeAd ad, NativeAdLayout adLayout) {
        super(context);
        setText("Ad options");
        setTextSize(10);
    }
}
