/*
 * Streams remote audio through one shared static MediaPlayer, reading from ApiEndpoints.fileUrl
 * plus the given name. play reuses that player after a reset, while pause, resume and release act
 * on the same instance; release drops it so the next play builds a fresh one.
 */
package com.garritia.dwqw.view;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.garritia.dwqw.api.ApiEndpoints;

import java.io.IOException;

public class AudioPlayer {

    private static boolean paused = false;
    private static MediaPlayer m = null;

    public static void play(String name, MediaPlayer.OnCompletionListener completionListener){
        if(m == null){
            m = new MediaPlayer();
            m.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    m.reset();
                    return false;
                }
            });
        }else {
            m.reset();
        }

        try {
            m.setAudioStreamType(AudioManager.STREAM_MUSIC);
            m.setOnCompletionListener(completionListener);
            m.setDataSource(ApiEndpoints.fileUrl + name);
            m.prepare();
            m.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed load is reported as a completion, so callers waiting on it still move on.
            if (completionListener != null) {
                completionListener.onCompletion(m);
            }
        }
    }


    public static void pause(){
        if(m != null && m.isPlaying()){
            paused = true;
            m.pause();
        }
    }

    public static void resume(){
        if(m != null && paused){
            paused = false;
            m.start();
        }
    }

    public static void release(){
        if(m!=null){
            m.release();
            m = null;
        }

    }
}
