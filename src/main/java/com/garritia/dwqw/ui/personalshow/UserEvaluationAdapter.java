/*
 * Shows a paged list of evaluations. Entries of type 0 render as a flow of two-coloured tags, and
 * every other entry renders as one comment with a masked author name, a date and text.
 * getItemViewType maps each entry to 0 or 1, and createItemViewHolder picks the holder class from
 * that value. bindItemViewHolder then dispatches on the holder class, so these three methods must
 * stay in step. While showLoadMore is set, the row after the last entry gets Integer.MIN_VALUE as
 * its type.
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

import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.UserInfoLawyerComment;
import com.garritia.dwqw.bean.UserInfoTagAndComment;
import com.garritia.dwqw.utils.AppHelper;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class UserEvaluationAdapter extends BaseLoadMoreAdapter<UserInfoTagAndComment,RecyclerView.ViewHolder>{

    private Activity activity;

    public UserEvaluationAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 builds the tag header. Any other type, including 1, builds a comment row.
        if (viewType == 0) {
            View viewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_evaluation_head, parent, false);
            viewHolder = new TagViewHolder(viewItem);
        } else {
            View viewItem = LayoutInflater.from(activity).inflate(R.layout.item_user_info_tag, parent, false);
            viewHolder = new CommentViewHolder(viewItem);
        }
        return viewHolder;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TagViewHolder) {
            ((TagViewHolder) holder).setTags(getItem(position).getTagList());
        } else {
            ((CommentViewHolder) holder).bindComment(position, getItem(position).getUserInfoLawyerComment());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While showLoadMore is set, position getDataCount() is one past the last entry, so it
        // needs a type that no entry can produce. Entries of type 0 map to 0, and every other type
        // maps to 1.
        return position == getDataCount() && showLoadMore ?
                Integer.MIN_VALUE : getItems().get(position).getType() == 0 ? 0 : 1;
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            nameView = (TextView) itemView.findViewById(R.id.user_info_tag_name);
            timeView = (TextView) itemView.findViewById(R.id.user_info_tag_time);
            contentView = (TextView) itemView.findViewById(R.id.user_info_tag_content);
        }

        private void bindComment(int position, UserInfoLawyerComment comment) {
            // The avatar URL is stored as the view's tag before the image is loaded.
            avatarView.setTag(comment.getAvatarThubmnail());
            AppHelper.loadImageCroppedSized(activity, avatarView,
                    comment.getAvatarThubmnail(), comment.getGender(), 0);
            String name = comment.getUserNickName();
            if (!TextUtils.isEmpty(name)) {
                // Nicknames starting with "ID:" keep only the character right after the prefix, so
                // "ID:58213" becomes "5***". A bare "ID:" is shown unchanged.
                if (name.startsWith("ID:")) {
                    //截取第四个字符
                    if (name.length() > 3) {
                        name = name.substring(3, 4) + "***";
                    }
                } else {
                    //直接截取第一个字符
                    if (name.length() > 0) {
                        // Other nicknames keep their first character, so "Alice" becomes "A***".
                        name = name.substring(0, 1) + "***";
                    }
                }
            } else {
                // With no nickname, the first character of the user id is shown instead, so 4721
                // becomes "4***".
                String uId = String.valueOf(comment.getUId());
                name = uId.substring(0, 1) + "***";
            }
            nameView.setText(name);
            if (comment.getCreated() > 0) {
                // created holds seconds, and multiplying by 1000L gives milliseconds in long
                // arithmetic. Zero or negative values leave the time blank.
                timeView.setText(DateUtils.formatMillis(comment.getCreated() * 1000L));
            } else {
                timeView.setText("");
            }
            if (!TextUtils.isEmpty(comment.getContent())) {
                contentView.setText(comment.getContent());
            } else {
                contentView.setText("");
            }
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        private TagFlowLayout tagLayout;

        public TagViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            tagLayout = (TagFlowLayout) itemView.findViewById(R.id.id_flowlayout);
        }

        private void highlightTag(TextView text, String detail) {
            // Everything before the first "(" is the title part. Without a "(", the whole string
            // is the title and the second span is empty.
            String[] details = detail.split("\\(");
            SpannableStringBuilder builder = new SpannableStringBuilder(detail);
            ForegroundColorSpan titleColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
            ForegroundColorSpan contentColorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.colorTextG2));
            // Example: in "Patient(12)", "Patient" (0 to 7) is coloured black and "(12)" (7 to 11)
            // is coloured colorTextG2.
            builder.setSpan(titleColorSpan, 0, details[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(contentColorSpan, details[0].length(), detail.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(builder);
        }

        private void setTags(final ArrayList<String> tags) {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            // A new TagAdapter is set on every bind, so a recycled holder always shows the current
            // entry's tags.
            tagLayout.setAdapter(new TagAdapter<String>(tags) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag inflates its own TextView from user_info_tag without attaching it,
                    // and the flow layout adds the returned view.
                    TextView tv = (TextView) inflater.inflate(R.layout.user_info_tag,
                            tagLayout, false);

                    highlightTag(tv, s);
                    return tv;
                }
            });
        }
    }
}
