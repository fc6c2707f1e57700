// Stands in for the KSY streamer SDK's RecorderConstants (com.ksy.recordlib.service.core): video
// resolutions and the status codes a streamer reports to its OnStatusListener.
package com.ksy.recordlib.service.core;

public final class RecorderConstants {
	public static final int VIDEO_RESOLUTION_360P = 0;
	public static final int VIDEO_RESOLUTION_480P = 1;
	public static final int VIDEO_RESOLUTION_540P = 2;
	public static final int VIDEO_RESOLUTION_720P = 3;

	/** The connection is up and the stream is being published. */
	public static final int KSYVIDEO_OPEN_STREAM_SUCC = 0;
	/** The stream was stopped on request. */
	public static final int KSYVIDEO_STREAM_STOPPED = 1;
	public static final int KSYVIDEO_CONNECT_FAILED = -1006;
	public static final int KSYVIDEO_DNS_PARSE_FAILED = -1007;
	public static final int KSYVIDEO_CONNECT_BREAK = -1010;
	public static final int KSYVIDEO_OPEN_CAMERA_FAIL = -2001;

	private RecorderConstants() {
	}
}
