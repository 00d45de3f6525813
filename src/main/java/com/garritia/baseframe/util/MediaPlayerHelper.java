/*
 * Keeps one lazily created MediaPlayer in a process-wide singleton, so callers share a single
 * playback. play() reuses or creates the player, installs the completion listener, prepares
 * synchronously and starts. release() tears the player down and fires that listener so its holder
 * learns the player is gone. stop, pause and resume forward to the player and track the paused
 * flag, and the getters return -1 or false while no player exists. setCompletionListener does
 * nothing until play() has created a player.
 */
package com.garritia.baseframe.util;

import android.media.MediaPlayer;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class MediaPlayerHelper {
    /**
     * Public monitor, used here only around the first creation in getInstance().
     */
    public static final Object lock = new Object();
    private static MediaPlayerHelper instance;

    private MediaPlayer player;
    /**
     * Label kept only through setSource and getSource; play() does not read it.
     */
    private String source = "";
    private String dataSource = null;
    private boolean stopped = false;
    private boolean paused = false;
    /**
     * Holds the last installed completion listener weakly, so the helper does not keep it
     * reachable; release() reads it to notify the listener.
     */
    private WeakReference<MediaPlayer.OnCompletionListener> listenerRef;

    private MediaPlayerHelper() {
        player = null;
    }

    /**
     * The outer check skips locking once the instance exists; the inner check stops two racing
     * threads from each building one.
     */
    public static MediaPlayerHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MediaPlayerHelper();
                }
            }
        }
        return instance;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
            listenerRef = new WeakReference<MediaPlayer.OnCompletionListener>(listener);
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean play(String dataSource, MediaPlayer.OnCompletionListener completionListener) {
        if (player != null) {
            // Reset returns an existing player to idle so that setDataSource can be called on it
            // again.
            player.reset();
        } else {
            player = new MediaPlayer();
        }
        player.setOnCompletionListener(completionListener);
        listenerRef = new WeakReference<MediaPlayer.OnCompletionListener>(completionListener);
        stopped = false;
        player.setLooping(false);
        try {
            this.dataSource = dataSource;
            player.setDataSource(dataSource);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // prepare() blocks until the source is ready. On any failure false is returned and the
            // player stays allocated for the next play() or release().
            player.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        player.start();
        return true;
    }

    public void release() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.reset();
                player.release();
                //trigger completionListener to notifier this object can be released
                if ((listenerRef != null) && (listenerRef.get() != null)) {
                    listenerRef.get().onCompletion(player);
                }
                listenerRef = null;
            } catch (IllegalArgumentException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so that a failure during teardown still lets the next play()
                // create a fresh player.
                player = null;
            }
        }
    }

    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    public int getDuration() {
        return player == null ? -1 : player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? -1 : player.getCurrentPosition();
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
            stopped = true;
            paused = false;
        }
    }

    /**
     * Calls start() whatever the current flags say.
     */
    public void resume() {
        if (player != null) {
            player.start();
            stopped = false;
            paused = false;
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
            stopped = false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public String getSource() {
        return source;
    }
}
