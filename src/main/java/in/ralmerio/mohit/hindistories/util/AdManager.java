/*
 * The app's single ad manager, created by start from AppContextProvider.onCreate; getInstance
 * returns null until then. It owns a NativeAdSource, which keeps one native ad loading or loaded
 * and hands it to one caller at a time. It also owns a rewarded video that starts loading at once
 * and reloads after each completed view. rewardEarned is set by the completion callback and never
 * reset here.
 */
package in.ralmerio.mohit.hindistories.util;

import android.content.Context;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import in.ralmerio.mohit.hindistories.listeners.AdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's ads: one native ad kept ready for the story screen, and one rewarded video. Started
 * with the app, so ads load before a story asks for one.
 */
public class AdManager implements RewardedVideoAdListener {
    /**
     * Placement ids handed to the native and rewarded ad objects.
     */
    private static final String NATIVE_PLACEMENT = "story_native";
    private static final String REWARDED_PLACEMENT = "dictionary_reward";

    private static AdManager instance;

    private final NativeAdSource nativeAd;
    private final RewardedVideoAd rewardedVideo;
    private boolean rewardEarned;

    private AdManager(Context context) {
        nativeAd = new NativeAdSource(context);
        rewardedVideo = new RewardedVideoAd(context, REWARDED_PLACEMENT);
        rewardedVideo.setAdListener(this);
        // Loading starts at construction so a video may be ready by the time hasRewardedVideo is
        // first asked.
        rewardedVideo.loadAd();
    }

    static void start(Context context) {
        // Package-private, so only code in the util package can create the instance.
        instance = new AdManager(context);
    }

    public static AdManager getInstance() {
        return instance;
    }

    public NativeAdSource getNativeAd() {
        return nativeAd;
    }

    public boolean hasRewardedVideo() {
        return rewardedVideo.isAdLoaded();
    }

    public void showRewardedVideo() {
        rewardedVideo.show();
    }

    /**
     * True once a rewarded video was watched to the end; lasts until the app closes.
     */
    public boolean isRewardEarned() {
        return rewardEarned;
    }

    @Override
    public void onRewardedVideoCompleted() {
        rewardEarned = true;
        // Reloading right after completion lets another video be offered; rewardEarned stays true.
        rewardedVideo.loadAd();
    }

    /**
     * Keeps one native ad loaded. Listeners are held weakly and dropped once collected.
     */
    public static class NativeAdSource implements NativeAdListener {
        private final Context context;
        /**
         * Held weakly, so a registered listener can be collected without removing itself; cleared
         * references are dropped during the next tellListeners.
         */
        private final List<WeakReference<AdListener>> listeners = new ArrayList<>();
        private NativeAd loadedAd;
        /**
         * True from load until onAdLoaded or onError; getAd checks it so a second load never
         * starts while one is in flight.
         */
        private boolean loading;

        NativeAdSource(Context context) {
            this.context = context;
            load();
        }

        private void load() {
            loading = true;
            NativeAd ad = new NativeAd(context, NATIVE_PLACEMENT);
            ad.setAdListener(this);
            ad.loadAd();
        }

        public void addListener(WeakReference<AdListener> listener) {
            listeners.add(listener);
        }

        /**
         * Hands the loaded ad to one caller and starts loading the next; null while none is loaded.
         */
        public NativeAd getAd() {
            // Example: with an ad loaded and loading false, the call returns the ad, empties the
            // slot and starts a new load. An immediate second call sees null and loading true, so
            // it returns null and starts nothing. After an error, loading is false, so the next
            // call returns null but retries the load.
            NativeAd ad = loadedAd;
            loadedAd = null;
            if (!loading) {
                load();
            }
            return ad;
        }

        @Override
        public void onAdLoaded(NativeAd ad) {
            loading = false;
            // A newly loaded ad replaces any earlier one no caller has claimed yet.
            loadedAd = ad;
            tellListeners(true);
        }

        @Override
        public void onError(NativeAd ad, String message) {
            loading = false;
            tellListeners(false);
        }

        private void tellListeners(boolean loaded) {
            // An explicit iterator lets cleared references be removed during the walk without
            // ConcurrentModificationException. Every live listener hears every result, including
            // loads started by another caller's getAd.
            Iterator<WeakReference<AdListener>> it = listeners.iterator();
            while (it.hasNext()) {
                AdListener listener = it.next().get();
                if (listener == null) {
                    it.remove();
                } else if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailed();
                }
            }
        }
    }
}
