/*
 * The Application subclass. onCreate stores the application itself in a static field for static
 * code such as StoryDatabase and StoryCatalog, enables AppState and starts AdManager. getContext
 * returns null until onCreate has run.
 */
package in.ralmerio.mohit.hindistories.util;

import android.app.Application;
import android.content.Context;

/**
 * The application. Holds the application context for code that has none of its own.
 */
public class AppContextProvider extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AppState.setEnabled(true);
        AdManager.start(this);
    }

    public static Context getContext() {
        return context;
    }
}
