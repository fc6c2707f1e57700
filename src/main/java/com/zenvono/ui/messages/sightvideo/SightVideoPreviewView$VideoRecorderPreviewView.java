/*
 * SurfaceView that owns the camera and the MediaRecorder for short clip recording. Entering the
 * foreground keeps the screen on and starts an InitThread, which opens the camera and waits for
 * surfaceCreated before starting the preview. The first preview frame reveals the preview and
 * schedules a centered autofocus. Record events start and stop the MediaRecorder, and every stop
 * path ends in releaseMediaRecorder. That method deletes the file when the take is cancelled,
 * fails or lasts under 2000 ms; otherwise it writes a thumbnail and reports path and length to
 * both callbacks on the parent view.
 */
package com.zenvono.ui.messages.sightvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.PreferencesWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
class SightVideoPreviewView$VideoRecorderPreviewView extends SurfaceView
        implements Camera.AutoFocusCallback, Camera.ErrorCallback, Camera.OnZoomChangeListener, Camera.PreviewCallback,
        SensorEventListener, MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback,
        SightVideoContainerView$ContainerPreviewFrameChangeListener,
        SightVideoHandlerView$RecordHandlerListener {
    private static final float THRESHOLD_SENSOR_DISTANCE = 3.0F;
    private static final long MIN_RECORD_MILLIS = 2000L;
    /**
     * -1 until InitThread picks a camera.
     */
    int mDefaultCameraId = -1;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; InitThread waits while it is false.
     */
    boolean mTextureCreated = false;
    Camera mCamera;
    SurfaceHolder mSurfaceHolder;
    private boolean mIsAttached = false;
    private Rect mFrameRect = new Rect();
    /**
     * Toggled by autoFocus and cleared when the camera reports the focus result.
     */
    private boolean mIsAutoFocusing = false;
    private long mAutoFocusingStartMillis = 0L;
    /**
     * Reset by initCamera, so each newly opened camera reveals the preview and focuses once on its
     * first frame.
     */
    private boolean mHasBeenFirstAutoFocused = false;
    private Runnable mFirstAutoFocusRunnable = new SightVideoPreviewView$VideoRecorderPreviewView$1(this);
    int mOrignalZoomRatio;
    int mMaxZoomRatio;
    /**
     * Starts at 0 and is compared with mOrignalZoomRatio to decide which way zoomChange goes.
     */
    private int mCurrentZoomRatio;
    boolean mIsZoomSupported = false;
    /**
     * Whether the gesture was in the OK state at the last progress event; onTimesUp keeps the file
     * only when this is true.
     */
    private boolean mIsRecordProgressOk = false;
    /**
     * Elapsed-realtime stamp taken after startVideoRecording returns; releaseMediaRecorder
     * measures the clip length from it.
     */
    private long mStartRecordingMillis = 0L;
    private MediaRecorder mMediaRecorder;
    private String mVideoFilename;
    private long mPrepareRecordingCostMillis;
    private long mLastSensorFocusMillis = 0L;
    private float mLastSensorX;
    private float mLastSensorY;
    private float mLastSensorZ;
    /**
     * Non-null while an init thread is running; the thread clears it when it finishes.
     */
    SightVideoPreviewView$VideoRecorderPreviewView$InitThread mInitThread;
    final SightVideoPreviewView this$0;

    @SuppressWarnings("deprecation")
	public SightVideoPreviewView$VideoRecorderPreviewView(SightVideoPreviewView parent, Context context) {
        super(context);
        this.this$0 = parent;
        mSurfaceHolder = this.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(3);
        mSurfaceHolder.setFormat(-3);
        this.setZOrderMediaOverlay(true);

        // This background stays until onPreviewFrame replaces it with 0 on the first frame.
        // onPreviewToBackgroundEnd sets it again.
        this.setBackgroundColor(-16777216);
    }

    private void initCamera() {
        // Only one init thread runs at a time; a call while one is still running does nothing.
        if (mInitThread == null) {
            mHasBeenFirstAutoFocused = false;
            mInitThread = new SightVideoPreviewView$VideoRecorderPreviewView$InitThread(this, "Camera-InitThread");
            mInitThread.setPriority(10);
            mInitThread.setDaemon(false);
            mInitThread.start();
        }
    }

    @SuppressLint("NewApi")
	private void releaseCamera() {
        if (mCamera != null) {
            // Callbacks are detached before stopping and releasing, so the camera no longer calls
            // back into this view.
            mCamera.setPreviewCallback(null);
            mCamera.setZoomChangeListener(null);
            mCamera.setErrorCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
    }

    @Override
    public void onPreviewToForegroundStart() {}

    @Override
    public void onPreviewToBackgroundStart() {}

    @Override
    public void onPreviewToForegroundEnd() {
        // The context must be an Activity, or this cast throws.
        Activity activity = (Activity) this.getContext();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setVisibility(View.VISIBLE);
        initCamera();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onPreviewToBackgroundEnd() {
        // Cancels a pending first autofocus and restores the background color used before the
        // first frame.
        removeCallbacks(mFirstAutoFocusRunnable);
        this.setBackgroundColor(-16777216);
        Activity activity = (Activity) this.getContext();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.postDelayed(new SightVideoPreviewView$VideoRecorderPreviewView$2(this), 200L);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mTextureCreated = true;
        // Wakes InitThread if it is waiting. The monitor is the thread object itself, which
        // matches its wait.
        if (mInitThread != null) {
            synchronized (mInitThread) {
                mInitThread.notify();
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mTextureCreated = false;
        // Unregisters from the holder, so later callbacks from it are not delivered here.
        this.getHolder().removeCallback(this);
        // Recording is stopped as cancelled before the camera is released. releaseMediaRecorder
        // locks the camera again, so it must run while mCamera is still set.
        stopVideoRecording(true);
        releaseCamera();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        mFrameRect.left = this.getLeft();
        mFrameRect.top = this.getTop();
        mFrameRect.right = this.getRight();
        mFrameRect.bottom = this.getBottom();
        // Only ACTION_DOWN inside mFrameRect triggers focus. True is returned for every action, so
        // the view keeps receiving the rest of the gesture.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (mFrameRect.contains(x, y)) {
                    this.autoFocus(x, y, true);
                }
                break;
            }
            default:
            	break;
        }

        return true;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        mIsAutoFocusing = false;
        long costMillis = SystemClock.elapsedRealtime() - mAutoFocusingStartMillis;
    }

    final void autoFocus(int x, int y, boolean isAutoFocusPoint) {
        if (mCamera != null) {
            // A second call while focusing cancels the focus instead of restarting it.
            if (!mIsAutoFocusing) {
                mAutoFocusingStartMillis = SystemClock.elapsedRealtime();
                mCamera.autoFocus(this);
                mIsAutoFocusing = true;
            } else {
                mCamera.cancelAutoFocus();
                mIsAutoFocusing = false;
            }
        }

        // Sensor-triggered focus passes false, so only touches and the first centered focus show
        // the marker; the marker shows even without a camera.
        if (isAutoFocusPoint && null != this$0.mFocusRectView) {
            this$0.mFocusRectView.awakeFucosRect(x, y);
        }

    }

    public void zoomChange() {
        if (mCamera != null && mIsZoomSupported) {
            Camera.Parameters params;
            // Toggles between two levels. With original 0 and max 30, the first call sets 30 and
            // the next sets 0.
            if (mCurrentZoomRatio == mOrignalZoomRatio) {
                params = mCamera.getParameters();
                params.setZoom(mMaxZoomRatio);
                mCamera.setParameters(params);
                mCurrentZoomRatio = mMaxZoomRatio;
            } else {
                params = mCamera.getParameters();
                params.setZoom(mOrignalZoomRatio);
                mCamera.setParameters(params);
                mCurrentZoomRatio = mOrignalZoomRatio;
            }
        }

    }

    @Override
    public void onZoomChange(int zoomValue, boolean stopped, Camera camera) {}

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Runs once per opened camera. It replaces the background with 0 so the preview shows,
        // schedules the centered autofocus 100 ms later, and unregisters the preview callback so
        // later frames do no work here.
        if (!mHasBeenFirstAutoFocused) {
            this.setBackgroundColor(0);
            this.postDelayed(mFirstAutoFocusRunnable, 100L);
            mHasBeenFirstAutoFocused = true;
            mCamera.setPreviewCallback(null);
        }

    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e("SightVideoPreviewView", "Camera error: error=" + error);
    }

    @Override
    public void onRecordStart() {
        startVideoRecording();
        // Stamped after setup returns, so preparation time is not counted in the clip length.
        mStartRecordingMillis = SystemClock.elapsedRealtime();
    }

    @Override
    public void onRecordProgressStatusOk() {
        mIsRecordProgressOk = true;
    }

    @Override
    public void onRecordProgressStatusCancel() {
        mIsRecordProgressOk = false;
    }

    @Override
    public void onRecordFinishOk() {
        stopVideoRecording(false);
    }

    @Override
    public void onRecordFinishCancel() {
        stopVideoRecording(true);
    }

    public void onTimesUp() {
        // When time runs out, the take is kept only if the last progress event was OK.
        stopVideoRecording(!mIsRecordProgressOk);
    }

    private void pauseAudioPlayback() {
        // Broadcasts a pause command to the stock music service before recording starts.
        Intent iPause = new Intent("com.android.music.musicservicecommand");
        iPause.putExtra("command", "pause");
        this.getContext().sendBroadcast(iPause);
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        Log.e("SightVideoPreviewView", "MediaRecorder error what=" + what + " extra=" + extra);
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {}

    private void startVideoRecording() {
        // Without a camera nothing is recorded and the setup time is 0.
        if (mCamera == null) {
            mPrepareRecordingCostMillis = 0L;
        } else {
            long startMillis = System.currentTimeMillis();
            pauseAudioPlayback();
            List<Integer> supportFps = null;

            try {
                supportFps = mCamera.getParameters().getSupportedPreviewFrameRates();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The camera must be unlocked before MediaRecorder.setCamera can use it;
                // releaseMediaRecorder locks it again.
                mCamera.unlock();
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setCamera(mCamera);
                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                // MediaRecorder requires sources before the output format, and the format before
                // encoders, sizes and the output file, so this order cannot be rearranged.
                mMediaRecorder.setVideoSource(1);
                mMediaRecorder.setAudioSource(1);
                if (Build.VERSION.SDK_INT >= 9) {
                }

                mMediaRecorder.setOutputFormat(2);
                mMediaRecorder.setAudioEncoder(3);
                mMediaRecorder.setVideoEncoder(2);
                SightVideoPreviewView$RecorderQuality quality = SightVideoPreviewView$RecorderQuality.NORMAL;
                // A missing or unknown preference value keeps NORMAL.
                String qualityText = PreferencesWrapper.getInstance(this.getContext()).getString("video_record_quality");
                if ("quality_high".equals(qualityText)) {
                    quality = SightVideoPreviewView$RecorderQuality.HIGH;
                } else if ("quality_normal".equals(qualityText)) {
                    quality = SightVideoPreviewView$RecorderQuality.NORMAL;
                } else if ("quality_low".equals(qualityText)) {
                    quality = SightVideoPreviewView$RecorderQuality.LOW;
                }

                mMediaRecorder.setAudioSamplingRate(quality.audioSamplingRate);
                mMediaRecorder.setAudioEncodingBitRate(quality.audioEncordingBitRate);
                // The frame rate is set only if the camera lists exactly the preset's rate, which
                // is 30 for every preset. Otherwise the recorder's default stays.
                if (supportFps != null && supportFps.size() > 0) {
                    for (int fps : supportFps) {
                        if (fps == quality.videoFrameRate) {
                            mMediaRecorder.setVideoFrameRate(quality.videoFrameRate);
                            break;
                        }
                    }
                }
                mMediaRecorder.setVideoEncodingBitRate(quality.videoEncordingBitRate);
                // The clip is bounded at 1048576 bytes and 10000 ms, whichever is reached first.
                mMediaRecorder.setMaxFileSize(1048576L);
                mMediaRecorder.setMaxDuration(10000);
                mMediaRecorder.setVideoSize(320, 240);
                File dir = new File(CustomDistribution.getVideosDir());
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Each take gets a random UUID name, such as <videos dir>/<uuid>.mp4;
                // generateThumbnail derives its .mtdat path from this name.
                mVideoFilename = (new File(dir, UUID.randomUUID().toString() + ".mp4")).getAbsolutePath();
                mMediaRecorder.setOutputFile(mVideoFilename);
                if (Build.VERSION.SDK_INT >= 9) {
                    mMediaRecorder.setOrientationHint(90);
                }

                // prepare must come before start, and the listeners are attached only after start
                // succeeds.
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                mMediaRecorder.setOnInfoListener(this);
                mMediaRecorder.setOnErrorListener(this);
            } catch (Exception e) {
                e.printStackTrace();
                // Any setup failure releases the recorder, relocks the camera and deletes any
                // partial file.
                releaseMediaRecorder(true);
            } finally {
                // Records the setup time.
                mPrepareRecordingCostMillis = System.currentTimeMillis() - startMillis;
            }

        }
    }

    private void releaseMediaRecorder(boolean cancel) {
        // Detaches listeners, resets and releases the recorder, then relocks the camera for
        // preview use.
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mCamera.lock();
            mMediaRecorder = null;
        }

        if (!cancel) {
            long recordDelta = SystemClock.elapsedRealtime() - mStartRecordingMillis;
            // A kept take shorter than MIN_RECORD_MILLIS (2000 ms) shows a toast and is turned
            // into a cancel. For example, 1500 ms elapsed deletes the file.
            if (recordDelta < 2000L) {
                Context context = this.getContext();
                if (context != null) {
                    Toast.makeText(context, R.string.sight_video_too_short, 1).show();
                }

                cancel = true;
            }
        }

        if (cancel) {
            boolean deleted = false;
            int tryCount = 0;

            // Up to five delete attempts; with no filename the loop simply runs five times.
            do {
                if (!TextUtils.isEmpty(mVideoFilename)) {
                    deleted = (new File(mVideoFilename)).delete();
                }

                ++tryCount;
            } while (!deleted && tryCount != 5);
        }

        if (!cancel) {
            long recordDelta = SystemClock.elapsedRealtime() - mStartRecordingMillis;
            // For example, 5600 ms elapsed gives 5600 / 1000 = 5 seconds; the remainder is
            // dropped.
            int secs = (int) (recordDelta / 1000L);
            // The thumbnail is written before the callbacks fire, so receivers find it next to the
            // video.
            this.generateThumbnail();
            // The internal callback is called first, then the public one, with the same path and
            // seconds.
            if (this$0.mRecordResultCallbackInternal != null) {
                this$0.mRecordResultCallbackInternal.onRecordSuccess(mVideoFilename, secs);
                Log.d("SightVideoPreviewView", String.format("onRecordSuccess() path= %s secs= %d",
                        new Object[] {mVideoFilename, Integer.valueOf(secs)}));
            }

            if (this$0.mRecordResultCallback != null) {
                this$0.mRecordResultCallback.onRecordSuccess(mVideoFilename, secs);
            }
        }

        // Cleared on every path, so a later release cannot reuse this file name.
        mVideoFilename = null;
    }

    private void generateThumbnail() {
        // MediaMetadataRetriever needs API 10; below that no thumbnail is made.
        if (Build.VERSION.SDK_INT >= 10) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            FileOutputStream fileOutputStream = null;
            Bitmap bitmap = null;

            try {
                retriever.setDataSource(mVideoFilename);
                Bitmap frameAtTime = retriever.getFrameAtTime(0L);
                if (frameAtTime != null) {
                    // The first frame is scaled to 240 x 320 and saved as a 60% JPEG. For example,
                    // /dir/abc.mp4 gives /dir/abc.mtdat.
                    bitmap = Bitmap.createScaledBitmap(frameAtTime, 240, 320, true);
                    frameAtTime.recycle();
                    File file = new File(mVideoFilename.substring(0, mVideoFilename.lastIndexOf(".")) + ".mtdat");
                    fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fileOutputStream);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream, bitmap and retriever are released on every path; a failure releasing
                // the retriever is ignored.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (bitmap != null) {
                    bitmap.recycle();
                }

                try {
                    retriever.release();
                } catch (Exception e) {
                }

            }

        }
    }

    private void stopVideoRecording(boolean cancel) {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setOnErrorListener(null);

            try {
                // stop throws when no valid data was recorded, for example a stop right after
                // start. The take is then discarded as cancelled.
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
                cancel = true;
            } finally {
                // Runs whether or not stop succeeded, so the recorder is always released and the
                // camera relocked.
                this.releaseMediaRecorder(cancel);
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];
        // The product test skips the first reading, while the stored values are still 0, and any
        // reading with a zero axis. After that, a jump of more than 3.0 on any axis counts as
        // movement.
        if (mLastSensorX * mLastSensorY * mLastSensorZ != 0.0F && (Math.abs(x - mLastSensorX) > 3.0F
                || Math.abs(y - mLastSensorY) > 3.0F || Math.abs(z - mLastSensorZ) > 3.0F)) {
            // Refocuses only if the previous movement was more than 1000 ms ago. The stamp is
            // updated on every movement, so steady shaking keeps delaying the refocus.
            if (System.currentTimeMillis() - mLastSensorFocusMillis > 1000L) {
                this.autoFocus(this.getWidth() / 2, this.getHeight() / 2, false);
            }

            mLastSensorFocusMillis = System.currentTimeMillis();
        }

        mLastSensorX = x;
        mLastSensorY = y;
        mLastSensorZ = z;
    }

    @SuppressWarnings("unused")
	private void registerSensor(Context context) {
        // Registers for sensor type 1 at rate 2 so that onSensorChanged receives readings.
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        Sensor sensor = sensorManager.getDefaultSensor(1);
        sensorManager.registerListener(this, sensor, 2);
    }

    @SuppressWarnings("unused")
	private void unregisterSensor(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService("sensor");
        sensorManager.unregisterListener(this);
    }
}
