package com.zenvono.utils.http;

/**
 * Callbacks normally arrive on the main looper. Early 5051 failures run on the caller's thread.
 */
public interface ProcessNotifyInterface {
	void onComplete(int statusCode, String json);// 在 onSuccess 或 onFailure 之后调用

	void onSuccess(String json);

	void onFailure(int statusCode);
}
