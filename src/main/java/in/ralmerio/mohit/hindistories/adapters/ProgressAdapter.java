/*
 * Shows reading progress: a first row with an overall percentage in a circle, then one bar per
 * chapter in catalog order. Counts come from the ProgressTracker handed in, and the chapter list
 * is read once at construction. Both holder types switch to a maroon palette when a resource flag
 * asks for it.
 */
package in.ralmerio.mohit.hindistories.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.data.ProgressTracker;
import in.ralmerio.mohit.hindistories.data.StoryCatalog;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

import java.util.ArrayList;

public class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ProgressTracker statsProvider;
    private ArrayList<String> chapterNames;

    public ProgressAdapter(ProgressTracker statsProvider) {
        this.statsProvider=statsProvider;
        chapterNames= StoryCatalog.getChapterNames();
    }

    /**
     * Integer percent of read stories over the total_stories resource, rounded down: 37 read of
     * 150 gives 3700/150 = 24. The resource must not be zero.
     */
    private int overallPercent() {
        return statsProvider.getTotalRead() * 100 /
                AppContextProvider.getContext().getResources().getInteger(R.integer.total_stories);
    }

    /**
     * Chapter percent, rounded down: 3 read of 8 gives 300/8 = 37. A chapter with no stories
     * reports 0 instead of dividing by zero.
     */
    private int chapterPercent(String chapter) {
        int read=statsProvider.getChapterRead(chapter);
        int total=statsProvider.getChapterTotal(chapter);
        if(total==0) {
            return 0;
        }
        else {
            return (read*100)/total;
        }
    }

    // One overall row followed by one row per chapter.
    @Override
    public int getItemCount() {
        // For example, 5 chapters give 6 rows.
        return chapterNames.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the overall row and type 1 a chapter row. onCreateViewHolder builds holders to
        // match, which makes the casts in onBindViewHolder hold.
        return position==0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type=getItemViewType(position);
        if(type==0) {
            OverallProgressViewHolder h=(OverallProgressViewHolder)holder;
            h.circleView.setUnitVisible(true);
            h.circleView.setTextMode(TextMode.PERCENT);
            // Animates from the circle's current value to the new percent.
            h.circleView.setValueAnimated(overallPercent());
        }
        else {
            // Chapter rows start at position 1, so position 1 maps to the first chapter.
            String name=chapterNames.get(position-1);
            ChapterProgressViewHolder h=(ChapterProgressViewHolder)holder;
            h.nameView.setText(name);
            h.progressBar.setProgress(chapterPercent(name));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==0) {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.overall_progress, parent, false);
            return new OverallProgressViewHolder(v);
        }
        else {
            LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            return new ChapterProgressViewHolder(v);
        }
    }

    public static class OverallProgressViewHolder extends RecyclerView.ViewHolder {

        public CircleProgressView circleView;
        public TextView percentView;

        public OverallProgressViewHolder(LinearLayout view) {
            super(view);
            circleView=view.findViewById(R.id.overallProgress);
            percentView=view.findViewById(R.id.textView);

            // Bar, text, unit and spinner all take the same maroon, so the circle shows one color.
            if(AppContextProvider.getContext().getResources().getBoolean(R.bool.set_maroon_color)) {
                int c=AppContextProvider.getContext().getResources().getColor(R.color.darkMaroon);
                circleView.setBarColor(c);
                circleView.setTextColor(c);
                circleView.setUnitColor(c);
                circleView.setSpinBarColor(c);
                percentView.setTextColor(c);
            }
        }

    }

    public static class ChapterProgressViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ProgressBar progressBar;

        public ChapterProgressViewHolder(LinearLayout view) {
            super(view);
            nameView=view.findViewById(R.id.chapterName);
            progressBar=view.findViewById(R.id.chapterProgress);

            if(AppContextProvider.getContext().getResources().getBoolean(R.bool.set_maroon_color))
            {
                // Swaps in a red progress drawable for the chapter bar.
                progressBar.setProgressDrawable(AppContextProvider.getContext().getResources().getDrawable(R.drawable.red_progress));
            }
        }
    }
}
