/*
 * Carries one request's credentials, body, type and extra args to the worker thread; result is
 * filled there, then the listener receives it.
 */
package com.zenvono.utils.group;

import android.content.Context;

/**
 * 工作线程传递的数据载体。携带消息调度任务中待处理的参数
 */
final class GroupHttpDataHelper$WorkerArgs {
		public String username;
		public String password;
		public String body;
		public Context context;
		public int type;
		public Object[] args;
		// 消息处理结果
		public Object[] result;
		// 监听回调
		public GroupHttpDataHelper.OnGroupDataLoadCompleteListener listener;
	}
