/*
 * Helpers that the Robolectric screen tests share: they write checkerboard pictures to external
 * storage, open an editor on one through the same intent the home screen builds, replay finger
 * strokes and taps, and read back pixels, private fields and saved files. Most helpers end by
 * idling the main looper, so posted work has run before a test asserts. idleUntil adds polling
 * with a timeout for results that come from the editors' own threads. square and strokeRow assume
 * the tests' 200-pixel picture in 10-pixel squares, scaled to whatever size the view was laid out
 * at.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.syvidex.dslrcamera.photoblur.shapeblur.activity.ShowResultImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * What the screen tests share: pictures made as files, finger strokes, waiting for the editors'
 * background threads, and reading pixels.
 */
public final class TestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private TestSupport() {
    }

    /** A picture of size x size in squares of the two colours. */
    public static Bitmap checker(int size, int square, int first, int second) {
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The colour follows the parity of the square's column plus its row: with square
                // 10, pixel (15, 3) is in column 1, row 0, so the sum 1 is odd and gets second,
                // while (25, 3) gets first.
                picture.setPixel(x, y, (x / square + y / square) % 2 == 0 ? first : second);
            }
        }
        return picture;
    }

    /**
     * Creates missing parent folders and writes the bitmap as lossless PNG, where the quality
     * argument has no effect. The stream is closed even on failure, and the same file is returned
     * so calls can be chained.
     */
    public static File writePng(File file, Bitmap picture) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Where the editors save a picture of that name, which the gallery lists. */
    public static File savedFile(String name) {
        // savedFile("") names the folder itself, which tests use to look at everything saved.
        return new File(Environment.getExternalStorageDirectory(), "Pictures/BlurPhotoEditor/" + name);
    }

    /** The intent the home screen starts an editor with, for a picked picture file. */
    public static Intent editorIntent(Class<?> editor, File picture) {
        // The picture travels as a file Uri in the parcelable extra "path", the same key
        // MainActivityTest checks the home screen sets.
        return new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("path", Uri.fromFile(picture));
    }

    /** Opens the editor on the picture, as the home screen does once it is picked. */
    public static <T extends Activity> T openEditor(Class<T> editor, Bitmap picture) throws Exception {
        // Always writes the same picked.png, replacing any earlier one. setup() runs create,
        // start, resume and makes the activity visible, so its views have sizes when this returns.
        File file = writePng(new File(Environment.getExternalStorageDirectory(), "picked.png"), picture);
        return Robolectric.buildActivity(editor, editorIntent(editor, file)).setup().get();
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Fails with an AssertionError after 30 seconds of wall time. Each turn first drains the
        // main looper, so results that background threads posted there are delivered before the
        // check. It then sleeps 10 ms to let those threads run.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for an editor's save thread to open the result screen; gives the path it shows. */
    public static String awaitResultPath(final Activity editor) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent queued for the get below.
                return shadowOf(editor).peekNextStartedActivity() != null;
            }
        });
        // Getting the intent removes it from the queue, so a later getNextStartedActivity only
        // sees activities started after it.
        Intent result = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShowResultImageActivity.class.getName(), result.getComponent().getClassName());
        return result.getStringExtra("path");
    }

    public static Object field(Object target, String name) throws Exception {
        // Looks only at fields declared by the object's own runtime class, not its superclasses.
        // An unknown name throws NoSuchFieldException, and setAccessible lets tests read private
        // state.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** A finger drawn across the view from one point to another. */
    public static void stroke(View view, float x1, float y1, float x2, float y2) {
        // All events share one down time, with event times 1 ms apart. Each of the ten moves steps
        // a tenth of the way, for example from x 30 to 130 in steps of 10, and the up lands on the
        // end point. Idling afterwards runs whatever the view posted in response.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 11, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item at that position of a list, scrolling it into view first. */
    public static void tapItem(RecyclerView list, int position) {
        // Scrolling alone only records the position. Measuring and laying out again binds a holder
        // for it; findViewHolderForAdapterPosition gives null for a position that is not laid out,
        // and the click would then throw.
        list.scrollToPosition(position);
        list.measure(list.getMeasuredWidthAndState(), list.getMeasuredHeightAndState());
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** View x or y of the middle of square k of a checker picture of 200 pixels in squares of 10. */
    public static int square(int k, int viewSize) {
        // For a view 400 wide, k = 10 gives (100 + 5) * 400 / 200 = 210, the middle of the
        // eleventh square at double scale. The integer division rounds down.
        return (10 * k + 5) * viewSize / 200;
    }

    /** A stroke along the middle of square row k of such a picture; gives its view y. */
    public static int strokeRow(View view, int k) {
        // The stroke runs from the middle of square column 3 to the middle of column 16, so it
        // crosses columns 3 to 16 along the row.
        int y = square(k, view.getHeight());
        stroke(view, square(3, view.getWidth()), y, square(16, view.getWidth()), y);
        return y;
    }

    public static Bitmap snapshot(View view) {
        // Paints the view through draw into a bitmap of its current size, so the view must be laid
        // out. The shot holds what the view draws, not the whole screen.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** Types the name into the latest save dialog and presses the given button. */
    public static void saveAs(String name, int button) {
        // Assumes the dialog's own view is the EditText. Which button saves differs between
        // editors, so the caller passes it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown dialog that is a plain AlertDialog, not one of the editors' loading dialogs. */
    public static AlertDialog errorDialog() {
        // Compares the exact class, so AlertDialog subclasses such as loading dialogs are skipped.
        // Gives null when no plain alert is shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == AlertDialog.class) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    public static boolean near(int color, int expected) {
        // Each of the four channels must lie within 11 of the expected one, which leaves room for
        // rounding from scaling and filtering. For example, red 250 against 255 passes and red 240
        // fails.
        return Math.abs(Color.red(color) - Color.red(expected)) < 12
                && Math.abs(Color.green(color) - Color.green(expected)) < 12
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 12
                && Math.abs(Color.alpha(color) - Color.alpha(expected)) < 12;
    }
}
