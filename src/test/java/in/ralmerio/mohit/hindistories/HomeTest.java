/*
 * Checks the home screen: its two tabs, the chapter list that hides home and locks the drawer
 * until back is pressed, the app grid of the second tab, the drawer's story of the day, and a
 * story opened from a notification intent. Each test starts the activity itself, some only after
 * loading chapter data.
 */
package in.ralmerio.mohit.hindistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.CategoryFragment;
import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;
import in.ralmerio.mohit.hindistories.Fragments.StoryListFragment2;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.data.StoryDatabase;
import in.ralmerio.mohit.hindistories.model.ContentItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class HomeTest extends Screens {

    private List<String> tabTitles() {
        // Titles come from the tab strip's TextView children, so only tabs laid out on screen
        // count.
        return texts(activity.findViewById(R.id.home_tabs));
    }

    private int drawerLock() {
        // Lock mode of the start-side drawer, used to tell home apart from an inner screen.
        return activity.getDrawerLayout().getDrawerLockMode(GravityCompat.START);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void startsOnTheTabsAndComesBackFromAStoryList() throws Exception {
        start(new Intent());
        assertEquals(Arrays.asList("Chapters", "More apps"), tabTitles());

        openChapter(1);
        assertEquals(1, shown(StoryListFragment2.class).getArguments().getInt("chapter"));
        // While a chapter's story list is showing, the home tabs are gone and the drawer cannot be
        // swiped open.
        assertEquals(View.GONE, activity.findViewById(R.id.home).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLock());

        activity.onBackPressed();
        waitFor(() -> true);
        assertNull(shown(StoryListFragment2.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
        // Back on home, the toggle shows the drawer icon again rather than an up arrow.
        assertTrue(activity.getDrawerToggle().isDrawerIndicatorEnabled());
        assertEquals("Stories", title());
    }

    @Test
    public void secondTabShowsTheAppsAndOpensTheTappedOne() throws Exception {
        start(new Intent());
        ((RecyclerView) activity.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        waitFor(() -> shown(CategoryFragment.class) != null);
        RecyclerView grid = (RecyclerView) shown(CategoryFragment.class).getView();
        // Waits for both app cards to be laid out before reading them.
        waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Poems", name(grid, 0));
        assertEquals("Proverbs", name(grid, 1));
        // The ad label is hidden on the first card and shown on the second.
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.tv_ad).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.tv_ad).getVisibility());

        grid.getChildAt(1).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // Tapping a card opens that app's store page by package name.
        assertEquals("market://details?id=in.ralmerio.mohit.proverbs", sent.getDataString());
    }

    private static String name(ViewGroup grid, int card) {
        return ((TextView) grid.getChildAt(card).findViewById(R.id.app_name_text_view)).getText().toString();
    }

    @Test
    public void drawerOpensTheStoryOfTheDayOnceStoriesAreLoaded() throws Exception {
        start(new Intent());
        NavigationView navigation = activity.findViewById(R.id.navigation);
        // With no chapter loaded there is no story to pick, so a toast appears and no story page
        // opens.
        navigation.getMenu().performIdentifierAction(R.id.nav_story_of_the_day, 0);
        waitFor(() -> true);
        assertEquals(activity.getString(R.string.no_story_loaded), ShadowToast.getTextOfLatestToast());
        assertNull(shown(StoryFragment.class));

        loadChapter(1);
        navigation.getMenu().performIdentifierAction(R.id.nav_story_of_the_day, 0);
        waitFor(() -> shown(StoryFragment.class) != null);
        StoryFragment story = shown(StoryFragment.class);
        // The story's title is read from the database by the id the page was opened with.
        ContentItem item = new StoryDatabase().getStory(story.getArguments().getString("storyId"));
        assertEquals("Story of the day", title());
        List<String> paragraphs = texts(paragraphs(story));
        // The last paragraph is the attribution line, ending in " - " and the story title.
        assertTrue(paragraphs.get(paragraphs.size() - 1).endsWith(" - " + item.getTitle()));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLock());
    }

    @Test
    public void notificationOpensItsStoryAndKeepsTheResumePoint() throws Exception {
        // The chapter is loaded before start so the story named in the intent already exists.
        loadChapter(1);
        new FontSettings(RuntimeEnvironment.getApplication()).setLastStoryId("fables-1");
        start(new Intent().putExtra("storyId", "town-1"));
        StoryFragment story = shown(StoryFragment.class);
        assertEquals("town-1", story.getArguments().getString("storyId"));
        assertEquals("Story of the day", title());
        assertTrue(texts(paragraphs(story)).contains("Arun Pal - The Lamplighter's Last Round"));
        // Opening a story from the notification leaves the stored last story untouched.
        assertEquals("fables-1", new FontSettings(activity).getLastStoryId());
    }
}
