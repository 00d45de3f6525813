/*
 * Builds the invite timeline list, where each DealerListInfo row shows a date badge, connector
 * lines and a strip of avatars drawn by a nested AvatarAdapter. BaseLoadMoreAdapter supplies the
 * paging footer, getItem, getItems and getDataCount; this class supplies the row holders and the
 * view type that marks the footer. Each holder sets up its inner list's layout manager once when
 * it is created. bind then sets every visibility, text size and margin it touches, so a recycled
 * row never keeps values from another row.
 */
package com.garritia.dwqw.ui.adapter2;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.dealer.DealerInfo;
import com.garritia.dwqw.bean.dealer.DealerListInfo;

import java.util.List;

/**
 * 邀请列表界面适配器
 */

public class DealerListAdapter extends BaseLoadMoreAdapter<DealerListInfo, RecyclerView.ViewHolder> {

    /**
     * Serves as inflater context and resource source, both here and for every nested
     * AvatarAdapter.
     */
    private Activity activity;

    public DealerListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new DealerItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_contact_invite, parent, false));
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        DealerItemHolder itemHolder = (DealerItemHolder) holder;
        itemHolder.bind(position, getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index getDataCount(), one past the last data row, and exists only
        // while showLoadMore is true. Integer.MIN_VALUE keeps it apart from the single data type
        // 1. With 10 rows and load-more shown, position 10 returns MIN_VALUE and positions 0 to 9
        // return 1.
        return position == getDataCount() && showLoadMore ? Integer.MIN_VALUE : 1;
    }

    private class DealerItemHolder extends RecyclerView.ViewHolder {

        private TextView dayText, monthText, topLine, bottomLine;
        private RecyclerView avatarList;
        private AvatarAdapter avatarAdapter;
        private LinearLayout headLayout;

        public DealerItemHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        private void bindViews() {
            headLayout = (LinearLayout) itemView.findViewById(R.id.invite_list_head);
            dayText = (TextView) itemView.findViewById(R.id.contact_invite_time);
            monthText = (TextView) itemView.findViewById(R.id.contact_invite_month);
            topLine = (TextView) itemView.findViewById(R.id.contact_invite_top_line);
            bottomLine = (TextView) itemView.findViewById(R.id.contact_invite_bottom_line);
            avatarList = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // Returning false from canScrollHorizontally keeps the avatar strip from scrolling, so
            // it shows only what fits.
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity) {
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            avatarList.setLayoutManager(layoutManager1);
        }

        public void bind(int position, final DealerListInfo info) {

            // 天
            if (DateUtils.formatDate(info.getTime(), 0).equals("今天") ||
                    DateUtils.formatDate(info.getTime(), 0).equals("昨天")) {
                // This branch runs when style-0 formatting yields one of the two relative-day
                // labels. The day number is hidden and the label alone fills the month slot at
                // size 18.
                dayText.setVisibility(View.GONE);
                monthText.setText(DateUtils.formatDate(info.getTime(), 0));
                monthText.setTextSize(18);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Left and right margins of 3 and 7 raw pixels; the dated branch below uses 3 and
                // 3.
                layoutParams.setMargins(3, 0, 7, 0);
                monthText.setLayoutParams(layoutParams);
            } else {
                // 月份
                String midDate = DateUtils.formatDate(info.getTime(), 0);
                // Otherwise the style-0 text is split on 月, giving the month in array[0] and the
                // day in array[1]. For "3月5" the day shows "05" and the month "3月". Text without 月
                // yields a one-element array, and array[1] then throws.
                String[] array = midDate.split("月");
                if (array[1].length() == 1) {
                    // A one-digit day gets a leading zero, so the day text is at least two
                    // characters.
                    dayText.setText("0" + array[1]);
                } else {
                    dayText.setText(midDate.split("月")[1]);
                }
                monthText.setText(midDate.split("月")[0] + "月");
                // The day view must be made visible again, because a recycled holder may have
                // hidden it in the relative-day branch.
                dayText.setVisibility(View.VISIBLE);
                monthText.setTextSize(11);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(3, 0, 3, 0);
                monthText.setLayoutParams(layoutParams);
            }
            // getItems().size() counts data rows only, never the footer. With a single row the
            // header is shown and both connector lines are hidden.
            if (getItems().size() == 1) {
                headLayout.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the line's space in the layout, while GONE would remove it.
                topLine.setVisibility(View.INVISIBLE);
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                // On the last row the bottom line switches to the invite_line drawable and the
                // header is hidden. The first row shows the header with no top line, and middle
                // rows show both lines in the plain color. Each branch sets the bottom line's
                // background again because holders move between positions.
                if (position == getItems().size() - 1) {
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    bottomLine.setBackgroundResource(R.drawable.invite_line);
                    headLayout.setVisibility(View.GONE);
                } else if (position == 0) {
                    headLayout.setVisibility(View.VISIBLE);
                    topLine.setVisibility(View.INVISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    bottomLine.setBackgroundColor(activity.getResources().getColor(R.color.invite_line));
                } else {
                    headLayout.setVisibility(View.GONE);
                    topLine.setVisibility(View.VISIBLE);
                    bottomLine.setVisibility(View.VISIBLE);
                    bottomLine.setBackgroundColor(activity.getResources().getColor(R.color.invite_line));
                }
            }
            // A null or empty avatar list hides the strip entirely.
            if (info.getFxUserShowList() != null && info.getFxUserShowList().size() > 0) {
                avatarList.setVisibility(View.VISIBLE);
                if (info.getFxUserShowList().size() >= 4) {
                    // Four or more avatars: the first four are copied into a new list and a
                    // DealerInfo flagged last is appended as the "more" marker, leaving the row's
                    // own list unchanged. Seven avatars give 4 plus the marker, 5 entries. Exactly
                    // four also get the marker.
                    List<DealerInfo> dealerList = new java.util.ArrayList<>(info.getFxUserShowList().subList(0, 4));
                    DealerInfo dealerInfo = new DealerInfo();
                    dealerInfo.setLast(true);
                    dealerList.add(dealerInfo);
                    // A new AvatarAdapter is built on every bind and replaces the one the recycled
                    // holder had.
                    avatarAdapter = new AvatarAdapter(activity, dealerList);
                } else {
                    // Fewer than four avatars: the row's own list is passed as is, with no marker.
                    avatarAdapter = new AvatarAdapter(activity, info.getFxUserShowList());
                }
                avatarList.setAdapter(avatarAdapter);
            } else {
                avatarList.setVisibility(View.GONE);
            }
        }
    }
}
