/*
 * Hosts the chat text box for a One2OneChatRoomMiniFragment and keeps that fragment and a
 * caller-supplied bottom view in step with the soft keyboard. Typed text is mirrored into a static
 * draft shared by all instances, so reopening the dialog restores unsent text. The confirm button
 * and the Enter key validate the trimmed text and send it through the fragment. On every layout
 * pass, a listener measures the keyboard height, resizes the fragment and bottom padding through
 * adjustLayoutForKeyboard, and dismisses the dialog when the keyboard closes. dismiss() then shows
 * or hides the bottom view depending on whether a message was sent.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.fragment.One2OneChatRoomMiniFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * 在线直播时聊天输入框弹框
 */
public class LiveInputDialog extends Dialog {

    private static final String TAG = LiveInputDialog.class.getSimpleName();
    private View bottomView;
    private Context context;
    private InputMethodManager inputMethodManager;
    /**
     * Starts from the caller's value and becomes true after any send. dismiss() reads it to decide
     * whether bottomView stays visible.
     */
    private boolean messageSent;
    private EditText inputEdit;
    private TextView confirmButton;
    /**
     * Keyboard height seen at the previous layout pass. A drop from a positive value to zero marks
     * the keyboard as closed.
     */
    private int lastKeyboardHeight = 0;
    private One2OneChatRoomMiniFragment chatFragment;
    /**
     * Being static, the draft outlives this instance and is shared by every LiveInputDialog. It is
     * cleared only after a send.
     */
    private static String cachedText = "";
    // 发送内容的监听
    private OnTextSubmitListener sendListener;

    public LiveInputDialog(Context context, int theme, One2OneChatRoomMiniFragment chatFragment, View bottomView, boolean messageSent) {
        super(context, theme);
        this.context = context;
        this.chatFragment = chatFragment;
        this.messageSent = messageSent;
        // 键盘底部的view
        this.bottomView = bottomView;
        setContentView(R.layout.live_input_text_dialog);

        inputEdit = (EditText) findViewById(R.id.input_message);
        confirmButton = (TextView) findViewById(R.id.confrim_btn);
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isInputValid()) {
                    sendMessage(inputEdit.getText().toString().trim());
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    // sendMessage clears the cached draft but not the EditText, so the listener
                    // receives the same trimmed text that was sent. sendListener must be set
                    // before the button is tapped.
                    sendListener.onTextSubmit(inputEdit.getText().toString().trim());
                }
            }
        });
        inputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only key-up is handled, so the Enter down event goes on to the EditText. Enter
                // is consumed even when the text is empty, in which case only the toast appears.
                // Unlike the confirm button, this path does not notify sendListener.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (isInputValid()) {
                                sendMessage(inputEdit.getText().toString().trim());
                                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                            }
                            handled = true;
                            break;
                        default:
                            break;
                    }
                }
                return handled;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Every edit updates the shared draft, including the setText done in show().
                cachedText = s.toString();
            }
        });
        LinearLayout rl_inputdlg_view = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        rl_inputdlg_view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // The space below the visible frame is taken as the keyboard height. For
                        // example, a root height of 2000 with a visible bottom of 1200 gives 800,
                        // and the result is 0 when nothing covers the window.
                        int keyboardHeight = getWindow().getDecorView().
                                getRootView().getHeight() - r.bottom;

                        // Only the shown-to-hidden transition closes the dialog. Layout passes
                        // before the keyboard first appears have both heights at 0 and leave it
                        // open.
                        if (keyboardHeight <= 0 && lastKeyboardHeight > 0) {
                            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                            dismiss();
                        }

                        if (keyboardHeight > 0) {
                            adjustLayoutForKeyboard(keyboardHeight);
                        } else {
                            // When hidden, a negative height removes the padding added when the
                            // keyboard opened; once lastKeyboardHeight is 0 this adds nothing.
                            adjustLayoutForKeyboard(-lastKeyboardHeight);
                        }
                        LogUtils.debug("XIAO", keyboardHeight + "/" + lastKeyboardHeight);
                        // Stored last, so the next pass compares against this value, and a later
                        // hide passes its negative to adjustLayoutForKeyboard.
                        lastKeyboardHeight = keyboardHeight;
                    }
                });
        rl_inputdlg_view.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Once the keyboard hides, the layout listener sees the height fall to zero and
                // dismisses the dialog.
                inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            }
        });
    }

    /**
     * Tracks whether bottomView currently carries keyboard padding and how much was added, so that
     * hiding removes exactly that amount.
     */
    private boolean keyboardVisible = false;
    private int paddingAdded = 0;

    /**
     * 根据键盘高度调整空白区域
     */
    private void adjustLayoutForKeyboard(int height) {
        // Trace: the keyboard opens at 800, so the fragment gets 800, the padding grows by 800 and
        // paddingAdded becomes 800. A later pass at 850 only sets the fragment to 850. On close,
        // the call with -850 sets the fragment to 0 and shrinks the padding by the stored 800.
        boolean keyboardVisibleNow = height > 0;
        if (keyboardVisibleNow) {
            chatFragment.setViewHight(height);
        } else {
            chatFragment.setViewHight(0);
        }

        // While the keyboard stays open, only the fragment height is updated. Bottom padding
        // changes only when visibility flips, and hiding takes back the padding that was added.
        if (keyboardVisible && keyboardVisibleNow) return;
        keyboardVisible = keyboardVisibleNow;

        int paddingTop = bottomView.getPaddingTop();
        int paddingBottom = bottomView.getPaddingBottom();
        int paddingRight = bottomView.getPaddingRight();
        int paddingLeft = bottomView.getPaddingLeft();

        bottomView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (keyboardVisibleNow ? height : -paddingAdded));
        paddingAdded = keyboardVisibleNow ? height : 0;

    }

    /**
     * 发送消息
     */
    private void sendMessage(String message) {
        // Both callers check isInputValid first, so this guard matters only for a direct empty
        // call, which then changes no state.
        if (message.length() == 0) return;
        chatFragment.sendCallMessage(message);
        messageSent = true;
        cachedText = "";
    }

    /**
     * 输入内容提交监听
     */
    public interface OnTextSubmitListener {
        /**
         * 提交监听
         */
        void onTextSubmit(String input);
    }

    /**
     * 设置输入内容提交监听
     */
    public void setSendListener(OnTextSubmitListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * 检查输入框内容是否为空，为空时提示
     */
    public boolean isInputValid() {

        String inputText = inputEdit.getText().toString().trim();

        // Text that is empty after trimming is rejected with a toast, so whitespace alone never
        // reaches sendMessage.
        if (inputText == null || TextUtils.isEmpty(inputText)) {
            ToastUtils2.showToastDirect(context, R.string.live_input_not_null);
            return false;
        }
        return true;
    }

    private final String punctuationRegex = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";

    private Pattern punctuationPattern = Pattern.compile(punctuationRegex);

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        // The window closes first. bottomView then stays visible only if messageSent is true,
        // whether set by the caller or by a send.
        super.dismiss();

        if (messageSent) {
            bottomView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.GONE);
        }

    }

    @Override
    public void show() {
        super.show();
        // An empty draft leaves whatever the EditText already holds.
        if (!TextUtils.isEmpty(cachedText)) {
            inputEdit.setText(cachedText);
        }
        // The keyboard is requested 300 ms after showing, from a new Timer's background thread, so
        // the request comes after the window has been shown.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEdit, 0);
            }
        }, 300);
    }
}
