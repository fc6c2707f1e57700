/*
 * Plays one recorded clip and shows a countdown of the remaining time. The screen closes when
 * playback ends, fails, is tapped or the activity pauses. The path and duration in seconds arrive
 * as extras under VoiceRecordFragment's keys, and the passed duration is shown until playback
 * starts. Once the player is prepared, a handler message refreshes the timer and reposts itself
 * every 500 ms. cancelPreview nulls the handler and releases the player, which stops that loop.
 */
package com.zenvono.ui.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.zenvono.R;

import java.io.IOException;

@SuppressLint("HandlerLeak")
public class VoiceRecordPreviewActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener{
    MediaPlayer mPlayer;
    Handler mHandler;
    TextView mTimer;
    private String mAudioFilePath;
    private long mTimerInterval;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_record_preview);
        mTimer = (TextView) findViewById(R.id.voice_preview_timer);
        mTimer.setOnClickListener(this);
        mAudioFilePath = getIntent().getStringExtra(VoiceRecordFragment.KEY_AUDIO_FILE_PATH);
        mTimerInterval = getIntent().getLongExtra(VoiceRecordFragment.KEY_AUDIO_FILE_TIME_INTERVAL, 0);
        // The initial text uses the passed duration, since the player has not been prepared yet.
        mTimer.setText(VoiceRecordFragment.formatTime(mTimerInterval));
        mHandler = new TheHandler();
        initMediaPlayer();
        // Preparation is asynchronous; playback and the timer loop begin in onPrepared.
        previewAudio(mAudioFilePath);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends playback and closes the activity, so it never comes back paused.
        cancelPreview();
        finish();
    }
    private void initMediaPlayer(){
        mPlayer = new MediaPlayer();
        mPlayer.reset();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        // A partial wake lock keeps the CPU running during playback, which needs the WAKE_LOCK
        // permission.
        mPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
    }
    private void previewAudio(String path){
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            cancelPreview();
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        cancelPreview();
        finish();
    }
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        // First tick of the countdown; later ticks are posted by update.
        mHandler.sendEmptyMessage(TheHandler.MSG_UPDATE_TIMER_TEXT);
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        cancelPreview();
        finish();
    }
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        cancelPreview();
        finish();
        // Returning false marks the error as unhandled, so MediaPlayer may also call onCompletion;
        // cancelPreview tolerates a second call because mPlayer is null by then.
        return false;
    }
    private void cancelPreview(){
        // Nulling the handler ends the timer loop: update and handleMessage both check it, so a
        // message already queued does nothing.
        mHandler = null;
        if(mPlayer!=null){
            try{
                // Exceptions from isPlaying or stop are ignored so that release still runs.
                if(mPlayer.isPlaying()){
                    mPlayer.stop();
                }
            }catch(Exception e){
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
    /**
     * Schedules the next tick 500 ms later, only while the preview is active.
     */
    final void update() {
        if(mHandler!=null){
            mHandler.sendEmptyMessageDelayed(TheHandler.MSG_UPDATE_TIMER_TEXT, TheHandler.UPDATE_INTERVAL);
        }
    }
    class TheHandler extends Handler{
        public static final int UPDATE_INTERVAL = 500;
        public static final int MSG_UPDATE_TIMER_TEXT = 1;
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==MSG_UPDATE_TIMER_TEXT){
                if(mPlayer!=null && mHandler!=null){
                    // remaining playback time in milliseconds
                    int current = mPlayer.getDuration() - mPlayer.getCurrentPosition();
                    // A negative remainder skips both the update and the repost, which ends the
                    // loop.
                    if(current>=0){
                        mTimer.setText(VoiceRecordFragment.formatTime(current/1000));
                        update();
                    }
                }
            }else{
                super.handleMessage(msg);
            }
        }
    }
}
