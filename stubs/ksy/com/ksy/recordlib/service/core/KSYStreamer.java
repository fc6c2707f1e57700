// Stands in for the KSY streamer SDK's KSYStreamer (com.ksy.recordlib.service.core). It shows the
// camera preview in the given surface while resumed and publishes to the config's rtmp url: TCP to
// the url's host and port (1935 when none), the RTMP handshake, then the connect, createStream and
// publish commands for the url's app and stream name. The state goes to the OnStatusListener on
// the main thread. No media is encoded or sent.
package com.ksy.recordlib.service.core;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.ksy.recordlib.service.streamer.OnStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * Beyond what the header says, this streamer ignores the context and every config setting except
 * the url and the front-camera choice. It reads nothing from the server after the handshake and
 * reports success as soon as the publish command is written, whereas the SDK's streamer sends at
 * the configured resolution, frame rate and bitrates.
 */
public class KSYStreamer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private KSYStreamerConfig config;
	private SurfaceView preview;
	private OnStatusListener listener;
	private Camera camera;
	private boolean frontCamera;
	private volatile Socket socket;
	private volatile boolean streaming;

	public KSYStreamer(Context context) {
	}

	public void setConfig(KSYStreamerConfig config) {
		this.config = config;
		frontCamera = config.isFrontCamera();
	}

	public void setDisplayPreview(SurfaceView view) {
		preview = view;
	}

	public void setOnStatusListener(OnStatusListener l) {
		listener = l;
	}

	public boolean isStreaming() {
		return streaming;
	}

	/** Starts publishing; false when a stream is already going or there is no config. */
	public boolean startStream() {
		if (streaming || config == null) {
			return false;
		}
		streaming = true;
		final String url = config.getUrl();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				publish(url);
			}
		}, "KSYStreamer");
		t.setDaemon(true);
		t.start();
		return true;
	}

	public boolean stopStream() {
		if (!streaming) {
			return false;
		}
		streaming = false;
		closeSocket();
		status(RecorderConstants.KSYVIDEO_STREAM_STOPPED, "stopped");
		return true;
	}

	public void switchCamera() {
		frontCamera = !frontCamera;
		if (camera != null) {
			releaseCamera();
			openCamera();
		}
	}

	public void onResume() {
		openCamera();
	}

	public void onPause() {
		releaseCamera();
	}

	public void onDestroy() {
		streaming = false;
		closeSocket();
		releaseCamera();
		handler.removeCallbacksAndMessages(null);
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		int id = -1;
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted || id < 0) {
				id = i;
			}
		}
		try {
			if (id < 0) {
				throw new RuntimeException("no camera");
			}
			camera = Camera.open(id);
			if (preview != null) {
				camera.setPreviewDisplay(preview.getHolder());
			}
			camera.startPreview();
		} catch (Exception e) {
			camera = null;
			status(RecorderConstants.KSYVIDEO_OPEN_CAMERA_FAIL, String.valueOf(e.getMessage()));
		}
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void closeSocket() {
		Socket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void status(final int what, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onStatus(what, 0, 0, msg);
				}
			}
		});
	}

	// ----- the worker thread

	private void publish(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		int port = uri.getPort() > 0 ? uri.getPort() : 1935;
		// rtmp://host[:port]/app/stream
		String path = uri.getPath() == null ? "" : uri.getPath().replaceFirst("^/", "");
		int slash = path.indexOf('/');
		String app = slash >= 0 ? path.substring(0, slash) : path;
		String stream = slash >= 0 ? path.substring(slash + 1) : "";
		if (uri.getQuery() != null) {
			stream += "?" + uri.getQuery();
		}
		Socket s = new Socket();
		socket = s;
		try {
			s.connect(new InetSocketAddress(host, port), 10 * 1000);
			s.setSoTimeout(10 * 1000);
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			handshake(in, out);
			String tcUrl = "rtmp://" + host + ":" + port + "/" + app;
			command(out, 0, "connect", 1, obj("app", app, "type", "nonprivate", "flashVer", "FMLE/3.0", "tcUrl", tcUrl));
			command(out, 0, "createStream", 2, null);
			command(out, 1, "publish", 3, null, stream, "live");
			out.flush();
			if (streaming) {
				status(RecorderConstants.KSYVIDEO_OPEN_STREAM_SUCC, url);
			}
		} catch (UnknownHostException e) {
			fail(RecorderConstants.KSYVIDEO_DNS_PARSE_FAILED, e);
		} catch (IOException e) {
			fail(s.isConnected() ? RecorderConstants.KSYVIDEO_CONNECT_BREAK : RecorderConstants.KSYVIDEO_CONNECT_FAILED, e);
		}
	}

	private void fail(int code, Exception e) {
		if (streaming) {
			streaming = false;
			closeSocket();
			status(code, String.valueOf(e.getMessage()));
		}
	}

	private static void handshake(InputStream in, OutputStream out) throws IOException {
		byte[] c1 = new byte[1536];
		new Random().nextBytes(c1);
		for (int i = 0; i < 8; i++) {
			c1[i] = 0;
		}
		out.write(3);
		out.write(c1);
		out.flush();
		byte[] s = new byte[1 + 1536 + 1536];
		int off = 0;
		while (off < s.length) {
			int n = in.read(s, off, s.length - off);
			if (n < 0) {
				throw new IOException("handshake closed");
			}
			off += n;
		}
		out.write(s, 1, 1536);
	}

	/** An AMF0 object from key, value pairs (string values). */
	private static Object[] obj(String... kv) {
		return kv;
	}

	/** One AMF0 command message (type 20) on chunk stream 3, in 128-byte chunks. */
	private static void command(OutputStream out, int streamId, String name, int txn, Object[] object, String... args)
			throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		amfString(body, name);
		body.write(0);
		long bits = Double.doubleToLongBits(txn);
		for (int i = 7; i >= 0; i--) {
			body.write((int) (bits >> (8 * i)));
		}
		if (object == null) {
			body.write(5);
		} else {
			body.write(3);
			for (int i = 0; i + 1 < object.length; i += 2) {
				byte[] k = ((String) object[i]).getBytes("UTF-8");
				body.write(k.length >> 8);
				body.write(k.length);
				body.write(k);
				amfString(body, (String) object[i + 1]);
			}
			body.write(0);
			body.write(0);
			body.write(9);
		}
		for (String a : args) {
			amfString(body, a);
		}
		byte[] b = body.toByteArray();
		out.write(3);
		out.write(new byte[] { 0, 0, 0 });
		out.write(new byte[] { (byte) (b.length >> 16), (byte) (b.length >> 8), (byte) b.length });
		out.write(20);
		out.write(new byte[] { (byte) streamId, (byte) (streamId >> 8), (byte) (streamId >> 16), (byte) (streamId >> 24) });
		for (int off = 0; off < b.length; off += 128) {
			if (off > 0) {
				out.write(0xC3);
			}
			out.write(b, off, Math.min(128, b.length - off));
		}
	}

	private static void amfString(ByteArrayOutputStream out, String s) throws IOException {
		byte[] v = s.getBytes("UTF-8");
		out.write(2);
		out.write(v.length >> 8);
		out.write(v.length);
		out.write(v);
	}
}
