/*
 * A horizontal RecyclerView with one text tab per ViewPager page. setUpWithViewPager records the
 * pager and its current page, installs TabAdapter and listens for page changes; until it is called
 * there is no adapter and nothing shows. Tab clicks go through the pager, and page changes update
 * selected and rebind, so the marked tab always follows the pager.
 */
package in.ralmerio.mohit.hindistories.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.util.ThemeUtils;

/**
 * A horizontal strip of a pager's page titles. A tap on a tab selects its page; the current page's
 * tab is marked and scrolled into view.
 */
public class RecyclerTabLayout extends RecyclerView {
    private ViewPager viewPager;
    /**
     * Index of the pager's current page; the tab at this position is drawn as selected.
     */
    private int selected;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the two-argument constructor, the one used when the view is inflated from XML, so
        // the strip is horizontal from the start.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public void setUpWithViewPager(ViewPager pager) {
        viewPager = pager;
        // Read before the adapter is set, so the first bind already marks the right tab.
        selected = pager.getCurrentItem();
        setAdapter(new TabAdapter());
        scrollToPosition(selected);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected = position;
                // Rebinds every tab, so the old tab loses its mark and the new one gains it.
                getAdapter().notifyDataSetChanged();
                smoothScrollToPosition(position);
            }
        });
    }

    private class TabAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            // Width wraps each title plus padding, and height fills the strip.
            tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            tab.setGravity(Gravity.CENTER);
            int padding = ThemeUtils.dpToPx(parent.getContext(), 16);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(ThemeUtils.getTextColor(parent.getContext(), R.attr.themeTextColor));
            // The anonymous subclass is empty because RecyclerView.ViewHolder is abstract.
            final ViewHolder holder = new ViewHolder(tab) {
            };
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured here, because a
                    // holder is reused for different positions as the strip scrolls.
                    viewPager.setCurrentItem(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            tab.setText(viewPager.getAdapter().getPageTitle(position));
            tab.setSelected(position == selected);
            // The selected tab gets a colored background and every other tab gets 0, which clears
            // any color a reused view still had.
            tab.setBackgroundColor(position == selected ? 0x33000000 : 0);
        }

        @Override
        public int getItemCount() {
            // Follows the pager adapter's count, but a change in the number of pages shows only
            // after this adapter is notified.
            return viewPager.getAdapter().getCount();
        }
    }
}
