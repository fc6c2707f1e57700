package com.zenvono.utils.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera setup helpers available from API 5 on.
 */
public class VideoUtils5 {

	/**
	 * Picks the preview size closest in aspect ratio to width x height and, among those equally
	 * close, the one nearest in area. Width and height may be given in either order; sizes are
	 * compared landscape.
	 */
	public static Camera.Size chooseBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
		int w = Math.max(width, height);
		int h = Math.min(width, height);
		double targetRatio = (double) w / h;
		long targetArea = (long) w * h;
		Camera.Size best = null;
		double bestRatioDiff = Double.MAX_VALUE;
		long bestAreaDiff = Long.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int sw = Math.max(size.width, size.height);
			int sh = Math.min(size.width, size.height);
			double ratioDiff = Math.abs((double) sw / sh - targetRatio);
			long areaDiff = Math.abs((long) sw * sh - targetArea);
			if (ratioDiff < bestRatioDiff - 0.01
					|| (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && areaDiff < bestAreaDiff)) {
				best = size;
				bestRatioDiff = ratioDiff;
				bestAreaDiff = areaDiff;
			}
		}
		return best;
	}

	/**
	 * Returns the supported range nearest to fps frames per second (ranges are in thousandths of
	 * a frame per second): a range containing it, the narrowest first, otherwise the one whose
	 * nearer end is closest.
	 */
	public static int[] findClosestFpsRange(int fps, List<int[]> ranges) {
		int target = fps * 1000;
		int[] best = null;
		long bestScore = Long.MAX_VALUE;
		for (int[] range : ranges) {
			int min = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
			int max = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
			long score;
			if (target >= min && target <= max) {
				score = max - min;
			} else {
				// Ranges that miss the target rank after every range that holds it.
				score = Integer.MAX_VALUE + (long) Math.min(Math.abs(target - min), Math.abs(target - max));
			}
			if (score < bestScore) {
				best = range;
				bestScore = score;
			}
		}
		return best;
	}

	/**
	 * Turns the camera preview so it stands upright for the activity's current rotation.
	 */
	public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		int degrees = 0;
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			// The front camera is mirrored.
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
	}
}
