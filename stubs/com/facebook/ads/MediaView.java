// Stand-in for the ad network's media view (no ad server here): a grey box where the media goes.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFBDBDBD);
    }
}
