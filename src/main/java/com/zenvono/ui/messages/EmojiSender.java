package com.zenvono.ui.messages;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.JsonHelper;

import java.util.List;

/**
 * Sends an expression (a GIF sticker) shown in a chat to the conversation that is open in that
 * chat screen, as an "image/gif" message.
 */
public class EmojiSender {

	/**
	 * context is the chat screen; nothing is sent when it shows no conversation.
	 */
	public static void sendExpression(Context context, ExpressionMessage message) {
		if (message == null || !(context instanceof FragmentActivity)) {
			return;
		}
		String destination = null;
		List<Fragment> fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments();
		if (fragments != null) {
			for (Fragment fragment : fragments) {
				if (fragment instanceof MessageFragment) {
					destination = ((MessageFragment) fragment).getContactNumber();
				}
			}
		}
		if (destination != null) {
			HttpMessageUtils.sendTextMessage(context, destination, "image/gif", JsonHelper.toJson(message));
		}
	}
}
