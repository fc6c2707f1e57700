/*
 * Runs account-authenticated OapHttpUtils requests on one shared background HandlerThread and
 * delivers each result to a listener on the thread that first called loadData. loadData packs the
 * inputs into a WorkerArgs and posts it with the request id as the message code. The worker calls
 * the OapHttpUtils method for that code, stores the result in the same WorkerArgs, and posts it
 * back to the helper, whose handleMessage calls the listener.
 */
package com.zenvono.utils.oap;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenvono.utils.Log;

public class OapHttpDataHelper extends Handler {

	/**
	 * Static and created on the first loadData call; every later request shares this one worker
	 * thread and the helper it reports back to.
	 */
	private static WorkerHandler workerHandler = null;

	public interface OnOapDataLoadCompleteListener {
		public void OnOapDataLoadComplete(int requestId, Object[] result);
	}

	private static final class WorkerArgs {
		public OnOapDataLoadCompleteListener listener;
		public String account;
		public String password;
		public String parameter;
		public Context context;

		public Object[] result;
		public Object[] params;
	}

	/**
	 * Handler's no-argument constructor binds to the calling thread's Looper, so the first
	 * loadData call must come from a thread that has one, and that thread receives every
	 * completion.
	 */
	private OapHttpDataHelper() {
		HandlerThread auxThread = new HandlerThread("OapHttpDataHelper");
		auxThread.start();
		workerHandler = new WorkerHandler(this, auxThread.getLooper());
	}

    static class WorkerHandler extends Handler {
        final OapHttpDataHelper helper;

        public WorkerHandler(OapHttpDataHelper helper, Looper looper) {
            super(looper);
            this.helper = helper;
        }

		public void handleMessage(android.os.Message msg) {
			WorkerArgs args = (WorkerArgs) msg.obj;
			switch (msg.what) {
			// Each code picks one OapHttpUtils call; codes with no case, such as 18, leave result
			// null but still post back.
			case 1:
				args.result = OapHttpUtils.fetchPersonContacts(args.account, args.password, args.context);
				break;
			case 2:
				// Codes 2 and 4 read params[0], so callers must pass at least one extra argument
				// for them.
				args.result = OapHttpUtils.storeCropPhoto(args.account, args.password, args.context, args.params[0]);
				break;
			case 3:
				args.result = OapHttpUtils.fetchUserProfile(args.account, args.password, args.parameter, args.context);
				break;
			case 4:
				args.result = OapHttpUtils.fetchUserProfileByPath(args.account, args.password, args.context,
						args.params[0]);
				break;
			case 5:
				args.result = OapHttpUtils.fetchAppList(args.account, args.password, args.context);
				break;
			case 6:
				args.result = OapHttpUtils.fetchRemoteString(args.account, args.password, args.context);
				break;
			case 7:
				args.result = OapHttpUtils.requestStatusOnly(args.account, args.password, args.parameter, args.context);
				break;
			case 8:
				args.result = OapHttpUtils.requestRawWithContext(args.account, args.password, args.parameter,
						args.context);
				break;
			case 9:
				args.result = OapHttpUtils.requestRawWithTarget(args.account, args.password, args.parameter,
						args.context);
				break;
			case 10:
				args.result = OapHttpUtils.syncActionMenu(args.account, args.password, args.parameter, args.context);
				break;
			case 11:
				// Code 11 passes the whole params array and uses neither account nor password.
				args.result = OapHttpUtils.requestFromUrlArray(args.params, args.context);
				break;
			case 12:
				args.result = OapHttpUtils.requestRawWithSource(args.account, args.password, args.parameter,
						args.context);
				break;

			case 13:
				args.result = OapHttpUtils.requestRawByUrl(args.account, args.password, args.parameter);
				break;

			case 14:
				args.result = OapHttpUtils.requestRawByPath(args.account, args.password, args.parameter);
				break;

			case 15:
				args.result = OapHttpUtils.requestRawByQuery(args.account, args.password, args.parameter);
				break;

			case 16:
				args.result = OapHttpUtils.requestRawNoCache(args.account, args.password, args.parameter);
				break;

			case 17:
				args.result = OapHttpUtils.requestRawNoRetry(args.account, args.password, args.parameter);
				break;

            case 19:
                args.result = OapHttpUtils.fetchPublicAccountContacts(args.account, args.password, args.parameter, args.context);
                break;

            case 20:
                args.result = OapHttpUtils.requestRawNoFollow(args.account, args.password, args.parameter);
                break;

			default:
				break;
			}

			//回转创建者线程
			Message message = helper.obtainMessage(msg.what);
			// The same WorkerArgs travels back, carrying the result alongside the original
			// listener.
			message.arg1 = msg.arg1;
			message.obj = msg.obj;
			message.sendToTarget();
		}
    }

	public final static void loadData(int requestId, OnOapDataLoadCompleteListener listener, String account,
			String password, String parameter, Context context, Object... params) {
		// The worker is created before the context checks, so a call with a null context still
		// starts the thread.
		if (workerHandler == null) {
			new OapHttpDataHelper();
		}

		// A null context, or one whose application context is null, ends the call with no request
		// and no callback.
		if (context == null) {
			return;
		}

		context = context.getApplicationContext();
		if (context == null) {
			return;
		}

		WorkerArgs args = new WorkerArgs();
		args.listener = listener;
		args.account = account;
		args.password = password;
        args.parameter = parameter;
		args.context = context;
		args.params = params;

		// The request id becomes the message code, so it must match one of the worker's cases to
		// do any work; the listener gets it back as requestId.
		Message msg = workerHandler.obtainMessage(requestId);
		msg.obj = args;

		workerHandler.sendMessage(msg);
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		WorkerArgs args = (WorkerArgs) msg.obj;
		Log.verbose("OapHttpDataHelper", "this " + this);

		if (args.listener != null) {
			// Exceptions from the listener are logged and not rethrown, so they do not escape
			// handleMessage.
			try {
				args.listener.OnOapDataLoadComplete(msg.what, args.result);
			} catch (Exception e) {
				Log.error("OapHttpDataHelper", e.toString());
			}
		}
	}
}
