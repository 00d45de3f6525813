/*
 * Checks TagViewFactory's chips: createTag puts the text in a view findable by the caller's id,
 * and createCustomTag gives the outer layout and its child separate top margins.
 */
package com.garritia.dwqw.utils;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** Tag chips in the lawyer lists: callers find the text again by the id they gave. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagViewFactoryTest {

    @Test
    public void tagTextIsFoundByTheGivenId() {
        LinearLayout tag = TagViewFactory.createTag(RuntimeEnvironment.getApplication(), "婚姻家庭", 7);
        // Found by the id passed in, 7, rather than by a layout resource id.
        TextView text = (TextView) tag.findViewById(7);
        assertEquals("婚姻家庭", text.getText().toString());
    }

    @Test
    public void customTagKeepsItsOwnOuterMargins() {
        // The arguments 3 and 12 and the three colours are passed as they stand; only the margins
        // are checked.
        LinearLayout tag = TagViewFactory.createCustomTag(RuntimeEnvironment.getApplication(), "刑事", 3, 12,
                new ColorDrawable(Color.WHITE), Color.TRANSPARENT, Color.BLUE);
        LinearLayout.LayoutParams outer = (LinearLayout.LayoutParams) tag.getLayoutParams();
        // The outer layout's top margin is 10 and the first child's 30, so each layer keeps its
        // own margin.
        assertEquals(10, outer.topMargin);
        assertEquals(30, ((LinearLayout.LayoutParams) tag.getChildAt(0).getLayoutParams()).topMargin);
    }
}
