/*
 * Two app-wide checks. One is a static enabled flag that AppContextProvider.onCreate sets to true.
 * The other is isUnlocked, which asks the package manager on every call whether the package named
 * by paid_package is installed; the result is never cached.
 */
package in.ralmerio.mohit.hindistories.util;

import android.content.Context;
import android.content.pm.PackageManager;

import in.ralmerio.mohit.coi.english.R;

public class AppState {
    private static boolean enabled;

    /**
     * Whether the upgrade sheet may still be offered. The app enables it when it starts.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        AppState.enabled = enabled;
    }

    /**
     * The purchase check: true only when the paid edition of the app is installed.
     */
    public static boolean isUnlocked() {
        Context context = AppContextProvider.getContext();
        try {
            // The returned info is not used; only whether getPackageInfo throws
            // NameNotFoundException decides the result.
            context.getPackageManager().getPackageInfo(context.getString(R.string.paid_package), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
