/*
 * Launches MainActivity once under Robolectric and saves a PNG of its whole window, so the screen
 * can be viewed without a device. An optional system property redirects dictionary lookups before
 * the activity starts.
 */
package in.ralmerio.mohit.hindistories;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.data.FontSettings;
import in.ralmerio.mohit.hindistories.util.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, with Robolectric as its host, and writes the screen to the
 * PNG named by -Dscreen (default target/screen.png). -Ddictionary.url points word lookups at a
 * dictionary server. Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        String dictionary = System.getProperty("dictionary.url");
        if (dictionary != null) {
            // Stored before the activity is built, so its first lookups use this URL.
            new FontSettings(AppContextProvider.getContext()).setDictionaryUrl(dictionary);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its size gives the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = System.getProperty("screen", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
