/*
 * Shows a confirm dialog for an upload started from the share flow. It reads the tag, file name
 * and notification id from the launching intent and shows the current percent from the stored
 * transfer progress. On confirm it cancels the transfer by tag and removes the progress
 * notification.
 */
package com.zenvono.ui.share;

import android.content.Intent;
import android.view.View;

import com.zenvono.R;
import com.zenvono.db.droidparts.tables.TransferProgress;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.utils.NotificationHelper;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.widgets.BasicDialog;
import com.zenvono.widgets.BasicDialogActivity;

public class CancelUploadConfirmActivity extends BasicDialogActivity {

	@Override
	protected void setupDialog(final BasicDialog dialog) {
		Intent intent = this.getIntent();
		final String tag = intent.getStringExtra("TAG");
		String fileName = intent.getStringExtra("FILENAME");
		final int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
		
		TransferProgress transfer = TransferProgressEM.getInstance().findByTag(tag);
		// Stays 0 when no progress row exists for the tag, so the message still formats.
		int percent = 0;
		if(transfer != null) {
			percent = transfer.getPercent();
		}
		String content = String.format(context.getString(R.string.net_disk_cancel_upload_message),
				fileName, percent, "%");
		dialog.setDialogTitle(R.string.net_disk_cancel_upload_dialog_title);
		dialog.setDialogMessage(content);
		dialog.setNegativeButton(R.string.v3_cancel, null);
		dialog.setPositiveButton(R.string.confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tag != null) {
					FileTransfer.getInstance().cancel(tag);
				}
				// getIntExtra defaults to 0, so a missing id skips the notification cancel.
				if(notificationId > 0) {
					NotificationHelper.cancelNotification(context, notificationId);
				}
				
				dialog.dismiss();
			}
		});
	}

}
