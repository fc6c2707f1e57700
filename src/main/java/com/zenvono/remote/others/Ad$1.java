/*
 * Handles the welcome reply used for the homepage ad image. It parses the body, and if the reply
 * has no URL it deletes the stored image and clears the saved URL. If the URL differs from the
 * saved one or the image file is missing, it downloads the image synchronously. The saved URL and
 * check time live in preferences and are read back on each reply to decide whether a download is
 * needed.
 */
package com.zenvono.remote.others;

import android.content.Context;
import android.text.TextUtils;

import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.http.AsyncProcessInterface;

final class Ad$1 implements AsyncProcessInterface {
    final Context context;

    @Override
    public boolean onSuccess(String result) {
        Welcome$Response response = Welcome.parse(result);
        // A body that fails to parse still counts as success, and the stored image and preferences
        // stay unchanged.
        if (response == null) {
            return true;
        }
        PreferencesWrapper preferences = PreferencesWrapper.getInstance(this.context);
        if (TextUtils.isEmpty(response.url)) {
            FileUtils.deleteFile(CustomDistribution.homepageAdImage);
            preferences.setString("ad_page_download_url", (String)null);
            preferences.setLong("ad_page_check_date", System.currentTimeMillis());
        } else {
            String localUrl = preferences.getString("ad_page_download_url");
            // Fetch the image again when the URL changed or the local copy is missing
            if (!response.url.equals(localUrl) || !FileUtils.isFileExists(CustomDistribution.homepageAdImage)) {
                // The url and date are recorded only when the download succeeds, so a failed fetch
                // is retried on the next response.
                if (FileTransfer.getInstance().downloadSyncByPath(response.url, CustomDistribution.homepageAdImage)) {
                    preferences.setLong("ad_page_check_date", System.currentTimeMillis());
                    preferences.setString("ad_page_download_url", response.url);
                }
            }
        }
        // Returns true on every path, including when the download fails.
        return true;
    }

    @Override
    public void onFailure(int errorCode) {

    }

    @Override
    public void onComplete(int resultCode, String content) {

    }

    Ad$1(final Context context) {
        this.context = context;
    }
}
