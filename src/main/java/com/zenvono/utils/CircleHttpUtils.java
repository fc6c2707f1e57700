/*
 * Fetches, caches and posts two feeds, circle news and work (flow) news, over the app's JSON HTTP
 * client. Calls to the JSON endpoints go through requestJsonFull, which hands back a two-slot
 * array of response body and status code, and each caller branches on that code. Fetch methods
 * parse the body into CircleNews, WorkNews and comment objects and bulk-insert the raw fields into
 * the feed's content provider table as a local cache. Posting methods first upload every
 * attachment file, keep a copy in the circle directory under a name built from the MD5 of the
 * returned URL, and rewrite the attachment to hold those URLs before sending the post. Action
 * methods send one request and then re-read the item by id, so the caller and the cache both get
 * the server's current state.
 */
package com.zenvono.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.ui.circle.CircleActions;
import com.zenvono.ui.circle.CircleAttachment;
import com.zenvono.ui.circle.CircleComments;
import com.zenvono.ui.circle.CircleImageAttachment;
import com.zenvono.ui.circle.CircleNews;
import com.zenvono.ui.circle.CircleVideoAttachment;
import com.zenvono.ui.circle.ICircleData;
import com.zenvono.ui.circle.ImageUtil;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.circle.WorkComments;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.ui.work.IWorkData;
import com.zenvono.ui.work.WorkNews;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields and every method is static; each call takes the account name, token and Context
 * it needs, so separate calls share only the JSON client singleton, the file transfer singleton
 * and the content resolver. Most methods return a list whose null, empty or filled state is the
 * real result, and that meaning differs per method.
 */
public class CircleHttpUtils {

