/*
 * Checks that tapping an item in a BottomDialog passes the item's index to the callback and closes
 * the dialog. The items are built from the string array and placed, in array order, as the
 * children of bottom_dialog_items.
 */
package com.garritia.baseframe.view.dialog;

import android.app.Application;
import android.widget.LinearLayout;

import com.garritia.baseframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomDialogTest {

    @Test
    public void tappingAnItemClosesTheMenuAndReportsItsPosition() {
        // A one-element array lets the lambda store the index, and -1 means it was never called.
        final int[] clicked = {-1};
        BottomDialog dialog = new BottomDialog(RuntimeEnvironment.getApplication(), new String[]{"从相册中选取", "拍照"},
                position -> clicked[0] = position);
        dialog.show();

        LinearLayout items = (LinearLayout) dialog.findViewById(R.id.bottom_dialog_items);
        // Child 1 is the second string, so the callback must receive 1.
        items.getChildAt(1).performClick();

        assertEquals(1, clicked[0]);
        assertFalse(dialog.isShowing());
    }
}
