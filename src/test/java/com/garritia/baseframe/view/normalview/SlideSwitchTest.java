/*
 * Checks that SlideSwitch tells its listener about taps but not about a state set in code.
 * setState(true) opens the switch with no call. The first click then closes it and the second
 * opens it, so exactly "close" and then "open" are recorded.
 */
package com.garritia.baseframe.view.normalview;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideSwitchTest {

    @Test
    public void tapsToggleAndNotifyButSetStateDoesNot() {
        // Exactly two entries are expected, so any call made by setState would make the list too
        // long.
        final List<String> calls = new ArrayList<>();
        SlideSwitch slideSwitch = new SlideSwitch(RuntimeEnvironment.getApplication());
        slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                calls.add("open");
            }

            @Override
            public void close() {
                calls.add("close");
            }
        });

        // The switch starts open, so the first tap has to close it.
        slideSwitch.setState(true);
        slideSwitch.performClick();
        slideSwitch.performClick();

        assertEquals(Arrays.asList("close", "open"), calls);
    }
}
