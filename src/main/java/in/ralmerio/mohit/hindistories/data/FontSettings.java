/*
 * Typed access to the private "settings" preferences file: each getter reads one key with a fixed
 * default when that key is unset, and each setter writes one key. Writes use apply, which queues
 * the disk write while later reads through the same preferences already return the new value.
 */
package in.ralmerio.mohit.hindistories.data;

import android.content.Context;
import android.content.SharedPreferences;

import in.ralmerio.mohit.coi.english.R;

/**
 * Reading settings and history kept in SharedPreferences.
 */
public class FontSettings {
    private final Context context;
    private final SharedPreferences prefs;

    public FontSettings(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Each call returns the next bookmark index, starting at 1.
     */
    public int nextBookmarkIndex() {
        // Read, add one, write back: with nothing stored the first call returns 0 + 1 = 1 and the
        // next returns 2; the stored value never decreases.
        int index = prefs.getInt("bookmarkIndex", 0) + 1;
        prefs.edit().putInt("bookmarkIndex", index).apply();
        return index;
    }

    /**
     * 0 small, 1 medium, 2 large.
     */
    public int getFontSize() {
        return prefs.getInt("fontSize", 1);
    }

    public String getDictionaryLanguage() {
        // Returns "en" while the key is unset; no method here writes it.
        return prefs.getString("dictionaryLanguage", "en");
    }

    public String getDictionaryUrl() {
        // The dictionary_url resource is the fallback until setDictionaryUrl stores a value.
        return prefs.getString("dictionaryUrl", context.getString(R.string.dictionary_url));
    }

    public void setDictionaryUrl(String url) {
        prefs.edit().putString("dictionaryUrl", url).apply();
    }

    public String getLastStoryId() {
        // null means no story id has been recorded yet.
        return prefs.getString("lastStoryId", null);
    }

    public void setLastStoryId(String id) {
        prefs.edit().putString("lastStoryId", id).apply();
    }

    public int getLastPosition() {
        return prefs.getInt("lastPosition", 0);
    }

    public void setLastPosition(int position) {
        prefs.edit().putInt("lastPosition", position).apply();
    }
}
