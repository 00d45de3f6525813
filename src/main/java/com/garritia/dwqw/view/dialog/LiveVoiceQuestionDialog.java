/*
 * Runs a hold-to-talk voice question panel: pressing the record button starts a VoiceRecorder,
 * releasing inside the button finishes the clip, and releasing outside or a cancelled gesture
 * discards it. The recorder reports back through the RecordListener methods, which keep
 * recordState and the button, tip, prompt and timer views in step; onRecordFinished stores the
 * clip's length and path and calls uploadVoice. A successful upload hands the file's uri and
 * duration to the VoiceSendCallback and, unless the activity is finishing, closes the panel.
 * showVoicePanel picks landscape or portrait slide animations by isHost, and close requests go
 * through handleClose, which defers to LiveMemberActy when isMember is set.
 */
package com.garritia.dwqw.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.baseframe.util.DateUtils;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.DimenUtils;
import com.garritia.baseframe.util.ToastUtils2;
import com.garritia.baseframe.view.normalview.ProgressDialog;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.FileData;
import com.garritia.dwqw.bean.SystemConfig;
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.utils.VoiceRecorder;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音提问弹框
 */
public class LiveVoiceQuestionDialog extends Dialog implements View.OnClickListener, View.OnTouchListener,
        VoiceRecorder.RecordListener{

    private Context context;

    private View contentView;

    private ImageView recordButton;

    private VoiceRecorder voiceRecorder;

    private enum RecordState {
        NONE,         //空闲.待初始化
        RECORDING,    //已点击录制，录制中...
        RECORD,
        PREVIEW
     }

    /**
     * A press starts recording only in NONE; onRecordStarted moves to RECORDING, and the finish,
     * too-short, error and empty callbacks all return to NONE.
     */
    private RecordState recordState;//录音状态

    private TextView tipText;

    private TextView timeText;

    private TextView startText;

    private View cancelView;

    private long startTime;

    /**
     * Length reported by onRecordFinished, sent as text together with the uploaded uri.
     */
    private int duration;

    /**
     * Local clip path from onRecordFinished; uploadVoice reads it, so it must be set before the
     * upload starts.
     */
    private String filePath = "";

    private ProgressDialog progressDialog;

    /**
     * Public and true by default; while true, handleClose casts context to LiveMemberActy.
     */
    public boolean isMember = true;

    /**
     * Set by showVoicePanel; chooses the landscape animations and whether prompts go to tipText or
     * startText.
     */
    private boolean isHost;

    private VoiceSendCallback callback;

    private Animation inAnimation;

    private Animation inLandAnimation;

    private Animation outAnimation;

    private Animation outLandAnimation;

    private Animation showAnimation;

    private Animation hideAnimation;

    private View outSideView;

    public interface VoiceSendCallback {

        void onVoiceSent(String audioUrl, String duration);

    }

    /**
     * Back runs handleClose once, when its first press is released.
     * All key events, back included, return true and are swallowed.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    handleClose();
                }
            }
            return true;
        }
    };

    // A touch counts as outside when it leaves the view's bounds, with 50px slack above and below
    private boolean isOutside(final int x, final int y, final View v) {
        // With a 200x100 view, a release at (100, -40) still finishes the recording, while (100,
        // -60) or (210, 50) discards it.
        return x < 0 || x > v.getWidth() || y < (0-50) || y > v.getHeight()+50;
    }

    public LiveVoiceQuestionDialog(Context context, VoiceSendCallback callback) {
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        this.callback = callback;
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        inLandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim_land);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        outLandAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim_land);
        // Portrait animations apply until showVoicePanel chooses by isHost.
        showAnimation = inAnimation;
        hideAnimation = outAnimation;
        setCanceledOnTouchOutside(true);
        // Back goes through keyListener to handleClose instead of the default cancel.
        this.setOnKeyListener(keyListener);
        initView();
    }

    private void initView() {

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = inflater.inflate(R.layout.live_voice_question_view, null);

        this.setContentView(contentView);

        Display d = ((FragmentActivity)context).getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = d.getWidth();
        // The window is the display height minus the status bar plus 5dp: with a 1920px display, a
        // 72px status bar and dpToPx giving 15, it is 1863px tall.
        lp.height = d.getHeight() - DeviceUtil.getStatusBarHeight((FragmentActivity) context) + DimenUtils.dpToPx(context, 5.0F);
        this.getWindow().setAttributes(lp);
        outSideView = findViewById(R.id.out_side_view);
        // Taps on the area outside the panel and on the cancel view both go to handleClose.
        outSideView.setOnClickListener(this);

        recordButton = (ImageView) contentView.findViewById(R.id.live_ic_audio_record);
        recordButton.setOnClickListener(this);

        recordState = RecordState.NONE;
        voiceRecorder = new VoiceRecorder(getContext());
        voiceRecorder.setListener(this);

        // Called after voiceRecorder is created, since the response handler sets its minimum
        // duration.
        loadMinAudioSecond();

        startText = (TextView) contentView.findViewById(R.id.live_audio_start);
        timeText = (TextView) contentView.findViewById(R.id.live_audio_time);
        timeText.setText(DateUtils.formatSeconds(0L));
        tipText = (TextView) contentView.findViewById(R.id.live_audio_start_tip);

        cancelView = contentView.findViewById(R.id.live_audio_cancel);
        cancelView.setOnClickListener(this);

        // Recording is driven only by this touch listener; the record button's click case does
        // nothing.
        recordButton.setOnTouchListener(this);

    }

    private void uploadVoice() {

        // The progress dialog is built once and reused across uploads, and outside taps cannot
        // close it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, "发送语音提问中...", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        // Sends the clip under the name "file", passing null for the other parameters.
        RequestHelper.uploadFile(ApiEndpoints.fileAudioUrl, null, new Pair<String, File>("file", new File(filePath)), new ResponseCallback<AbsResponse<ArrayList<FileData>>>() {
            @Override
            public void onResponse(AbsResponse<ArrayList<FileData>> response) {

                // A null, failed or data-less response hides the progress and shows a failure
                // toast, leaving the panel open for another try.
                if (response == null || !response.isSuccess() || response.getData() == null) {

                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils2.showToast(context, "发送失败");
                    return;
                }


                if (callback != null) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    ToastUtils2.showToast(context, "发送成功");
                    // Only the first returned file's uri is passed on, with the duration as text:
                    // a 7-second clip sends "7".
                    callback.onVoiceSent(response.getData().get(0).getUri(), duration + "");

                    // The panel is dismissed only when the context is an Activity that is not
                    // finishing, so a closing activity is not asked to animate it out.
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        dismiss();
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (progressDialog != null)
                    progressDialog.dismiss();
                ToastUtils2.showToast(context, "发送失败");
            }
        });

    }

    @Override
    public void onTooShort() {
        // Resets to idle: state NONE, any running frame animation stopped, idle icon and prompt
        // restored, timer reset and hidden; onError and onRecordEmpty reuse it after their toasts.
        recordState = RecordState.NONE;
        if (recordButton.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) recordButton.getDrawable()).stop();
        }
        recordButton.setImageResource(R.drawable.live_ic_autio_start);
        // Guests see the prompt on startText, hosts on tipText.
        if (!isHost) {
            startText.setText("按住说话");
        } else {
            tipText.setText("向主播发送语音提问");
        }
        timeText.setText("0\"");
        timeText.setVisibility(View.GONE);
        startText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        ToastUtils2.showToast(context, "录制失败");
        onTooShort();
    }

    @Override
    public void onRecordEmpty() {
        ToastUtils2.showToast(context, "录制被取消");
        onTooShort();
    }

    @Override
    public void onRecordFinished(int time, String localPath) {
        // duration and filePath are stored before uploadVoice, which reads both; the idle UI is
        // restored right after, while the request is still in flight.
        recordState = RecordState.NONE;
        timeText.setText(DateUtils.formatSeconds(time));
        duration = time;
        filePath = localPath;
        uploadVoice();

        if (recordButton.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) recordButton.getDrawable()).stop();
        }
        recordButton.setImageResource(R.drawable.live_ic_autio_start);
        if (!isHost) {
            startText.setText("按住说话");
        } else {
            tipText.setText("向主播发送语音提问");
        }
        timeText.setVisibility(View.GONE);
        startText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStarted() {
        recordState = RecordState.RECORDING;

        // Guests get the animated record drawable, hosts a static recording icon; in both cases
        // the timer appears.
        if (!isHost) {
            startText.setText("按住说话，松开后即将发送");
            recordButton.setImageResource(R.drawable.record_animation);
            if (recordButton.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) recordButton.getDrawable()).start();
            }

        } else {
            recordButton.setImageResource(R.drawable.live_ic_audio_recording);
            tipText.setText("松开后即将发送");
        }
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStopping() {

    }

    @Override
    public void onProgress(int progress) {
        // A progress of 0 leaves the timer text as it is.
        if (progress != 0) {
            timeText.setText(DateUtils.formatSeconds(progress));
        }
    }

    @Override
    public void onPlayStopped() {

    }

    public void showVoicePanel(long startTime, boolean isHost) {
        this.startTime = startTime;
        this.isHost = isHost;

        // Animations and tip visibility are chosen before show(), so a later dismiss uses the
        // matching out animation.
        if (isHost) {
            showAnimation = inLandAnimation;
            hideAnimation = outLandAnimation;

            tipText.setVisibility(View.VISIBLE);
        } else {
            showAnimation = inAnimation;
            hideAnimation = outAnimation;

            tipText.setVisibility(View.GONE);
        }

        show();
        contentView.startAnimation(showAnimation);
    }

    @Override
    public void dismiss() {
        // The window closes only when the out animation ends; meanwhile a recording in progress is
        // stopped with the same stopRecording(true) call used for a release outside the button,
        // and playback is stopped.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LiveVoiceQuestionDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(hideAnimation);

        if (voiceRecorder != null){
            if (voiceRecorder.isRecording())
                voiceRecorder.stopRecording(true);
            voiceRecorder.stopPlayer();
        }
    }

    public void handleClose() {
        // Members are passed to LiveMemberActy.showCancelRecordDialog instead of closing at once,
        // so context must then be a LiveMemberActy.
        if (isMember) {
            ((LiveMemberActy)context).showCancelRecordDialog();
        } else {
            dismiss();
        }
    }

    public void loadMinAudioSecond() {

        Map<String, String> map = new HashMap<>();
        map.put("program", "minAudioSecond");
        RequestHelper.getWithParams(ApiEndpoints.sysConfigUrl, map, new ResponseCallback<AbsResponse<SystemConfigList>>() {
            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if (response != null && response.isSuccess() && response.getData() != null && response.getData().getSystemConfigList() != null) {

                    for (int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        SystemConfig systemConfig = response.getData().getSystemConfigList().get(i);
                        // Entries are matched by program name: a value of "5" sets a 5-second
                        // minimum, 3 or less keeps the recorder's own minimum, and a non-numeric
                        // value makes parseInt throw.
                        if (systemConfig.getProgram().equals("minAudioSecond")) {
                            int minSecond = Integer.parseInt(response.getData().getSystemConfigList().get(i).getProgramValue());
                            if (minSecond > 3)
                                voiceRecorder.setMinDuration(minSecond);
                        }

                    }

                }
            }

            // A failed request keeps the recorder's own minimum.
            @Override
            public void onError(Request request, Exception e) {
            }
        });


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.live_ic_audio_record:
                break;
            case R.id.live_audio_cancel:
                handleClose();
                break;
            case R.id.out_side_view:
                handleClose();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Coordinates are relative to the record button, which is what isOutside compares against
        // its size.
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN){
            if(recordState == RecordState.NONE){
                voiceRecorder.startRecording(); // 开始录制
            }
        }else if(event.getAction() == MotionEvent.ACTION_UP){
            if(isOutside(x, y, v)){ // 不在范围内
                voiceRecorder.stopRecording(true);

            }else{//结束并保存完录制
                voiceRecorder.finishRecording();
            }
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL){ //取消录制
            voiceRecorder.stopRecording(true);
        }
        // Returning false leaves the gesture unconsumed, so the button's click listener still
        // receives it.
        return false;
    }
}
