/*
 * Mutable holder for a video's playback state (a position, a playing flag and a video path),
 * filled either through the three-argument constructor or the setters and read back through the
 * getters.
 */
package com.umeng.soexample.activity.beans;

/**
 * 视频状态 Bean对象
 *
 */
public class VideoState {

    /**
     * These defaults apply only when the no-argument constructor is used: position 0, not playing,
     * empty path.
     */
    private int     mPosition   = 0;
    private boolean isPlaying   = false;
    private String  mVideoPath = "";

    public VideoState() {
    }

    public VideoState(int position, boolean isPlaying, String videoPath) {
        mPosition = position;
        this.isPlaying = isPlaying;
        this.mVideoPath = videoPath;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    @Override
    public String toString() {
        return "VideoState [mPosition=" + mPosition + ", isPlaying=" + isPlaying + ", mVideoPath=" + mVideoPath
                + "]";
    }

}
