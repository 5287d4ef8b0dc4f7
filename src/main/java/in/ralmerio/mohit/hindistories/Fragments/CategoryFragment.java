/*
 * Builds a two-column grid of app cards from four parallel resource arrays and opens a card's link
 * when it is tapped. onCreateView pairs names, icons, links and ad flags by index into AppInfo
 * objects. It hands the list to AppGridAdapter with one shared click listener, which reads the
 * tapped position back from the view's tag. The list is final, so the listener indexes the same
 * list the adapter shows.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.adapters.AppGridAdapter;
import in.ralmerio.mohit.hindistories.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of app cards from the app_* resource arrays. A tap opens the card's store link.
 */
public class CategoryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.app_names);
        String[] icons = res.getStringArray(R.array.app_icons);
        String[] links = res.getStringArray(R.array.app_links);
        int[] ads = res.getIntArray(R.array.app_ads);
        final List<AppInfo> apps = new ArrayList<>();
        // names drives the loop, so icons, links and ads must each be at least as long or the
        // lookups throw ArrayIndexOutOfBoundsException. Only an ads value of exactly 1 marks an
        // ad; 0, 2 or -1 all give false.
        for (int i = 0; i < names.length; i++) {
            apps.add(new AppInfo(names[i], icons[i], links[i], ads[i] == 1));
        }
        RecyclerView grid = new RecyclerView(inflater.getContext());
        grid.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        grid.setAdapter(new AppGridAdapter(apps, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on the adapter having stored each card's position as an Integer tag;
                // with no tag, unboxing the cast value throws NullPointerException.
                String link = apps.get((Integer) v.getTag()).getLink();
                // ACTION_VIEW lets whichever installed app handles the link's scheme open it; if
                // no app does, startActivity throws ActivityNotFoundException.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        }));
        return grid;
    }
}
