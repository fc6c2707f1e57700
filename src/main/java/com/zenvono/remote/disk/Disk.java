/*
 * Sends cloud-disk requests to endpoints built from one base URL, each through the JsonHttpClient
 * singleton. Single-request methods go straight to getAsyncByAccessPoint or getAsync and report to
 * the caller only through the ProcessNotifyInterface. Multi-item jobs work differently: sharing to
 * persons, sending recent files, removing share members and saving to the cloud drive. Each runs
 * inside the onSuccess of a postTaskAsync task or of the disk-info request. There, CollectionUtils
 * splits the items, each part goes out as a synchronous call, and any failed part turns the job's
 * result to false. saveToCloudDrive relies on a fixed order: fetch disk info, check free space,
 * then send the batches.
 */
package com.zenvono.remote.disk;

import android.content.Context;

import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.api.EduContacts;
import com.zenvono.remote.AccessPoint;
import com.zenvono.utils.CollectionUtils;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.JsonHelper;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.JsonHttpResponse;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.util.ArrayList;
import java.util.List;

public class Disk {
	
	/**
	 * This is read once from DomainPreference.clouddiskBase when the class loads. Every
	 * AccessPoint below concatenates it at that moment, so a later change to the preference does
	 * not reach these URLs.
	 */
	public static final String baseUrl;
	static {
		baseUrl = DomainPreference.clouddiskBase;
	}
	public static final AccessPoint myDisk = new AccessPoint(baseUrl + "disk/my", true);
	static final AccessPoint listFilePoint = new AccessPoint(baseUrl + "disk/listFile", false);
	static final AccessPoint openPoint = new AccessPoint(baseUrl + "disk/open", true);
	public static final AccessPoint uploadFile = new AccessPoint(baseUrl + "disk/uploadFile", false);
	static final AccessPoint removeFile = new AccessPoint(baseUrl + "disk/removeFile/", true);
	static final AccessPoint removeFiles = new AccessPoint(baseUrl + "disk/removeFiles", false);
	static final AccessPoint receiveFile = new AccessPoint(baseUrl + "disk/receiveFile", false);
	static final AccessPoint receiveFileList = new AccessPoint(baseUrl + "disk/receiveFileList", false);
	static final AccessPoint rejectFile = new AccessPoint(baseUrl + "disk/rejectFile", false);
	
	static final AccessPoint shareFileList = new AccessPoint(baseUrl + "/disk/fileShare/fileList", false);
	/**
	 * This has the same URL as shareToPersons below, and addSharePersons uses shareToPersons.
	 */
	static final AccessPoint shareAddPersons = new AccessPoint(baseUrl + "/disk/fileShare/toPersons", false);
	/**
	 * The trailing slash lets getShareFileInfo append the share id directly.
	 */
	static final AccessPoint shareFileInfo = new AccessPoint(baseUrl + "/disk/fileShare/fileInfo/", true);
	static final AccessPoint shareToPersons = new AccessPoint(baseUrl + "/disk/fileShare/toPersons", false);
	static final AccessPoint shareDelPersons = new AccessPoint(baseUrl + "/disk/fileShare/delPersons", false);
	static final AccessPoint shareDelete = new AccessPoint(baseUrl + "/disk/fileShare/del", false);
	
	static final AccessPoint shareToMeFileList = new AccessPoint(baseUrl + "disk/fileShare/toMeFileList", false);
	
	/**
	 * This has the same path as shareFileList.
	 */
	static final AccessPoint shareFileListCopy = new AccessPoint(baseUrl + "/disk/fileShare/fileList", false);
	
	static final AccessPoint recentFileList = new AccessPoint(baseUrl + "disk/recent/fileList", false);
	public static final AccessPoint recentSendFile = new AccessPoint(baseUrl + "disk/recent/sendFile", false);
	
	public static final AccessPoint recentSendRemoteFile = new AccessPoint(baseUrl + "disk/recent/sendRemoteFile", false);
	public static final AccessPoint recentSendCloudFile = new AccessPoint(baseUrl + "disk/recent/sendCloudFile", false);
	
