/*
 * Reads the one-click link and the native-ad switch from app resources through the shared
 * application context, so these values change only with the build's resources.
 */
package in.ralmerio.mohit.hindistories.util;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.model.ContentItem;

/**
 * Settings a remote config would hold, kept as resource values.
 */
public class RemoteConfig {

    public static String getOneClickUrl() {
        return AppContextProvider.getContext().getString(R.string.one_click_url);
    }

    public static boolean shouldShowNativeAd(ContentItem story) {
        return AppContextProvider.getContext().getResources().getBoolean(R.bool.show_native_ad);
    }
}
