/*
 * Shows one story as paragraphs in a RecyclerView. The story is loaded from a StoryDatabase by the
 * "storyId" argument, and the "source" argument ("notification" or "drawer") decides the toolbar
 * title, the drawer lock, the appended attribution and whether reading history is touched.
 * Building the options menu while visible wires the share intent, marks the story read and, for
 * normal opens, records it as the last story; onPause then saves the first visible paragraph and
 * onViewCreated scrolls back to it. Word taps from ParagraphAdapter arrive in onWordSelected,
 * which fetches a definition when the dictionary is available or else may show an upgrade sheet.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.adapters.AdController;
import in.ralmerio.mohit.hindistories.adapters.NativeAdAdapter;
import in.ralmerio.mohit.hindistories.adapters.ParagraphAdapter;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.data.ProgressTracker;
import in.ralmerio.mohit.hindistories.data.StoryDatabase;
import in.ralmerio.mohit.hindistories.listeners.ParagraphListener;
import in.ralmerio.mohit.hindistories.model.ContentItem;
import in.ralmerio.mohit.hindistories.util.AdManager;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;
import in.ralmerio.mohit.hindistories.util.AppState;
import in.ralmerio.mohit.hindistories.util.Analytics;
import in.ralmerio.mohit.hindistories.util.HtmlImageGetter;
import in.ralmerio.mohit.hindistories.util.RemoteConfig;
import in.ralmerio.mohit.hindistories.util.dictionary.DictionaryClient;

import java.lang.ref.WeakReference;

public class StoryFragment extends Fragment implements ParagraphListener  {

    private ProgressTracker repository;
    /**
     * Set from the story by onPrepareOptionsMenu and read by onOptionsItemSelected to choose which
     * way the bookmark toggles, so menu preparation must run before a bookmark click.
     */
    private Boolean bookmarked;

    /**
     * When true, buildShareIntent renders the story through Html.fromHtml before sharing; it
     * starts false.
     */
    private boolean useHtml = false;
    private ShareActionProvider shareProvider;
    private RecyclerView recyclerView;
    /**
     * Captured in onCreate and held weakly, so the sheet, toolbar and analytics paths skip their
     * work once the activity is gone.
     */
    private WeakReference<MainActivity> activityRef;
    /**
     * Holds the last story id and scroll position, the next bookmark index and the dictionary
     * language.
     */
    private FontSettings readingHistory;

    private ContentItem story;
    /**
     * Both flags come from the "source" argument in onCreate; at most one can be true.
     */
    private boolean fromNotification;
    private boolean fromDrawer;

    private AdController adController;
    /**
     * Assigned only when native ads are shown, so onDestroyView can release its ads.
     */
    private NativeAdAdapter wrappedAdapter;

    /**
     * Any positive bookmark value counts as bookmarked; setBookmarked writes 0 to clear it.
     */
    private boolean isBookmarked(ContentItem story) {
        return story.getBookmark() > 0;
    }

    /**
     * Builds a plain-text share of the story, then attribution, then a footer with the remote
     * one-click URL. The author is blanked when the text already starts with it, so text "Ann:
     * Once..." by author "Ann" titled "Rain" ends with "\n\n~  - Rain".
     */
    private Intent buildShareIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String storyText;
        String text = story.getText();
        String author = story.getAuthor();
        if (text.startsWith(author)) {
            author = "";
        }
        if (useHtml) {
            storyText = Html.fromHtml(text, new HtmlImageGetter(), null).toString();
        } else {
            storyText = text;
        }
        storyText += "\n\n~ " + author + " - " + story.getTitle();
        String footer = getString(R.string.story_share_suffux);
        storyText += "\n\n" + footer + " " + RemoteConfig.getOneClickUrl();
        intent.putExtra(Intent.EXTRA_TEXT, storyText);
        return intent;
    }

    /**
     * The arguments must contain "storyId"; "source" is optional and read in onCreate.
     */
    public static StoryFragment newInstance(Bundle args) {
        StoryFragment fragment = new StoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Bookmarking stores the next index from readingHistory, so bookmarks keep the order they were
     * added in; unmarking stores 0. Both cases are persisted through the repository.
     */
    private void setBookmarked(boolean bookmarked) {
        if (bookmarked) {
            story.setBookmark(readingHistory.nextBookmarkIndex());
        } else {
            story.setBookmark(0);
        }
        repository.updateStory(story);
    }

    private void showBookmarkToast(boolean bookmarked) {
        String message;
        if (bookmarked) {
            message = getString(R.string.poem_bookmarked_msg);
        } else {
            message = getString(R.string.poem_unmarked_msg);
        }
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a long toast while fetching and hands that toast, plus a weak reference to the
     * activity, to DefinitionCallback; TranslationSheetRunnable later uses that reference to show
     * the result only on a live activity.
     */
    private void lookUpDefinition(String word) {
        Toast toast = Toast.makeText(AppContextProvider.getContext(), R.string.fetching_definition,
                Toast.LENGTH_LONG);
        toast.show();

        WeakReference <Activity> activityWeakReference = new WeakReference<>(getActivity());
        DefinitionCallback callback = new DefinitionCallback(this, toast, activityWeakReference);

        DictionaryClient.fetchDefinition(word,
                readingHistory.getDictionaryLanguage(), callback, true);
    }

    /**
     * The sheet offers an upgrade and, when AdManager has a rewarded video ready, a video
     * alternative; otherwise the reward row is hidden. Nothing happens if the activity has gone.
     */
    private void showUpgradeSheet() {
        MainActivity ctx = activityRef.get();
        if (ctx != null) {
            final BottomSheetDialog sheet = new BottomSheetDialog(ctx);
            View view = ctx.getLayoutInflater().inflate(R.layout.upgrade_reward_bottm_sheet, null);
            Button upgradeButton = view.findViewById(R.id.upgrade_button);
            upgradeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet.dismiss();
                    ctx.launchUpgrade();
                    Analytics.logEvent("Upgrade from bottom sheet");
                }
            });
            if (AdManager.getInstance().hasRewardedVideo()) {
                Button rewardVideo = view.findViewById(R.id.reward_button);
                rewardVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheet.dismiss();
                        AdManager.getInstance().showRewardedVideo();
                        Analytics.logEvent("Watch a rewarded video");
                    }
                });
            } else {
                LinearLayout rewardLayout = view.findViewById(R.id.reward_layout);
                rewardLayout.setVisibility(View.GONE);
            }
            sheet.setContentView(view);
            sheet.show();
            Analytics.logEvent("Present Upgrade or Reward Sheet");
        }
    }

    /**
     * When no dictionary is available, the upgrade sheet is shown only while AppState is enabled,
     * and the flag is cleared first so later taps stay silent until something re-enables it.
     */
    @Override
    public void onWordSelected(String word) {
        if (DictionaryClient.isAvailable()) {
            lookUpDefinition(word);
        } else if (AppState.isEnabled()) {
            AppState.setEnabled(false);
            showUpgradeSheet();
        }

    }

    /**
     * Expects arguments to be present. The story is read synchronously here, so every later
     * callback can rely on story being non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new StoryDatabase();
        story = repository.getStory(getArguments().getString("storyId"));
        activityRef = new WeakReference<>((MainActivity)getActivity());
        readingHistory = new FontSettings(AppContextProvider.getContext());
        String source = this.getArguments().getString("source");
        // A missing or empty source leaves both flags false, which is treated as a normal open
        // everywhere below.
        fromNotification = !TextUtils.isEmpty(source) && source.equals("notification");
        fromDrawer = !TextUtils.isEmpty(source) && source.equals("drawer");
        setHasOptionsMenu(true);
    }

    /**
     * Returning early when not visible means only a shown fragment inflates the share and bookmark
     * items, marks the story read, logs the screen and updates the last story id.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        if (!isVisible()) {
            return;
        }
        inflater.inflate(R.menu.menu_story, menu);
        MenuItem menuItem = menu.findItem(R.id.action_share);
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
        // The intent is built once per menu creation from the story text at that moment.
        shareProvider.setShareIntent(buildShareIntent());
        shareProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
                                                           @Override
                                                           public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                                                               Analytics.logEvent("Share");
                                                               return false;
                                                           }
                                                       }
        );

        // A story counts as read once its menu has been built while visible, and the change is
        // persisted at once.
        story.setRead(1);
        repository.updateStory(story);
        MainActivity activity = activityRef.get();
        if (activity != null) {
            Analytics.logScreen(activity, "Story Screen");
        }
        // Only normal opens move the resume point, so a story reached from a notification or the
        // drawer does not replace the story the reader was in.
        if (!fromNotification && !fromDrawer) {
            readingHistory.setLastStoryId(story.getId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_optimized, container, false);
    }

    /**
     * Releases ad resources and detaches the share listener before the view is torn down.
     */
    @Override
    public void onDestroyView() {
        if (adController != null) {
            adController.destroy();
        }
        if (wrappedAdapter != null) {
            wrappedAdapter.destroyAds();
        }
        if (shareProvider != null) {
            shareProvider.setOnShareTargetSelectedListener(null);
        }
        super.onDestroyView();
    }

    /**
     * After toggling, supportInvalidateOptionsMenu makes onPrepareOptionsMenu run again, which
     * re-reads the story's bookmark value and swaps the icon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isVisible()) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        if (id == R.id.action_bookmark) {
            if (bookmarked) {
                setBookmarked(false);
                showBookmarkToast(false);
                Analytics.logEvent("Bookmark Removed");
            } else {
                setBookmarked(true);
                showBookmarkToast(true);
                Analytics.logEvent("Bookmark Added");
            }
            getActivity().supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the scroll position only for the recorded last story opened normally, matching the
     * restore in onViewCreated. It needs recyclerView, which is set in onViewCreated.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (story.getId().equals(readingHistory.getLastStoryId())) {
            if (!fromNotification && !fromDrawer) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    readingHistory.setLastPosition(pos);
                }
            }
        }
    }

    /**
     * Refreshes the cached bookmarked flag and shows the filled or outline bookmark icon to match.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!isVisible()) {
            return;
        }
        MenuItem item = menu.findItem(R.id.action_bookmark);
        bookmarked = isBookmarked(story);
        if (bookmarked) {
            item.setIcon(R.drawable.ic_action_bookmark_done);
        } else {
            item.setIcon(R.drawable.ic_action_bookmark);
        }
    }

    /**
     * Sets up a vertical LinearLayoutManager list. Except for drawer opens, it locks the drawer
     * closed and hides the drawer indicator.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.story_text_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContextProvider.getContext());
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        if (!fromDrawer) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                ActionBarDrawerToggle barDrawerToggle = activity.getDrawerToggle();
                DrawerLayout drawer = activity.getDrawerLayout();
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                barDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }

        String text = story.getText();
        // For drawer and notification opens the toolbar shows the story-of-the-day title, and the
        // attribution is appended to the displayed text, e.g. "...end" becomes "...end\n\nAnn -
        // Rain", with the author blanked as in buildShareIntent.
        if (fromDrawer || fromNotification) {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.setToolbarTitle(getString(R.string.story_of_the_day));
            }
            String author = story.getAuthor();
            if (text.startsWith(author)) {
                author = "";
            }
            text += "\n\n" + author + " - " + story.getTitle();
        }

        ParagraphAdapter paragraphAdapter = new ParagraphAdapter(AppContextProvider.getContext(), text, this);

        // Native ads wrap the paragraph adapter only when the app is not unlocked and RemoteConfig
        // allows ads for this story.
        if (!AppState.isUnlocked() && RemoteConfig.shouldShowNativeAd(story)) {
            wrappedAdapter = new NativeAdAdapter(paragraphAdapter);
            recyclerView.setAdapter(wrappedAdapter);
        } else {
            recyclerView.setAdapter(paragraphAdapter);
        }
        // Restores the saved position only when this story is the recorded last story.
        if (story.getId().equals(readingHistory.getLastStoryId())) {
            recyclerView.scrollToPosition(readingHistory.getLastPosition());
        }
    }
}
