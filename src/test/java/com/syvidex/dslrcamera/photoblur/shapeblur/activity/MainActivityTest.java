/*
 * Checks the home screen. Each editor button shows a source dialog whose first item starts an
 * image chooser with its own request code, and the picked Uri is passed on to that button's editor
 * before the home screen closes. Other tests check that an empty or cancelled pick starts nothing,
 * that storage permissions are asked for only while missing, and that the edited-pictures button
 * opens the gallery.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Presses the button and picks Gallery in the dialog; returns the chooser request. */
    private ShadowActivity.IntentForResult pickFromGallery(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is the Gallery choice. Idling runs anything the click posted.
        dialog.getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the chooser request and clears the queue, so a later getNextStartedActivity sees
        // only what the result starts.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).clearNextStartedActivities();
        return request;
    }

    @Test
    public void eachEditorButtonPicksAPictureAndOpensItsEditor() {
        int[] buttons = {R.id.btn_effect, R.id.btn_clear_bg, R.id.btn_shape_blur};
        Class<?>[] editors = {BlurActivity.class, DeleteBackgroundActivity.class, ShapeBlurActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new home screen is built each round, because a successful pick finishes the old
            // one.
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            ShadowActivity.IntentForResult request = pickFromGallery(activity, buttons[i]);

            // Request codes run 1, 2, 3 in the order of the buttons array.
            assertEquals(i + 1, request.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
            Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            assertEquals("image/*", pick.getType());

            Uri picture = Uri.parse("file:///sdcard/picture.png");
            // Hands the picked file back as if the chooser had returned it.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));

            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            // The editor receives the same Uri in the "path" extra.
            assertEquals(picture, editor.getParcelableExtra("path"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void cancelledOrEmptyPickOpensNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.IntentForResult request = pickFromGallery(activity, R.id.btn_effect);

        // A cancelled pick with data, a success with no data and a success with no intent at all
        // must each open nothing.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED,
                new Intent().setData(Uri.parse("file:///sdcard/picture.png")));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void asksForStorageOnlyWhenMissingAndOpensTheGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Without granted permissions, starting asks for write, then read storage, with code 100.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity granted = Robolectric.setupActivity(MainActivity.class);
        // Once both permissions are granted, no request is made.
        assertNull(shadowOf(granted).getLastRequestedPermission());

        granted.findViewById(R.id.btn_edited).performClick();
        assertEquals(GalleryView.class.getName(),
                shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }
}
