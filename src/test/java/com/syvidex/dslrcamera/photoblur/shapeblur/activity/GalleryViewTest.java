/*
 * Checks the gallery of saved pictures. Files in the editors' save folder fill a grid, and a
 * tapped item opens the full view by file name. An empty folder shows an area that leads back to
 * the home screen, as do the home button and back.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.checker;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.savedFile;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {

    @Test
    public void gridOpensATappedPictureWhole() throws Exception {
        // Two 90-pixel pictures go into the folder the gallery lists.
        writePng(savedFile("first.png"), checker(90, 10, Color.RED, Color.BLUE));
        writePng(savedFile("second.png"), checker(90, 10, Color.GREEN, Color.BLUE));
        GalleryView gallery = Robolectric.setupActivity(GalleryView.class);

        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        assertEquals(View.GONE, gallery.findViewById(R.id.LL_NoDataFound).getVisibility());
        // One child appears per saved file, and the empty area is hidden.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).findViewById(R.id.ThemePreviewImage).performClick();

        Intent open = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GalleryFullView.class.getName(), open.getComponent().getClassName());
        String name = open.getStringExtra("FileName");
        // The listing order is not fixed, so either name is accepted.
        assertTrue(name.equals("first.png") || name.equals("second.png"));
        GalleryFullView full = Robolectric.buildActivity(GalleryFullView.class, open).setup().get();
        ImageView image = full.findViewById(R.id.img_full);
        // The full view holds the picture at its own 90-pixel width.
        assertEquals(90, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void nothingSavedShowsTheEmptyAreaThatLeadsHome() {
        // Relies on the save folder holding no pictures when this test starts.
        GalleryView gallery = Robolectric.setupActivity(GalleryView.class);

        View empty = gallery.findViewById(R.id.LL_NoDataFound);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // Each path uses a fresh gallery, so the started activity checked comes from that path
        // alone.
        GalleryView home = Robolectric.setupActivity(GalleryView.class);
        home.findViewById(R.id.imgButtonImage).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        GalleryView back = Robolectric.setupActivity(GalleryView.class);
        back.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(back).getNextStartedActivity().getComponent().getClassName());
        assertTrue(back.isFinishing());
    }
}
