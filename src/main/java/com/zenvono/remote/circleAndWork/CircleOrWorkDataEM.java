/*
 * Builds and sends the server requests for circle shares and work items, and stores their
 * responses in local tables. The static methods pick a DomainPreference url, often by a type code
 * (3 for share, 4 for work), serialize the request object with JsonHelper, and hand JsonHttpClient
 * an AccessPoint built with false, hence POST; the listener receives the answer asynchronously.
 * The singleton holds the application context that saveCircleNews and saveWorkNews use to reach
 * the content resolver. uploadAttachments uploads each local attachment file first, swaps its
 * local path for the returned remote url, and returns the attachment as JSON.
 */
package com.zenvono.remote.circleAndWork;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenvono.MyApplication;
import com.zenvono.remote.AccessPoint;
import com.zenvono.ui.circle.CircleAttachment;
import com.zenvono.ui.circle.CircleImageAttachment;
import com.zenvono.ui.circle.CircleVideoAttachment;
import com.zenvono.ui.circle.ImageUtil;
import com.zenvono.ui.circle.ShareToCircle;
import com.zenvono.ui.messages.AudioMessage;
import com.zenvono.ui.messages.LocationMessage;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;


public class CircleOrWorkDataEM {

	/**
	 * Application context captured once in the constructor; the instance methods use it for
	 * ContentResolver access.
	 */
	private Context context;
	private static CircleOrWorkDataEM instance;

	private CircleOrWorkDataEM() {
		context = MyApplication.getAppContext();
	}

	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static CircleOrWorkDataEM getInstance() {
		if (null == instance) {
			instance = new CircleOrWorkDataEM();
		}

		return instance;
	}

	/**
	 * A request's answer read as T, the type argument of the (anonymous) subclass: onResponse gets
	 * isSuccess true for status 200 and the parsed body, or null when the body can't be read as T.
	 */
	public static abstract class DoCircleOrWorkCallback<T> implements ProcessNotifyInterface {

		public abstract void onResponse(boolean isSuccess, T result);

		/**
		 * Empty, because the result reaches subclasses only through onComplete, which calls
		 * onResponse.
		 */
		@Override
		public void onSuccess(String json) {
		}

		@Override
		public void onFailure(int statusCode) {
		}

		@Override
		public void onComplete(int statusCode, String json) {
			T result = null;
			if (statusCode == 200 && !TextUtils.isEmpty(json)) {
				// T is read from the subclass's declared superclass, so the callback must be
				// subclassed directly with a concrete type, e.g. new
				// DoCircleOrWorkCallback<NCircleNews$Response>() { ... }. A raw subclass fails the
				// ParameterizedType cast, and a generic subclass yields a type variable instead of
				// a class.
				Type type = ((ParameterizedType) getClass().getGenericSuperclass())
						.getActualTypeArguments()[0];
				result = JsonHelper.parseType(json, type);
			}
			// Success is judged by status 200 alone, so a 200 with an empty body still gives
			// isSuccess true with a null result.
			onResponse(statusCode == 200, result);
		}
	}

