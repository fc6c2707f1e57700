/*
 * Runs group HTTP requests on a background looper. Each message's what code picks one
 * GroupHttpUtils call, and its return value is stored in the message's WorkerArgs. The same args
 * are then posted back to the GroupHttpDataHelper handler with the same what and arg1, which calls
 * the listener there.
 */
package com.zenvono.utils.group;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 异步工作线程
 */
class GroupHttpDataHelper$WorkerHandler extends Handler {

	final GroupHttpDataHelper helper;

	public GroupHttpDataHelper$WorkerHandler(GroupHttpDataHelper helper, Looper looper) {
		super(looper);
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message param) {
		// param.obj must be a WorkerArgs, or this cast throws.
		GroupHttpDataHelper$WorkerArgs args = (GroupHttpDataHelper$WorkerArgs) param.obj;
		switch (param.what) {
		case 10:
			args.result = GroupHttpUtils.createGroup(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 9:
			args.result = GroupHttpUtils.removeGroup(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 8:
			args.result = GroupHttpUtils.addMembers(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 7:
			args.result = GroupHttpUtils.removeMembers(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 5:
			args.result = GroupHttpUtils.quitGroup(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 3:
			args.result = GroupHttpUtils.modifyGroup(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 4:
			// Avatar upload is the only case that reads args[0], so it must be posted with at
			// least one extra argument.
			args.result = GroupHttpUtils.setGroupAvatar(args.username, args.password,
					args.body, args.context, args.type,
					args.args[0]);
			break;
		case 2:
			args.result = GroupHttpUtils.getGroupList(args.username, args.password,
					args.body, args.context, args.type);
			break;
		case 11:
			args.result = GroupHttpUtils.getGroup(args.username, args.password,
					args.body, args.context, args.type);
			break;
		}
		Message msg = helper.obtainMessage(param.what);
		msg.arg1 = param.arg1;
		msg.obj = param.obj;
		msg.sendToTarget();
	}
}
