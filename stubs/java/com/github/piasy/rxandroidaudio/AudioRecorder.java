// Stand-in for the RxAndroidAudio library (com.github.piasy.rxandroidaudio): audio recording with android.media.MediaRecorder.
package com.github.piasy.rxandroidaudio;

import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * One recorder for the process. prepareRecord readies a MediaRecorder for the file; startRecord
 * readies a fresh one (with sample rate and bit rate) and starts it; stopRecord stops and releases
 * it. Each call drops whatever recorder was there before, so calls in any order are safe.
 */
public final class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    private static final AudioRecorder INSTANCE = new AudioRecorder();

    private MediaRecorder recorder;
    private boolean recording;
    private long startedAt;

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return INSTANCE;
    }

    /** Readies recording into the file; false when the recorder cannot be set up. */
    public synchronized boolean prepareRecord(int audioSource, int outputFormat, int audioEncoder, File file) {
        return setUp(audioSource, outputFormat, audioEncoder, -1, -1, file);
    }

    /** Readies and starts recording into the file; false when it cannot start. */
    public synchronized boolean startRecord(int audioSource, int outputFormat, int audioEncoder,
                                            int sampleRate, int bitRate, File file) {
        if (!setUp(audioSource, outputFormat, audioEncoder, sampleRate, bitRate, file)) {
            return false;
        }
        try {
            recorder.start();
            recording = true;
            startedAt = SystemClock.elapsedRealtime();
            return true;
        } catch (RuntimeException e) {
            Log.w(TAG, "start failed", e);
            releaseRecorder();
            return false;
        }
    }

    /** Stops and releases; returns the seconds recorded, or -1 when nothing was recording. */
    public synchronized int stopRecord() {
        if (recorder == null) {
            return -1;
        }
        int seconds = -1;
        if (recording) {
            try {
                recorder.stop();
                seconds = (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000);
            } catch (RuntimeException e) {
                Log.w(TAG, "stop failed", e);
            }
        }
        releaseRecorder();
        return seconds;
    }

    private boolean setUp(int audioSource, int outputFormat, int audioEncoder, int sampleRate,
                          int bitRate, File file) {
        stopRecord();
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        MediaRecorder r = new MediaRecorder();
        recorder = r;
        try {
            r.setAudioSource(audioSource);
            r.setOutputFormat(outputFormat);
            r.setAudioEncoder(audioEncoder);
            if (sampleRate > 0) {
                r.setAudioSamplingRate(sampleRate);
            }
            if (bitRate > 0) {
                r.setAudioEncodingBitRate(bitRate);
            }
            r.setOutputFile(file.getAbsolutePath());
            r.prepare();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "prepare failed", e);
            releaseRecorder();
            return false;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.reset();
            } catch (RuntimeException ignored) {
            }
            try {
                recorder.release();
            } catch (RuntimeException ignored) {
            }
        }
        recorder = null;
        recording = false;
    }
}