	// publish circle or work; other types are ignored
	public static void publishCircleOrWork(final int type, Context context,
			NCircleNews$RequestPublish fetchCircleNewsRequest,
			NWorkNews.RequestPublish getWorkRequest,
			ProcessNotifyInterface listener) {
		// Type 3 sends the circle request to the share publish url and type 4 sends the work
		// request to the flow publish url. The other request argument is never read, so only the
		// matching one needs to be set.
		String url = "", json = "";
		if (type == 3) {// share
			url = DomainPreference.sharePublishUrl;
			json = JsonHelper.toJson(fetchCircleNewsRequest);
		} else if (4 == type) {// work
			url = DomainPreference.flowPublishUrl;
			json = JsonHelper.toJson(getWorkRequest);
		} else {
			return;
		}

		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	public static void fetchWorks(final int type, Context context,
			NWorkNews.RequestGetWorks fetchWorksRequest,
			ProcessNotifyInterface listener) {
		String json = "";
		AccessPoint accessPoint = null;
		// Types 1, 2 and 5 choose flowMyPublishUrl, flowMyOpinionUrl and flowGetNewsUrl. Every
		// branch serializes the same request, and any other type leaves accessPoint null when it
		// is passed on below.
		switch (type) {
		case 1:
			accessPoint = new AccessPoint(DomainPreference.flowMyPublishUrl, false);
			json = JsonHelper.toJson(fetchWorksRequest);
			break;

		case 2:
			accessPoint = new AccessPoint(DomainPreference.flowMyOpinionUrl, false);
			json = JsonHelper.toJson(fetchWorksRequest);
			break;

		case 5:
			accessPoint = new AccessPoint(DomainPreference.flowGetNewsUrl, false);
			json = JsonHelper.toJson(fetchWorksRequest);
			break;
		default:
			json = JsonHelper.toJson(fetchWorksRequest);
			break;
		}

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	public static void fetchCircleNews(final int type, Context context,
			NCircleNews$RequestGetNews fetchCircleNewsRequest,
			ProcessNotifyInterface listener) {
		String url = "";

		// Types 6 and 7 query shareOnesPublishUrl; every other type, including 3, queries
		// shareGetNewsUrl with the same serialized body.
		if (6 == type || 7 == type) {
			url = DomainPreference.shareOnesPublishUrl;

		} else {
			url = DomainPreference.shareGetNewsUrl;
		}

		String json = JsonHelper.toJson(fetchCircleNewsRequest);
		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);

	}

	public static void requestByPath(Context context,String path,
			ProcessNotifyInterface listener) {

		// path is appended as given to shareGetUrl and no body is sent, so all parameters must
		// travel in the url.
		String url = DomainPreference.shareGetUrl + path;
		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}
	
	public static void requestByPathAlt(Context context,String path,
			ProcessNotifyInterface listener) {

		// Same as requestByPath, but against flowGetUrl.
		String url = DomainPreference.flowGetUrl + path;
		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}
	
	/**
	 * Type 3 targets the share url and type 4 the flow url, each with path appended; for any other
	 * type accessPoint stays null when passed to getAsyncByAccessPoint.
	 */
	public static void requestTypedPath(int type,Context context,String path,
			ProcessNotifyInterface listener) {

		AccessPoint accessPoint = null;
		if (type == 3) {// share
			accessPoint = new AccessPoint(DomainPreference.shareGoodUrl + path, false);
		} else if (4 == type) {// work
			accessPoint = new AccessPoint(DomainPreference.flowGoodUrl + path, false);
		}

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}
	
	/**
	 * Same type switch as requestTypedPath, using the cancel-good urls.
	 */
	public static void requestTypedResource(int type ,Context context, String path,
			ProcessNotifyInterface listener) {
		AccessPoint accessPoint = null;
		
		if (type == 3) {// share
			accessPoint = new AccessPoint(DomainPreference.shareCancelGoodUrl + path, false);
		} else if (4 == type) {// work
			accessPoint = new AccessPoint(DomainPreference.flowCancelGoodUrl + path, false);
		}

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}
	
	/**
	 * Same type switch as requestTypedPath, using the item urls.
	 */
	public static void requestTypedItem(int type ,Context context, String path,
			ProcessNotifyInterface listener) {
		AccessPoint accessPoint = null;
		
		if (type == 3) {// share
			accessPoint = new AccessPoint(DomainPreference.shareItemUrl + path, false);
		} else if (4 == type) {// work
			accessPoint = new AccessPoint(DomainPreference.flowItemUrl + path, false);
		}

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}

	/**
	 * As in publishCircleOrWork, the type chooses both the url and which of the two request
	 * objects is serialized; other types return without sending.
	 */
	public static void commentCircleOrWork(int type,Context context,
			NCircleNews$RequestComment commentRequest,NWorkNews.RequestComment commentRequest1, ProcessNotifyInterface listener) {
		String json = "", url = "";
		if (type == 3) {// share
			url = DomainPreference.shareAddCommentUrl;
			json = JsonHelper.toJson(commentRequest);
		} else if (4 == type) {// work
			url = DomainPreference.flowAddCommentUrl;
			json = JsonHelper.toJson(commentRequest1);
		} else {
			return;
		}

		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	/**
	 * Same type switch as requestTypedPath, using the cancel-comment urls.
	 */
	public static void requestTypedReply(int type,Context context, String path,
			ProcessNotifyInterface listener) {

		AccessPoint accessPoint = null;
		if (type == 3) {// share
			accessPoint = new AccessPoint(DomainPreference.shareCancelCommentUrl + path, false);
		} else if (4 == type) {// work
			accessPoint = new AccessPoint(DomainPreference.flowCancelCommentUrl + path, false);
		}

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}

	/**
	 * Sends the same request as publishCircleOrWork with type 3, without the type switch.
	 */
	public static void publishCircle(Context context,
			NCircleNews$RequestPublish publishCircleRequest, ProcessNotifyInterface listener) {
		String url = null, json = null;
		url = DomainPreference.sharePublishUrl;
		AccessPoint accessPoint = new AccessPoint(url, false);
		json = JsonHelper.toJson(publishCircleRequest);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	public static void addWorkPerson(Context context,
			NWorkNews.AddPersonRequest publishCircleRequest,
			ProcessNotifyInterface listener) {

		String url = null, json = null;
		url = DomainPreference.flowAddPersonUrl;
		AccessPoint accessPoint = new AccessPoint(url, false);
		json = JsonHelper.toJson(publishCircleRequest);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	/**
	 * path is appended to flowFinishUrl and no body is sent.
	 */
	public static void requestByIdentifier(Context context, String path,
			ProcessNotifyInterface listener) {

		String url = DomainPreference.flowFinishUrl + path;
		AccessPoint accessPoint = new AccessPoint(url, false);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, null, null, listener);
	}

	public static void addWorkOpinion(Context context,
			NWorkNews.RequestAddOpinion addOpinionRequest,
			ProcessNotifyInterface listener) {

		String url = null, json = null;
		url = DomainPreference.flowAddOpinionUrl;
		AccessPoint accessPoint = new AccessPoint(url, false);
		json = JsonHelper.toJson(addOpinionRequest);
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				accessPoint, json, null, listener);
	}

	/**
	 * Converts one response into a single row keyed by the CircleData column names and inserts it
	 * at CircleData.CONTENT_URI.
	 */
	public void saveCircleNews(NCircleNews$Response circleNews,
			String accountUsername) {
		ContentValues[] values = new ContentValues[1];
		ContentValues tempCv = new ContentValues();
		tempCv.put("id", circleNews.id);
		tempCv.put("type", circleNews.type);
		tempCv.put("content", circleNews.content);
		tempCv.put("publisher", circleNews.publisher);
		tempCv.put("publisherName", circleNews.publisherName);
		// The whole comments list goes into one column as Gson JSON text, which
		// NCircleNews.parseCommentsList can read back.
		tempCv.put("comments", new Gson().toJson(circleNews.comments));
		tempCv.put("publishTime", circleNews.publishTime);
		// Only the first files entry is kept, and a null array stores "{}" instead; a non-null
		// array must hold at least one element, because this line runs outside the try.
		tempCv.put("files", circleNews.files != null ? circleNews.files[0]:"{}");
		tempCv.put("headUrl", circleNews.headUrl);
		tempCv.put("scoreUrl", circleNews.scoreUrl);
		tempCv.put("scoreDec", circleNews.scoreDec);
		tempCv.put("account_username", accountUsername);

		values[0] = tempCv;
		// Insert errors are logged and swallowed, so the caller gets no signal when the row was
		// not stored.
		try {
			context.getContentResolver().bulkInsert(
					CircleData.CONTENT_URI, values);
		} catch (Exception e) {
			Log.debug("CircleDataEM", "getACircleNews insert failed cause", e);
		}
	}

	/**
	 * Builds one row for WorkData.contentUri: booleans become 1 or 0, and the approver arrays
	 * become JSON-style array text.
	 */
	public void saveWorkNews(NWorkNews.Response workNews,
			String accountUsername) {
		ContentValues[] values = new ContentValues[1];
		ContentValues tempCv = new ContentValues();
		tempCv.put("id",workNews.id);
		tempCv.put("type", workNews.type);
		tempCv.put("content", workNews.content);
		tempCv.put("files", workNews.files != null ? workNews.files[0]:"{}");
		tempCv.put("publishTime", workNews.publishTime);
		tempCv.put("publisher", workNews.publisher);
		tempCv.put("publisherName", workNews.publisherName);
		tempCv.put("can_approve", workNews.canApprove ? 1:0);
		tempCv.put("status", workNews.status);
		tempCv.put("isApproved", workNews.isApproved ? 1:0);
		tempCv.put("comments", new Gson().toJson(workNews.comments));
		tempCv.put("actions", new Gson().toJson(workNews.comments));
		tempCv.put("headUrl", workNews.headUrl);
		
		StringBuffer bufparam = new StringBuffer();
		// Joins approverNames into array text by hand: {a, b} becomes ["a","b"], with a comma
		// after every element but the last, and an empty array gives []. The array must be
		// non-null.
		for(int i=0 ; i<workNews.approverNames.length;i++){
			if (i==workNews.approverNames.length-1) {
				bufparam.append("\""+workNews.approverNames[i] + "\"");
			}else {
				bufparam.append("\""+workNews.approverNames[i] + "\",");
			}
		}
		tempCv.put("approverNames", "["+bufparam.toString()+"]");
		
		StringBuffer bufparam2 = new StringBuffer();
		// Same hand-built array text for approvers.
		for(int i=0 ; i<workNews.approvers.length;i++){
			if (i==workNews.approvers.length-1) {
				bufparam2.append("\""+workNews.approvers[i] + "\"");
			}else {
				bufparam2.append("\""+workNews.approvers[i] + "\",");
			}
		}
		tempCv.put("approvers", "["+bufparam2.toString()+"]");
		tempCv.put("log_type", workNews.logType);
		tempCv.put("account_username", accountUsername);

		values[0] = tempCv;
		try {
			context.getContentResolver().bulkInsert(
					WorkData.contentUri, values);
		} catch (Exception e) {
			Log.debug("CircleDataEM", "getACircleNews insert failed cause", e);
		}
		
	}

	/**
	 * Handles the attachment kinds in a fixed order: location, audio, video with thumbnail, shared
	 * image, then the image list. Each upload goes through HttpMessageUtils.buildTransferUrl to
	 * DomainPreference.shareUploadUrl, and an empty result aborts the whole method with null.
	 * After each upload, a local copy is kept in the circle directory, named by the MD5 of the
	 * returned url plus a kind suffix, and the attachment's path is replaced by that url, so the
	 * returned JSON carries remote urls.
	 */
	public String uploadAttachments(String uesrName,String token,CircleAttachment obj) {

		try {
			String savaFileNameString = "";
			String saveDirName = CustomDistribution.getCircleDir();
			String saveFullPath = "";
			
			ArrayList<StringBuffer> fileNames = new ArrayList<StringBuffer>();
			if (obj != null) {
				
				LocationMessage loc_att = obj.getLocAttachment();
				if (loc_att != null) {
					// The location data is first downloaded from its url into a fresh .jdat file
					// and then uploaded from there.
					String filePath = HttpMessageUtils.createPathWithSuffix(".jdat"); 
					
					FileTransfer.getInstance().downloadSyncByPath(loc_att.getUrl(), filePath);
					// A transfer url is built only when filePath exists after the download.
					// Otherwise saveFullPath stays empty and the method returns null.
					if (new File(filePath).exists()) {
						saveFullPath = HttpMessageUtils.buildTransferUrl(
								uesrName,
                                token, 
								filePath,
								DomainPreference.shareUploadUrl,
								true);
					}
					if (TextUtils.isEmpty(saveFullPath)) {
						return null;
					}
					savaFileNameString = MD5.stringMd5(saveFullPath)+".jdat";
					FileUtils.copyFile(filePath, saveDirName+ File.separator+ savaFileNameString);
				}
				AudioMessage audio_att = obj.getAudioAttachment();
				// The audio is uploaded from a temporary .amr copy that is deleted right after.
				// The cached copy is made from the original body path, and that path is then
				// overwritten with the remote url.
				if (audio_att != null&&audio_att.getBody()!=null) {
					String filePath = null;
					File audiofile = new File(audio_att.getBody());
					if (audiofile.exists()) {
						filePath =  HttpMessageUtils.createPathWithSuffix(".amr");
						FileUtils.copyFile(audio_att.getBody(), filePath);
						saveFullPath = HttpMessageUtils.buildTransferUrl(
								uesrName,
                                token, 
								filePath,
								DomainPreference.shareUploadUrl,
								true);
						FileUtils.deleteFile(filePath);
					}
					if (TextUtils.isEmpty(saveFullPath)) {
						return null;
					}
					savaFileNameString = MD5.stringMd5(saveFullPath)+".adat";
					filePath = saveDirName+File.separator+savaFileNameString;
					FileUtils.copyFile(audio_att.getBody(), filePath);
					audio_att.setBody(saveFullPath);
				}
				CircleVideoAttachment video_att = obj.getVideoAttachment();
				if (video_att != null) {
					/*
					 * 上传原始视频文件
					 */
					String savePath = null;
					// The video is uploaded straight from its original path, with no temporary
					// copy.
					saveFullPath = HttpMessageUtils.buildTransferUrl(
							uesrName,
                            token, 
							video_att.getOriginalVideoPath(),
							DomainPreference.shareUploadUrl,
							true);// 上传
					if (TextUtils.isEmpty(saveFullPath)) {
						return null;
					}
					savaFileNameString = MD5.stringMd5(saveFullPath)+ ".mdat";
					savePath = saveDirName+File.separator+savaFileNameString;
					FileUtils.copyFile(video_att.getOriginalVideoPath(), savePath);
					video_att.setOriginalVideoPath(saveFullPath);

					/*
					 * 上传原始视频文件缩略图
					 */
					if (!TextUtils.isEmpty(video_att.getOriginalVideoThumbnailPath())&&new File(video_att.getOriginalVideoThumbnailPath()).exists()) {
						// The thumbnail's cache name reuses the video's hash, so <md5>.mdat gives
						// <md5>.mtdat and ties the two local files together.
						String savePath02 = saveDirName + File.separator+savaFileNameString.replace(".mdat", "")+".mtdat";

						saveFullPath = HttpMessageUtils.buildTransferUrl(
								uesrName,
                                token, 
								video_att.getOriginalVideoThumbnailPath(),
								DomainPreference.shareUploadUrl,
								true);
						if (TextUtils.isEmpty(saveFullPath)) {
							return null;
						}
						FileUtils.copyFile(video_att
								.getOriginalVideoThumbnailPath(), savePath02);
						video_att.setOriginalVideoThumbnailPath(saveFullPath);
					}else {
						// A missing thumbnail path, or one whose file does not exist, is cleared
						// to null so the serialized attachment carries no local path.
						video_att.setOriginalVideoThumbnailPath(null);
					}
				}

				CircleImageAttachment image_att = obj.getImageAttachment();

				// imagesCount is fixed before the loop and stays 0 when there is no image
				// attachment, which skips the loop entirely.
				int imagesCount = 0;
				if (image_att != null) {
					imagesCount = image_att.getOriginalImagePath().size();
				}
				// share circle image
				ShareToCircle obj01 = obj.getShareToCircle();
				if (obj01 != null &&obj01.getImagePath()!=null) {
					String orginalFilePath = obj01.getImagePath();
					android.util.Log.d("CircleDataEM", "orginalFilePath "+orginalFilePath);
					// The shared image is compressed into a .jdat file first, and that compressed
					// file is what gets uploaded and cached.
					ImageUtil imageObj = new ImageUtil(HttpMessageUtils.compressIntoJdatFile(orginalFilePath),
							null);
					android.util.Log.d("CircleDataEM", "after FilePath "+imageObj.getLocalImagePath());

					saveFullPath = HttpMessageUtils.buildTransferUrl(
							uesrName,
                            token, 
							imageObj.getLocalImagePath(),
							DomainPreference.shareUploadUrl,
							true);
					
					android.util.Log.d("CircleDataEM", "re FilePath "+saveFullPath);
					
					if (TextUtils.isEmpty(saveFullPath)) {
						return null;
					}
					savaFileNameString = MD5.stringMd5(saveFullPath)+ ".jdat";
					String savePath = saveDirName+File.separator+savaFileNameString;
					FileUtils.copyFile(imageObj
							.getLocalImagePath(), savePath);
					obj01.setImagePath(saveFullPath);
					obj.setShareToCircle(obj01);
					android.util.Log.i("CircleDataEM", "upload file path: "+ saveFullPath);
				}

				for (int i=0;i<imagesCount;i++) {
					String orginalFilePath = image_att.getOriginalImagePath().get(i);
					ImageUtil imageObj = new ImageUtil(
							HttpMessageUtils.compressIntoJdatFile(orginalFilePath), null);

					// Dimensions are read from the compressed file and appended to the height and
					// width lists in path order, so the three lists stay index-aligned.
					BitmapFactory.Options options = HttpMessageUtils
							.readImageInfo(imageObj.getLocalImagePath());
					imageObj.setHeight("" + options.outHeight);
					imageObj.setWidth("" + options.outWidth);

					image_att.getOriginalImageHeight().add(imageObj.getHeight());
					image_att.getOriginalImageWidth().add(imageObj.getWidth());

					// A temporary .jpg copy is made before the upload and deleted after it,
					// whatever the upload result.
					String savePath02 = HttpMessageUtils.createPathWithSuffix(".jpg");
					FileUtils.copyFile(imageObj
							.getLocalImagePath(),
							savePath02);
					fileNames.add(new StringBuffer(imageObj.getLocalImagePath()));
					saveFullPath = HttpMessageUtils.buildTransferUrl(
							uesrName,
                            token, 
							imageObj.getLocalImagePath(),
							DomainPreference.shareUploadUrl,
							true);
					
					FileUtils.deleteFile(savePath02);
					
					if (TextUtils.isEmpty(saveFullPath)) {
						return null;
					}
					// Replacing entry i in place keeps the path list aligned with the height and
					// width lists.
					image_att.getOriginalImagePath().set(i, saveFullPath);

					savaFileNameString = MD5.stringMd5(saveFullPath)+ ".jdat";
					FileUtils.copyFileToDir(imageObj.getLocalImagePath(), saveDirName,savaFileNameString);
					android.util.Log.i("CircleDataEM", "upload file path: "+ saveFullPath);

				}
			}
		} catch (Exception e) {
			// Any exception is logged, and the method falls through to serialize obj as far as it
			// was updated, so a partly finished upload returns JSON rather than null.
			android.util.Log.e("CircleDataEM", "httpMessageBodyPost case "+e.toString());
		}
		return JsonHelper.toJson(obj);
	}
}
