package com.zenvono.utils.backup;

import android.app.backup.BackupManager;
import android.content.Context;

/**
 * Tells the system backup service that the app's data changed, so it is backed up at the next
 * opportunity.
 */
public class BackupWrapper {

	private static BackupWrapper instance;

	private final BackupManager backupManager;

	private BackupWrapper(Context context) {
		backupManager = new BackupManager(context);
	}

	public static synchronized BackupWrapper getInstance(Context context) {
		if (instance == null) {
			instance = new BackupWrapper(context.getApplicationContext());
		}
		return instance;
	}

	public void dataChanged() {
		backupManager.dataChanged();
	}
}
