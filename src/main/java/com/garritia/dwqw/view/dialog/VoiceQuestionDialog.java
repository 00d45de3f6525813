/*
 * Runs a hold-to-record voice question dialog that fills the screen below the status bar. While it
 * is being built, it fetches a minimum recording length from system config and plays an intro
 * Lottie animation, which is then swapped for a looping recording animation. Touches on the record
 * button drive VoiceRecorder: press starts recording, release inside the button finishes it, and
 * release outside or a cancel stops it with true. VoiceRecorder reports back through the
 * RecordListener methods, which update state and the texts. On a finished recording, the file is
 * uploaded, SubmitListener receives the uploaded uri and the length, and the dialog closes. Back,
 * the cancel view and the outside area all go through handleBack.
 */
package com.garritia.dwqw.view.dialog;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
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
import com.garritia.dwqw.bean.SystemConfigList;
import com.garritia.dwqw.ui.acty.LiveMemberActy;
import com.garritia.dwqw.utils.VoiceRecorder;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VoiceQuestionDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, VoiceRecorder.RecordListener {
    /**
     * Set in onRecordFinished and read by uploadVoice for the multipart file.
     */
    private String filePath = "";
    private View rootView;
    private View outSideView;
    private ImageView recordButton;
    private VoiceRecorder audioRecorder;
    /**
     * Only NONE and RECORDING are assigned in this class, and ACTION_DOWN starts a recording only
     * when the state is NONE.
     */
    private RecordState state;
    private TextView timeText;
    private TextView startText;
    private TextView tipText;
    private View cancelView;
    private ProgressDialog progressDialog;
    private boolean autoStart;
    /**
     * This is the recordTime given to onRecordFinished, passed on to SubmitListener as a decimal
     * string.
     */
    private int seconds;
    private Animation animIn;
    private Animation animInLand;
    private Animation animOut;
    private Animation animOutLand;
    /**
     * show and dismiss play currentIn and currentOut. showWithAnimation resets them to the
     * portrait pair.
     */
    private Animation currentIn;
    private Animation currentOut;
    private Context context;
    private SubmitListener submitListener;
    private LottieAnimationView loadingAnim;
    private LottieAnimationView startAnim;
    /**
     * When true, back and cancel ask LiveMemberActy to handle it instead of closing the dialog.
     */
    public boolean exitToLive = true;

    public VoiceQuestionDialog(Context context, SubmitListener submitListener) {
        // The context has to be a FragmentActivity, because initView casts it; it must also be a
        // LiveMemberActy whenever exitToLive is true.
        super(context, R.style.allTransparentFrameWindowStyle);
        this.context = context;
        this.submitListener = submitListener;
        animIn = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim);
        animInLand = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_in_anim_land);
        animOut = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim);
        animOutLand = AnimationUtils.loadAnimation(getContext(), R.anim.settingswindow_out_anim_land);
        currentIn = animIn;
        currentOut = animOut;
        setCanceledOnTouchOutside(true);
        setOnKeyListener(keyListener);
        initView();
    }

    /**
     * Coordinates are relative to the view. Horizontally the bounds are exact, but vertically
     * there are 50 px of slack above and below. For example, with a view 200 px tall, y from -50
     * to 250 counts as inside, while y = 260 counts as outside and cancels the recording.
     */
    private boolean isOutside(int x, int y, View view) {
        int extra = 50;
        return x < 0 || x > view.getWidth() || y < -extra || y > view.getHeight() + extra;
    }

    @SuppressLint("RestrictedApi")
    private void initView() {
        // Keeps the screen awake while recording and hides the status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.message_question_view, null);
        setContentView(rootView);
        Display display = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        // Example: a 1920 px display with a 72 px status bar and 5 dp = 15 px at density 3 gives
        // 1920 - 72 + 15 = 1863 px.
        layoutParams.height = display.getHeight() - DeviceUtil.getStatusBarHeight((FragmentActivity) context) + DimenUtils.dpToPx(context, 5.0F);
        getWindow().setAttributes(layoutParams);
        outSideView = findViewById(R.id.out_side_view);
        outSideView.setOnClickListener(this);
        recordButton = (ImageView) rootView.findViewById(R.id.live_ic_audio_record);
        loadingAnim = (LottieAnimationView) rootView.findViewById(R.id.animation_load);
        startAnim = (LottieAnimationView) rootView.findViewById(R.id.animation_start);

        recordButton.setOnClickListener(this);
        state = RecordState.NONE;
        audioRecorder = new VoiceRecorder(getContext());
        audioRecorder.setListener(this);
        // audioRecorder must be assigned before this call, because the config callback calls
        // setMinDuration on it.
        loadMinAudioSecond();

        startText = (TextView) rootView.findViewById(R.id.live_audio_start);
        timeText = (TextView) rootView.findViewById(R.id.live_audio_time);
        timeText.setText(DateUtils.formatDuration(0L));
        tipText = (TextView) rootView.findViewById(R.id.live_audio_start_tip);
        cancelView = rootView.findViewById(R.id.live_audio_cancel);
        cancelView.setOnClickListener(this);

        recordButton.setOnTouchListener(this);

        // Both compositions load asynchronously. Setting progress 1 shows the last frame until
        // playback starts.
        LottieComposition.Factory.fromAssetFileName(context, "speech.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                loadingAnim.setComposition(composition);
                loadingAnim.setProgress(1f);
            }
        });

        LottieComposition.Factory.fromAssetFileName(context, "speech-ing.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                startAnim.setComposition(composition);
                startAnim.setProgress(1f);
            }
        });

        // Swap to the recording animation once the intro animation has finished
        loadingAnim.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Only the exact end of the intro (fraction 1) swaps the views, so startAnim
                // becomes visible and loadingAnim is hidden.
                if (valueAnimator.getAnimatedFraction() == 1) {
                    startAnim.setVisibility(View.VISIBLE);
                    loadingAnim.setVisibility(View.GONE);
                }
            }
        });

        // Plays the intro once from the start, since no looping is set on loadingAnim.
        startLoading();
    }

    /**
     * A single ProgressDialog is created on first use and reused afterwards. The recording is sent
     * as the multipart part named "file".
     */
    private void uploadVoice() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, "发送语音提问中...", true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        Pair<String, File> audioFilePair = new Pair<String, File>("file", new File(filePath));
        RequestHelper.uploadFile(ApiEndpoints.fileAudioUrl, null, audioFilePair,
                new ResponseCallback<AbsResponse<ArrayList<FileData>>>(){

                    @Override
                    public void onResponse(AbsResponse<ArrayList<FileData>> response) {
                        // The uri is read from the first FileData, so a successful response needs
                        // at least one entry in the list. The progress dialog is dismissed and
                        // SubmitListener is called only when a listener is set.
                        if(response != null && response.isSuccess() && response.getData() != null) {
                            if (submitListener != null) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                ToastUtils2.showToast(context, "发送成功");
                                submitListener.onVoiceSent(response.getData().get(0).getUri()
                                        , "" + seconds);
                                // The dialog is dismissed only if the Activity is not finishing,
                                // so a late response does not touch a window that is being torn
                                // down.
                                if (context instanceof Activity) {
                                    Activity activity = (Activity) context;
                                    if (!activity.isFinishing()) {
                                        dismiss();
                                    }
                                }
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            ToastUtils2.showToast(context, "发送失败");
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils2.showToast(context, "发送失败");
                    }
                });
    }

    /**
     * Restarts the intro from frame 0 only when it is not already running.
     */
    private void startLoading() {
        if (!loadingAnim.isAnimating()) {
            loadingAnim.setProgress(0f);
            loadingAnim.playAnimation();
        }
    }

    /**
     * Cancels startAnim, the looping recording animation; loadingAnim is not touched.
     */
    private void stopLoading() {
        if (startAnim.isAnimating()) {
            startAnim.cancelAnimation();
        }
    }

    /**
     * The isAnimating guard means that calling this from both ACTION_DOWN and onRecordStarted
     * starts the loop only once.
     */
    private void showRecordingAnim() {
        if (!startAnim.isAnimating()) {
            startAnim.setProgress(0f);
            startAnim.loop(true);
            startAnim.playAnimation();
        }
    }

    /**
     * Puts the UI back to idle: state NONE, recording loop stopped, start tip shown and timer
     * hidden. onError and onRecordEmpty reuse it after their toasts.
     */
    @Override
    public void onTooShort() {
        state = RecordState.NONE;
        stopLoading();
        tipText.setText(context.getResources().getString(R.string.msg_start_tips));
        timeText.setText("0\"");
        timeText.setVisibility(View.GONE);
        startText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStarted() {
        state = RecordState.RECORDING;
        tipText.setText("松开后即将发送");
        showRecordingAnim();
        timeText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStopping() {
    }

    @Override
    public void onPlayStopped() {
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
    public void onProgress(int recordTime) {
        // Zero is skipped, so the timer keeps its last text until real progress arrives.
        if (recordTime != 0) {
            timeText.setText(DateUtils.formatDuration(recordTime));
        }
    }

    @Override
    public void onRecordFinished(int recordTime, String filePath) {
        // The state goes back to NONE before the upload starts. The upload is asynchronous, so the
        // UI returns to idle while the request is still running.
        state = RecordState.NONE;
        timeText.setText(DateUtils.formatDuration(recordTime));
        seconds = recordTime;
        this.filePath = filePath;
        uploadVoice();
        stopLoading();
        tipText.setText(context.getResources().getString(R.string.msg_start_tips));
        timeText.setVisibility(View.GONE);
        startText.setVisibility(View.VISIBLE);
    }

    private enum RecordState {
        NONE,
        RECORDING,
        RECORD,
        PREVIEW,
    }

    @Override
    public void dismiss() {
        // After the window is dismissed, any recording in progress is stopped with true (the same
        // flag used for cancelled releases), and the player is then stopped.
        rootView.startAnimation(currentOut);
        // The window is removed straight after the out animation starts, without waiting for it to
        // finish.
        super.dismiss();
        if (audioRecorder != null) {
            if (audioRecorder.isRecording()) {
                audioRecorder.stopRecording(true);
            }
            audioRecorder.stopPlayer();
        }
    }

    public void showWithAnimation(boolean autoStart) {
        this.autoStart = autoStart;
        currentIn = animIn;
        currentOut = animOut;
        show();
        // The animation starts after show so that rootView is attached.
        rootView.startAnimation(currentIn);
    }

    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // All keys are consumed. Only the up event of a back press with repeat count 0 reaches
            // handleBack, so the dialog's own back handling does not run.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0
                    && event.getAction() == KeyEvent.ACTION_UP) {
                handleBack();

            }
            return true;
        }
    };

    /**
     * When exitToLive is true, the context is cast to LiveMemberActy, and this throws for any
     * other Activity. Otherwise the dialog just dismisses.
     */
    public void handleBack() {
        if (exitToLive) {
            ((LiveMemberActy)context).showCancelRecordDialog();
        } else {
            dismiss();
        }
    }

    /**
     * Takes the first config entry whose program is minAudioSecond and parses its value; a value
     * that is not a number makes parseInt throw. Only values above 3 are applied. For example, "5"
     * leads to setMinDuration(5), while "3" keeps the recorder's own minimum. Errors are ignored.
     */
    public void loadMinAudioSecond() {
        Map<String, String> params = new HashMap<>();
        params.put("program", "minAudioSecond");
        RequestHelper.postForm(ApiEndpoints.sysConfigUrl, params, new ResponseCallback<AbsResponse<SystemConfigList>>() {

            @Override
            public void onResponse(AbsResponse<SystemConfigList> response) {
                if(response != null && response.isSuccess() && response.getData() != null
                        && response.getData().getSystemConfigList() != null) {
                   for(int i = 0; i < response.getData().getSystemConfigList().size(); i++) {
                        if (response.getData().getSystemConfigList().get(i).getProgram().equals("minAudioSecond")) {
                            int duration = Integer.parseInt(response.getData().getSystemConfigList().get(i).getProgramValue());
                            if (duration > 3) {
                                audioRecorder.setMinDuration(duration);
                            }

                        }
                    }

                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A click on the record button does nothing here; recording is driven entirely by onTouch.
        if (v.getId() == R.id.live_ic_audio_record) {

        } else if (v.getId() == R.id.live_audio_cancel) {
            handleBack();
        } else if (v.getId() == R.id.out_side_view) {
            handleBack();
        }
    }

    /**
     * Returns false so the view still gets its normal click handling. ACTION_UP calls stop or
     * finish even when this press did not start a recording.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();//当前手指所在位置的x,y
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (state == RecordState.NONE) {
                showRecordingAnim();
                audioRecorder.startRecording();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (isOutside(x, y, v)) {
                audioRecorder.stopRecording(true);
            } else {
                audioRecorder.finishRecording();
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            audioRecorder.stopRecording(true);
        }
        return false;
    }

    public void setExitToLive(boolean exitToLive) {
        this.exitToLive = exitToLive;
    }

    /**
     * Receives the uri of the uploaded file and the recording length as a string.
     */
    public interface SubmitListener {
        void onVoiceSent(String voicePath, String time);
    }
}
