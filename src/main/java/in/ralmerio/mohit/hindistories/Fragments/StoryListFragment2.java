/*
 * Shows a chapter's story titles in a ListView and opens a StoryPagerFragment at the tapped
 * position. The title and id lists are built in onAttach and bound in onResume. If they are empty,
 * the fragment registers with StoryLoadingService and starts loading, and onChapterLoaded rebuilds
 * them and rebinds on the main thread. onPause unregisters, so a callback is only expected while
 * resumed.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.adapters.ThemedArrayAdapter;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.listeners.ChapterLoadListener;
import in.ralmerio.mohit.hindistories.services.StoryLoadingService;
import in.ralmerio.mohit.hindistories.util.Analytics;

import java.util.ArrayList;

/**
 * Lists the story titles of one chapter. "chapter" indexes StoryCatalog.getChapterNames(). An empty
 * chapter starts StoryLoadingService, and the list refreshes when that chapter reports loaded.
 */
public class StoryListFragment2 extends Fragment implements ChapterLoadListener{
    private ListView listView;
    private ThemedArrayAdapter adapter;
    /**
     * Titles and ids are read from the same chapter and passed together to the pager, which relies
     * on index i in both lists describing the same story.
     */
    private ArrayList<String> stories;
    private ArrayList<String> storyIds;
    private View emptyView;
    /**
     * Cached in onAttach. It must hold "chapter" and may hold "isEntryPoint".
     */
    private Bundle arguments;

    private MainActivity activity;

    public static StoryListFragment2 newInstance(Bundle args) {
        StoryListFragment2 fragment = new StoryListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The "chapter" int indexes the list of chapter names, so a value outside that list makes
     * List.get throw.
     */
    private void loadStories() {
        String chapter = StoryCatalog.getChapterNames().get(arguments.getInt("chapter"));
        storyIds = StoryCatalog.getStoryIds(chapter);
        stories = StoryCatalog.getStoryTitles(chapter);
    }

    /**
     * Ignores other chapters' loads. The adapter is rebuilt through a main-looper Handler, so this
     * callback may arrive on any thread while the UI change still happens on the main thread.
     */
    @Override
    public void onChapterLoaded(int chapterId) {
        if (chapterId == arguments.getInt("chapter")) {
            loadStories();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    adapter = new ThemedArrayAdapter(activity, R.layout.list_item,
                            R.id.list_item_content_textView, stories);
                    listView.setAdapter(adapter);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * Loads the lists here so that stories is non-null before onResume checks its size.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        arguments = getArguments();
        activity = (MainActivity)getActivity();
        loadStories();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (!isVisible()) {
            return;
        }
        Analytics.logScreen(activity, "Stories List Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enabling the options menu is what makes onCreateOptionsMenu run and log the screen.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_story_list, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with addListener in onResume, so a load finishing while paused does not rebind a
        // list that is off screen.
        StoryLoadingService.removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter = new ThemedArrayAdapter(activity, R.layout.list_item,
                R.id.list_item_content_textView, stories);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Passes both lists, the chapter and the tapped position, which StoryPagerFragment reads
        // as its arguments.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                args.putStringArrayList("stories", stories);
                args.putStringArrayList("storyIds", storyIds);
                args.putInt("chapter", arguments.getInt("chapter"));
                args.putInt("position", position);
                activity.showFragment(StoryPagerFragment.newInstance(args));
            }
        });
        // An empty chapter starts loading with the chapter as an intent extra; the listener is
        // added first so the completion callback is not missed.
        if (stories.size() == 0) {
            StoryLoadingService.addListener(this);
            Intent intent = new Intent();
            intent.putExtra("chapter", arguments.getInt("chapter"));
            StoryLoadingService.startLoading(getActivity(), intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unless the arguments mark this screen as the entry point, the drawer is locked closed
        // and its indicator hidden.
        if (!arguments.getBoolean("isEntryPoint", false)) {
            DrawerLayout drawer = activity.getDrawerLayout();
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            ActionBarDrawerToggle barDrawerToggle = activity.getDrawerToggle();
            barDrawerToggle.setDrawerIndicatorEnabled(false);
        }

        // Both views are looked up here, before onResume binds the adapter and empty view to them.
        emptyView = view.findViewById(R.id.emptyViewStoryList);
        listView = view.findViewById(R.id.storyList);
    }
}
