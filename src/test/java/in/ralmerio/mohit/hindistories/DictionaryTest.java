/*
 * Checks word lookups from a story against a local dictionary server fed from a stub word list.
 * The paid edition shows definitions or a no-definition toast, the free edition shows an upgrade
 * sheet only once, and the rewarded video opens up lookups. Each test gets a fresh server, and the
 * stored dictionary URL points at it before the app starts.
 */
package in.ralmerio.mohit.hindistories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import dictionary.DictionaryServer;

import in.ralmerio.mohit.coi.english.R;
import in.ralmerio.mohit.hindistories.Fragments.StoryFragment;
import in.ralmerio.mohit.hindistories.data.FontSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

public class DictionaryTest extends Screens {
    private HttpServer server;

    @Before
    public void startDictionary() throws Exception {
        server = DictionaryServer.start(0, Paths.get("stubs/dictionary/words.txt"));
        // The port is read back from the running server so the stored URL matches whatever port it
        // was bound to.
        new FontSettings(RuntimeEnvironment.getApplication())
                .setDictionaryUrl("http://localhost:" + server.getAddress().getPort());
    }

    @After
    public void stopDictionary() {
        server.stop(0);
    }

    private static String sheetText() {
        // Reads the definition text from the most recently shown dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.translation_textview)).getText().toString();
    }

    @Test
    public void tappedWordShowsItsDefinitionsAndAnUnknownWordSaysSo() throws Exception {
        installPaidEdition();
        start(new Intent());
        StoryFragment story = openStory(0, 0);
        tapWord(story, "morning");
        waitFor(() -> activity.getString(R.string.no_definition).equals(ShadowToast.getTextOfLatestToast()));
        // A word with no definitions shows only a toast, never a sheet.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        tapWord(story, "heron");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The sheet holds the word, then each definition on its own bullet line, as
        // DictionaryClient builds it.
        assertEquals("heron\n• A large wading bird with a long neck, long legs and a long pointed bill."
                + "\n• A grey bird often seen standing still in shallow water.", sheetText());
    }

    @Test
    public void withoutDictionaryFirstTapOffersTheUpgradeOnce() throws Exception {
        start(new Intent());
        StoryFragment story = openStory(0, 0);
        tapWord(story, "heron");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapWord(story, "river");
        waitFor(() -> true);
        // The second tap in the free edition opens no further sheet, so only the first one was
        // ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        sheet.findViewById(R.id.upgrade_button).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("market://details?id=" + activity.getString(R.string.paid_package), sent.getDataString());
    }

    @Test
    public void rewardedVideoMakesTheDictionaryAvailable() throws Exception {
        start(new Intent());
        StoryFragment story = openStory(0, 0);
        tapWord(story, "heron");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // After the reward, a second tap on the same word shows a second dialog with real
        // definitions.
        ShadowDialog.getLatestDialog().findViewById(R.id.reward_button).performClick();

        tapWord(story, "heron");
        waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
        assertTrue(sheetText().startsWith("heron\n• A large wading bird"));
    }
}
