/*
 * Manages expression packs for the logged-in user. It keeps rows in the Expression table scoped by
 * current_username, and unpacked files under the app's files directory in expressions/<tag>.
 * fetchList fetches the server list asynchronously; syncList carries over each pack's downloaded
 * flag and timestamp, uninstalls packs no longer listed, then rewrites the user's rows.
 * installExpression unpacks a zip, registers its items through ExpressionItemEM and marks the pack
 * downloaded, while uninstall keeps files that another user still has marked downloaded. Before
 * any file is written or deleted, tag and item names are checked with isWithin so they resolve
 * inside the expressions tree.
 */
package com.zenvono.db.droidparts.tables;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.zenvono.MyApplication;
import com.zenvono.remote.AccessPoint;
import com.zenvono.ui.messages.ExpressionMessage;
import com.zenvono.utils.CollectionUtils;
import com.zenvono.utils.DomainPreference;
import com.zenvono.utils.FileUtils;
import com.zenvono.utils.Log;
import com.zenvono.utils.http.AsyncProcessInterface;
import com.zenvono.utils.http.FileTransfer;
import com.zenvono.utils.http.JsonHttpClient;
import com.zenvono.utils.http.ProcessNotifyInterface;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.droidparts.persist.serializer.JSONSerializer;
import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;
import org.json.JSONArray;
import org.json.JSONException;
import org.zeroturnaround.zip.ZipUtil;

public class ExpressionEM extends EntityManager<Expression> {
	private static ExpressionEM instance;

	/**
	 * Lazily created single instance.
	 */
	public static ExpressionEM getInstance() {
		if (instance == null) {
			instance = new ExpressionEM();
		}
		return instance;
	}

	/**
	 * Absolute root under which each pack gets a subdirectory named by its tag.
	 */
	private final String expressionsDir;
	Context context = MyApplication.getAppContext();
	/**
	 * The server base and the list endpoint are built once, when the class loads, from the static
	 * server URL preference.
	 */
	private final static String faceBaseUrl = DomainPreference
			.getStaticServerUrl() + "face/";
	private final static AccessPoint faceListPoint = new AccessPoint(
			faceBaseUrl + "getfacelist", true);

	private ExpressionEM() {
		super(Expression.class, MyApplication.getInstance());
		expressionsDir = context.getFilesDir().getPath() + File.separator
				+ "expressions";
	}

	/**
	 * Only the listed columns are read, so the other fields of the result keep their defaults;
	 * returns null when the current user has no row with this tag.
	 */
	public Expression findByTag(String tag) {
		return readFirst(select().columns(
				new String[] { "pkname", "url", "downloaded", "tag",
						"timestamp" })
				.where("tag", Is.EQUAL, tag)
				.where("current_username", Is.EQUAL, MyApplication
						.getInstance().getUsername()));
	}

	public List<Expression> getAllExpressions() {
		return readAll(select().columns(
				new String[] { "pkname", "url", "downloaded", "tag" })
				.where("current_username", Is.EQUAL, MyApplication.getInstance()
						.getUsername()));
	}

	/**
	 * Newest first by timestamp, which setDownloaded refreshes whenever a pack is marked
	 * downloaded.
	 */
	public List<Expression> getDownloadedExpressions() {
		return readAll(select().columns(
				new String[] { "pkname", "url", "downloaded", "tag" })
				.where("downloaded", Is.EQUAL, true)
				.where("current_username", Is.EQUAL, MyApplication.getInstance()
						.getUsername())
				.orderBy("timestamp", false));
	}

	public void deleteForCurrentUser() {
		delete().where("current_username", Is.EQUAL, MyApplication
				.getInstance().getUsername()).execute();
	}

	/**
	 * False when the current user has no row for the tag.
	 */
	public boolean isDownloaded(String tag) {
		Expression expression = readFirst(select().columns(new String[] { "downloaded" })
				.where("tag", Is.EQUAL, tag)
				.where("current_username", Is.EQUAL, MyApplication
						.getInstance().getUsername()));
		return expression != null && expression.downloaded;
	}

	/**
	 * True when any other user has this tag marked downloaded; uninstall uses this to keep shared
	 * files.
	 */
	public boolean isDownloadedByOtherUser(String tag) {
		return readFirst(select().columns(new String[] { "pkname" })
				.where("downloaded", Is.EQUAL, true)
				.where("tag", Is.EQUAL, tag)
				.where("current_username", Is.NOT_EQUAL, MyApplication
						.getInstance().getUsername())) != null;
	}

