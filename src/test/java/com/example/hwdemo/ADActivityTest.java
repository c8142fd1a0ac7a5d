package com.example.hwdemo;

import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** B5: a created ADActivity keeps itself for its subclasses' ad calls. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ADActivityTest {
    @Test
    public void b5_keepsItself() {
        ADActivity activity = Robolectric.buildActivity(ADActivity.class).setup().get();
        assertSame(activity, activity.mActivity);
    }
}
