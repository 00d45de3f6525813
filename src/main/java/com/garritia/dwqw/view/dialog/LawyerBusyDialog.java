/*
 * Shows a list of strings in a full-width, title-less dialog and reports the one the user picks.
 * The constructor loads the slide animations and then builds the view. MsgConfigAdapter renders
 * the items, and its reply callback is forwarded to selectListener. show() starts the in-animation
 * once the window is up. The cancel button and any touch on the content view close the dialog
 * through dismiss(), which plays the out-animation and closes the window only when that animation
 * ends.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.adapter.MsgConfigAdapter;

import java.util.ArrayList;

/**
 * 回复配置弹框
 */
public class LawyerBusyDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor replaces this with the caller's list, and the same list is given to the
     * adapter, so the dialog shows exactly what was passed in.
     */
    ArrayList<String> items = new ArrayList<>();
    View contentView;
    private Button cancelButton;
    private MsgConfigAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private Animation inAnimation;
    private Animation outAnimation;
    public OnItemSelectListener selectListener;

    /**
     * constructor
     */
    public LawyerBusyDialog(Context context, ArrayList<String> items) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        this.items = items;
        // Animations are loaded before the view is built, so show() and dismiss() can always use
        // them.
        this.initAnimations();
        this.initView();
    }

    /**
     * 加载动画
     */
    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.settingswindow_in_anim);
        outAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.settingswindow_out_anim);
        // A cancel from an outside touch still ends in the overridden dismiss(), so the
        // out-animation plays in that case too.
        this.setCanceledOnTouchOutside(true);
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This has to come before setContentView, because the platform rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.dialog_one_to_one_lawyer_busy, null);
        setContentView(contentView);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MsgConfigAdapter(context, items);
        recyclerView.setAdapter(adapter);
        adapter.setReplyListener(new MsgConfigAdapter.OnReplySelectedListener() {
            @Override
            public void onReplySelected(String input) {
                // selectListener is read without a null check, so setSelectListener must be called
                // before the user can pick an item.
                selectListener.onItemSelected(input);
            }
        });
        // The cast requires the dialog to be built with an Activity context. The window width is
        // then set to the full display width.
        Display disPlay = ((Activity) context).getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.width = disPlay.getWidth();
        this.getWindow().setAttributes(lp);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the content view itself, and is not consumed by a child,
                // starts the animated close. Returning false leaves the event unconsumed.
                dismiss();
                return false;
            }
        });

        cancelButton.setOnClickListener(this);
    }

    /**
     * 选择列表项触发的事件
     */
    public interface OnItemSelectListener {
        void onItemSelected(String input);
    }

    /**
     * 加载选择监听
     */
    public void setSelectListener(OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * dismiss
     */
    @Override
    public void dismiss() {
        // The real Dialog.dismiss is deferred to the end of the out-animation, so the window stays
        // up while the content animates out.
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LawyerBusyDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(outAnimation);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // Hands the click to VdsAgent first, then dispatches on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // The in-animation starts after super.show(), so the content view is already attached to a
        // visible window.
        this.contentView.startAnimation(inAnimation);
    }
}
