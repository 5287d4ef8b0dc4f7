/*
 * Pages through one chapter's stories with a ViewPager linked to a RecyclerTabLayout. It expects
 * the "stories", "storyIds", "chapter" and "position" arguments built by StoryListFragment2, and
 * StoryPagerAdapter builds the pages from them using the child fragment manager. When its view is
 * created it registers itself with MainActivity as the current fragment and sets navigation mode
 * 1.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.adapters.StoryPagerAdapter;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.tablayout.RecyclerTabLayout;

import java.util.ArrayList;

public class StoryPagerFragment extends Fragment {
    private ArrayList<String> storyIds;

    private ViewPager viewPager;
    private MainActivity activity;

    public static StoryPagerFragment newInstance(Bundle args) {
        StoryPagerFragment fragment = new StoryPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity)getActivity();
        storyIds = getArguments().getStringArrayList("storyIds");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity captured in onCreate, so onCreate must have run with a MainActivity
        // host.
        activity.setCurrentFragment(this);
        activity.setNavigationMode(1);
        return inflater.inflate(R.layout.fragment_story_view_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.storyViewPager);
        StoryPagerAdapter adapter = new StoryPagerAdapter(getChildFragmentManager(), getArguments().getStringArrayList("stories"),
                getArguments().getInt("chapter"),storyIds);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            // On every scroll event the up button is re-enabled and the toolbar title is reset to
            // the chapter name, which overrides titles set by individual story pages.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                activity.setToolbarTitle(StoryCatalog.getChapterNames().get(getArguments().getInt("chapter")));
            }
        });
        // The adapter is set first, so the saved "position" can select a page.
        viewPager.setCurrentItem(getArguments().getInt("position"));
        RecyclerTabLayout recyclerTabLayout = view.findViewById(R.id.sliding_tabs);
        // The tabs are linked after the adapter and current item are set, so they start on the
        // selected story.
        recyclerTabLayout.setUpWithViewPager(viewPager);
    }
}
