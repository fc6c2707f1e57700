package com.zenvono.widgets.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.zenvono.ui.codescan.MipcaActivityCapture;
import com.zenvono.widgets.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan for MipcaActivityCapture: starts the preview, has each preview frame decoded on a
 * background thread, asks for the next frame while nothing is found and hands the first decoded
 * result to the activity.
 */
public final class CaptureActivityHandler extends Handler {

	static final int DECODE = 1;
	static final int DECODE_SUCCEEDED = 2;
	static final int DECODE_FAILED = 3;

	private final MipcaActivityCapture activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private boolean running = true;

	/**
	 * decodeFormats null reads the common 1D and 2D formats; characterSet null leaves the text
	 * encoding to the reader.
	 */
	public CaptureActivityHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final MultiFormatReader reader = new MultiFormatReader();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what != DECODE) {
					return;
				}
				Result result = null;
				try {
					BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
							CameraManager.get().buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2)));
					result = reader.decodeWithState(bitmap);
				} catch (ReaderException e) {
					// nothing in this frame
				} finally {
					reader.reset();
				}
				if (result != null) {
					CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
				} else {
					CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
				}
			}
		};

		CameraManager.get().startPreview();
		requestFrame();
	}

	private void requestFrame() {
		CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!running) {
			return;
		}
		if (msg.what == DECODE_SUCCEEDED) {
			running = false;
			activity.handleDecodeResult((Result) msg.obj);
		} else if (msg.what == DECODE_FAILED) {
			requestFrame();
		}
	}

	/** Stops the preview and the decoding; no result is delivered after this. */
	public void quit() {
		running = false;
		CameraManager.get().stopPreview();
		decodeThread.quit();
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}
}
