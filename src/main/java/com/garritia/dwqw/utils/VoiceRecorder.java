/*
 * Records a voice clip on a background thread into one wav file and reports its lifecycle through
 * a RecordListener. startRecording builds an AudioRecorder for the output path and starts
 * recordTask. That thread starts the recorder, then ticks every 200 ms, posting start, progress,
 * failure and stop events to a Handler that calls the listener. stopRecording and finishRecording
 * end a take; while the recorder is still starting they defer through pendingStop or
 * pendingFinish. Recording state, elapsed time, amplitude, the minimum duration and the play state
 * are static, so every instance shares them.
 */
package com.garritia.dwqw.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.StringUtils;
import com.garritia.dwqw.R;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    public static int STATUS_OK = 1;
    public static int STATUS_ERROR = 2;
    private static int MIN_DURATION_SECONDS = 3;

    private static int STATE_IDLE = 0;
    private static int STATE_RECORDING = 1;
    private static int STATE_STOPPING = 2;

    /**
     * State goes from IDLE to RECORDING in startRecording, then to STOPPING when a stop begins. It
     * returns to IDLE only on a too-short, cancelled or failed take; a finished take leaves it at
     * STOPPING.
     */
    private static int state = STATE_IDLE;
    /**
     * Advanced on the record thread and compared against the minimum and maximum durations; reset
     * to 0 once the recorder starts and at the end of stopRecording on a running take.
     */
    private static float elapsedSeconds = 0.0f;
    private static double amplitude = 0;

    /**
     * A value of 0 disables the limit; otherwise the loop posts message 0 once elapsedSeconds
     * reaches it, e.g. after about 300 ticks for 60 seconds.
     */
    private int maxDurationSeconds = 60; // 最大60秒
    private final String recordDir = Environment.getExternalStorageDirectory() + "/wsx/record/";
    private String customPath = "";
    private boolean notifyOnStop = true;

    private AudioRecorder recorder;
    private MediaPlayer player;
    private RecordListener listener;
    private Context context;
    private static RecordState playState = RecordState.STOP_STATE;

    public enum RecordState {
        PLAYING_STATE,
        PAUSE_STATE,
        STOP_STATE
    }

    public interface RecordListener {
        void onRecordStarted();
        void onProgress(int seconds);
        void onRecordStopping();
        void onRecordFinished(int duration, String audioPath);
        void onRecordEmpty();
        void onPlayStopped();
        void onTooShort();
        void onError();
    }

    /**
     * True while the record thread is inside recorder.start() or a deferred stop; a stopRecording
     * call from another thread then only sets a pending flag.
     */
    private boolean threadBusy = false;
    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the VoiceRecorder: message 0 starts a recording and 1 finishes it.
     */
    private Handler mainHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    startRecording();
                    break;
                case 1:
                    finishRecording();// 结束录制
                    break;
            }
        }
    };

    /**
     * Its handler is created when the VoiceRecorder is constructed, so listener calls posted from
     * the record thread run on the constructing thread.
     */
    private Runnable recordTask = new Runnable() {

        // Message codes: 0 max duration reached, 1 amplitude sampled (no case here), 2 progress
        // tick, 3 start failed, 4 started, 5 finish requested before start ended.
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch(msg.what){
                    case 0:
                        // The loop keeps posting message 0 without sleeping until state changes,
                        // so this check lets only the first one stop the recorder.
                        if (state == STATE_RECORDING) {
                            state = STATE_STOPPING;
                            try {
                                recorder.stop();
                                amplitude = 0;
                            } catch (IOException e) {
                                e.printStackTrace();
                                state = STATE_IDLE;
                                if (listener != null) {
                                    listener.onError();
                                }
                                break;
                            }

                            // The floor here is one second; MIN_DURATION_SECONDS only fills the
                            // toast text. Anything longer is reported as finished, truncated to
                            // whole seconds, e.g. 60.0 becomes 60.
                            if (elapsedSeconds < 1) {

                                showTipToast(null, MIN_DURATION_SECONDS);
                                if (listener != null) {
                                    listener.onTooShort();

                                }

                                state = STATE_IDLE;
                            } else {
                                if (listener != null) {
                                    listener.onRecordFinished((int) elapsedSeconds, getOutputPath()); // 录完
                                }
                            }
                        }
                        break;
                    case 2:
                        if(listener != null) {
                            listener.onProgress((int) elapsedSeconds); // 返回录制时常
                        }
                        break;
                    case 3:
                        showTipToast("录音失败", MIN_DURATION_SECONDS);
                        if(listener != null) {
                            listener.onError();
                        }
                        break;
                    case 4:
                        if(listener != null) {
                            listener.onRecordStarted();
                        }
                        break;
                    case 5:
                        stopRecording(true);
                        break;
                }
            }
        };

        @Override
        public void run() {
            try {
                // Marks the start as in progress, so a stop arriving from another thread meanwhile
                // is deferred instead of stopping a recorder that has not started.
                threadBusy = true;
                recorder.start();
                threadBusy = false;
            } catch (Exception e) {
                e.printStackTrace();
                threadBusy = false;
                // A failed start drops any deferred stop and leaves state at STOPPING. It then
                // posts message 3, which shows the failure toast and calls onError.
                pendingStop = pendingFinish = false;
                state = STATE_STOPPING;
                handler.sendEmptyMessage(3);
                return;
            }

            // A cancel that arrived during the start is carried out here; stopRecording lets it
            // through because the calling thread is recordThread.
            if (pendingStop) {
                pendingStop = false;
                threadBusy = true;
                try {
                    stopRecording(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    threadBusy = false;
                }
                return;
            }

            elapsedSeconds = 0;

            // A finish that arrived during the start goes to the handler as message 5. That
            // message calls stopRecording(true) once threadBusy is false, so the take takes the
            // cancel path and reports onTooShort.
            if (pendingFinish) {
                pendingFinish = false;

                handler.obtainMessage(5).sendToTarget();
                return;
            }

            // Message 4 calls onRecordStarted again; startRecording already called it before
            // launching this thread.
            if (state == STATE_RECORDING) { // 发送开始录制
                handler.sendEmptyMessage(4);
            }

            while (state == STATE_RECORDING) { // 录制过程
                if (elapsedSeconds >= maxDurationSeconds && maxDurationSeconds != 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    try {

                        Thread.sleep(200);
                        // Each tick adds 0.2 seconds and posts a progress update carrying whole
                        // seconds. It samples the amplitude only while still recording.
                        elapsedSeconds += 0.2;
                        handler.sendEmptyMessage(2);

                        if (state == STATE_RECORDING) {
                            amplitude = recorder.getAmplitude();
                            handler.sendEmptyMessage(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private long startTime = 0L;
    private Thread recordThread;
    /**
     * Set by stopRecording when it is called during the recorder start; the record thread reads
     * and clears both flags after recorder.start() returns.
     */
    private boolean pendingStop = false;
    private boolean pendingFinish = false;
    /**
     * 初始化录音设置，给录音文件命名
     *
     * @param context
     */
    public VoiceRecorder(Context context) {
        this.context = context;
        initRecordDir(context);
    }

    /**
     * 创建录音时 存放录音文件的文件夹
     *
     * @param context
     */

    private void initRecordDir(Context context) {
        // 重新创建录音文件夹
        if (DeviceUtil.isSdCardAvailable()) {
            File dir = new File(recordDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is fixed per construction: with startTime 12345 every take goes to
            // recordDir + "12345voice.wav". Each instance keeps its own startTime.
            startTime = System.currentTimeMillis();
        } else {
            // With no SD card startTime stays 0, so the output file name becomes recordDir +
            // "0voice.wav".
            Toast toast = Toast.makeText(context, "SD卡不存在或空间不足", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
    }

    /**
     * Uses customPath when it is not blank, otherwise the per-instance name under recordDir.
     * startRecording and deleteOutputFile use the same choice.
     */
    private String getOutputPath() {
        return new File(
                StringUtils.isNotBlank(customPath) ? customPath
                        : recordDir + startTime + "voice.wav")
                .getAbsolutePath();
    }
    /**
     * 设置最小时间
     *
     * @param seconds
     */
    public void setMinDuration(int seconds) {
        // Writes a static field, so the new minimum applies to every instance.
        MIN_DURATION_SECONDS = seconds;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    /**
     * UI toast录制时间太短
     *
     * @param message
     */
    void showTipToast(String message, int seconds) {
        Toast toast = new Toast(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(20, 20, 20, 20);

        // 消息
        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.audio_to_short);
        TextView text = new TextView(context);
        // A null or empty message shows the formatted duration tip, e.g. seconds 3 fills the
        // string resource with 3; any other message is shown as is.
        text.setText(TextUtils.isEmpty(message) ? String.format(context.getResources().getString(R.string.message_time_tip), seconds)
                : message);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);

        layout.addView(image);
        layout.addView(text);
        layout.setGravity(Gravity.CENTER);

        layout.setBackgroundResource(R.drawable.audio_record_bg);

        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // A non-null Toast always passes the instanceof check, so the toast is shown through
        // VdsAgent.showToast.
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 停止录音
     *
     * @param cancel
     */
    public void stopRecording(boolean cancel) {
        // The listener hears onRecordStopping on every call, even when nothing is recording and
        // the rest of the method does nothing.
        if (listener != null)
            listener.onRecordStopping();

        if (state == STATE_RECORDING) {
            // While the recorder is still starting on the record thread, a call from another
            // thread only records its intent: a cancel sets pendingStop and a finish sets
            // pendingFinish.
            if (threadBusy && Thread.currentThread() != recordThread) {
                if (cancel) {
                    pendingStop = true;
                } else {
                    pendingFinish = true;
                }
                return;
            }
            state = STATE_STOPPING;

            // A failing stop reports onError and ends the take without judging the duration.
            try {
                if (recorder != null) {
                    recorder.stop();
                }
                amplitude = 0;

            } catch (Exception e) {
                e.printStackTrace();
                if(listener != null) {
                    listener.onError();
                }
                state = STATE_IDLE;
                elapsedSeconds = 0;
                return;
            }
            // Cancel always ends here. Otherwise, with a 3-second minimum, 2.8 seconds shows the
            // tip and reports onTooShort, while 3.4 seconds falls through and is reported as 3.
            if (elapsedSeconds < MIN_DURATION_SECONDS || cancel) {
                if (!cancel) {
                    showTipToast(null, MIN_DURATION_SECONDS);
                }
                if (listener != null)
                    listener.onTooShort();
                state = STATE_IDLE;
            } else {
                // A long enough take is reported through onRecordFinished with the truncated
                // duration and path when notifyOnStop is set, otherwise through onRecordEmpty.
                if (listener != null && notifyOnStop) {
                    listener.onRecordFinished((int) elapsedSeconds, getOutputPath());
                } else if (listener != null) {
                    listener.onRecordEmpty();
                }
            }
            elapsedSeconds = 0;
        }
    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    public void startRecording() {

        // Ignored while a take is running. Every take reuses the same path, so the previous file
        // there is deleted first.
        if (state != STATE_RECORDING) {
            deleteOutputFile();
            recorder = new AudioRecorder(
                    StringUtils.isNotBlank(customPath) ? customPath : recordDir
                            + startTime + "voice.wav");

            // Set before the thread starts so the loop in recordTask runs; if recorder.start()
            // fails it later becomes STOPPING.
            state = STATE_RECORDING;
            try {
                if(listener != null) {
                    listener.onRecordStarted();
                }
                startRecordThread();
            } catch (Exception e) {
                e.printStackTrace();
                if(listener != null) {
                    listener.onError();
                }
            }
        }
    }

    public void finishRecording() {
        stopRecording(false);
    }
    void deleteOutputFile() {
        File file = new File(
                StringUtils.isNotBlank(customPath) ? customPath : recordDir
                        + startTime + "voice.wav");
        if (file.exists())
            file.delete();
    }

    void startRecordThread() {
        recordThread = new Thread(recordTask);
        recordThread.start();
    }

    /**
     * 停止播放录音
     */
    public void stopPlayer() {
        // With no player only the listener and playState are updated. Otherwise the player is
        // stopped if playing, then released and the listener told; playState ends at STOP_STATE
        // either way.
        if(player == null) {
            if(listener != null) {
                listener.onPlayStopped();
            }
            playState = RecordState.STOP_STATE;
        } else {
            if (player.isPlaying()) {
                player.stop();
                playState = RecordState.STOP_STATE;
            } else {
                playState = RecordState.STOP_STATE;
            }
            player.release();
            if(listener != null) {
                listener.onPlayStopped();
            }
        }
    }
}
