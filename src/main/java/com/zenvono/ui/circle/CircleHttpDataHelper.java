/*
 * Runs circle and work-circle HTTP requests off the UI thread and delivers the results back
 * through a listener. Each static entry point packs its arguments into a WorkerArgs and posts it,
 * keyed by an event code, to a single background HandlerThread. There WorkerHandler calls the
 * matching CircleHttpUtils method and stores the list in either result or workResult. It then
 * reposts the same WorkerArgs to the helper instance, whose handleMessage runs on the looper that
 * was current when the helper was first constructed. That handleMessage picks the circle or the
 * work callback from key_my_type and keyType.
 */
package com.zenvono.ui.circle;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zenvono.ui.work.IWorkData;
import com.zenvono.utils.CircleHttpUtils;
import com.zenvono.utils.Log;

import java.util.ArrayList;

/**
 * 圈子http请求辅助类
 */
public class CircleHttpDataHelper extends Handler {
    /**
     * 获取圈子列表
     */
    public static final int EVENT_GET_CIRCLE_NEWS = 1;
    /**
     * 获取指定圈子
     */
    public static final int EVENT_GET_A_CIRCLE_NEWS = 2;
    /**
     * 发布
     */
    public static final int EVENT_ADD_A_CIRCLE_NEWS = 3;
    /**
     * 删除
     */
    public static final int EVENT_REMOVE_A_CIRCLE_NEWS = 4;
    /**
     * 获取评论
     */
    public static final int EVENT_GET_CIRCLE_COMMENTS = 5;
    /**
     * 获取指定评论
     */
    public static final int EVENT_GET_A_CIRCLE_COMMENTS = 6;
    /**
     * 添加评论
     */
    public static final int EVENT_ADD_A_CIRCLE_COMMENTS = 7;
    /**
     * 删除评论
     */
    public static final int EVENT_REMOVE_A_CIRCLE_COMMENTS = 8;
    /**
     * 添加好评
     */
    public static final int EVENT_ADD_A_CIRCLE_GOOD = 9;
    /**
     * 删除好评
     */
    public static final int EVENT_REMOVE_A_CIRCLE_GOOD = 10;
    /**
     * 获取最新圈子个数
     */
    public static final int EVENT_GET_NEW_COUNT = 11;
    /**
     * 同步圈子，是否转发成功
     */
    public static final int EVENT_FORWARD_A_CIRCLE_NEWS = 12;
    /**
     * 最新建议列表
     */
    public static final int EVENT_ADD_OPINION = 13;

    /**
     * 获取指定联系人圈子列表
     */
    public static final int EVENT_GET_CIRCLE_NEWS_BY_CONTACT_ID = 14;

    /**
     * 查询转发人员
     */
    public static final int EVENT_ADD_PERSON = 15;
    /**
     * 完成审批
     */
    public static final int EVENT_FINISH_APPROVE = 16;
    /**
     * 获取可转发的最新审批列表,是否是我发出的，还未审批圈子列表 tab1->tab2
     */
    public static final int EVENT_GET_MY_PUBLISH_OR_OPINION = 17;
    /**
     * 获取最新的指定工作圈
     */
    public static final int EVENT_GET_A_WORK_NEWS = 18;
    /**
     * 发布工作圈
     */
    public static final int EVENT_ADD_A_WORK_NEWS = 19;
    /**
     * 获取所有的最新工作圈
     */
    public static final int EVENT_GET_MY_ALL_WORK = 20;
    /**
     * 获取指定人的发布信息
     */
    public static final int EVENT_GET_ONES_PUBLISH = 21;
    /**
     * 转发工作圈
     */
    public static final int EVENT_ADD_A_WORK_COMMENTS = 22;
    /**
     * 同步工作圈
     */
    public static final int EVENT_ADD_A_WORK_GOOD = 23;
    /**
     * Handled in the worker by CircleHttpUtils.markWorkRead.
     */
    public static final int EVENT_REMOVE_A_WORK_GOOD = 24;

