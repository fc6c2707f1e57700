/*
 * Shows a live camera preview with options for camera facing, encoder type, resolution level and
 * orientation, and on start hands those choices to the publisher fragment. onCreate reads the RTMP
 * URL and picks a camera from the stored facing, then onCreateView wires the views and calls
 * loadSettings and refreshSelection to mirror the stored choices. onResume schedules the camera
 * open, and onStop and onDestroy release it. Until start is pressed, the current choices live only
 * in the views' selected flags; the start click reads them back, saves them to preferences, puts
 * them in the activity's intent and binds the publisher fragment.
 */
package com.zenvono.ui.rtmp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.actionbarsherlock.app.SherlockFragment;
import com.ksy.recordlib.service.core.KSYStreamerConfig.ENCODE_METHOD;
import com.zenvono.R;
import com.zenvono.ui.SipHome.BackPressedListener;
import com.zenvono.ui.edu.EduWebActivity;
import com.zenvono.utils.Compatibility;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.ToastHelper;
import com.zenvono.utils.Utils;
import com.zenvono.utils.video.VideoUtils5;

@TargetApi(16)
public class RtmpPublishFragment extends SherlockFragment implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, BackPressedListener {

	SurfaceView mRecorded_view = null;
	Camera mCaptureDevice = null;
	/**
	 * Sole callback buffer given to the camera; onPreviewFrame queues it again after each frame so
	 * the preview keeps delivering frames.
	 */
	byte[] mPreviWbuffer = new byte[3110400];
	/**
	 * Set to this fragment in onCreate and passed to setPreviewCallbackWithBuffer when the camera
	 * opens.
	 */
	Camera.PreviewCallback mPreviewCallback = null;

	private RelativeLayout mController;
	private ImageView mCloseButton;
	private LinearLayout mStartButton;
	private PreferencesWrapper mPrefs;
	private boolean mBackCamera = false;
	private TextView mBackCameraLabel;
	private TextView mFrontCameraLabel;
	private TextView mHardwareLabel;
	private TextView mSoftwareLabel;
	private TextView mRes1Label;
	private TextView mRes2Label;
	private TextView mRes3Label;
	/**
	 * Stays HARDWARE until loadSettings reads the stored ordinal under the "ENCDODE_METHOD" key.
	 */
	private ENCODE_METHOD mEncodeMethod = ENCODE_METHOD.HARDWARE;
	/**
	 * Levels 1 to 3 match mRes1Label to mRes3Label; any other value selects none of them in
	 * refreshSelection.
	 */
	private int mResolution = 2;
	private boolean mLandscape = false;
	private String mRtmpUrl;
	private TextView mLandscapeText;
	private TextView mPortraitText;
	private LinearLayout mPortraitButton;
	private LinearLayout mLandscapeButton;
	private ImageView mPortraitIcon;
	private ImageView mLandscapeIcon;
	/**
	 * Index into the platform camera list, set by selectCamera and advanced by switchCamera; it
	 * stays 0 if no camera matches the stored facing.
	 */
	int mCameraId;
	
	public RtmpPublishFragment2 getPublisher() {
		return mPublisher;
	}

	/**
	 * Created once with this fragment and reused by every start click.
	 */
	private RtmpPublishFragment2 mPublisher = new RtmpPublishFragment2();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on and full screen; onDestroy clears only the full-screen flag, and
		// onDestroyView calls Utils.restoreScreen.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Shows a toast when the camera or audio permission is missing.
		checkPermissions();
		mPreviewCallback = this;
		// getArguments must be non-null here, so the fragment has to be created with a bundle; a
		// missing "rtmp_url" is rejected later by the start click.
		mRtmpUrl = getArguments().getString("rtmp_url");
		
		// Runs before the view exists so mCameraId is set before onResume schedules the camera
		// open.
		selectCamera();
		
