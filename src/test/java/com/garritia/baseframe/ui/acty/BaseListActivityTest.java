/*
 * Checks that BaseListActivity still starts a refresh after a load error. ListActy supplies a text
 * adapter in initData and counts each requestRefresh call. The test drives onRefresh, onLoadError
 * and onRefresh on the activity directly, with no network or scrolling involved.
 */
package com.garritia.baseframe.ui.acty;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication2.class)
public class BaseListActivityTest {

    public static class ListActy extends BaseListActivity<String> {
        /**
         * Package-private so the test can read how many refreshes reached requestRefresh.
         */
        int refreshRequests;

        @Override
        protected void initData() {
            // initData is where the activity expects its adapter to be set, and each row shows its
            // string in a bare TextView.
            setAdapter(new BaseLoadMoreAdapter<String, RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
                }

                @Override
                public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText(getItem(position));
                }
            });
        }

        @Override
        protected void requestRefresh() {
            refreshRequests++;
        }

        /**
         * Paging is not exercised here, so loading more does nothing.
         */
        @Override
        public void loadMoreData() {
        }
    }

    @Test
    public void listCanRefreshAgainAfterALoadError() {
        ListActy acty = Robolectric.buildActivity(ListActy.class).setup().get();

        // An error reported between two refreshes must not block the second one. Two counted
        // requests show the activity left its error state able to refresh again.
        acty.onRefresh();
        acty.onLoadError();
        acty.onRefresh();

        assertEquals(2, acty.refreshRequests);
    }
}
