/*
 * Records a voice clip while the user holds a button and hands the file path back to the calling
 * activity. ACTION_DOWN creates a uniquely named 3GPP file and starts a MediaRecorder. Dragging
 * upward past a threshold marks the clip as cancelled, and ACTION_UP or ACTION_CANCEL stops the
 * recorder. finishRecord then either returns the path and duration as the activity result or
 * deletes the file. While recording, a background thread polls the recorder's peak amplitude and
 * posts a level index to a UI-thread Handler, which swaps the level image. The recorder, the
 * send/success flags and the start/stop timestamps are shared by these paths.
 */
package com.zenvono.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public class VoiceRecorderActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private static final String THIS_FILE = "VoiceRecorderActivity";
	private static final int MIN_RECORD_FILE_SIZE = 100;
	/**
	 * Level images for the volume animation. The decibel thread sends indexes 0 to 6, and
	 * ShowVolumeHandler uses them directly as indexes into these seven entries.
	 */
	static int[] res = { R.drawable.v_1, R.drawable.v_2,
			R.drawable.v_3, R.drawable.v_4, R.drawable.v_5, R.drawable.v_6,
			R.drawable.v_7 };
	/**
	 * Used twice: as the minimum accepted clip length in finishRecord and as the debounce window
	 * in isFastDoubleClick.
	 */
	private static final int MIN_INTERVAL_TIME = 1000;//1s
	/**
	 * Static, so the debounce timestamp carries over to later instances of this activity in the
	 * same process.
	 */
	private static long lastClickTime = 0;
	private ImageView mExit;
	private TextView mActionIndicator;
	private Class mOriginalContextClass;
	private Context mContext;
	private Vibrator mVibrator = null;
	private LayoutInflater mInflater = null;
	private RelativeLayout mRecordAnimlLayout;
	private RelativeLayout mRecordCancelLayout;
	private LinearLayout mRecordTooShortLayout;
	ImageView mRecordImgView;
	private FrameLayout voice_rcd_hint_rcding;
	private int mVerticalDistance;
	private float mDownMotionY = 0;
	private final int HEIGHT_DP = 35;
	/**
	 * Cleared when the finger is dragged above the cancel threshold. finishRecord reads it to
	 * decide between sending and deleting the clip.
	 */
	private boolean isSendingFlag = true;
	/**
	 * Set to false when starting or stopping the recorder throws, so finishRecord will not return
	 * a broken clip.
	 */
	private boolean isRecordSuccessed = true;
	private ImageView mRecord;
	MediaRecorder recorder;
	private String mAudioFilePath = null;
	Handler volumeHandler;
	private View view;
	private ObtainDecibelThread mDecibelDetector;
	private long startTime;
	private long stopTime;
	View mAnimRoot;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.voice_rcd_hint_window);

		mContext = getApplicationContext();

		findViews();

		// Prepare.
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		float density = mContext.getResources().getDisplayMetrics().density;
		// Converts the 35dp cancel threshold to pixels with rounding. For example, density 2.0
		// gives 35 * 2 + 0.5 = 70.5, which truncates to 70px.
		mVerticalDistance = (int) (HEIGHT_DP * density + 0.5f);
		volumeHandler = new ShowVolumeHandler(this);
		// Retrieve startup information.
		try {
			// The "context_class" extra names the class used to build the result Intent. If the
			// extra is absent, Class.forName(null) throws NullPointerException, the field stays
			// null and finishRecord uses a bare Intent.
			mOriginalContextClass = Class.forName(getIntent().getStringExtra("context_class"));
		} catch (ClassNotFoundException | NullPointerException ex) {
			Log.i(THIS_FILE, "Original class not specified.");
			mOriginalContextClass = null;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are attached only while the activity is resumed and detached again in onPause.
		subscribeListeners();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unsubscribeLisnters();
	}
	

	private void findViews() {
		mExit = (ImageView) findViewById(R.id.h_back);
		mRecord = (ImageView) findViewById(R.id.full_live_top_translate);
		mActionIndicator = (TextView) findViewById(R.id.h_media_text);
		
		mAnimRoot =  findViewById(R.id.voice_rcd_hint_anim_area);
		mRecordAnimlLayout = (RelativeLayout) findViewById(R.id.voice_rcd_hint_anim);
		mRecordCancelLayout = (RelativeLayout) findViewById(R.id.voice_rcd_hint_cancel_area);
		mRecordTooShortLayout = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		
		mRecordImgView = (ImageView) findViewById(R.id.voice_rcd_hint_anim_img);
		voice_rcd_hint_rcding = (FrameLayout) findViewById(R.id.voice_rcd_hint_rcding);
	}
	private void subscribeListeners() {
		mRecord.setOnTouchListener(this);
		mExit.setOnClickListener(this);

	}
	private void unsubscribeLisnters() {
		mRecord.setOnTouchListener(null);
		mExit.setOnClickListener(null);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Returning false on ACTION_DOWN means Android delivers no further events of this
			// gesture to the listener, so no UP or MOVE can reach finishRecord without a started
			// recording.
			if (!FileUtils.isExternalStorageAvailable()) {
				Toast.makeText(mContext, mContext.getString(R.string.sdcard_not_available, mContext.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
				return false;
			}
			// A press within 1s of the last accepted press is rejected outright, so the file from
			// the previous clip is not overwritten mid-flow.
			if (!isFastDoubleClick()){
				startRecording();
				mDownMotionY = event.getY();
			}else{
				return false;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			finishRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up, because y decreases upward. Example: down at
			// y=500 and move to y=420 gives 80, which exceeds a 70px threshold and cancels.
			float distance = mDownMotionY - event.getY();
			if (distance > mVerticalDistance) {
				cancelRecording();
				isSendingFlag = false;
				break;
			}
			// Dragging back below the threshold re-enables sending. Cancelling nulled the detector
			// thread, so it is recreated here to resume the level animation.
			isSendingFlag = true;
			try {
				if (mDecibelDetector == null) {
					mDecibelDetector = new ObtainDecibelThread(this);
					mDecibelDetector.start();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			setRcdAnimlLayoutVisible();
			break;
		}
		return true;
	}
	
	/**
	 * Creates the recorder directory if needed and returns a path named by a random UUID with the
	 * ".adat" extension, so each press writes a new file.
	 */
	private String generateUniqueFilename() {
		final String working_dir = CustomDistribution.getRecorderDir();
		File f_working = new File(working_dir);
		if(!f_working.exists()) {
			f_working.mkdirs();
		}
		
		// Return the filename
		return working_dir + File.separator + UUID.randomUUID().toString() + ".adat";
	}
	
	protected int getRecordIndicatorStyle() {
		return R.style.RecordIndicator;
	}

	protected int getRecordIndicatorLayout() {
		return R.layout.rcd_hint_window;
	}

	protected void setBackgroundResource(int resId) {
	}

	/**
	 * Called only after recorder.start() has succeeded. It starts a fresh level-polling thread and
	 * shows the recording animation.
	 */
	protected void beforeRecord() {
		startDecibelDetectorThread();
		mActionIndicator.setText(R.string.chat_pop_cancel_recording);
		mAnimRoot.setVisibility(View.VISIBLE);
		setRcdAnimlLayoutVisible();
	}

	protected void afterRecord() {
		stopDecibelDetectorThread();
		mActionIndicator.setText(R.string.chat_pop_press_to_talk);
		mAnimRoot.setVisibility(View.GONE);
	}

	/**
	 * Stops level polling but leaves the recorder running. The clip is only discarded later in
	 * finishRecord, because isSendingFlag is false.
	 */
	protected void afterCancelRecord() {
		stopDecibelDetectorThread();
		mActionIndicator.setText(R.string.chat_pop_press_to_talk);
		setRcdCancelLayoutVisible();
	}

	protected int getRecordingBgResourceId() {
		return android.R.color.holo_red_dark;
	}

	protected int getNotRecordingBgResourceId() {
		return android.R.color.white;
	}
	
	/**
	 * stopRecording must run first because it sets stopTime. A clip is accepted only if it lasts
	 * at least 1000ms and its file holds at least 100 bytes. For example, a 700ms press always
	 * takes the too-short branch.
	 */
	private void finishRecord() {
	    stopRecording();
	    long duration = stopTime - startTime;
	    if(duration >= MIN_INTERVAL_TIME && (FileUtils.getFileSize(new File(mAudioFilePath)) >= MIN_RECORD_FILE_SIZE)) {
	        if (isSendingFlag) {
	    	    if(isRecordSuccessed){
	    	    	// Returns the file path and its length in seconds to the caller through
	    	    	// setResult, then closes this activity.
	    	    	Intent intent = mOriginalContextClass != null ? new Intent(this, mOriginalContextClass) : new Intent();
	    			intent.putExtra("audio_file_path", mAudioFilePath);
	    			long recordingTime = getRecordDuration(mAudioFilePath);
	    			// Prefers the MediaPlayer-measured length and falls back to wall-clock time
	    			// when that returns -1. Both are truncated to whole seconds, e.g. 3400ms
	    			// becomes 3.
	    			intent.putExtra("audio_file_time_interval", recordingTime == -1 ? duration/1000 : recordingTime/1000);
	    			setResult(RESULT_OK, intent);
	    			finish();
	    	    }
	            else{
	                Toast.makeText(mContext, R.string.audioTooShort, Toast.LENGTH_SHORT).show();
	            }
	        } else {
	        	Toast.makeText(mContext, R.string.audioCanleSend, Toast.LENGTH_SHORT).show();
	        	new File(mAudioFilePath).delete();
	        }
	    } else {
	    	// Shows the too-short hint, hides the whole overlay after 1s via the UI-thread
	    	// handler, and deletes the rejected file.
	    	setRcdTooShortLayoutVisible();
	    	volumeHandler.postDelayed(new Runnable() {
	    		@Override  
				public void run(){
					mAnimRoot.setVisibility(View.GONE);
	    		}
			}, 1000);
	        new File(mAudioFilePath).delete();
	    }
	}
	
	/**
	 * Measures the clip by preparing a MediaPlayer on mAudioFilePath. It returns -1 if any listed
	 * exception occurs, and the player is released in every case.
	 */
	private long getRecordDuration(String audioPath) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.reset();
			mp.setDataSource(mAudioFilePath);
			mp.prepare();
			long duration = mp.getDuration();
			return duration;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mp.release();
		}
		return -1;
	}

	/**
	 * Resets both flags for each new clip, so a cancel or failure from an earlier press does not
	 * carry over.
	 */
	private void startRecording() {
		// Get the unique audio file name
		mAudioFilePath = generateUniqueFilename();
		Log.d(THIS_FILE, "Final File name:" + mAudioFilePath);
		isSendingFlag = true;
		isRecordSuccessed = true;
	    try {
	    	// The MediaRecorder state machine requires this order: source, then output format,
	    	// then encoder and output file, then prepare, then start.
	    	recorder = new MediaRecorder();
	        recorder.reset();
	        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
	        recorder.setOutputFile(mAudioFilePath);
	        recorder.prepare();
	        recorder.start();
	        // startTime and the recording UI are set only when start succeeded. On failure the
	        // catch blocks leave isRecordSuccessed false.
	        startTime = System.currentTimeMillis();
	        beforeRecord();
	    } catch (IOException e) {
	    	 isRecordSuccessed = false;
	    	 Log.e(THIS_FILE, "startRecording failed cause " + e.toString());
	    } catch (RuntimeException e) {
	    	isRecordSuccessed = false;
	    	Log.e(THIS_FILE, "startRecording failed cause " + e.toString());
	    	Toast.makeText(this.mContext, R.string.audioUnavailable, Toast.LENGTH_LONG).show();
	    }
	}
	
    private void stopRecording() {
        if (null != recorder) {
            try {
                recorder.stop();
                stopTime = System.currentTimeMillis();
            } catch (Exception e) {
            	isRecordSuccessed = false;
            	Log.e(THIS_FILE, "stopRecording failed cause " + e.toString());
            } finally {
                // The recorder is released even if stop() throws. Nulling it afterwards makes the
                // decibel thread exit and makes later calls skip this block.
                recorder.release();
            }
            recorder = null;
        }
        afterRecord();
    }
	
    private void cancelRecording() {
        afterCancelRecord();
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.h_back:
			finish();
			break;
		}
	}
	
	private void Vibrate() {
		mVibrator.vibrate(new long[]{0,100}, -1);
	}
	
	private void stopVibrate() {
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}
	
	/**
	 * Stops any existing poller first, so at most one ObtainDecibelThread is referenced at a time.
	 */
	private void startDecibelDetectorThread() {
		stopDecibelDetectorThread();
		
		mDecibelDetector = new ObtainDecibelThread(this);
		mDecibelDetector.start();
	}
	
	/**
	 * Only sets the thread's exit flag without joining. The thread notices the flag after its
	 * current 200ms sleep.
	 */
	private void stopDecibelDetectorThread() {
		if (mDecibelDetector != null) {
			if (mDecibelDetector.isAlive()) {
				mDecibelDetector.exit();
			}
			mDecibelDetector = null;
		}
	}
	
	/**
	 * Example: with lastClickTime=10000 and a press at 10600, the difference of 600 is under 1000,
	 * so the press is rejected and lastClickTime is not updated. A zero or negative difference
	 * counts as a new press.
	 */
	public boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;
	    if ( 0 < timeD && timeD < MIN_INTERVAL_TIME) {   
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
	
	/**
	 * Cancel state: shows the cancel hint and hides the level animation and the too-short hint.
	 */
	private void setRcdCancelLayoutVisible() {
		mAnimRoot.setVisibility(View.VISIBLE);
		mRecordCancelLayout.setVisibility(View.VISIBLE);
		voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
		mRecordAnimlLayout.setVisibility(View.GONE);
		mRecordTooShortLayout.setVisibility(View.GONE);
	}
	
	private void setRcdAnimlLayoutVisible() {
		mAnimRoot.setVisibility(View.VISIBLE);
		voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
		mRecordAnimlLayout.setVisibility(View.VISIBLE);
		mRecordCancelLayout.setVisibility(View.GONE);
		mRecordTooShortLayout.setVisibility(View.GONE);
	}
	
	private void setRcdTooShortLayoutVisible() {
		mAnimRoot.setVisibility(View.VISIBLE);
		mRecordAnimlLayout.setVisibility(View.GONE);
		mRecordCancelLayout.setVisibility(View.GONE);
		mRecordTooShortLayout.setVisibility(View.VISIBLE);
		voice_rcd_hint_rcding.setVisibility(View.GONE);
	}
	
	public interface OnRecordFinishListener {
		public void onRecordFinish(String audioPath, long recordTime);
	}
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread and can
	 * update mRecordImgView. msg.what must be between 0 and 6.
	 */
	private class ShowVolumeHandler extends Handler {
		final VoiceRecorderActivity activity;
		
		ShowVolumeHandler(VoiceRecorderActivity voiceRcder) {
			activity = voiceRcder;
		}
		
		@Override
		public void handleMessage(Message msg) {
			activity.mRecordImgView.setImageResource(res[msg.what]);
		}
	};
	
	class ObtainDecibelThread extends Thread {
		final VoiceRecorderActivity activity;
		/**
		 * volatile so that exit(), called from the UI thread, is seen by the polling loop.
		 */
		private volatile boolean running = true;
		
		ObtainDecibelThread(VoiceRecorderActivity voiceRcder) {
			activity = voiceRcder;
		}
		
		public void exit() {
			running = false;
		}
		
		@Override
		public void run() {
            while (running) {
                try {
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The thread ends as soon as stopRecording nulls the recorder, or when exit() was
                // called during the sleep.
                if (activity.recorder == null || !running) {
                    break;
                }
                int vuSize = 0;
                try {
                    // A failed read leaves vuSize at 0. Zero readings are skipped, which also
                    // avoids taking log(0).
                    vuSize = activity.recorder.getMaxAmplitude();
                }
                catch (Exception localException) {}
                if (vuSize == 0) {
                    continue;
                }
                double ratio = (double)vuSize;
                double dB = 0.0D;
                // Computes 10*log10(amplitude). For example, amplitude 1000 gives 30, which falls
                // in the under-34 bucket and sends level 2. Amplitude 100 gives 20, which sends
                // level 0.
                dB = 10D * Math.log(ratio) / Math.log(10D);
                // 将 dB 转换为等效的作用力（分贝）  
                int mLogEquivalentForce = (int) dB;
                if (mLogEquivalentForce < 26) {
                	activity.volumeHandler.sendEmptyMessage(0);
                	continue;
                };
                if (mLogEquivalentForce < 30) {
                	activity.volumeHandler.sendEmptyMessage(1);
                	continue;
                };
                if (mLogEquivalentForce < 34) {
                	activity.volumeHandler.sendEmptyMessage(2);
                	continue;
                };
                if (mLogEquivalentForce < 38) {
                	activity.volumeHandler.sendEmptyMessage(3);
                	continue;
                };
                if (mLogEquivalentForce < 40) {
                	activity.volumeHandler.sendEmptyMessage(4);
                	continue;
                };
                if (mLogEquivalentForce < 44) {
                	activity.volumeHandler.sendEmptyMessage(5);
                	continue;
                };
                // Anything at or above 44 maps to the top image. For example, amplitude 32767
                // gives about 45.2.
                activity.volumeHandler.sendEmptyMessage(6); 
			}
		}

	}
}
