/*
 * Binds conversation rows for the main message list, a load-more list of MessageModel items, and
 * picks the avatar, title and preview by group type. Type 2 gets the system avatar and label, and
 * types 0 and 3 load the person's avatar. Any other type is a consultation whose avatar and label
 * depend on the earnest money amount. Each bind also sets the unread badge, the profession tag,
 * the amount tag, the verified badge and the text of the exclusive option. Taps on the exclusive
 * option, the delete button, the row and the unread badge all go to the ItemClickListener with the
 * position and an extras map. Touches on the badge also go to the ItemLongClickListener. Both
 * listeners are read when an event happens, so they may be set after binding.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.ui.adapter.BaseLoadMoreAdapter;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.export.BaseExportInfo;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemLongClickListener;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.swipemenu.SwipeHorizontalMenuLayout;

import java.util.HashMap;
import java.util.Map;

public class MessageListAdapter extends BaseLoadMoreAdapter<MessageModel, RecyclerView.ViewHolder> {

    private ItemClickListener listener;

    private ItemLongClickListener touchListener;

    private Activity activity;

    /**
     * Scratch text for the badge, shared by all holders and rewritten on every bind.
     */
    private String unreadText = "";

    public MessageListAdapter(Activity activity)  {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemRecord = LayoutInflater.from(activity).inflate(R.layout.item_message_new, parent, false);
        return new MessageListViewHolder(itemRecord);
    }

    /** The list sets stable ids: a row is known by its conversation, the load-more footer has none. */
    @Override
    public long getItemId(int position) {
        // getItems().size() counts data rows only, so any position from that size onward is the
        // load-more footer.
        return position < getItems().size() ? getItem(position).getGroupId() : RecyclerView.NO_ID;
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Only data-row holders are bound; any other holder is left as it was created.
        if (viewHolder instanceof MessageListViewHolder) {
            ((MessageListViewHolder) viewHolder).bind(position, getItem(position));
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setTouchListener(ItemLongClickListener touchListener) {
        this.touchListener = touchListener;
    }

    private class MessageListViewHolder extends RecyclerView.ViewHolder {

        private SwipeHorizontalMenuLayout swipeMenu;

        private RoundedImageView avatar;

        private ImageView userAvatarCheck;

        private TextView unreadNumber;

        private TextView name;

        private TextView professionTag;

        private TextView time;

        private TextView messageNew;

        private TextView messageTextNew;

        private LinearLayout exclusiveLayout;

        private TextView exclusiveLawyer;

        private ImageView deleteButton;

        public MessageListViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            swipeMenu = (SwipeHorizontalMenuLayout) itemView.findViewById(R.id.sml);
            avatar = (RoundedImageView) itemView.findViewById(R.id.avatar);
            userAvatarCheck = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            unreadNumber = (TextView) itemView.findViewById(R.id.unread_msg_number);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            messageNew = (TextView) itemView.findViewById(R.id.message_new);
            messageTextNew = (TextView) itemView.findViewById(R.id.message_tv_new);
            exclusiveLayout = (LinearLayout) itemView.findViewById(R.id.exclusive);
            exclusiveLawyer = (TextView) itemView.findViewById(R.id.exclusive_lawyer);
            deleteButton = (ImageView) itemView.findViewById(R.id.btDelete);
            professionTag = (TextView) itemView.findViewById(R.id.tag);
        }

        /**
         * Every branch below writes each view it touches, including hiding it or clearing its
         * text. Holders are reused, so a skipped branch would show the previous row's state.
         */
        private void bind(final int position, final MessageModel messageModel){

            if(messageModel.getGroupType() == 2) {
                //系统消息
                avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.system_avatar));
                exclusiveLayout.setVisibility(View.GONE);
            } else if (messageModel.getGroupType() == 0){
                // For type 0 the exclusive option shows unless there is a current user whose
                // isChecked is true. When no user is signed in, the option also shows.
                avatar.setTag(messageModel.getAvatarThubmnail());
                AppHelper.loadImageCroppedSized(activity, avatar, messageModel.getAvatarThubmnail(), messageModel.getGender(), messageModel.getVerifiedStatus());

                if (AppSessionManager.getInstance().getCurrentUser() != null
                        && AppSessionManager.getInstance().getCurrentUser().isChecked()) {
                    exclusiveLayout.setVisibility(View.GONE);
                } else {
                    exclusiveLayout.setVisibility(View.VISIBLE);
                }
            } else if (messageModel.getGroupType() == 3) {
                avatar.setTag(messageModel.getAvatarThubmnail());
                AppHelper.loadImageCroppedSized(activity, avatar, messageModel.getAvatarThubmnail(), messageModel.getGender(), messageModel.getVerifiedStatus());

                exclusiveLayout.setVisibility(View.GONE);
            } else {
                // Any type other than 0, 2 and 3 uses a fixed avatar. An amount above zero gets
                // the pay avatar; zero or less gets the free avatar.
                exclusiveLayout.setVisibility(View.GONE);

                if (messageModel.getEarnestMoneyAmount() > 0) {
                    avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.pay_avatar));
                } else {
                    avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.free_avatar));
                }
            }

            // A null or empty profession name hides the tag and clears it.
            if (!TextUtils.isEmpty(messageModel.getProfessionName())) {
                professionTag.setVisibility(View.VISIBLE);
                professionTag.setText(messageModel.getProfessionName());
            } else {
                professionTag.setVisibility(View.GONE);
                professionTag.setText("");
            }

            // Counts above 99 are capped: 100 shows "99+", 99 shows "99", and zero or less hides
            // the badge.
            if (messageModel.getUnReadNum() > 0) {
                unreadNumber.setVisibility(View.VISIBLE);
                if (messageModel.getUnReadNum() > 99) {
                    unreadText = "99+";
                } else {
                    unreadText = String.valueOf(messageModel.getUnReadNum());
                }

                unreadNumber.setText(unreadText);
            } else {
                unreadText = "";
                unreadNumber.setVisibility(View.GONE);
            }

            if (messageModel.getGroupType() == 2) {
                name.setText("  系统消息");
            } else if (messageModel.getGroupType() == 0) {
                // Type 0 titles use the real name when verifiedStatus is 2 and the nickname
                // otherwise. If the chosen name is empty the title is cleared, with no fallback to
                // the other name.
                if (messageModel.getVerifiedStatus() == 2) {
                    if (!TextUtils.isEmpty(messageModel.getRealName())) {
                        name.setText("  "+messageModel.getRealName());
                    } else {
                        name.setText("");
                    }
                } else {
                    if (!TextUtils.isEmpty(messageModel.getNickName())) {
                        name.setText("  " + messageModel.getNickName());
                    } else {
                        name.setText("");
                    }
                }
            } else if (messageModel.getGroupType() == 3) {
                if (!TextUtils.isEmpty(messageModel.getNickName())) {
                    name.setText("  " + messageModel.getNickName());
                } else {
                    name.setText("");
                }
            } else {
                // For consultation titles, the content gets the paid label when the amount is
                // above zero and the free label otherwise. With no content, an amount of exactly 0
                // shows the free label alone, and any other amount leaves the title empty.
                if (!TextUtils.isEmpty(messageModel.getContent())) {
                    if (messageModel.getEarnestMoneyAmount() > 0) {
                        name.setText("【诚意金咨询】" + messageModel.getContent());
                    } else {
                        name.setText("【免费咨询】" + messageModel.getContent());
                    }
                } else {
                    if (messageModel.getEarnestMoneyAmount() == 0) {
                        name.setText("【免费咨询】");
                    } else {
                        name.setText("");
                    }
                }
            }

            time.setText(DateUtils.formatTime(messageModel.getUpdated()));

            // System rows preview their content. Type 0 shows the image placeholder when
            // latestMessageType is 1, type 3 parses a JSON payload, and the remaining types show
            // the latest message.
            if (messageModel.getGroupType() == 2) {
                messageNew.setText("  "+messageModel.getContent());
            } else if (messageModel.getGroupType() == 0) {
                if (messageModel.getLatestMessageType() == 1) {
                    messageNew.setText("  [图片]");
                } else {
                    if (!TextUtils.isEmpty(messageModel.getLatestMessage())) {
                        messageNew.setText("  " + messageModel.getLatestMessage());
                    } else {
                        messageNew.setText("");
                    }
                }
            } else if (messageModel.getGroupType() == 3) {
                if (!TextUtils.isEmpty(messageModel.getLatestMessage())) {
                    try {
                        // The type 3 latest message is read as a BaseExportInfo. A parse failure,
                        // or any other exception in this block, lands in the catch below, which
                        // treats the raw string as the message text.
                        BaseExportInfo supportMessage = JsonUtils.fromJson(messageModel.getLatestMessage(), BaseExportInfo.class);

                        assert supportMessage != null;
                        if (!TextUtils.isEmpty(supportMessage.getContent())) {
                            // Marked text has its markers removed for display. The start and end
                            // passed to highlightText come from the marker positions in the
                            // unstripped string. Example: for content
                            // "ab#link-unclicked#cd#link-unclicked#", the padded string has its
                            // first marker at 4 and its second at 22. The marker is 16 long, so
                            // start is 4 and end is 22 - 16 = 6. In the stripped text "  abcd", 4
                            // to 6 bounds "cd", the text between the markers.
                            if (supportMessage.getContent().contains("#link-unclicked#")) {
                                String supportContent = "  " + supportMessage.getContent().replace("#link-unclicked#", "");
                                String supportString = "  " + supportMessage.getContent();

                                // Stripped text that contains "评价" is highlighted in blue; all
                                // other text uses center_blue.
                                if (supportContent.contains("评价")) {
                                    // In the start argument, adding and then subtracting the
                                    // marker length cancels out, leaving the first marker's index.
                                    messageNew.setText(CommonUtils.highlightText(supportContent, activity, supportString.indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), supportString.indexOf("#link-unclicked#", supportString.indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.blue));
                                } else {
                                    messageNew.setText(CommonUtils.highlightText(supportContent, activity, supportString.indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), supportString.indexOf("#link-unclicked#", supportString.indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.center_blue));
                                }
                            } else {
                                messageNew.setText("  " + supportMessage.getContent());
                            }
                        } else {
                            // A parsed payload with empty content is shown as the card
                            // placeholder.
                            messageNew.setText("  [名片]");
                        }
                    } catch (Exception e) {

                        // Same marker handling as in the try block, applied to the raw latest
                        // message.
                        if (messageModel.getLatestMessage().contains("#link-unclicked#")) {
                            String supportContent = "  " + messageModel.getLatestMessage().replace("#link-unclicked#", "");
                            String supportString = "  " + messageModel.getLatestMessage();
                            if (supportContent.contains("评价")) {
                                messageNew.setText(CommonUtils.highlightText(supportContent, activity, supportString.indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), supportString.indexOf("#link-unclicked#", supportString.indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.blue));
                            } else {
                                messageNew.setText(CommonUtils.highlightText(supportContent, activity, supportString.indexOf("#link-unclicked#") + "#link-unclicked#".length() - "#link-unclicked#".length(), supportString.indexOf("#link-unclicked#", supportString.indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.center_blue));
                            }
                        } else {
                            messageNew.setText("  " + messageModel.getLatestMessage());
                        }
                    }
                } else {
                    messageNew.setText("");
                }
            } else if (messageModel.getEarnestMoneyAmount() > 0) { //付费消息
                if (!TextUtils.isEmpty(messageModel.getLatestMessage())) {
                    messageNew.setText("  "+messageModel.getLatestMessage());
                } else {
                    messageNew.setText("");
                }
            } else  {
                if (!TextUtils.isEmpty(messageModel.getLatestMessage())) {
                    messageNew.setText("  "+messageModel.getLatestMessage());
                } else {
                    messageNew.setText("");
                }
            }

            // When the summed amount is above zero, the tag shows it with a "¥" prefix.
            // consultingStates 1 or 3 get the earnest_money_have background and earnest_money
            // color. Any other state gets the earnest_money_null background and colorTextG2 text.
            if (messageModel.getEarnestMoneyAmountSum() > 0) {
                messageTextNew.setVisibility(View.VISIBLE);
                if (messageModel.getConsultingStates() == 1 || messageModel.getConsultingStates() == 3) {
                    messageTextNew.setText("¥" + messageModel.getEarnestMoneyAmountSum());
                    messageTextNew.setBackgroundResource(R.drawable.earnest_money_have);
                    messageTextNew.setTextColor(activity.getResources().getColor(R.color.earnest_money));
                } else {
                    messageTextNew.setBackgroundResource(R.drawable.earnest_money_null);
                    messageTextNew.setText("¥" + messageModel.getEarnestMoneyAmountSum());
                    messageTextNew.setTextColor(activity.getResources().getColor(R.color.colorTextG2));
                }
            } else {
                messageTextNew.setVisibility(View.GONE);
            }

            // verifiedType 1 gets the expert badge and 2 the talent badge; any other value hides
            // the badge.
            if (messageModel.getVerifiedType() == 1) {
                userAvatarCheck.setVisibility(View.VISIBLE);
                userAvatarCheck.setImageResource(R.drawable.expert_msg);
            } else if (messageModel.getVerifiedType() == 2) {
                userAvatarCheck.setVisibility(View.VISIBLE);
                userAvatarCheck.setImageResource(R.drawable.talent_msg);
            } else {
                userAvatarCheck.setVisibility(View.GONE);
            }

            // The label follows favoriteLawyerId: above zero shows the cancel wording, and zero or
            // less the set wording. A tap goes to the same callback either way, so the listener
            // has to read the model in extras to know which action applies.
            if (messageModel.getFavoriteLawyerId() > 0) {
                exclusiveLawyer.setText("取消我的专属");
            } else {
                exclusiveLawyer.setText("设为我的专属");
            }

            // A new map is made on each bind and captured by all four click handlers. A tap
            // reports the swipe menu and the model of the row as last bound, along with the
            // position from that bind.
            final Map<String, Object> extras = new HashMap<>();

            extras.put("sml", swipeMenu);
            extras.put("messageNewInfo", messageModel);

            // Four views report to one callback, and the listener tells them apart by the view it
            // receives.
            exclusiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onItemClick(view, extras, position);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onItemClick(view, extras, position);
                }
            });

            swipeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onItemClick(view, extras, position);
                }
            });

            unreadNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    listener.onItemClick(view, extras, position);
                }
            });

            // Returns false so the touch is not consumed and the badge's click listener above
            // still fires. The long-click listener sees every motion event on the badge, not only
            // long presses.
            unreadNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    touchListener.onItemLongClick(view, motionEvent, position);
                    return false;
                }
            });
        }
    }
}
