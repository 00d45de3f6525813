/*
 * Turns a list of chat messages into RecyclerView rows using three layouts: msgType 0 gets the
 * own-side row, msgType 3 gets a window row, and any other value gets the other-party row.
 * onCreateViewHolder inflates the layout that matches the view type, and onBindViewHolder picks
 * the bind method by the holder's class. The two chat holders parse text messages as a JSON
 * wrapper holding display text and a nested expert JSON string, then fill one of two expert cards.
 * Every holder reads the shared messages list to decide whether to show a time header. Clicks
 * either go to itemListener or start activities from the stored Activity.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.JsonUtils;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.export.BaseExportInfo;
import com.garritia.dwqw.bean.export.ExportInfo;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.dialogstyle.MessageUrlActivity;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.CommonUtils;
import com.garritia.dwqw.view.AutoSplitTextView;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.garritia.dwqw.view.photo.BubbleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 即时消息适配类
 */

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list by reference. getMessages hands back this same list, so changes made
     * through either one are what the rows show. Holders also read the entry before the bound
     * position to decide on time headers, so the list has to match what the adapter was last
     * notified of.
     */
    private List<MessageModel> messages;
    /**
     * Stays null until setItemListener is called. Several click paths and the window row call it
     * with no null check, so it must be set before those rows can be clicked.
     */
    private ItemClickListener itemListener;
    /**
     * The single Activity used for resources, the tag inflater, image loading, and as the context
     * for every startActivity call the holders make.
     */
    private Activity activity;

    /**
     * Stores both references as given and copies nothing. The list must be non-null, because
     * getItemCount dereferences it right away.
     */
    public MessageAdapter(Activity activity, List<MessageModel> conversations) {
        this.messages = conversations;
        this.activity = activity;
    }

    /**
     * 文本高亮
     */
    private void setHighlightText(TextView textView, String tagMsg) {
        // Paints only the first four characters of tagMsg black and leaves the rest of its styling
        // alone. Both callers pass "擅长: " followed by the tag text, and that prefix is exactly
        // four characters (two ideographs, a colon and a space), so only the label is coloured.
        // Any string shorter than four characters would make setSpan throw for an out-of-range end
        // index.
        SpannableStringBuilder ssb = new SpannableStringBuilder(tagMsg);
        ForegroundColorSpan fcs = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
        ssb.setSpan(fcs, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ssb);
    }

    /**
     * Returns the live backing list, not a copy, so callers that add or remove items must notify
     * the adapter themselves.
     */
    public List<MessageModel> getMessages() {
        return messages;
    }

    /**
     * Replaces any earlier listener. It receives the clicked view, a payload (an ExportInfo or a
     * MessageModel, depending on the view), and the adapter position.
     */
    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Needs a non-null messages list. An empty list yields zero rows, and no holder is then
     * created or bound.
     */
    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Folds msgType into exactly three view types. For example, 0 gives 0, 3 gives 3, and 1, 2 or
     * 7 all give 1. onCreateViewHolder must test for these same values, or a row would be inflated
     * with the wrong layout.
     */
    @Override
    public int getItemViewType(int position) {
        return (messages.get(position).getMsgType() == 0) ? 0 : (messages.get(position).getMsgType() == 3) ? 3 : 1;
    }

    /**
     * Dispatches on the holder's runtime class rather than on the view type. Any holder that is
     * neither MyMsgViewHolder nor WindowsMsgViewHolder is cast to OtherMsgViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageAdapter.MyMsgViewHolder) {
            ((MyMsgViewHolder) holder).bind(position, messages.get(position));
        } else if (holder instanceof MessageAdapter.WindowsMsgViewHolder) {
            ((WindowsMsgViewHolder) holder).bind(position, messages.get(position));
        } else {
            ((MessageAdapter.OtherMsgViewHolder) holder).bind(position, messages.get(position));
        }

    }

    /**
     * viewType 0 inflates item_for_my_msg and 3 inflates item_for_windows. Every other value,
     * including the 1 that getItemViewType uses for all remaining msgTypes, inflates
     * item_for_other_msg_one. Passing false as attachToRoot lets RecyclerView attach the view
     * itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            View contextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_my_msg, parent, false);
            holder = new MyMsgViewHolder(contextView);
        } else if (viewType == 3) {
            View contextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_windows, parent, false);
            holder = new WindowsMsgViewHolder(contextView);
        } else {
            View contextView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_other_msg_one, parent, false);
            holder = new OtherMsgViewHolder(contextView);
        }
        return holder;
    }

    /**
     * Row for the user's own messages. It keeps the last bound msg, position and parsed expertInfo
     * in fields, because onClick runs later and reads them to choose what to open or forward. The
     * holder is recycled, so bind has to reset every view whose visibility depends on the message.
     */
    private class MyMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout timeLayout;
        private TextView timeView;
        private AutoSplitTextView contentView;
        private RoundedImageView avatarView;
        private TextView callView;
        private BubbleImageView picView;
        private LinearLayout bgLayout;
        private LinearLayout picLayout;
        private LinearLayout lawyerLayout;
        private TextView lawyerName;
        private RatingBar ratingBar;
        private TextView lawyerLocation;
        private TextView lawyerYear;
        private TextView lawyerLine;
        private LinearLayout lawyerTimeLayout;
        private TextView lawyerCallTime;
        private FlowLayout lawyerTagLayout;
        private TextView lawyerIntro;
        private TextView eliteStar, callPrice;
        private RelativeLayout callContainer;
        private LinearLayout callLayout;
        /**
         * Assigned only in the type 0 and 8 text branch of bind, from the nested expert JSON.
         * Binding an image or call message does not clear it, so it keeps the value from an
         * earlier bind of this holder, and it is null if no text message was ever parsed here.
         */
        private ExportInfo expertInfo;
        private MessageModel msg;
        private int position;

        //律之星
        private LinearLayout championLayout;
        private TextView championName;
        private ImageView authIcon;
        private TextView eliteChampionStar;
        private RatingBar championRating;
        private LinearLayout ageBg;
        private ImageView sexIcon;
        private TextView ageView;
        private LinearLayout schoolLayout;
        private TextView schoolView;
        private AutoFlowLayout playerTagLayout;
        private TextView championTag;
        private TextView lawyerYearTv;
        /**
         * Four-digit year string taken once when the holder is built, from the device clock and
         * default locale. Age is then computed against this cached value, not the time of each
         * bind.
         */
        private String currentYear;
        /**
         * Scratch value written during bind just before it is shown. Nothing else reads it.
         */
        private int age;
        /**
         * Inflater from the adapter's Activity, passed to AppHelper.fillSpecialtyTags to build tag
         * views inside playerTagLayout.
         */
        private LayoutInflater inflater;


        /**
         * Looks up every child view once and makes this holder the click listener for the expert
         * cards, avatar, picture, call area and text. onClick then tells them apart by view id.
         * All ids must exist in item_for_my_msg, because the casts and setOnClickListener calls
         * would fail on a missing view.
         */
        public MyMsgViewHolder(View itemView) {
            super(itemView);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_time_ll);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
            contentView = (AutoSplitTextView) itemView.findViewById(R.id.msg_user_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            authIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            callView = (TextView) itemView.findViewById(R.id.msg_user_call);
            callLayout = (LinearLayout) itemView.findViewById(R.id.msg_user_call_ll);
            picView = (BubbleImageView) itemView.findViewById(R.id.msg_user_pic);
            bgLayout = (LinearLayout) itemView.findViewById(R.id.msg_bg_ll);
            picLayout = (LinearLayout) itemView.findViewById(R.id.msg_img_bg);
            lawyerLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_ll);
            lawyerName = (TextView) itemView.findViewById(R.id.msg_lawyer_name);
            eliteStar = (TextView) itemView.findViewById(R.id.elite_star);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            lawyerLocation = (TextView) itemView.findViewById(R.id.msg_lawyer_location);
            lawyerYear = (TextView) itemView.findViewById(R.id.msg_lawyer_year);
            lawyerYearTv = (TextView) itemView.findViewById(R.id.msg_lawyer_year_tv);
            lawyerLine = (TextView) itemView.findViewById(R.id.msg_lawyer_line);
            lawyerTimeLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_time_ll);
            lawyerCallTime = (TextView) itemView.findViewById(R.id.msg_lawyer_call_time);
            lawyerTagLayout = (FlowLayout) itemView.findViewById(R.id.msg_lawyer_tag);
            lawyerIntro = (TextView) itemView.findViewById(R.id.msg_lawyer_introduction);
            callContainer = (RelativeLayout) itemView.findViewById(R.id.msg_call_ll);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);

            callContainer.setOnClickListener(this);
            lawyerLayout.setOnClickListener(this);

            championLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_champion_ll);
            championName = (TextView) itemView.findViewById(R.id.msg_lawyer_champion_name);
            eliteChampionStar = (TextView) itemView.findViewById(R.id.elite_champion_star);
            championRating = (RatingBar) itemView.findViewById(R.id.champion_star);
            ageBg = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            sexIcon = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageView = (TextView) itemView.findViewById(R.id.age_champion);
            schoolLayout = (LinearLayout) itemView.findViewById(R.id.shool_champion_ll);
            schoolView = (TextView) itemView.findViewById(R.id.school_champion);
            playerTagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championTag = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            championLayout.setOnClickListener(this);
            // SimpleDateFormat with "yyyy" produces a year such as "2xxx", and bind parses it back
            // with Integer.parseInt to subtract the birth year.
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);


            avatarView.setOnClickListener(this);
            picView.setOnClickListener(this);
            callLayout.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }

        /**
         * Stores msg and position for onClick, sets the time header, resets the card and call
         * visibility, then fills the views that match msg.getType(). It finishes with the avatar
         * and the verification badge. The steps run in this order because the type branches may
         * re-show views that were hidden just before the switch.
         */
        public void bind(int position, MessageModel msg) {
            this.msg = msg;
            this.position = position;
            // The first row always gets a header. Later rows get one only when the creation time
            // (in seconds, hence the ×1000L to milliseconds in long arithmetic) is more than 5*60
            // = 300 seconds after the previous list item. Examples: previous 1000 and this 1400
            // gives a gap of 400, so the header shows; a gap of exactly 300 keeps it hidden. A gap
            // check against the previous entry holds whatever that entry's type is.
            if (position == 0) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else if (msg.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // Hides both expert cards and re-shows the call row up front, because a recycled
            // holder may still show them from another message. Only the text branch turns a card
            // back on.
            lawyerLayout.setVisibility(View.GONE);
            callLayout.setVisibility(View.VISIBLE);
            championLayout.setVisibility(View.GONE);
            // Types 0 and 8 are text, 1 is an image, and 2 and 3 are calls. There is no default
            // case, so any other type leaves the content views as the previous bind set them, and
            // only the header, avatar and badge are refreshed.
            switch (msg.getType()) {
                case 0:
                case 8:
                    bgLayout.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                    callView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    try {
                        // The content is first treated as a JSON wrapper. If parsing fails or a
                        // later step throws, such as a null wrapper or a birthday that is not a
                        // number, the catch block shows the raw content as text instead. Views
                        // already filled before the exception keep what they were given.
                        BaseExportInfo exportInfo = JsonUtils.fromJson(msg.getContent(), BaseExportInfo.class);
                        assert exportInfo != null;
                        // The expert data is a second JSON string inside the wrapper, so it is
                        // parsed separately. When this yields null, the card block below is
                        // skipped and both cards stay hidden from the reset above.
                        expertInfo = JsonUtils.fromJson(exportInfo.getExpertInfo(), ExportInfo.class);
                        if (!TextUtils.isEmpty(exportInfo.getContent())) {
                            // Strips the link marker, and the payment prompt text 戳我去付款 too when
                            // it is present, before showing the text. For example,
                            // "Done#link-unclicked#戳我去付款" is shown as "Done". The clicked-marker
                            // branch below strips text the same way.
                            if (exportInfo.getContent().contains("#link-unclicked#")) {
                                if (exportInfo.getContent().contains("戳我去付款")) {
                                    contentView.setText(exportInfo.getContent().replace("#link-unclicked#", "").replace("戳我去付款", ""));
                                } else {
                                    contentView.setText(exportInfo.getContent().replace("#link-unclicked#", ""));
                                }
                            } else if (exportInfo.getContent().contains("#link-clicked#")) {
                                if (exportInfo.getContent().contains("戳我去付款")) {
                                    contentView.setText(exportInfo.getContent().replace("#link-clicked#", "").replace("戳我去付款", ""));
                                } else {
                                    contentView.setText(exportInfo.getContent().replace("#link-clicked#", ""));
                                }
                            } else {
                                contentView.setText(exportInfo.getContent());
                            }
                        } else {
                            // A wrapper with empty text hides the call row, but the expert card
                            // below can still be shown.
                            callLayout.setVisibility(View.GONE);
                        }
                        if (expertInfo != null) {
                            // A profession id equal to the device's value selects the compact
                            // champion card. Any other id selects the full lawyer card with price,
                            // location, seniority and consult time.
                            if (DeviceUtil.getProfessionId() == expertInfo.getProfessionId()) {
                                championLayout.setVisibility(View.VISIBLE);
                                lawyerLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                    championName.setText(expertInfo.getNickName());
                                } else {
                                    championName.setText("");
                                }

                                championRating.setStar((float) expertInfo.getStar());
                                if (expertInfo.getStar() > 0) {
                                    eliteChampionStar.setVisibility(View.VISIBLE);
                                    eliteChampionStar.setText(expertInfo.getStar() + "");
                                } else {
                                    eliteChampionStar.setVisibility(View.GONE);
                                }
                                //擅长
                                playerTagLayout.setMaxLines(1);
                                // With max lines set to 1 just before this call, the featured
                                // labels fill a single row of playerTagLayout. The tag views are
                                // built with the holder's inflater.
                                AppHelper.fillSpecialtyTags(activity, playerTagLayout, expertInfo.getFeaturedLabel(), inflater, 0);

                                //性别
                                if (expertInfo.getGender() == 1) {
                                    // Gender 2 selects the woman background and icon. Gender 1 and
                                    // every other value, including 0 for unset, fall through to
                                    // the man drawables. The same split decides the age text
                                    // colour below.
                                    ageBg.setBackgroundResource(R.drawable.man_bg);
                                    sexIcon.setImageResource(R.drawable.sex_men_img);
                                } else if (expertInfo.getGender() == 2) {
                                    ageBg.setBackgroundResource(R.drawable.woman_bg);
                                    sexIcon.setImageResource(R.drawable.sex_wamon_img);
                                } else {
                                    ageBg.setBackgroundResource(R.drawable.man_bg);
                                    sexIcon.setImageResource(R.drawable.sex_men_img);
                                }
                                // With no birthday the age text is hidden, but the gender
                                // background and icon set above stay visible.
                                if (!TextUtils.isEmpty(expertInfo.getBirthday())) {
                                    ageView.setVisibility(View.VISIBLE);
                                    // Birthday must be a bare year string. For example, if
                                    // currentYear is Y and birthday is "1990", the age shown is Y
                                    // - 1990. A value like "1990-05" makes parseInt throw, which
                                    // sends the whole bind into the catch block.
                                    age = Integer.parseInt(currentYear) - Integer.parseInt(expertInfo.getBirthday());
                                    ageView.setText("" + age);
                                    if (expertInfo.getGender() == 1) {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                                    } else if (expertInfo.getGender() == 2) {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                                    } else {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                                    }
                                } else {
                                    ageView.setVisibility(View.GONE);
                                }
                                // The company field fills the school row, and the row is hidden
                                // when the company is empty.
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    schoolView.setText(expertInfo.getCompany());
                                    schoolLayout.setVisibility(View.VISIBLE);
                                } else {
                                    schoolLayout.setVisibility(View.GONE);
                                }
                                // Joins comma-separated tags with " | ", so "a,b,c" becomes "a | b
                                // | c". A null or empty tag string keeps the fallback text.
                                String[] str = TextUtils.isEmpty(expertInfo.getLawyerTags()) ? new String[0] : expertInfo.getLawyerTags().split(",");
                                // Fallback text used when the tag string is empty. With tags it is
                                // replaced by the joined list, and either way it ends up after the
                                // four-character label that setHighlightText colours.
                                String tagMsg = "暂未选择专业";
                                if (!TextUtils.isEmpty(expertInfo.getLawyerTags()) && str.length > 0) {
                                    tagMsg = "";
                                    for (int i = 0; i < str.length; i++) {
                                        if (i == 0) {
                                            tagMsg = str[i];
                                        } else {
                                            tagMsg = tagMsg + " | " + str[i];
                                        }
                                    }
                                }
                                // Calls the adapter's own method explicitly because the holder is
                                // an inner class. The prefix passed in is what gives the black
                                // label its four characters.
                                MessageAdapter.this.setHighlightText(championTag, "擅长: " + tagMsg);
                            } else {
                                championLayout.setVisibility(View.GONE);
                                // Full lawyer card. Its fields are filled one by one, and each
                                // optional field is hidden or blanked when empty so a recycled row
                                // shows no stale text.
                                lawyerLayout.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                    lawyerName.setText(expertInfo.getNickName());
                                } else {
                                    lawyerName.setText("");
                                }
                                ratingBar.setStar((float) expertInfo.getStar());
                                if (expertInfo.getStar() > 0) {
                                    eliteStar.setVisibility(View.VISIBLE);
                                    eliteStar.setText(expertInfo.getStar() + "");
                                } else {
                                    eliteStar.setVisibility(View.GONE);
                                }
                                // When tags are empty, fillTagsLimited is not called, so
                                // lawyerTagLayout keeps whatever an earlier bind of this holder
                                // put in it.
                                if (!TextUtils.isEmpty(expertInfo.getLawyerTags())) {
                                    AppHelper.fillTagsLimited(lawyerTagLayout, expertInfo.getLawyerTags(), activity, 0, 3);
                                }
                                if (!TextUtils.isEmpty(expertInfo.getLocation())) {
                                    lawyerLocation.setText(expertInfo.getLocation());
                                    lawyerLocation.setVisibility(View.VISIBLE);
                                } else {
                                    lawyerLocation.setText("");
                                    lawyerLocation.setVisibility(View.GONE);
                                }

                                // Price text is the charge followed by a per-minute unit, for
                                // example 5 gives "5元 / 分钟". A charge of zero or less leaves the
                                // text empty for free consultations.
                                if (expertInfo.getCharge() > 0) {
                                    callPrice.setText(expertInfo.getCharge() + "元 / 分钟");
                                } else {
                                    callPrice.setText("");//免费咨询无价格
                                }
                                // An empty resume hides the intro view. The placeholder text is
                                // still set, so it is already in place if the view is shown later
                                // without new text.
                                if (!TextUtils.isEmpty(expertInfo.getResume())) {
                                    lawyerIntro.setVisibility(View.VISIBLE);
                                    lawyerIntro.setText(expertInfo.getResume());
                                } else {
                                    lawyerIntro.setVisibility(View.GONE);
                                    lawyerIntro.setText("暂无介绍");
                                }
                                if (DeviceUtil.getProfessionId() == expertInfo.getProfessionId()) {
                                    lawyerYearTv.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(DateUtils.getSeniorityYear(expertInfo.getSeniorityDate()))) {
                                        CommonUtils.setHighlightText(lawyerYear, DateUtils.getSeniorityYear(expertInfo.getSeniorityDate()) + "年高考", activity);
                                        lawyerYear.setVisibility(View.VISIBLE);
                                    } else {
                                        lawyerYear.setVisibility(View.GONE);
                                    }
                                } else {
                                    lawyerYear.setVisibility(View.VISIBLE);
                                    // Positive seniority shows the number with the label. Zero
                                    // seniority on a verified lawyer (verifiedType 1) shows "1".
                                    // Anything else hides the number and shows the year_empty
                                    // string resource instead.
                                    if (expertInfo.getSeniority() > 0) {
                                        lawyerYearTv.setVisibility(View.VISIBLE);
                                        lawyerYearTv.setText(expertInfo.getSeniority() + "");
                                        lawyerYear.setText("执业年限  ");
                                    } else {
                                        if (expertInfo.getVerifiedType() == 1) {//认证律师，未填写年限
                                            lawyerYearTv.setVisibility(View.VISIBLE);
                                            lawyerYearTv.setText("1");
                                            lawyerYear.setText("执业年限  ");
                                        } else {
                                            lawyerYearTv.setVisibility(View.GONE);
                                            lawyerYear.setText(activity.getResources().getString(R.string.year_empty));
                                        }
                                    }
                                }

                                // A positive duration shows whole units of 60 with integer
                                // division, and anything under 60 is shown as 1. For example, 45
                                // gives "1", 150 gives "2" and 3599 gives "59". Zero or less hides
                                // both the time row and its separator line.
                                if (expertInfo.getConsultDuration() > 0) {
                                    lawyerTimeLayout.setVisibility(View.VISIBLE);
                                    lawyerLine.setVisibility(View.VISIBLE);
                                    if (expertInfo.getConsultDuration() < 60) {
                                        lawyerCallTime.setText("1");
                                    } else {
                                        lawyerCallTime.setText(expertInfo.getConsultDuration() / 60 + "" + "");
                                    }
                                } else {
                                    lawyerTimeLayout.setVisibility(View.GONE);
                                    lawyerLine.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Fallback for content that is not a usable wrapper. It applies the same
                        // marker and payment-text stripping to the raw string. contentView was
                        // made visible above, so this text is what the row shows.
                        if (msg.getContent().contains("#link-unclicked#")) {
                            if (msg.getContent().contains("戳我去付款")) {
                                contentView.setText(msg.getContent().replace("#link-unclicked#", "").replace("戳我去付款", ""));
                            } else {
                                contentView.setText(msg.getContent().replace("#link-unclicked#", ""));
                            }
                        } else if (msg.getContent().contains("#link-clicked#")) {
                            if (msg.getContent().contains("戳我去付款")) {
                                contentView.setText(msg.getContent().replace("#link-clicked#", "").replace("戳我去付款", ""));
                            } else {
                                contentView.setText(msg.getContent().replace("#link-clicked#", ""));
                            }
                        } else {
                            contentView.setText(msg.getContent());
                        }
                    }
                    break;
                // Image message: only the picture container is shown, and the text, call and
                // bubble areas are hidden.
                case 1:
                    bgLayout.setVisibility(View.GONE);
                    picLayout.setVisibility(View.VISIBLE);
                    callView.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    // The width and height strings are parsed as floats and truncated to int
                    // pixels, so "240.7" gives 240. If either string is empty, both fall back to
                    // wrap content, and -2 is the value of WRAP_CONTENT. A non-numeric size throws
                    // here, because this branch has no catch.
                    if (!TextUtils.isEmpty(msg.getImageWidth()) && !TextUtils.isEmpty(msg.getImageHeight())) {
                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        para.width = (int) Float.parseFloat(msg.getImageWidth());
                        para.height = (int) Float.parseFloat(msg.getImageHeight());
                        picView.setLayoutParams(para);
                    } else {
                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        para.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        para.height = -2;
                        picView.setLayoutParams(para);
                    }
                    // The content holds the image path here, and user_msg_bg is passed as the
                    // drawable that shapes or fills the bubble.
                    AppHelper.loadImageWithCorner(activity, picView, msg.getContent(), R.drawable.user_msg_bg);

                    break;
                // Call records reuse the bubble and show the content string as the call text.
                // onClick forwards clicks on the call row only for these two types.
                case 2:
                case 3:
                    bgLayout.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                    callView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    callView.setText(msg.getContent());
                    break;
            }
            // The avatar thumbnail is stored as the view tag before loading. getUser() must be
            // non-null for every message, because both lines dereference it.
            avatarView.setTag(msg.getUser().getAvatarThubmnail());
            AppHelper.loadImagePlainSized(activity, avatarView, msg.getUser().getAvatarThubmnail(), msg.getUser().getGender(), msg.getUser().getVerifiedStatus());
            // verifiedType 1 shows the expert badge and 2 shows the talent badge. Any other value
            // hides the badge so a recycled row does not keep an old one.
            if (msg.getUser().getVerifiedType() == 1) {
                authIcon.setVisibility(View.VISIBLE);
                authIcon.setImageResource(R.drawable.expert_head);
            } else if (msg.getUser().getVerifiedType() == 2) {//达人
                authIcon.setVisibility(View.VISIBLE);
                authIcon.setImageResource(R.drawable.talent_head);
            } else {
                authIcon.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // VdsAgent.onClick is called first on every click, before the id switch decides which
            // action runs.
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.msg_call_ll:
                    // Forwards the holder's expertInfo field, which may be null or left from an
                    // earlier text message, together with the current position.
                    itemListener.onItemClick(v, expertInfo, position);
                    break;
                case R.id.msg_lawyer_ll:
                case R.id.msg_lawyer_champion_ll:
                    // Both expert cards open the same profile screen. They are only made visible
                    // after expertInfo has been parsed, which is why getuId can be read here, and
                    // the id is cast from its getter type to int for the extra.
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lawyerId", (int) expertInfo.getuId());
                    intent.putExtra("nickname", expertInfo.getRealName());
                    intent.putExtra("isSelf", false);
                    activity.startActivity(intent);
                    break;
                case R.id.msg_user_pic:
                    Intent imgIntent = new Intent(activity, EaseShowBigImageActivity.class);
                    // The message content is a path relative to ApiEndpoints.fileUrl, and the full
                    // address is passed as "remotepath" along with a fixed "localUrl" of "1".
                    imgIntent.putExtra("remotepath", ApiEndpoints.fileUrl + msg.getContent());
                    imgIntent.putExtra("localUrl", "1");
                    activity.startActivity(imgIntent);
                    break;
                case R.id.msg_user_call_ll:
                    // The call row is clickable for every type, but only call messages (types 2
                    // and 3) are forwarded. Taps on other types do nothing.
                    if (msg.getType() == 2 || msg.getType() == 3) {
                        itemListener.onItemClick(v, msg, position);
                    }
                    break;
                case R.id.msg_user_content:
                    if (!TextUtils.isEmpty(msg.getActionUrl())) {
                        // Opens MessageUrlActivity with the text that follows the first "url=", so
                        // "open?url=abc" passes "abc". Action urls without "url=" are ignored.
                        if (msg.getActionUrl().contains("url=")) {
                            String[] s = msg.getActionUrl().split("url=");
                            Intent intent1 = new Intent(activity, MessageUrlActivity.class);
                            intent1.putExtra("url", s[1]);
                            activity.startActivity(intent1);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Row for the other party's messages. It mirrors MyMsgViewHolder but highlights unclicked-link
     * text, always shows the seniority rule without the profession check, and adds login and
     * identity checks in onClick. It also opens profiles from the avatar.
     */
    private class OtherMsgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout timeLayout;
        private TextView timeView;
        private TextView contentView;
        private RoundedImageView avatarView;
        private TextView callView;
        private BubbleImageView picView;
        private LinearLayout otherMsgLayout;
        private LinearLayout picLayout;
        private LinearLayout lawyerLayout;
        private TextView lawyerName;
        private RatingBar ratingBar;
        private TextView lawyerLocation;
        private TextView lawyerYear;
        private TextView lawyerLine;
        private LinearLayout lawyerTimeLayout;
        private TextView lawyerCallTime;
        private FlowLayout lawyerTagLayout;
        private TextView lawyerIntro;
        private TextView eliteStar, callPrice;
        private RelativeLayout callContainer;
        private LinearLayout callLayout;
        /**
         * Same lifecycle as in MyMsgViewHolder: set only by a parsed text message, and read in
         * onClick for the call and profile actions.
         */
        private ExportInfo expertInfo;
        private MessageModel msg;
        private int position;

        //律之星
        private LinearLayout championLayout;
        private TextView championName;
        private ImageView authIcon;
        private TextView eliteChampionStar;
        private RatingBar championRating;
        private LinearLayout ageBg;
        private ImageView sexIcon;
        private TextView ageView;
        private LinearLayout schoolLayout;
        private TextView schoolView;
        private AutoFlowLayout playerTagLayout;
        private TextView championTag;
        private TextView lawyerYearTv;
        /**
         * Year cached once when the holder is built and used to compute the age in bind.
         */
        private String currentYear;
        private int age;
        private LayoutInflater inflater;


        /**
         * Also registers the avatar, unlike the own-side row, so onClick must handle R.id.avatar.
         * All ids must exist in item_for_other_msg_one.
         */
        public OtherMsgViewHolder(View itemView) {
            super(itemView);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_time_ll);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
            contentView = (TextView) itemView.findViewById(R.id.msg_lawyer_content);
            avatarView = (RoundedImageView) itemView.findViewById(R.id.avatar);
            authIcon = (ImageView) itemView.findViewById(R.id.user_avatar_check);
            callView = (TextView) itemView.findViewById(R.id.msg_lawyer_call);
            callLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_call_ll);
            picView = (BubbleImageView) itemView.findViewById(R.id.msg_other_pic);
            otherMsgLayout = (LinearLayout) itemView.findViewById(R.id.other_msg_ll);
            picLayout = (LinearLayout) itemView.findViewById(R.id.other_msg_img_ll);
            lawyerLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_ll);
            lawyerName = (TextView) itemView.findViewById(R.id.msg_lawyer_name);
            eliteStar = (TextView) itemView.findViewById(R.id.elite_star);
            ratingBar = (RatingBar) itemView.findViewById(R.id.star);
            lawyerLocation = (TextView) itemView.findViewById(R.id.msg_lawyer_location);
            lawyerYear = (TextView) itemView.findViewById(R.id.msg_lawyer_year);
            lawyerYearTv = (TextView) itemView.findViewById(R.id.msg_lawyer_year_tv);
            lawyerLine = (TextView) itemView.findViewById(R.id.msg_lawyer_line);
            lawyerTimeLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_time_ll);
            lawyerCallTime = (TextView) itemView.findViewById(R.id.msg_lawyer_call_time);
            lawyerTagLayout = (FlowLayout) itemView.findViewById(R.id.msg_lawyer_tag);
            lawyerIntro = (TextView) itemView.findViewById(R.id.msg_lawyer_introduction);
            callContainer = (RelativeLayout) itemView.findViewById(R.id.msg_call_ll);
            callPrice = (TextView) itemView.findViewById(R.id.call_price);

            callContainer.setOnClickListener(this);

            championLayout = (LinearLayout) itemView.findViewById(R.id.msg_lawyer_champion_ll);
            championName = (TextView) itemView.findViewById(R.id.msg_lawyer_champion_name);
            eliteChampionStar = (TextView) itemView.findViewById(R.id.elite_champion_star);
            championRating = (RatingBar) itemView.findViewById(R.id.champion_star);
            ageBg = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            sexIcon = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageView = (TextView) itemView.findViewById(R.id.age_champion);
            schoolLayout = (LinearLayout) itemView.findViewById(R.id.shool_champion_ll);
            schoolView = (TextView) itemView.findViewById(R.id.school_champion);
            playerTagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championTag = (TextView) itemView.findViewById(R.id.champion_lawyer_tag);
            championLayout.setOnClickListener(this);
            // Avatar taps are handled in onClick under R.id.avatar, where the result depends on
            // the signed-in user.
            avatarView.setOnClickListener(this);
            currentYear = new SimpleDateFormat("yyyy").format(new Date());
            inflater = LayoutInflater.from(activity);


            callLayout.setOnClickListener(this);
            picView.setOnClickListener(this);
            lawyerLayout.setOnClickListener(this);
            contentView.setOnClickListener(this);
        }

        /**
         * Same order as the own-side bind: store the fields, set the header, reset the cards and
         * call row, fill the views by type, then the avatar and badge. The header rule is the one
         * used by every holder: always shown at position 0, otherwise shown when the gap from the
         * previous item is over 300 seconds.
         */
        public void bind(int position, MessageModel msg) {
            this.msg = msg;
            this.position = position;
            if (position == 0) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else if (msg.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else {
                timeLayout.setVisibility(View.GONE);
            }

            // Reset before the switch because this recycled holder may have shown a card or hidden
            // the call row for an earlier message.
            callLayout.setVisibility(View.VISIBLE);
            lawyerLayout.setVisibility(View.GONE);
            championLayout.setVisibility(View.GONE);

            // Same type mapping as the own-side row: 0 and 8 are text, 1 is an image, and 2 and 3
            // are calls. Other types leave the content views unchanged.
            switch (msg.getType()) {
                case 0:
                case 8:
                    otherMsgLayout.setVisibility(View.VISIBLE);
                    callView.setVisibility(View.GONE);
                    picLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    try {
                        BaseExportInfo exportInfo = JsonUtils.fromJson(msg.getContent(), BaseExportInfo.class);
                        assert exportInfo != null;
                        expertInfo = JsonUtils.fromJson(exportInfo.getExpertInfo(), ExportInfo.class);
                        if (!TextUtils.isEmpty(exportInfo.getContent())) {
                            // Unlike the own-side row, this branch keeps the 戳我去付款 text and
                            // colours the part between the first two markers instead of only
                            // removing them.
                            if (exportInfo.getContent().contains("#link-unclicked#")) {
                                String s = exportInfo.getContent().replace("#link-unclicked#", "");
                                // The start offset's +length-length cancels out, leaving the first
                                // marker's index. The end is the second marker's index minus one
                                // marker length, which maps both into the stripped string. Worked
                                // example with "ab#link-unclicked#cd#link-unclicked#e", where the
                                // marker is 16 characters: the first index is 2 and the second is
                                // 20, so the end is 4, and in "abcde" the range 2 to 4 covers the
                                // "cd" that sat between the markers.
                                contentView.setText(CommonUtils.highlightText(s, activity, exportInfo.getContent().indexOf("#link-unclicked#")
                                        + "#link-unclicked#".length() - "#link-unclicked#".length(),
                                        exportInfo.getContent().indexOf("#link-unclicked#", exportInfo.getContent()
                                                .indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.center_blue));
                            } else if (exportInfo.getContent().contains("#link-clicked#")) {
                                // Clicked links get no colour. The marker and, when present, the
                                // payment text are simply removed.
                                if (exportInfo.getContent().contains("戳我去付款")) {
                                    contentView.setText(exportInfo.getContent().replace("#link-clicked#", "").replace("戳我去付款", ""));
                                } else {
                                    contentView.setText(exportInfo.getContent().replace("#link-clicked#", ""));
                                }
                            } else {
                                contentView.setText(exportInfo.getContent());
                            }
                        } else {
                            callLayout.setVisibility(View.GONE);
                        }
                        // The card choice matches the own-side row: an equal profession id gives
                        // the champion card, any other id gives the lawyer card.
                        if (expertInfo != null) {
                            if (DeviceUtil.getProfessionId() == expertInfo.getProfessionId()) {
                                championLayout.setVisibility(View.VISIBLE);
                                lawyerLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                    championName.setText(expertInfo.getNickName());
                                } else {
                                    championName.setText("");
                                }

                                championRating.setStar((float) expertInfo.getStar());
                                if (expertInfo.getStar() > 0) {
                                    eliteChampionStar.setVisibility(View.VISIBLE);
                                    eliteChampionStar.setText(expertInfo.getStar() + "");
                                } else {
                                    eliteChampionStar.setVisibility(View.GONE);
                                }
                                //擅长
                                playerTagLayout.setMaxLines(1);
                                AppHelper.fillSpecialtyTags(activity, playerTagLayout, expertInfo.getFeaturedLabel(), inflater, 0);

                                //性别
                                if (expertInfo.getGender() == 1) {
                                    ageBg.setBackgroundResource(R.drawable.man_bg);
                                    sexIcon.setImageResource(R.drawable.sex_men_img);
                                } else if (expertInfo.getGender() == 2) {
                                    ageBg.setBackgroundResource(R.drawable.woman_bg);
                                    sexIcon.setImageResource(R.drawable.sex_wamon_img);
                                } else {
                                    ageBg.setBackgroundResource(R.drawable.man_bg);
                                    sexIcon.setImageResource(R.drawable.sex_men_img);
                                }
                                if (!TextUtils.isEmpty(expertInfo.getBirthday())) {
                                    ageView.setVisibility(View.VISIBLE);
                                    age = Integer.parseInt(currentYear) - Integer.parseInt(expertInfo.getBirthday());
                                    ageView.setText("" + age);
                                    if (expertInfo.getGender() == 1) {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                                    } else if (expertInfo.getGender() == 2) {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                                    } else {
                                        ageView.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                                    }
                                } else {
                                    ageView.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(expertInfo.getCompany())) {
                                    schoolView.setText(expertInfo.getCompany());
                                    schoolLayout.setVisibility(View.VISIBLE);
                                } else {
                                    schoolLayout.setVisibility(View.GONE);
                                }
                                // When the tag string is empty or null, split is skipped and an
                                // empty array is used instead, so the fallback text survives the
                                // check below.
                                String[] str = TextUtils.isEmpty(expertInfo.getLawyerTags()) ? new String[0] : expertInfo.getLawyerTags().split(",");
                                String tagMsg = "暂未选择专业";
                                if (!TextUtils.isEmpty(expertInfo.getLawyerTags()) && str.length > 0) {
                                    tagMsg = "";
                                    for (int i = 0; i < str.length; i++) {
                                        if (i == 0) {
                                            tagMsg = str[i];
                                        } else {
                                            tagMsg = tagMsg + " | " + str[i];
                                        }
                                    }
                                }
                                MessageAdapter.this.setHighlightText(championTag, "擅长: " + tagMsg);
                            } else {
                                championLayout.setVisibility(View.GONE);
                                lawyerLayout.setVisibility(View.VISIBLE);
                                if (!TextUtils.isEmpty(expertInfo.getNickName())) {
                                    lawyerName.setText(expertInfo.getNickName());
                                } else {
                                    lawyerName.setText("");
                                }

                                ratingBar.setStar((float) expertInfo.getStar());
                                if (expertInfo.getStar() > 0) {
                                    eliteStar.setVisibility(View.VISIBLE);
                                    eliteStar.setText(expertInfo.getStar() + "");
                                } else {
                                    eliteStar.setVisibility(View.GONE);
                                }

                                // An empty tag string leaves lawyerTagLayout as an earlier bind
                                // filled it.
                                if (!TextUtils.isEmpty(expertInfo.getLawyerTags())) {
                                    AppHelper.fillTagsLimited(lawyerTagLayout, expertInfo.getLawyerTags(), activity, 0, 3);
                                }
                                if (!TextUtils.isEmpty(expertInfo.getLocation())) {
                                    lawyerLocation.setText(expertInfo.getLocation());
                                    lawyerLocation.setVisibility(View.VISIBLE);
                                } else {
                                    lawyerLocation.setText("");
                                    lawyerLocation.setVisibility(View.GONE);
                                }
                                if (expertInfo.getCharge() > 0) {
                                    callPrice.setText(expertInfo.getCharge() + "元 / 分钟");
                                } else {
                                    callPrice.setText("");//免费咨询无价格
                                }
                                if (!TextUtils.isEmpty(expertInfo.getResume())) {
                                    lawyerIntro.setVisibility(View.VISIBLE);
                                    lawyerIntro.setText(expertInfo.getResume());
                                } else {
                                    lawyerIntro.setVisibility(View.GONE);
                                    lawyerIntro.setText("暂无介绍");
                                }
                                // Unlike the own-side row, seniority is always shown this way.
                                // Positive gives the number, zero on a verified lawyer gives "1",
                                // and the rest gives the year_empty string.
                                if (expertInfo.getSeniority() > 0) {
                                    lawyerYearTv.setVisibility(View.VISIBLE);
                                    lawyerYearTv.setText(expertInfo.getSeniority() + "");
                                    lawyerYear.setText("执业年限  ");
                                } else {
                                    if (expertInfo.getVerifiedType() == 1) {//认证律师，未填写年限
                                        lawyerYearTv.setVisibility(View.VISIBLE);
                                        lawyerYearTv.setText("1");
                                        lawyerYear.setText("执业年限  ");
                                    } else {
                                        lawyerYearTv.setVisibility(View.GONE);
                                        lawyerYear.setText(activity.getResources().getString(R.string.year_empty));
                                    }
                                }
                                // Same rounding as the own-side card: under 60 shows 1, otherwise
                                // integer division by 60, so 150 shows 2.
                                if (expertInfo.getConsultDuration() > 0) {
                                    lawyerTimeLayout.setVisibility(View.VISIBLE);
                                    lawyerLine.setVisibility(View.VISIBLE);
                                    if (expertInfo.getConsultDuration() < 60) {
                                        lawyerCallTime.setText("1");
                                    } else {
                                        lawyerCallTime.setText(expertInfo.getConsultDuration() / 60 + "" + "");
                                    }
                                } else {
                                    lawyerTimeLayout.setVisibility(View.GONE);
                                    lawyerLine.setVisibility(View.GONE);
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Plain-text fallback with the same highlighting arithmetic, run on the
                        // raw content when wrapper parsing or card filling throws.
                        if (msg.getContent().contains("#link-unclicked#")) {
                            String s = msg.getContent().replace("#link-unclicked#", "");
                            contentView.setText(CommonUtils.highlightText(s, activity, msg.getContent().indexOf("#link-unclicked#")
                                    + "#link-unclicked#".length() - "#link-unclicked#".length(),
                                    msg.getContent().indexOf("#link-unclicked#", msg.getContent()
                                            .indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.center_blue));
                        } else if (msg.getContent().contains("#link-clicked#")) {
                            if (msg.getContent().contains("戳我去付款")) {
                                contentView.setText(msg.getContent().replace("#link-clicked#", "").replace("戳我去付款", ""));
                            } else {
                                contentView.setText(msg.getContent().replace("#link-clicked#", ""));
                            }
                        } else {
                            contentView.setText(msg.getContent());
                        }
                    }
                    break;
                // Image row for the other party. Its sizing rules match the own-side row, and
                // lawyer_msg_bg is passed to the loader instead.
                case 1:
                    otherMsgLayout.setVisibility(View.GONE);
                    callView.setVisibility(View.GONE);
                    picLayout.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(msg.getImageWidth()) && !TextUtils.isEmpty(msg.getImageHeight())) {
                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        para.width = (int) Float.parseFloat(msg.getImageWidth());
                        para.height = (int) Float.parseFloat(msg.getImageHeight());
                        picView.setLayoutParams(para);
                    } else {
                        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) picView.getLayoutParams();
                        para.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        para.height = -2;
                        picView.setLayoutParams(para);
                    }
                    AppHelper.loadImageWithCorner(activity, picView, msg.getContent(), R.drawable.lawyer_msg_bg);
                    break;
                case 2:
                case 3:
                    otherMsgLayout.setVisibility(View.VISIBLE);
                    callView.setVisibility(View.VISIBLE);
                    picLayout.setVisibility(View.GONE);
                    contentView.setVisibility(View.GONE);
                    callView.setText(msg.getContent());
                    break;
            }
            avatarView.setTag(msg.getUser().getAvatarThubmnail());
            AppHelper.loadImagePlainSized(activity, avatarView, msg.getUser().getAvatarThubmnail(), msg.getUser().getGender(), msg.getUser().getVerifiedStatus());
            if (msg.getUser().getVerifiedType() == 1) {
                authIcon.setVisibility(View.VISIBLE);
                authIcon.setImageResource(R.drawable.expert_head);
            } else if (msg.getUser().getVerifiedType() == 2) {//达人
                authIcon.setVisibility(View.VISIBLE);
                authIcon.setImageResource(R.drawable.talent_head);
            } else {
                authIcon.setVisibility(View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Reads the signed-in user once per click. null means nobody is logged in, which the
            // call and avatar branches treat differently.
            User user = AppSessionManager.getInstance().getCurrentUser();
            switch (v.getId()) {
                case R.id.msg_call_ll:
                    // Logged-out users go to login. A user whose isChecked is true gets the
                    // no_jumplawyer toast. A user whose id equals the expert's gets a self-call
                    // toast. Everyone else gets a OneToOneDialog for the expert id with mode 1.
                    if (user == null) {
                        activity.startActivity(new Intent(activity, LoginActy.class));
                    } else {
                        if (user.isChecked()) {
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        } else {
                            if (expertInfo.getuId() != user.getuId()) {
                                new OneToOneDialog(activity, (int) expertInfo.getuId(), 1).show();
                            } else {
                                ToastUtils2.showToast(activity, "不能与自己发起直连");
                            }
                        }
                    }
                    break;
                case R.id.msg_lawyer_ll:
                case R.id.msg_lawyer_champion_ll:
                    Intent intent = new Intent(activity, UserInfoActy.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("lawyerId", (int) expertInfo.getuId());
                    intent.putExtra("nickname", expertInfo.getRealName());
                    intent.putExtra("isSelf", false);
                    activity.startActivity(intent);
                    break;
                case R.id.msg_other_pic:
                    Intent imgIntent = new Intent(activity, EaseShowBigImageActivity.class);
                    imgIntent.putExtra("remotepath", ApiEndpoints.fileUrl + msg.getContent());
                    imgIntent.putExtra("localUrl", "1");
                    activity.startActivity(imgIntent);
                    break;
                // Text taps are forwarded with the whole message only when it carries an action
                // url. Opening the url is left to the listener.
                case R.id.msg_lawyer_content:
                    if (!TextUtils.isEmpty(msg.getActionUrl())) {
                        itemListener.onItemClick(v, msg, position);
                    }
                    break;
                case R.id.avatar:
                    // With nobody logged in, the message author's profile opens as someone else's.
                    // With a user logged in, it opens only when the current user's isChecked is
                    // false and the author's is true. isSelf is then true exactly when the ids
                    // match, and every other combination does nothing.
                    if (user == null) {
                        Intent userInfoIntent = new Intent(activity, UserInfoActy.class);
                        userInfoIntent.putExtra("type", 1);
                        userInfoIntent.putExtra("lawyerId", (int) msg.getUser().getuId());
                        userInfoIntent.putExtra("nickname", msg.getUser().getRealName());
                        userInfoIntent.putExtra("isSelf", false);
                        activity.startActivity(userInfoIntent);
                    } else {
                        if (!user.isChecked() && msg.getUser().isChecked()) {
                            if (msg.getUser().getuId() == user.getuId()) {
                                Intent userInfoIntent = new Intent(activity, UserInfoActy.class);
                                userInfoIntent.putExtra("type", 1);
                                userInfoIntent.putExtra("lawyerId", (int) msg.getUser().getuId());
                                userInfoIntent.putExtra("nickname", msg.getUser().getRealName());
                                userInfoIntent.putExtra("isSelf", true);
                                activity.startActivity(userInfoIntent);
                            } else {
                                Intent userInfoIntent = new Intent(activity, UserInfoActy.class);
                                userInfoIntent.putExtra("type", 1);
                                userInfoIntent.putExtra("lawyerId", (int) msg.getUser().getuId());
                                userInfoIntent.putExtra("nickname", msg.getUser().getRealName());
                                userInfoIntent.putExtra("isSelf", false);
                                activity.startActivity(userInfoIntent);
                            }
                        }
                    }
                    break;
                case R.id.msg_lawyer_call_ll:
                    // As on the own-side row, only call messages (types 2 and 3) forward the
                    // call-row tap to the listener.
                    if (msg.getType() == 2 || msg.getType() == 3) {
                        itemListener.onItemClick(v, msg, position);
                    }
                    break;
            }

        }
    }

    /**
     * Row for window messages (msgType 3). It shows only a time header and a text line with
     * optional link highlighting, and any tap on the text is handed to itemListener.
     */
    private class WindowsMsgViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout timeLayout;
        private TextView timeView;
        private TextView contentView;


        /**
         * Keeps only the three views it fills. There are no click fields, because bind attaches a
         * fresh listener each time.
         */
        public WindowsMsgViewHolder(View itemView) {
            super(itemView);
            timeLayout = (LinearLayout) itemView.findViewById(R.id.chat_time_ll);
            timeView = (TextView) itemView.findViewById(R.id.chat_time);
            contentView = (TextView) itemView.findViewById(R.id.msg_windows_content);
        }

        public void bind(int position, MessageModel msg) {
            // Same header rule as the chat rows: always shown at position 0, otherwise shown only
            // when this message is more than 300 seconds newer than the previous list item.
            if (position == 0) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else if (msg.getCreated() - messages.get(position - 1).getCreated() > 5 * 60) {
                String s = DateUtils.formatChatTime(msg.getCreated() * 1000L);
                timeLayout.setVisibility(View.VISIBLE);
                timeView.setText(s);
            } else {
                timeLayout.setVisibility(View.GONE);
            }
            // Same offset arithmetic as the other-party row, with R.color.blue as the colour:
            // "ab#link-unclicked#cd#link-unclicked#e" shows "abcde" with "cd" coloured. Content
            // must be non-null, because contains is called on it directly.
            if (msg.getContent().contains("#link-unclicked#")) {
                String s = msg.getContent().replace("#link-unclicked#", "");
                contentView.setText(CommonUtils.highlightText(s, activity, msg.getContent().indexOf("#link-unclicked#")
                        + "#link-unclicked#".length() - "#link-unclicked#".length(),
                        msg.getContent().indexOf("#link-unclicked#", msg.getContent()
                                .indexOf("#link-unclicked#") + 1) - "#link-unclicked#".length(), R.color.blue));
            } else if (msg.getContent().contains("#link-clicked#")) {
                // A clicked marker is only removed. The payment text is kept here, unlike the chat
                // rows.
                contentView.setText(msg.getContent().replace("#link-clicked#", ""));
            } else {
                contentView.setText(msg.getContent());
            }
            // A new listener is made on every bind, capturing this bind's msg and position, so a
            // tap always reports the latest bound message even after recycling.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Runs the shared click tracking and then forwards unconditionally.
                    // itemListener must be set before any window row is tapped.
                    itemListener.onItemClick(v, msg, position);
                }
            });
        }
    }
}
