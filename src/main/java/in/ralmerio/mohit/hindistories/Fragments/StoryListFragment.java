/*
 * Shows the chapter names as a grid and opens a chapter when one is tapped. newInstance stores the
 * column count in the arguments bundle, which survives the fragment being recreated, and
 * onCreateView reads it back from there. A tap puts the tapped position into a new bundle under
 * "chapter" and asks MainActivity to show StoryListFragment2 built from it.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.adapters.ThemedArrayAdapter;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;

/**
 * The chapter names in "columnCount" columns. A tap shows that chapter's story list.
 */
public class StoryListFragment extends Fragment {

    /**
     * Create instances through this method: onCreateView calls getArguments().getInt, which throws
     * NullPointerException on a fragment that was built with no arguments.
     */
    public static StoryListFragment newInstance(int columnCount) {
        Bundle args = new Bundle();
        args.putInt("columnCount", columnCount);
        StoryListFragment fragment = new StoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(getArguments().getInt("columnCount"));
        grid.setAdapter(new ThemedArrayAdapter(inflater.getContext(), R.layout.list_item,
                R.id.list_item_content_textView, StoryCatalog.getChapterNames()));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle args = new Bundle();
                // The position is the chapter's index in StoryCatalog.getChapterNames, the same
                // index StoryLoadingService reads from its "chapter" extra. The cast on the next
                // line throws ClassCastException if the host activity is not MainActivity.
                args.putInt("chapter", position);
                ((MainActivity) getActivity()).showFragment(StoryListFragment2.newInstance(args));
            }
        });
        return grid;
    }
}
