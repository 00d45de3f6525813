/*
 * Binds a list of MessageModel entries into a RecyclerView chat list and picks one of four row
 * layouts from each message's msgType: 0 for member posts, 1 for expert cards with profile, call,
 * consult and live-room actions, 2 for a lighter expert row with no card, and any other value for
 * notice rows. Every inner holder reads the adapter's shared messages list, comparing each entry
 * with the one before it to decide on a time header. Holders also share the hosting activity and
 * the listeners given through setters. Rows of types 1 and 2 hand finished videos to a
 * CenterDialogHelper. setVideoHelper must run before those holders are created, because each one
 * copies the helper once in its constructor.
 */
package com.garritia.dwqw.ui.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResultCallback;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.flowlayoutview.AutoFlowLayout;
import com.garritia.baseframe.view.normalview.FlowLayout;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.bean.Media;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.bean.message.MessageModel;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.BaseApplication;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.ui.acty.LoginActy;
import com.garritia.dwqw.ui.acty.UserInfoActy;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.IssueLongClickListener;
import com.garritia.dwqw.ui.acty.ilive.adapter.base.ItemClickListener;
import com.garritia.dwqw.ui.acty.message.PlayEmptyControlActivity;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.BitmapRounder;
import com.garritia.dwqw.utils.CenterDialogHelper;
import com.garritia.dwqw.utils.ConsultHelper;
import com.garritia.dwqw.view.AutoSplitTextView;
import com.garritia.dwqw.view.RatingBar;
import com.garritia.dwqw.view.dialog.OneToOneDialog;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Group chat adapter: user posts, lawyer cards, own lawyer posts and notice rows.
public class MessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Shared by every holder. Each bind method reads the entry at index − 1 to decide whether to
     * show a time header, so the list order must match the order on screen. The constructor keeps
     * the caller's list reference, so the caller's changes appear after the usual RecyclerView
     * notify calls.
     */
    private List<MessageModel> messages;
    private Activity activity;
    /**
     * Handed to each LawyerViewHolder and SelfLawyerViewHolder when onCreateViewHolder builds it.
     * A later setVideoHelper call does not reach holders that already exist.
     */
    private CenterDialogHelper videoHelper;

    /**
     * Receives long presses on the finished-video area of type-2 rows. That press is consumed even
     * while this is null.
     */
    public IssueLongClickListener longClickListener = null;

    /**
     * Runs at the start of the profile, call, consult and media-item click paths of expert rows,
     * before any navigation. Those paths call it without a null check, so set it before the list
     * can be tapped.
     */
    ClickCallback callback;

    /**
     * Single hook the host supplies. The live-cover tap on expert rows goes straight to its own
     * login and server checks without calling it.
     */
    public interface ClickCallback {
        /**
         * Called before any click is handled, to check special cases.
         */
        void onAction();
    }

    /**
     * Stores the activity, which is used for inflating, reading resources, reading screen metrics
     * and starting other screens, together with the message list. Listeners and the video helper
     * arrive later through setters.
     */
    public MessageAdapter2(Activity activity, List<MessageModel> messages ) {
        this.messages = messages;
        this.activity = activity;
    }
    /**
     * Colors only characters 0 to 3 black and leaves the rest in the view's own color. The single
     * caller passes a prefix of two escaped characters, a colon and a space, which is exactly four
     * characters, so only that label turns black and the joined tags after it keep the default
     * color. tagContent must be at least four characters long or setSpan throws.
     */
    private void resetTextColor(TextView view,String tagContent){
        SpannableStringBuilder style = new SpannableStringBuilder(tagContent);
        style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.black)), 0, 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(style);
    }
    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives taps on voice bubbles in both expert row types, together with the holder's current
     * Media and the bind position. It is called without a null check, so set it before voice rows
     * can be tapped.
     */
    private ItemClickListener mediaListener;

    public void setMediaListener(ItemClickListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setLongClickListener(IssueLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Call before the list creates its first rows of type 1 or 2, since each of those holders
     * copies the helper once.
     */
    public void setVideoHelper(CenterDialogHelper videoHelper) {
        this.videoHelper = videoHelper;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes only from msgType; the message body type (getType) is handled later
        // inside each holder.
        MessageModel message = messages.get(position);
        // msgType 0, 1 and 2 keep their value, and any other value, negative or larger, becomes 3,
        // the notice row. For example, msgType 7 maps to 3 and msgType −1 also maps to 3.
        return message.getMsgType()==0 ? 0:message.getMsgType()==2? 2:message.getMsgType()==1?1:3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class rather than the view type. Each holder receives the
        // position as well as the message, because the time-header rule looks back at the previous
        // entry.
        if (holder instanceof GroupUserViewHolder){
            GroupUserViewHolder userHolder = (GroupUserViewHolder) holder;
            userHolder.bind(position, messages.get(position));
        }else if (holder instanceof LawyerViewHolder){
            LawyerViewHolder lawyerHolder = (LawyerViewHolder) holder;
            lawyerHolder.bind(position, messages.get(position));
        }else if (holder instanceof SelfLawyerViewHolder){
            SelfLawyerViewHolder selfLawyerViewHolder = (SelfLawyerViewHolder) holder;
            selfLawyerViewHolder.bind(position, messages.get(position));
        }else {
            // Anything that is not one of the first three classes is cast to WindowsViewHolder.
            // This matches onCreateViewHolder, which returns that class for every view type other
            // than 0, 1 and 2.
            WindowsViewHolder windowViewHolder = (WindowsViewHolder) holder;
            windowViewHolder.bind(position, messages.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so that RecyclerView adds the row itself. Types 1 and 2
        // receive the adapter's videoHelper at this moment, and later changes do not reach them.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_group_user, parent, false);
            GroupUserViewHolder viewHolder = new GroupUserViewHolder(itemView);
            return  viewHolder;
        }else if (viewType==1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_lawyer, parent, false);
            LawyerViewHolder viewHolder = new LawyerViewHolder(itemView, videoHelper);
            return  viewHolder;
        }else if (viewType == 2){
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_lawyer_self, parent, false);
            SelfLawyerViewHolder viewHolder = new SelfLawyerViewHolder(itemView, videoHelper);
            return  viewHolder;
        }else{
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_group_windows, parent, false);
            WindowsViewHolder viewHolder = new WindowsViewHolder(itemView);
            return  viewHolder;
        }
    }


    /**
     * Row for msgType 2, built from item_for_lawyer_self. It has a time header, the sender's
     * avatar with a badge, a billing mark, and one of four content areas: a voice bubble, a text
     * bubble, a spinning loading area or a finished-video player. The area is chosen by the
     * message's getType. It has no card and no click handling of its own besides the voice, play
     * and long-press listeners.
     */
    private class SelfLawyerViewHolder extends  RecyclerView.ViewHolder{
        private TextView timeText;
        private AutoSplitTextView contentText;
        private RoundedImageView avatar;
        private ImageView avatarCheck;
        private LinearLayout timeLayout;
        private TextView durationText;
        /**
         * Message from the last bind. The long-press listener reads this field at press time, so
         * it reports whatever message the holder shows at that moment.
         */
        private MessageModel message;
        private CenterDialogHelper videoHelper;
        private FrameLayout playerContainer;
        private TextView mediaTag;
        private ImageView upImage;
        private ImageView coverImage;
        private ImageView playButton;
        /**
         * Answer media from the last bind. The voice-bubble and play-button listeners read this
         * field when clicked, not when they are registered.
         */
        private Media media;
        private ImageView billImage;
        private RelativeLayout successLayout;
        private LinearLayout generatedLayout;
        private ImageView loadingImage;
        private LinearLayout groupBgLayout;
        private RelativeLayout groupVideoLayout;
        private LinearLayout recorderLayout;//recording bubble
        private View recorderAnim;//recording animation
        private TextView recorderTime;//recording duration

        private ImageView recorderRedDot;//unplayed marker

        /**
         * Bubble widths in pixels, set once per holder in the constructor to 15% and 70% of the
         * screen width.
         */
        private int minBubbleWidth;
        private int maxBubbleWidth;

        public SelfLawyerViewHolder(View itemView, CenterDialogHelper videoHelper) {
            super(itemView);
            this.videoHelper = videoHelper;
            timeLayout =  itemView.findViewById(R.id.chat_time_ll);
            timeText = itemView.findViewById(R.id.chat_time);
            avatar =  itemView.findViewById(R.id.avatar);
            avatarCheck = itemView.findViewById(R.id.user_avatar_check);

            playerContainer = (FrameLayout)itemView.findViewById(R.id.list_item_container);
            playButton = itemView.findViewById(R.id.list_item_btn);
            mediaTag = (TextView)itemView.findViewById(R.id.media_tag);
            upImage = (ImageView)itemView.findViewById(R.id.upRoundImageView);
            // The video cover is created in code instead of taken from the layout. bind passes it
            // to videoHelper.addVideoPlayer together with playerContainer.
            coverImage = new ImageView(activity);
            durationText =  itemView.findViewById(R.id.duration_tv);  //video duration
            billImage = (ImageView)itemView.findViewById(R.id.msg_call_win_img);

            successLayout =  itemView.findViewById(R.id.video_success_rl);
            generatedLayout =  itemView.findViewById(R.id.video_generated_ll);
            loadingImage =  itemView.findViewById(R.id.video_group_loading);
            // Long-pressing the finished-video area forwards the view, the bound message and the
            // current adapter position. getAdapterPosition is read at press time, so it reflects
            // inserts and removals made after the bind.
            successLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(longClickListener!=null){
                        longClickListener.onItemChildClick(v,message,getAdapterPosition());
                    }
                    // Returning true consumes the long press whether or not a listener is set, so
                    // no ordinary click follows it.
                    return true;
                }
            });

            groupBgLayout =  itemView.findViewById(R.id.group_msg_bg_ll);
            contentText = (AutoSplitTextView) itemView.findViewById(R.id.msg_user_content);
            groupVideoLayout =  itemView.findViewById(R.id.group_msg_video_rl);

            recorderLayout = itemView.findViewById(R.id.id_recorder_length_self);//recording bubble
            recorderAnim = itemView.findViewById(R.id.id_recorder_anim);//recording animation
            recorderTime = (TextView) itemView.findViewById(R.id.id_recorder_time);//recording duration
            recorderRedDot = itemView.findViewById(R.id.id_recorder_time_red);//unplayed marker

            // bubble widths derived from the screen width

            WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
            DisplayMetrics dis = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dis);
            // Example on a 1080-pixel-wide screen: max = (int)(0.7 × 1080) = 756 and min =
            // (int)(0.15 × 1080) = 162.
            maxBubbleWidth = (int)(0.7f * dis.widthPixels);
            minBubbleWidth = (int)(0.15f * dis.widthPixels);
        }
        /**
         * Refreshes every view for the message at index. The time header depends on the previous
         * list entry, and the badge on the sender's profession and verification. The content area
         * depends on getType: 9 is voice, 0 is text, 4 or 5 is loading, and any other type is a
         * finished video when an answer exists.
         */
        public void bind(int index, MessageModel message){
            this.message = message;
            //message time
            if (index == 0) {
                // The first row always shows its time. getCreated is multiplied by 1000 before
                // DateUtils formats it.
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else if(message.getCreated() - messages.get(index - 1).getCreated() > 300){
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else {
                timeLayout.setVisibility(View.GONE);
            }
            //whether the call was billed
            if(message.getIsBill()==1){
                // Only getIsBill equal to 1 shows the billed mark. Any other value hides it, which
                // also clears the mark on a recycled row.
                billImage.setVisibility(View.VISIBLE);
            }else {
                billImage.setVisibility(View.GONE);
            }

            // Tags the avatar view with the thumbnail URL it is being loaded for, then loads it
            // with the sender's gender and verification status.
            avatar.setTag(message.getUser().getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
            // Badge choice: a profession id equal to DeviceUtil.getChampionProfessionId() picks
            // champion_head or fight_head, and any other profession picks expert_head or
            // talent_head. Within each pair, getVerifiedType of 1 selects the first drawable.
            if (DeviceUtil.getChampionProfessionId() == message.getUser().getProfessionId()) {
                if (message.getUser().getVerifiedType() == 1) {
                    avatarCheck.setImageResource(R.drawable.champion_head);
                }else {
                    avatarCheck.setImageResource(R.drawable.fight_head);
                }
            }else {
                if (message.getUser().getVerifiedType() == 1) {
                    avatarCheck.setImageResource(R.drawable.expert_head);
                }else {
                    avatarCheck.setImageResource(R.drawable.talent_head);
                }
            }
            //message type
            if (message.getType() == 9) {
                //voice recording
                if (message.getAnswer() != null){
                    // Voice message with an answer: only the voice bubble area stays visible. The
                    // other three areas are hidden so that a recycled row shows nothing from its
                    // previous message.
                    media = message.getAnswer();
                    groupVideoLayout.setVisibility(View.VISIBLE);
                    groupBgLayout.setVisibility(View.GONE);
                    generatedLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.GONE);

                    // The dot shows while the media has no recorded plays. INVISIBLE is used
                    // rather than GONE, so the dot still takes its space and the bubble row does
                    // not shift when it hides.
                    if (media.getPlayTotal() > 0) {
                        recorderRedDot.setVisibility(View.INVISIBLE);
                    }else {
                        recorderRedDot.setVisibility(View.VISIBLE);
                    }

                    // Rounds the duration to a whole number and appends a double-quote character.
                    // For example, 7.6 becomes 8 followed by that mark.
                    recorderTime.setText(Math.round((double) media.getAvDuration()) + "\"");

                    // Width grows linearly from minBubbleWidth by maxBubbleWidth/60 per unit of
                    // duration, and stops growing after 28.
                    ViewGroup.LayoutParams lp = recorderLayout.getLayoutParams();//bubble width grows with duration
                    // With min 162 and max 756, a duration of 10 gives 162 + 12.6 × 10 = 288. Any
                    // duration over 28 gives (int)(162 + 352.8) = 514.
                    if (media.getAvDuration() > 28) {
                        lp.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f) * 28);
                    }else {
                        lp.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f) * media.getAvDuration());
                    }

                    // Setting the params back is what makes the new width take effect. Changing
                    // the object returned by getLayoutParams alone does not trigger a new layout.
                    recorderLayout.setLayoutParams(lp);

                    // Registered again on every bind, so the index it forwards is this bind's
                    // position. The Media is read from the holder field at click time.
                    recorderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            // Passes the click to VdsAgent before the app handles it. The other
                            // @Instrumented listeners in this adapter follow the same pattern.
                            VdsAgent.onClick(this, view);
                            mediaListener.onItemClick(view, SelfLawyerViewHolder.this.media, index);
                        }
                    });
                }
            }else {
                //text
                if (message.getType() == 0) {
                    // Text message: the text bubble is shown only when an answer exists, and the
                    // message content is written into it only when non-empty.
                    if (message.getAnswer() != null) {
                        media = message.getAnswer();
                        groupVideoLayout.setVisibility(View.GONE);
                        groupBgLayout.setVisibility(View.VISIBLE);
                        generatedLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message.getContent())) {
                            contentText.setText(message.getContent());
                        }

                    }
                }else if (message.getType() == 4 || message.getType() == 5) {
                    // Types 4 and 5 both show the spinning loading area in this row type. The
                    // animation is loaded and restarted on every bind.
                    groupVideoLayout.setVisibility(View.GONE);
                    groupBgLayout.setVisibility(View.GONE);
                    generatedLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_rotating);
                    // A linear interpolator keeps the rotation speed constant instead of easing in
                    // and out on each cycle.
                    hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
                    loadingImage.startAnimation(hyperspaceJumpAnimation);
                }else if (message.getAnswer() != null){//finished video
                    // Every remaining type that carries an answer is shown as a finished video.
                    media = message.getAnswer();
                    if (media != null) {
                        groupVideoLayout.setVisibility(View.GONE);
                        groupBgLayout.setVisibility(View.GONE);
                        generatedLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        // CENTER_CROP fills the whole cover area and crops whatever overflows,
                        // instead of leaving empty bands.
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        AppHelper.loadContextImagePlain(activity, coverImage, media.getCoverUrl());
                        // Gives the shared helper this row's index, the code-built cover and the
                        // row's player, button, tag, duration and overlay views under the key
                        // RecyclerView2List.
                        videoHelper.addVideoPlayer(index, coverImage, "RecyclerView2List", playerContainer, playButton, mediaTag, durationText, upImage, false);
                        if (!TextUtils.isEmpty(media.getTagName())) {
                            mediaTag.setText(media.getTagName());
                            mediaTag.setVisibility(View.INVISIBLE);
                        } else {
                            mediaTag.setVisibility(View.INVISIBLE);
                        }
                        durationText.setText(DateUtils.formatDuration(media.getAvDuration()));
                        // Re-registered on each bind and reads the media field at click time.
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The player screen opens only when the first AV URL is non-empty.
                                // The Media goes into the playMedia extra, so it must be a type an
                                // Intent can carry.
                                if (!TextUtils.isEmpty(media.getAvUrl(0))) {
                                    Intent playIntent = new Intent(activity, PlayEmptyControlActivity.class);
                                    playIntent.putExtra("playMedia", media);
                                    activity.startActivity(playIntent);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    /**
     * Row for every msgType other than 0, 1 and 2. It shows a time header, an optional style image
     * and plain content text, with no click handling.
     */
    private class WindowsViewHolder extends  RecyclerView.ViewHolder  {
        private TextView timeText,contentText;
        private ImageView styleImage;
        public WindowsViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.chat_time);
            contentText = (TextView)itemView.findViewById(R.id.msg_windows_content);
            styleImage = (ImageView)itemView.findViewById(R.id.windows_style_img);
        }
        /**
         * Uses the same previous-entry rule as the other holders: the first row always shows its
         * time, and a later row shows it only after a gap of more than 300 getCreated units.
         */
        public void bind(int index, MessageModel message){
            //message time
            if (index == 0) {
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                // This layout has no separate time container, so the time text view itself is
                // shown or hidden.
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else if(message.getCreated() - messages.get(index - 1).getCreated() > 300){
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else {
                timeText.setVisibility(View.GONE);
            }
            // Only style 1 shows the image. Every other value hides it, which resets recycled
            // rows.
            if(message.getStyle() == 1){
                styleImage.setVisibility(View.VISIBLE);

            }else{
                styleImage.setVisibility(View.GONE);
            }
            // The content is set as plain text with no tag coloring, whatever it contains.
            contentText.setText(message.getContent());
        }
    }

    /**
     * Row for msgType 0. What it shows depends on three facts: whether the viewer is logged in,
     * whether the viewer's account isChecked, and whether the message is paid, meaning
     * getEarnestMoneyAmount is above 0. Verified viewers see real names and full text. Other
     * viewers see other people's paid posts under a fixed escaped name, with the avatar drawn by
     * loadAvatar and the text cut to 25 characters plus a fixed suffix. A non-verified viewer's
     * own posts go into selfLayout.
     */
    private class GroupUserViewHolder extends  RecyclerView.ViewHolder {

        private TextView timeText;
        private TextView contentText, selfContentText, ageText;

        private RoundedImageView avatar;
        private ImageView sexImage;
        private TextView nameText;
        private LinearLayout timeLayout, userLayout, selfLayout;

        /**
         * Session user as of holder construction. bind works with this snapshot, so a login or
         * logout reaches only holders created afterwards.
         */
        private User currentUser;

        public GroupUserViewHolder(View itemView) {
            super(itemView);
            timeLayout = (LinearLayout)itemView.findViewById(R.id.chat_time_ll);
            timeText = (TextView)itemView.findViewById(R.id.chat_time);
            contentText = (TextView)itemView.findViewById(R.id.msg_group_user_content);
            ageText = (TextView)itemView.findViewById(R.id.msg_group_user_age);
            sexImage = (ImageView)itemView.findViewById(R.id.msg_group_user_sex);
            avatar = (RoundedImageView)itemView.findViewById(R.id.avatar);
            nameText = (TextView)itemView.findViewById(R.id.msg_group_user_name);
            userLayout = (LinearLayout)itemView.findViewById(R.id.msg_group_user_ll);
            selfLayout = (LinearLayout)itemView.findViewById(R.id.msg_group_user_self_ll);
            selfContentText = (TextView)itemView.findViewById(R.id.msg_group_user_self_content);

            currentUser = AppSessionManager.getInstance().getCurrentUser();
        }
        /**
         * Shrinks the bitmap to one eighth on each side using integer division, without filtering.
         * For example, a 100-pixel side becomes 12. It then rounds the result through
         * BitmapRounder with factor sar and puts it in the view. Both sides must be at least 8
         * pixels, because createScaledBitmap rejects a size of zero.
         */
        private void setRoundedBitmap(Bitmap bitmap, ImageView ImageView, float  sar){
            bitmap= Bitmap.createScaledBitmap(bitmap,bitmap.getWidth()/8,bitmap.getHeight()/8,false);
            BitmapRounder bitmapRounder =new BitmapRounder();
            bitmap = bitmapRounder.round(bitmap,sar);
            ImageView.setImageBitmap(bitmap);
        }
        /**
         * Used for other people's paid posts shown to non-verified or logged-out viewers, and for
         * senders without a nickname. A non-empty thumbnail is fetched by Glide as a Bitmap
         * through the application's base context, with the source data cached on disk. An empty
         * thumbnail falls back to AppHelper.loadImageSized.
         */
        private  void loadAvatar(final User user, final RoundedImageView avatar){
            if(!TextUtils.isEmpty(user.getAvatarThubmnail())){
                // The application context ties the request to the application rather than to this
                // activity, so an activity lifecycle event does not cancel it.
                Glide.with(BaseApplication.getInstance2().getBaseContext())
                        .load(user.getAvatarThubmnail())
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>(){
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // bind sets the avatar's tag to this URL before the request
                                // starts. If the row was rebound to another sender while the image
                                // was loading, the tag no longer matches and the late bitmap is
                                // dropped instead of appearing on the wrong row.
                                if(user.getAvatarThubmnail().equals(avatar.getTag())){
                                    // Halves each side first, and setRoundedBitmap then divides by
                                    // 8. A 320×320 source therefore ends at 160×160 and then 20×20
                                    // before rounding.
                                    resource= Bitmap.createScaledBitmap(resource,Math.round(resource.getWidth()*0.5f),Math.round(resource.getHeight()*0.5f),false);
                                    setRoundedBitmap(resource,avatar,1);
                                    // The half-size copy is recycled only after setRoundedBitmap
                                    // has made and set its own smaller bitmap from it.
                                    resource.recycle();
                                }

                            }
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                int drawableID = R.drawable.avatar_user_male;
                                if(user.getGender() == 1){
                                    drawableID = user.isChecked()?R.drawable.avatar_lawyer_male:R.drawable.avatar_user_male;
                                }else if(user.getGender() == 2){
                                    drawableID = user.isChecked()?R.drawable.avatar_lawyer_female:R.drawable.avatar_user_female;
                                }
                                // The decoded bitmap is only an input to setRoundedBitmap, so it
                                // is recycled right after the rounded copy is set.
                                Bitmap bitmap= BitmapFactory.decodeResource(activity.getResources(), drawableID);
                                setRoundedBitmap(bitmap,avatar,1);
                                bitmap.recycle();
                            }
                        });
            }else {
                // An empty thumbnail is still passed to loadImageSized along with gender and
                // verification status.
                AppHelper.loadImageSized(activity,avatar, user.getAvatarThubmnail(), user.getGender(), user.getVerifiedStatus());
            }
        }
        /**
         * With tags, prepends them in square brackets and colors that prefix with group_tag. The
         * prefix length is the tags length + 2 for the brackets. For example, tags ab and content
         * hi give [ab]hi with characters 0 to 3 colored. Without tags the content is set as plain
         * text.
         */
        private void showContent(MessageModel message){
            SpannableStringBuilder style;
            if (!TextUtils.isEmpty(message.getTags())){
                int startIndex = message.getTags().length() + 2;
                String tagContent = "[" + message.getTags() + "]" + message.getContent();
                style = new SpannableStringBuilder(tagContent);
                ForegroundColorSpan startSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag));
                style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.group_text_end)), startIndex+message.getContent().length(), tagContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Spans are end-exclusive, so 0 to tags length + 2 covers the opening bracket, the
                // tags and the closing bracket exactly.
                style.setSpan(startSpan,0,message.getTags().length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(style);
            }else {
                contentText.setText(message.getContent());
            }
        }

        /**
         * Builds the full paid text: the optional bracketed tags, the whole content and a fixed
         * escaped suffix. The suffix is colored group_text_end from the end of the content to the
         * end of the string, and the bracketed tags, if any, are colored group_tag.
         */
        private void showPaidContent(MessageModel message, int type, String tagContent){
            SpannableStringBuilder style;
            int tagLength;
            if (!TextUtils.isEmpty(message.getTags())) {
                // tagLength counts the two brackets. Example: tags ab and content hello give
                // tagLength 4, so the suffix span starts at 5 + 4 = 9, right after the last
                // content character.
                tagLength = message.getTags().length() + 2;
                tagContent = "[" + message.getTags() + "]" + message.getContent() + "...(\u4ed8\u8d39-\u4fdd\u5bc6)";
            }else {
                tagContent = message.getContent() + "...(\u4ed8\u8d39-\u4fdd\u5bc6)";
                tagLength = 0;
            }
            style = new SpannableStringBuilder(tagContent);
            ForegroundColorSpan startSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_text_end));
            ForegroundColorSpan endSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag));
            if (!TextUtils.isEmpty(message.getTags())) {
                // The suffix span starts at content length + tagLength, which is exactly where the
                // suffix begins in tagContent.
                style.setSpan(startSpan, message.getContent().length() + tagLength, tagContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(endSpan,0,tagLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                style.setSpan(startSpan, message.getContent().length(), tagContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(style);
        }
        /**
         * Same layout as showPaidContent, but keeps only the first 25 characters of the content,
         * so the content must have at least 25 characters. bind calls it only when the content is
         * longer than 25.
         */
        private void showTruncatedPaidContent(MessageModel message, int type, String tagContent){
            SpannableStringBuilder style;
            if (!TextUtils.isEmpty(message.getTags())) {
                // With tags, the type parameter is reassigned to the bracketed prefix length. For
                // example, tags ab give 4.
                type = message.getTags().length() + 2;
                tagContent = "[" + message.getTags() + "]" + message.getContent().substring(0,25) + "...(\u4ed8\u8d39-\u4fdd\u5bc6)";
            }else {
                tagContent = message.getContent().substring(0,25) + "...(\u4ed8\u8d39-\u4fdd\u5bc6)";
            }
            style = new SpannableStringBuilder(tagContent);
            ForegroundColorSpan startSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_text_end));
            ForegroundColorSpan endSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag));
            if (!TextUtils.isEmpty(message.getTags())) {
                // The suffix starts after the prefix and the 25 kept characters: 4 + 25 = 29 for
                // tags ab. Without tags it starts at 25.
                style.setSpan(startSpan, type + 25, tagContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(endSpan,0,message.getTags().length() + 2,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else {
                style.setSpan(startSpan, 25, tagContent.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentText.setText(style);
        }

        /**
         * Sets the time header, then the sender area, then the content area. Each area branches on
         * login state, then on the viewer's verification, then on whether the message is paid or
         * is the viewer's own.
         */
        public void bind(int index, final MessageModel message){
            //message time
            if (index == 0) {
                // The first row always shows its time. getCreated is multiplied by 1000 before
                // formatting, as in the other holders.
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else if(message.getCreated() - messages.get(index - 1).getCreated() > 300){
                String createTime = DateUtils.formatChatTime(message.getCreated()*1000);
                timeLayout.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            }else {
                timeLayout.setVisibility(View.GONE);
            }
            //sender info
            avatar.setTag(message.getUser().getAvatarThubmnail());

            // The sender area depends on the nickname first. A sender without one gets the avatar
            // from loadAvatar and an empty name, whoever the viewer is.
            if(!TextUtils.isEmpty(message.getUser().getNickName())){//has a nickname
                if(currentUser!=null) {//logged in
                    if (currentUser.isChecked()){//current user is verified
                        // Verified viewers see the real avatar, the name, an age when a birthday
                        // exists, and a gender icon. Gender 1 shows man, and any other value shows
                        // woman.
                        AppHelper.loadImageSized(activity,avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
                        nameText.setText(message.getUser().getNickName());
                        if(!TextUtils.isEmpty(message.getUser().getBirthday())){
                            ageText.setVisibility(View.VISIBLE);
                            ageText.setText(DateUtils.formatAge(0,message.getUser().getBirthday(),0));
                        }else {
                            ageText.setVisibility(View.GONE);
                        }
                        if (message.getUser().getGender() == 1) {
                            sexImage.setImageResource(R.drawable.man);
                        }else{
                            sexImage.setImageResource(R.drawable.woman);
                        }
                    }else {//current user is not verified
                        // In this branch the age and gender icon are hidden.
                        ageText.setVisibility(View.GONE);
                        sexImage.setVisibility(View.GONE);

                        // The viewer's own post shows the real avatar and name, paid or not.
                        if(currentUser.getuId()==message.getUser().getuId()){
                            AppHelper.loadImageSized(activity,avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
                            nameText.setText(message.getUser().getNickName());
                        }else {
                            // Another sender's paid post gets a fixed escaped name and the avatar
                            // from loadAvatar. An unpaid post shows the real avatar and name.
                            if (message.getEarnestMoneyAmount() > 0){
                                nameText.setText("\u4ed8\u8d39\u7528\u6237");
                                loadAvatar(message.getUser(), avatar);
                            }else {
                                AppHelper.loadImageSized(activity,avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
                                nameText.setText(message.getUser().getNickName());
                            }
                        }
                    }
                }else {//not logged in

                    // Logged-out viewers get the same paid/unpaid split as non-verified viewers
                    // looking at someone else's post.
                    if (message.getEarnestMoneyAmount() > 0){
                        nameText.setText("\u4ed8\u8d39\u7528\u6237");
                        loadAvatar(message.getUser(), avatar);
                    }else {
                        AppHelper.loadImageSized(activity,avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
                        nameText.setText(message.getUser().getNickName());
                    }

                }
            }else {
                //no nickname
                loadAvatar(message.getUser(), avatar);
                // Clears the name left by a previous bind of this recycled row.
                nameText.setText("");
            }
            if(!TextUtils.isEmpty(message.getContent())){
                // beginIndex stays 0 and is only handed to the paid helpers as their type
                // argument.
                int beginIndex = 0;
                // Paid content branch, taken when getEarnestMoneyAmount is above 0.
                if (message.getEarnestMoneyAmount() > 0) {//paid message
                    if (currentUser != null) {
                        if (currentUser.isChecked()){//current user is verified
                            // Verified viewers see the full text with the bracketed tags colored,
                            // the same result showContent produces, written inline here.
                            if (!TextUtils.isEmpty(message.getTags())){
                                int startIndex = message.getTags().length() + 2;
                                String tagContent = "[" + message.getTags() + "]" + message.getContent();
                                SpannableStringBuilder style = new SpannableStringBuilder(tagContent);
                                ForegroundColorSpan startSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag));
                                style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.group_text_end)), startIndex+message.getContent().length(), tagContent.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                style.setSpan(startSpan,0,message.getTags().length() + 2,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                contentText.setText(style);
                            }else {
                                contentText.setText(message.getContent());
                            }
                        }else {//current user is not verified
                            // A non-verified viewer's own post goes to selfLayout and hides
                            // userLayout. Only the bracketed tags are colored, and the text is not
                            // shortened.
                            if(currentUser.getuId()==message.getUser().getuId()){
                                //own message
                                selfLayout.setVisibility(View.VISIBLE);
                                userLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(message.getTags())){
                                    String tagContent = "[" + message.getTags() + "]" + message.getContent();
                                    SpannableStringBuilder style = new SpannableStringBuilder(tagContent);
                                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag)), 0, message.getTags().length() + 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    selfContentText.setText(style);
                                }else {
                                    selfContentText.setText(message.getContent());
                                }
                            }else {
                                //someone else's message
                                selfLayout.setVisibility(View.GONE);
                                userLayout.setVisibility(View.VISIBLE);
                                // Other people's paid posts longer than 25 characters are cut to
                                // 25. Posts of 25 characters or fewer are shown whole. Both get
                                // the paid suffix.
                                if (message.getContent().length() > 25){
                                    showTruncatedPaidContent(message, beginIndex, "");
                                }else {
                                    showPaidContent(message, beginIndex, "");
                                }
                            }
                        }
                    }else {//not logged in
                        // Logged-out viewers follow the same 25-character rule as non-verified
                        // viewers.
                        if (message.getContent().length() > 25){
                            showTruncatedPaidContent(message, beginIndex, "");
                        }else {
                            showPaidContent(message, beginIndex, "");
                        }
                    }
                }else {//free message
                    // Free content: viewers see the full text through showContent, except that a
                    // non-verified viewer's own post goes to selfLayout as in the paid branch.
                    if (currentUser != null) {
                        if (currentUser.isChecked()){//current user is verified
                            showContent(message);
                        }else {//current user is not verified
                            if(currentUser.getuId()==message.getUser().getuId()){
                                //own message
                                selfLayout.setVisibility(View.VISIBLE);
                                userLayout.setVisibility(View.GONE);
                                if (!TextUtils.isEmpty(message.getTags())){
                                    String tagContent = "[" + message.getTags() + "]" + message.getContent();
                                    SpannableStringBuilder style = new SpannableStringBuilder(tagContent);
                                    style.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.group_tag)), 0, message.getTags().length() + 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    selfContentText.setText(style);
                                }else {
                                    selfContentText.setText(message.getContent());
                                }
                            }else {
                                //someone else's message
                                selfLayout.setVisibility(View.GONE);
                                userLayout.setVisibility(View.VISIBLE);
                                showContent(message);
                            }
                        }
                    }else {//free, not logged in
                        showContent(message);
                    }
                }
            }else {
                // Empty content clears the text and switches back to userLayout, undoing a
                // selfLayout left by an earlier bind.
                selfLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
                contentText.setText("");
            }
        }
    }
    /**
     * Row for msgType 1. Its upper card is either a champion layout or a lawyer layout, chosen by
     * comparing the sender's profession id with DeviceUtil.getChampionProfessionId(). Its lower
     * area shows voice, text, a live-room cover, a loading spinner or a finished video, depending
     * on getType. The holder is itself the click listener for the avatar, both cards, the call
     * area, the champion price label and the live cover. onClick works on the user and live fields
     * stored by the latest bind.
     */
    private class LawyerViewHolder extends  RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView timeText, durationText, championTagText, callPriceChampionText;
        private TextView contentText, nameText, practisingText,
                locationText, callPriceText, eliteStarText, yearText, callTimeText,
                championNameText, eliteChampionStarText,
                ageChampionText, schoolChampionText;
        private AutoSplitTextView userContentText;
        private RoundedImageView avatar,generatedImage;
        private ImageView avatarCheck, playButton;
        private ImageView billImage;
        private TextView lineText;
        private LinearLayout timeLayout, otherLayout;
        private RatingBar starBar,championStarBar;
        private RelativeLayout callLayout,generatedLivingLayout;
        private LinearLayout lawyerLayout, championLayout,generatedLayout;
        private RelativeLayout groupVideoLayout;
        private ImageView loadingImage,upImage;

        private FlowLayout tagLayout;
        private TextView yearValueText;

        private LayoutInflater inflater;

        /**
         * Sender from the last bind. onClick and the media-item listeners read it at click time.
         */
        private User user;

        private LinearLayout otherContentLayout;
        private TextView otherContentText,otherNameText;

        private FrameLayout playerContainer;
        private TextView mediaTagText;
        private Media media;
        private ImageView coverImage;

        private RecyclerView recyclerView;
        private MediaAdapter recyclerAdapter;

        private  MediaAdapter audiovisualAdapter;

        private LinearLayout groupBgLayout;//text background
        private RelativeLayout successLayout;//finished video

        private CenterDialogHelper videoHelper;
        private int age;
        /**
         * Four-digit year string captured once when the holder is created. Champion ages are this
         * year minus the birthday value.
         */
        private String currentYear;
        private LinearLayout ageChampionBg, schoolChampionLayout;
        private ImageView ageChampionSexImage;
        private AutoFlowLayout playerTagLayout;

        private RecyclerView championRecyclerview;


        private LinearLayout recorderLayout;//recording bubble
        private View recorderAnim;//recording animation
        private TextView recorderTime;//recording duration
        private ImageView recorderRedDot;//unplayed marker
        /**
         * Live data from the last type-4 bind. It is read by the live-cover click and read again
         * when the server answer arrives.
         */
        private Live live;
        private int minBubbleWidth;
        /**
         * Computed from the screen width the same way as in SelfLawyerViewHolder: 15% and 70%.
         */
        private int maxBubbleWidth;

        public LawyerViewHolder(View itemView, CenterDialogHelper videoHelper) {
            super(itemView);
            this.videoHelper = videoHelper;
            timeText = (TextView)itemView.findViewById(R.id.chat_time);
            contentText = (TextView)itemView.findViewById(R.id.msg_lawyer_content);
            avatar = (RoundedImageView)itemView.findViewById(R.id.avatar);
            avatarCheck = (ImageView)itemView.findViewById(R.id.user_avatar_check);
            nameText = (TextView)itemView.findViewById(R.id.msg_lawyer_name);
            tagLayout = (FlowLayout)itemView.findViewById(R.id.msg_lawyer_tag);
            practisingText = (TextView)itemView.findViewById(R.id.msg_lawyer_practising);

            locationText = (TextView)itemView.findViewById(R.id.msg_lawyer_location);

            callLayout = (RelativeLayout)itemView.findViewById(R.id.msg_call_ll);
            lawyerLayout = (LinearLayout)itemView.findViewById(R.id.msg_lawyer_ll);
            callPriceText = (TextView)itemView.findViewById(R.id.call_price);
            eliteStarText = (TextView)itemView.findViewById(R.id.elite_star);
            starBar = (RatingBar) itemView.findViewById(R.id.star);
            yearText = (TextView)itemView.findViewById(R.id.msg_lawyer_year);
            yearValueText = (TextView)itemView.findViewById(R.id.msg_lawyer_year_tv);
            championLayout = (LinearLayout)itemView.findViewById(R.id.msg_lawyer_champion_ll);
            championNameText = (TextView)itemView.findViewById(R.id.msg_lawyer_champion_name);
            eliteChampionStarText = (TextView)itemView.findViewById(R.id.elite_champion_star);
            championStarBar = (RatingBar) itemView.findViewById(R.id.champion_star);
            ageChampionBg = (LinearLayout) itemView.findViewById(R.id.age_champion_bg);
            ageChampionSexImage = (ImageView) itemView.findViewById(R.id.age_champion_sex_img);
            ageChampionText = (TextView)itemView.findViewById(R.id.age_champion);
            schoolChampionLayout = (LinearLayout) itemView.findViewById(R.id.shool_champion_ll);
            schoolChampionText = (TextView)itemView.findViewById(R.id.school_champion);
            playerTagLayout = (AutoFlowLayout) itemView.findViewById(R.id.player_tag);
            championTagText = (TextView)itemView.findViewById(R.id.champion_lawyer_tag);
            championRecyclerview= (RecyclerView) itemView.findViewById(R.id.champion_recycler_view);
            // Horizontal list for the champion card's media thumbnails. The regular card's list
            // below is set up the same way.
            LinearLayoutManager championLayoutManager = new LinearLayoutManager(activity);
            championLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            championRecyclerview.setLayoutManager(championLayoutManager);

            callPriceChampionText = (TextView)itemView.findViewById(R.id.call_price_champion);
            // The champion price label and the champion card report to this holder's onClick. The
            // other clickable views are registered further down.
            callPriceChampionText.setOnClickListener(this);
            championLayout.setOnClickListener(this);
            currentYear = (new SimpleDateFormat("yyyy").format(new Date()));
            // Kept for AppHelper.fillSpecialtyTags, which receives it on each champion bind.
            inflater=LayoutInflater.from(activity);
            lineText = (TextView)itemView.findViewById(R.id.msg_lawyer_line);

            callTimeText = (TextView)itemView.findViewById(R.id.msg_lawyer_call_time);

            timeLayout = (LinearLayout)itemView.findViewById(R.id.msg_lawyer_time_ll);
            billImage = (ImageView)itemView.findViewById(R.id.msg_call_win_img);

            generatedImage = (RoundedImageView) itemView.findViewById(R.id.video_generated);
            generatedLivingLayout = (RelativeLayout) itemView.findViewById(R.id.video_generated_living_ll);
            successLayout = (RelativeLayout)itemView.findViewById(R.id.video_success_rl);
            generatedLayout = (LinearLayout)itemView.findViewById(R.id.video_generated_ll);
            loadingImage = (ImageView) itemView.findViewById(R.id.video_group_loading);

            otherContentLayout = (LinearLayout)itemView.findViewById(R.id.msg_other_content_ll);
            otherContentText = (TextView)itemView.findViewById(R.id.msg_other_content);
            otherNameText = (TextView)itemView.findViewById(R.id.other_name);
            otherLayout = (LinearLayout)itemView.findViewById(R.id.msg_other_ll);

            // The call area, the lawyer card, the avatar and the live cover also go to onClick,
            // which tells them apart by view id.
            callLayout.setOnClickListener(this);
            lawyerLayout.setOnClickListener(this);
            avatar.setOnClickListener(this);
            generatedLivingLayout.setOnClickListener(this);

            playerContainer = (FrameLayout)itemView.findViewById(R.id.list_item_container);
            playButton = itemView.findViewById(R.id.list_item_btn);
            mediaTagText = (TextView)itemView.findViewById(R.id.media_tag);
            upImage = (ImageView)itemView.findViewById(R.id.upRoundImageView);
            // As in SelfLawyerViewHolder, the video cover is created in code and given to
            // videoHelper on finished-video binds.
            coverImage = new ImageView(activity);
            durationText =  itemView.findViewById(R.id.duration_tv);  //video duration

            recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            groupBgLayout =  itemView.findViewById(R.id.group_msg_bg_ll);
            userContentText = (AutoSplitTextView) itemView.findViewById(R.id.msg_user_content);
            groupVideoLayout =  itemView.findViewById(R.id.group_msg_video_rl);

            recorderLayout = itemView.findViewById(R.id.id_recorder_length);//recording bubble
            recorderAnim = itemView.findViewById(R.id.id_recorder_anim);//recording animation
            recorderTime = (TextView) itemView.findViewById(R.id.id_recorder_time);//recording duration
            recorderRedDot = itemView.findViewById(R.id.id_recorder_time_red);//unplayed marker

            // bubble widths derived from the screen width

            WindowManager windowManager = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
            DisplayMetrics dis = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dis);
            maxBubbleWidth = (int)(0.7f * dis.widthPixels);
            minBubbleWidth = (int)(0.15f * dis.widthPixels);
        }


        /**
         * Fills the time header, the sender card and then the content area. The content area is
         * chosen by getType: 9 is voice, 0 is text, 4 is a live cover, 5 is the loading spinner,
         * and any other type with an answer is a finished video.
         */
        public void bind(int index, MessageModel message) {
            //message time
            if (index == 0) {
                // Same header rule as the other holders: the first row always shows its time, and
                // a later row shows it only after a gap of more than 300 getCreated units.
                String createTime = DateUtils.formatChatTime(message.getCreated() * 1000);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            } else if (message.getCreated() - messages.get(index - 1).getCreated() > 300) {
                String createTime = DateUtils.formatChatTime(message.getCreated() * 1000);
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(createTime);
            } else {
                timeText.setVisibility(View.GONE);
            }

            // The avatar is tagged with the thumbnail URL and loaded before the user check that
            // follows.
            avatar.setTag(message.getUser().getAvatarThubmnail());
            AppHelper.loadImageSized(activity, avatar, message.getUser().getAvatarThubmnail(), message.getUser().getGender(), message.getUser().getVerifiedStatus());
            // The badge, billing mark and card are filled only when the message has a user. That
            // user is also stored for onClick and the media listeners.
            if (message.getUser() != null) {
                user = message.getUser();
                if (DeviceUtil.getChampionProfessionId() == user.getProfessionId()) {
                    if (user.getVerifiedType() == 1) {
                        avatarCheck.setImageResource(R.drawable.champion_head);
                    }else {
                        avatarCheck.setImageResource(R.drawable.fight_head);
                    }
                }else {
                    if (user.getVerifiedType() == 1) {
                        avatarCheck.setImageResource(R.drawable.expert_head);
                    }else {
                        avatarCheck.setImageResource(R.drawable.talent_head);
                    }
                }

                //whether the call was billed
                if(message.getIsBill()==1){
                    billImage.setVisibility(View.VISIBLE);
                }else {
                    billImage.setVisibility(View.GONE);
                }
                //card content
                otherContentLayout.setVisibility(View.GONE);
                // Each bind hides the other-content area and shows the other layout, so recycled
                // rows start from the same state.
                otherLayout.setVisibility(View.VISIBLE);
                // The same profession comparison that picks the badge also picks which card is
                // shown.
                if (DeviceUtil.getChampionProfessionId() == user.getProfessionId()) {

                    championLayout.setVisibility(View.VISIBLE);
                    lawyerLayout.setVisibility(View.GONE);

                    if(!TextUtils.isEmpty(user.getNickName())){
                        championNameText.setText(user.getNickName());
                    }else{
                        championNameText.setText("");
                    }

                    // setStar receives the rating as a float. The numeric label appears only for
                    // ratings above 0.
                    championStarBar.setStar((float) user.getStar());
                    if (user.getStar() > 0) {
                        eliteChampionStarText.setVisibility(View.VISIBLE);
                        eliteChampionStarText.setText(user.getStar() + "");
                    } else {
                        eliteChampionStarText.setVisibility(View.GONE);
                    }
                    // Limits the featured labels to a single line before fillSpecialtyTags adds
                    // them.
                    playerTagLayout.setMaxLines(1);
                    AppHelper.fillSpecialtyTags(activity, playerTagLayout, user.getFeaturedLabel(), inflater, 0);

                    // Gender 2 gets the woman background and icon. Gender 1 and every other value
                    // get the man ones. The age text color below follows the same rule.
                    if (user.getGender() == 1) {
                        ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                        ageChampionSexImage.setImageResource(R.drawable.sex_men_img);
                    }else if (user.getGender() == 2) {
                        ageChampionBg.setBackgroundResource(R.drawable.woman_bg);
                        ageChampionSexImage.setImageResource(R.drawable.sex_wamon_img);
                    }else {
                        ageChampionBg.setBackgroundResource(R.drawable.man_bg);
                        ageChampionSexImage.setImageResource(R.drawable.sex_men_img);
                    }
                    if (!TextUtils.isEmpty(user.getBirthday())) {
                        ageChampionText.setVisibility(View.VISIBLE);
                        // The birthday must hold a plain integer here, because Integer.parseInt
                        // throws NumberFormatException on anything else. The age is currentYear
                        // minus that value.
                        age = Integer.parseInt(currentYear) - Integer.parseInt(user.getBirthday());
                        ageChampionText.setText(age + "");
                        if (user.getGender() == 1) {
                            ageChampionText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                        } else if (user.getGender() == 2) {
                            ageChampionText.setTextColor(activity.getResources().getColor(R.color.sex_woman_text_bg));
                        } else {
                            ageChampionText.setTextColor(activity.getResources().getColor(R.color.sex_man_text_bg));
                        }
                    }else {
                        ageChampionText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(user.getCompany())) {
                        schoolChampionText.setText(user.getCompany());
                        schoolChampionLayout.setVisibility(View.VISIBLE);
                    }else {
                        schoolChampionLayout.setVisibility(View.GONE);
                    }

                    // Starts from a fixed escaped placeholder that is kept when the tag string is
                    // empty.
                    String tagStr = "\u6682\u672a\u9009\u62e9\u4e13\u4e1a";
                    // Splitting a non-empty string gives at least one element, so the isEmpty test
                    // is what decides between the placeholder and the joined tags.
                    String[] tags = user.getTags().split(",");
                    if (!TextUtils.isEmpty(user.getTags()) && tags.length > 0) {
                        tagStr = "";
                        // Joins the parts with a spaced vertical bar. For example, a,b,c becomes a
                        // | b | c.
                        for(int i = 0 ;i < tags.length ; i ++){
                            if (i == 0) {
                                tagStr = tags[i];
                            }else {
                                tagStr = tagStr + " | " + tags[i];
                            }
                        }
                    }

                    // The four-character escaped label in front is what resetTextColor colors
                    // black.
                    resetTextColor( championTagText,"\u64c5\u957f: " + tagStr);

                    // A new MediaAdapter and listener are created on each bind that has a
                    // non-empty media list.
                    if(message.getAudiovisualList()!=null && message.getAudiovisualList().size()>0){
                        audiovisualAdapter = new MediaAdapter(activity,message.getAudiovisualList());
                        championRecyclerview.setAdapter(audiovisualAdapter);
                        audiovisualAdapter.setListener(new MediaAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Tapping a media item opens the sender's profile the same way
                                // tapping the card does. callback runs first, then UserInfoActy
                                // receives type 1, the id cast to int, the real name and isSelf.
                                // isSelf is true only when a logged-in viewer taps their own card.
                                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                                callback.onAction();
                                if (currentUser == null) {
                                    Intent intent = new Intent(activity, UserInfoActy.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("lawyerId", (int) user.getuId());
                                    intent.putExtra("nickname", user.getRealName());
                                    intent.putExtra("isSelf", false);
                                    activity.startActivity(intent);
                                }else {
                                    if(user!=null){
                                        if(user.getuId() == currentUser.getuId()){
                                            Intent intent = new Intent(activity, UserInfoActy.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("lawyerId", (int) user.getuId());
                                            intent.putExtra("nickname", user.getRealName());
                                            intent.putExtra("isSelf", true);
                                            activity.startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(activity, UserInfoActy.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("lawyerId", (int) user.getuId());
                                            intent.putExtra("nickname", user.getRealName());
                                            intent.putExtra("isSelf", false);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // An order id of 0 selects contact_service_tip, and any other id selects
                    // private_link.
                    if (user.getBillOrder().getOrderId() == 0) {
                        callPriceChampionText.setText(activity.getResources().getString(R.string.contact_service_tip));
                    }else {
                        callPriceChampionText.setText(activity.getResources().getString(R.string.private_link));
                    }
                }else {

                    // Non-champion senders get the lawyer card with stars, tags, resume,
                    // seniority, consult time, location and price.
                    championLayout.setVisibility(View.GONE);
                    lawyerLayout.setVisibility(View.VISIBLE);

                    if(!TextUtils.isEmpty(user.getNickName())){
                        nameText.setText(user.getNickName());
                    }else{
                        nameText.setText("");
                    }
                    starBar.setStar((float) user.getStar());
                    if (user.getStar() > 0) {
                        eliteStarText.setVisibility(View.VISIBLE);
                        eliteStarText.setText(user.getStar() + "");
                    } else {
                        eliteStarText.setVisibility(View.GONE);
                    }
                    // Tags are refilled only when the string is non-empty.
                    if(!TextUtils.isEmpty(user.getTags())){
                        AppHelper.fillTagsLimited(tagLayout, user.getTags(), activity, 0, 3);
                    }
                    // An empty resume hides contentText, and the escaped placeholder is set on the
                    // hidden view.
                    if (!TextUtils.isEmpty(user.getResume())) {
                        contentText.setVisibility(View.VISIBLE);
                        contentText.setText(user.getResume());
                    }else{
                        contentText.setVisibility(View.GONE);
                        contentText.setText("\u6682\u65e0\u4ecb\u7ecd");
                    }
                    // A positive seniority shows that number. Otherwise, verified type 1 shows 1,
                    // and any other case hides the value and shows the year_empty string.
                    if(user.getSeniority() > 0){
                        yearValueText.setVisibility(View.VISIBLE);
                        yearValueText.setText("" + user.getSeniority());
                        yearText.setText("\u6267\u4e1a\u5e74\u9650  ");
                    }else {
                        if(user.getVerifiedType()==1){
                            yearValueText.setVisibility(View.VISIBLE);
                            yearValueText.setText("1");
                            yearText.setText("\u6267\u4e1a\u5e74\u9650  ");
                        }else{
                            yearValueText.setVisibility(View.GONE);
                            yearText.setText(activity.getResources().getString(R.string.year_empty));
                        }
                    }
                    // The consult time and its divider show only for positive durations.
                    if(user.getConsultDuration() > 0){
                        timeLayout.setVisibility(View.VISIBLE);
                        lineText.setVisibility(View.VISIBLE);
                        // Durations under 60 show 1. Others use integer division by 60, so 150
                        // shows 2 and 119 shows 1.
                        if (user.getConsultDuration()<60) {
                            callTimeText.setText("1");
                        }else {
                            callTimeText.setText(""+String.valueOf(user.getConsultDuration()/60));
                        }

                    }else{
                        timeLayout.setVisibility(View.GONE);
                        lineText.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(user.getLocation())) {
                        locationText.setText(user.getLocation());
                        locationText.setVisibility(View.VISIBLE);
                    }else{
                        locationText.setText("");
                        locationText.setVisibility(View.GONE);
                    }

                    // A positive charge is followed by a fixed escaped unit label. Zero or below
                    // clears the text.
                    if(user.getCharge() > 0){
                        callPriceText.setText(user.getCharge() + "\u5143 / \u5206\u949f");
                    }else{
                        callPriceText.setText("");
                    }
                    // Same media-list handling as the champion card, but attached to the lawyer
                    // card's own RecyclerView.
                    if(message.getAudiovisualList()!=null && message.getAudiovisualList().size()>0){
                        recyclerAdapter = new MediaAdapter(activity,message.getAudiovisualList());
                        recyclerView.setAdapter(recyclerAdapter);
                        recyclerAdapter.setListener(new MediaAdapter.OnItemClickListener2() {
                            @Override
                            public void onItemClick(View view, int position) {
                                User currentUser = AppSessionManager.getInstance().getCurrentUser();
                                callback.onAction();
                                if (currentUser == null) {
                                    Intent intent = new Intent(activity, UserInfoActy.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("lawyerId", (int) user.getuId());
                                    intent.putExtra("nickname", user.getRealName());
                                    intent.putExtra("isSelf", false);
                                    activity.startActivity(intent);
                                }else {
                                    if(user!=null){
                                        if(user.getuId() == currentUser.getuId()){
                                            Intent intent = new Intent(activity, UserInfoActy.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("lawyerId", (int) user.getuId());
                                            intent.putExtra("nickname", user.getRealName());
                                            intent.putExtra("isSelf", true);
                                            activity.startActivity(intent);
                                        }else {
                                            Intent intent = new Intent(activity, UserInfoActy.class);
                                            intent.putExtra("type", 1);
                                            intent.putExtra("lawyerId", (int) user.getuId());
                                            intent.putExtra("nickname", user.getRealName());
                                            intent.putExtra("isSelf", false);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
            //message type
            if (message.getType() == 9) {
                //voice recording
                if (message.getAnswer() != null){
                    // Voice message with an answer: only the voice bubble stays visible. This row
                    // type also hides the live cover area.
                    media = message.getAnswer();
                    groupVideoLayout.setVisibility(View.VISIBLE);
                    groupBgLayout.setVisibility(View.GONE);
                    generatedLayout.setVisibility(View.GONE);
                    generatedLivingLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.GONE);
                    // The dot stays visible until the media has a recorded play.
                    if (media.getPlayTotal() > 0) {
                        recorderRedDot.setVisibility(View.INVISIBLE);
                    }else {
                        recorderRedDot.setVisibility(View.VISIBLE);
                    }

                    recorderTime.setText(Math.round((double) media.getAvDuration()) + "\"");

                    // Same width rule as SelfLawyerViewHolder: growth stops after a duration of
                    // 28. On a 1080-pixel screen the widths range from 162 up to 514.
                    ViewGroup.LayoutParams lp = recorderLayout.getLayoutParams();//bubble width grows with duration
                    if (media.getAvDuration() > 28) {
                        lp.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f) * 28);
                    }else {
                        lp.width = (int) (minBubbleWidth + (maxBubbleWidth / 60f) * media.getAvDuration());
                    }

                    recorderLayout.setLayoutParams(lp);

                    // Forwards this bind's index and, at click time, the holder's current Media.
                    recorderLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            mediaListener.onItemClick(view, LawyerViewHolder.this.media, index);
                        }
                    });
                }
            }else {
                //text
                if (message.getType() == 0) {
                    if (message.getAnswer() != null) {
                        media = message.getAnswer();
                        groupVideoLayout.setVisibility(View.GONE);
                        groupBgLayout.setVisibility(View.VISIBLE);
                        generatedLayout.setVisibility(View.GONE);
                        generatedLivingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.GONE);


                        if (!TextUtils.isEmpty(message.getContent())) {
                            userContentText.setText(message.getContent());
                        }

                    }
                } else if (message.getType() == 4) {//live
                    // For type 4, the sender is attached as the live publisher when both exist.
                    // The live-cover click later requires that publisher.
                    live = message.getLive();
                    if (live != null && message.getUser() != null) {
                        live.setPublisher(message.getUser());
                    }
                    // Only the live cover area stays visible. Its cover image is loaded only when
                    // the live data exists.
                    groupVideoLayout.setVisibility(View.GONE);
                    groupBgLayout.setVisibility(View.GONE);
                    generatedLayout.setVisibility(View.GONE);
                    generatedLivingLayout.setVisibility(View.VISIBLE);
                    successLayout.setVisibility(View.GONE);
                    if (live != null) {
                        AppHelper.loadImagePlain(activity, generatedImage, live.getCoverUrl());
                    }

                } else if (message.getType() == 5) {//video being generated
                    groupVideoLayout.setVisibility(View.GONE);
                    groupBgLayout.setVisibility(View.GONE);
                    generatedLayout.setVisibility(View.VISIBLE);
                    generatedLivingLayout.setVisibility(View.GONE);
                    successLayout.setVisibility(View.GONE);
                    // The spinner restarts with a linear interpolator on every type-5 bind, so the
                    // rotation runs at a constant speed.
                    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(activity, R.anim.anim_rotating);
                    hyperspaceJumpAnimation.setInterpolator(new LinearInterpolator());
                    loadingImage.startAnimation(hyperspaceJumpAnimation);
                } else if (message.getAnswer() != null) {//finished video
                    media = message.getAnswer();
                    if (media != null) {
                        groupVideoLayout.setVisibility(View.GONE);
                        groupBgLayout.setVisibility(View.GONE);
                        generatedLayout.setVisibility(View.GONE);
                        generatedLivingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        // CENTER_CROP fills the cover area and crops the overflow.
                        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        AppHelper.loadContextImagePlain(activity, coverImage, media.getCoverUrl());
                        // Registers this row's index and views with the helper under the same
                        // RecyclerView2List key the type-2 rows use.
                        videoHelper.addVideoPlayer(index, coverImage, "RecyclerView2List", playerContainer, playButton, mediaTagText, durationText, upImage, false);
                        if (!TextUtils.isEmpty(media.getTagName())) {
                            mediaTagText.setText(media.getTagName());
                            mediaTagText.setVisibility(View.INVISIBLE);
                        } else {
                            mediaTagText.setVisibility(View.INVISIBLE);
                        }
                        durationText.setText(DateUtils.formatDuration(media.getAvDuration()));

                        // Opens PlayEmptyControlActivity with the playMedia extra, but only when
                        // the media's first AV URL is non-empty.
                        playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(media.getAvUrl(0))) {
                                    Intent playIntent = new Intent(activity, PlayEmptyControlActivity.class);
                                    playIntent.putExtra("playMedia", media);
                                    activity.startActivity(playIntent);
                                }
                            }
                        });
                    }
                }
            }
        }

        /**
         * One handler serves every clickable view registered in the constructor. It uses the user
         * and live fields stored by the last bind.
         */
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Read fresh on every click, unlike the snapshot that GroupUserViewHolder keeps.
            User me = AppSessionManager.getInstance().getCurrentUser();
            // Cases are matched by view id, so each view registered above needs a case here or the
            // click does nothing.
            switch (view.getId()){
                // Avatar and card taps open UserInfoActy with type 1, the sender id cast to int
                // and the real name. isSelf is true only for a logged-in viewer tapping their own
                // card.
                case R.id.avatar :
                case R.id.msg_lawyer_ll :
                case R.id.msg_lawyer_champion_ll:
                    callback.onAction();
                    if (me == null) {
                        Intent intent = new Intent(activity, UserInfoActy.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("lawyerId", (int) user.getuId());
                        intent.putExtra("nickname", user.getRealName());
                        intent.putExtra("isSelf", false);
                        activity.startActivity(intent);
                    }else {
                        if(user!=null){
                            if(user.getuId() == me.getuId()){
                                Intent intent = new Intent(activity, UserInfoActy.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("lawyerId", (int) user.getuId());
                                intent.putExtra("nickname", user.getRealName());
                                intent.putExtra("isSelf", true);
                                activity.startActivity(intent);
                            }else {
                                Intent intent = new Intent(activity, UserInfoActy.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("lawyerId", (int) user.getuId());
                                intent.putExtra("nickname", user.getRealName());
                                intent.putExtra("isSelf", false);
                                activity.startActivity(intent);
                            }
                        }
                    }
                    break;
                // A logged-out viewer goes to LoginActy, and a verified viewer gets the
                // no_jumplawyer toast. Otherwise a OneToOneDialog opens with the sender's id and
                // 1, unless the sender is the viewer, in which case an escaped toast is shown.
                case R.id.msg_call_ll :
                    callback.onAction();
                    if (me == null) {
                        activity.startActivity(new Intent(activity,LoginActy.class));
                    }else {
                        if (me.isChecked()){
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        }else {
                            if(user.getuId()!=me.getuId()){
                                OneToOneDialog oneToOneDialog = new OneToOneDialog(activity, (int)user.getuId(),1);
                                oneToOneDialog.show();
                            }else{
                                ToastUtils2.showToast(activity, "\u4e0d\u80fd\u4e0e\u81ea\u5df1\u53d1\u8d77\u76f4\u8fde");
                            }
                        }
                    }
                    break;
                // This case does not call callback.onAction. A logged-in viewer reaches the server
                // check only when the stored live has a publisher.
                case R.id.video_generated_living_ll :
                    if (me == null) {
                        activity.startActivity(new Intent(activity,LoginActy.class));
                    }else {
                        if(live!=null && live.getPublisher()!=null){
                            // Passes the stored user's id, cast to int, as the publisher to check.
                            openLiveRoomIfReady((int) user.getuId());
                        }
                    }
                    break;
                // Same checks as the call area, but for a different sender it opens
                // ConsultHelper.openExpertConsult with the viewer id, the sender id, 0, the
                // activity and the sender's nickname.
                case R.id.call_price_champion :
                    callback.onAction();
                    if (me == null) {
                        activity.startActivity(new Intent(activity,LoginActy.class));
                    }else {
                        if (me.isChecked()){
                            ToastUtils2.showToast(activity, activity.getResources().getString(R.string.no_jumplawyer));
                        }else {
                            if(user.getuId()!=me.getuId()){
                                ConsultHelper.openExpertConsult( me.getuId(), user.getuId(), 0,
                                        activity,user.getNickName());
                            }else {
                                ToastUtils2.showToast(activity, "\u4e0d\u80fd\u4e0e\u81ea\u5df1\u53d1\u8d77\u76f4\u8fde");
                            }
                        }
                    }
                    break;
            }

        }
        /**
         * Posts the publisher id as the lawyerId form field to liveIsOnUrl. Network errors,
         * unsuccessful responses and null data show nothing to the viewer.
         */
        private void openLiveRoomIfReady(final int publisherId) {

            Map<String, String> params = new HashMap<String, String>();
            params.put("lawyerId", String.valueOf(publisherId));
            RequestHelper.postForm(ApiEndpoints.liveIsOnUrl, params, new ResultCallback<AbsResponse<Integer>>() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(AbsResponse<Integer> liveAbs) {
                    // Continues only for a successful response that carries data.
                    if (liveAbs != null && liveAbs.isSuccess() && liveAbs.getData() != null) {
                        // Positive data shows an escaped toast and stays on this screen. Zero or a
                        // negative value falls through to opening the room.
                        if (liveAbs.getData() > 0) {
                            ToastUtils2.showToast(activity, "\u89c6\u9891\u751f\u6210\u4e2d\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                            return;
                        } else {
                            // LiveMemberActy receives the holder's live field as read when the
                            // response arrives, stored under liveInfo in a Bundle that is passed
                            // as the liveBundle extra.
                            Intent intent = new Intent(activity, LiveMemberActy.class);
                            Bundle data = new Bundle();
                            data.putSerializable("liveInfo", live);
                            intent.putExtra("liveBundle", data);
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

}
