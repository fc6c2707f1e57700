package com.zenvono.utils.http;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.utils.Log;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;

import okio.BufferedSink;
import okio.Okio;

/**
 * Fetches one url into dir/fileName through FileTransfer's progress client, so every read is
 * written to the progress row of the transfer's tag. The body goes to the target path plus
 * "TEMP" first (the file FileTransfer.cancel removes) and is renamed once complete.
 *
 * download() runs in the background: it stores a progress row, registers the call under the tag
 * and reports to its ProcessNotifyInterface on the main thread, with onSuccess(local path) or
 * onFailure(code), then onComplete(code, local path or null). The code is the HTTP status, 5052
 * after a timeout, 5053 after another IO error and -1 when no request could be made.
 * prepare() + execute() is the blocking form; it keeps no progress row.
 */
public class FileDownloader {

    private static final String TAG = "FileDownloader";

    private final Handler notifier = new Handler(Looper.getMainLooper());

    private String tag;
    private String url;
    private String dir;
    private String fileName;

    public FileDownloader() {
    }

    /**
     * A downloader for a blocking execute(); the url is its tag.
     */
    public static FileDownloader prepare(String url, String dir, String fileName) {
        FileDownloader downloader = new FileDownloader();
        downloader.tag = url;
        downloader.url = url;
        downloader.dir = dir;
        downloader.fileName = fileName;
        return downloader;
    }

    /**
     * Starts the download in the background. A second download under a tag that still has a
     * registered call runs, but cannot be cancelled by that tag.
     */
    public void download(String tag, String url, String dir, String fileName, final ProcessNotifyInterface processNotifier) {
        this.tag = tag;
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;

        final FileTransfer transfer = FileTransfer.getInstance();
        final Call call = newCall();
        if (call == null) {
            notifyResult(processNotifier, -1, null);
            return;
        }
        TransferProgressEM.getInstance().addDownload(tag, url, dir, fileName);
        final boolean registered = !transfer.hasCall(tag);
        if (registered) {
            transfer.registerCall(tag, call);
        }
        final String callTag = tag;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.warn(TAG, "download failed " + FileDownloader.this.url, e);
                finish(e instanceof SocketTimeoutException ? 5052 : 5053, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int code = response.code();
                String path = null;
                if (response.isSuccessful()) {
                    try {
                        if (save(response.body())) {
                            path = getTargetFile().getAbsolutePath();
                        } else {
                            code = 5053;
                        }
                    } catch (IOException e) {
                        Log.warn(TAG, "saving " + FileDownloader.this.url + " failed", e);
                        code = 5053;
                    }
                } else {
                    response.body().close();
                }
                finish(code, path);
            }

            /**
             * Runs on the main thread, where progress bars and listeners of the tag live. A
             * failed transfer is cancelled, which drops its row, subscribers and TEMP file.
             */
            private void finish(final int code, final String path) {
                notifier.post(new Runnable() {
                    @Override
                    public void run() {
                        if (registered) {
                            transfer.unregisterCall(callTag);
                        }
                        if (path == null && registered) {
                            transfer.cancel(callTag);
                        }
                        notifyResult(processNotifier, code, path);
                    }
                });
            }
        });
    }

    /**
     * Downloads on the calling thread, so it must not run on the main thread. Returns whether the
     * file was saved.
     */
    public boolean execute() {
        FileTransfer transfer = FileTransfer.getInstance();
        Call call = newCall();
        if (call == null) {
            return false;
        }
        boolean registered = !transfer.hasCall(tag);
        if (registered) {
            transfer.registerCall(tag, call);
        }
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                return save(response.body());
            }
            response.body().close();
            return false;
        } catch (IOException e) {
            Log.warn(TAG, "download failed " + url, e);
            return false;
        } finally {
            if (registered) {
                transfer.unregisterCall(tag);
            }
        }
    }

    /**
     * Null when an argument is missing or the url cannot be parsed.
     */
    private Call newCall() {
        if (tag == null || url == null || dir == null || fileName == null) {
            Log.error(TAG, "invalid download of " + url + " to " + dir + "/" + fileName);
            return null;
        }
        try {
            // The progress interceptor reads the tag back as a String.
            Request request = new Request.Builder().url(url).tag(tag).build();
            return FileTransfer.getInstance().getProgressClient().newCall(request);
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "invalid url " + url);
            return null;
        }
    }

    private File getTargetFile() {
        return new File(dir, fileName);
    }

    /**
     * Writes the whole body to the TEMP file, then moves it over the target.
     */
    private boolean save(ResponseBody body) throws IOException {
        File target = getTargetFile();
        File temp = new File(target.getAbsolutePath() + "TEMP");
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            body.close();
            return false;
        }
        BufferedSink sink = null;
        try {
            sink = Okio.buffer(Okio.sink(temp));
            sink.writeAll(body.source());
        } catch (IOException e) {
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignored) {
                    // the temp file goes anyway
                }
                sink = null;
            }
            temp.delete();
            throw e;
        } finally {
            if (sink != null) {
                sink.close();
            }
            body.close();
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            return false;
        }
        return true;
    }

    private static void notifyResult(ProcessNotifyInterface processNotifier, int code, String path) {
        if (processNotifier == null) {
            return;
        }
        try {
            if (path != null) {
                processNotifier.onSuccess(path);
            } else {
                processNotifier.onFailure(code);
            }
        } finally {
            processNotifier.onComplete(code, path);
        }
    }
}
