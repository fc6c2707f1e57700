package com.zenvono.utils.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenvono.api.SipMessage;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.ProcessNotifyInterface;
import com.zenvono.utils.http.TransferListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Downloads the attachments shown in chat and circle lists. There is at most one download per
 * url; asking again for a url that is still downloading only adds the listener. Lists that show
 * a download's progress register a listener per item id and read the percentage back.
 *
 * All methods are meant for the main thread, where the listeners are also called.
 */
public class FileDownloadHelper {

    private static final String TAG = "FileDownloadHelper";

    /**
     * Called once when a download ends. tag is the local path of the file (the message id for
     * downloadMessageContent).
     */
    public interface OnFileDownLoadCompleteListener {
        void onFileDownLoadComplete(int id, Object tag, boolean success);
    }

    /**
     * Also told each new percentage while the download runs.
     */
    public interface OnFileDownloadCompleteListenerPlus extends OnFileDownLoadCompleteListener {
        void onFileDownloadProgressUpdate(int progress);
    }

    /**
     * One running download and everyone waiting for it.
     */
    static class Download implements TransferListener {
        final int id;
        final String url;
        final String localPath;
        int progress;
        final List<OnFileDownLoadCompleteListener> listeners = new ArrayList<OnFileDownLoadCompleteListener>();
        final HashMap<String, OnFileDownloadCompleteListenerPlus> itemListeners = new HashMap<String, OnFileDownloadCompleteListenerPlus>();
        final HashMap<OnFileDownLoadCompleteListener, Integer> ids = new HashMap<OnFileDownLoadCompleteListener, Integer>();

        Download(int id, String url, String localPath) {
            this.id = id;
            this.url = url;
            this.localPath = localPath;
        }

        @Override
        public void onProgress(String tag, int progress, long rate) {
            if (progress == this.progress) {
                return;
            }
            this.progress = progress;
            for (OnFileDownLoadCompleteListener listener : new ArrayList<OnFileDownLoadCompleteListener>(listeners)) {
                if (listener instanceof OnFileDownloadCompleteListenerPlus) {
                    ((OnFileDownloadCompleteListenerPlus) listener).onFileDownloadProgressUpdate(progress);
                }
            }
            for (OnFileDownloadCompleteListenerPlus listener : new ArrayList<OnFileDownloadCompleteListenerPlus>(itemListeners.values())) {
                listener.onFileDownloadProgressUpdate(progress);
            }
        }

        void complete(boolean success) {
            for (OnFileDownLoadCompleteListener listener : listeners) {
                listener.onFileDownLoadComplete(idFor(listener), localPath, success);
            }
            for (OnFileDownloadCompleteListenerPlus listener : itemListeners.values()) {
                listener.onFileDownLoadComplete(idFor(listener), localPath, success);
            }
        }

        private int idFor(OnFileDownLoadCompleteListener listener) {
            Integer listenerId = ids.get(listener);
            return listenerId != null ? listenerId : id;
        }
    }

    /**
     * Running downloads by url.
     */
    private static final HashMap<String, Download> downloads = new HashMap<String, Download>();

    /**
     * Only http and https urls can be downloaded; anything else (a local path, an empty value)
     * is invalid.
     */
    public static boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isDownloading(String url) {
        return url != null && downloads.containsKey(url);
    }

    /**
     * Downloads url to localPath and tells the listener (may be null) with id 0. An invalid url or
     * an empty path is reported as failed at once.
     */
    public static void downloadFile(Context context, OnFileDownLoadCompleteListener listener, String url, String localPath) {
        start(0, listener, null, url, localPath);
    }

    /**
     * Like downloadFile, with the listener also registered for the item newsId, so it gets the
     * progress, and id passed back on completion.
     */
    public static void downloadFileById(int id, OnFileDownloadCompleteListenerPlus listener, String newsId,
                                        Context context, String url, String localPath) {
        start(id, listener, newsId, url, localPath);
    }

    /**
     * If url is downloading, listener is registered for the item id (replacing the one it had)
     * and true is returned; otherwise false.
     */
    public static boolean registerDownloadListener(String url, String id, OnFileDownloadCompleteListenerPlus listener) {
        Download download = url != null ? downloads.get(url) : null;
        if (download == null) {
            return false;
        }
        if (listener != null) {
            download.itemListeners.put(id, listener);
        }
        return true;
    }

    /**
     * The percentage of url's download; 100 when it is not downloading.
     */
    public static int getDownloadProgress(String url, String id) {
        Download download = url != null ? downloads.get(url) : null;
        return download != null ? download.progress : 100;
    }

