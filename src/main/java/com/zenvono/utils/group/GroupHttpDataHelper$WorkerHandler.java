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
		GroupHttpDataHelper$WorkerArgs args = (GroupHttpDataHelper$WorkerArgs) param.obj;
		// The message code chooses the request. An unknown code leaves result null but is still
		// sent back.
		switch (param.what) {
		case 10:
			args.result = GroupHttpUtils.loadGroupMemberList(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 9:
			args.result = GroupHttpUtils.loadGroupRandomSoftwareList(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 8:
			args.result = GroupHttpUtils.loadGroupSoftwareList(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 7:
			args.result = GroupHttpUtils.createApply(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 6:
			args.result = GroupHttpUtils.quitApply(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 5:
			args.result = GroupHttpUtils.joinApply(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 3:
			args.result = GroupHttpUtils.deleteGroup(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 4:
			// Code 4 reads args[0], so its request needs at least one extra argument or it throws
			// here.
			args.result = GroupHttpUtils.setAdministrator(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId,
					args.args[0]);
			break;
		case 1:
			args.result = GroupHttpUtils.updateGroup(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 2:
			args.result = GroupHttpUtils.signAuthen(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		case 11:
			args.result = GroupHttpUtils.groupApplyApproval(args.serverUrl, args.account,
					args.sessionKey, args.context, args.groupId);
			break;
		}
		// The reply keeps the same code, copies arg1 and reuses the same WorkerArgs object, which
		// the helper thread then reads.
		Message msg = helper.obtainMessage(param.what);
		msg.arg1 = param.arg1;
		msg.obj = param.obj;
		msg.sendToTarget();
	}
}
