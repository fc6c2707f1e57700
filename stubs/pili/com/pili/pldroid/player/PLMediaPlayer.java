// Stands in for PLDroidPlayer's PLMediaPlayer (com.pili.pldroid.player). It opens the stream
// (http/https, rtmp over TCP with the RTMP handshake, or a local file), reads the media header for
// the video size and duration (FLV onMetaData, MP4 mvhd/tkhd), keeps reading the rest as the
// buffer, and plays on a clock: an on-demand stream completes when its duration has been played,
// a live one (or one of unknown length) when its data ends. Failures are reported with the
// player's error codes. Listeners are called on the main thread. No frames are decoded or drawn.
package com.pili.pldroid.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

/**
 * Simulates playback with bytes and a clock. prepareAsync starts a daemon reader thread, and every
 * result it produces is posted to the main-thread handler, where the released flag drops anything
 * arriving after release. On that thread, start, pause and seekTo move a position kept as a base
 * value plus the uptime elapsed since playStartedAt.
 */
public class PLMediaPlayer {
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	public static final int ERROR_CODE_INVALID_URI = -2;
	public static final int ERROR_CODE_IO_ERROR = -5;
	public static final int ERROR_CODE_STREAM_DISCONNECTED = -11;
	public static final int ERROR_CODE_CONNECTION_TIMEOUT = -110;
	public static final int ERROR_CODE_CONNECTION_REFUSED = -111;
	public static final int ERROR_CODE_EMPTY_PLAYLIST = -541478725;
	public static final int ERROR_CODE_UNAUTHORIZED = -825242872;
	public static final int ERROR_CODE_404_NOT_FOUND = -875574520;

	public interface OnPreparedListener {
		void onPrepared(PLMediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(PLMediaPlayer mp, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer mp, int errorCode);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(PLMediaPlayer mp, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(PLMediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
	}

	private static final int IDLE = 0, PREPARING = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, COMPLETED = 5, ERROR = -1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AVOptions options;
	private String source;
	private volatile boolean released;
	private volatile Closeable connection;
	private int state = IDLE;
	private boolean rendered;
	private boolean dataEnded;
	private long duration;
	private int width;
	private int height;
	private long position;
	private long playStartedAt;
	private volatile long contentLength = -1;
	private volatile long bytesRead;
	private int bufferPercent;

	private OnPreparedListener onPrepared;
	private OnInfoListener onInfo;
	private OnErrorListener onError;
	private OnCompletionListener onCompletion;
	private OnBufferingUpdateListener onBufferingUpdate;
	private OnSeekCompleteListener onSeekComplete;
	private OnVideoSizeChangedListener onVideoSizeChanged;

	private final Runnable completion = new Runnable() {
		@Override
		public void run() {
			complete();
		}
	};

	public PLMediaPlayer(Context context, AVOptions options) {
		this.options = options != null ? options : new AVOptions();
	}

	public void setDataSource(String path) {
		source = path;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		onInfo = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onError = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		onBufferingUpdate = l;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		onVideoSizeChanged = l;
	}

	/** Opens the source on a worker thread; onPrepared (or onError) follows on the main thread. */
	public void prepareAsync() {
		state = PREPARING;
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				readStream();
			}
		}, "PLMediaPlayer");
		reader.setDaemon(true);
		reader.start();
	}

	public void start() {
		if (state == PREPARED || state == PAUSED || state == COMPLETED) {
			if (state == COMPLETED) {
				position = 0;
			}
			state = STARTED;
			playStartedAt = SystemClock.uptimeMillis();
			if (!rendered) {
				rendered = true;
				if (onInfo != null) {
					// This fires on the first start() even though no frame has been drawn, whereas
					// the library reports rendering start only once the first video frame has been
					// rendered.
					onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
				}
			}
			scheduleCompletion();
		}
	}

	public void pause() {
		if (state == STARTED) {
			position = getCurrentPosition();
			state = PAUSED;
			handler.removeCallbacks(completion);
		}
	}

	public void stop() {
		release();
	}

	public void release() {
		released = true;
		state = IDLE;
		handler.removeCallbacksAndMessages(null);
		close();
	}

	public boolean isPlaying() {
		return state == STARTED;
	}

	/** Whether the stream has been opened (prepared, playing, paused or played to its end). */
	public boolean isPrepared() {
		return state >= PREPARED;
	}

	public long getDuration() {
		return duration;
	}

	public long getCurrentPosition() {
		long pos = position;
		if (state == STARTED) {
			pos += SystemClock.uptimeMillis() - playStartedAt;
		}
		return duration > 0 ? Math.min(pos, duration) : pos;
	}

