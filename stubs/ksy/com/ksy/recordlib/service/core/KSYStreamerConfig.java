// Stands in for the KSY streamer SDK's KSYStreamerConfig (com.ksy.recordlib.service.core): what a
// stream is published with (rtmp url, video resolution, encoder, frame rate, bitrates, landscape)
// and its Builder.
package com.ksy.recordlib.service.core;

public class KSYStreamerConfig {

	/** The encoder; stored by ordinal in the app's settings, so the order stays. */
	public enum ENCODE_METHOD {
		SOFTWARE, HARDWARE
	}

	private String url;
	private int videoResolution;
	private ENCODE_METHOD encodeMethod;
	private boolean defaultLandscape;
	private boolean defaultFrontCamera;
	private int frameRate;
	private int videoBitrate;
	private int audioBitrate;

	private KSYStreamerConfig() {
	}

	public String getUrl() {
		return url;
	}

	public int getVideoResolution() {
		return videoResolution;
	}

	public ENCODE_METHOD getEncodeMethod() {
		return encodeMethod;
	}

	public boolean isLandscape() {
		return defaultLandscape;
	}

	public boolean isFrontCamera() {
		return defaultFrontCamera;
	}

	public int getFrameRate() {
		return frameRate;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public int getAudioBitrate() {
		return audioBitrate;
	}

	public static class Builder {
		private final KSYStreamerConfig c = new KSYStreamerConfig();

		public Builder() {
			c.videoResolution = RecorderConstants.VIDEO_RESOLUTION_480P;
			c.encodeMethod = ENCODE_METHOD.SOFTWARE;
			c.frameRate = 15;
			c.videoBitrate = 600;
			c.audioBitrate = 48;
		}

		public Builder setUrl(String url) {
			c.url = url;
			return this;
		}

		/** One of RecorderConstants.VIDEO_RESOLUTION_*. */
		public Builder setVideoResolution(int resolution) {
			c.videoResolution = resolution;
			return this;
		}

		public Builder setEncodeMethod(ENCODE_METHOD method) {
			c.encodeMethod = method;
			return this;
		}

		public Builder setDefaultLandscape(boolean landscape) {
			c.defaultLandscape = landscape;
			return this;
		}

		public Builder setDefaultFrontCamera(boolean front) {
			c.defaultFrontCamera = front;
			return this;
		}

		public Builder setFrameRate(int fps) {
			c.frameRate = fps;
			return this;
		}

		/** kbit/s */
		public Builder setInitAverageVideoBitrate(int kbps) {
			c.videoBitrate = kbps;
			return this;
		}

		/** kbit/s */
		public Builder setAudioBitrate(int kbps) {
			c.audioBitrate = kbps;
			return this;
		}

		public KSYStreamerConfig build() {
			if (c.url == null || !c.url.startsWith("rtmp://")) {
				throw new IllegalArgumentException("rtmp url required");
			}
			return c;
		}
	}
}
