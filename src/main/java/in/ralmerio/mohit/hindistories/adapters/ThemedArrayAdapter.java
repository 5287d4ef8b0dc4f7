/*
 * Wraps ArrayAdapter for strings so each row's text takes the app's font appearance and theme text
 * color. The font settings are read once, when the adapter is built.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.util.FontUtils;
import in.ralmerio.mohit.hindistories.util.ThemeUtils;

import java.util.List;

public class ThemedArrayAdapter extends ArrayAdapter<String>{

    private Context context;
    private FontSettings fontSettings;

    public ThemedArrayAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context=context;
        fontSettings=new FontSettings(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base class may reuse convertView, so the style is reapplied on every call rather
        // than only on new views.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setTextAppearance(context, FontUtils.getTextAppearance(fontSettings, context));
        v.setTextColor(ThemeUtils.getTextColor(context, R.attr.themeTextColor));
        return v;
    }
}
