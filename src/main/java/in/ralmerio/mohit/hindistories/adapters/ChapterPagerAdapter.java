/*
 * Backs a two-page pager. The first page is a StoryListFragment, or, when the catalog has exactly
 * one chapter, a StoryListFragment2 opened on chapter 0. The second page is a CategoryFragment.
 * Page titles come from string resources through the app-wide context.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.CategoryFragment;
import in.ralmerio.mohit.hindistories.Fragments.StoryListFragment;
import in.ralmerio.mohit.hindistories.Fragments.StoryListFragment2;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

public class ChapterPagerAdapter extends FragmentStatePagerAdapter {

    public ChapterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if(position==0) {
            // A single chapter opens its story list directly.
            if(StoryCatalog.getChapterNames().size()==1) {
                // The list fragment reads these keys, so their names must match the ones it looks
                // up.
                Bundle bundle=new Bundle();
                bundle.putInt("chapter",0);
                bundle.putBoolean("isEntryPoint", true);
                return StoryListFragment2.newInstance(bundle);
            }
            else {
                return StoryListFragment.newInstance(1);
            }
        }
        else {
            // A fresh instance on each call, as FragmentStatePagerAdapter expects from getItem.
            return new CategoryFragment();
        }
    }

    @Override
    public int getCount() {
        // Only 2 pages. Both getItem and getPageTitle treat any position other than 0 as the second
        // page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position==0) {
            return AppContextProvider.getContext().getString(R.string.chapter);
        }
        else {
            return AppContextProvider.getContext().getString(R.string.action_kavya_sangrah);
        }
    }
}
