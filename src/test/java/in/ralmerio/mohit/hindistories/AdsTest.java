/*
 * Checks the native ad row under a story. A free-edition story gets one extra row after its
 * paragraphs, and that row is gone once the story is left; in the paid edition the list uses the
 * plain paragraph adapter.
 */
package in.ralmerio.mohit.hindistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.adapters.ParagraphAdapter;

import org.junit.Test;

public class AdsTest extends Screens {

    @Test
    public void lockedStoryEndsWithOneAdRowThatGoesWithTheView() throws Exception {
        start(new Intent());
        RecyclerView list = paragraphs(openStory(0, 1));
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // The ad row is in place only once its title view is in the list, so the counts are
        // checked after that.
        waitFor(() -> list.findViewById(R.id.native_ad_title) != null);
        assertEquals(4, adapter.getItemCount());
        assertEquals(600, adapter.getItemViewType(3));
        assertEquals("Stand-in advertiser", ((TextView) list.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("A plain ad for placement story_native.",
                ((TextView) list.findViewById(R.id.native_ad_body)).getText().toString());

        activity.onBackPressed();
        waitFor(() -> true);
        // Going back from the story drops the ad row, leaving the three paragraph rows.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void unlockedStoryHasNoAdRow() throws Exception {
        installPaidEdition();
        start(new Intent());
        RecyclerView list = paragraphs(openStory(0, 1));
        waitFor(() -> true);
        assertTrue(list.getAdapter() instanceof ParagraphAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
