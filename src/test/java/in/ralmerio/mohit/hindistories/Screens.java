/*
 * Base for the screen tests: it runs MainActivity under Robolectric and offers the steps a user
 * would take. Each step is followed by waitFor so that posted main-thread work and background
 * threads can finish. start must run before any helper that reads activity. Loading services the
 * app starts sit in Robolectric's queue and run only when runLoadingServices drains them.
 */
package in.ralmerio.mohit.hindistories;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;
import in.ralmerio.mohit.hindistories.Fragments.StoryListFragment;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would: start, open a chapter and a story, tap a word.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    /**
     * Set by start; null before it.
     */
    protected MainActivity activity;

    protected MainActivity start(Intent intent) throws Exception {
        // Picasso's provider is set up by hand before the activity so that image loading finds its
        // context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /**
     * Runs each loading service the app has started, on its own worker thread as Android would.
     */
    protected void runLoadingServices() throws Exception {
        Intent intent;
        // Loops until the queue is empty, so services started while an earlier one was loading are
        // run as well.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // A missing chapter extra is read as chapter 0.
            String chapter = StoryCatalog.getChapterNames().get(intent.getIntExtra("chapter", 0));
            Robolectric.buildIntentService(StoryLoadingService.class, intent).create().startCommand(0, 1);
            // startCommand hands the intent to the service's worker thread, so this waits until
            // the catalog lists stories for that chapter; a chapter that never fills fails the
            // test after the timeout.
            waitFor(() -> !StoryCatalog.getStoryIds(chapter).isEmpty());
        }
    }

    protected static void installPaidEdition() {
        PackageInfo paid = new PackageInfo();
        // Installs a package named by paid_package in the shadow package manager; tests that want
        // the paid edition call this before start.
        paid.packageName = RuntimeEnvironment.getApplication().getString(R.string.paid_package);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(paid);
    }

    protected void loadChapter(int chapter) throws Exception {
        StoryLoadingService.startLoading(RuntimeEnvironment.getApplication(), new Intent().putExtra("chapter", chapter));
        runLoadingServices();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of wall time, not of the idled looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round advances the main looper by 100 ms and runs what is due, so waitFor(() ->
            // true) means exactly one such pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives background threads time to post their results.
            Thread.sleep(10);
        }
    }

    protected static void click(AdapterView<?> list, int position) throws Exception {
        // getChildAt counts laid-out children, so the position must be on screen; the position
        // also serves as the item id.
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        waitFor(() -> true);
    }

    protected void openChapter(int chapter) throws Exception {
        // The chapter grid lives in StoryListFragment, and a chapter index is its grid position.
        click((GridView) shown(StoryListFragment.class).getView(), chapter);
    }

    /**
     * Opens a story from its chapter's list, as a tap would, and returns its page.
     */
    protected StoryFragment openStory(int chapter, int position) throws Exception {
        openChapter(chapter);
        // Opening a chapter may start a loading service, which must run before the list has rows
        // to click.
        runLoadingServices();
        click(activity.findViewById(R.id.storyList), position);
        return shown(StoryFragment.class);
    }

    /**
     * The fragment of that type on screen with its menu, searching child fragments too.
     */
    protected <T extends Fragment> T shown(Class<T> type) {
        return shown(type, activity.getSupportFragmentManager());
    }

    /**
     * Searches depth first, each fragment before its children, and returns the first match or
     * null.
     */
    private static <T extends Fragment> T shown(Class<T> type, FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // Checking isMenuVisible as well as isVisible leaves out attached fragments whose menu
            // has been hidden.
            if (type.isInstance(fragment) && fragment.isVisible() && fragment.isMenuVisible()) {
                return type.cast(fragment);
            }
            T child = shown(type, fragment.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    protected static List<String> texts(View parent) {
        List<String> texts = new ArrayList<>();
        // The parent must be a RecyclerView; only its direct TextView children that are laid out
        // are read, in screen order.
        RecyclerView list = (RecyclerView) parent;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) list.getChildAt(i)).getText().toString());
            }
        }
        return texts;
    }

    protected static RecyclerView paragraphs(StoryFragment story) {
        return story.getView().findViewById(R.id.story_text_recycler_view);
    }

    /**
     * Taps the word's clickable span in the story, once the spans are in place.
     */
    protected static void tapWord(StoryFragment story, String word) throws Exception {
        RecyclerView list = paragraphs(story);
        List<Runnable> tap = new ArrayList<>();
        waitFor(() -> {
            // Word spans may be added after the paragraph first appears, so the search repeats
            // inside waitFor until a span's text equals the word exactly, case included.
            for (int i = 0; i < list.getChildCount() && tap.isEmpty(); i++) {
                if (list.getChildAt(i) instanceof TextView && ((TextView) list.getChildAt(i)).getText() instanceof Spanned) {
                    TextView view = (TextView) list.getChildAt(i);
                    Spanned text = (Spanned) view.getText();
                    for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                        if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) {
                            tap.add(() -> span.onClick(view));
                        }
                    }
                }
            }
            return !tap.isEmpty();
        });
        // If several spans match, only the first one found is tapped.
        tap.get(0).run();
    }
}
