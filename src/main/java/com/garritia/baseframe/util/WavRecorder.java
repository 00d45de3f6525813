/*
 * Records microphone audio into a WAV file. prepare writes a 44-byte header with a zero data size
 * and leaves the file position after it. A background thread then appends raw samples and tracks
 * the peak level. stop waits for that thread before rewriting the header with the final byte
 * count. The thread and callers share the recording flag, dataSize and maxAmplitude; the flag and
 * peak are volatile, and the peak is read and reset under the object's lock.
 */
package com.garritia.baseframe.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 用 AudioRecord 从麦克风录 16 位 PCM(8000 Hz),写成 WAV 文件。
 * 顺序:setOutputFile → prepare → start → stop → release。
 */
public class WavRecorder {

    private static final int SAMPLE_RATE = 8000;
    private static final int BITS_PER_SAMPLE = 16;

    private final int channelConfig;
    private final int channels;
    private String filePath;
    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private int bufferSize;
    private int dataSize;
    private Thread recordThread;
    private volatile boolean recording;
    private volatile int maxAmplitude;

    /**
     * A new recorder, one channel when mono is true, else two.
     */
    public static WavRecorder getInstance(boolean mono) {
        return new WavRecorder(mono);
    }

    private WavRecorder(boolean mono) {
        channelConfig = mono ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        channels = mono ? 1 : 2;
    }

    public void setOutputFile(String path) {
        this.filePath = path;
    }

    /**
     * Opens the microphone and the output file, and writes a header for an empty recording.
     */
    public void prepare() throws IOException {
        // The smallest buffer the platform allows for this rate, channel layout and 16-bit
        // encoding; the read loop uses the same size for its byte array.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        output = new RandomAccessFile(filePath, "rw");
        // Truncates earlier content so a longer old file leaves no stale bytes after the new
        // recording.
        output.setLength(0);
        dataSize = 0;
        writeHeader();
    }

    public void start() {
        audioRecord.startRecording();
        // The flag is set before the thread starts so readLoop does not exit at once.
        recording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "WavRecorder");
        recordThread.start();
    }

    private void readLoop() {
        byte[] buffer = new byte[bufferSize];
        while (recording) {
            int n = audioRecord.read(buffer, 0, buffer.length);
            if (n <= 0) {
                // Zero and negative counts, error codes included, are skipped, and the loop tries
                // again while recording is on.
                continue;
            }
            try {
                output.write(buffer, 0, n);
            } catch (IOException e) {
                LogUtils.error("WavRecorder", e.getMessage());
                recording = false;
                return;
            }
            dataSize += n;
            int max = 0;
            for (int i = 0; i + 1 < n; i += 2) {
                // Rebuilds each little-endian 16-bit sample: the low byte is masked and the high
                // byte keeps its sign, so bytes 0x34, 0x12 give 0x1234 = 4660, and 0xFF, 0xFF give
                // -1, whose magnitude is 1.
                int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
                if (sample > max) {
                    max = sample;
                }
            }
            synchronized (this) {
                if (max > maxAmplitude) {
                    maxAmplitude = max;
                }
            }
        }
    }

    /**
     * Stops recording, then writes the final sizes into the header and closes the file.
     */
    public void stop() throws IOException {
        recording = false;
        if (recordThread != null) {
            try {
                // Joining makes the thread's last write and its dataSize visible here before the
                // header is rewritten.
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        audioRecord.stop();
        writeHeader();
        output.close();
    }

    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * The largest sample (0 to 32767) read since the previous call.
     */
    public synchronized int getAmplitude() {
        int amplitude = maxAmplitude;
        maxAmplitude = 0;
        return amplitude;
    }

    private void writeHeader() throws IOException {
        // 16 bits are 2 bytes, so one channel gives 8000 * 1 * 2 = 16000 bytes per second and two
        // channels give 32000.
        int byteRate = SAMPLE_RATE * channels * BITS_PER_SAMPLE / 8;
        output.seek(0);
        output.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so every number is byte-reversed into WAV's
        // little-endian order; the RIFF size counts the 36 header bytes after this field plus the
        // PCM data.
        output.writeInt(Integer.reverseBytes(36 + dataSize));
        output.writeBytes("WAVE");
        output.writeBytes("fmt ");
        output.writeInt(Integer.reverseBytes(16));
        output.writeShort(Short.reverseBytes((short) 1));
        output.writeShort(Short.reverseBytes((short) channels));
        output.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        output.writeInt(Integer.reverseBytes(byteRate));
        output.writeShort(Short.reverseBytes((short) (channels * BITS_PER_SAMPLE / 8)));
        output.writeShort(Short.reverseBytes((short) BITS_PER_SAMPLE));
        output.writeBytes("data");
        output.writeInt(Integer.reverseBytes(dataSize));
        // Returns to the end of the file so later sample writes append after the data.
        output.seek(output.length());
    }
}
