/*
 * Drives the blur editor on a 200-pixel red and blue checkerboard: strokes paint the current
 * effect, the tool list switches to mosaic, undoes, resets or saves, and the saved PNG opens the
 * result screen. The view builds its effect shader on a background thread and keeps it in
 * strokePaint. Setup and every change of effect therefore wait for a new shader object before
 * anything is stroked. Pixel checks compare snapshots or saved files with the picture at the same
 * spot, mapped from view coordinates back to picture pixels. Two tests cover ordering, where a
 * blur thread that ends late must not replace a mosaic picked after it.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.awaitResultPath;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.checker;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.editorIntent;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.errorDialog;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.field;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.idleUntil;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.near;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.openEditor;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.saveAs;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.savedFile;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.snapshot;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.square;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.strokeRow;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.DoubleLayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BlurActivityTest {
    /**
     * Shared by every test and by pictureAt; squares of 10 pixels make 20 columns and 20 rows.
     */
    private final Bitmap picture = checker(200, 10, Color.RED, Color.BLUE);
    private BlurActivity activity;
    private DoubleLayerView view;

    @Before
    public void openPicture() throws Exception {
        activity = openEditor(BlurActivity.class, picture);
        view = activity.findViewById(R.id.my_view);
        // null accepts any shader, so this waits for the first effect before any test strokes.
        waitForNewEffect(null);
    }

    private Shader effect() throws Exception {
        // Reads the view's private strokePaint; its shader is the effect that strokes paint with.
        return ((Paint) field(view, "strokePaint")).getShader();
    }

    /** Waits until the view's background thread has built an effect other than the old one. */
    private void waitForNewEffect(final Shader old) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Compares identity, so only a newly built shader object ends the wait.
                return effect() != null && effect() != old;
            }
        });
    }

    private void tapTool(int position) {
        tapItem((RecyclerView) activity.findViewById(R.id.rcv_tool), position);
    }

    private int pictureAt(int x, int y) {
        // For a view 400 high, y 210 maps to picture row 105, the middle of square row 10.
        return picture.getPixel(x * 200 / view.getWidth(), y * 200 / view.getHeight());
    }

    @Test
    public void blurStrokeIsSavedAsPngAndShown() throws Exception {
        // Strokes across square row 10 with the starting effect. The tool at position 6 then opens
        // the save dialog, and in this editor the negative button is the one that saves.
        strokeRow(view, 10);
        tapTool(6);
        saveAs("blurred", DialogInterface.BUTTON_NEGATIVE);

        File saved = savedFile("blurred.png");
        // The result screen must receive the absolute path of the new PNG, named after the typed
        // text plus .png.
        assertEquals(saved.getAbsolutePath(), awaitResultPath(activity));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // Columns 5 to 14 lie inside the stroke's span of 3 to 16. Under the stroke every pixel
        // must differ from the picture, while row 2, far above, must still match it. The PNG is
        // read at view coordinates, so it has the view's size.
        int under = square(10, view.getHeight());
        int away = square(2, view.getHeight());
        for (int k = 5; k <= 14; k++) {
            int x = square(k, view.getWidth());
            assertFalse(near(png.getPixel(x, under), pictureAt(x, under)));
            assertTrue(near(png.getPixel(x, away), pictureAt(x, away)));
        }
        // Saving also closes the editor.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undoKeepsEarlierStrokesAfterTheEffectChanges() throws Exception {
        int x = square(9, view.getWidth());
        int first = square(6, view.getHeight());
        int second = square(14, view.getHeight());
        strokeRow(view, 6);
        // The exact pixel and shader of the first, blurred stroke are kept for comparing after
        // undo.
        int blurred = snapshot(view).getPixel(x, first);
        Shader blur = effect();
        // Position 1 switches to mosaic. Waiting for a new shader object makes sure the second
        // stroke paints mosaic.
        tapTool(1);
        waitForNewEffect(blur);
        strokeRow(view, 14);
        // Mosaic blocks change the picture where they straddle two squares.
        Bitmap painted = snapshot(view);
        // Scans the second stroke's row from square column 4 up to 15 and keeps the first column
        // that no longer matches the picture; -1 means none was found.
        int changed = -1;
        for (int column = square(4, view.getWidth()); changed < 0 && column < square(15, view.getWidth()); column++) {
            if (!near(painted.getPixel(column, second), pictureAt(column, second))) {
                changed = column;
            }
        }
        assertTrue(changed >= 0);

        // Position 4 undoes the last stroke only.
        tapTool(4);

        Bitmap shot = snapshot(view);
        // The mosaic column is back to the picture, while the first stroke keeps its exact blurred
        // pixel. Each stroke keeps the effect it was painted with, even after the effect changes.
        assertTrue(near(shot.getPixel(changed, second), pictureAt(changed, second)));
        assertEquals(blurred, shot.getPixel(x, first));
    }

    /**
     * Whether strokes paint the mosaic of level 25: its first block takes in two squares, which
     * blur keeps apart. Read under the lock that the view's effect threads take.
     */
    private boolean paintsMosaic() throws Exception {
        synchronized (view) {
            Bitmap made = (Bitmap) field(view, "effectBitmap");
            return effect() != null && made.getPixel(0, 0) == made.getPixel(20, 0);
        }
    }

    private void releaseLevel(int progress) {
        SeekBar level = activity.findViewById(R.id.sb_level);
        // setProgress alone does not call onStopTrackingTouch, so the listener is called directly,
        // as when a finger lets go.
        level.setProgress(progress);
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
    }

    @Test
    public void mosaicPickedRightAfterABlurLevelStaysTheEffect() throws Exception {
        // Sets the mosaic level once, before the loop.
        tapTool(1);
        releaseLevel(20);
        for (int round = 0; round < 5; round++) {
            // Each round picks position 0, releases a small level so an effect thread starts, and
            // at once picks mosaic again, which races the two threads.
            tapTool(0);
            releaseLevel(round);
            tapTool(1);
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return paintsMosaic();
                }
            });
            // The blur picked first must not replace it when its thread ends later.
            Thread.sleep(300);
            assertTrue(paintsMosaic());
        }
    }

    @Test
    public void resetClearsStrokesOnlyAfterConfirming() throws Exception {
        int x = square(9, view.getWidth());
        int y = square(10, view.getHeight());
        strokeRow(view, 10);
        // Position 5 asks before resetting. The negative button keeps the stroke, so the pixel
        // still differs from the picture.
        tapTool(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(near(snapshot(view).getPixel(x, y), pictureAt(x, y)));

        // Confirming with the positive button clears all strokes, and the picture shows again.
        tapTool(5);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(near(snapshot(view).getPixel(x, y), pictureAt(x, y)));
    }

    @Test
    public void emptyNameSavesNothing() {
        // A name of only spaces counts as empty.
        tapTool(6);
        saveAs("   ", DialogInterface.BUTTON_NEGATIVE);

        // The invalid-name toast shows, the save folder is missing or empty, and no result screen
        // starts.
        assertEquals(activity.getString(R.string.error_invalid_name), ShadowToast.getTextOfLatestToast());
        assertFalse(savedFile("").exists() && savedFile("").list().length > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksThenReturnsHome() {
        // Back asks first, and confirming goes to the home screen.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadablePictureShowsErrorThatClosesTheEditor() throws Exception {
        // Three bytes are no image, so decoding the picture fails.
        File broken = new File(Environment.getExternalStorageDirectory(), "broken.png");
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        BlurActivity failed = Robolectric.buildActivity(BlurActivity.class,
                editorIntent(BlurActivity.class, broken)).setup().get();

        // The plain alert is taken from the shown dialogs, skipping any loading dialog. Its
        // message is the cannot-open string.
        AlertDialog error = errorDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mss_cannot_open_image),
                shadowOf(error).getMessage().toString());
        // Confirming the error closes the editor.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(failed.isFinishing());
    }
}
