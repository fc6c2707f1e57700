package com.zenvono.utils.group;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvono.utils.Log;

public class GroupHttpDataHelper extends Handler {

	/**
	 * 消息处理线程。数据加载任务就是在这个线程调度的。
	 */
	private static GroupHttpDataHelper$WorkerHandler workerHandler;

	/**
	 * This Handler binds to the calling thread's Looper, so the first request must come from a
	 * thread that has one.
	 */
	private GroupHttpDataHelper() {
		HandlerThread thread = new HandlerThread("OapHttpDataHelper");
		// 在配置handler前，必须要先准备好消息调度线程
		thread.start();
		workerHandler = new GroupHttpDataHelper$WorkerHandler(this, thread.getLooper());
	}

	/**
	 * 将请求异步提交到工作线程，完成后回调监听
	 * 
	 * @param what
	 *            消息类型
	 * @param listener
	 * @param serverUrl
	 * @param account
	 * @param sessionKey
	 * @param context
	 * @param groupId
	 * @param args
	 */
	public static final void postRequest(int what,
			GroupHttpDataHelper$OnGroupDataLoadCompleteListener listener, String serverUrl,
			String account, String sessionKey, Context context, int groupId,
			Object... args) {
		if (workerHandler == null) {
			// The new instance is not stored here; it stays reachable through
			// workerHandler.helper.
			new GroupHttpDataHelper();
		}
		if (context == null) {
			return;
		}
		// Only the application context is kept in the request, so the request does not hold on to
		// an Activity.
		context = context.getApplicationContext();
		if (context == null) {
			return;
		}
		GroupHttpDataHelper$WorkerArgs workerArgs = new GroupHttpDataHelper$WorkerArgs();
		workerArgs.listener = listener;
		workerArgs.serverUrl = serverUrl;
		workerArgs.account = account;
		workerArgs.sessionKey = sessionKey;
		workerArgs.context = context;
		workerArgs.groupId = groupId;
		workerArgs.args = args;
		Message msg = workerHandler.obtainMessage(what);
		msg.obj = workerArgs;
		workerHandler.sendMessage(msg);
	}

	@Override
	public void handleMessage(Message param) {
		// Runs on the thread that created the helper, after the worker has filled in result.
		GroupHttpDataHelper$WorkerArgs args = (GroupHttpDataHelper$WorkerArgs) param.obj;
		Log.verbose("GroupHttpDataHelper", "this " + this);
		if (args.listener != null) {
			try {
				args.listener.OnGroupDataLoadComplete(param.what, args.result);
			} catch (Exception e) {
				// Listener exceptions are logged so they do not escape the handler.
				Log.error("GroupHttpDataHelper", e.toString());
			}
		}

	}
}
