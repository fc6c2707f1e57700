package com.zenvono.service;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zenvono.R;
import com.zenvono.api.ISipService;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SipProfileState;
import com.zenvono.api.SipUri;
import com.zenvono.db.DBProvider;
import com.zenvono.pjsip.PjSipService;
import com.zenvono.utils.CallsUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.PreferencesWrapper;
import com.zenvono.utils.http.FileTransfer;

/**
 * The binder of SipService. Each operation runs as its own runnable (SipService$1$N) on the
 * service's executor; those with a result wait for it.
 */
class SipService$1 extends ISipService.Stub {

	private static final String THIS_FILE = "SIPSRV";

	final SipService service;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The number whose next outgoing call another application places (see ignoreNextOutgoingCallFor). */
	private String ignoreNextOutgoing;

	SipService$1(SipService service) {
		this.service = service;
	}

	private void execute(Runnable task) {
		service.getExecutor().execute(task);
	}

	private static int intResult(SipService.ReturnRunnable task) {
		Object result = task.getResult();
		return result instanceof Integer ? (Integer) result : -1;
	}

	/** The user name of account accountId, or of the active account when it is not stored. */
	private String accountUsername(long accountId) {
		SipProfile account = SipProfile.getProfileFromDbId(service, accountId, new String[] { "id", "username" });
		return account != null ? account.username : SipProfile.getCurrentAccountUsername(service);
	}

	@Override
	public void stopSipStack() {
		execute(new SipService$1$2(this));
	}

	@Override
	public void restartSipStack() {
		execute(new SipService$1$3(this));
	}

	/** Registers account accountId (expires non-zero) or unregisters it (0). */
	@Override
	public void registerAccount(long accountId, int expires) {
		SipProfile account = SipProfile.getProfileFromDbId(service, accountId, DBProvider.ACCOUNT_FULL_PROJECTION);
		if (account != null) {
			execute(new SipService$1$4(this, account, expires));
		}
	}

	@Override
	public void makeCall(String callee, int accountId) {
		makeCallWithOptions(callee, accountId, null);
	}

	/**
	 * Calls callee in the call mode the user chose ("call_mode": the modes CallsUtils labels), or
	 * asks for the mode first when none is chosen.
	 */
	@Override
	public void makeCallWithOptions(String callee, int accountId, Bundle options) {
		if (callee == null) {
			return;
		}
		if (ignoreNextOutgoing != null
				&& (ignoreNextOutgoing.equals(callee) || ignoreNextOutgoing.equals(SipUri.getUserName(callee)))) {
			Log.debug(THIS_FILE, "Call to " + callee + " is placed by another application");
			ignoreNextOutgoing = null;
			return;
		}
		CallsUtils.initCallModeLabels(service);
		int mode = -1;
		String chosen = service.prefs.getString("call_mode");
		if (!TextUtils.isEmpty(chosen)) {
			try {
				mode = Integer.parseInt(chosen);
			} catch (NumberFormatException e) {
				mode = -1;
			}
		}
		if (CallsUtils.callModeLabels.get(mode) == null) {
			mainHandler.post(new SipService$1$5(this, callee, accountId, options));
		} else {
			execute(new SipService$1$6(this, resolveCallUri(mode, callee), accountId, options));
		}
	}

