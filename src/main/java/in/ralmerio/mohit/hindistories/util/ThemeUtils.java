/*
 * Helpers that turn density-independent sizes into pixels and read a color from the current theme.
 */
package in.ralmerio.mohit.hindistories.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

    public static int dpToPx(Context context, float dp) {
        // Scales by screen density and rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The color that the context's theme gives the attribute.
     */
    public static int getTextColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}
