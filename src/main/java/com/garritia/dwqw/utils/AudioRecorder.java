/*
 * Records audio into a WAV file at the path given to the constructor, using the WavRecorder from
 * WavRecorder.getInstance(true). start checks external storage and creates missing parent
 * directories, throwing IOException if either is unavailable. It then sets the output file,
 * prepares and starts recording, and stop later stops and releases the recorder.
 */
package com.garritia.dwqw.utils;

import android.media.MediaRecorder;

import com.garritia.baseframe.util.DeviceUtil;
import com.garritia.baseframe.util.WavRecorder;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    final MediaRecorder recorder = new MediaRecorder();
    final WavRecorder wavRecorder=WavRecorder.getInstance(true);
    final String filePath;
	private static int sampleRate=8000;

    public AudioRecorder(String path) {
        super();

        this.filePath = path;

    }

    /**
     * 开始录音
     *
     * @throws IOException
     */
    public void start() throws Exception {
        if (!DeviceUtil.isSdCardAvailable()) {
            throw new IOException("SD Card is not mounted or full");
        }

        // filePath needs a parent directory: for a bare file name getParentFile returns null and
        // the exists check fails.
        File directory = new File(filePath).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }
        wavRecorder.setOutputFile(filePath);
        wavRecorder.prepare();
        wavRecorder.start();
    }

    /**
     * 停止录音
     *
     * @throws IOException
     */
    public void stop() throws IOException {
        recorder.release();
        wavRecorder.stop();
        wavRecorder.release();
    }

    public double getAmplitude() {
            return wavRecorder != null ? (wavRecorder.getAmplitude()) : 0;
        }
}
