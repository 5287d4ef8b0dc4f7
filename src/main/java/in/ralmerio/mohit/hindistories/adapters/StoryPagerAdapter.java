package in.ralmerio.mohit.hindistories.adapters;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;

import java.util.ArrayList;

public class StoryPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This adapter's own page count, taken from its titles.
     */
    public int storyCount;
    private ArrayList<String> titles=null;
    private ArrayList<String> storyIds;

    public StoryPagerAdapter(FragmentManager fm, ArrayList<String> titles, int chapter, ArrayList<String> storyIds) {
        super(fm);
        // The count comes from titles. storyIds must have at least as many entries, since getItem
        // indexes it by position.
        storyCount=titles.size();

        this.titles=titles;
        this.storyIds=storyIds;
    }

    @Override
    public StoryFragment getItem(int position) {
        Bundle bundle=new Bundle();
        bundle.putString("storyId",storyIds.get(position));
        return StoryFragment.newInstance(bundle);
    }


    @Override
    public int getCount() {
        return storyCount;
    }

    // Titles are padded with spaces; the first one gets extra leading space.
    @Override
    public CharSequence getPageTitle(int position) {
        // Tab 0 becomes 10 spaces, the title, then 4 spaces. Other tabs get 4 spaces on each side.
        CharSequence spaces=position==0 ? "          " : "    ";
        return spaces+titles.get(position)+"    ";
    }
}