	public static final AccessPoint favorite = new AccessPoint(baseUrl + "disk/favorite", false);
	
	@SuppressWarnings("unused")
	static int requestCode = 10086;

	
	/**
	 * This overload takes a callback that receives the response JSON. saveToCloudDrive relies on
	 * it to read the free space before saving.
	 */
	public static void requestMyDisk(
			final Context context, 
			final AsyncProcessInterface callback,
			final ProcessNotifyInterface notifier
			) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, myDisk, null, callback, notifier);
	}
	
	public static void requestMyDisk(
			final Context context,
			final ProcessNotifyInterface pni
			) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, myDisk, null, null, pni);
	}
	
	public static void listRecentFiles(
			Context context,
			DiskRecentFileList$Request req,
			ProcessNotifyInterface pni
			) {
		// With a null callback, the response reaches the caller only through pni. The other
		// listing methods work the same way.
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				context, recentFileList, JsonHelper.toJson(req), null, pni);
	}
	
	public static void listFiles(
			final Context context,
			final DiskListFile$Request req,
			final ProcessNotifyInterface pni
			) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				context, listFilePoint, JsonHelper.toJson(req), null, pni);
	}

	public static void listShareToMeFiles(
			Context context,
			DiskShareToMeFileList$Request request,
			ProcessNotifyInterface pni) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, shareToMeFileList, JsonHelper.toJson(request), null, pni);
	}

	public static void removeFiles(
			Context context,
			List<Long> ids,
			ProcessNotifyInterface pni
			) {
		// A null context or an empty id list returns before any request is made, so pni is never
		// notified in that case.
		if (context == null || ids == null || ids.size() <= 0) {
			return;
		}
		final DiskRemoveFiles$Request request = new DiskRemoveFiles$Request();
		request.ids = ids;
		
		JsonHttpClient.getInstance().getAsyncByAccessPoint(
				context, removeFiles, JsonHelper.toJson(request), null, pni);
	}
	
	public static void listShareFiles(
			Context context,
			DiskFileShareFileList$Request req,
			ProcessNotifyInterface pni
			) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, shareFileList, JsonHelper.toJson(req), null, pni);
	}

	public static void addSharePersons(
			final Context context,
			final DiskFileShareToPersons$Request request,
			final ProcessNotifyInterface pni
			) {
		// Runs the whole sharing job inside onSuccess of the postTaskAsync task. The task's json
		// argument is not used, and the boolean returned is the job's result.
		JsonHttpClient.getInstance().postTaskAsync(context, new AsyncProcessInterface() {
			
			@Override
			public void onFailure(int statusCode) {
			}
			
			@Override
			public boolean onSuccess(String json) {
				final JsonHttpClient cli = JsonHttpClient.getInstance();
				// CollectionUtils.split receives the usernames, the ids and the sizes 100 and 10,
				// and hands each pair of sublists to onSplit. A false return from onSplit marks
				// that chunk as failed.
				return CollectionUtils.split(
						request.usernames, 
						request.ids, 
						100, 10, 
						new CollectionUtils.SplitCallback<String, Long>() {
							
							@Override
							public boolean onSplit(List<String> l1, List<Long> l2) {
								// usernames are split into person and group lists, each shared separately
								List<List<String>> ls = EduContacts.separateAccount(l1);
								// If separateAccount returns null, nothing is sent and the chunk
								// still counts as a success.
								if (null != ls) {
									for (List<String> l : ls) {
										if (null != l && l.size() > 0) {
											final DiskFileShareToPersons$Request r = new DiskFileShareToPersons$Request();
											r.ids = l2;
											// Only the first username decides whether a sublist
											// goes out as usernames or as groupIds, so each
											// sublist from separateAccount must hold a single kind
											// of account.
											if (EduContacts.isPerson(l.get(0))) {
												r.usernames = l;
											}
											else {
												r.groupIds = l;
											}
											// Calls run one after another and synchronously. The
											// first failed call returns false and leaves the
											// remaining sublists of this chunk unsent.
											JsonHttpResponse res = cli.getSyncByAccessPoint(context, shareToPersons, JsonHelper.toJson(r));
											if (!res.isSuccess()) {
												return false;
											}
										}
									}
								}
								return true;
							}
						});
			}
			
			@Override
			public void onComplete(int arg0, String arg1) {	
			}
		}, pni);
	}

	public static void deleteShares(
			Context context,
			List<Long> ids,
			ProcessNotifyInterface pni
			) {
		// Uses the same silent guard as removeFiles. The share ids are wrapped in the
		// DiskRemoveFiles$Request shape and sent to shareDelete.
		if (context == null || ids == null || ids.size() <= 0) {
			return;
		}
		final DiskRemoveFiles$Request request = new DiskRemoveFiles$Request();
		request.ids = ids;

		JsonHttpClient.getInstance().getAsyncByAccessPoint(context, shareDelete, JsonHelper.toJson(request), null, pni);
	}
	
	public static void sendRemoteFile(
			Context context,
			DiskRecentSendCloudFile$Request request,
			ProcessNotifyInterface pni
			) {
		// sendRemoteFile and sendCloudFile share one request type and the same batching; they
		// differ only in the endpoint passed to sendRecentFiles.
		Disk.sendRecentFiles(context, Disk.recentSendRemoteFile, request, pni);
	}
	
	public static void sendCloudFile(
			Context context,
			DiskRecentSendCloudFile$Request request,
			ProcessNotifyInterface pni
			) {
		Disk.sendRecentFiles(context, Disk.recentSendCloudFile, request, pni);
	}
	
	private static void sendRecentFiles(
			final Context context,
			final AccessPoint point,
			final DiskRecentSendCloudFile$Request request,
			ProcessNotifyInterface pni
			) {
		// A missing context, request, url list or receiver ends the call before any task starts,
		// and pni receives no notification.
		if (context == null || request == null || 
				request.urls == null || request.urls.size() <= 0 || 
				request.receiver == null) {
			return;
		}
		final JsonHttpClient cli = JsonHttpClient.getInstance();
		
		cli.postTaskAsync(context, new AsyncProcessInterface() {
			
			@Override
			public void onFailure(int statusCode) {
			}
			
			@Override
			public boolean onSuccess(String json) {
				// URLs are handed to CollectionUtils.batch with batch size 10, and each batch is
				// sent as its own synchronous request to the given endpoint.
				return CollectionUtils.batch(
						request.urls, 
						10, 
						new CollectionUtils.BatchCallback<String>() {
							
							@Override
							public boolean onBatch(final List<String> batchUrls) {
								// Each batch gets a fresh request carrying the original receiver
								// and needSave, so only the url list changes between calls.
								DiskRecentSendCloudFile$Request sendRequest = 
										new DiskRecentSendCloudFile$Request();
								sendRequest.receiver = request.receiver;
								sendRequest.urls = batchUrls;
								sendRequest.needSave = request.needSave;
								JsonHttpResponse r = cli.getSyncByAccessPoint(
										context, 
										point, 
										JsonHelper.toJson(sendRequest));
								if (r.isSuccess()) {
									DiskRecentSendCloudFile$Response res = 
											DiskRecentSendCloudFile.parseSendCloudFile(r.json);
									// A batch succeeds only when the server echoes back as many
									// urls as were sent. For example, 9 urls returned for 10 sent
									// makes onBatch return false.
									if (res.urls != null && 
											res.urls.size() == batchUrls.size()) {
										return true;
									}
								}
								return false;
							}
						});
			}
			
			@Override
			public void onComplete(int arg0, String arg1) {
			}
		}, pni);
	}

	public static void removePersonsFromShare(
			final Context context,
			final long shareId,
			final List<String> usernames,
			ProcessNotifyInterface pni
			) {
		// shareId must be positive and usernames non-empty. Otherwise nothing is sent and pni
		// receives no callback.
		if (context == null || shareId <= 0 || usernames == null || usernames.size() <= 0) {
			return;
		}
		final JsonHttpClient cli = JsonHttpClient.getInstance();
		cli.postTaskAsync(context, new AsyncProcessInterface() {
			
			@Override
			public void onFailure(int statusCode) {
				Log.debug("Disk", "removePersonsFromShareList statusCode:" + statusCode);
			}
			
			@Override
			public boolean onSuccess(String json) {
				// Usernames are removed in batches of size 100, each sent as its own
				// DiskFileShareDelPersons.Request for the same shareId. A batch passes on HTTP
				// success alone, without the reply being parsed.
				return CollectionUtils.batch(usernames, 100, 
						new CollectionUtils.BatchCallback<String>() {

							@Override
							public boolean onBatch(final List<String> subUsernames) {
								DiskFileShareDelPersons.Request request = 
										new DiskFileShareDelPersons.Request();
								request.id = shareId;
								request.usernames = subUsernames;
								JsonHttpResponse res = cli.getSyncByAccessPoint(context, 
										shareDelPersons, 
										JsonHelper.toJson(request)
										);
								return res.isSuccess();
							}
							
						});
			}
			
			@Override
			public void onComplete(int arg0, String arg1) {
			}
		}, pni);
	}

	public static void getShareFileInfo(Context context, long shareId, ProcessNotifyInterface pni) {
		final AccessPoint point = shareFileInfo;
		// For shareId 42, the URL is baseUrl followed by /disk/fileShare/fileInfo/42. This request
		// goes through getAsync with the built URL rather than through an access point.
		final String url = point.getUrl() + shareId;
		
		JsonHttpClient.getInstance().getAsync(context, url, null, null, pni);
	}
	
	public static void saveToCloudDrive(
			Context context,
			String uuid,
			final long requiredSpace,
			ProcessNotifyInterface pni
			) {
		// Wraps the single uuid in a one-element list and passes requiredSpace on unchanged.
		List<String> uuids = new ArrayList<String>(1);
		uuids.add(uuid);
		Disk.saveToCloudDrive(context,
				uuids,
				requiredSpace,
				pni);
	}
	
	public static void saveToCloudDrive(
			final Context context,
			final List<String> uuids,
			final long requiredSpace,
			ProcessNotifyInterface pni
			) {
		// Fetches the user's disk info first. The favorite requests are sent only from its
		// onSuccess, after the space check.
		requestMyDisk(
				context, 
				new AsyncProcessInterface() {
					
					@Override
					public void onFailure(int statusCode) {
						Log.error("Disk", "onFailure save file to cloud drive failed. statusCode:" + statusCode);
					}
					
					@Override
					public boolean onSuccess(String json) {
						DiskMy$Response response = DiskMy.parseMyInfo(json);
						// A disk reply that cannot be parsed ends the save with false and shows no
						// toast.
						if (null == response) {
							return false;
						}
						// The check compares free space against the total requiredSpace once, not
						// per batch. With freeSpace 500 and requiredSpace 800, a toast is shown
						// and nothing is saved.
						if (response.freeSpace < requiredSpace) {
							MyApplication.getInstance().showToastFromResource(R.string.no_enough_space_to_save_to_cloud_drive, 0);
							return false;
						}
						final JsonHttpClient cli = JsonHttpClient.getInstance();
						// uuids are sent to the favorite endpoint in batches of size 10, placed in
						// the request's urls field.
						return CollectionUtils.batch(
								uuids, 10, 
								new CollectionUtils.BatchCallback<String>() {
									
									@Override
									public boolean onBatch(List<String> urls) {
										boolean res = false;
										DiskRecentFavorite$Request request = 
												new DiskRecentFavorite$Request();
										request.urls = urls;
										JsonHttpResponse r = cli.getSyncByAccessPoint(
												context, 
												Disk.favorite,
												JsonHelper.toJson(request));
										if (r.isSuccess()) {
											DiskRecentFavorite$Response response = 
													DiskRecentFavorite.parseFavorite(r.json);
											// As in sendRecentFiles, a batch counts as saved only
											// if the reply lists as many urls as the request held.
											if (null != response &&
												response.urls.size() == request.urls.size()) {
												res = true;
											}
										}
										return res;
									}
								});
					}
					
					@Override
					public void onComplete(int arg0, String arg1) {	
					}
				}, 
				pni);
	}
}
