/*
 * Operations for steering playback: seek, pause, stop, resume and tempo.
 */
package app.ui;

public interface PlaybackControl {
    void seek(long value);

    void pause();

    void stop();

    void setTempo(long value);

    void resume();
}
