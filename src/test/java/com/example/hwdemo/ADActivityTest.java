/*
 * Checks that a created ADActivity stores itself in mActivity.
 */
package com.example.hwdemo;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A created ADActivity keeps itself for its subclasses' ad calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADActivityTest {
    @Test
    public void keepsItself() {
        // setup() runs create through resume, so mActivity is checked after the activity's whole
        // start.
        ADActivity activity = Robolectric.buildActivity(ADActivity.class).setup().get();
        assertSame(activity, activity.mActivity);
    }
}
