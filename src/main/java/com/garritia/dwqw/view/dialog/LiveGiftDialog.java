/*
 * Shows the gifts of a live as a full-screen, keep-screen-on paged grid with a total count label,
 * sliding in on show and out on dismiss. showGifts fills the grid, shows the dialog and starts the
 * in animation, and updateGifts refreshes the same views while it stays open. A touch on the mask
 * view calls dismiss, which closes the window only after the out animation ends.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.view.LiveGiftPagerView;

import java.util.List;

public class LiveGiftDialog extends Dialog {
    private Context context;
    private View rootView;
    private LiveGiftPagerView giftPager;
    private Animation showAnimation;
    private Animation hideAnimation;
    private View maskView;
    private TextView totalGiftText;

    public LiveGiftDialog(Context context) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // requestWindowFeature must precede setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.live_gift_list, null);

        this.setContentView(rootView);

        giftPager = (LiveGiftPagerView) findViewById(R.id.live_gift_pager);
        giftPager.setSendGiftMode(false);

        // context must be a FragmentActivity or this cast throws; the window is sized to the full
        // display.
        Display d = ((FragmentActivity)context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        this.getWindow().setAttributes(lp);

        maskView = findViewById(R.id.view);

        maskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event reaching the mask calls dismiss, and returning false leaves
                // the event unconsumed.
                dismiss();
                return false;
            }
        });

        totalGiftText = (TextView) findViewById(R.id.tv_total_gift);

    }

    /**
     * Adds up each gift's getNum: nums 3, 1 and 6 give 10, shown as "10个"; an empty list gives 0,
     * and a null list throws NullPointerException.
     */
    public int getGiftTotal(List<Gift> giftList) {
        int totalGiftCount = 0;
        for (Gift gift : giftList) {
            totalGiftCount += gift.getNum();
        }

        return totalGiftCount;
    }

    public void showGifts(List<Gift> giftList) {
        totalGiftText.setText(getGiftTotal(giftList) + "个");
        // The grid is filled before the dialog is shown and animated, so the content is in place
        // as it slides in.
        giftPager.setGiftsGrid(giftList, 1, 5);
        if (!(this instanceof Dialog)) {
            super.show();
        } else {
            VdsAgent.showDialog((Dialog) this);
        }
        rootView.startAnimation(showAnimation);
    }

    /**
     * Unlike showGifts, this neither shows the dialog nor animates; it only rewrites the total and
     * hands the list to setGifts.
     */
    public void updateGifts(List<Gift> giftList) {
        totalGiftText.setText(getGiftTotal(giftList) + "个");
        giftPager.setGifts(giftList);
    }

    @Override
    public void dismiss() {
        // The real dismiss waits for the out animation's end callback, so the panel stays visible
        // while it slides out.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveGiftDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rootView.startAnimation(hideAnimation);
    }
}
