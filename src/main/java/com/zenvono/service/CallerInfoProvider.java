/*
 * Serves caller information from two process-wide in-memory LRU caches keyed by the last path
 * segment of the URI, not from a database. Writers use update: callerinfo/<id> stores the supplied
 * values, and queryedRemote/<id> stores an empty marker showing that a remote lookup for that id
 * is done. Readers use query on the same URI forms and get a single-row cursor, or null when
 * nothing is cached. Delete removes entries from these caches.
 */
package com.zenvono.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.zenvono.db.DBProvider;
import com.zenvono.utils.Log;

public class CallerInfoProvider extends ContentProvider {

	/**
	 * sizeOf is not overridden, so capacity counts entries: once 20000 ids are held, the least
	 * recently used one is evicted. Being static, the cache is shared by every instance in the
	 * process.
	 */
	private static LruCache<String, ContentValues> callerInfoCache = new LruCache<String, ContentValues>(
			20000) {

	};

	/**
	 * Values here are always empty, so only whether an id is present matters.
	 */
	private static LruCache<String, ContentValues> remoteQueryCache = new LruCache<String, ContentValues>(
			20000) {

	};

	private final static int CALLER_INFO = 1;
	private final static int CALLER_INFO_ID = 2;
	private final static int CALLER_INFO_QUERY_REMOTE = 3;

	private final static UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.zenvono.callerInfo", "callerinfo", CALLER_INFO);
		uriMatcher.addURI("com.zenvono.callerInfo", "callerinfo/*",
				CALLER_INFO_ID);
		uriMatcher.addURI("com.zenvono.callerInfo", "queryedRemote/*",
				CALLER_INFO_QUERY_REMOTE);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		uriMatcher.match(uri);
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		if (uriMatcher.match(uri) == CALLER_INFO_ID) {
			String uuidString = uri.getLastPathSegment();
			cursor = null;
			ContentValues cv = null;
			synchronized (callerInfoCache) {
				cv = callerInfoCache.get(uuidString);
				Log.debug("CallerInfoProvider", "try to get " + uuidString
						+ " callerinfo " + cv);
				if (cv != null) {
					cursor = DBProvider
							.toCursor(new ContentValues[] { cv });
				}
			}
		}
		else if (uriMatcher.match(uri) == CALLER_INFO_QUERY_REMOTE) {
			String uuidString = uri.getLastPathSegment();
			cursor = null;
			ContentValues cv = null;
			synchronized (remoteQueryCache) {
				cv = remoteQueryCache.get(uuidString);
				Log.debug("CallerInfoProvider", "try to get remote query " + uuidString
						+ " callerinfo " + cv);
				if (cv != null) {
					cursor = DBProvider
							.toCursor(new ContentValues[] { cv });
				}
			}
		}
		// Moving to the only row lets callers read columns at once; a null cursor means no entry
		// or an unmatched URI.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = 0;
		String uuidString = uri.getLastPathSegment();
		switch (uriMatcher.match(uri)) {
		case CALLER_INFO_QUERY_REMOTE:
			synchronized (remoteQueryCache) {
				Log.debug("CallerInfoProvider", "cached has queryed success " + uuidString);
				// An empty id is skipped so no blank key is cached; the supplied values are not
				// used for this marker.
				if (!TextUtils.isEmpty(uuidString)) {
					remoteQueryCache.put(uuidString, new ContentValues());
				}
			}
			break;
		case CALLER_INFO_ID:
			synchronized (callerInfoCache) {
				if (!TextUtils.isEmpty(uuidString)) {
					callerInfoCache.put(uuidString, values);;
					Log.debug("CallerInfoProvider", "cached success " + uuidString);
				}
			}
			break;

		default:
			break;
		}

		// The count stays 0 on every path, even after something is cached.
		return ret;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = 0;
		// Deleting callerinfo/<id> clears that id from both caches, while queryedRemote/<id>
		// clears only the marker.
		switch (uriMatcher.match(uri)) {
		case CALLER_INFO_ID:
			synchronized (callerInfoCache) {
				String uuidString = uri.getLastPathSegment();
				callerInfoCache.remove(uuidString);
			}
			// falls through: the remote query marker is dropped as well
		case CALLER_INFO_QUERY_REMOTE:
			synchronized (remoteQueryCache) {
				String uuidString = uri.getLastPathSegment();
				remoteQueryCache.remove(uuidString);
			}
			break;
		default:
			break;
		}

		return ret;
	}

}
