/*
 * Checks how CenterDialog wires its buttons and how its single-button mode looks. The first test
 * clicks the buttons in reverse order and expects the listener calls in the order of the clicks.
 * The second builds a dialog with no title in SINGLE_OK mode and checks which views are hidden.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Application;
import android.view.View;

import com.garritia.baseframe.R;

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
public class CenterDialogTest {

    @Test
    public void eachButtonCallsItsListenerMethod() {
        // Records the calls in order, so a button wired to the wrong method shows up as a wrong
        // sequence.
        final List<String> calls = new ArrayList<>();
        CenterDialog dialog = new CenterDialog(RuntimeEnvironment.getApplication(), "提示", "确认删除?");
        dialog.setClickListener(new CenterDialog.ClickListener() {
            @Override
            public void onBtn1Click() {
                calls.add("btn1");
            }

            @Override
            public void onBtn2Click() {
                calls.add("btn2");
            }
        });
        dialog.show();

        // btn2 is clicked first, so the expected order differs from the order the listener methods
        // are declared in.
        dialog.findViewById(R.id.center_dialog_btn2).performClick();
        dialog.findViewById(R.id.center_dialog_btn1).performClick();

        assertEquals(Arrays.asList("btn2", "btn1"), calls);
    }

    @Test
    public void singleOkWithoutTitleShowsOneButtonAndNoTitle() {
        // The dialog is not shown; its views are queried straight after construction. A null title
        // must hide the title view, and SINGLE_OK must leave only btn1 visible.
        CenterDialog dialog = new CenterDialog(RuntimeEnvironment.getApplication(), null, "已提交", CenterDialog.MODE.SINGLE_OK);

        assertEquals(View.GONE, dialog.getTitleText().getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.center_dialog_btn2).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.center_dialog_btn1).getVisibility());
    }
}
