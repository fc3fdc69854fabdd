/*
 * Checks under Robolectric that the start button on StartActivity opens MainActivity.
 * setupActivity runs the activity through create, start and resume first, so the button already
 * exists and has its click listener when the test clicks it.
 */
package com.syvidex.dslrcamera.photoblur.shapeblur.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.syvidex.dslrcamera.photoblur.shapeblur.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startOpensHome() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        activity.findViewById(R.id.btn_start).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
