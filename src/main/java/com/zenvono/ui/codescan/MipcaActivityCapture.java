/*
 * Runs a barcode scanning screen: it opens the camera once a preview surface exists, lets a
 * CaptureActivityHandler drive decoding, and reacts to each decoded Result. onResume and the
 * surface callbacks share the hasSurface flag, so the camera opens at resume if the surface
 * already exists and otherwise when surfaceCreated arrives. onPause quits the handler and closes
 * the camera driver, and onDestroy shuts down the timer and releases the beep player. A decoded
 * web URL opens in EduWebActivity and any other text goes to ScanResultActivity; the scanner
 * finishes in both cases.
 */
package com.zenvono.ui.codescan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Patterns;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.markupartist.android.widget.ActionBar;
import com.zenvono.R;
import com.zenvono.ui.classes.SimpleActivity;
import com.zenvono.ui.classes.SimpleActivity$ActionBarButtonListener;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.Log;
import com.zenvono.widgets.zxing.camera.CameraManager;
import com.zenvono.widgets.zxing.decoding.CaptureActivityHandler;
import com.zenvono.widgets.zxing.decoding.InactivityTimer;
import com.zenvono.widgets.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;
import java.util.regex.Pattern;

public class MipcaActivityCapture extends SimpleActivity implements SurfaceHolder.Callback {
	/**
	 * Null until initCamera succeeds, and reset to null in onPause so the next successful
	 * initCamera builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
	 * camera right away.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	@Override
	protected void addActionBarButton(int resId, SimpleActivity$ActionBarButtonListener listener) {
		super.addActionBarButton(resId, listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the layout that SimpleActivity.onCreate just set, so the views below are looked
		// up in the camera layout.
		setContentView(R.layout.camera);
		// Must run before onResume or surfaceCreated call CameraManager.get().
		CameraManager.init(getApplication());
		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setDisplayTitleEnabled(true);
		actionBar.setTitle(R.string.scan);
		actionBar.setHomeAction(new MipcaActivityCapture$ButtonBack(this));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// A surface that survived from before lets the camera open at once.
		if (this.hasSurface) {
			initCamera(surfaceHolder);

		} else {
			// surfaceholder增加回调函数让在surfaceviewshow时进行camera的显示
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Beeping is allowed only in normal ringer mode; silent or vibrate mode turns it off,
		// while vibration stays on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Runs after playBeep is settled, since initBeepSound creates the player only when
		// playBeep is true.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Quitting and nulling the handler makes initCamera create a new one on the next resume.
		if (handler != null) {
			handler.quit();
			handler = null;
		}
		// Closed on every pause, pairing with the openDriver call made on resume or on surface
		// creation.
		CameraManager.get().closeDriver();

	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * handler scan result
	 * 
	 * @param result
	 */
	public void handleDecodeResult(Result result) {
		// Reports activity to the inactivity timer before the result is handled.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		Log.info("url", resultString);
		// finish only schedules this activity to close; the method keeps running and still starts
		// the next screen.
		this.finish();
		// The trimmed text must match the WEB_URL pattern as a whole, not merely contain a URL, to
		// count as a link.
		if (Pattern.matches(Patterns.WEB_URL.pattern(), resultString.trim())) {
			// resultString may contains white space ...
			EduWebActivity.startWithPost(context, resultString,null);
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// ScanResultActivity reads the text back under this same key.
			bundle.putString("scanResult", resultString);
			resultIntent.putExtras(bundle);
			resultIntent.setClass(MipcaActivityCapture.this, ScanResultActivity.class);
			this.startActivity(resultIntent);

		}

	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// Opening can fail with IOException or RuntimeException; either is logged and the
			// method returns with no handler, so no decoding starts.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Log.error("MipcaActivityCapture", "IOException ", ioe.fillInStackTrace());
			return;
		} catch (RuntimeException e) {
			Log.error("MipcaActivityCapture", "RuntimeException ", e.fillInStackTrace());
			return;
		}
		// A handler that already exists is kept rather than replaced.
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated creation callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Cleared so the next onResume waits for a new surface instead of opening the camera at
		// once.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinder;
	}

	/**
	 * Null while paused or after camera opening failed, so callers must check it.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	private void initBeepSound() {
		// At most one player is built, and only when beeping is allowed; if setup throws
		// IOException the player is dropped and playBeepAndVibrate skips the sound.
		if (playBeep && mediaPlayer == null) {
			// The volume keys then adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				// Plays at one tenth of full volume on both channels.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds, the unit Vibrator.vibrate takes.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Rewinds the beep after each playback so the next start plays it from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MipcaActivityCapture$1(this);

}
