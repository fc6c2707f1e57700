/*
 * Uploads a local file as a multipart form POST, with HTTP Basic credentials taken from the active
 * SIP profile, either by blocking static helpers or in the background as an AsyncTask. Factory
 * methods fill a RequestArgs with the target URL, a tag, extra form fields and flags for progress
 * tracking and a quota check. performUpload validates those arguments, runs checkFreeSpace when
 * asked, and sends the request on FileTransfer's client, filling a RequestResult. The start
 * methods store a callback and launch the task; onPostExecute hands the result to that callback.
 * Because AsyncTask allows one execution per instance, each FileUploader can run one start method
 * once.
 */
package com.zenvono.utils.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.zenvono.R;
import com.zenvono.api.SipProfile;
import com.zenvono.api.SuffixMineTypeMap;
import com.zenvono.db.droidparts.tables.TransferProgressEM;
import com.zenvono.remote.disk.Disk;
import com.zenvono.remote.disk.DiskMy;
import com.zenvono.remote.disk.DiskMy$Response;
import com.zenvono.remote.disk.DiskRecentSendFile;
import com.zenvono.remote.disk.DiskRecentSendFile$Response;
import com.zenvono.utils.Base64;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.NotificationHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class FileUploader extends AsyncTask<FileUploader.RequestArgs, Void, FileUploader.RequestResult> {

    /**
     * Describes one upload; every entry in params is sent as an extra form field using its
     * toString value.
     */
    static class RequestArgs {
        public String filePath;
        public String url;
        public String tag;
        public boolean showProgress = false;
        public boolean needCheck = false;
        public HashMap<String, Object> params = new HashMap<String, Object>();


        public boolean isValid() {
            return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url);
        }
    }

    /**
     * performUpload sets code to -1 before any work, so -1 means no HTTP response was received;
     * otherwise it holds the HTTP status.
     */
    public static class RequestResult {
        int code;
        Object body = "UNKNOWN ERROR";


        public boolean isSuccess() {
            // Only status 200 counts, so another 2xx status is reported as a failure even though
            // performUpload stored its body.
            return code ==200  ;
        }

        public String getBody(){
            return code == 200 ? body.toString() : null;
        }
    }

    private ProcessNotifyInterface callback;

    private Context context;


    /**
     * Only the first argument is used; a null or empty array yields a result with code -1 and the
     * placeholder body.
     */
    protected final RequestResult executeUpload(RequestArgs... args) {
        RequestResult result ;
        if (args != null && args.length > 0) {
            result = performUpload(context, args[0]);
        } else{
            result = new RequestResult();
            result.code = -1;
        }
        return result;

    }

    @Override
    protected RequestResult doInBackground(RequestArgs... args) {
        return executeUpload(args);
    }

    @Override
    protected void onPostExecute(RequestResult result) {
        deliverResult(result);
    }


    public FileUploader(Context ctx) {
        this.context = ctx;
    }

    /**
     * onSuccess receives the body (the parsed file URL when parsing succeeded, else raw response
     * text), onFailure receives the code, and onComplete always follows with both.
     */
    protected final void deliverResult(RequestResult result) {
        super.onPostExecute(result);
        if (callback != null) {
            if (result.isSuccess()) {
                callback.onSuccess(result.body.toString());
            } else {
                callback.onFailure(result.code);
            }
            callback.onComplete(result.code, result.body.toString());
        }
    }


    /**
     * Targets the head-upload URL with a "team" form field; progress tracking and the quota check
     * stay off. uploadFile passes an empty team, so the field is sent with an empty value.
     */
    static RequestArgs createTeamArgs(String fp, String team) {
        RequestArgs args = new RequestArgs();
        args.url = DomainPreference.diskHeadUploadUrl;
        args.filePath = fp;
        args.tag = fp;
        args.params.put("team", team);
        return args;
    }

    /**
     * Plain upload to any URL, with no extra form fields, no progress entry and no quota check.
     */
    static RequestArgs createArgs(String tag, String fp, String url) {
        RequestArgs args = new RequestArgs();
        args.url = url;
        args.filePath = fp;
        args.tag = tag;
        args.showProgress = false;
        args.needCheck = false;
        return args;
    }

    /**
     * The only factory that sets needCheck, so only startCheckedUpload runs checkFreeSpace before
     * sending.
     */
    static RequestArgs createDiskArgs(String fp) {
        RequestArgs args = new RequestArgs();
        args.url = Disk.uploadFile.getUrl();
        args.filePath = fp;
        args.tag = fp;
        args.showProgress = true;
        args.needCheck = true;
        return args;
    }

    /**
     * With a non-empty receiver the fields are receiver=<name> and needSave=true; with null or
     * empty they are receiver=1 and needSave=false, the booleans sent as "true"/"false" by
     * toString.
     */
    static RequestArgs createReceiverArgs(String tag, String fp, String receiver) {
        RequestArgs args = new RequestArgs();
        args.url = Disk.recentSendFile.getUrl();
        args.filePath = fp;
        args.tag  = tag;
        args.showProgress = true;
        if (!TextUtils.isEmpty(receiver)) {
            args.params.put("receiver", receiver);
            args.params.put("needSave",true);
        } else {
            args.params.put("receiver", "1");
            args.params.put("needSave", false);
        }
        return args;
    }


    /**
     * Uses the file path as the tag, so progress entries and cancellation are keyed by path.
     */
    static RequestArgs createReceiverArgsFor(String fp, String receiver) {
       return createReceiverArgs(fp,fp,receiver);
    }

    public static RequestResult uploadToTeam(Context context, String fp, String team) {
        return performUpload(context, createTeamArgs(fp, team));
    }

    public static RequestResult uploadFile(Context context, String fp) {
        return performUpload(context, createTeamArgs(fp, ""));
    }

    /**
     * Goes through the recent-send URL with receiver 1 and needSave false, with progress tracking,
     * and blocks until the response arrives.
     */
    public static RequestResult uploadToDisk(Context context, String fp) {
        return performUpload(context, createReceiverArgsFor(fp, null));
    }

    public static RequestResult uploadForReceiver(String tag, Context context, String fp) {
        return performUpload(context, createReceiverArgs(tag, fp, null));
    }

    public static RequestResult uploadWithUrl(Context context, String tag, String fp, String url) {
        return performUpload(context, createArgs(tag, fp, url));
    }

    /**
     * On API 11 and later the task runs on THREAD_POOL_EXECUTOR, so several uploads can run in
     * parallel instead of queueing on the serial default executor.
     */
    public void startReceiverUpload(String fp, String receiver, ProcessNotifyInterface callback) {
        this.callback = callback;
        RequestArgs args = createReceiverArgsFor(fp, receiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, args);
        } else {
            execute(args);
        }
    }

    /**
     * Same request as startReceiverUpload with no receiver, so receiver 1 and needSave false are
     * sent.
     */
    public void startUpload(String fp, ProcessNotifyInterface callback) {
        this.callback = callback;
        RequestArgs args = createReceiverArgsFor(fp, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, args);
        } else {
            execute(args);
        }
    }

    /**
     * Uses disk arguments, so the size limit and quota are checked on the background thread before
     * sending.
     */
    public void startCheckedUpload(String fp, ProcessNotifyInterface callback) {
        this.callback = callback;
        RequestArgs args = createDiskArgs(fp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, args);
        } else {
            execute(args);
        }
    }

    // Rejects files over the size limit or larger than the free disk space, notifying the user
    private static final boolean checkFreeSpace(Context context, String fp) {
        // Starts false so only the two passing paths below allow the upload; if the quota request
        // fails or returns null, the upload still proceeds.
        boolean result = false;

        final String file = FileUtils.getFileName(fp);
        final long file_size = FileUtils.getFileSize(new File(fp));
        final String file_hr_size = FileUtils.formatFileSize(file_size);
        // 1024 * 1024 * 100 is 104,857,600 bytes, which fits in int before widening; a 150 MB file
        // exceeds it and is stopped without any network call.
        final long init_size = 1024 * 1024 * 100;//100MB
        final String max_hr_size = FileUtils.formatFileSize(init_size);

        if (file_size > init_size) {
            String desc = String.format(context.getString(R.string.desc_file_big), max_hr_size);
            String delivery = String.format(context.getString(R.string.desc_file_info), file, file_hr_size);
            NotificationHelper.showNotification(context, R.drawable.dialer_icon, context.getString(R.string.title_file_big), desc, delivery);
        } else {
            // Synchronous request, so this must run off the main thread, as it does inside the
            // background task.
            JsonHttpResponse resp = JsonHttpClient.getInstance().getSyncByAccessPoint(context, Disk.myDisk, null);
            if (resp != null && resp.isSuccess()) {
                DiskMy$Response res = DiskMy.parseMyInfo(resp.json);
                // Equal free space passes: a 10 MB file with exactly 10 MB free is allowed.
                if (res.freeSpace >= file_size) {
                    result = true;
                } else {
                    String desc = String.format(context.getString(R.string.desc_free_space), FileUtils.formatFileSize(res.freeSpace));
                    String delivery = String.format(context.getString(R.string.desc_free_space_file_info), file, file_hr_size);
                    NotificationHelper.showNotification(context, R.drawable.dialer_icon, context.getString(R.string.title_file_big), desc, delivery);
                }
            } else {
                result = true;
            }
        }

        return result;
    }

    private static RequestResult performUpload(Context context, RequestArgs requestArgs) {
        RequestResult result = new RequestResult();
        // Stays -1 when the context or arguments are invalid, no profile is active, the file is
        // missing or empty, the check fails, or the call throws before a response.
        result.code = -1;

        if (context != null && requestArgs != null && requestArgs.isValid()){
            SipProfile account = SipProfile.getActiveProfile(context);
            if (account != null) {
                String response = null;
                File sourceFile = new File(requestArgs.filePath);
                long fileSize = FileUtils.getFileSize(sourceFile);
                // A size of zero or less covers both missing and empty files, so empty files are
                // never uploaded.
                if (fileSize <= 0) {
                    Log.error("FileUploader", "upload file not exits! or size < 0 "+ requestArgs.filePath);
                }else if (requestArgs.needCheck && !checkFreeSpace(context,requestArgs.filePath)) {
                    Log.error("FileUploader","upload check not pass. Please refer to FileUploader.check()");
                }else {
                    final String filename = FileUtils.getFileName(requestArgs.filePath);
                    final MediaType mediaType = MediaType.parse(SuffixMineTypeMap.getMimeType(FileUtils.getExtension(filename)));
                    Log.debug("FileUploader", "upload path:" + requestArgs.filePath + "  mediaType:" + mediaType);
                    MultipartBuilder multiPartBuilder = new MultipartBuilder();
                    multiPartBuilder.type(MultipartBuilder.FORM);
                    // The file part is named "file" and carries the original file name, with a
                    // media type chosen from the extension.
                    multiPartBuilder.addFormDataPart("file", filename, RequestBody.create(mediaType, sourceFile));
                    if (requestArgs.params != null) {
                        Set<String> keys = requestArgs.params.keySet();
                        // HashMap iteration order is not defined, so the order of the extra form
                        // fields can vary.
                        for (String key : keys) {
                            Object value = requestArgs.params.get(key);
                            multiPartBuilder.addFormDataPart(key, value.toString());
                        }
                    }


                    Request.Builder requestBuilder = new Request.Builder();
                    // The credentials are joined as user:password and encoded with the platform
                    // default charset via getBytes().
                    String auth = account.getUserName() + ":" + account.getPassword();
					requestBuilder.header("authorization", "Basic " + Base64.encode(auth.getBytes()));
                    RequestBody requestBody = multiPartBuilder.build();
                    // The transfer is registered under its tag before wrapping, so the shared
                    // progress listener reports against a known entry.
                    if (requestArgs.showProgress) {
                        TransferProgressEM.getInstance().addUpload(requestArgs.tag, requestArgs.filePath,requestArgs.url);
                        requestBody = ProgressHelper.wrapRequestBody(multiPartBuilder.build(), FileTransfer.getInstance().getProgressListener(), requestArgs.tag);
                    }
                    // The tag set on the request is the same one passed to FileTransfer.cancel on
                    // failure below.
                    Request request = requestBuilder.url(requestArgs.url).post(requestBody).tag((Object) requestArgs.tag).build();


                    Log.debug("FileUploader", "upload request:" + request.toString());
                    final String tag = requestArgs.tag;
                    Response resp;
                    try {
                        // execute() blocks until the server responds, which is why callers must be
                        // on a background thread.
                        resp = FileTransfer.getInstance().getClient().newCall(request).execute();
                        result.code = resp.code();
                        Log.debug("FileUploader", "upload status code:" + result.code);
                        // isSuccessful covers any 2xx status; body becomes the parsed URL when
                        // parseSendFile returns non-null, otherwise it keeps the raw text.
                        if (resp.isSuccessful()) {
                            response = resp.body().string();
                            result.body = response;
                            Log.debug("FileUploader", "upload body:" + response);
                            DiskRecentSendFile$Response diskResp = DiskRecentSendFile.parseSendFile(response);
                            if (diskResp != null) {
                                result.body = diskResp.url;
                            }
                        } else {
                            // Closing the unread body releases the connection; code keeps the HTTP
                            // error status.
                            resp.body().close();
                            FileTransfer.getInstance().cancel(tag);
                        }
                    } catch (Exception e) {
                        Log.debug("FileUploader", "", e.fillInStackTrace());
                        FileTransfer.getInstance().cancel(tag);
                    } catch (Error e) {
                        Log.debug("FileUploader", "", e.fillInStackTrace());
                        FileTransfer.getInstance().cancel(tag);
                    } finally {
                        Log.debug("FileUploader", "upload completed ");
                    }
                }
            }
        }
        
        return result;
    }

    

}
