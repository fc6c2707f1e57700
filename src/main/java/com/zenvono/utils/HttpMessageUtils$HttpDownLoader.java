/*
 * Downloads a URL with an HTTP GET into a file and reports start, percentage progress, success or
 * error to an optional callback. The body is first written to a sibling ".tmp" file, which is
 * renamed to the final name only after the whole body has been read. onStart fires before any
 * check is made, so an empty URL still produces onStart followed by onError.
 */
package com.zenvono.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@Deprecated
class HttpMessageUtils$HttpDownLoader {
    /**
     * Returns true only when the status is 200, the body was fully copied and the rename worked.
     * Every other outcome returns false and, if a callback was given, reaches onError.
     */
    public static boolean downLoadFile(String path, String dirPth, String fileName, HttpMessageUtils$DownloadCallback callback) {
        if (null != callback) {
            callback.onStart(path, dirPth + File.separator + fileName);
        }
        if (TextUtils.isEmpty(path)) {
            if (null != callback) {
                callback.onError(new Exception("URL is empty!"));
            }
            return false;
        }
        Log.info("HttpMessageUtils", "downLoadFile path: " + path);
        boolean result = false;
        File dir = new File(dirPth);
        // The mkdirs result is not checked. If the directory cannot be made, FileOutputStream
        // throws later, and that is reported through onError.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dest = new File(dirPth + File.separator + fileName);
        // For example, dirPth "/x" with fileName "a.apk" writes to "/x/a.apk.tmp" and renames it
        // to "/x/a.apk" at the end.
        File tmp = new File(dest.getAbsoluteFile() + ".tmp");

        InputStream is = null;
        FileOutputStream fos = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(path);

            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Any status other than 200 is treated as an error, including other 2xx codes.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                is = httpResponse.getEntity().getContent();
                fos = new FileOutputStream(tmp);
                byte[] b = new byte[128];
                int i = 0;
                // The content length is negative when the server does not send it, and the check
                // below then skips all progress reports.
                long length = httpResponse.getEntity().getContentLength();
                long progress = 0;
                int lastProgress = 0;
                while ((i = is.read(b)) != -1) {
                    fos.write(b, 0, i);
                    progress += i;
                    if (null != callback && length > 0) {
                        // Multiplying before dividing keeps integer precision. For example, 3,000
                        // bytes read of 12,000 gives 300,000 / 12,000 = 25.
                        int progressCurr = (int) (progress * 100 / length);
                        // Many 128-byte reads can yield the same percentage, so onProgress fires
                        // only when the value rises.
                        if (progressCurr > lastProgress) {
                            callback.onProgress(progressCurr);
                        }
                        lastProgress = progressCurr;
                    }
                }
                result = tmp.renameTo(dest);

                // A failed rename leaves no temp file behind.
                if (!result && tmp.exists()) {
                    tmp.delete();
                }

                if (null != callback) {
                    if (result) {
                        callback.onSuccess(path);
                    } else {
                        callback.onError(new Exception("Rename of temp file failed!"));
                    }
                }
            } else {
                if (null != callback) {
                    callback.onError(new Exception("Server status code incorrect!"));
                }
            }

        } catch (Exception e) {
            if (null != callback) {
                callback.onError(e);
            }
            Log.error("HttpMessageUtils", "downLoadFile failed cause " + e.toString() + " url " + path);
        } catch (OutOfMemoryError e) {
            if (null != callback) {
                callback.onError(e);
            }
            Log.error("HttpMessageUtils", "downLoadFile failed cause " + e.toString() + " url " + path);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on every path so that the client's connections are released.
            httpClient.getConnectionManager().shutdown();
        }

        return result;
    }

}
