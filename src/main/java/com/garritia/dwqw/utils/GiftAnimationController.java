/*
 * Queues incoming gift chat messages and shows them one at a time in a banner. enqueueGift adds to
 * the queue and calls showNext. showNext shows at most one message, marked by showing, and posts
 * hideTask after SHOW_MILLIS. hideTask hides the banner, clears showing and calls showNext again,
 * so the queue drains in arrival order. running and paused gate showNext: stopping drops the
 * queue, while pausing only hides the banner. No field is locked, so every call has to come from
 * the main thread, where the handler also runs.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.GiftAnimationEntity;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.LinkedList;

/**
 * 直播间礼物横幅:收到的礼物消息排队,逐条从左侧滑入显示 3 秒,显示送礼人头像、昵称、礼物和礼物图
 */
public class GiftAnimationController {

    /**
     * Counted from the start of the slide-in, so the 400 ms animation is part of the 3 seconds.
     */
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final View giftLayout;
    private final RoundedImageView senderAvatar;
    private final ImageView senderAvatarCheck;
    private final TextView giftMessageText;
    private final ImageView giftImage;
    private final LinearLayout rightAnimationLayout;

    private final LinkedList<EMMessage> queue = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so gifts are shown as soon as the controller is built.
     */
    private boolean running = true;
    private boolean paused;
    /**
     * True from the moment a message is taken until hideTask runs; this is what keeps showNext to
     * one banner at a time.
     */
    private boolean showing;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            giftLayout.setVisibility(View.GONE);
            showing = false;
            showNext();
        }
    };

    public GiftAnimationController(Activity activity, View giftLayout, RoundedImageView senderAvatar, ImageView senderAvatarCheck,
                                   TextView giftMessageText, ImageView giftImage, LinearLayout rightAnimationLayout) {
        this.activity = activity;
        this.giftLayout = giftLayout;
        this.senderAvatar = senderAvatar;
        this.senderAvatarCheck = senderAvatarCheck;
        this.giftMessageText = giftMessageText;
        this.giftImage = giftImage;
        this.rightAnimationLayout = rightAnimationLayout;
    }

    /**
     * 在主线程调用;停止后不再接收
     */
    public void enqueueGift(EMMessage message) {
        if (!running) {
            return;
        }
        queue.add(message);
        showNext();
    }

    /**
     * false 时清空队列并收起横幅
     */
    public void setRunning(boolean running) {
        this.running = running;
        if (!running) {
            queue.clear();
            // With the pending hideTask removed, the timer never calls showNext again. Setting
            // running back to true shows nothing until the next enqueueGift call.
            handler.removeCallbacks(hideTask);
            showing = false;
            giftLayout.clearAnimation();
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 暂停时收起横幅,队列保留,恢复后接着显示
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            // The hide timer keeps running while paused. The current banner's time runs out
            // unseen, hideTask clears showing, and its showNext call returns early because paused
            // is set. setPaused(false) then starts the next message.
            giftLayout.setVisibility(View.GONE);
        } else if (showing) {
            // The banner is made visible again without restarting its animation or its timer.
            giftLayout.setVisibility(View.VISIBLE);
        } else {
            showNext();
        }
    }

    private void showNext() {
        if (!running || paused || showing || queue.isEmpty()) {
            return;
        }
        // Cannot be null, because the emptiness check above has just passed.
        EMMessage message = queue.poll();
        showing = true;

        GiftAnimationEntity gift = new GiftAnimationEntity();
        // Missing attributes default to "", so such a message shows an empty name and no gift
        // image.
        gift.setAvatar(message.getStringAttribute("avatar", ""));
        gift.setNickName(message.getStringAttribute("nickName", ""));
        gift.setGiftName(message.getStringAttribute("giftName", ""));
        gift.setGiftUrl(message.getStringAttribute("giftUrl", ""));

        String text = "";
        // With a gift name, the text comes from the gift_sent string. Otherwise a plain text body
        // is shown as it is, and any other body type leaves the text empty.
        if (!TextUtils.isEmpty(gift.getGiftName())) {
            text = activity.getString(R.string.gift_sent, gift.getGiftName());
        } else if (message.getBody() instanceof EMTextMessageBody) {
            text = ((EMTextMessageBody) message.getBody()).getMessage();
        }
        giftMessageText.setText(gift.getNickName() + " " + text);
        // The check mark shows only when verifiedStatus is exactly "2"; a missing attribute counts
        // as "0".
        senderAvatarCheck.setVisibility("2".equals(message.getStringAttribute("verifiedStatus", "0")) ? View.VISIBLE : View.GONE);
        // Image loads are skipped once the activity is finishing, but the text, animation and
        // timer still run.
        if (!activity.isFinishing()) {
            Glide.with(activity).load(gift.getAvatar()).into(senderAvatar);
            if (TextUtils.isEmpty(gift.getGiftUrl())) {
                giftImage.setVisibility(View.GONE);
            } else {
                giftImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(gift.getGiftUrl()).into(giftImage);
            }
        }

        giftLayout.setVisibility(View.VISIBLE);
        // -1 relative to self starts the banner one full width to the left of its place.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        slideIn.setDuration(400);
        giftLayout.startAnimation(slideIn);
        // Shrinks from 1.6x to normal size around its centre; the 400 ms offset starts it just as
        // the slide-in ends.
        ScaleAnimation pop = new ScaleAnimation(1.6f, 1f, 1.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(300);
        pop.setStartOffset(400);
        rightAnimationLayout.startAnimation(pop);
        handler.postDelayed(hideTask, SHOW_MILLIS);
    }
}