    private static final String THIS_FILE = "CircleHttpDataHelper";
    /**
     * Marks WorkerArgs int fields that the caller did not set, and is passed as the space key for
     * EVENT_GET_CIRCLE_NEWS.
     */
    public static final int DEFAULT_TOKEN = -1;
    /**
     * Static and created once, so every request from every caller runs in order on one worker
     * thread.
     */
    private static CircleHttpDataHelper.WorkerHandler sThreadHandler;

    /**
     * Requests with key_my_type 0, so the result always arrives through onCircleDataLoadComplete.
     */
    public static final void getCircleData(int event, OnCircleDataLoadCompleteListener listener, String userName,
            String token, String myCircleJson, Context context, CircleAttachment circleAttachment) {
        // The constructor assigns sThreadHandler. The helper is a Handler built with the default
        // constructor, so it binds to the calling thread's Looper; the first call must come from a
        // thread that has one, and every later result is delivered on that thread.
        if (sThreadHandler == null)
            new CircleHttpDataHelper();
        if (null == context) {
            return;
        }
        // The queued args keep the application context, which lives as long as the process, rather
        // than the caller's possibly short-lived context.
        Context ctx = context.getApplicationContext();
        if (null == ctx) {
            return;
        }
        WorkerArgs args = new WorkerArgs();
        args.key_my_type = 0;
        args.listener = listener;
        args.userName = userName;
        // The token is carried in the passWord field and reaches CircleHttpUtils as the password
        // argument.
        args.passWord = token;
        args.jsonParams = myCircleJson;
        args.context = ctx;
        args.attachmentJson = circleAttachment;
        // 发送HTTP请求包含EVENT参数
        Message msg = sThreadHandler.obtainMessage(event);
        msg.obj = args;
        sThreadHandler.sendMessage(msg);

    }

    public static final void getOnesPublish(int keyMyOrSomeone, int event, OnCircleDataLoadCompleteListener listener,
            String userName, String token, String circleParam, Context context, CircleAttachment circleAttachment) {
        if (sThreadHandler == null)
            new CircleHttpDataHelper();
        if (null == context) {
            return;
        }
        Context ctx = context.getApplicationContext();
        if (null == ctx) {
            return;
        }
        WorkerArgs args = new WorkerArgs();
        args.key_my_type = 0;
        // Only the EVENT_GET_ONES_PUBLISH case reads keyMyOrOtherSpace; key_my_type 0 still routes
        // the reply to the circle callback.
        args.keyMyOrOtherSpace = keyMyOrSomeone;
        args.listener = listener;
        args.userName = userName;
        args.passWord = token;
        args.jsonParams = circleParam;
        args.context = ctx;
        args.attachmentJson = circleAttachment;
        // 发送HTTP请求包含EVENT参数
        Message msg = sThreadHandler.obtainMessage(event);
        msg.obj = args;
        sThreadHandler.sendMessage(msg);

    }

    /**
     * key_circle_or_work is copied into keyType while key_my_type stays DEFAULT_TOKEN, so delivery
     * depends on keyType alone: 3 calls onCircleDataLoadComplete, 4 calls onWorkDataLoadComplete,
     * and any other value calls neither.
     */
    public static final void publishCircleData(int key_circle_or_work, int event,
            OnCircleDataLoadCompleteListener listener, String userName, String token, String myCircleJson,
            Context context, CircleAttachment circleAttachment) {
        if (sThreadHandler == null)
            new CircleHttpDataHelper();
        if (null == context) {
            return;
        }
        Context ctx = context.getApplicationContext();
        if (null == ctx) {
            return;
        }

        WorkerArgs args = new WorkerArgs();
        args.key_circle_or_work = key_circle_or_work;
        args.keyType = key_circle_or_work;
        args.listener = listener;
        args.userName = userName;
        args.passWord = token;
        args.jsonParams = myCircleJson;
        args.context = ctx;
        args.attachmentJson = circleAttachment;
        // 发送HTTP请求包含EVENT参数
        Message msg = sThreadHandler.obtainMessage(event);
        msg.obj = args;
        sThreadHandler.sendMessage(msg);

    }

