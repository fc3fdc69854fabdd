/*
 * Drives the background eraser on the red and blue checkerboard. Strokes make the picture
 * transparent, undo and reset bring it back, a size dialog sets the stroke width, and saving
 * writes a PNG that keeps the transparency and opens the result screen. No effect thread is waited
 * for, so strokes are checked right after they are drawn.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.awaitResultPath;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.checker;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.near;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.openEditor;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.saveAs;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.savedFile;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.snapshot;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.square;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.strokeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.SeekBar;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.DeleteBackgroundLayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeleteBackgroundActivityTest {
    private final Bitmap picture = checker(200, 10, Color.RED, Color.BLUE);
    private DeleteBackgroundActivity activity;
    private DeleteBackgroundLayerView view;

    @Before
    public void openPicture() throws Exception {
        activity = openEditor(DeleteBackgroundActivity.class, picture);
        view = activity.findViewById(R.id.delete_background_view);
    }

    private boolean showsPicture(int x, int y) {
        // Takes a new snapshot on each call so the latest strokes count. For a view 400 wide, x
        // 190 reads picture column 95.
        return near(snapshot(view).getPixel(x, y), picture.getPixel(x * 200 / view.getWidth(), y * 200 / view.getHeight()));
    }

    @Test
    public void erasedStrokeIsSavedTransparentAndShown() throws Exception {
        int y = strokeRow(view, 10);
        // Square column 9 lies inside the stroke's span, so the picture is gone there.
        assertFalse(showsPicture(square(9, view.getWidth()), y));

        // Here the save button opens the dialog, and its positive button saves.
        activity.findViewById(R.id.btn_save).performClick();
        saveAs("cleared", DialogInterface.BUTTON_POSITIVE);

        File saved = savedFile("cleared.png");
        assertEquals(saved.getAbsolutePath(), awaitResultPath(activity));
        // awaitResultPath already took the result screen, so nothing else was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The middle of the stroked row is fully transparent in the PNG. A third of the way down
        // to it, well above the stroke, the PNG stays opaque.
        assertEquals(0, Color.alpha(png.getPixel(view.getWidth() / 2, y)));
        assertEquals(255, Color.alpha(png.getPixel(view.getWidth() / 2, y / 3)));
    }

    @Test
    public void undoAndResetBringThePictureBack() {
        int x = square(9, view.getWidth());
        int first = strokeRow(view, 5);
        int second = strokeRow(view, 10);

        // Undo removes only the later stroke, and the first one stays erased.
        activity.findViewById(R.id.btn_undo).performClick();
        assertTrue(showsPicture(x, second));
        assertFalse(showsPicture(x, first));

        strokeRow(view, 10);
        // After reset both rows show the picture again. An undo after that does not bring back the
        // row 5 stroke.
        activity.findViewById(R.id.btn_reset).performClick();
        assertTrue(showsPicture(x, first));
        assertTrue(showsPicture(x, second));
        activity.findViewById(R.id.btn_undo).performClick();
        assertTrue(showsPicture(x, first));
    }

    @Test
    public void pointSizeDialogSetsTheStrokeWidth() {
        activity.findViewById(R.id.btn_point_size).performClick();
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(R.id.sb);
        // The slider shows the width minus 10, so progress 30 gives width 40.
        assertEquals(view.getPaintWidth() - 10, size.getProgress());

        size.setProgress(30);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);

        assertEquals(40, view.getPaintWidth());
    }
}
