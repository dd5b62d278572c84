/*
 * Singleton that records microphone audio to a given file, limited to the number of seconds in the
 * "pref_maxrecord_timeCN" preference, with a default of 7. A CountDownTimer of the same length
 * reports the remaining time to a RecordCallback every half second, and at the end it stops and
 * releases the recorder. startRecording toggles and stopRecording ends a recording early. Both
 * ways of ending null the recorder, so the next start builds a new one. The recording flag,
 * recorder, timer and callback are shared among these paths.
 */
package app.support;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import java.io.File;
import java.io.IOException;

import app.listeners.RecordCallback;

public class AudioRecorder
{
    MediaRecorder recorder = null;
    boolean recording;
    CountDownTimer timer;

    RecordCallback callback;

    private static final AudioRecorder instance = new AudioRecorder();

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return instance;
    }

    /**
     * Does nothing unless a recording is running, so a repeated call has no effect.
     */
    public synchronized void stopRecording() {
        if (recording) {
            synchronized(timer) {
                if(timer != null)
                    timer.cancel();
            }
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException stopException) {
            }
            try {
                recorder.release();
                recorder = null;
            } catch (Exception e) {
            }

            // The callback receives an empty time before onFinished and is then dropped, so it is
            // told once per recording.
            if(callback != null) {
                callback.onTimeChanged("");
                callback.onFinished();
                callback = null;
            }
        }
    }

    // Starts recording into the given file, or stops a recording already running.
    public synchronized void startRecording(Context context, File f, RecordCallback callback) {
        if (!recording) {
            try {
                // A new MediaRecorder is created only when none is left from an earlier call.
                if (recorder == null) {
                    recorder = new MediaRecorder();
                }
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(f.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                int maxRecordTime = PreferenceHelper.getInt(context, "pref_maxrecord_timeCN", 7);
                // Converts seconds to milliseconds, so the default of 7 gives 7000 ms.
                recorder.setMaxDuration(maxRecordTime * 1000);
                try {
                    recorder.prepare();
                } catch (final IllegalStateException ise) {
                    ise.printStackTrace();
                } catch (final IOException ioe) {
                    ioe.printStackTrace();
                }

                try {
                    recorder.start();
                } catch (final IllegalStateException ise) {
                }

                this.callback = callback;
                recording = true;

                // With 7000 ms and 500 ms steps, onTick reports about every half second. For
                // example, 6500 ms left is cut to 6 seconds and shows "00:06".
                timer = new CountDownTimer(maxRecordTime * 1000, 500) {
                    @Override
                    public void onFinish() {
                        // When the timer ends the recording, it sets recording to false itself, so
                        // a later stopRecording does nothing. Unlike stopRecording, it leaves the
                        // callback field set and calls onFinished before clearing the time.
                        recording = false;
                        if (AudioRecorder.this.callback != null) {
                            AudioRecorder.this.callback.onFinished();
                            callback.onTimeChanged("");
                        }
                        try {
                            recorder.stop();
                        } catch (RuntimeException stopException) {
                        }
                        try {
                            recorder.release();
                            recorder = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        int seconds = (int) (millisUntilFinished / 1000);
                        String sec  = String.format("00:%02d", seconds);
                        callback.onTimeChanged(sec);
                    }

                }.start();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            // A second call stops the running recording as stopRecording does, notifying its callback once.
            stopRecording();
        }
    }
}
