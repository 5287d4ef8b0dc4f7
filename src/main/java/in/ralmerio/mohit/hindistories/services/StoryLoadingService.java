/*
 * Runs on IntentService's worker thread, one intent at a time. It maps the intent's chapter index
 * to a chapter name, parses that chapter's array from the stories.json asset, stores the stories,
 * and then notifies every listener with the index. Listeners sit in a static copy-on-write list,
 * so they can be added or removed from any thread while a notification loop is running. When
 * reading or parsing fails, nothing is stored and no listener is told.
 */
package in.ralmerio.mohit.hindistories.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.data.StoryDatabase;
import in.ralmerio.mohit.hindistories.listeners.ChapterLoadListener;
import in.ralmerio.mohit.hindistories.model.ContentItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the intent's "chapter" from the stories asset into StoryDatabase, then tells every
 * listener that the chapter is loaded.
 */
public class StoryLoadingService extends IntentService {
    /**
     * Static, so listeners register without binding to the service; each stays registered until
     * removeListener is called. Iteration walks a snapshot, so changes during a loop apply from
     * the next load.
     */
    private static final CopyOnWriteArrayList<ChapterLoadListener> listeners = new CopyOnWriteArrayList<>();

    public StoryLoadingService() {
        super("StoryLoadingService");
    }

    public static void addListener(ChapterLoadListener listener) {
        // addIfAbsent keeps one registration per listener, so each is notified once per loaded
        // chapter.
        listeners.addIfAbsent(listener);
    }

    public static void removeListener(ChapterLoadListener listener) {
        listeners.remove(listener);
    }

    public static void startLoading(Context context, Intent intent) {
        // Sets the component, so any intent carrying a "chapter" extra is delivered to this
        // service.
        intent.setClass(context, StoryLoadingService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra means chapter 0; an index past the end of the chapter list makes the get
        // below throw IndexOutOfBoundsException.
        int chapter = intent.getIntExtra("chapter", 0);
        String name = StoryCatalog.getChapterNames().get(chapter);
        List<ContentItem> stories = new ArrayList<>();
        try (InputStream in = getAssets().open("stories.json")) {
            // The "\\A" delimiter matches only at the start of input, so next() returns the whole
            // asset as one string. The chapter name is the key of that chapter's array in the
            // top-level object.
            JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray(name);
            for (int i = 0; i < array.length(); i++) {
                JSONObject story = array.getJSONObject(i);
                stories.add(new ContentItem(story.getString("id"), story.getString("title"),
                        story.getString("author"), story.getString("text"), 0, 0));
            }
        } catch (IOException | JSONException e) {
            // Reached when the asset cannot be read, the name is not a key, or any story lacks a
            // field; one bad story discards the whole chapter.
            Log.e("StoryLoadingService", "Cannot load chapter " + name, e);
            return;
        }
        new StoryDatabase().addStories(name, stories);
        for (ChapterLoadListener listener : listeners) {
            // Called on the worker thread, not the main thread, so a listener that touches views
            // has to switch threads itself.
            listener.onChapterLoaded(chapter);
        }
    }
}
