/*
 * Abstract base for screens that adds shared helpers to SlideBackAcitivty: bottom messages and
 * toasts, starting activities with one optional string payload, returning results, a lazily built
 * progress dialog, title bar setup and an immersive status bar. onCreate sends a push app-start
 * call when RomUtils.getRomType() is empty, takes the default EventBus and sets up ImmersionBar
 * unless isImmersionBarEnabled returns false. onDestroy dismisses and drops the dialog, resets
 * ToastUtils and destroys ImmersionBar. The title bar initializers make this activity the click
 * listener for the controls they show, and onClick finishes the screen for the tb_left id.
 * onResume and onPause report to MobclickAgent.
 */
package com.garritia.baseframe.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.baseframe.R;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.ClickUtils;
import com.garritia.baseframe.util.RomUtils;
import com.garritia.baseframe.util.ToastUtils;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.baseframe.view.normalview.SolidToast;
import com.garritia.baseframe.view.normalview.TitleBar;
import com.garritia.baseframe.view.normalview.TitleEditBar;
import com.garritia.baseframe.view.normalview.TitleMsgBar;
import com.garritia.baseframe.view.normalview.TitleTwoBar;
import com.garritia.baseframe.view.slideback.SlideBackAcitivty;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 */
public abstract class BaseActivity extends SlideBackAcitivty implements
        View.OnClickListener {

    private static final String TAG = "BaseActy";

    /**
     * Created on first use by getInteractingDialog and shared by every show and dismiss helper, so
     * one activity never has two loading dialogs at once.
     */
    private ProgressDialog loadingDialog;

    /**
     * Holds the shared default bus once onCreate has run; it is null before that.
     */
    public EventBus eventBus;

    /**
     * Extra key for the single string payload: the start helpers write it and getIntentData reads
     * it back on the other side.
     */
    public static final String STRING_DATA = "string_data";

    /**
     * Set only when isImmersionBarEnabled returns true, which is why onDestroy checks it for null.
     */
    protected ImmersionBar mImmersionBar;


    /**
     * Static so it can be called with any Activity; the message shows at the bottom with the
     * primary colour as its background.
     */
    public static void showBottomMsg(Activity activity, int msg) {
        SolidToast.make(activity , msg, Gravity.BOTTOM).setBackgroundColorId(R.color.colorPrimary).show();
    }

    public static void showBottomMsg(Activity activity, String msg) {
        SolidToast.make(activity, msg, Gravity.BOTTOM).setBackgroundColorId(R.color.colorPrimary).show();

    }

    /**
     * Resolves the resource id to text first, then goes through the String path.
     */
    protected void showBottomMsg(int rs) {
        showBottomMsg(this.getResources().getString(rs));
    }

    protected void showBottomMsg(String msg) {
        showBottomMsg(this, msg);
    }

    /**
     * Toast显示文字
     */
    protected static void showToast(int rs) {
        // Built on the application instance rather than an activity, which lets this static helper
        // run without a screen reference.
        Toast toast = Toast.makeText(BaseApplication2.getInstance(), BaseApplication2.getInstance().getResources().getString(rs), Toast.LENGTH_SHORT);
        if (toast instanceof Toast) {
            VdsAgent.showToast(toast);
        } else {
            toast.show();
        }
    }

    /**
     * A null message shows nothing; an empty string still shows a toast.
     */
    protected static void showToast(String errorMsg) {
        if (errorMsg != null) {
            Toast toast = Toast.makeText(BaseApplication2.getInstance(), errorMsg, Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }

    }


    /**
     * Each bar field stays null until its matching init method looks the view up.
     */
    protected TitleBar titleBar;
    protected TitleEditBar titleEditBar;
    protected TitleMsgBar titleMsgBar;
    protected TitleTwoBar titleTwoBar;
    /**
     * Activities are constructed on the main thread, so this Handler posts to the main looper.
     */
    protected Handler taskHandler = new Handler();

    protected void startActivity(Class<? extends Activity> cls) {
        super.startActivity(new Intent(this, cls));
    }

    protected void startActivityForResult(Class<? extends Activity> cls, int requestCode) {
        // Passes null, so no STRING_DATA extra is added.
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * The payload is added only when non-null; the started activity reads it with getIntentData
     * and the result arrives with requestCode.
     */
    protected void startActivityForResult(Class<? extends Activity> cls, String paramsJson, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (paramsJson != null) {
            intent.putExtra(STRING_DATA, paramsJson);
        }
        super.startActivityForResult(intent, requestCode);
    }

    protected String getIntentData(Intent intent) {
        // Returns null both for a null intent and for an intent without the extra, which suits
        // result intents that may be absent.
        return (null == intent) ? null : intent.getStringExtra(STRING_DATA);
    }

    protected String getIntentData() {
        // Reads the intent that launched this screen; gives null if it was started without the
        // payload.
        return getIntent().getStringExtra(STRING_DATA);
    }

    /**
     * A null intent finishes with no result set, so the caller gets the default RESULT_CANCELED;
     * any other intent is returned as data with RESULT_OK.
     */
    protected void finishActivity(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    protected void finishActivity() {
        finishActivity(null);
    }

    protected void finishActivityWithOk() {
        // An empty intent yields RESULT_OK with no extras.
        finishActivity(new Intent());
    }

    protected void startActivityWithData(Class<? extends Activity> cls, String paramsJson) {
        Intent intent = new Intent(this, cls);
        // Unlike startActivityForResult, the extra is put even when paramsJson is null;
        // getIntentData then returns null either way.
        intent.putExtra(STRING_DATA, paramsJson);
        super.startActivity(intent);
    }

    protected ProgressDialog getInteractingDialog() {
        // Built once per activity; touching outside does not cancel it, so it stays up until
        // dismissed.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this, null, true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        return loadingDialog;
    }

    public void showInteractingProgressDialog(int rs) {
        showInteractingProgressDialog(this.getString(rs));
    }

    protected void showInteractingProgressDialog(final String text) {
        // 切换到主线程显示dialog
        runOnUiThread(new Runnable() {
            public void run() {
                ProgressDialog dialog = getInteractingDialog();
                if (dialog != null) {
                    dialog.showMessage(text);
                    dialog.show();
                }
            }
        });
    }

    // 显示交互的Dialog(不带文字)
    protected void showInteractingProgressDialog() {
        // No thread switch here, so callers must be on the main thread; the dialog keeps whatever
        // message was set last.
        ProgressDialog dialog = getInteractingDialog();
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissInteractingProgressDialog() {
        // Does nothing if no dialog has been built yet.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so both lead to the push start call.
        if (android.text.TextUtils.isEmpty(RomUtils.getRomType())) {
            PushAgent.getInstance(this).onAppStart();
        }
        eventBus = EventBus.getDefault();

        // Override isImmersionBarEnabled to return false to skip this; mImmersionBar then stays
        // null.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent is told about the click before the repeat check, so ignored repeats still reach
        // it.
        VdsAgent.onClick(this, v);
        // Rapid repeat clicks stop here and are not handled.
        if (ClickUtils.isRecentClick(this)) return;
        int id = v.getId();
        // Subclasses that override onClick need to call super to keep this back behaviour.
        if (id == R.id.tb_left) {
            finishActivity();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed, then dropped so that the next getInteractingDialog builds a new dialog.
        dismissInteractingProgressDialog();
        loadingDialog = null;
        ToastUtils.reset();

        // Null when immersion was turned off.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

    protected void initTitleBar(int titleBarId, int stringId) {
        // Icon ids of 0 hide both side buttons.
        initTitleBar(titleBarId, 0, 0, stringId);
    }

    protected void initTitleBar(int titleBarId, int leftId, int rightId, int stringId) {
        titleBar = (TitleBar) findViewById(titleBarId);
        titleBar.setTitle(stringId);

        // An icon id of 0 hides the button with INVISIBLE, so it still takes layout space; a
        // non-zero id sets the icon and sends clicks to onClick.
        if (leftId == 0) {
            titleBar.left.setVisibility(View.INVISIBLE);
        } else {
            titleBar.left.setImageResource(leftId);
            titleBar.left.setVisibility(View.VISIBLE);
            titleBar.left.setOnClickListener(this);
        }
        if (rightId == 0) {
            titleBar.right.setVisibility(View.INVISIBLE);
        } else {
            titleBar.right.setImageResource(rightId);
            titleBar.right.setVisibility(View.VISIBLE);
            titleBar.right.setOnClickListener(this);
        }
        // Lets ImmersionBar adjust the bar's inner layout for the status bar.
        ImmersionBar.setTitleBar(this, titleBar.action_bar_rl);
    }

    /**
     * Same 0-means-hidden rule as initTitleBar, but no title text is set here.
     */
    protected void initTitleMsgBar(int titleBarId, int leftId, int rightId) {
        titleMsgBar = (TitleMsgBar) findViewById(titleBarId);
        ImmersionBar.setTitleBar(this, titleMsgBar.action_msg_bar);
        if (leftId == 0) {
            titleMsgBar.left.setVisibility(View.INVISIBLE);
        } else {
            titleMsgBar.left.setImageResource(leftId);
            titleMsgBar.left.setVisibility(View.VISIBLE);
            titleMsgBar.left.setOnClickListener(this);
        }
        if (rightId == 0) {
            titleMsgBar.right.setVisibility(View.INVISIBLE);
        } else {
            titleMsgBar.right.setImageResource(rightId);
            titleMsgBar.right.setVisibility(View.VISIBLE);
            titleMsgBar.right.setOnClickListener(this);
        }

    }

    protected void initTitleBar(int titleBarId, String text) {
        initTitleBar(titleBarId, 0, 0, text);
    }


    /**
     * Same as the int-title overload, with the title given as text.
     */
    protected void initTitleBar(int titleBarId, int leftId, int rightId, String text) {
        titleBar = (TitleBar) findViewById(titleBarId);
        ImmersionBar.setTitleBar(this, titleBar.action_bar_rl);
        titleBar.setTitle(text);

        if (leftId == 0) {
            titleBar.left.setVisibility(View.INVISIBLE);
        } else {
            titleBar.left.setImageResource(leftId);
            titleBar.left.setVisibility(View.VISIBLE);
            titleBar.left.setOnClickListener(this);
        }
        if (rightId == 0) {
            titleBar.right.setVisibility(View.INVISIBLE);
        } else {
            titleBar.right.setImageResource(rightId);
            titleBar.right.setVisibility(View.VISIBLE);
            titleBar.right.setOnClickListener(this);
        }

    }

    /**
     * The left icon has no 0 check and is always shown; the right side is a text button, and both
     * send clicks to onClick.
     */
    protected void initTitleBar(int titleBarId, int leftId, String rightTitle, String text) {
        titleTwoBar = (TitleTwoBar) findViewById(titleBarId);
        ImmersionBar.setTitleBar(this, titleTwoBar.action_bar_rl);

        titleTwoBar.setTitle(text);

        titleTwoBar.left.setImageResource(leftId);
        titleTwoBar.left.setVisibility(View.VISIBLE);
        titleTwoBar.left.setOnClickListener(this);

        titleTwoBar.rightTitle.setText(rightTitle);
        titleTwoBar.rightTitle.setOnClickListener(this);

    }


    protected void initTitleEditBar(int titleBarId, int leftId) {
        // Right id 0 leaves the right button hidden.
        initTitleEditBar(titleBarId, leftId, 0);
    }

    protected void initTitleEditBar(int titleBarId, int leftId, int rightId) {
        titleEditBar = (TitleEditBar) findViewById(titleBarId);
        // The whole edit bar is passed to ImmersionBar, not an inner layout.
        ImmersionBar.setTitleBar(this, titleEditBar);

        if (leftId == 0) {
            titleEditBar.left.setVisibility(View.INVISIBLE);
        } else {
            titleEditBar.left.setImageResource(leftId);
            titleEditBar.left.setVisibility(View.VISIBLE);
            titleEditBar.left.setOnClickListener(this);
        }
        if (rightId == 0) {
            titleEditBar.right.setVisibility(View.INVISIBLE);
        } else {
            titleEditBar.right.setImageResource(rightId);
            titleEditBar.right.setVisibility(View.VISIBLE);
            titleEditBar.right.setOnClickListener(this);
        }

        // Taps on the edit field also reach onClick.
        titleEditBar.edit.setOnClickListener(this);
    }

    /**
     * 是否启用沉浸式,默认启用
     *
     * @return 默认true
     */
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected void initImmersionBar() {
        // Dark status bar text with ImmersionBar's keyboard handling; override to change these
        // settings, since onCreate calls this only when immersion is enabled.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }


    /**
     * 滑动监听事件的回调
     */
    public void onScrolled(int totalDx, int totalDy) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume report so MobclickAgent can measure time on screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();//统计时长
        MobclickAgent.onResume(this);
    }
}
