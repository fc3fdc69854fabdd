/*
 * Drives ShowResultImageActivity under Robolectric, starting it with an intent whose "path" extra
 * names an image file, then checks what it shows and which intents its buttons and the back key
 * start. Every test goes through open(), so the activity is already created, started and resumed
 * when the checks begin. Started intents are taken one at a time from the shadow's queue, so each
 * click is checked right after it and before the next one.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.checker;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.savedFile;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

@RunWith(RobolectricTestRunner.class)
public class ShowResultImageActivityTest {

    /**
     * Builds the launch intent by hand so the test controls the "path" extra, including the empty
     * value used by the second test.
     */
    private ShowResultImageActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowResultImageActivity.class)
                .putExtra("path", path);
        return Robolectric.buildActivity(ShowResultImageActivity.class, intent).setup().get();
    }

    @Test
    public void showsSharesAndRatesTheSavedPicture() throws Exception {
        // Writes a 120-pixel red and blue checker as a PNG to the saved-file location, giving a
        // known size to compare against in the view and in the shared copy.
        File png = writePng(savedFile("result.png"), checker(120, 10, Color.RED, Color.BLUE));
        ShowResultImageActivity activity = open(png.getAbsolutePath());

        // Expects this exact title for the file that savedFile("result.png") gives.
        assertEquals("BlurPhotoEditor/result.png", activity.getSupportActionBar().getTitle());
        ImageViewTouch image = activity.findViewById(R.id.img1);
        // A width of 120 shows the view holds the image decoded from the file that was just
        // written.
        assertEquals(120, image.getDrawable().getIntrinsicWidth());

        activity.findViewById(R.id.btn_share).performClick();
        // Share must wrap its send intent in a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reads the shared Uri back through the content resolver, so the test fails unless it
        // leads to the same picture, 120 pixels high.
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertEquals(120, BitmapFactory.decodeStream(in).getHeight());
        }

        activity.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is only checked to end with "id=" and this app's package name.
        assertTrue(rate.getData().toString().endsWith("id=" + activity.getPackageName()));

        // Back must both start MainActivity and finish this activity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyPathShowsNothingAndSharesNothing() {
        ShowResultImageActivity activity = open("");

        // With an empty path the view gets no drawable, and share then starts no activity at all.
        assertNull(((ImageViewTouch) activity.findViewById(R.id.img1)).getDrawable());
        activity.findViewById(R.id.btn_share).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