	/**
	 * Runs the task on the given executor and blocks the calling thread for at most the given
	 * timeout, for example 10 seconds with a timeout of 10 and TimeUnit.SECONDS. A
	 * TimeoutException only ends the wait; this method does not cancel the FutureTask, and callers
	 * get no handle to it. An exception thrown by the task comes back wrapped in
	 * ExecutionException.
	 */
	public static <T> T executeWithTimeout(ExecutorService executorService,
			Callable<T> task, Long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException {

		FutureTask<T> futureTask = new FutureTask<T>(task);
		// The task must be handed to the executor before get, otherwise get would wait for work
		// that never starts until the timeout fires.
		executorService.execute(futureTask);
		return futureTask.get(timeout, unit);
	}

	/**
	 * Shorthand for a blocking POST of data to url. Slot 0 of the result holds the response body
	 * and slot 1 the status code as an Integer.
	 */
	public static Object[] requestJson(String username, String authToken, String url, String data, long timeout) {
		return requestJsonFull(username, authToken, url, data, false, timeout, true);
	}

	/**
	 * Same result layout as requestJson, but lets the caller pick GET by passing get as true.
	 */
	public static Object[] requestJsonWithMode(String username, String authToken, String url, String data, boolean get, long timeout) {
		return requestJsonFull(username, authToken, url, data, get, timeout, true);
	}

	/**
	 * Picks the client's synchronous GET or POST and copies the response body and status code into
	 * a fresh array, so every caller reads obj[0] as the body and casts obj[1] to int for the
	 * code. Only url, data and get steer the request; the call blocks until the client returns.
	 */
	public static Object[] requestJsonFull(String username, String authToken, String url, String data, boolean get, long timeout, boolean sync) {
		Object []ret = new Object[2];
		if( get == true ) {
			MyApplication ma = MyApplication.getInstance();
			// For GET only the url is sent, so any query values must already be part of it; data
			// is not added.
			JsonHttpResponse jsonHttpResponse = JsonHttpClient.getInstance().getSync(ma, url);
			ret[0] = jsonHttpResponse.json;
			ret[1] = jsonHttpResponse.statusCode;
		} else {
			MyApplication ma = MyApplication.getInstance();
			JsonHttpResponse jsonHttpResponse = JsonHttpClient.getInstance().postSync(ma, url, data);
			ret[0] = jsonHttpResponse.json;
			ret[1] = jsonHttpResponse.statusCode;
		}

		return ret;
	}

	/**
	 * Loads a page of circle news and returns one CircleNews per array element, or null when the
	 * server answers 200 with an empty array. Types 6 and 7 read from the personal publish
	 * endpoint and any other type from the general news endpoint; type 7 results are returned but
	 * never written to the cache.
	 */
	public static ArrayList<ICircleData> fetchCircleNews(int type,
			String username, String authToken, String params, Context context) {
		ArrayList<ICircleData> circleData = new ArrayList<ICircleData>();
		try {
			String url = DomainPreference.shareOnesPublishUrl;
			// Example: type 6 posts to shareOnesPublishUrl and is still cached; type 3 posts to
			// shareGetNewsUrl.
			if (type != 6 && type != 7) {
				url = DomainPreference.shareGetNewsUrl;
			}
			Object[] obj = requestJson(username, authToken, url, params, 10000);

			// The int casts unbox the Integer status code stored in slot 1 by requestJsonFull.
			android.util.Log.d("CircleHttpUtils", "getNews result" + (int) obj[1]);
			if ((int)obj[1] == 200) {
				JSONArray arr = new JSONArray((String)obj[0]);
				int SIZE = arr.length();
				// One slot per news item; bulkInsert later takes the whole array, so it stays
				// aligned with the JSON array index.
				ContentValues []values = new ContentValues[SIZE];
				String id = "";
				int circleType = 0;
				String comments = "";
				String files = "";
				String content = "";
				String publisher = "";
				String publisherName = "";
				String publishTime = "";
				String scoreUrl = "";
				String scoreDesc = null;
				for (int i = 0; i < SIZE; i++) {
					JSONObject object = arr.getJSONObject(i);
					// The optional fields are reset for each item so a type or score description
					// from the previous element never carries over to one that lacks the key.
					circleType = 0;
					scoreDesc = null;
					// id, comments, content, publisher, publishTime, publisherName, files and
					// scoreUrl are read with getString, so a missing key throws JSONException and
					// the outer catch ends the loop, returning only the items added before it.
					id = object.getString("id");
					if(object.has("type")) {
						circleType = object.optInt("type");
					}
					comments = object.getString("comments");
					content = object.getString("content");
					publisher = object.getString("publisher");
					publishTime = object.getString("publishTime");
					publisherName = object.getString("publisherName");
					files = object.getString("files");
					scoreUrl = object.getString("scoreUrl");
					if(object.has("scoreDec")) {
						scoreDesc = object.getString("scoreDec");
					}
					// The comments field is itself a JSON array in string form; passing it in
					// means fetchCircleComments parses it directly and sends no request, which is
					// why the credentials are null.
					ArrayList<ICircleData> circleComments = fetchCircleComments(null, null, null, comments, context, id);
					android.util.Log.d("CircleHttpUtils", "getNews id "+ id +" comments count "+circleComments.size()+" comments: " + comments);
					circleData.add(new CircleNews(id, circleType, publisher, publisherName, content, publishTime, 
							circleComments, files, null, scoreUrl, scoreDesc));
					ContentValues news = new ContentValues();
					// For type 7 the ContentValues slot is left null; that array is never inserted
					// because the insert below is skipped for the same type.
					if ((type != 7)) {
						news.put("id", id);
						news.put("type", circleType);
						news.put("content", content);
						news.put("publisherName", publisherName);
						news.put("publisher", publisher);
						news.put("comments", comments);
						news.put("publishTime", publishTime);
						news.put("files", files);
						news.put("headUrl", (String) null);
						news.put("scoreUrl", scoreUrl);
						// The column name scoreDec matches the JSON key, not the local variable
						// name; a null value is stored as SQL NULL.
						news.put("scoreDec", scoreDesc);
						news.put("account_username", username);
						values [i] = news;
					}
				}

				// An empty 200 response returns null rather than an empty list, so callers can
				// tell "no more items" from a failed request.
				if(SIZE == 0) {
					circleData = null;
				} else {
					//正在获取个人新闻，不插入数据表
					if (type != 7) {
						// A failed insert is only logged; the parsed list is still returned to the
						// caller.
						try{
							android.util.Log.d("CircleHttpUtils", "getCircleNews insert url: "+CircleNews.CIRCLE_NES_URI);
							context.getContentResolver().bulkInsert(CircleNews.CIRCLE_NES_URI, values);
						} catch (Exception e) {
							android.util.Log.e("CircleHttpUtils", "getCircleNews insert failed cause", e);
						}
					}
				}

			} else  {
				// 404 and a status of 0 are silent and the empty list is returned; any other code,
				// for example 500, raises a toast with that code formatted into the circle_failed
				// string.
				if((int)obj[1] == 404 || (int)obj[1] == 0) {
				} else {
					// The toast needs the application instance, so a null Context skips it without
					// error.
					if (context != null) {
						MyApplication appContext = (MyApplication)context.getApplicationContext();
						if (appContext != null) {
							appContext.showToast(appContext.getString(R.string.circle_failed, obj[1]));
						}
					}
				}
			}
		} catch (Exception e) {
			android.util.Log.e("CircleHttpUtils", "getNews fialed case "+e.toString());
		}
		android.util.Log.d("CircleHttpUtils", "getNews circleData !=null "+(circleData != null));
		return circleData;
	}
	
	/**
	 * Loads a page of work news and returns one WorkNews per array element, or null for an empty
	 * 200 response; unlike the circle feed every non-empty result is bulk-inserted into the work
	 * table. Status handling after a non-200 code matches fetchCircleNews.
	 */
	public static ArrayList<IWorkData> fetchWorkNews(int type,
			String username, String authToken, String params, Context context) {
		ArrayList<IWorkData> WorkData = new ArrayList<IWorkData>();
		try {
			String url = "";
			// Type 1 is the account's own posts, 2 the opinion list and 5 the general feed; any
			// other type leaves url empty.
			switch (type) {
			case 1:
				url = DomainPreference.flowMyPublishUrl;
				break;
			case 2:
				url = DomainPreference.flowMyOpinionUrl;
				break;
			case 5:
				url = DomainPreference.flowGetNewsUrl;
				break;
			default:
				break;
			}
			Object[] obj = requestJson(username, authToken, url, params, 10000);

			android.util.Log.d("CircleHttpUtils", "getNews result" + (int) obj[1]);
			if ((int)obj[1] == 200) {
				JSONArray arr = new JSONArray((String)obj[0]);
				int SIZE = arr.length();
				ContentValues []values = new ContentValues[SIZE];
				String id = "";
				String comments = "";
				String files = "";
				String approverNames = "";
				String approvers = "";
				String actions = "";
				String content = "";
				String publisher = "";
				String publisherName = "";
				String publishTime = "";
				int circleType = 0;
				int logType = 0;
				int canApprove =0;
				int canApproveTemp =0;
				int status = 0;
				boolean isApproved = false;
				String linkman = null;
				String label = null;
				for (int i = 0; i < SIZE; i++) {
					JSONObject object = arr.getJSONObject(i);
					id = object.getString("id");
					comments = object.getString("comments");
					actions = object.getString("actions");
					content = object.getString("content");
					publishTime = object.getString("publishTime");
					publisher = object.getString("publisher");
					publisherName = object.getString("publisherName");
					files = object.getString("files");
					approverNames =object.getString("approverNames");
					approvers = object.getString("approvers");
					// All optional fields are reset for each element so values from an earlier
					// item never fill gaps in a later one.
					circleType = 0;
					logType = 0;
					canApprove = 0;
					isApproved = false;
					status = 0;
					linkman = null;
					label = null;
					if(object.has("type")) {
						circleType = object.optInt("type");
					}
					if(object.has("logType")) {
						logType =object.optInt("logType");
					}
					if(object.has("canApprove")) {
						// canApprove arrives as a JSON boolean and is stored as 1 or 0 in both the
						// WorkNews and the can_approve column; for example true becomes 1.
						canApproveTemp =object.optBoolean("canApprove") ? 1 : 0;
						canApprove = canApproveTemp;
					}
					if(object.has("isApproved")) {
						isApproved =object.optBoolean("isApproved");
					}
					if(object.has("status")) {
						status = object.optInt("status");
					}
					if(object.has("linkman")) {
						linkman = object.getString("linkman");
					}
					if(object.has("label")) {
						label = object.getString("label");
					}
					// The embedded comments and actions strings are parsed locally, so no extra
					// request is made per item; newsId ties each comment to this item.
					ArrayList<IWorkData> workComments = fetchWorkComments(null, null, id, comments, context);
					ArrayList<CircleActions> workActions = parseCircleActions(actions);
					WorkData.add(new WorkNews(id, circleType, logType, canApprove, publisher, publisherName, content, publishTime, 
							workComments, workActions, files, approverNames, approvers, null, isApproved, status));
					ContentValues news = new ContentValues();
					news.put("id", id);
					news.put("content", content);
					news.put("publisher", publisher);
					news.put("publisherName", publisherName);
					news.put("comments", comments);
					news.put("actions", actions);
					news.put("type", circleType);
					news.put("log_type", logType);
					news.put("publishTime", publishTime);
					news.put("files", files);
					news.put("approverNames", approverNames);
					news.put("approvers", approvers);
					news.put("headUrl", (String) null);
					news.put("account_username", username);
					// isApproved is stored as 1 or 0 because ContentValues has no boolean column
					// convention here.
					news.put("isApproved", isApproved ? 1 : 0);
					news.put("can_approve", canApprove);
					news.put("status", status );
					// Absent linkman or label are written as empty strings, not NULL, so reads of
					// these columns never see null from this path.
					news.put("linkman", linkman == null ? "" : linkman);
					news.put("label", label == null ? "" : label);
					values [i] = news;
				}

				// Empty response returns null; a failed insert is logged but the parsed list is
				// still returned.
				if(SIZE == 0) {
					WorkData = null;
				} else {
					try{
						android.util.Log.e("CircleHttpUtils", "getWorkNews insert url: "+WorkNews.WORK_NES_URI);
						context.getContentResolver().bulkInsert(WorkNews.WORK_NES_URI, values);
					} catch (Exception e) {
						android.util.Log.e("CircleHttpUtils", "getCircleNews insert failed cause", e);
					}
				}
			} else  {
				if((int)obj[1] == 404 || (int)obj[1] == 0) {
				} else {
					if (context != null) {
						MyApplication appContext = (MyApplication)context.getApplicationContext();
						if (appContext != null) {
							appContext.showToast(appContext.getString(R.string.circle_failed, obj[1]));
						}
					}
				}
			}
		} catch (Exception e) {
			android.util.Log.e("CircleHttpUtils", "getNews fialed case "+e.toString());
		}
		android.util.Log.d("CircleHttpUtils", "getNews workData !=null "+(WorkData != null));
		return WorkData;
	}
	
	/**
	 * Fetches one circle item by id, returns it as a one-element list and writes it to the cache.
	 * A 404 returns null, any other non-200 code or a JSONException returns the empty list, so
	 * callers can tell "gone" from "failed".
	 */
	public static ArrayList<ICircleData> fetchCircleNewsById(String username,
			String authToken, String newsId, Context context) {
		ArrayList<ICircleData> circleData = new ArrayList<ICircleData>();
		try {
			// The id is appended to the URL and the request is a POST with an empty body.
			Object[] obj = requestJson(username, authToken, DomainPreference.shareGetUrl + newsId, "", 10000);

			if ((int)obj[1] == 200) {
				JSONObject arr = new JSONObject((String)obj[0]);
				String id = "";
				int circleType = 0;
				String comments = "";
				String files = "";
				String content = "";
				String publisher = "";
				String publisherName = "";
				String publishTime = "";
				String scoreUrl = "";
				String scoreDesc = null;

				JSONObject object = arr;
				id = object.getString("id");
				if(object.has("type")) {
					circleType = object.optInt("type");
				}
				comments = object.getString("comments");
				content = object.getString("content");
				publishTime = object.getString("publishTime");
				publisherName = object.getString("publisherName");
				publisher = object.getString("publisher");
				files = object.getString("files");
				scoreUrl = object.getString("scoreUrl");
				if(object.has("scoreDec")) {
					scoreDesc = object.getString("scoreDec");
				}
				ArrayList<ICircleData> circleComments = fetchCircleComments(null, null, null, comments, context, id);
				circleData.add(new CircleNews(id, circleType, publisher, publisherName, content, publishTime, 
						circleComments, files, null, scoreUrl, scoreDesc));
				ContentValues values[] = new ContentValues[1];
				ContentValues news = new ContentValues();
				news.put("id", id);
				news.put("type", circleType);
				news.put("content", content);
				news.put("publisherName", publisherName);
				news.put("publisher", publisher);
				news.put("comments", comments);
				news.put("publishTime", publishTime);
				news.put("files", files);
				news.put("headUrl", (String) null);
				news.put("scoreUrl", scoreUrl);
				news.put("scoreDec", scoreDesc);
				news.put("account_username", username);
				values [0] = news;

				try{
					context.getContentResolver().bulkInsert(CircleNews.CIRCLE_NES_URI, values);
				} catch (Exception e) {
					android.util.Log.e("CircleHttpUtils", "getACircleNews insert failed cause", e);
				} 
			} else  {
				// Only 404 maps to null; for example 500 returns the still-empty list.
				if((int)obj[1] == 404) {
					circleData = null;
				}
			}
		} catch (JSONException e) {
			android.util.Log.e("CircleHttpUtils", "getNew fialed case "+e.toString());
		}
		return circleData;
	}
	
	/**
	 * Fetches one work item by id with the same return rules as fetchCircleNewsById: one-element
	 * list on success, null on 404, empty list on other failures, and the item is written to the
	 * work table.
	 */
	public static ArrayList<IWorkData> fetchWorkNewsById(String username,
			String authToken, String newsId, Context context) {
		ArrayList<IWorkData> circleData = new ArrayList<IWorkData>();
		try {
			// linkman and label start as null and stay null unless the key is present; they are
			// stored as empty strings below.
			String linkman = null;
			String label = null;
			Object[] obj = requestJson(username, authToken, DomainPreference.flowGetUrl + newsId, "", 10000);

			if ((int)obj[1] == 200) {
				JSONObject arr = new JSONObject((String)obj[0]);
				String id = "";
				int circleType = 0;
				int logType = 0;
				int canApproveTemp = 0;
				int canApprove = 0;
				String comments = "";
				String actions = "";
				String files = "";
				String approverNames = "";
				String approvers = "";
				String content = "";
				String publisher = "";
				String publisherName = "";
				String publishTime = "";
				int status = 0;
				boolean isApproved  = false;

				JSONObject object = arr;
				id = object.getString("id");
				comments = object.getString("comments");
				actions = object.getString("actions");
				content = object.getString("content");
				publishTime = object.getString("publishTime");
				publisher = object.getString("publisher");
				publisherName = object.getString("publisherName");
				files = object.getString("files");
				approverNames =object.getString("approverNames");
				approvers = object.getString("approvers");
				if(object.has("type")) {
					circleType = object.optInt("type");
				}
				if(object.has("logType")) {
					logType =object.optInt("logType");
				}
				if(object.has("canApprove")) {
					// canApprove true becomes 1, false or an absent key leaves 0.
					canApproveTemp =object.optBoolean("canApprove") ? 1 : 0;
					canApprove = canApproveTemp;
				}
				if(object.has("status")) {
					status = object.optInt("status");
				}
				if(object.has("isApproved")) {
					isApproved =object.optBoolean("isApproved");
				}
				if(object.has("linkman")) {
					linkman = object.getString("linkman");
				}
				if(object.has("label")) {
					label = object.getString("label");
				}
				ArrayList<IWorkData> workComments = fetchWorkComments(null, null, id, comments, context);
				ArrayList<CircleActions> workActions = parseCircleActions(actions);
				circleData.add(new WorkNews(id, circleType, logType, canApprove, publisher, publisherName, content, publishTime, 
						workComments, workActions, files, approverNames, approvers, null, isApproved, status));
				ContentValues values[] = new ContentValues[1];
				ContentValues news = new ContentValues();
				news.put("id", id);
				news.put("content", content);
				news.put("publisher", publisher);
				news.put("publisherName", publisherName);
				news.put("comments", comments);
				news.put("actions", actions);
				news.put("publishTime", publishTime);
				news.put("type", circleType);
				news.put("log_type", logType);
				news.put("files", files);
				news.put("approverNames", approverNames);
				news.put("approvers", approvers);
				news.put("headUrl", (String) null);
				news.put("account_username", username);
				news.put("isApproved", isApproved ? 1 : 0);
				news.put("can_approve", canApprove);
				news.put("status", status);
				news.put("linkman", linkman == null ? "" : linkman);
				news.put("label", label == null ? "" : label);
				values [0] = news;

				try{
					context.getContentResolver().bulkInsert(WorkNews.WORK_NES_URI, values);
				} catch (Exception e) {
					android.util.Log.e("CircleHttpUtils", "getACircleNews insert failed cause", e);
				} 
			} else  {
				if((int)obj[1] == 404) {
					circleData = null;
				}
			}
		} catch (JSONException e) {
			android.util.Log.e("CircleHttpUtils", "getNew fialed case "+e.toString());
		}
		return circleData;
	}

	/**
	 * Posts data to the circle publish endpoint and signals success only: an empty list on 200,
	 * null otherwise. Nothing is parsed or cached.
	 */
	public static ArrayList<ICircleData> checkCircleSent(String username,
			String authToken, String data, Context context) {
		ArrayList<ICircleData> circleData = new ArrayList<ICircleData>();
		Object[] obj = requestJson(username, authToken, DomainPreference.sharePublishUrl, data, 10000);
		if ((int)obj[1] == 200) {
			return circleData;
		} else {
			return null;
		}
	}

	/**
	 * Posts an opinion to a work item and, on 200, reloads that item by the shareId found in data.
	 * Returns null when the post fails, otherwise whatever fetchWorkNewsById returns.
	 */
	public static ArrayList<IWorkData> fetchSharedWorkNews(String username,
			String authToken, String data, Context context) {
		ArrayList<IWorkData> workData = null;
		Object[] obj = requestJson(username, authToken, DomainPreference.flowAddOpinionUrl, data, 10000);
		if ((int)obj[1] == 200) {
			String shareId = "";
			try {
				JSONObject param = new JSONObject(data);
				// optInt yields 0 when shareId is absent or not numeric, so the reload then asks
				// for id "0"; unparsable data sets shareId to null instead.
				shareId = "" + param.optInt("shareId");
			} catch (Exception e) {
				android.util.Log.w("CircleHttpUtils", "JSON error", e.fillInStackTrace());
				shareId = null;
			}
			// The new list is replaced on the next line by the result of the reload, so only that
			// result is returned.
			workData = new ArrayList<IWorkData>();
			workData = fetchWorkNewsById(username, authToken, shareId, context);
		}
		return workData;
	}

	/**
	 * Uploads each attachment file, caches a local copy named after the upload URL, rewrites the
	 * attachment in place to point at the URLs, then posts params with the attachment added as
	 * files. Returns an empty list on a 200 post and null on any failed upload, non-200 post or
	 * exception. A failed upload returns at once, leaving earlier uploads and cached copies in
	 * place.
	 */
	public static ArrayList<ICircleData> postCircleWithAttachment(
			String username, String authToken, String params, Context context,
			CircleAttachment attachment) {
		ArrayList<ICircleData> circleData = null;
		try {
			//文件夹
			String circle_dir = CustomDistribution.getCircleDir();
			String fileUrl = "";
			String fileName = "";
			String fileMD5 = "";
			String orginalFilePath = "";
			ArrayList< StringBuffer >EachUrlSet = new ArrayList< StringBuffer >();
			String compressedSpecialPath = "";
			// 如果附件不为空，则获取附件信息和其中图片信息
			if (attachment != null) {
				// 处理地理位置附件
				LocationMessage locMsg = attachment.getLocAttachment();
				if (locMsg != null) {
					// The location file is downloaded to a temporary .jdat path first and uploaded
					// only if the download produced a file; otherwise fileUrl stays empty and the
					// post is abandoned.
					String locFilePath = HttpMessageUtils.createPathWithSuffix(".jdat");
					FileTransfer.getInstance().downloadSyncByPath(locMsg.getUrl(), locFilePath);
					fileUrl = "";
					if (new File(locFilePath).exists()) {
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken, locFilePath,
								DomainPreference.shareUploadUrl, true);
					}
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					// The location message itself is not rewritten; only the cached copy is named
					// after its upload URL.
					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					FileUtils.copyFile(locFilePath, circle_dir + File.separator+ fileName);
				}
				// 预先处理语音的相关信息
				AudioMessage audioAttachment = attachment.getAudioAttachment();
				// Audio is uploaded from a temporary .amr copy, which is deleted after the upload
				// whether or not it succeeded.
				if ((audioAttachment != null) && (audioAttachment.getBody() != null)) {
					File audioFile = new File(audioAttachment.getBody());
					fileUrl = "";
					// 当且仅当语音文件存在时上传到服务器
					if (audioFile.exists()) {
						String audioFilePath = HttpMessageUtils.createPathWithSuffix(".amr");
						FileUtils.copyFile(audioAttachment.getBody(), audioFilePath);
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
								audioFilePath,
								DomainPreference.shareUploadUrl , true);
						FileUtils.deleteFile(audioFilePath);
					}
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					fileName = MD5.stringMd5(fileUrl) + ".adat";

					orginalFilePath = audioAttachment.getBody();
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils
							.copyFile(orginalFilePath, compressedSpecialPath);
					// The body is replaced by the upload URL after the local file has been copied,
					// because the copy reads from the original path held in the body.
					audioAttachment.setBody(fileUrl);
				}
				// 预先处理视频的相关信息
				CircleVideoAttachment videoAttachment = attachment.getVideoAttachment();
				
				// The video is uploaded from its original path; an empty URL abandons the whole
				// post.
				if (videoAttachment != null) {
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
							videoAttachment.getOriginalVideoPath(),
							DomainPreference.shareUploadUrl , true);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					// The thumbnail below reuses this hash, so a video cached as hash.mdat has its
					// thumbnail at hash.mtdat and the pair can be found from the video URL alone.
					fileMD5 = MD5.stringMd5(fileUrl);
					fileName = fileMD5 + ".mdat";

					orginalFilePath = videoAttachment.getOriginalVideoPath();
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils.copyFile(orginalFilePath, compressedSpecialPath);
					videoAttachment.setOriginalVideoPath(fileUrl);

					// 预先处理视频附带静态图片的相关信息
					if (!TextUtils.isEmpty(videoAttachment.getOriginalVideoThumbnailPath())
							&& new File(videoAttachment.getOriginalVideoThumbnailPath())
									.exists()) {
						fileName = fileMD5 + ".mtdat";
						orginalFilePath = videoAttachment
								.getOriginalVideoThumbnailPath();
						compressedSpecialPath = circle_dir + File.separator + fileName;
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
								videoAttachment.getOriginalVideoThumbnailPath(),
								DomainPreference.shareUploadUrl, true);
						if (TextUtils.isEmpty(fileUrl)) {
							return null;
						} 
						FileUtils.copyFile(orginalFilePath, compressedSpecialPath);
						videoAttachment.setOriginalVideoThumbnailPath(fileUrl);
					} else {
						// A missing or empty thumbnail path is cleared to null so the posted JSON
						// never carries a local file path.
						videoAttachment.setOriginalVideoThumbnailPath(null);
					}
				}
				// 预先处理图片的相关信息
				CircleImageAttachment imageAttachment = attachment.getImageAttachment();
				// Counted before the loop because the loop rewrites the path list in place and
				// appends to the width and height lists.
				int imageCount = imageAttachment != null ? imageAttachment.getOriginalImagePath().size() : 0;
				// 处理share 其中的文件上传到服务器
				ShareToCircle shareAttach = attachment.getShareToCircle();

				
				// The shared image is compressed into a .jdat file, uploaded, cached under
				// MD5(url).jdat and its path replaced by the URL.
				if (shareAttach != null && shareAttach.getImagePath() != null) {
			
					orginalFilePath = shareAttach.getImagePath();
					android.util.Log.d("CircleHttpUtils", "orginalFilePath " + orginalFilePath);
					ImageUtil image_one = 
						new ImageUtil( HttpMessageUtils.compressIntoJdatFile(orginalFilePath), null);
					android.util.Log.d("CircleHttpUtils", "after FilePath " + image_one.getLocalImagePath());
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken, image_one.getLocalImagePath(),
							DomainPreference.shareUploadUrl, true);
					android.util.Log.d("CircleHttpUtils", "re FilePath " + fileUrl);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}
					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils.copyFile(image_one.getLocalImagePath(), compressedSpecialPath);
					shareAttach.setImagePath(fileUrl);
					attachment.setShareToCircle(shareAttach);
					android.util.Log.i("CircleHttpUtils", "upload file path: " + fileUrl);
				}
				
				// Each image is compressed, measured, uploaded and then its list entry replaced by
				// the URL, so after the loop the path list holds only URLs in the original order.
				for (int i = 0; i < imageCount; i++) {
					orginalFilePath = imageAttachment.getOriginalImagePath().get(i);
					ImageUtil image = 
						new ImageUtil( HttpMessageUtils.compressIntoJdatFile(orginalFilePath), null);
					// 计算图片大小和高度并存储下来
					BitmapFactory.Options bitmapOption = HttpMessageUtils.readImageInfo(image.getLocalImagePath());
					int imgWidth = bitmapOption.outWidth;
					int inHeight = bitmapOption.outHeight;
					image.setWidth("" + imgWidth);
					image.setHeight("" + inHeight);
					// Height and width are appended in the same order as the images, so entry i of
					// each list describes image i; they are appended before the upload, so a
					// failed upload leaves them longer than the set of uploaded images.
					imageAttachment.getOriginalImageHeight().add(image.getHeight());
					imageAttachment.getOriginalImageWidth().add(image.getWidth());
					// A temporary .jpg copy of the compressed file exists only for the duration of
					// the upload and is deleted right after it, before the result is checked.
					String newFilePath = HttpMessageUtils.createPathWithSuffix(".jpg");
					FileUtils.copyFile(image.getLocalImagePath(), newFilePath);
					EachUrlSet.add(new StringBuffer(image.getLocalImagePath()));
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
							image.getLocalImagePath(),
							DomainPreference.shareUploadUrl
							, true);
					FileUtils.deleteFile(newFilePath);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}
					// save url into attachment
					imageAttachment.getOriginalImagePath().set(i, fileUrl);

					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					// The compressed file, not the original, is cached under MD5(url).jdat in the
					// circle directory.
					FileUtils.copyFileToDir(image.getLocalImagePath(), circle_dir, fileName);
					android.util.Log.i("CircleHttpUtils", "upload file path: " + fileUrl);
				}
			}

			// If params is not valid JSON the original string is sent unchanged, without the files
			// field.
			String requestJson = params;
			try {
				JSONObject param = new JSONObject(params);

				JSONArray files = new JSONArray();
				// The whole attachment, now holding URLs, becomes the single element of the files
				// array.
				files.put(JsonHelper.toJson(attachment));

				param.put("files", files);
				params = param.toString();

				requestJson = params;
				android.util.Log.w("CircleHttpUtils", "params: " + params);
			} catch (Exception e) {
				android.util.Log.w("CircleHttpUtils", "JSON error", e.fillInStackTrace());
			}
			
			Object[] obj = requestJson(username, authToken, DomainPreference.sharePublishUrl, requestJson, 10000);
			if ((int)obj[1] == 200) {
				return new ArrayList<ICircleData>();
			} else {
				return null;
			}
		
		} catch (Exception e) {

			android.util.Log.e("CircleHttpUtils", "httpMessageBodyPost case "+e.toString());
		}

		return circleData;
	}

	
	/**
	 * Same upload and rewrite steps as postCircleWithAttachment, but the post goes to the work
	 * publish endpoint and a 200 response body is parsed into one WorkNews returned in a
	 * one-element list. Returns null on a failed upload, non-200 post or exception.
	 */
	public static ArrayList<IWorkData> postWorkWithAttachment(
			String username, String authToken, String params, Context context,
			CircleAttachment attachment) {
		ArrayList<IWorkData> WorkData = null;
		try {
			//文件夹
			String circle_dir = CustomDistribution.getCircleDir();
			String fileUrl = "";
			String fileName = "";
			String fileMD5 = "";
			String orginalFilePath = "";
			ArrayList< StringBuffer >EachUrlSet = new ArrayList< StringBuffer >();
			String compressedSpecialPath = "";
			// 如果附件不为空，则获取附件信息和其中图片信息
			if (attachment != null) {
				// 处理地理位置附件
				LocationMessage locMsg = attachment.getLocAttachment();
				if (locMsg != null) {
					String locFilePath = HttpMessageUtils.createPathWithSuffix(".jdat");
					FileTransfer.getInstance().downloadSyncByPath(locMsg.getUrl(), locFilePath);
					fileUrl = "";
					if (new File(locFilePath).exists()) {
						// Attachments for work posts are uploaded to the same share upload
						// endpoint as circle posts.
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken, locFilePath,
								DomainPreference.shareUploadUrl, true);
					}
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					FileUtils.copyFile(locFilePath, circle_dir + File.separator+ fileName);
				}
				// 预先处理语音的相关信息
				AudioMessage audioAttachment = attachment.getAudioAttachment();
				if ((audioAttachment != null) && (audioAttachment.getBody() != null)) {
					File audioFile = new File(audioAttachment.getBody());
					fileUrl = "";
					// 当且仅当语音文件存在时上传到服务器
					if (audioFile.exists()) {
						String audioFilePath = HttpMessageUtils.createPathWithSuffix(".amr");
						FileUtils.copyFile(audioAttachment.getBody(), audioFilePath);
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
								audioFilePath,
								DomainPreference.shareUploadUrl , true);
						FileUtils.deleteFile(audioFilePath);
					}
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					fileName = MD5.stringMd5(fileUrl) + ".adat";

					orginalFilePath = audioAttachment.getBody();
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils
							.copyFile(orginalFilePath, compressedSpecialPath);
					audioAttachment.setBody(fileUrl);
				}
				// 预先处理视频的相关信息
				CircleVideoAttachment videoAttachment = attachment.getVideoAttachment();
				
				if (videoAttachment != null) {
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
							videoAttachment.getOriginalVideoPath(),
							DomainPreference.shareUploadUrl , true);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}

					fileMD5 = MD5.stringMd5(fileUrl);
					fileName = fileMD5 + ".mdat";

					orginalFilePath = videoAttachment.getOriginalVideoPath();
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils.copyFile(orginalFilePath, compressedSpecialPath);
					videoAttachment.setOriginalVideoPath(fileUrl);

					// 预先处理视频附带静态图片的相关信息
					if (!TextUtils.isEmpty(videoAttachment.getOriginalVideoThumbnailPath())
							&& new File(videoAttachment.getOriginalVideoThumbnailPath())
									.exists()) {
						fileName = fileMD5 + ".mtdat";
						orginalFilePath = videoAttachment
								.getOriginalVideoThumbnailPath();
						compressedSpecialPath = circle_dir + File.separator + fileName;
						fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
								videoAttachment.getOriginalVideoThumbnailPath(),
								DomainPreference.shareUploadUrl, true);
						if (TextUtils.isEmpty(fileUrl)) {
							return null;
						} 
						FileUtils.copyFile(orginalFilePath, compressedSpecialPath);
						videoAttachment.setOriginalVideoThumbnailPath(fileUrl);
					} else {
						videoAttachment.setOriginalVideoThumbnailPath(null);
					}
				}
				// 预先处理图片的相关信息
				CircleImageAttachment imageAttachment = attachment.getImageAttachment();
				int imageCount = imageAttachment != null ? imageAttachment.getOriginalImagePath().size() : 0;
				// 处理share 其中的文件上传到服务器
				ShareToCircle shareAttach = attachment.getShareToCircle();

				
				if (shareAttach != null && shareAttach.getImagePath() != null) {
			
					orginalFilePath = shareAttach.getImagePath();
					android.util.Log.d("CircleHttpUtils", "orginalFilePath " + orginalFilePath);
					ImageUtil image_one = 
						new ImageUtil( HttpMessageUtils.compressIntoJdatFile(orginalFilePath), null);
					android.util.Log.d("CircleHttpUtils", "after FilePath " + image_one.getLocalImagePath());
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken, image_one.getLocalImagePath(),
							DomainPreference.shareUploadUrl, true);
					android.util.Log.d("CircleHttpUtils", "re FilePath " + fileUrl);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}
					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					compressedSpecialPath = circle_dir + File.separator + fileName;
					FileUtils.copyFile(image_one.getLocalImagePath(), compressedSpecialPath);
					shareAttach.setImagePath(fileUrl);
					attachment.setShareToCircle(shareAttach);
					android.util.Log.i("CircleHttpUtils", "upload file path: " + fileUrl);
				}
				
				for (int i = 0; i < imageCount; i++) {
					orginalFilePath = imageAttachment.getOriginalImagePath().get(i);
					ImageUtil image = 
						new ImageUtil( HttpMessageUtils.compressIntoJdatFile(orginalFilePath), null);
					// 计算图片大小和高度并存储下来
					BitmapFactory.Options bitmapOption = HttpMessageUtils.readImageInfo(image.getLocalImagePath());
					int imgWidth = bitmapOption.outWidth;
					int inHeight = bitmapOption.outHeight;
					image.setWidth("" + imgWidth);
					image.setHeight("" + inHeight);
					imageAttachment.getOriginalImageHeight().add(image.getHeight());
					imageAttachment.getOriginalImageWidth().add(image.getWidth());
					String newFilePath = HttpMessageUtils.createPathWithSuffix(".jpg");
					FileUtils.copyFile(image.getLocalImagePath(), newFilePath);
					EachUrlSet.add(new StringBuffer(image.getLocalImagePath()));
					fileUrl = HttpMessageUtils.buildTransferUrl(username, authToken,
							image.getLocalImagePath(),
							DomainPreference.shareUploadUrl
							, true);
					FileUtils.deleteFile(newFilePath);
					if (TextUtils.isEmpty(fileUrl)) {
						return null;
					}
					// save url into attachment
					imageAttachment.getOriginalImagePath().set(i, fileUrl);

					fileName = MD5.stringMd5(fileUrl) + ".jdat";
					FileUtils.copyFileToDir(image.getLocalImagePath(), circle_dir, fileName);
					android.util.Log.i("CircleHttpUtils", "upload file path: " + fileUrl);
				}
			}

			String requestJson = params;
			try {
				JSONObject param = new JSONObject(params);

				JSONArray files = new JSONArray();
				files.put(JsonHelper.toJson(attachment));

				param.put("files", files);
				params = param.toString();

				requestJson = params;
				android.util.Log.w("CircleHttpUtils", "params: " + params);
			} catch (Exception e) {
				android.util.Log.w("CircleHttpUtils", "JSON error", e.fillInStackTrace());
			}
			
			Object[] obj = requestJson(username, authToken, DomainPreference.flowPublishUrl, requestJson, 10000);
			if ((int)obj[1] == 200) {
				WorkData = new ArrayList<IWorkData>();
				// The response body is expected to be a single WorkNews object; a parse failure or
				// cast failure falls into the catch below and yields null.
				WorkData.add(  (WorkNews)JsonHelper.parseObject((String)obj[0],WorkNews.class));
				return WorkData;
			} else {
				return null;
			}
		
		} catch (Exception e) {

			android.util.Log.e("CircleHttpUtils", "httpMessageBodyPost case "+e.toString());
		}

		return WorkData;
	}





	/**
	 * Sends a blocking action request for item id: type 3 uses the share action endpoint, type 4
	 * the flow action endpoint, and any other type leaves url empty. The response is not checked,
	 * so the empty list comes back in every case.
	 */
	public static ArrayList<ICircleData> sendCircleAction(int type, String username, String authToken, String id, Context context) {
		ArrayList<ICircleData> circleData = new ArrayList<ICircleData>();
		String url = "";
		if(type == 3) {
			url = DomainPreference.shareActionUrl + id;
		} else  if(type == 4) {
			url =  DomainPreference.flowActionUrl + id;
		}
		Object[] obj = requestJson(username, authToken, url, "", 10000);

		return circleData;
	}
	
	/**
	 * Sends the like request for newsId, ignores its status, then re-reads the item so the
	 * returned list and the cache reflect the server's count; results follow fetchCircleNewsById,
	 * including null on 404.
	 */
	public static ArrayList<ICircleData> refreshCircleNews(
			String username, String authToken, String newsId, Context context) {
		Object[] obj = requestJson(username, authToken, DomainPreference.shareGoodUrl + newsId, "", 10000);
		
		ArrayList<ICircleData> circleData = new ArrayList();
		circleData = fetchCircleNewsById(username, authToken, newsId, context);
		return circleData;
	}
	
	/**
	 * Work counterpart of refreshCircleNews: sends the like request, ignores its status, then
	 * re-reads the item with fetchWorkNewsById.
	 */
	public static ArrayList<IWorkData> refreshWorkNews(
			String username, String authToken, String newsId, Context context) {
		Object[] obj = requestJson(username, authToken, DomainPreference.flowGoodUrl + newsId, "", 10000);
		
		ArrayList<IWorkData> circleData = new ArrayList();
		circleData = fetchWorkNewsById(username, authToken, newsId, context);
		return circleData;
	}
	
	
	/**
	 * Posts params to the add-person endpoint and reports only success: an empty list on 200, null
	 * otherwise.
	 */
	public static ArrayList<IWorkData> verifyWorkNews(
			String username, String authToken, String params, Context context) {
		
		//request
		Object[] obj = requestJson(username, authToken, DomainPreference.flowAddPersonUrl, params, 10000);
		if ( (int)obj[1] == 200) {
			return new ArrayList<IWorkData>();
		} else {
			return null;
		}
	}
	
	/**
	 * Sends the finish request for newsId without checking its status, then returns the reloaded
	 * work item by fetchWorkNewsById's rules.
	 */
	public static ArrayList<IWorkData> syncWorkNews(
			String username, String authToken, String newsId, Context context) {
		Object[] obj = requestJson(username, authToken, DomainPreference.flowFinishUrl + newsId, "", 10000);
		
		ArrayList<IWorkData> circleData = new ArrayList();
		circleData = fetchWorkNewsById(username, authToken, newsId, context);
		return circleData;
	}

	/**
	 * Sends the cancel-like request for newsId and always returns an empty list; the status code
	 * is not checked.
	 */
	public static ArrayList<ICircleData> markCircleRead(
			String username, String authToken, String newsId, Context context) {
		ArrayList<ICircleData> oldData = new ArrayList<ICircleData>();
		Object[] obj = requestJson(username, authToken, DomainPreference.shareCancelGoodUrl + newsId, "", 10000);
		return oldData;
	}
	
	/**
	 * Sends the work cancel-like request and always returns an empty list, whatever the status.
	 */
	public static ArrayList<IWorkData> markWorkRead(
			String username, String authToken, String newsId, Context context) {
		ArrayList<IWorkData> WorkData = new ArrayList<IWorkData>();
		Object[] obj = requestJson(username, authToken, DomainPreference.flowCancelGoodUrl + newsId, "", 10000);
		return WorkData;
	}
	
	/**
	 * Posts a comment, then reloads the commented item by the shareId inside params. The comment's
	 * status is not checked, so the returned list follows fetchCircleNewsById alone.
	 */
	public static ArrayList<ICircleData> shareCircleNews(
			String username, String authToken, String params, Context context) {
		//request
		Object[] obj = requestJson(username, authToken, DomainPreference.shareAddCommentUrl, params, 10000);
		String shareId = "";
		try {
			JSONObject param = new JSONObject(params);
			// optString yields an empty string when shareId is absent, and the id also stays empty
			// if params is not JSON; the reload then requests the bare URL.
			shareId = param.optString("shareId");
		} catch (Exception e) {
			android.util.Log.w("CircleHttpUtils", "JSON　error", e.fillInStackTrace());
		}
		// get ICircleData
		ArrayList<ICircleData> circleData = new ArrayList();
		circleData = fetchCircleNewsById(username, authToken, shareId, context);
		return circleData;
	}
	
	/**
	 * Work counterpart of shareCircleNews: posts the comment, then reloads by the flowId inside
	 * params, with an empty id when it is absent or params is not JSON.
	 */
	public static ArrayList<IWorkData> shareWorkNews(
			String username, String authToken, String params, Context context) {
		//request
		Object[] obj = requestJson(username, authToken, DomainPreference.flowAddCommentUrl, params, 10000);
		String flowId = "";
		try {
			JSONObject param = new JSONObject(params);
			flowId = param.optString("flowId");
		} catch (Exception e) {
			android.util.Log.w("CircleHttpUtils", "JSON　error", e.fillInStackTrace());
		}
		// get ICircleData
		ArrayList<IWorkData> circleData = new ArrayList();
		circleData = fetchWorkNewsById(username, authToken, flowId, context);
		return circleData;
	}
	
	/**
	 * Sends the cancel-comment request for newsId and always returns an empty list, whatever the
	 * status.
	 */
	public static ArrayList<ICircleData> confirmCircleNews(
			String username, String authToken, String newsId, Context context) {
		
		ArrayList<ICircleData> oldData = new ArrayList<ICircleData> ();
		Object[] obj = requestJson(username, authToken, DomainPreference.shareCancelCommentUrl + newsId, "", 10000);
		return oldData;
	}
	
	/**
	 * Asks the server how many circle items are newer than time and returns a one-element list
	 * whose item carries that count, or an empty list on a non-200 answer.
	 */
	public static ArrayList<ICircleData> fetchNewCircleCount(String username,
			String authToken, String time, Context context) {
		ArrayList<ICircleData> circleData = new ArrayList();
		//get http true
		String params = "";
		// This is the one GET in the class; time is appended to the URL because a GET sends no
		// body.
		Object[] obj = requestJsonWithMode(username, authToken, DomainPreference.shareGetNewCountUrl + time, params, true, 10000);
		if (obj != null && (int)obj[1] == 200) {
			int count = 0;
			// An anonymous ICircleData is used only as a carrier for the count.
			ICircleData data = new ICircleData() {};
			try {
				JSONObject json = new JSONObject((String)obj[0]);
				int c = json.getInt("count");
				count = c;
			} catch (NumberFormatException numberException) {
				numberException.printStackTrace();
			} catch (JSONException JSONException) {
				JSONException.printStackTrace();
			} catch (Exception E) {
				E.printStackTrace();
			}
			// A parse failure leaves count at 0 but still adds the item, so callers cannot tell
			// "zero new" from an unreadable body.
			data.setNewCount(count);
			circleData.add(data);
		}
		return circleData;
	}

	/**
	 * Parses comments into CircleComments tagged with newsId. When comments is null it first
	 * requests them with params from the comment endpoint and parses that body instead; callers
	 * that already hold the JSON string pass it in to avoid the request.
	 */
	public static ArrayList<ICircleData> fetchCircleComments(String username,
			String authToken, String params, String comments, Context context, String newsId) {
		ArrayList<ICircleData> circleComments = new ArrayList<ICircleData>();
		try {
			Object[] obj = null;
			// Only a null comments string triggers the request; an empty JSON array string "[]"
			// parses to an empty list without one.
			if(comments == null) {
				obj = requestJson(username, authToken, DomainPreference.shareGetCommentUrl, params, 10000);
				comments = (String)obj[0];
			}

			JSONArray arr = new JSONArray(comments);
			int SIZE = arr.length();
			String id = "";
			int circleType = 0;
			String replierName = "";
			String replierCnName = "";
			String content = "";
			String replyTime = "";
			for (int i = 0; i < SIZE; i++) {
				JSONObject object = arr.getJSONObject(i);
				// All six keys are required; a missing one throws JSONException, which ends the
				// loop and returns the comments parsed so far.
				id = object.getString("id");
				replierName = object.getString("replierName");
				replierCnName = object.getString("replierCnName");
				content = object.getString("content");
				replyTime = object.getString("replyTime");
				circleType = object.getInt("type");
				circleComments.add(new CircleComments(id, replierName, replierCnName, content, replyTime, 
						circleType, newsId));
			}

		} catch (JSONException e) {
			android.util.Log.e("CircleHttpUtils", "getComments fialed case "+e.toString());
		}
		return circleComments;
	}
	
	/**
	 * Work counterpart of fetchCircleComments: parses the given JSON string, or when it is null
	 * requests the comments of newsId by appending the id to the URL with an empty body.
	 */
	public static ArrayList<IWorkData> fetchWorkComments(String username,
			String authToken, String newsId, String comments, Context context) {
		ArrayList<IWorkData> WorkComments = new ArrayList<IWorkData>();
		try {
			Object[] obj = null;
			if(comments == null) {
				obj = requestJson(username, authToken, DomainPreference.flowGetCommentsUrl+newsId, "", 10000);
				comments = (String)obj[0];
			}

			JSONArray arr = new JSONArray(comments);
			int SIZE = arr.length();
			String id = "";
			int circleType = 0;
			String replierName = "";
			String replierCnName = "";
			String content = "";
			String replyTime = "";
			for (int i = 0; i < SIZE; i++) {
				JSONObject object = arr.getJSONObject(i);
				id = object.getString("id");
				replierName = object.getString("replierName");
				replierCnName = object.getString("replierCnName");
				content = object.getString("content");
				replyTime = object.getString("replyTime");
				circleType = object.getInt("type");
				// Each comment keeps newsId so it can be matched to its work item; a missing key
				// ends parsing with the comments read so far.
				WorkComments.add(new WorkComments(id, replierName, replierCnName, content, replyTime, 
						circleType, newsId));
			}

		} catch (JSONException e) {
			android.util.Log.e("CircleHttpUtils", "getComments fialed case "+e.toString());
		}
		return WorkComments;
	}
	

	/**
	 * Turns the actions JSON string from a work item into a list of CircleActions.
	 */
	public static ArrayList<CircleActions> parseCircleActions(String actions) {
		// The anonymous TypeToken subclass keeps the full ArrayList<CircleActions> type at
		// runtime, which Gson-style parsing needs for a generic list; the result is cast unchecked
		// to the list type.
		ArrayList<CircleActions> circleActionsList =
				(ArrayList<CircleActions>) JsonHelper.parseType(actions,new TypeToken<ArrayList<CircleActions>>(){}.getType());
		return circleActionsList;
	}
}
