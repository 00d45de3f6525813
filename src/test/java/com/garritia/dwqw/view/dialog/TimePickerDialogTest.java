/*
 * Runs under Robolectric to check what a TimePickerDialog built with the Builder's defaults shows
 * before any input: the wheel with id loop_city stands on the first hour, and the wheel with id
 * loop_area stands one hour after it.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;

import com.garritia.dwqw.R;
import com.garritia.dwqw.view.loopview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The end hour is always later than the start hour, also before the first wheel is moved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimePickerDialogTest {

    @Test
    public void endWheelStartsAfterTheStartHour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimePickerDialog dialog = new TimePickerDialog.Builder(activity).create();

        // Both wheels are looked up in the dialog's own view tree, and the casts fail if these ids
        // hold views other than LoopView.
        LoopView start = (LoopView) dialog.findViewById(R.id.loop_city);
        LoopView end = (LoopView) dialog.findViewById(R.id.loop_area);

        assertEquals("0点", start.getCurrentItemValue());
        assertEquals("1点", end.getCurrentItemValue());
    }
}