    /**
     * 圈子
     * @param key_my_type 类型，建议/圈子/我正审批的圈子
     * @param event
     * @param listener
     * @param userName
     * @param token
     * @param myCircleJson
     * @param context
     * @param circleAttachment
     */

    public static final void getMyPublishOrOpinionCircleData(int key_my_type, int event,
            OnCircleDataLoadCompleteListener listener, String userName, String token, String myCircleJson,
            Context context, CircleAttachment circleAttachment) {

        // key_my_type is stored in both key_my_type and keyType. For example, 0 or 3 deliver
        // through the circle callback, while 1, 2, 4 or 5 deliver through the work callback.
        if (sThreadHandler == null)
            new CircleHttpDataHelper();
        if (null == context) {
            return;
        }
        Context ctx = context.getApplicationContext();
        if (null == ctx) {
            return;
        }
        WorkerArgs args = new WorkerArgs();
        args.key_my_type = key_my_type;
        args.keyType = key_my_type;
        args.listener = listener;
        args.userName = userName;
        args.passWord = token;
        args.jsonParams = myCircleJson;
        args.context = ctx;
        args.attachmentJson = circleAttachment;
        // 发送HTTP请求包含EVENT参数
        Message msg = sThreadHandler.obtainMessage(event);
        msg.obj = args;
        sThreadHandler.sendMessage(msg);

    }

    /**
     * 初始化线程的onLooper
     */
    private CircleHttpDataHelper() {
        HandlerThread workerThread = new HandlerThread("CricleDataAsyncWorker");
        workerThread.start();
        // The thread is never quit here, so it serves every later request for the life of the
        // process.
        sThreadHandler = new WorkerHandler(this, workerThread.getLooper());
    }

    /**
     * Only one of the two methods fires per request, chosen in handleMessage; it runs on the
     * helper's thread.
     */
    public static interface OnCircleDataLoadCompleteListener {
        public void onCircleDataLoadComplete(int event, ArrayList<ICircleData> result);

        public void onWorkDataLoadComplete(int event, ArrayList<IWorkData> workResub);
    }

    /**
     * One instance per request, carried as msg.obj from the caller to the worker and back; the
     * worker fills result or workResult, and handleMessage reads it.
     */
    static final class WorkerArgs {
        public CircleHttpDataHelper.OnCircleDataLoadCompleteListener listener;
        public String passWord;
        public String userName;
        public String jsonParams;
        public ArrayList<ICircleData> result;
        public ArrayList<IWorkData> workResult;
        public Context context;
        public int key_my_type = DEFAULT_TOKEN;
        public int key_circle_or_work = DEFAULT_TOKEN;
        public int keyType = DEFAULT_TOKEN;
        // 关键字，来判断是查看指定人还是全部
        public int keyMyOrOtherSpace = DEFAULT_TOKEN;
        public CircleAttachment attachmentJson;
    }

    /**
     * 在工作线程中执行HTTP请求，完成后把结果交回UI线程
     */
    private static class WorkerHandler extends Handler {

        final CircleHttpDataHelper helper;

