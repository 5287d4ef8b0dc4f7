/*
 * Fetches dictionary definitions for a word and hands them to a callback as plain text.
 * fetchDefinition wraps lookUp in a Runnable that runs either on a new thread or on the caller's,
 * and the callback runs on that same thread, so when the fetch runs in the background the caller
 * must post any view work to the main thread. lookUp reads the base URL from FontSettings on every
 * call, so a change to the stored URL takes effect on the next lookup.
 */
package in.ralmerio.mohit.hindistories.util.dictionary;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.util.AdManager;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;
import in.ralmerio.mohit.hindistories.util.AppState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Looks words up in a dictionary web API: GET <dictionary url>/<language>/<word> answers a list of
 * entries, each with meanings, each with definitions.
 */
public class DictionaryClient {

    /**
     * fetchDefinition calls at most one of these per lookup, on the thread that ran the fetch.
     */
    public interface Callback {
        void onDefinition(String text);

        void onNoDefinition();
    }

    /**
     * The dictionary comes with the paid edition, or with a rewarded video watched since the app
     * started.
     */
    public static boolean isAvailable() {
        return AppState.isUnlocked() || AdManager.getInstance().isRewardEarned();
    }

    public static void fetchDefinition(final String word, final String language, final Callback callback,
                                       boolean inBackground) {
        Runnable fetch = new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    text = lookUp(word, language);
                } catch (IOException | JSONException e) {
                    Log.w("DictionaryClient", "Lookup of " + word + " failed", e);
                }
                if (text == null) {
                    callback.onNoDefinition();
                } else {
                    callback.onDefinition(text);
                }
            }
        };
        if (inBackground) {
            new Thread(fetch).start();
        } else {
            fetch.run();
        }
    }

    /**
     * The word followed by each definition on its own line, or null when it has none.
     */
    private static String lookUp(String word, String language) throws IOException, JSONException {
        String base = new FontSettings(AppContextProvider.getContext()).getDictionaryUrl();
        // Both path parts are URL-encoded as UTF-8, so language "en" and word "ice cream" give
        // base/en/ice+cream.
        URL url = new URL(base + "/" + URLEncoder.encode(language, "UTF-8") + "/" + URLEncoder.encode(word, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // Any status other than 200 counts as no definition, and the body is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // The \A delimiter makes next() return the whole body as one token.
            JSONArray entries = new JSONArray(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            StringBuilder text = new StringBuilder(word);
            for (int i = 0; i < entries.length(); i++) {
                JSONArray meanings = entries.getJSONObject(i).getJSONArray("meanings");
                for (int j = 0; j < meanings.length(); j++) {
                    JSONArray definitions = meanings.getJSONObject(j).getJSONArray("definitions");
                    for (int k = 0; k < definitions.length(); k++) {
                        text.append("\n• ").append(definitions.getJSONObject(k).getString("definition"));
                    }
                }
            }
            // The builder starts with the word, so it is longer only if at least one definition
            // was appended; "heron" with two definitions gives "heron\n• first\n• second".
            return text.length() > word.length() ? text.toString() : null;
        } finally {
            // Runs on every exit, including the early null return and thrown parse errors.
            connection.disconnect();
        }
    }
}
