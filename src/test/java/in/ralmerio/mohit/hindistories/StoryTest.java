/*
 * Checks story reading: a chapter's list, and the pager and tab strip that page through it,
 * paragraph binding, read marks, the resume position, share text, bookmarks and the progress
 * screen. Tests reach screens through the Screens helpers and check stored state through
 * StoryDatabase and FontSettings.
 */
package in.ralmerio.mohit.hindistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.grabner.circleprogress.CircleProgressView;
import com.google.android.material.navigation.NavigationView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;
import in.ralmerio.mohit.hindistories.adapters.ParagraphAdapter;
import in.ralmerio.mohit.hindistories.adapters.StoryPagerAdapter;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.data.StoryDatabase;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

public class StoryTest extends Screens {

    private RecyclerView storyTabs() {
        // The story tab strip is a RecyclerView whose row index matches the pager page.
        return activity.findViewById(R.id.sliding_tabs);
    }

    private void tapStoryTab(int tab) throws Exception {
        // A RecyclerView has view holders only for laid-out rows, so the tab is scrolled into view
        // and waited for before the click.
        storyTabs().scrollToPosition(tab);
        waitFor(() -> storyTabs().findViewHolderForAdapterPosition(tab) != null);
        storyTabs().findViewHolderForAdapterPosition(tab).itemView.performClick();
        waitFor(() -> true);
    }

    private Menu menu() {
        // The story page's share and bookmark actions sit in the toolbar menu.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void loadedChapterListsItsTitlesAndPagesThroughItsStories() throws Exception {
        // Loading before start means the list already holds chapter 0's three stories when it
        // opens.
        loadChapter(0);
        start(new Intent());
        openChapter(0);
        ListView list = activity.findViewById(R.id.storyList);
        waitFor(() -> list.getCount() == 3);
        assertEquals("Two Ants and a Grain", list.getItemAtPosition(2));

        click(list, 1);
        ViewPager pager = activity.findViewById(R.id.storyViewPager);
        // The pager opens on the same index as the tapped list row.
        assertEquals(1, pager.getCurrentItem());
        tapStoryTab(2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(storyTabs().findViewHolderForAdapterPosition(2).itemView.isSelected());
        assertFalse(storyTabs().findViewHolderForAdapterPosition(1).itemView.isSelected());
        // Tab 2 shows the third story of chapter 0, and the action bar keeps the chapter's name.
        assertEquals("fables-3", shown(StoryFragment.class).getArguments().getString("storyId"));
        assertEquals("Fables", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void eachStoryPagerCountsItsOwnStories() throws Exception {
        start(new Intent());
        openStory(0, 0);
        ArrayList<String> one = new ArrayList<>(Arrays.asList("town-1"));
        // A second adapter built for one story must not change the count of the pager already
        // showing three, so each adapter must keep its own count.
        new StoryPagerAdapter(activity.getSupportFragmentManager(), one, 1, one);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.storyViewPager)).getAdapter().getCount());
    }

    @Test
    public void recycledParagraphKeepsTheTextOfItsNewPosition() throws Exception {
        // The paid edition has no ad row, so the list's adapter is the ParagraphAdapter itself and
        // the cast below holds.
        installPaidEdition();
        start(new Intent());
        RecyclerView list = paragraphs(openStory(0, 0));
        ParagraphAdapter adapter = (ParagraphAdapter) list.getAdapter();
        ParagraphAdapter.ParagraphViewHolder holder = (ParagraphAdapter.ParagraphViewHolder) list.findViewHolderForAdapterPosition(0);
        adapter.onBindViewHolder(holder, 0);
        // Waits, without running it, for the word pass of position 0 to post its text.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The holder is rebound to position 2 while the text posted for position 0 is still
        // pending.
        adapter.onBindViewHolder(holder, 2);
        String expected = holder.textView.getText().toString();
        // Running the stale post must leave position 2's text in place.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(expected, holder.textView.getText().toString());
    }

    @Test
    public void emptyChapterShowsItsEmptyViewThenLoads() throws Exception {
        start(new Intent());
        openChapter(1);
        ListView list = activity.findViewById(R.id.storyList);
        // Chapter 1 has not been loaded, so the list is empty and its empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyViewStoryList).getVisibility());
        assertEquals(0, list.getCount());

        // Runs the loading service that opening the chapter started; its two stories then appear.
        runLoadingServices();
        waitFor(() -> list.getCount() == 2);
        assertEquals("The Lamplighter's Last Round", list.getItemAtPosition(0));
    }

