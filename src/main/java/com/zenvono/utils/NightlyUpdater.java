package com.zenvono.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvono.R;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server for a newer build of the application. The server describes the latest build
 * at DomainPreference.getStaticServerUrl() + "update/" + the application code, as
 * {"versionCode": n, "versionName": "...", "url": "..."}; url is where the package is downloaded.
 */
public class NightlyUpdater {

	private static final String THIS_FILE = "NightlyUpdater";

	private final Context context;

	public NightlyUpdater(Context context) {
		this.context = context;
	}

	/**
	 * Asks the server (blocking, so not on the main thread) and returns what to show on the main
	 * thread: an offer to download when a newer build exists. When the user asked for the check
	 * (fromUser), a check without a newer build or a failed check yields a short notice instead;
	 * otherwise it yields null.
	 */
	public UpdaterPopupLauncher getUpdaterPopup(boolean fromUser) {
		String url = DomainPreference.getStaticServerUrl() + "update/" + CustomDistribution.getAppCode();
		JsonHttpResponse response = JsonHttpClient.getInstance().getSync(context, url);
		if (response == null || !response.isSuccess() || TextUtils.isEmpty(response.json)) {
			return fromUser ? new UpdaterPopupLauncher(context, R.string.updater_check_failed) : null;
		}
		try {
			JSONObject latest = new JSONObject(response.json);
			int versionCode = latest.getInt("versionCode");
			int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (versionCode > current) {
				return new UpdaterPopupLauncher(context, latest.optString("versionName"), latest.getString("url"));
			}
		} catch (JSONException e) {
			Log.error(THIS_FILE, "Unreadable update description " + e);
			return fromUser ? new UpdaterPopupLauncher(context, R.string.updater_check_failed) : null;
		} catch (PackageManager.NameNotFoundException e) {
			Log.error(THIS_FILE, "Own package not found " + e);
		}
		return fromUser ? new UpdaterPopupLauncher(context, R.string.updater_up_to_date) : null;
	}

	/**
	 * Shows the outcome of a check; run it on the main thread.
	 */
	public static class UpdaterPopupLauncher implements Runnable {
		private final Context context;
		private final String versionName;
		private final String downloadUrl;
		private final int noticeResId;

		UpdaterPopupLauncher(Context context, String versionName, String downloadUrl) {
			this.context = context;
			this.versionName = versionName;
			this.downloadUrl = downloadUrl;
			this.noticeResId = 0;
		}

		UpdaterPopupLauncher(Context context, int noticeResId) {
			this.context = context;
			this.versionName = null;
			this.downloadUrl = null;
			this.noticeResId = noticeResId;
		}

		@Override
		public void run() {
			if (downloadUrl == null) {
				Toast.makeText(context, noticeResId, Toast.LENGTH_SHORT).show();
				return;
			}
			new AlertDialog.Builder(context)
					.setTitle(R.string.updater_title)
					.setMessage(context.getString(R.string.updater_message, versionName))
					.setNegativeButton(R.string.updater_later, null)
					.setPositiveButton(R.string.updater_download, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}).show();
		}
	}
}
