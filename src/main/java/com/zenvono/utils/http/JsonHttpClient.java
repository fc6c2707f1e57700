/*
 * Sends JSON GET and POST requests with Basic authentication taken from the active SipProfile,
 * either synchronously on the caller's thread (executeRequest returns a JsonHttpResponse) or
 * asynchronously. The asynchronous path runs sendRequest, then a RequestTask on a fixed thread
 * pool, then processResponse, which calls the AsyncProcessInterface on the worker thread and posts
 * a Message to NotifierHandler, which calls the ProcessNotifyInterface on the main thread.
 * Identical asynchronous requests are collapsed by keeping the MD5 of url plus body in a shared
 * set guarded by requestLock. A key is added before submission and removed when its task ends.
 */
package com.zenvono.utils.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.stetho.okhttp.StethoInterceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zenvono.MyApplication;
import com.zenvono.api.SipProfile;
import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.Base64;
import com.zenvono.utils.MD5;
import com.zenvono.utils.TimeConsumeRecorder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class JsonHttpClient {
    /**
     * Created lazily by getInstance; the constructor is private, so all callers share this one
     * thread pool and OkHttpClient.
     */
    private static JsonHttpClient instance;
    private final static Object requestLock = new Object();

    // keys of current pending requests; only touched while holding requestLock.
    private static HashSet<String> pendingRequestKeys = new HashSet<String>();
    /**
     * Increments on each postTaskAsync call, giving each local task a distinct URL such as task0
     * or task1, and so a distinct dedupe key.
     */
    private static int taskCounter = 0;

    /**
     * Content type sent with every POST body.
     */
    private final static MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound to the main looper, so notifier callbacks run on the UI thread whichever worker
     * finished the request.
     */
    Handler notifier = new NotifierHandler(Looper.getMainLooper());

    public enum RequestType {
        GET,
        POST
    }

    /**
     * arguments of a request
     */
    class RequestArgs {
        public String url;
        public RequestType requestType;
        public String body;

        public String username;
        public String password;
        /**
         * HTTP code of the response, 200 for local tasks, 5052 after a socket timeout, 5053 after
         * another IOException, or -1 when the task failed in some other way.
         */
        public int statusCode;
        /**
         * Set only when the response was successful; otherwise it stays null.
         */
        public String responseJson;
        /**
         * MD5 of url + body; while it is in pendingRequestKeys, identical requests are rejected.
         */
        public String requestKey;
        /**
         * Called on the worker thread; its onSuccess result decides whether the main-thread
         * notifier reports success.
         */
        public AsyncProcessInterface processor;
        public ProcessNotifyInterface processNotifier;
    }

    private ExecutorService executor;
    private OkHttpClient httpClient;

    class RequestTask implements Runnable {
        private final RequestArgs args;

        public RequestTask(RequestArgs reqArgs) {
           args = reqArgs;
        }

        @Override
        public void run() {

            // Records whether a notifier message was already posted, so the finally block posts a
            // fallback only when none was.
            boolean sentToNotifier = false;
            try {
                TimeConsumeRecorder recorder = new TimeConsumeRecorder();

                recorder.start();

                // Any URL beginning with "task" is a local task: no request is made and the
                // processor runs as if it had got a 200 with a null body.
                if(args.url != null && args.url.startsWith("task")) {
                    // a local task: no HTTP request, the processor does the work
                    args.statusCode = 200;
                    // Set before processResponse because processResponse posts its own message in
                    // its finally block, and the outer finally must not post a second one.
                    sentToNotifier = true;
                    processResponse();
                } else {
                    Response response;
                    if (RequestType.POST == args.requestType) {
                        response = executePost(args.url, args.body, args.username, args.password);
                    } else {
                        response = executeGet(args.url, args.username, args.password);
                    }

                    args.statusCode = response.code();
                    // isSuccessful accepts any 2xx code, but the processor and notifier test for
                    // exactly 200, so a 204 has its body read yet is still reported through
                    // onFailure(204). A non-2xx body is closed unread.
                    if (response.isSuccessful()) {
                        args.responseJson = response.body().string();

                    } else {
                        response.body().close();
                    }


                    recorder.stop(" request for " + args.url);
                    com.zenvono.utils.Log.debug("JsonHttpClient", "type:" + args.requestType + " status code:" + args.statusCode + "  response json:" + args.responseJson + "  url:" + args.url);

                    processResponse();
                    sentToNotifier = true;
                }
            } catch (SocketTimeoutException e) {
                args.statusCode = 5052;
                Message msg = notifier.obtainMessage();
                msg.obj = args;
                msg.arg1 = 0;
                msg.sendToTarget();
                sentToNotifier = true;
                com.zenvono.utils.Log.warn("JsonHttpClient", "SocketTimeoutException ", e.fillInStackTrace());
            } catch (IOException e) {
                args.statusCode = 5053;
                Message msg = notifier.obtainMessage();
                msg.obj = args;
                msg.arg1 = 0;
                msg.sendToTarget();
                sentToNotifier = true;
                com.zenvono.utils.Log.warn("JsonHttpClient", "IOException ", e.fillInStackTrace());
            } catch (Exception e) {
                // Other exceptions and errors are only logged; the finally block then reports
                // status -1.
                com.zenvono.utils.Log.error("JsonHttpClient", " " + e);
            } catch (Error e) {
                com.zenvono.utils.Log.error("JsonHttpClient", " " + e);
            } finally {
                // Reached without a posted message when a non-IO exception or an Error stopped the
                // task before processResponse, such as a null response body; the notifier then
                // gets onFailure(-1) and onComplete.
                if(!sentToNotifier) {
                    args.statusCode = -1;

                    Message msg = notifier.obtainMessage();
                    msg.obj = args;
                    msg.arg1 = 0;
                    msg.sendToTarget();
                    com.zenvono.utils.Log.error("JsonHttpClient", "Request failed for unknown reason ");
                }
                // In the finally block, so the dedupe key is freed on every outcome. This runs on
                // the worker thread and can happen before the main thread has handled the posted
                // message.
                onRequestCompleted(args);
            }
        }

        /**
         * Runs the processor on the worker thread, then posts a message from its finally block
         * whose arg1 tells the notifier whether processing succeeded.
         */
        private void processResponse() {
            // sent as arg1; stays set when there is no processor
            boolean hasTask = true;

            Message msg = null;
            try {
                TimeConsumeRecorder recorder = new TimeConsumeRecorder();

                if (args.processor != null) {

                    if (HttpURLConnection.HTTP_OK == args.statusCode) {
                        recorder.start();
                        // Cleared before the call so that an exception from onSuccess leaves it
                        // false; the notifier then calls onFailure(200) even though the HTTP
                        // request succeeded.
                        hasTask = false;
                        hasTask = args.processor.onSuccess(args.responseJson);
                        recorder.stop("processor.onSuccess url:" + args.url);
                    } else {
                        recorder.start();
                        hasTask = false;
                        args.processor.onFailure(args.statusCode);
                        recorder.stop("processor.onFailure url:" + args.url);
                    }

                    recorder.start();
                    // Runs after either branch, unless onSuccess or onFailure threw, in which case
                    // the catch block skips it.
                    args.processor.onComplete(args.statusCode, args.responseJson);
                    recorder.stop("processor.onComplete url:" + args.url);
                }
            } catch (Exception e) {
                com.zenvono.utils.Log.error("JsonHttpClient", "processResponse "+e);
            } finally {
                msg = notifier.obtainMessage();
                msg.obj = args;
                // arg1 is 1 when there is no processor or its onSuccess returned true; the
                // notifier reports success only when this is 1 and the status is 200.
                msg.arg1 = hasTask ? 1 : 0;
                msg.sendToTarget();
            }
        }
    }

    private JsonHttpClient() {
        // Pool size is processors + 1, so a 4-core device gets 5 threads; further requests wait in
        // the executor's queue.
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        httpClient = new OkHttpClient();
        // The Stetho network interceptor is added only in debuggable builds.
        if (MyApplication.debuggable)
        	httpClient.networkInterceptors().add(new StethoInterceptor());
        // Exceeding the 10 s connect or read timeout raises SocketTimeoutException, which is
        // reported as 5052.
        httpClient.setConnectTimeout(10000, TimeUnit.MILLISECONDS);
        httpClient.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        // The write timeout is set only on SDK 9 and later.
        if (android.os.Build.VERSION.SDK_INT >= 9) {
            httpClient.setWriteTimeout(10000, TimeUnit.MILLISECONDS);
        }
    }

    public static JsonHttpClient getInstance() {
        if (instance == null) {
            instance = new JsonHttpClient();
        }
        return instance;
    }

    /**
     * Method and URL both come from the access point.
     */
    public void getAsyncByAccessPoint(Context context,
            AccessPoint accessPoint, String body,
            AsyncProcessInterface processor,
            ProcessNotifyInterface processNotifier) {
        sendRequest(context, accessPoint.getRequestType(),
                accessPoint.getUrl(), body, processor, processNotifier);
    }

    /**
     * A GET never sends the body; the body only becomes part of the dedupe key, so the same URL
     * with different bodies counts as different requests.
     */
    public void getAsync(Context context, String url, String body,
            AsyncProcessInterface processor,
            ProcessNotifyInterface processNotifier) {
        sendRequest(context, RequestType.GET, url, body, processor,
                processNotifier);
    }

    public void postAsync(Context context, String url, String body,
            AsyncProcessInterface processor,
            ProcessNotifyInterface processNotifier) {
        sendRequest(context, RequestType.POST, url, body, processor,
                processNotifier);
    }

    public void postTaskAsync(Context context,
            AsyncProcessInterface processor,
            ProcessNotifyInterface processNotifier) {
        // The synthetic URL sends the request down the local-task path, where only the processor
        // runs.
        sendRequest(context, RequestType.POST, "task" + (taskCounter++), null, processor,
                processNotifier);
    }

    /**
     * The sync methods block the calling thread until the request ends or times out, and do no
     * deduplication.
     */
    public JsonHttpResponse getSyncByAccessPoint(Context context,
            AccessPoint accessPoint, String body) {
        return executeRequest(context, accessPoint.getRequestType(), accessPoint.getUrl(), body);
    }

    public JsonHttpResponse getSync(Context context, String url) {
        return executeRequest(context, RequestType.GET, url, null);
    }

    public JsonHttpResponse postSync(Context context, String url, String body) {
        return executeRequest(context, RequestType.POST, url, body);
    }

    private Request.Builder addAuthHeaders(Request.Builder builder, String user, String pwd) {
        // The credential is Base64 of "user:pwd", so user "u" and password "p" encode "u:p".
        // getBytes uses the platform default charset.
        builder.header("authorization", "Basic " + Base64.encode((user + ":" + pwd).getBytes()));
        builder.header("User-Agent", "sampleclient");
        builder.header("Content-Type", "application/json;charset=UTF-8");
        return builder;
    }

    private Response executeGet(String url, String user, String pwd) throws IOException {

        Request request = addAuthHeaders(new Request.Builder(), user, pwd)
            .url(url)
            .build();

        return httpClient.newCall(request).execute();
    }

    private Response executePost(String url, String body, String user, String pwd) throws IOException {
        // A null body becomes an empty string, so a POST always carries a JSON-typed body.
        RequestBody requestBody = RequestBody.create(jsonMediaType, body != null ? body : "");
        Request request = addAuthHeaders(new Request.Builder(), user, pwd)
            .url(url)
            .post(requestBody)
            .build();
        return httpClient.newCall(request).execute();
    }

    /**
     * The status starts at -1 and stays -1 for a null context, type or url and for exceptions
     * other than IOException. Timeouts give 5052 and other IOExceptions give 5053, as in
     * RequestTask.
     */
    private JsonHttpResponse executeRequest(Context context, RequestType requestType, String url, String body) {
        JsonHttpResponse response = new JsonHttpResponse();
        response.statusCode = -1;
        if (context == null || requestType == null || url == null)
            return response;

        com.zenvono.utils.Log.debug("JsonHttpClient", "type:" + requestType + " url:" + url);

        try {
            // Credentials are read from the active profile on every call; an exception here,
            // including one from a null profile, is caught below and leaves -1.
            SipProfile account = SipProfile.getActiveProfile(
				context.getApplicationContext(),
	            new String[]{"username","data"}, false);

            Response resp;
            if (RequestType.POST == requestType) {
                resp = executePost(url, body, account.getUserName(), account.getPassword());
            } else {
                resp = executeGet(url, account.getUserName(), account.getPassword());
            }

            response.statusCode = resp.code();
            // Only a 2xx body is read into json; for other codes the caller gets just the status.
            if (resp.isSuccessful()) {
                response.json = resp.body().string();
            } else {
                resp.body().close();
            }
        } catch (SocketTimeoutException e) {
            response.statusCode = 5052;
            com.zenvono.utils.Log.warn("JsonHttpClient", "SocketTimeoutException ", e.fillInStackTrace());
        } catch (IOException e) {
            response.statusCode = 5053;
            com.zenvono.utils.Log.warn("JsonHttpClient", "IOException ", e.fillInStackTrace());
        } catch (Exception e) {
            com.zenvono.utils.Log.error("JsonHttpClient", " " + e);
        } catch (Error e) {
            com.zenvono.utils.Log.error("JsonHttpClient", " " + e);
        }
        com.zenvono.utils.Log.debug("JsonHttpClient", "response code: " + response.statusCode + " json:" + response.json);

        return response;
    }

    /**
     * [asynchronous]common request steps; the synchronous counterpart is 'executeRequest()'
     */
    private void sendRequest(Context context,
            RequestType requestType, String url, String body,
            AsyncProcessInterface processor,
            ProcessNotifyInterface processNotifier) {
        // A null context, or one without an application context, is reported synchronously on the
        // caller's thread as onFailure(5051) then onComplete(5051, null), and no task is queued.
        if (context == null) {
            if (processNotifier != null) {
                try {
                    processNotifier.onFailure(5051);
                    processNotifier.onComplete(5051, null);
                } catch(Exception e) {
                    com.zenvono.utils.Log.error("JsonHttpClient", "sendRequest " + e);
                }
            }
            return;
        }

        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            if (processNotifier != null) {
                try {
                    processNotifier.onFailure(5051);
                    processNotifier.onComplete(5051, null);
                } catch(Exception e) {
                    com.zenvono.utils.Log.error("JsonHttpClient", "sendRequest appContext " + e);
                }
            }
            return;
        }

        // Credentials are captured at enqueue time and stored in args, so the worker does not read
        // the profile again.
        SipProfile account = SipProfile.getActiveProfile(
                appContext, new String[]{"username","data"}, false);

        RequestArgs args = new RequestArgs();
        args.url = url;
        args.requestType = requestType;
        args.body = body;
        args.username = account.getUserName();
        args.password = account.getPassword();
        args.processor = processor;
        args.processNotifier = processNotifier;

        // A null body joins as "null", so url "x" with no body hashes "xnull". The method is not
        // part of the key, so a GET and a POST with the same url and body count as duplicates.
        args.requestKey = MD5.stringMd5(url + body);
        // The check and the add happen under one lock, so two threads cannot both queue the same
        // key.
        synchronized (requestLock) {
            com.zenvono.utils.Log.debug("JsonHttpClient", "MD5:" + args.requestKey + " url:" + args .url);
            if (pendingRequestKeys.contains(args.requestKey)) {
                // the same request is being sent right now.
                com.zenvono.utils.Log.debug("JsonHttpClient", "MD5. Abandon the duplicated request. " + args.url);

                // A duplicate gets only onFailure(5050), called synchronously while requestLock is
                // held and without onComplete; its processor never runs.
                if (processNotifier != null) {
                    try {
                        processNotifier.onFailure(5050);
                    } catch(Exception e) {
                        com.zenvono.utils.Log.error("JsonHttpClient", "sendRequest notifier onFailure " + e);
                    }
                }
            } else {// not pending now, send request to the thread pool 
                com.zenvono.utils.Log.debug("JsonHttpClient", "MD5. Put request. to thread pool. " + args.url);
                pendingRequestKeys.add(args.requestKey);
                // The key is added before execute, and RequestTask removes it in its finally
                // block.
                executor.execute(new RequestTask(args));
            }
        }
    }

    /**
     * clean the request-key list(current pending requests)
     */
    final void onRequestCompleted(RequestArgs args) {
        // Called from the worker thread when a task ends; after this, an identical request can be
        // queued again.
        synchronized (requestLock) {
            pendingRequestKeys.remove(args.requestKey);
            com.zenvono.utils.Log.debug("JsonHttpClient", "MD5. Completed request:" + args .url);
        }
    }

    class NotifierHandler extends Handler {

        public NotifierHandler(Looper lp) {
            super(lp);
        }

        /**
         * Runs on the main thread: onSuccess only for status 200 with arg1 1, otherwise onFailure
         * with the status code; onComplete follows in the finally block even when those callbacks
         * throw.
         */
        @Override
        public void handleMessage(Message msg) {
            TimeConsumeRecorder recorder = new TimeConsumeRecorder();

            RequestArgs args = (RequestArgs)msg.obj;
            try {
                if (args != null && args.processNotifier != null) {
                    if (HttpURLConnection.HTTP_OK == args.statusCode && msg.arg1 == 1) {// process completed
                        recorder.start();
                        args.processNotifier.onSuccess(args.responseJson);
                        recorder.stop("notifier.onSuccess url:" + args.url);
                    } else {
                        recorder.start();
                        args.processNotifier.onFailure(args.statusCode);
                        recorder.stop("notifier.onFailure url:" + args.url);
                    }
                }
            } catch (Exception e) {
                com.zenvono.utils.Log.warn("JsonHttpClient", "notify error ", e);
            } finally {
                if(args != null && args.processNotifier != null) {
                    recorder.start();
                    args.processNotifier.onComplete(args.statusCode, args.responseJson);
                    recorder.stop("notifier.onComplete url:" + args.url);
                }
            }
            super.handleMessage(msg);
        }
    }
}
