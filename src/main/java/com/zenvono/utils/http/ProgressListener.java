/*
 * Receives transfer progress: tag, bytes so far, total, speed, completion.
 */
package com.zenvono.utils.http;

/**
 * 上传/下载 监听进度
 */
public abstract interface ProgressListener
{
	public abstract void onProgress(final String tag, final long current, final long total, final long speed, boolean done);
}