	public void seekTo(long ms) {
		if (state < PREPARED) {
			return;
		}
		// Only the clock position moves, and the reader thread keeps reading from where it was,
		// unlike the library, which repositions the stream itself.
		position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
		if (state == STARTED) {
			playStartedAt = SystemClock.uptimeMillis();
			scheduleCompletion();
		}
		if (onSeekComplete != null) {
			final PLMediaPlayer mp = this;
			handler.post(new Runnable() {
				@Override
				public void run() {
					onSeekComplete.onSeekComplete(mp);
				}
			});
		}
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public int getBufferPercentage() {
		return bufferPercent;
	}

	private boolean isLive() {
		return options.getInteger(AVOptions.KEY_LIVE_STREAMING, 0) == 1;
	}

	private void scheduleCompletion() {
		handler.removeCallbacks(completion);
		if (duration > 0) {
			handler.postDelayed(completion, Math.max(0, duration - getCurrentPosition()));
		} else if (dataEnded) {
			handler.post(completion);
		}
	}

	private void complete() {
		if (state != STARTED) {
			return;
		}
		position = getCurrentPosition();
		state = COMPLETED;
		if (onCompletion != null) {
			onCompletion.onCompletion(this);
		}
	}

	// ----- the worker thread

	private static final class PlayerError extends Exception {
		final int code;

		PlayerError(int code) {
			this.code = code;
		}
	}

	private void readStream() {
		InputStream in = null;
		boolean opened = false;
		try {
			in = open(source);
			byte[] head = readHead(in, 64 * 1024);
			if (head.length == 0) {
				throw new PlayerError(source.contains(".m3u8") ? ERROR_CODE_EMPTY_PLAYLIST : ERROR_CODE_IO_ERROR);
			}
			bytesRead = head.length;
			final int[] header = parseHeader(head);
			opened = true;
			post(new Runnable() {
				@Override
				public void run() {
					onOpened(header);
				}
			});
			byte[] buf = new byte[16 * 1024];
			long lastReport = 0;
			int n;
			while (!released && (n = in.read(buf)) > 0) {
				bytesRead += n;
				long now = System.currentTimeMillis();
				if (now - lastReport >= 500) {
					lastReport = now;
					post(new Runnable() {
						@Override
						public void run() {
							reportBuffering();
						}
					});
				}
			}
			post(new Runnable() {
				@Override
				public void run() {
					reportBuffering();
					onDataEnded();
				}
			});
		} catch (PlayerError e) {
			fail(e.code);
		} catch (IOException e) {
			if (!released) {
				fail(opened ? ERROR_CODE_STREAM_DISCONNECTED : errorOf(e));
			}
		} finally {
			close();
		}
	}

	private static int errorOf(IOException e) {
		if (e instanceof ConnectException) {
			return ERROR_CODE_CONNECTION_REFUSED;
		}
		if (e instanceof SocketTimeoutException) {
			return ERROR_CODE_CONNECTION_TIMEOUT;
		}
		if (e instanceof FileNotFoundException) {
			return ERROR_CODE_404_NOT_FOUND;
		}
		return ERROR_CODE_IO_ERROR;
	}

	private InputStream open(String path) throws IOException, PlayerError {
		if (path == null || path.length() == 0) {
			throw new PlayerError(ERROR_CODE_INVALID_URI);
		}
		int timeout = options.getInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
		Uri uri = Uri.parse(path);
		String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
		// An HLS playlist URL is read as a plain HTTP body and the segments it lists are never
		// fetched, unlike the library, which plays those segments. Its text normally gives no size
		// or duration, so playback completes as soon as the playlist has been read.
		if (scheme.equals("http") || scheme.equals("https")) {
			final HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
			c.setConnectTimeout(timeout);
			c.setReadTimeout(timeout);
			connection = new Closeable() {
				@Override
				public void close() {
					c.disconnect();
				}
			};
			int code = c.getResponseCode();
			if (code == 404) {
				throw new PlayerError(ERROR_CODE_404_NOT_FOUND);
			} else if (code == 401 || code == 403) {
				throw new PlayerError(ERROR_CODE_UNAUTHORIZED);
			} else if (code >= 400) {
				throw new PlayerError(ERROR_CODE_IO_ERROR);
			}
			contentLength = c.getContentLength();
			return c.getInputStream();
		} else if (scheme.equals("rtmp")) {
			if (uri.getHost() == null) {
				throw new PlayerError(ERROR_CODE_INVALID_URI);
			}
			Socket s = new Socket();
			connection = s;
			s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), timeout);
			s.setSoTimeout(timeout);
			handshake(s.getInputStream(), s.getOutputStream());
			return s.getInputStream();
		} else if (scheme.equals("file") || scheme.length() == 0 && path.startsWith("/")) {
			File f = new File(scheme.equals("file") ? uri.getPath() : path);
			contentLength = f.length();
			FileInputStream in = new FileInputStream(f);
			connection = in;
			return in;
		}
		throw new PlayerError(ERROR_CODE_INVALID_URI);
	}

	/** RTMP simple handshake: C0+C1 out, S0+S1+S2 in, C2 (the echo of S1) out. */
	static void handshake(InputStream in, OutputStream out) throws IOException {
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
		out.flush();
	}

	private static byte[] readHead(InputStream in, int max) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while (out.size() < max && (n = in.read(buf, 0, Math.min(buf.length, max - out.size()))) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** {width, height, duration in ms}; 0 where the header does not tell. */
	static int[] parseHeader(byte[] b) {
		int[] r = new int[3];
		if (b.length >= 3 && b[0] == 'F' && b[1] == 'L' && b[2] == 'V') {
			r[0] = (int) amfNumber(b, "width");
			r[1] = (int) amfNumber(b, "height");
			r[2] = (int) (amfNumber(b, "duration") * 1000);
			return r;
		}
		int mvhd = indexOf(b, "mvhd", 0);
		if (mvhd >= 0 && mvhd + 32 <= b.length) {
			int p = mvhd + 4;
			boolean v1 = b[p] == 1;
			p += 4 + (v1 ? 16 : 8);
			long timescale = u32(b, p);
			long dur = v1 ? (u32(b, p + 4) << 32 | u32(b, p + 8)) : u32(b, p + 4);
			if (timescale > 0) {
				r[2] = (int) (dur * 1000 / timescale);
			}
		}
		int tkhd = -1;
		while ((tkhd = indexOf(b, "tkhd", tkhd + 1)) >= 0) {
			int p = tkhd + 4;
			boolean v1 = p < b.length && b[p] == 1;
			p += 4 + (v1 ? 32 : 20) + 8 + 8 + 36;
			if (p + 8 > b.length) {
				break;
			}
			int w = (int) (u32(b, p) >> 16);
			int h = (int) (u32(b, p + 4) >> 16);
			if (w > 0 && h > 0) {
				r[0] = w;
				r[1] = h;
				break;
			}
		}
		return r;
	}

	private static double amfNumber(byte[] b, String key) {
		byte[] k = key.getBytes();
		for (int i = 2; i + k.length + 9 <= b.length; i++) {
			if (b[i - 2] == 0 && b[i - 1] == k.length && regionMatches(b, i, k) && b[i + k.length] == 0) {
				long bits = 0;
				for (int j = 0; j < 8; j++) {
					bits = bits << 8 | (b[i + k.length + 1 + j] & 0xff);
				}
				return Double.longBitsToDouble(bits);
			}
		}
		return 0;
	}

	private static int indexOf(byte[] b, String s, int from) {
		byte[] k = s.getBytes();
		for (int i = Math.max(0, from); i + k.length <= b.length; i++) {
			if (regionMatches(b, i, k)) {
				return i;
			}
		}
		return -1;
	}

	private static boolean regionMatches(byte[] b, int at, byte[] k) {
		for (int j = 0; j < k.length; j++) {
			if (b[at + j] != k[j]) {
				return false;
			}
		}
		return true;
	}

	private static long u32(byte[] b, int p) {
		return (b[p] & 0xffL) << 24 | (b[p + 1] & 0xffL) << 16 | (b[p + 2] & 0xffL) << 8 | (b[p + 3] & 0xffL);
	}

	private void close() {
		Closeable c = connection;
		connection = null;
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void post(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!released) {
					r.run();
				}
			}
		});
	}

	private void fail(final int code) {
		post(new Runnable() {
			@Override
			public void run() {
				state = ERROR;
				if (onError != null) {
					onError.onError(PLMediaPlayer.this, code);
				}
			}
		});
	}

	// ----- back on the main thread

	private void onOpened(int[] header) {
		width = header[0];
		height = header[1];
		duration = isLive() ? 0 : header[2];
		state = PREPARED;
		if (onPrepared != null) {
			onPrepared.onPrepared(this);
		}
		if (width > 0 && height > 0 && onVideoSizeChanged != null) {
			onVideoSizeChanged.onVideoSizeChanged(this, width, height);
		}
		reportBuffering();
		if (options.getInteger(AVOptions.KEY_START_ON_PREPARED, 1) != 0) {
			start();
		}
	}

	private void reportBuffering() {
		long len = contentLength;
		bufferPercent = len > 0 ? (int) Math.min(100, bytesRead * 100 / len) : 100;
		if (onBufferingUpdate != null) {
			onBufferingUpdate.onBufferingUpdate(this, bufferPercent);
		}
	}

	private void onDataEnded() {
		dataEnded = true;
		if (duration <= 0 && state == STARTED) {
			complete();
		}
	}
}
