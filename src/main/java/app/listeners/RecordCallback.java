/*
 * Receives countdown ticks and the end signal of one recording.
 */
package app.listeners;

/**
 * Told of AudioRecorder's countdown, as "00:SS", and of the end of a recording.
 */
public interface RecordCallback {
    void onTimeChanged(String time);

    void onFinished();
}
