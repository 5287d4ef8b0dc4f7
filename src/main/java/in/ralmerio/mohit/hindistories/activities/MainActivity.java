/*
 * Hosts the app: a toolbar, a navigation drawer, and a home view holding a chapter pager with a
 * tab strip. showFragment hides the home view and pushes a fragment onto the back stack. When the
 * stack empties again, the back-stack listener calls showHome, which shows home, unlocks the
 * drawer, restores the drawer icon, clears the up-arrow handler and resets the title. These are
 * the states that setNavigationMode and setToolbarTitle change. A story id in the launch intent
 * opens that story, but only on a fresh creation.
 */
package in.ralmerio.mohit.hindistories.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;
import in.ralmerio.mohit.hindistories.adapters.ChapterPagerAdapter;
import in.ralmerio.mohit.hindistories.adapters.ProgressAdapter;
import in.ralmerio.mohit.hindistories.data.StoryDatabase;
import in.ralmerio.mohit.hindistories.tablayout.RecyclerTabLayout;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The start: a toolbar, a drawer, and the home pager with its tabs. Other screens are shown over
 * the home pager with a back stack; going back to the home screen restores drawer, toggle and title.
 * A launch intent with a "storyId" opens that story as a notification would.
 */
public class MainActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * The view holding the pager and tabs; it is hidden while any shown fragment is on the back
     * stack and made visible again by showHome.
     */
    private View home;
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Set before the toggle takes over the toolbar's icon, so that later calls leave it alone.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Both string resources are app_name; the toggle uses them only as the accessibility
        // descriptions for opening and closing the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        // The toolbar shows this back arrow whenever the drawer indicator is disabled, replacing
        // the default up indicator.
        drawerToggle.setHomeAsUpIndicator(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the icon to the drawer's current open or closed state, which matters when the
        // activity is recreated with the drawer open.
        drawerToggle.syncState();
        NavigationView navigation = findViewById(R.id.navigation);
        navigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Closed first so the drawer does not cover the screen the item opens.
                drawerLayout.closeDrawers();
                // Only the story-of-the-day item is matched by id; every other menu item opens the
                // progress screen.
                if (item.getItemId() == R.id.nav_story_of_the_day) {
                    showStoryOfTheDay();
                } else {
                    showFragment(new ProgressFragment());
                }
                // Returning true tells NavigationView the selection was handled and marks the item
                // as selected.
                return true;
            }
        });

        home = findViewById(R.id.home);
        ViewPager pager = findViewById(R.id.home_pager);
        pager.setAdapter(new ChapterPagerAdapter(getSupportFragmentManager()));
        RecyclerTabLayout tabs = findViewById(R.id.home_tabs);
        tabs.setUpWithViewPager(pager);
        // This is the only place the home screen comes back: the count reaches 0 once the last
        // fragment pushed by showFragment has been popped.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    showHome();
                }
            }
        });

        String storyId = getIntent().getStringExtra("storyId");
        // savedInstanceState is null only on a fresh creation; on recreation the fragment manager
        // restores the story already shown, and opening it again would stack a second copy.
        if (storyId != null && savedInstanceState == null) {
            showStory(storyId, "notification");
        }
    }

    private void showHome() {
        home.setVisibility(View.VISIBLE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // Turning the indicator back on replaces the back arrow set in onCreate with the drawer
        // icon.
        drawerToggle.setDrawerIndicatorEnabled(true);
        // Mode 0 removes any up-arrow click handler installed with setNavigationMode(1).
        setNavigationMode(0);
        setToolbarTitle(getString(R.string.app_name));
    }

    private void showStory(String storyId, String source) {
        Bundle args = new Bundle();
        args.putString("storyId", storyId);
        args.putString("source", source);
        showFragment(StoryFragment.newInstance(args));
    }

    /**
     * Today's pick among the stories loaded so far.
     */
    private void showStoryOfTheDay() {
        // Ids come back in load order and include only chapters already loaded, so the pick
        // changes as more chapters are loaded.
        ArrayList<String> ids = new StoryDatabase().getAllStoryIds();
        if (ids.isEmpty()) {
            Toast.makeText(this, R.string.no_story_loaded, Toast.LENGTH_SHORT).show();
            return;
        }
        // Whole days since the epoch in UTC, so the pick changes at UTC midnight. Example: day 100
        // with 7 loaded ids gives index 100 % 7 = 2 all day, then index 3 the next day.
        long day = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        // The modulo is taken on the long value before the cast, so the index always lies between
        // 0 and ids.size() - 1.
        showStory(ids.get((int) (day % ids.size())), "drawer");
    }

    public void showFragment(Fragment fragment) {
        // Home is hidden first, so the pager and the fragment never show together; showHome
        // reverses this.
        home.setVisibility(View.GONE);
        // replace swaps out whatever fragment the container holds, and addToBackStack lets each
        // back press undo one showFragment. The last undo ends in showHome.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Mode 1: the toolbar's up arrow goes back. Mode 0: it does nothing of its own.
     */
    public void setNavigationMode(int mode) {
        // Any mode other than 1 clears the handler. The toggle calls a handler only while its
        // drawer indicator is disabled, so the back arrow reaches onBackPressed only while a
        // screen has turned the indicator off.
        drawerToggle.setToolbarNavigationClickListener(mode != 1 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    /**
     * Opens the paid edition's store page.
     */
    public void launchUpgrade() {
        // Uses the same paid_package string that AppState.isUnlocked checks. Without an app that
        // handles market: links, startActivity throws ActivityNotFoundException.
        Uri page = Uri.parse("market://details?id=" + getString(R.string.paid_package));
        startActivity(new Intent(Intent.ACTION_VIEW, page));
    }

    /**
     * The reading progress screen.
     */
    public static class ProgressFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView list = new RecyclerView(inflater.getContext());
            list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            // ProgressAdapter gets its own StoryDatabase; each of its queries opens and closes the
            // connection.
            list.setAdapter(new ProgressAdapter(new StoryDatabase()));
            return list;
        }
    }
}
