/*
 * Background thread that opens and configures the camera for the preview view, filling its shared
 * fields mDefaultCameraId, mCamera and the zoom values. It opens the camera and sets the display
 * orientation first. It then blocks until surfaceCreated on the preview view notifies it, and only
 * then sets parameters, binds the surface and starts the preview. Any exception is printed and
 * ends the thread. mInitThread is cleared on every exit, so a later initCamera can start a new
 * thread.
 */
package com.zenvono.ui.messages.sightvideo;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.SystemClock;

import com.zenvono.utils.video.VideoUtils5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SightVideoPreviewView$VideoRecorderPreviewView$InitThread extends Thread {
    final SightVideoPreviewView$VideoRecorderPreviewView outer;

    public SightVideoPreviewView$VideoRecorderPreviewView$InitThread(SightVideoPreviewView$VideoRecorderPreviewView previewView,
            String name) {
        super(name);
        outer = previewView;
    }

    @Override
    public void run() {
        long startMillis = SystemClock.elapsedRealtime();

        try {
            if (Build.VERSION.SDK_INT >= 9) {
                int numberOfCameras = Camera.getNumberOfCameras();
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

                // Takes the first camera that faces back; the next loop is the fallback when none
                // does.
                for (int i = 0; i < numberOfCameras; ++i) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        outer.mDefaultCameraId = i;
                        break;
                    }
                }

                if (outer.mDefaultCameraId == -1) {
                    for (int i = 0; i < numberOfCameras; ++i) {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            outer.mDefaultCameraId = i;
                            break;
                        }
                    }
                }

                // No camera was chosen, so the thread ends with mCamera still null.
                if (outer.mDefaultCameraId == -1) {
                    return;
                }

                outer.mCamera = Camera.open(outer.mDefaultCameraId);
            } else {
                outer.mCamera = Camera.open();
            }

            int rotation = this.getDisplayOrientation(0, outer.mDefaultCameraId);
            outer.mCamera.setDisplayOrientation(rotation);
            // Waits on this thread object, the same monitor that surfaceCreated notifies. The flag
            // is tested under the lock, so a surface created earlier skips the wait.
            synchronized (this) {
                if (!outer.mTextureCreated) {
                    this.wait();
                }
            }

            Camera.Parameters parameters = outer.mCamera.getParameters();
            int width = outer.getWidth();
            int height = outer.getHeight();
            Camera.Size previewSize = VideoUtils5.chooseBestPreviewSize(parameters.getSupportedPreviewSizes(), height, width);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPreviewFormat(17);
            // Caps the frame rate at 30: a camera whose highest listed rate is 24 gets 24, and one
            // listing 60 gets 30.
            int maxFps = Math.min(30, Collections.max(parameters.getSupportedPreviewFrameRates()).intValue());
            parameters.setPreviewFrameRate(maxFps);
            int[] previewRate = new int[2];
            // Reads the current fps range and writes the same two values back.
            parameters.getPreviewFpsRange(previewRate);
            parameters.setPreviewFpsRange(previewRate[0], previewRate[1]);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Prefers auto over continuous-video; if neither is listed, the focus mode is left
                // unchanged.
                if (focusModes.contains("auto")) {
                    parameters.setFocusMode("auto");
                } else if (focusModes.contains("continuous-video")) {
                    parameters.setFocusMode("continuous-video");
                }
            }

            if (Build.VERSION.SDK_INT >= 14 && parameters.getMaxNumMeteringAreas() > 0) {
                ArrayList<Camera.Area> areas = new ArrayList<Camera.Area>();
                // Camera.Area coordinates span -1000 to 1000 on each axis. This rectangle covers
                // the middle half of the first axis and all of the second, with weight 600.
                Rect areaRect = new Rect(-500, -1000, 500, 1000);
                areas.add(new Camera.Area(areaRect, 600));
                parameters.setMeteringAreas(areas);
            }

            outer.mIsZoomSupported = parameters.isZoomSupported();
            // Stores the zoom range that zoomChange toggles between.
            if (outer.mIsZoomSupported) {
                outer.mOrignalZoomRatio = parameters.getZoom();
                outer.mMaxZoomRatio = parameters.getMaxZoom();
            }

            outer.mCamera.setParameters(parameters);
            outer.mCamera.setPreviewDisplay(outer.mSurfaceHolder);
            outer.mCamera.startPreview();
            // The preview callback is registered after startPreview; the first frame it delivers
            // triggers the first autofocus.
            outer.mCamera.setPreviewCallback(outer);
            outer.mCamera.setZoomChangeListener(outer);
            outer.mCamera.setErrorCallback(outer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            outer.mInitThread = null;
        }
    }

    @TargetApi(9)
	private int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        // Example: facing 1 with orientation 270 gives (270 + 0) % 360 = 270, then (360 - 270) %
        // 360 = 90. Any other facing with orientation 90 gives (90 - 0 + 360) % 360 = 90.
        if (info.facing == 1) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        return result;
    }
}
