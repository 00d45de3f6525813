/*
 * Checks BaseLoadMoreAdapter's item count and view types with and without the footer, how addItems
 * appends, and how the footer row looks in one load state. TextAdapter is the smallest concrete
 * subclass: it creates TextViews and binds the string that getItem returns for each position.
 */
package com.garritia.baseframe.ui.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garritia.baseframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseLoadMoreAdapterTest {

    private static class TextAdapter extends BaseLoadMoreAdapter<String, RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(getItem(position));
        }
    }

    @Test
    public void footerAddsOneSlotOfItsOwnTypeAfterTheData() {
        TextAdapter adapter = new TextAdapter();
        adapter.addItems(Arrays.asList("a", "b", "c"));
        assertEquals(3, adapter.getItemCount());
        // Data rows use view type 0.
        assertEquals(0, adapter.getItemViewType(2));

        // Turning the footer on adds one slot after the data: 3 items + 1 = 4. The footer takes
        // index 3, equal to the data size, with type TYPE_LOAD_MORE, while the data rows keep type
        // 0.
        adapter.setShowLoadMore(true);
        assertEquals(4, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(2));
        assertEquals(BaseLoadMoreAdapter.TYPE_LOAD_MORE, adapter.getItemViewType(3));

        // With these arguments the footer slot is removed and the count drops back to the 3 data
        // items.
        adapter.setLoadState(true, false);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void addItemsAppends() {
        TextAdapter adapter = new TextAdapter();
        adapter.addItems(Arrays.asList("a", "b"));
        adapter.addItems(Arrays.asList("c"));
        // The second call adds its items after the existing ones rather than replacing them.
        assertEquals(Arrays.asList("a", "b", "c"), adapter.getItems());
    }

    @Test
    public void footerShowsNoMoreTextWhenNotLoading() {
        TextAdapter adapter = new TextAdapter();
        adapter.setLoadState(false, true);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The footer holder is created directly from its view type. The FrameLayout only supplies
        // the context and layout params for the footer's views, so no RecyclerView is needed.
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(parent, BaseLoadMoreAdapter.TYPE_LOAD_MORE);
        // The adapter holds no data here, and the footer holder is bound directly at position 0.
        adapter.onBindViewHolder(footer, 0);
        TextView text = (TextView) footer.itemView.findViewById(R.id.load_more_text);
        // The expected text is read from the app's string resources, so the check holds in any
        // locale. The progress view must also be hidden in this state.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_more_no_more), text.getText().toString());
        assertEquals(View.GONE, footer.itemView.findViewById(R.id.load_more_progress).getVisibility());
    }
}
