/*
 * Shows a user's basic profile fields as setting rows, each with a label and either a value text
 * or an avatar. Type 3 entries show their content cut to a short preview. Other entries are
 * formatted by their column name, and an "avatar" entry loads an image using the User's gender and
 * verification status. Row taps go, with the entry, its position and the tapped resource id, to
 * the listener given through setOptionListener, which must be set before any tap.
 */
package com.garritia.dwqw.ui.userbasic;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garritia.baseframe.util.DateUtils;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.personal.PersonalDetails;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.view.UserSettingItem;
import com.garritia.dwqw.view.swipemenu.listener.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class UserBasicAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<PersonalDetails> details;
    private OnItemClickListener2 optionListener;
    /**
     * Supplies gender and verification status for avatar loading, so it must be non-null whenever
     * an "avatar" entry has content.
     */
    private User user;

    public UserBasicAdapter(Activity activity, List<PersonalDetails> details, User user) {
        this.details = new ArrayList<>();
        this.activity = activity;
        this.details = details;
        this.user = user;
    }

    public void setOptionListener(OnItemClickListener2 listener) {
        this.optionListener = listener;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((UserBasicViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(activity).inflate(R.layout.activity_user_basic_item, parent, false);
        UserBasicViewHolder viewHolder = new UserBasicViewHolder(viewItem);
        return viewHolder;
    }

    private class UserBasicViewHolder extends RecyclerView.ViewHolder {

        private View viewItem;
        private UserSettingItem settingItem;

        public UserBasicViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            viewItem = (View) itemView.findViewById(R.id.user_basic_view_item);
            settingItem = (UserSettingItem) itemView.findViewById(R.id.user_basic_item);
        }

        private void bind(final int position) {
            final PersonalDetails detail = details.get(position);
            // The view found as user_basic_view_item is hidden on every bind.
            viewItem.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(detail.getName())) {
                settingItem.setSecondText(detail.getName());
            } else {
                settingItem.setSecondText("");
            }
            if (detail.getType() == 3) {
                if (!TextUtils.isEmpty(detail.getContent())) {
                    // Content longer than 15 characters keeps its first 13 plus "...", so a
                    // 20-character text shows as 16 characters. Content of 15 characters or fewer
                    // shows in full.
                    if (detail.getContent().length() > 15) {
                        settingItem.getEditTextView().setText(detail.getContent().substring(0, 13) + "...");
                    } else {
                        settingItem.getEditTextView().setText(detail.getContent());
                    }
                } else {
                    settingItem.getEditTextView().setText("");
                }
                // Type 3 rows never show the avatar.
                settingItem.getRoundAvatar().setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(detail.getContent())) {

                   // The column name picks the formatting. A null column name fails every check
                   // and reaches the last branch, which shows the content as is.
                   if (detail.getColumnName() != null && detail.getColumnName().equals("avatar")) {
                        // The row's content is used as the image URL, and the value text is
                        // cleared so only the avatar shows.
                        AppHelper.loadImageSized(activity, settingItem.getRoundAvatar(), detail.getContent(), user.getGender(), user.getVerifiedStatus());
                        settingItem.getRoundAvatar().setVisibility(View.VISIBLE);
                        settingItem.getEditTextView().setText("");
                    } else if (detail.getColumnName() != null && detail.getColumnName().equals("gender")) {
                        // Whichever gender value is stored, the value text ends up empty and the
                        // avatar is hidden.
                        if (detail.getContent().equals("1")) {
                            settingItem.getEditTextView().setText("");
                        } else if (detail.getContent().equals("2")) {
                            settingItem.getEditTextView().setText("");
                        } else {
                            settingItem.getEditTextView().setText("");
                        }
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                    } else if (detail.getColumnName() != null && detail.getColumnName().equals("birthday")) {
                        // The stored birthday string is formatted by DateUtils.formatDate and
                        // followed by two spaces.
                        settingItem.getEditTextView().setText(DateUtils.formatDate(0L, detail.getContent(), 0) + "  ");
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                    } else if (detail.getColumnName() != null && detail.getColumnName().equals("verifiedType")) {
                        settingItem.getEditTextView().setText(detail.getContent());
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                    } else if (detail.getColumnName() != null && detail.getColumnName().equals("phoneNumber")) {
                        // The row shows the all_bind string resource in place of the stored phone
                        // number.
                        settingItem.getEditTextView().setText(activity.getResources().getString(R.string.all_bind));
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                    } else if (detail.getColumnName() != null && detail.getColumnName().equals("password")) {
                        // Password rows never show their stored content.
                        settingItem.getEditTextView().setText("");
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                    } else {
                        settingItem.getRoundAvatar().setVisibility(View.GONE);
                        settingItem.getEditTextView().setText(detail.getContent());
                    }
                } else {
                    // For a row that is not type 3, empty content clears the value text and hides
                    // the avatar.
                    settingItem.getRoundAvatar().setVisibility(View.GONE);
                    settingItem.getEditTextView().setText("");
                }
            }

            // The listener is replaced on every bind, so the captured entry and position always
            // match the row currently bound.
            settingItem.setUserInfoItemClickListener(new UserSettingItem.ItemClickListener() {
                @Override
                public void onItemClicked(int resId) {
                    // No view is passed, so the receiver identifies the row by its entry, its
                    // position and the resource id reported by UserSettingItem.
                    optionListener.onItemClick(null, detail, position, resId);
                }
            });
        }
    }
}
