/*
 * Maps the stored font size setting to one of the platform's small, medium or large text
 * appearance styles.
 */
package in.ralmerio.mohit.hindistories.util;

import android.content.Context;

import in.ralmerio.mohit.hindistories.data.FontSettings;

public class FontUtils {

    /**
     * The text appearance style for the stored font size.
     */
    public static int getTextAppearance(FontSettings settings, Context context) {
        // A size of 0 gives Small and 2 gives Large; 1 and any other value fall back to Medium.
        switch (settings.getFontSize()) {
            case 0:
                return android.R.style.TextAppearance_Small;
            case 2:
                return android.R.style.TextAppearance_Large;
            default:
                return android.R.style.TextAppearance_Medium;
        }
    }
}
