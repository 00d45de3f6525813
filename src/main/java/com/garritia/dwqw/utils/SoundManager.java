/*
 * Keeps one static SoundPool of up to 10 system-stream voices. init loads six raw sounds on each
 * call and returns one shared instance, and playSound plays an ID once.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garritia.dwqw.R;

public class SoundManager {

    public static SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
    static Context context;
    public static SoundManager instance;

    public static SoundManager init(Context mContext) {
        if (instance == null) {
            instance = new SoundManager();
        }
        context = mContext;
        // IDs returned by load are not kept; each further init loads the six sounds again under
        // new IDs.
        soundPool.load(context, R.raw.beep, 1);
        soundPool.load(context, R.raw.consultvoice, 1);
        soundPool.load(context, R.raw.lawyer_called_by_user, 1);
        soundPool.load(context, R.raw.lawyercomingring, 1);
        soundPool.load(context, R.raw.user_callback_by_lawyer, 1);
        soundPool.load(context, R.raw.usercalling, 1);
        return instance;
    }

    public static void playSound(int keyValue) {
        soundPool.play(keyValue, 1, 1, 0, 0, 1);
    }
}
