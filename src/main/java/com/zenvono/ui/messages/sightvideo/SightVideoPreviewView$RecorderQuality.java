/*
 * Recorder presets picked from the video_record_quality preference. NORMAL is used when that
 * preference is missing or unrecognized.
 */
package com.zenvono.ui.messages.sightvideo;

public enum SightVideoPreviewView$RecorderQuality {
    LOW(4000, 12000, 30, 180000),
    NORMAL(6000, 14000, 30, 360000),
    HIGH(8000, 16000, 30, 720000);

    /**
     * Constructor order is audio sampling rate, audio bit rate, frame rate, video bit rate. For
     * example, NORMAL is 6000, 14000, 30, 360000.
     */
    public int audioSamplingRate;
    public int audioEncordingBitRate;
    public int videoFrameRate;
    public int videoEncordingBitRate;

    private SightVideoPreviewView$RecorderQuality(int audioSamplingRate, int audioEncordingBitRate, int videoFrameRate,
            int videoEncordingBitRate) {
        this.audioSamplingRate = audioSamplingRate;
        this.audioEncordingBitRate = audioEncordingBitRate;
        this.videoFrameRate = videoFrameRate;
        this.videoEncordingBitRate = videoEncordingBitRate;
    }
}