	private void ensureDir(String path) {
		if (!FileUtils.isFileExists(path)) {
			File file = new File(path);
			file.mkdirs();
		}
	}

	public String getExpressionDir(String tag) {

		return expressionsDir + File.separator + tag;
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. With a base of
	 * /x/expressions, "abc" passes, while "../other" resolves to /x/other and fails. An empty
	 * child resolves to the base itself, which lacks the trailing separator and also fails. An
	 * IOException counts as outside.
	 */
	private boolean isWithin(String baseDir, String child) {
		if (child == null) {
			return false;
		}
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(baseDir, child).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 解压表情包到表情目录，并登记其中的表情项
	public boolean installExpression(String tag, String url, String zipPath) {
		// Needs a non-empty tag, an existing zip and a tag that stays inside the expressions root.
		if (!TextUtils.isEmpty(tag) && FileUtils.isFileExists(zipPath)
				&& isWithin(expressionsDir, tag)) {
			ensureDir(expressionsDir);
			String expDir = getExpressionDir(tag);
			// Deletes the old directory first, so files from a previous install of the pack do not
			// remain next to the new ones.
			FileUtils.deleteFile(expDir);
			ensureDir(expDir);
			try {
				ZipUtil.unpack(new File(zipPath), new File(expDir));
				// The downloaded flag is set only after unpacking and item registration succeed.
				// Any exception is logged and the method returns false.
				ExpressionItemEM.getInstance().replaceItems(tag, url, expDir);
				setDownloaded(tag, true);
				return true;
			} catch (Exception e) {
				Log.error("ExpressionEM", "installExpression " + e);
			}
		}
		return false;
	}

	public String getItemPath(String tag, String name) {
		return getInstance().getExpressionDir(tag) + File.separator + name;
	}

	public String getIndexFilePath(String tag) {
		return getInstance().getExpressionDir(tag) + File.separator + "index";
	}

	public boolean itemExists(String tag, String name) {
		return FileUtils.isFileExists(getItemPath(tag, name));
	}

	/**
	 * Downloads one item synchronously into its pack directory. Returns false on a null message, a
	 * failed path check or any exception.
	 */
	public boolean download(ExpressionMessage expressionMessage) {
		boolean result = false;
		if (expressionMessage != null) {
			if (!isWithin(expressionsDir, expressionMessage.tag)) {
				return false;
			}
			String expDir = getExpressionDir(expressionMessage.tag);
			if (!isWithin(expDir, expressionMessage.name)) {
				return false;
			}
			ensureDir(expDir);
			try {
				// The remote path is the message url up to its last slash plus the encoded name.
				// For example, "a/b/x.gif" with name "smile 1.gif" gives "a/b/smile%201.gif",
				// because URLEncoder's "+" for a space is swapped for "%20". A url with no slash
				// makes substring throw, which is caught.
				String prePath = expressionMessage.url.substring(0,
						expressionMessage.url.lastIndexOf("/"));
				// Only the remote name is UTF-8 percent-encoded. The local file keeps the raw name.
				String imgName = URLEncoder.encode(expressionMessage.name,
						"UTF-8").replace("+", "%20");
				FileTransfer fileTransfer = FileTransfer.getInstance();
				result = fileTransfer.downloadSync(prePath + "/" + imgName, expDir,
						expressionMessage.name);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return result;
	}

	/**
	 * Asynchronous variant that reports progress through pni. It returns silently on any null
	 * argument or failed path check.
	 */
	public void downloadItem(String tag, String url, String name,
			ProcessNotifyInterface pni) {
		if (tag == null || url == null || name == null)
			return;

		if (!isWithin(expressionsDir, tag)
				|| !isWithin(getExpressionDir(tag), name))
			return;

		try {
			String prePath = url.substring(0, url.lastIndexOf("/"));
			String imgName = URLEncoder.encode(name, "UTF-8").replace("+", "%20");
			FileTransfer fileTransfer = FileTransfer.getInstance();
			fileTransfer.downloadWithProgressBar(url, prePath + "/" + imgName,
					getExpressionDir(tag), name, pni, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean uninstall(final String tag) {
		return uninstall(tag, false);
	}

	/**
	 * Always clears the current user's downloaded flag. Files and item rows are removed only when
	 * forced or when no other user has the pack downloaded. The result is true for any non-empty
	 * tag, even when nothing is deleted.
	 */
	public boolean uninstall(final String tag, boolean force) {
		boolean result = false;
		if (!TextUtils.isEmpty(tag)) {
			setDownloaded(tag, false);
			if (force || !isDownloadedByOtherUser(tag)) {
				if (isWithin(expressionsDir, tag)) {
					FileUtils.deleteFile(getExpressionDir(tag));
				}
				ExpressionItemEM.getInstance().deleteByTag(tag);
			}
			result = true;
		}
		return result;
	}

	/**
	 * The timestamp changes only when marking installed, so unmarking keeps the last install time.
	 * Only the current user's row with this tag is updated.
	 */
	public void setDownloaded(String tag, boolean installed) {
		ContentValues values = new ContentValues();
		values.put("downloaded", installed);
		if (installed) {
			values.put("timestamp", System.currentTimeMillis());
		}
		update().where("tag", Is.EQUAL, tag)
				.where("current_username", Is.EQUAL, MyApplication
						.getInstance().getUsername())
				.setValues(values).execute();
	}

	/**
	 * pni goes to the HTTP client. onSuccess parses the JSON array into Expressions and returns
	 * the syncList result; parse and other errors are logged and give false.
	 */
	public void fetchList(ProcessNotifyInterface pni) {
		JsonHttpClient.getInstance().getAsyncByAccessPoint(context,
				faceListPoint, null, new AsyncProcessInterface() {
					@Override
					public boolean onSuccess(String content) {
						try {
							JSONArray jsonArray = new JSONArray(content);

							JSONSerializer<Expression> s = new JSONSerializer<Expression>(
									Expression.class, context);
							ArrayList<Expression> expressionList = s
									.deserializeAll(jsonArray);
							return syncList(expressionList);
						} catch (JSONException e) {
							Log.error("ExpressionEM", "onSuccess "
									+ e.getMessage());
						} catch (Exception e) {
							Log.error("ExpressionEM", "onSuccess "
									+ e.getMessage());
						}
						return false;
					}

					@Override
					public void onFailure(int statusCode) {
						Log.error("ExpressionEM", "onFailure statusCode:"
								+ statusCode);
					}

					@Override
					public void onComplete(int statusCode, String content) {
						Log.debug("ExpressionEM", "onComplete statusCode:"
								+ statusCode + " content:" + content);
					}

				}, pni);
	}

	/**
	 * Fills in each server pack's tag and user, and copies downloaded and timestamp from the
	 * existing row; a stored timestamp of 0 becomes now. Packs not yet stored start as not
	 * downloaded. removeStale must run before deleteForCurrentUser because it reads the current
	 * rows. After that, all of the user's rows are dropped and recreated from the list.
	 */
	private boolean syncList(ArrayList<Expression> list) {
		boolean result = false;
		if (list != null) {

			String username = MyApplication.getInstance().getUsername();

			for (Expression expression : list) {
				expression.tag = expression.getTag();
				expression.currentUsername = username;
				Expression expressionInDB = findByTag(expression.tag);
				if (expressionInDB != null) {
					expression.downloaded = expressionInDB.downloaded;
					expression.timestamp = (expressionInDB.timestamp > 0) ? expressionInDB.timestamp
							: System.currentTimeMillis();
				} else {
					expression.downloaded = false;
					expression.timestamp = System.currentTimeMillis();
				}
			}

			removeStale(list);
			deleteForCurrentUser();
			for (Expression expression : list) {
				create(expression);
			}
			result = true;
		}
		return result;
	}

	/**
	 * Packs in the difference that CollectionUtils computes between the local rows and the server
	 * list are uninstalled with force, so their files are deleted even if other users have them
	 * downloaded.
	 */
	private void removeStale(ArrayList<Expression> list) {
		if (list != null) {
			List<Expression> localList = getAllExpressions();
			if (localList != null) {
				Set<Expression> removeList = CollectionUtils.difference(localList,
						list);
				if (removeList != null) {
					for (Expression expression : removeList) {
						uninstall(expression.tag, true);
					}
				}
			}
		}
	}

}
