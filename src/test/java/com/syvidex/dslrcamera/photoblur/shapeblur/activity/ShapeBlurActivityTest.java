/*
 * Drives the shape blur editor. A shape in the middle of the view keeps the picture sharp while
 * the rest is blurred or turned to mosaic, and the shape can be changed, reversed, outlined,
 * dragged, pinched and turned before the result is saved. Effects are built on a background thread
 * into the view's blurShader, so setup and effect changes wait for a new shader object. Pixels are
 * checked against sharp at the same view coordinates. Points are given as fractions of 200 and
 * scaled by the view's size.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.awaitResultPath;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.checker;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.field;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.idleUntil;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.near;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.openEditor;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.saveAs;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.savedFile;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.snapshot;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.stroke;
import static com.syvidex.dslrcamera.photoblur.shapeblur.TestSupport.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;
import com.syvidex.dslrcamera.photoblur.shapeblur.widgets.ShapeBlurView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShapeBlurActivityTest {
    private final Bitmap picture = checker(200, 10, Color.RED, Color.BLUE);
    private ShapeBlurActivity activity;
    private ShapeBlurView view;
    /** The picture as the view shows it sharp. */
    private Bitmap sharp;
    /** A point inside the shape, which sits in the middle of the view, and one well outside. */
    private int inX;
    private int inY;
    private int outX;
    private int outY;

    @Before
    public void openPicture() throws Exception {
        activity = openEditor(ShapeBlurActivity.class, picture);
        view = activity.findViewById(R.id.view);
        waitForNewEffect(null);
        // Scales with filtering to the view's size, so snapshot pixels can be compared at the same
        // view coordinates.
        sharp = Bitmap.createScaledBitmap(picture, view.getWidth(), view.getHeight(), true);
        // 105 of 200 is the middle of square 10, at the view's centre and so inside the shape. 15
        // of 200 is the middle of square 1, near the top left corner and well outside it.
        inX = 105 * view.getWidth() / 200;
        inY = 105 * view.getHeight() / 200;
        outX = 15 * view.getWidth() / 200;
        outY = 15 * view.getHeight() / 200;
    }

    /** Waits until the view's background thread has made an effect other than the old one. */
    private void waitForNewEffect(final Object old) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Object effect = field(view, "blurShader");
                // Compares identity, so only a newly built shader object ends the wait.
                return effect != null && effect != old;
            }
        });
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean isSharp(Bitmap shot, int x, int y) {
        return near(shot.getPixel(x, y), sharp.getPixel(x, y));
    }

    @Test
    public void shapeStaysSharpOnBlurredPictureInSavedPng() throws Exception {
        // Near the top left corner of the second shape, the square, and outside the first, the
        // octagon: blurred until the square is picked.
        int cornerX = view.getWidth() / 2 - 40;
        int cornerY = view.getHeight() / 2 - 42;
        // Before the square is picked, the corner is blurred.
        assertFalse(isSharp(snapshot(view), cornerX, cornerY));
        // Picks the shape at position 1, then saves with the save dialog's negative button.
        tapItem((RecyclerView) activity.findViewById(R.id.rcv_shape), 1);
        click(R.id.btn_save);
        saveAs("shaped", DialogInterface.BUTTON_NEGATIVE);

        File saved = savedFile("shaped.png");
        assertEquals(saved.getAbsolutePath(), awaitResultPath(activity));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG is read at view coordinates, so it has the view's size.
        assertTrue(isSharp(png, inX, inY));
        assertFalse(isSharp(png, outX, outY));
        assertTrue(isSharp(png, cornerX, cornerY));
    }

    @Test
    public void revertSwapsTheSidesAndBack() {
        // Revert blurs the inside and makes the outside sharp.
        click(R.id.btn_revert);
        Bitmap reverted = snapshot(view);
        assertFalse(isSharp(reverted, inX, inY));
        assertTrue(isSharp(reverted, outX, outY));

        // A second revert restores the first arrangement.
        click(R.id.btn_revert);
        Bitmap back = snapshot(view);
        assertTrue(isSharp(back, inX, inY));
        assertFalse(isSharp(back, outX, outY));
    }

    @Test
    public void mosaicFillsBlocksOutsideTheShape() throws Exception {
        // Keeps the current shader, so the wait ends only once a new shader for mosaic exists.
        Object blur = field(view, "blurShader");
        click(R.id.btn_mosaic);
        waitForNewEffect(blur);

        // Level 20 makes blocks of 20 pixels: (2, 2) and (17, 2) share one, though the picture
        // has a red and a blue square there.
        Bitmap shot = snapshot(view);
        assertFalse(near(sharp.getPixel(2, 2), sharp.getPixel(17, 2)));
        assertEquals(shot.getPixel(2, 2), shot.getPixel(17, 2));
        // The shape stays sharp over the mosaic.
        assertTrue(isSharp(shot, inX, inY));
    }

    @Test
    public void outlineCanBeColouredAndHidden() {
        // The octagon's outline has its right side 45 pixels from the shape's centre, in the middle
        // of the view.
        int ringX = view.getWidth() / 2 + 45;
        int ringY = view.getHeight() / 2;
        // The outline starts out white.
        assertTrue(near(snapshot(view).getPixel(ringX, ringY), Color.WHITE));

        click(R.id.btn_pick_color);
        // The colour dialog's view holds rows of swatches. The fourth swatch of the first row is
        // expected to give green.
        ViewGroup swatches = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(3).performClick();
        assertTrue(near(snapshot(view).getPixel(ringX, ringY), Color.GREEN));

        // The checkbox hides the outline, so the green is gone.
        click(R.id.checkbox);
        assertFalse(near(snapshot(view).getPixel(ringX, ringY), Color.GREEN));
    }

    private boolean showsMosaic() {
        // Takes a fresh snapshot on each call. Equal pixels at the two points mean one mosaic
        // block covers both.
        Bitmap shot = snapshot(view);
        return shot.getPixel(2, 2) == shot.getPixel(17, 2);
    }

    @Test
    public void mosaicAskedForRightAfterABlurLevelStaysShown() throws Exception {
        SeekBar level = activity.findViewById(R.id.sb_level);
        for (int round = 0; round < 5; round++) {
            // Each round asks for blur with a new level, which starts an effect thread, then asks
            // for mosaic at once.
            click(R.id.btn_blur);
            level.setProgress(15 + round);
            shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
            click(R.id.btn_mosaic);
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return showsMosaic();
                }
            });
            // The blur asked for first must not replace it when its thread ends later.
            Thread.sleep(300);
            assertTrue(showsMosaic());
        }
    }

    private void layOut() {
        // Measures exactly 200 by 200 and lays out at the origin, so view coordinates match
        // picture pixels one to one.
        int size = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void pictureSetBeforeOrAfterTheFirstLayoutIsShown() throws Exception {
        // A new view outside any window is laid out before it has a picture, then given one and
        // laid out again, and the effect must still be built.
        view = new ShapeBlurView(activity);
        layOut();
        view.setSrcBitmap(picture);
        layOut();
        waitForNewEffect(null);
        Object first = field(view, "blurShader");
        // A second picture must replace the first effect with a new shader.
        Bitmap other = checker(200, 10, Color.GREEN, Color.YELLOW);
        view.setSrcBitmap(other);
        layOut();
        waitForNewEffect(first);

        // The new picture: sharp in the shape, blurred around it, where green and yellow squares
        // both keep full green.
        Bitmap shot = snapshot(view);
        assertTrue(near(shot.getPixel(105, 105), other.getPixel(105, 105)));
        // The tolerance of 4 below 255 allows for rounding in the blur.
        assertEquals(255, Color.green(shot.getPixel(15, 15)), 4);
    }

    private static MotionEvent twoFingers(int action, float[] points) {
        // Each event carries both pointers, ids 0 and 1, with points laid out as x0, y0, x1, y1.
        // The remaining obtain arguments are meta and button state 0, precision 1, and zero
        // device, edge flags, source and flags.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        long time = SystemClock.uptimeMillis();
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fingersDragPinchAndTurnTheShape() throws Exception {
        // The step is a quarter of the view's width. One finger drags the shape right by that
        // much, so the sharp area moves with it, and the drag back returns the shape to the
        // centre.
        int step = 50 * view.getWidth() / 200;
        stroke(view, inX, inY, inX + step, inY);
        Bitmap dragged = snapshot(view);
        assertTrue(isSharp(dragged, inX + step, inY));
        assertFalse(isSharp(dragged, inX, inY));
        stroke(view, inX + step, inY, inX, inY);

        // Two fingers move three times as far apart while their line turns by 30 degrees.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // The fingers start 180 pixels apart, level across the centre.
        float[] start = {cx - 90, cy, cx + 90, cy};
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_DOWN, start));
        // The second finger comes down as pointer index 1.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), start));
        float[] end = start;
        for (int i = 1; i <= 10; i++) {
            // In round i the line has turned 3i degrees, and each finger sits 90 + 18i from the
            // centre. At i = 10 that is 30 degrees and 270, three times the starting distance.
            double turn = Math.toRadians(3 * i);
            float half = 90 + 18 * i;
            end = new float[]{cx - half * (float) Math.cos(turn), cy - half * (float) Math.sin(turn),
                    cx + half * (float) Math.cos(turn), cy + half * (float) Math.sin(turn)};
            view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, end));
        }
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), end));

        // Only the size of the turn is checked, within 1 degree, not its sign.
        assertEquals(30, Math.abs((Float) field(view, "rotation")), 1);
        // 145 of 200 lies 40 picture pixels right of the centre, and the enlarged shape now covers
        // it.
        assertTrue(isSharp(snapshot(view), 145 * view.getWidth() / 200, inY));
    }
}
