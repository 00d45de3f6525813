/*
 * Lists profile detail entries, each as a title line plus content. The content goes into an
 * expandable text view unless the adapter was built with expanded set. Entries of type 3 join
 * their name and content into one string whose first four characters are coloured, and they hide
 * the separate title. The expanded flag is fixed at construction, so switching modes means
 * building a new adapter.
 */
package com.garritia.dwqw.ui.personalshow;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.view.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDataAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<PersonalDetails> details;
    /**
     * Decides, for type 3 entries only, whether the plain full-text view or the expandable view is
     * used.
     */
    private boolean expanded;

    public UserInfoDataAdapter(Activity activity, List<PersonalDetails> details, boolean expanded) {
        this.details = new ArrayList<>();
        this.activity = activity;
        this.details = details;
        this.expanded = expanded;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DataViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(activity).inflate(R.layout.item_user_info_data_item, parent, false);
        DataViewHolder viewHolder = new DataViewHolder(viewItem);
        return viewHolder;
    }

    private class DataViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ExpandableTextView contentView;
        private TextView allContentView;

        public DataViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            titleView = (TextView) itemView.findViewById(R.id.user_info_item_data_title);
            allContentView = (TextView) itemView.findViewById(R.id.user_info_item_data_content_all);
            contentView = (ExpandableTextView) itemView.findViewById(R.id.user_info_item_data_content);
        }

        private void bind(int position) {
            PersonalDetails detail = details.get(position);
            if (!TextUtils.isEmpty(detail.getName())) {
                titleView.setText(detail.getName());
            } else {
                titleView.setText("");
            }
            // Visibilities are reset on every bind because holders are recycled. Without this, a
            // view hidden for a type 3 entry would stay hidden for the next entry bound to the
            // same holder.
            allContentView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(detail.getContent())) {
                // Type 3 carries the title inside the content string, so the separate title view
                // is hidden.
                if (detail.getType() == 3) {
                    titleView.setVisibility(View.GONE);
                    if (expanded) {
                        allContentView.setVisibility(View.VISIBLE);
                        contentView.setVisibility(View.GONE);

                        // The name is joined directly before the content, with nothing between
                        // them.
                        highlightTitle(allContentView, detail.getName() + "" + detail.getContent());
                    } else {
                        allContentView.setVisibility(View.GONE);
                        contentView.setVisibility(View.VISIBLE);
                        highlightContent(contentView, detail.getName() + "" + detail.getContent());
                    }
                } else {
                    // Other types keep the title row and show only the content. allContentView
                    // stays hidden from the reset above.
                    contentView.setText(detail.getContent());

                }
            } else {
                // Empty content clears the expandable view, but the title still shows when
                // present.
                contentView.setText("");
            }
        }

        private void highlightTitle(TextView text, String detail) {
            SpannableStringBuilder builder = new SpannableStringBuilder(detail);
            ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorTextG2));
            // Colours characters 0 to 4 (the first four of name plus content) with colorTextG2.
            // setSpan only accepts this range when the string has at least four characters.
            builder.setSpan(titleColorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(builder);
        }

        private void highlightContent(ExpandableTextView text, String detail) {
            SpannableStringBuilder builder = new SpannableStringBuilder(detail);
            ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorTextG2));
            // Applies the same four-character colouring as highlightTitle, but through the
            // expandable view's own setText.
            builder.setSpan(titleColorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(builder);
        }
    }
}
