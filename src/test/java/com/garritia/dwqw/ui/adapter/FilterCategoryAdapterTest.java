/*
 * Checks the filter chip adapter against the shared category objects. setSelectedPosition sets the
 * chosen category's flag and clears the others. A click on a bound item's text view reaches the
 * listener with that very item and its position.
 */
package com.garritia.dwqw.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.FilterCategoryData;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.BaseViewHolder;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Question filter chips: one category at a time, a tap reports the category shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterCategoryAdapterTest {

    @Test
    public void onlyOneCategoryIsSelectedAndATapReportsIt() {
        // The first category starts selected, so clearing it when another is picked can be seen.
        List<FilterCategoryData> categories = Arrays.asList(new FilterCategoryData(1, "全部", true),
                new FilterCategoryData(2, "婚姻家庭", false), new FilterCategoryData(3, "劳动纠纷", false));
        FilterCategoryAdapter adapter = new FilterCategoryAdapter(RuntimeEnvironment.getApplication(),
                categories, R.layout.filter_category_item);
        // An array holds item and position because the anonymous listener can only write into a
        // captured final reference.
        final Object[] tapped = new Object[2];
        adapter.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                tapped[0] = item;
                tapped[1] = position;
            }
        });

        adapter.setSelectedPosition(2);
        assertFalse(categories.get(0).getIsSelect());
        assertTrue(categories.get(2).getIsSelect());

        // The holder is created against a plain FrameLayout with view type 0 and bound to position
        // 1, so its click handler refers to the second category.
        BaseViewHolder holder = adapter.createBaseViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        holder.findView(R.id.category_tv).performClick();
        // assertSame shows the listener receives the list's own object, not a copy.
        assertSame(categories.get(1), tapped[0]);
        assertEquals(1, tapped[1]);
    }
}
