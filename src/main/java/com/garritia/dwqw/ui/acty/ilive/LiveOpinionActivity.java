/*
 * Host-side screen shown when a live broadcast ends, where the host writes a summary of the
 * session. onCreate reads the Live from the intent, builds the views and the LiveSummaryPresenter,
 * then wires the submit button and a keyboard listener. A non-empty summary goes to
 * presenter.submitSummary, which answers through the LiveSummaryView callbacks onSubmitSuccess or
 * onSubmitFailure. Success posts two EventMessage codes on the default bus and closes the screen.
 * The back key is consumed with a shake of the input field.
 */
package com.garritia.dwqw.ui.acty.ilive;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garritia.baseframe.event.EventMessage;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.Live;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.acty.ilive.presenter.LiveSummaryPresenter;
import com.garritia.dwqw.ui.acty.ilive.presenter.view.LiveSummaryView;
import com.garritia.dwqw.ui.acty.ilive.util.MultiEditInputView;
import com.garritia.dwqw.utils.AppHelper;
import com.garritia.dwqw.utils.KeyboardVisibilityListener;

import de.greenrobot.event.EventBus;

/**
 * 主播端结束直播
 */
public class LiveOpinionActivity extends InputValidationActivity implements LiveSummaryView {

    /**
     * The broadcast being summarised, taken from the "live" extra and needed for the cover image
     * and the submission.
     */
    private Live live;

    private LiveSummaryPresenter presenter;

    private MultiEditInputView editInput;
    private TextView submitButton;

    private ScrollView scrollView;
    private ImageView exitBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.live_host_end);
        // eventBus is inherited from the base activity, and this registration is undone in
        // onDestroy.
        eventBus.register(this);

        // There is no null check here, and initHintAndCover reads the cover URL, so callers must
        // pass a Live under "live".
        live = (Live) getIntent().getSerializableExtra("live");

        // initViews must run first because bindListeners, initHintAndCover and
        // setupKeyboardListener all use the views and the presenter it assigns.
        initViews();
        bindListeners();
        initHintAndCover();
        setupKeyboardListener();
    }

    private void initViews() {
        presenter = new LiveSummaryPresenter(this, this);

        editInput = (MultiEditInputView) findViewById(R.id.invite_live_et);
        submitButton = (TextView) findViewById(R.id.invite_live_submit);

        exitBackground = (ImageView) findViewById(R.id.image_exit_bg);
        scrollView = (ScrollView) findViewById(R.id.scroll_exit);
    }

    private void setupKeyboardListener() {
        KeyboardVisibilityListener.attach(this, new KeyboardVisibilityListener.KeyboardCallback() {
            @Override
            public void onKeyboardShown(int oldbottom) {
                // This acts only when the summary field has focus. The ScrollView jumps to its
                // bottom, and focus is requested again because fullScroll can hand focus to
                // another view.
                if (editInput.hasFocus()) {
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    editInput.requestFocus();
                }
            }

            @Override
            public void onKeyboardHidden(int oldbottom) {
                // 键盘收起时什么都不需要做
            }
        });
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    private void initHintAndCover() {
        editInput.setHintText("输入本次互动直播内容总结，便于后台整理归档");
        AppHelper.loadImageWithBackground(this, exitBackground, live.getCoverUrl(), 1);
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils2.showToast(this, "提交成功");
        // Codes 43 and 44 are posted in this order on the default bus for other subscribers,
        // before finish closes the screen.
        EventBus.getDefault().post(new EventMessage(43));
        EventBus.getDefault().post(new EventMessage(44));
        finish();
    }

    @Override
    public void onSubmitFailure() {
        ToastUtils2.showToast(this, "提交失败，请检查网络");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Receives EventMessage posts from the bus registered in onCreate, and the body ignores them.
     */
    public void onEvent(EventMessage event) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so pressing it shakes the input field instead of
        // getting the platform's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            editInput.startAnimation(shake);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // Pairs with the presenter created in initViews; the bus registration from onCreate is
        // removed just above.
        presenter.detach();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_live_submit:
                // Only zero-length text is rejected here, so a summary made only of spaces counts
                // as content and is submitted.
                if (TextUtils.isEmpty(editInput.getContentText().toString())) {
                    ToastUtils2.showToast(this, "直播内容总结不能为空");
                    return;
                }

                presenter.submitSummary(live, editInput.getContentText().toString());
                break;
            default:
                break;
        }
    }

}