    @Test
    public void openingAStoryMarksItReadAndShowsItsParagraphs() throws Exception {
        start(new Intent());
        StoryFragment story = openStory(0, 0);
        // Opening the first story of chapter 0 marks fables-1 read with the value 1.
        assertEquals(1, new StoryDatabase().getStory("fables-1").getRead());
        assertEquals("A heron stood in the shallow river every morning, still as a post.",
                texts(paragraphs(story)).get(0));
    }

    @Test
    public void lastStoryOpensWhereItWasLeft() throws Exception {
        start(new Intent());
        paragraphs(openStory(0, 0)).scrollToPosition(5);
        waitFor(() -> true);
        activity.onBackPressed();
        waitFor(() -> true);
        // Leaving the story stores its scroll position, which must be past 0 after scrolling to
        // paragraph 5.
        int saved = new FontSettings(activity).getLastPosition();
        assertTrue(saved > 0);

        click(activity.findViewById(R.id.storyList), 0);
        LinearLayoutManager layout = (LinearLayoutManager) paragraphs(shown(StoryFragment.class)).getLayoutManager();
        // Reopening the same story restores the saved first visible paragraph.
        assertEquals(saved, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void shareTextCarriesStoryAttributionAndLink() throws Exception {
        start(new Intent());
        StoryFragment story = openStory(1, 1);
        assertTrue(MenuItemCompat.getActionProvider(menu().findItem(R.id.action_share)) instanceof ShareActionProvider);
        String link = activity.getString(R.string.one_click_url);
        String text = shareText(story);
        // The last line is the share suffix, a space and the one-click link.
        assertEquals(story.getString(R.string.story_share_suffux) + " " + link, text.substring(text.lastIndexOf("\n") + 1));
        assertTrue(text.startsWith("Lena Roy tells of a baker"));
        // This story has an empty author, so the attribution reads "~ ", then the empty author,
        // then " - " and the title, which leaves two spaces after the tilde.
        assertTrue(text.contains("\n\n~  - The Baker's Scale\n\n"));

        tapStoryTab(0);
        assertTrue(shareText(shown(StoryFragment.class)).contains("\n\n~ Arun Pal - The Lamplighter's Last Round\n\n"));
    }

    private static String shareText(StoryFragment story) throws Exception {
        // buildShareIntent is private, so it is called by reflection, and renaming it breaks this
        // helper.
        Method build = StoryFragment.class.getDeclaredMethod("buildShareIntent");
        build.setAccessible(true);
        return ((Intent) build.invoke(story)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void bookmarkIsStoredAndCleared() throws Exception {
        start(new Intent());
        openStory(0, 1);
        menu().performIdentifierAction(R.id.action_bookmark, 0);
        waitFor(() -> true);
        int index = new StoryDatabase().getStory("fables-2").getBookmark();
        // The first tap stores a bookmark index above 0 and switches the icon to the done version.
        assertTrue(index > 0);
        assertEquals(R.drawable.ic_action_bookmark_done, iconId());

        menu().performIdentifierAction(R.id.action_bookmark, 0);
        waitFor(() -> true);
        // A second tap clears the bookmark to 0 and restores the plain icon.
        assertEquals(0, new StoryDatabase().getStory("fables-2").getBookmark());
        assertEquals(R.drawable.ic_action_bookmark, iconId());
    }

    private int iconId() {
        // Reads which resource the shadowed icon drawable was created from.
        return shadowOf(menu().findItem(R.id.action_bookmark).getIcon()).getCreatedFromResId();
    }

    @Test
    public void progressScreenShowsWhatWasRead() throws Exception {
        start(new Intent());
        openStory(0, 0);
        // Opening story 0 and then tab 1 reads two of chapter 0's three stories.
        tapStoryTab(1);
        ((NavigationView) activity.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.nav_progress, 0);
        waitFor(() -> activity.findViewById(R.id.overallProgress) != null);

        // 40 fits 2 read out of the 5 stories in chapter 0 (three) and chapter 1 (two).
        assertEquals(40f, ((CircleProgressView) activity.findViewById(R.id.overallProgress)).getCurrentValue(), 0);
        // The progress rows list is the grandparent of the overall circle, whose row comes first.
        RecyclerView rows = (RecyclerView) ((View) activity.findViewById(R.id.overallProgress).getParent()).getParent();
        // The chapter 0 row shows 66, the truncated whole percent of 2 out of 3, and chapter 1
        // shows 0.
        assertEquals(Arrays.asList(66, 0), Arrays.asList(progress(rows, 1), progress(rows, 2)));
        assertEquals("Town Tales", ((TextView) rows.getChildAt(2).findViewById(R.id.chapterName)).getText());
    }

    private static int progress(RecyclerView rows, int row) {
        return ((ProgressBar) rows.getChildAt(row).findViewById(R.id.chapterProgress)).getProgress();
    }
}
