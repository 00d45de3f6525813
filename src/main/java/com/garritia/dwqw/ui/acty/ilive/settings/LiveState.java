/*
 * A single shared instance records the current live stream. It holds the URL, mode, state code and
 * running flag, plus flags for pause, mute, start and close and a retry count.
 */
package com.garritia.dwqw.ui.acty.ilive.settings;

/**
 * 直播状态
 */
public class LiveState {

    private static final String TAG = LiveState.class.getSimpleName();

    /**
     * This flag is static, so it holds one class-wide value rather than a per-instance value.
     */
    private static boolean running = false;

    //单例
    private static LiveState instance = new LiveState();

    /**
     * Returns the eagerly created instance, which is built when the class loads.
     */
    public static LiveState getInstance() {
        return instance;
    }


    private boolean paused = false; //是否暂停
    private boolean muted = false;  //是否静音
    private int mode;
    /**
     * Stays at -1 until setState is first called.
     */
    private int state = -1; //当前的直播类型
    private int retryCount = 0; //重试次数
    private boolean started = false;    //是否开始
    private boolean closed = false; //是否关闭

    private String streamUrl;   // 地址

    /**
     * 设置状态
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 设置URL
     */
    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * 设置是否正在直播
     */
    public void setRunning(boolean running) {
        // Writes the static running field through the instance, so the value is shared across the
        // whole class.
        this.running = running;
    }

    /**
     * 设置模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
