/*
 * Supplies Html with drawables for img tags by looking each src up as a drawable resource name in
 * the app's own package.
 */
package in.ralmerio.mohit.hindistories.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Resolves an img tag's src to the app drawable of that name.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    @Override
    public Drawable getDrawable(String source) {
        Context context = AppContextProvider.getContext();
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        // getIdentifier answers 0 when no drawable has that name, so an unknown src yields null.
        if (id == 0) {
            return null;
        }
        Drawable drawable = context.getDrawable(id);
        // Drawables start with empty bounds, so without this the image would take no space in the
        // text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