        public WorkerHandler(CircleHttpDataHelper helper, Looper looper) {
            super(looper);
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            WorkerArgs args = (WorkerArgs) msg.obj;
            switch (msg.what) {
                case EVENT_GET_CIRCLE_NEWS:
                    // DEFAULT_TOKEN as the space key marks a request for the whole list rather
                    // than one person's space.
                    args.result = CircleHttpUtils.fetchCircleNews(DEFAULT_TOKEN, args.userName, args.passWord,
                            args.jsonParams, args.context);
                    break;
                case EVENT_GET_ONES_PUBLISH:
                    args.result = CircleHttpUtils.fetchCircleNews(args.keyMyOrOtherSpace, args.userName, args.passWord,
                            args.jsonParams, args.context);
                    break;
                case EVENT_ADD_A_CIRCLE_NEWS:
                    args.result = CircleHttpUtils.postCircleWithAttachment(args.userName, args.passWord,
                            args.jsonParams, args.context, args.attachmentJson);
                    break;
                case EVENT_ADD_A_WORK_NEWS:
                    args.workResult = CircleHttpUtils.postWorkWithAttachment(args.userName, args.passWord,
                            args.jsonParams, args.context, args.attachmentJson);
                    break;
                case EVENT_REMOVE_A_CIRCLE_NEWS:
                    args.result = CircleHttpUtils.sendCircleAction(args.keyType, args.userName, args.passWord,
                            args.jsonParams,
                            args.context);
                    break;
                case EVENT_GET_A_CIRCLE_NEWS:
                    args.result = CircleHttpUtils.fetchCircleNewsById(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_A_CIRCLE_COMMENTS:
                    args.result = CircleHttpUtils.shareCircleNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_REMOVE_A_CIRCLE_COMMENTS:
                    args.result = CircleHttpUtils.confirmCircleNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_A_CIRCLE_GOOD:
                    args.result = CircleHttpUtils.refreshCircleNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_REMOVE_A_CIRCLE_GOOD:
                    args.result = CircleHttpUtils.markCircleRead(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_GET_NEW_COUNT:
                    args.result = CircleHttpUtils.fetchNewCircleCount(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_FORWARD_A_CIRCLE_NEWS:
                    args.result = CircleHttpUtils.checkCircleSent(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_OPINION:
                    args.workResult = CircleHttpUtils.fetchSharedWorkNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_GET_MY_PUBLISH_OR_OPINION:
                // Both events share one call; key_my_type selects which list fetchWorkNews
                // returns.
                case EVENT_GET_MY_ALL_WORK:// 根据key_my_type判断是查看我自己发布的或是查看所有
                    args.workResult = CircleHttpUtils.fetchWorkNews(args.key_my_type, args.userName, args.passWord,
                            args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_A_WORK_COMMENTS: // 分享
                    args.workResult = CircleHttpUtils.shareWorkNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_PERSON: // 人员
                    args.workResult = CircleHttpUtils.verifyWorkNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_GET_A_WORK_NEWS: // 获取指定联系人的
                    args.workResult = CircleHttpUtils.fetchWorkNewsById(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_ADD_A_WORK_GOOD: // 同步
                    args.workResult = CircleHttpUtils.refreshWorkNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_FINISH_APPROVE:
                    args.workResult = CircleHttpUtils.syncWorkNews(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
                case EVENT_REMOVE_A_WORK_GOOD: // 已看working
                    args.workResult = CircleHttpUtils.markWorkRead(args.userName, args.passWord, args.jsonParams,
                            args.context);
                    break;
            }
            // Reposting to helper moves delivery to the helper's thread; an event with no case
            // above arrives with both lists still null.
            Message real = helper.obtainMessage(msg.what);
            real.arg1 = msg.arg1;
            real.obj = msg.obj;
            real.sendToTarget();

        }
    }

    /**
     * UI线程对数据处理，这样可以对消息拆分，进行获取各种消息
     */
    @Override
    public void handleMessage(android.os.Message msg) {
        WorkerArgs args = (WorkerArgs) msg.obj;
        Log.verbose(THIS_FILE, "this " + this);
        if (args.listener != null) {
            try {
                // key_my_type 0 covers getCircleData and getOnesPublish; keyType 3 and 4 cover
                // publishCircleData, whose key_my_type stays DEFAULT_TOKEN.
                if (((args.key_my_type == 0) || (args.keyType == 3))) {
                    args.listener.onCircleDataLoadComplete(msg.what, args.result);
                } else if ((args.key_my_type == 2) || (args.key_my_type == 1) || (args.key_my_type == 5)
                        || (args.keyType == 4)) {// 工作圈数据
                    args.listener.onWorkDataLoadComplete(msg.what, args.workResult);
                }
            } catch (Exception e) {
                Log.error(THIS_FILE, e.toString());
            }
        }
    }
}
