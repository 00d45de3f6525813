/*
 * Shows a full-width bottom sheet with two picture options and a cancel button, and reports the
 * choice through a callback. The constructor loads the slide animations and inflates the layout.
 * show starts the slide-in after the window appears. Every close path goes through the overridden
 * dismiss, which plays the slide-out and closes the dialog only when that animation ends. Picking
 * an option reports 0 for taking a picture or 1 for choosing one, then closes.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;

public class ImagePickDialog extends Dialog implements View.OnClickListener{

    private Animation showAnimation;
    private Animation hideAnimation;
    private Context context;
    private View contentView;
    private Button cancelBtn;
    private LinearLayout takePicLayout;
    private LinearLayout selectPicLayout;
    /**
     * Must be set before either option is tapped, because onClick calls it without a null check.
     */
    public OnPicSelectListener listener;

    public interface OnPicSelectListener{
        void onPicSelected(int position);
    }

    public void setListener(OnPicSelectListener listener) {
        this.listener = listener;
    }

    public ImagePickDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        initAnimations();
        initViews();
    }

    private void initAnimations() {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        // The listener is attached once here, so every later slide-out ends by calling the base
        // Dialog dismiss. Calling super directly avoids re-entering the overridden dismiss and
        // starting the animation again.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ImagePickDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.dialog_private_msg_take_pic, null);
        setContentView(contentView);

        cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);

        takePicLayout = (LinearLayout) findViewById(R.id.take_pic_ll);
        selectPicLayout = (LinearLayout) findViewById(R.id.select_pic_ll);

        // The context has to be an Activity, because its display width is used to stretch the
        // window across the whole screen.
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        getWindow().setAttributes(attributes);

        // A touch that reaches the content view itself, rather than being taken by a clickable
        // child, starts a close. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        cancelBtn.setOnClickListener(this);
        takePicLayout.setOnClickListener(this);
        selectPicLayout.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        contentView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // Only starts the slide-out; the dialog stays open until the listener from initAnimations
        // calls the base dismiss when the animation ends.
        contentView.startAnimation(hideAnimation);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.take_pic_ll:
                listener.onPicSelected(0);
                dismiss();
                break;

            case R.id.select_pic_ll:
                listener.onPicSelected(1);
                dismiss();
                break;
        }
    }
}
