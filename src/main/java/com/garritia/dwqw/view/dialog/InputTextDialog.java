/*
 * Hosts the text input for sending chat or question messages into a ChatRoomMiniFragment, and
 * keeps the given content view clear of the soft keyboard. Showing the dialog restores any unsent
 * draft and asks for the keyboard after a short delay. A global layout listener then measures the
 * keyboard on each layout pass: it shifts the fragment and pads the content view while the
 * keyboard is up, and dismisses the dialog once the keyboard goes away. The send button and the
 * Enter key both validate the trimmed text and pass it to the fragment as a question or a plain
 * message, depending on questionMode.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.LogUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.TextWatcher;
import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.fragment.ChatRoomMiniFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class InputTextDialog extends Dialog {

    private static final String TAG = InputTextDialog.class.getSimpleName();

    private EditText inputField;
    private TextView sendButton;
    private Context context;
    private CheckBox questionCheckBox;
    private View contentView;
    private TextView questionToggle;
    private ChatRoomMiniFragment chatFragment;
    private final String symbolsRegex = "[`~@#$%^&*()-_+=|{}':;,/.<>￥…（）—【】‘；：”“’。，、]";
    private Pattern symbolPattern = Pattern.compile(symbolsRegex);
    private InputMethodManager inputMethodManager;
    /**
     * Keyboard height seen at the previous layout pass; 0 until the keyboard has appeared.
     */
    private int keyboardHeight = 0;


    /**
     * Static, so the draft is shared by every instance and outlives a dismissed dialog; show puts
     * it back into the field and a send clears it.
     */
    private static String pendingText = "";

    public InputTextDialog(final Context context, int theme,
                           ChatRoomMiniFragment chatFragment, boolean isQuestionMode, View contentView) {
        super(context, theme);
        this.context = context;
        this.contentView = contentView;

        this.chatFragment = chatFragment;

        setContentView(R.layout.live_input_text_dialog);
        inputField = (EditText) findViewById(R.id.input_message);
        sendButton = (TextView) findViewById(R.id.confrim_btn);
        questionCheckBox = (CheckBox) findViewById(R.id.live_text_question);
        questionToggle = (TextView) findViewById(R.id.tv_live_text_question);
        // Flips questionMode and swaps the toggle's background and text color to match.
        questionToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                questionMode = !questionMode;
                if (questionMode) {
                    questionToggle.setBackgroundResource(R.drawable.live_question_check);
                    questionToggle.setTextColor(Color.parseColor("#f78100"));
                } else {
                    questionToggle.setBackgroundResource(R.drawable.live_question_uncheck);
                    questionToggle.setTextColor(Color.parseColor("#dfe1f3"));
                }
            }
        });

        questionToggle.setVisibility(View.GONE);

        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (isInputValid()) {
                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    sendMessage(inputField.getText().toString().trim());
                }
            }
        });

        // Acts only on the release of Enter: it sends when the text is valid and consumes that
        // release even when it is not. The press and all other keys return false and go to default
        // handling.
        inputField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_ENTER:
                                if (isInputValid()) {
                                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                                    sendMessage(inputField.getText().toString().trim());
                                }
                                return true;
                            default:
                                return false;
                        }

                    default:
                        return false;
                }
            }
        });

        // Keeps the static draft in step with every edit so it survives a dismissal.
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pendingText = s.toString();
            }
        });


        LinearLayout dialogView = (LinearLayout) findViewById(R.id.rl_inputdlg_view);
        // 监听布局的变化 当弹出虚拟键盘的时候变化
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Keyboard height is the root view's height minus the bottom of the visible frame; a
            // root 2000 tall with a visible bottom of 1180 gives 820.
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // 屏幕高度
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // 软件盘高度
                int softKeyboardHeight = screenHeight - r.bottom;

                // A drop from a positive height to none means the keyboard closed, so the dialog
                // dismisses itself and notifies the listener. A pass where both values are 0 does
                // not dismiss.
                if (softKeyboardHeight <= 0 && keyboardHeight > 0) {
                    inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
                    dismiss();
                    if (dismissListener != null) {
                        dismissListener.onKeyboardHide();
                    }
                }

                // Every positive height is passed on, so the fragment follows height changes while
                // the keyboard stays open.
                if (softKeyboardHeight > 0) {
                    adjustForKeyboard(softKeyboardHeight);
                } else {
                    // A negative change takes back the padding added when the keyboard opened.
                    adjustForKeyboard(-keyboardHeight);
                }
                LogUtils.debug("KEYBOARD", softKeyboardHeight + "/" + keyboardHeight);
                // Stored after the checks above, so the next pass compares against this one.
                keyboardHeight = softKeyboardHeight;
            }
        });
        // Tapping the dialog area hides the keyboard; the layout listener then sees that as a
        // close and dismisses the dialog.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                inputMethodManager.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
            }
        });
    }

    private boolean paddingApplied = false;
    private int paddingAdded = 0;
    /**
     * Moves the chat fragment by the keyboard height, or resets it to 0, on every call; the
     * padding below is handled separately.
     */
    private void adjustForKeyboard(int changed) {
        boolean keyboardOn = changed > 0;
        if (keyboardOn) {
            chatFragment.setViewHight(changed);
        } else {
            chatFragment.setViewHight(0);
        }

        // Padding is added once per keyboard opening. Later height changes while it stays up, such
        // as 820 to 900, leave the padding as is. A negative change subtracts the padding that was
        // added (820) and clears the flag.
        if (paddingApplied && keyboardOn) {

        } else {
            paddingApplied = keyboardOn;
            int paddingTop = contentView.getPaddingTop();
            int paddingBottom = contentView.getPaddingBottom();
            int paddingRight = contentView.getPaddingRight();
            int paddingLeft = contentView.getPaddingLeft();
            contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + (keyboardOn ? changed : -paddingAdded));
            // Remembers the amount added, so the close subtracts exactly that much; a close with
            // nothing added subtracts 0.
            paddingAdded = keyboardOn ? changed : 0;
        }

    }

    /**
     * The text arrives trimmed; an empty string is dropped as a second guard behind isInputValid.
     */
    private void sendMessage(String message) {
        if (message.length() == 0) {
            return;
        }

        // Question mode shows a success toast before handing the text to the fragment's question
        // sender.
        if (questionMode) {
            ToastUtils2.showToastDirect(context, "发送成功");
            chatFragment.sendQuestionMessage(message);
        } else {
            chatFragment.sendTextMessage(message);
        }

        // With the draft cleared, the next show does not restore this message from it.
        pendingText = "";

    }

    @Override
    public void cancel() {
        super.cancel();

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();

        // Only a non-empty draft is put back into the field.
        if (!TextUtils.isEmpty(pendingText)) {
            inputField.setText(pendingText);
        }

        // The keyboard is requested 300 ms after showing, on the Timer's own background thread
        // rather than the UI thread; each show creates a new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputField, 0);
            }
        }, 300);
    }

    private boolean questionMode = false;

    /**
     * Question mode caps input at 300 characters, relabels the send button and widens it to 100
     * dp. Plain mode changes only the label, leaving the filter and width as they are.
     */
    public void setQuestionMode(boolean mode) {
        questionMode = mode;
        if (questionMode) {
            inputField.setFilters(new InputFilter[] {new InputFilter.LengthFilter(300)});
            sendButton.setText(getContext().getString(R.string.send_question_text));
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
            params.width = DimenUtils.dpToPx(getContext(), 100.0F);
            sendButton.setLayoutParams(params);
        } else {
            sendButton.setText(getContext().getString(R.string.live_text_send));
        }
    }


    /**
     * 输入消息是否有效
     *
     * @return 输入消息是否有效
     */
    public boolean isInputValid() {
        // The text is trimmed before the check, so input made only of whitespace counts as empty
        // and shows the not-null toast.
        String message = inputField.getText().toString().trim();
        if (message == null || TextUtils.isEmpty(message)) {
            ToastUtils2.showToastDirect(context, R.string.live_input_not_null);

            return false;
        }
        return true;
    }


    /**
     * Called after the dialog dismisses itself when the keyboard closes; may be null.
     */
    OnKeyboardHideListener dismissListener;

    public void setDismissListener(OnKeyboardHideListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnKeyboardHideListener {
        public void onKeyboardHide();
    }

}
