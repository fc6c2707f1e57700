package com.zenvono.ui.circle;

import android.content.Context;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.mine.CloudUtils;

/**
 * Opens a cloud-disk file attached to a post in the file's detail screen, entered the way the
 * file was attached (NetDiskMessage.from).
 */
final class FileActionUtil {

	static void startDiskFile(Context context, NetDiskMessage message) {
		CloudUtils.clickNetDiskMessage(context, message, null);
	}

	private FileActionUtil() {
	}
}
