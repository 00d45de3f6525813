/*
 * Checks that a LoadMoreScrollListener attached to a RecyclerView calls onLoadMore only once the
 * list has been scrolled to its end. A real RecyclerView with a linear layout and a fixed-size
 * adapter is measured and laid out by hand, so scrollBy moves by exact pixels. An anonymous
 * listener subclass counts each callback in a field.
 */
package com.garritia.baseframe.ui;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadMoreScrollListenerTest {

    /**
     * JUnit builds a new test instance for each test method, so the count starts at zero every
     * time.
     */
    private int loadMoreCalls = 0;

    @Test
    public void firesOnlyWhenTheLastItemScrollsIntoView() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Each row is 100 px high, so 20 rows make 2000 px of content in a 1000 px high
                // list, which allows at most 1000 px of scrolling.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(context) {
            @Override
            public void onLoadMore() {
                loadMoreCalls++;
            }
        });
        // Without an exact measure and layout the RecyclerView has no size, lays out no rows and
        // cannot scroll.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 400, 1000);

        // At an offset of 500 px, rows 5 to 14 fill the view and the last row, 19, is not yet
        // shown, so no load is requested.
        recyclerView.scrollBy(0, 500);
        assertEquals(0, loadMoreCalls);

        // The offset is now 1000 px, the end of the content: rows 10 to 19 are visible, the last
        // row is in view, and exactly one call follows.
        recyclerView.scrollBy(0, 500);
        assertEquals(1, loadMoreCalls);
    }
}
