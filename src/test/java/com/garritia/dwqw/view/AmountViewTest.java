package com.garritia.dwqw.view;

import android.view.View;

import com.garritia.dwqw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The amount never goes below 1, and every button press reaches the listener with the amount shown, twice on a change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmountViewTest {

    @Test
    public void buttonsStepByOneNotBelowOneAndNotifyTheAmount() {
        AmountView amountView = new AmountView(RuntimeEnvironment.getApplication());
        final List<Integer> heard = new ArrayList<>();
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                heard.add(amount);
            }
        });
        View decrease = amountView.findViewById(R.id.btnDecrease);
        View increase = amountView.findViewById(R.id.btnIncrease);

        decrease.performClick();
        assertEquals("1", amountView.getTextNumber());
        assertEquals(Arrays.asList(1), heard); // heard once when the amount stays
        increase.performClick();
        increase.performClick();
        decrease.performClick();

        assertEquals("2", amountView.getTextNumber());
        // a change is heard twice: from the field's new text, then from the press
        assertEquals(Arrays.asList(1, 2, 2, 3, 3, 2, 2), heard);
    }
}