	/**
	 * Asks which call mode to call callee in; the choice is kept when "remember" is ticked.
	 */
	void showCallModeDialog(String callee, int accountId, Bundle options) {
		CallsUtils.initCallModeLabels(service);
		int count = CallsUtils.callModeLabels.size();
		String[] values = new String[count];
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = String.valueOf(CallsUtils.callModeLabels.keyAt(i));
			labels[i] = CallsUtils.callModeLabels.valueAt(i);
		}
		Context context = service;
		Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.sipcore_call_mode_title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels));
		CheckBox remember = new CheckBox(context);
		remember.setText(R.string.sipcore_call_mode_remember);
		layout.addView(list);
		layout.addView(remember);
		dialog.setContentView(layout);
		list.setOnItemClickListener(new SipService$1$7(this, remember, values, callee, dialog, accountId, options));
		// Shown from the service, over whatever is on screen.
		dialog.getWindow().setType(Build.VERSION.SDK_INT >= 26
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	/**
	 * The address to call remoteId at in call mode mode: its user name gets the mode's prefix
	 * (PreferencesWrapper.callPrefixes).
	 */
	String resolveCallUri(int mode, String remoteId) {
		String prefix = PreferencesWrapper.callPrefixes.get(mode);
		String user = SipUri.getUserName(remoteId);
		if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(user)) {
			return remoteId;
		}
		int index = remoteId.indexOf(user + "@");
		if (index < 0) {
			index = remoteId.indexOf(user);
		}
		if (index < 0) {
			return remoteId;
		}
		return remoteId.substring(0, index) + prefix + remoteId.substring(index);
	}

	/**
	 * Sends message to callee from account accountId, the way its MIME type needs: long texts are
	 * uploaded first, images, audio and video are stored and uploaded on a thread of their own,
	 * api and circle notices are sent without being stored, locations fetch their map image.
	 */
	@Override
	public void sendMessage(String message, String callee, long accountId, String mimeType, String filePath,
			int duration) {
		if (callee == null) {
			return;
		}
		String accountUsername = accountUsername(accountId);
		if ("text/long_plain".equals(mimeType)) {
			execute(new SipService$1$10(this, message, callee, accountId, accountUsername));
		} else if ("text/plain".equals(mimeType)) {
			execute(new SipService$1$11(this, callee, accountId, message, mimeType, accountUsername));
		} else if ("text/api".equals(mimeType)) {
			execute(new SipService$1$12(this, callee, accountId, message, mimeType));
		} else if ("text/html".equals(mimeType) || "image/gif".equals(mimeType) || "text/namecard".equals(mimeType)
				|| "text/share".equals(mimeType) || "text/netdisk".equals(mimeType)) {
			execute(new SipService$1$13(this, callee, accountId, message, mimeType, accountUsername));
		} else if ("text/circle".equals(mimeType)) {
			execute(new SipService$1$14(this, callee, accountId, message, mimeType));
		} else if ("text/loc".equals(mimeType)) {
			execute(new SipService$1$15(this, message, callee, accountId, mimeType, accountUsername));
		} else if ("image/jpeg".equals(mimeType) || "audio/basic".equals(mimeType) || "video/mpeg".equals(mimeType)) {
			new SipService$1$17(this, new StringBuffer(message != null ? message : ""), filePath, mimeType, callee,
					duration, accountId).start();
		} else {
			execute(new SipService$1$16(this, callee, accountId, message, mimeType, accountUsername));
		}
	}

	/**
	 * Sends a stored message on to callee: a long text by its stored form, anything else with its
	 * media copied into callee's folder.
	 */
	@Override
	public void forwardMessage(String message, String callee, long accountId, String mimeType, String filePath,
			int duration) {
		if (callee == null) {
			return;
		}
		String accountUsername = accountUsername(accountId);
		if ("text/long_plain".equals(mimeType)) {
			execute(new SipService$1$9(this, message, callee, accountId, accountUsername));
		} else {
			execute(new SipService$1$8(this, callee, accountId, message, filePath, mimeType, accountUsername));
		}
	}

	/** Writes the upload progress of transfer tag into the message row at uri. */
	void trackUploadProgress(Context context, String tag, Uri uri) {
		FileTransfer.getInstance().addListener(tag, new SipService$1$18(this, context, uri));
	}

	@Override
	public int callAnswer(int callId, int code) {
		return intResult(new SipService$1$19(this, callId, code));
	}

	@Override
	public int callHangup(int callId, int code) {
		return intResult(new SipService$1$20(this, callId, code));
	}

	@Override
	public int callXfer(int callId, String callee) {
		return intResult(new SipService$1$21(this, callId, callee));
	}

	@Override
	public int callXferReplace(int callId, int otherCallId, int options) {
		return intResult(new SipService$1$22(this, callId, otherCallId, options));
	}

	@Override
	public int sendDtmf(int callId, int keyCode) {
		return intResult(new SipService$1$23(this, callId, keyCode));
	}

	@Override
	public int callHold(int callId) {
		return intResult(new SipService$1$24(this, callId));
	}

	@Override
	public int callReinvite(int callId, boolean unhold) {
		return intResult(new SipService$1$25(this, callId, unhold));
	}

	@Override
	public void setMicrophoneMute(boolean on) {
		execute(new SipService$1$26(this, on));
	}

	@Override
	public void setSpeakerphoneOn(boolean on) {
		execute(new SipService$1$27(this, on));
	}

	@Override
	public void setBluetoothOn(boolean on) {
		execute(new SipService$1$28(this, on));
	}

	@Override
	public void confAdjustTxLevel(int port, float value) {
		execute(new SipService$1$29(this, port, value));
	}

	@Override
	public void confAdjustRxLevel(int port, float value) {
		execute(new SipService$1$30(this, port, value));
	}

	@Override
	public void setEchoCancellation(boolean on) {
		execute(new SipService$1$31(this, on));
	}

	@Override
	public void respondToCall(int callId, int statusCode) {
		execute(new SipService$1$32(this, callId, statusCode));
	}

	@Override
	public void updateAccountStatus(int accountId) {
		execute(new SipService$1$33(this, accountId));
	}

	@Override
	public void redirectCall(String callee, int callId, int code) {
		execute(new SipService$1$34(this, callee, callId, code));
	}

	@Override
	public void setPresence(int status, String note, long timeMs) {
		execute(new SipService$1$35(this, status, note, timeMs));
	}

	@Override
	public void holdCall(int callId) {
		execute(new SipService$1$36(this, callId));
	}

	@Override
	public void unholdCall(int callId) {
		execute(new SipService$1$37(this, callId));
	}

	@Override
	public String dumpCallInfo(int callId) {
		return (String) new SipService$1$38(this, callId).getResult();
	}

	@Override
	public void refreshState() {
		execute(new SipService$1$39(this));
	}

	@Override
	public void resetState() {
		execute(new SipService$1$40(this));
	}

	@Override
	public SipProfileState getAccountInfo(int accountId) {
		return (SipProfileState) new SipService$1$41(this, accountId).getResult();
	}

	@Override
	public void applyAccountExtras(int accountId, Bundle extras) {
		execute(new SipService$1$42(this, accountId, extras));
	}

	/** The conversation on screen: its messages raise no notification ("" or null: none). */
	@Override
	public void setViewingMessageFrom(String remoteFrom) {
		PjSipService stack = SipService.pjService;
		if (stack != null) {
			stack.callStateHandler.setViewingMessageFrom(remoteFrom);
		}
	}

	/** The active account's own address with its caller id, or null without an active account. */
	@Override
	public String getCurrentCallerIdSync() {
		SipProfile account = SipProfile.getActiveProfile(service, DBProvider.ACCOUNT_FULL_PROJECTION);
		return account != null ? PjSipService.getFullFrom(account) : null;
	}

	/**
	 * The next call to number is placed by another application (a call handler plugin), so when
	 * it comes back here it is left alone once.
	 */
	@Override
	public void ignoreNextOutgoingCallFor(String number) {
		ignoreNextOutgoing = number;
	}
}