		// Finishes the host activity when Compatibility.isCompatible rejects
		// ICE_CREAM_SANDWICH_MR1.
		if (!Compatibility.isCompatible(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)) {
			ToastHelper.show(getActivity(), R.string.rtmp_error_sdk_version, Toast.LENGTH_SHORT);
			getActivity().finish();
		}
	}
	
	/**
	 * Takes the first camera whose facing matches the stored "is_back_camera" flag. For example,
	 * with back at 0 and front at 1 and the flag false, mCameraId becomes 1; with no match it
	 * keeps its old value.
	 */
	private void selectCamera() {
		mBackCamera = PreferencesWrapper.getInstance(getActivity()).getBoolean("is_back_camera");
		int cameraFacingId = mBackCamera ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == cameraFacingId) {
				mCameraId = i;
				break;
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the landscape orientation set by loadSettings or the landscape button, and the
		// screen flags set in onCreate.
		Utils.setPortraitOrientation(getActivity());
		Utils.restoreScreen(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.rtmp_controller, container, false);
		mRecorded_view = (SurfaceView) v.findViewById(R.id.realtime_stream_sf_preview);
		mCloseButton = (ImageView) v.findViewById(R.id.close);
		mController = (RelativeLayout) v.findViewById(R.id.controller);
		mController.setAlpha(0.8f);
		mStartButton = (LinearLayout) v.findViewById(R.id.start);
		mBackCameraLabel = (TextView) v.findViewById(R.id.back_camera_label);
		mFrontCameraLabel = (TextView) v.findViewById(R.id.front_camera_label);
		mHardwareLabel = (TextView) v.findViewById(R.id.hardware_label);
		mSoftwareLabel = (TextView) v.findViewById(R.id.software_label);
		// The software option is made visible only when the JELLY_BEAN_MR2 check passes; otherwise
		// it keeps its layout visibility.
		if (Compatibility.isCompatible(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
			mSoftwareLabel.setVisibility(View.VISIBLE);
		}
		mRes1Label = (TextView) v.findViewById(R.id.hd_level1_label);
		mRes2Label = (TextView) v.findViewById(R.id.hd_level2_label);
		mRes3Label = (TextView) v.findViewById(R.id.hd_level3_label);
		
		mLandscapeText = (TextView) v.findViewById(R.id.landscape);
		mPortraitText = (TextView) v.findViewById(R.id.portrait);
		mPortraitButton = (LinearLayout) v.findViewById(R.id.portrait_button);
		mLandscapeButton = (LinearLayout) v.findViewById(R.id.landscape_button);
		mPortraitIcon = (ImageView) v.findViewById(R.id.portrait_icon);
		mLandscapeIcon = (ImageView) v.findViewById(R.id.landscape_icon);
		
		// loadSettings must come first, because refreshSelection reads the fields it sets.
		loadSettings();
		refreshSelection();
		
		// The surface callbacks only log; scheduleStart attaches this holder to the camera.
		mRecorded_view.getHolder().addCallback(this);
		mCloseButton.setOnClickListener(this);
		mStartButton.setOnClickListener(this);
		mBackCameraLabel.setOnClickListener(this);
		mFrontCameraLabel.setOnClickListener(this);
		mHardwareLabel.setOnClickListener(this);
		mSoftwareLabel.setOnClickListener(this);
		mRes1Label.setOnClickListener(this);
		mRes2Label.setOnClickListener(this);
		mRes3Label.setOnClickListener(this);
		mPortraitButton.setOnClickListener(this);
		mLandscapeButton.setOnClickListener(this);
		return v;
	}
	
	/**
	 * Cycles to the next index rather than looking up a facing; with two cameras, id 1 becomes 0.
	 * With no camera open it does nothing, so only the label selection changes.
	 */
	private void switchCamera() {
		if (mCaptureDevice != null) {
			mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
			releaseCamera();
			scheduleStart();
		}
	}
	
	private void loadSettings() {
		mPrefs = PreferencesWrapper.getInstance(getActivity());
		// Any stored value other than HARDWARE's ordinal selects SOFTWARE.
		if (mPrefs.getIntegerValue("ENCDODE_METHOD") == ENCODE_METHOD.HARDWARE.ordinal()) {
			mEncodeMethod = ENCODE_METHOD.HARDWARE;
		} else {
			mEncodeMethod = ENCODE_METHOD.SOFTWARE;
		}
		mResolution = mPrefs.getIntegerValue("video_resolution");
		mLandscape = mPrefs.getBoolean("landscape");
		// Only landscape is applied here; portrait keeps the current orientation.
		if (mLandscape) {
			Utils.setLandscapeOrientation(getActivity());
		}
	}
	
	private void refreshSelection() {
		// Every option is dimmed to 0.6 alpha, and the chosen one is marked by its selected state.
		mBackCameraLabel.setAlpha(0.6f);
		mFrontCameraLabel.setAlpha(0.6f);
		mHardwareLabel.setAlpha(0.6f);
		mSoftwareLabel.setAlpha(0.6f);
		mRes1Label.setAlpha(0.6f);
		mRes2Label.setAlpha(0.6f);
		mRes3Label.setAlpha(0.6f);
		mPortraitButton.setAlpha(0.6f);
		mLandscapeButton.setAlpha(0.6f);
		
		if (mBackCamera) {
			mBackCameraLabel.setSelected(true);
			mFrontCameraLabel.setSelected(false);
		} else if (!mBackCamera) {
			mBackCameraLabel.setSelected(false);
			mFrontCameraLabel.setSelected(true);
		}
		
		if (mEncodeMethod == ENCODE_METHOD.HARDWARE) {
			mHardwareLabel.setSelected(true);
			mSoftwareLabel.setSelected(false);
		} else if (mEncodeMethod == ENCODE_METHOD.SOFTWARE) {
			mHardwareLabel.setSelected(false);
			mSoftwareLabel.setSelected(true);
		}
		
		// Outside 1 to 3 the resolution labels keep their current selected state.
		if (mResolution == 1) {
			mRes1Label.setSelected(true);
			mRes2Label.setSelected(false);
			mRes3Label.setSelected(false);
		} else if (mResolution == 2) {
			mRes1Label.setSelected(false);
			mRes2Label.setSelected(true);
			mRes3Label.setSelected(false);
		} else if (mResolution == 3) {
			mRes1Label.setSelected(false);
			mRes2Label.setSelected(false);
			mRes3Label.setSelected(true);
		}
		
		if (mLandscape) {
			mPortraitText.setSelected(false);
			mPortraitIcon.setSelected(false);
			mLandscapeText.setSelected(true);
			mLandscapeIcon.setSelected(true);
		} else {
			mPortraitText.setSelected(true);
			mPortraitIcon.setSelected(true);
			mLandscapeText.setSelected(false);
			mLandscapeIcon.setSelected(false);
		}
	}
	
	@Override
	public boolean onBackPressed() {
		if (isAdded()) {
			EduWebActivity.unbindFragment(getActivity().getSupportFragmentManager(), this);
		}
		return true;
	}
	
	/**
	 * Start camera preview
	 */
	private void scheduleStart() {
		// The open runs 100 ms later on the UI thread. Repeated calls are harmless because the
		// runnable returns when a camera is already open, and it opens none once the fragment
		// has paused.
		mController.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips the open if the fragment paused during the 100 ms delay.
				if (!isResumed()) {
					return;
				}
				// 已经启动了返回
				if (mCaptureDevice != null) {
					Log.debug("RtmpPublishFragment", "start camera, already started. return");
					return;
				}
				// Accepts only a valid index; with two cameras that is 0 or 1.
				if (mCameraId <= Camera.getNumberOfCameras() - 1 && mCameraId >= 0) {
					try {
						// Any exception is printed and swallowed; startPreview below runs whenever
						// open succeeded, even if a later step in this block threw.
						mCaptureDevice = Camera.open(mCameraId);
						Camera.Parameters parameters = mCaptureDevice.getParameters();
						VideoUtils5.setCameraDisplayOrientation(getActivity(), mCameraId, mCaptureDevice);
						List<Camera.Size> supports = parameters.getSupportedPreviewSizes();
						// Picks a supported preview size for Constants.WIDTH by Constants.HEIGHT
						// through VideoUtils5.
						Camera.Size size = VideoUtils5.chooseBestPreviewSize(supports, Constants.WIDTH, Constants.HEIGHT);
						parameters.setPreviewSize(size.width, size.height);
						// Asks for the supported range nearest 15 fps; index 0 is the minimum and
						// index 1 the maximum.
						int[] fps_arr = VideoUtils5.findClosestFpsRange(15,parameters.getSupportedPreviewFpsRange());
						parameters.setPreviewFpsRange(fps_arr[0], fps_arr[1]);
						parameters.setPreviewFormat(Constants.GRAVITY);
						mCaptureDevice.setParameters(parameters);
						// The buffer is queued before the buffered callback is set so the first
						// frame has somewhere to land.
						mCaptureDevice.addCallbackBuffer(mPreviWbuffer);
						mCaptureDevice.setPreviewCallbackWithBuffer(mPreviewCallback);
						mCaptureDevice.setPreviewDisplay(mRecorded_view.getHolder());
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (mCaptureDevice != null) {
						mCaptureDevice.startPreview();
					}
					// Also runs when the open failed, which autoFocus tolerates because it checks
					// for a null camera.
					autoFocus(autoFocusCallback);
				} else {
					Log.error("RtmpPublishFragment", "####### start camera failed, inviald params, camera No.=" + mCameraId);
				}
			}
		}, 100);

	}


	/**
	 * Does nothing when no camera is open; exceptions from Camera.autoFocus are printed and
	 * swallowed.
	 */
	public void autoFocus(Camera.AutoFocusCallback callback) {
		try {
			if (mCaptureDevice != null)
				mCaptureDevice.autoFocus(callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Check permission CAMERA and RECORD_AUDIO
	 */
	private boolean checkPermissions() {
		// Checks the camera first and stops at the first missing permission with a toast and
		// false; any exception is printed and the method returns true.
		try {
			PackageManager pm = getActivity().getPackageManager();
			if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.CAMERA, getActivity().getPackageName())) {
				Log.error("RtmpPublishFragment", "do not have CAMERA permission, please check");
				ToastHelper.show(getActivity(), R.string.rtmp_error_no_camera_permission, Toast.LENGTH_LONG);
				return false;
			}

			if (PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.RECORD_AUDIO, getActivity().getPackageName())) {
				Log.error("RtmpPublishFragment", "do not have AudioRecord permission, please check");
				ToastHelper.show(getActivity(), R.string.rtmp_error_no_audiorecord_permission, Toast.LENGTH_LONG);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/** Stop the camra preview, release camera */
	private void releaseCamera() {
		// Can be called more than once; clearing the field lets scheduleStart open a camera again.
		if (mCaptureDevice != null) {
			mCaptureDevice.setPreviewCallback(null);
			mCaptureDevice.stopPreview();
			mCaptureDevice.release();
			mCaptureDevice = null;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		Log.debug("RtmpPublishFragment", "surfaceChanged");
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		Log.debug("RtmpPublishFragment", "surfaceCreated");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		Log.debug("RtmpPublishFragment", "surfaceDestroyed");
	}

	@Override
	public void onClick(View v) {
		// Option taps only toggle selected states; the fields are filled from those states only
		// when start is pressed.
		switch (v.getId()) {
		case R.id.close:
			if (isAdded()) {
				EduWebActivity.unbindFragment(getActivity().getSupportFragmentManager(), this);
			}
			break;
		case R.id.start:
			// The URL must be non-empty and begin with "rtmp"; otherwise the click is logged and
			// ignored.
			if (TextUtils.isEmpty(mRtmpUrl) || !mRtmpUrl.startsWith("rtmp")) {
				Log.error("RtmpPublishFragment", "rtmp url is null or is not valid");
				return;
			}
			// Copies the view selections back into the fields that are saved and sent.
			if (mBackCameraLabel.isSelected()) {
				mBackCamera = true;
			} else {
				mBackCamera = false;
			}
			if (mRes1Label.isSelected()) {
				mResolution = 1;
			} else if (mRes2Label.isSelected()) {
				mResolution = 2;
			} else if (mRes3Label.isSelected()) {
				mResolution = 3;
			}
			if (mHardwareLabel.isSelected()) {
				mEncodeMethod = ENCODE_METHOD.HARDWARE;
			} else {
				mEncodeMethod = ENCODE_METHOD.SOFTWARE;
			}
			// If neither orientation text is selected, mLandscape keeps its value.
			if (mLandscapeText.isSelected()) {
				mLandscape = true;
			} else if (mPortraitText.isSelected()) {
				mLandscape = false;
			}
			// Persists the choices so the next loadSettings and selectCamera restore them.
			saveBackCamera(mBackCamera);
			saveResolution(mResolution);
			saveLandscape(mLandscape);
			saveEncodeMethod(mEncodeMethod);
			Intent in = new Intent();
			in.putExtra("url", mRtmpUrl);
			in.putExtra("video_resolution", mResolution);
			in.putExtra("landscape", mLandscape);
			// The enum goes in as a Serializable extra under the same key used for the stored
			// preference.
			in.putExtra("ENCDODE_METHOD", mEncodeMethod);
			in.putExtra("start_auto", true);
			
			// The publisher reads its settings from the activity's intent, so the intent is
			// replaced before the fragment is bound.
			getActivity().setIntent(in);
			EduWebActivity.bindFragment(getActivity().getSupportFragmentManager(), R.id.rl, mPublisher);
			break;
		case R.id.back_camera_label:
			mBackCameraLabel.setSelected(true);
			mFrontCameraLabel.setSelected(false);
			// switchCamera moves to the next index whichever label was tapped.
			switchCamera();
			break;
		case R.id.front_camera_label:
			mBackCameraLabel.setSelected(false);
			mFrontCameraLabel.setSelected(true);
			switchCamera();
			break;
		case R.id.hardware_label:
			mHardwareLabel.setSelected(true);
			mSoftwareLabel.setSelected(false);
			break;
		case R.id.software_label:
			mHardwareLabel.setSelected(false);
			mSoftwareLabel.setSelected(true);
			break;
		case R.id.hd_level1_label:
			mRes1Label.setSelected(true);
			mRes2Label.setSelected(false);
			mRes3Label.setSelected(false);
			break;
		case R.id.hd_level2_label:
			mRes1Label.setSelected(false);
			mRes2Label.setSelected(true);
			mRes3Label.setSelected(false);
			break;
		case R.id.hd_level3_label:
			mRes1Label.setSelected(false);
			mRes2Label.setSelected(false);
			mRes3Label.setSelected(true);
			break;
		case R.id.portrait_button:
			mPortraitText.setSelected(true);
			mLandscapeText.setSelected(false);
			mPortraitIcon.setSelected(true);
			mLandscapeIcon.setSelected(false);
			// The orientation changes at once; onConfigurationChanged then realigns the open
			// camera.
			Utils.setPortraitOrientation(getActivity());
			break;
		case R.id.landscape_button:
			mPortraitText.setSelected(false);
			mLandscapeText.setSelected(true);
			mPortraitIcon.setSelected(false);
			mLandscapeIcon.setSelected(true);
			Utils.setLandscapeOrientation(getActivity());
			break;

		default:
			break;
		}
	}
	
	private void saveBackCamera(boolean backCamera) {
    	PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
    	prefs.putBoolean("is_back_camera", backCamera);
    }
    
    private void saveResolution(int resolution) {
    	PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
    	prefs.putInt("video_resolution", resolution);
    }
    
    private void saveLandscape(boolean landscape) {
    	PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
    	prefs.putBoolean("landscape", landscape);
    }
    
    private void saveEncodeMethod(ENCODE_METHOD method) {
    	// Stores SOFTWARE's ordinal unless the method is HARDWARE, matching the comparison in
    	// loadSettings.
    	int value = ENCODE_METHOD.SOFTWARE.ordinal();
    	if (method == ENCODE_METHOD.HARDWARE) {
    		value = ENCODE_METHOD.HARDWARE.ordinal();
    	}
    	PreferencesWrapper prefs = PreferencesWrapper.getInstance(getActivity());
    	prefs.putInt("ENCDODE_METHOD", value);
    }
    
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The frame data is not used here; the buffer is only queued again so the next frame can
		// be delivered.
		camera.addCallbackBuffer(mPreviWbuffer);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume schedules an open; the delayed runnable skips it if a camera is already
		// open.
		scheduleStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The camera is released when the fragment stops; the next onResume opens it again.
		releaseCamera();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A no-op when onStop has already released the camera.
		releaseCamera();
		Log.info("RtmpPublishFragment", "onDestroy()");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Realigns the preview with the new display rotation while a camera is open.
		if (mCaptureDevice != null) {
			VideoUtils5.setCameraDisplayOrientation(getActivity(), mCameraId, mCaptureDevice);
		}
	}
	
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Cancels focusing once it succeeds; a failed focus is not retried.
			if (success) {
				camera.cancelAutoFocus();
			}
		}
	};
}
