/*
 * Callback contract for an async job's success, completion and failure.
 */
package com.zenvono.utils.http;

public interface AsyncProcessInterface {
	public boolean onSuccess(String result);

	public void onComplete(int status, String message);

	public void onFailure(int status);
}
