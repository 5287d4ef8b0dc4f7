/*
 * Receives the outcome of a dictionary lookup from whatever thread the client calls it on and
 * moves the visible work onto the UI thread. Both outcomes cancel the progress toast first. A
 * definition then goes to TranslationSheetRunnable together with this callback, and a missing one
 * becomes a short toast. The activity is held weakly, so a lookup that finishes after the activity
 * is gone only cancels the toast.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.app.Activity;
import android.widget.Toast;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.util.dictionary.DictionaryClient;

import java.lang.ref.WeakReference;

/**
 * Ends the "fetching" toast of a word lookup, then shows the definition in the translation sheet,
 * or says in a toast that there is none.
 */
class DefinitionCallback implements DictionaryClient.Callback {
    final Toast toast;
    final WeakReference<Activity> activityRef;

    DefinitionCallback(StoryFragment fragment, Toast toast, WeakReference<Activity> activityRef) {
        this.toast = toast;
        this.activityRef = activityRef;
    }

    @Override
    public void onDefinition(String text) {
        // Cancelled before anything else, so the progress toast never stays on screen over the
        // result.
        toast.cancel();
        Activity activity = activityRef.get();
        // Null means the activity has been collected and there is nothing left to show the result
        // in.
        if (activity != null) {
            activity.runOnUiThread(new TranslationSheetRunnable(this, text));
        }
    }

    @Override
    public void onNoDefinition() {
        toast.cancel();
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.no_definition, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
