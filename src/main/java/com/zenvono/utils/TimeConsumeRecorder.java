package com.zenvono.utils;

/**
 * Measures how long a step takes and logs it at debug level.
 */
public class TimeConsumeRecorder {

	private long startTime;

	/**
	 * Starts (or restarts) the measurement.
	 */
	public void start() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Logs the time since start, e.g. "request for http://...: 1234 ms".
	 */
	public void stop(String what) {
		Log.debug("TimeConsumeRecorder", what.trim() + ": " + (System.currentTimeMillis() - startTime) + " ms");
	}
}
