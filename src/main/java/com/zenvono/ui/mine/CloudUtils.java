/*
 * Maps file extensions to list icons and routes taps on cloud-file chat messages to the matching
 * detail screen.
 */
package com.zenvono.ui.mine;

import android.content.Context;

import com.zenvono.R;
import com.zenvono.api.NetDiskMessage;
import com.zenvono.api.SipMessage;
import com.zenvono.api.SuffixMineTypeMap;
import com.zenvono.ui.messages.NetDiskFileDetailActivity;

public class CloudUtils {

	public static int getFileIconRes(String extendName) {
		// Used when the extension is null or matches no case below.
		int resId = R.drawable.file_cloud_unknown;
		if (extendName != null) {
			// Named types match case-insensitively, so "PDF" and "pdf" both give the pdf icon; the
			// video and audio checks get the original text.
			String lowerName = extendName.toLowerCase();
			if (lowerName.equals("pdf")) {
				resId = R.drawable.file_cloud_pdf;
			} else if (lowerName.equals("doc") || lowerName.equals("docx")) {
				resId = R.drawable.file_cloud_doc;
			} else if (lowerName.equals("xls") || lowerName.equals("xlsx")) {
				resId = R.drawable.file_cloud_xls;
			} else if (lowerName.equals("ppt") || lowerName.equals("pptx")) {
				resId = R.drawable.file_cloud_ppt;
			} else if (lowerName.equals("txt") || lowerName.equals("html")
					|| lowerName.equals("htm")) {
				resId = R.drawable.file_cloud_txt;
			} else if (SuffixMineTypeMap.isVideo(extendName)) {
				resId = R.drawable.file_cloud_video;
			} else if (SuffixMineTypeMap.isAudio(extendName)) {
				resId = R.drawable.file_cloud_music;
			}
		}

		return resId;
	}

	/**
	 * A tapped cloud-file chat message opens the file's detail screen, entered the way the file
	 * reached the chat: shared with the user, forwarded from a disk, or handed in by another app.
	 */
	public static void clickNetDiskMessage(Context context, NetDiskMessage netDiskMessage, SipMessage message) {
		if (netDiskMessage.from == NetDiskMessage.FROM_SHARE) {
			NetDiskFileDetailActivity.launchShareToMe(context, netDiskMessage);
		} else if (netDiskMessage.from == NetDiskMessage.FROM_FORWARD) {
			NetDiskFileDetailActivity.launchRecent(context, netDiskMessage);
		} else {
			NetDiskFileDetailActivity.launchExternalApp(context, netDiskMessage);
		}
	}
}
