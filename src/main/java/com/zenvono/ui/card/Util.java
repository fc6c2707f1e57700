package com.zenvono.ui.card;

import android.content.Context;

import com.zenvono.api.NetDiskMessage;
import com.zenvono.ui.mine.CloudUtils;

/**
 * Opens a cloud-disk file attached to a card (a post draft, a message) in the file's detail
 * screen, entered the way the file was attached (from: NetDiskMessage.FROM_*).
 */
public class Util {

	public static void openNetDiskFile(Context context, String url, String fileName, int from, long fileSize) {
		NetDiskMessage message = new NetDiskMessage();
		message.url = url;
		message.fileName = fileName;
		message.from = from;
		message.fileSize = fileSize;
		CloudUtils.clickNetDiskMessage(context, message, null);
	}
}
