/*
 * Callback that a file download uses to report start, percentage progress, success and error.
 */
package com.zenvono.utils;

public interface HttpMessageUtils$DownloadCallback {
    void onStart(String url, String filePath);

    void onProgress(int progress);

    void onSuccess(String url);

    void onError(Throwable error);
}