    private static void start(int id, OnFileDownLoadCompleteListener listener, String itemId, String url, String localPath) {
        if (isInvalidUrl(url) || TextUtils.isEmpty(localPath)) {
            Log.warn(TAG, "cannot download " + url + " to " + localPath);
            if (listener != null) {
                listener.onFileDownLoadComplete(id, localPath, false);
            }
            return;
        }
        Download download = downloads.get(url);
        boolean isNew = download == null;
        if (isNew) {
            download = new Download(id, url, localPath);
            downloads.put(url, download);
        }
        if (listener != null) {
            download.ids.put(listener, id);
            if (itemId != null && listener instanceof OnFileDownloadCompleteListenerPlus) {
                download.itemListeners.put(itemId, (OnFileDownloadCompleteListenerPlus) listener);
            } else if (!download.listeners.contains(listener)) {
                download.listeners.add(listener);
            }
        }
        if (isNew) {
            final Download running = download;
            File target = new File(localPath);
            FileTransfer.getInstance().downloadWithListener(url, url, target.getAbsoluteFile().getParent(), target.getName(),
                    new ProcessNotifyInterface() {
                        @Override
                        public void onComplete(int statusCode, String path) {
                            downloads.remove(running.url);
                            running.complete(path != null);
                        }

                        @Override
                        public void onSuccess(String path) {
                        }

                        @Override
                        public void onFailure(int statusCode) {
                            Log.warn(TAG, "download of " + running.url + " failed: " + statusCode);
                        }
                    }, download);
        }
    }

    /**
     * For a message whose file is missing at from: when the file exists at to, the message with
     * id msgId is pointed there and the listener is told (tag to, success true).
     */
    public static void relocateFile(Context context, OnFileDownLoadCompleteListener listener, String from, String to,
                                    String msgId) {
        if (context == null || TextUtils.isEmpty(to) || TextUtils.isEmpty(msgId) || !new File(to).isFile()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("file_path", to);
        int rows = 0;
        try {
            rows = context.getContentResolver().update(SipMessage.MESSAGE_URI, values,
                    "id=? AND file_path=?", new String[]{msgId, from});
        } catch (Exception e) {
            Log.warn(TAG, "relocateFile " + from + " -> " + to, e);
        }
        if (rows > 0 && listener != null) {
            listener.onFileDownLoadComplete(0, to, true);
        }
    }

    /**
     * For a message that carries only the url of its content (an actions or card message still to
     * be fetched): downloads the content and writes it over the url in the message's body, marking
     * the message fetched. The listener is told with the message id as tag.
     */
    public static void downloadMessageContent(final Context context, final OnFileDownLoadCompleteListener listener,
                                              String content, final String msgId) {
        final String url = content != null ? content.trim() : null;
        // Asked again on every bind of the message; the running download already has its listener.
        if (context == null || isInvalidUrl(url) || TextUtils.isEmpty(msgId) || isDownloading(url)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String localPath = FileUtils.getTempFilePath(MD5.stringMd5(url) + ".content.in");
        start(0, new OnFileDownLoadCompleteListener() {
            @Override
            public void onFileDownLoadComplete(int id, Object tag, boolean success) {
                boolean stored = success && storeMessageContent(appContext, msgId, url, localPath);
                FileUtils.deleteFile(localPath);
                if (listener != null) {
                    listener.onFileDownLoadComplete(id, msgId, stored);
                }
            }
        }, null, url, localPath);
    }

    private static boolean storeMessageContent(Context context, String msgId, String url, String localPath) {
        Cursor cursor = null;
        try {
            String text = de.greenrobot.common.io.FileUtils.readUtf8(new File(localPath));
            cursor = context.getContentResolver().query(SipMessage.MESSAGE_URI, new String[]{"body"},
                    "id=?", new String[]{msgId}, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            String body = cursor.getString(0);
            // Only the url part is replaced, so a sender prefix in front of it is kept.
            int pos = body != null ? body.lastIndexOf(url) : -1;
            if (pos < 0) {
                return false;
            }
            String newBody = body.substring(0, pos) + text + body.substring(pos + url.length());
            ContentValues values = new ContentValues();
            values.put("body", newBody);
            values.put("upload_proportion", 0);
            return context.getContentResolver().update(SipMessage.MESSAGE_URI, values,
                    "id=?", new String[]{msgId}) > 0;
        } catch (IOException e) {
            Log.warn(TAG, "reading " + localPath + " failed", e);
        } catch (Exception e) {
            Log.warn(TAG, "storing content of message " + msgId + " failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
