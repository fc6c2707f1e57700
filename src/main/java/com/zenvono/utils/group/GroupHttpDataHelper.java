package com.zenvono.utils.group;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zenvono.utils.JsonHelper;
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
	 *            消息类型: 2 list, 3 modify, 4 avatar (args[0] is the local image path), 5 quit,
	 *            7 remove members, 8 add members, 9 dissolve, 10 create, 11 get
	 * @param listener
	 * @param username
	 * @param password
	 * @param body
	 *            the JSON request body, or the bare group id for 5, 9 and 11
	 * @param context
	 * @param type
	 *            EduContacts.EDU_CONTACTS_TYPE_GROUP_ITEM or EDU_CONTACTS_TYPE_MASS_ITEM
	 * @param args
	 */
	public static final void postRequest(int what,
			OnGroupDataLoadCompleteListener listener, String username,
			String password, String body, Context context, int type,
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
		workerArgs.username = username;
		workerArgs.password = password;
		workerArgs.body = body;
		workerArgs.context = context;
		workerArgs.type = type;
		workerArgs.args = args;
		Message msg = workerHandler.obtainMessage(what);
		msg.obj = workerArgs;
		workerHandler.sendMessage(msg);
	}

	/**
	 * As postRequest, reporting to a HttpGetGroupInfoCallbackListener: success is a 200 status,
	 * json the result's payload as JSON (null when there is none).
	 */
	public static final void requestGetGroupInfo(int what,
			final HttpGetGroupInfoCallbackListener listener, String username,
			String password, String body, Context context, int type) {
		postRequest(what, new OnGroupDataLoadCompleteListener() {
			@Override
			public void OnGroupDataLoadComplete(int what, Object[] result) {
				if (listener != null) {
					boolean success = result != null && Integer.valueOf(200).equals(result[1]);
					String json = null;
					if (result != null && result[0] != null) {
						json = result[0] instanceof String ? (String) result[0] : JsonHelper.toJson(result[0]);
					}
					listener.returnResult(success, json);
				}
			}
		}, username, password, body, context, type);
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

	/**
	 * Called on the thread that created the helper; result is null for unknown codes.
	 */
	public interface OnGroupDataLoadCompleteListener {
		/**
		 * 数据处理完成回调。
		 * 
		 * @param what
		 *            消息类型
		 * @param result
		 *            数据处理结果
		 */
		public void OnGroupDataLoadComplete(int what, Object[] result);
	}

	public interface HttpGetGroupInfoCallbackListener {
		public void returnResult(boolean isSuccess, String json);
	}
}
