/*
 * Wraps ContentResolver insert, bulk insert, update, delete and query calls against the one
 * content URI each subclass returns from getContentUri. Each helper first checks its context, URI
 * and required arguments, and returns null, 0 or false without calling the resolver when one is
 * missing. Id-based overloads build the selection getId() + "=?" with the id as its only argument.
 * Overloads without a projection use getFullProjection. Cursors from query belong to the caller,
 * while hasRecord and queryRecordCount close theirs before returning.
 */
package com.zenvono.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public abstract class TableBase implements BaseColumns {

	private static final String THIS_FILE = "TableBase";

	/**
	 * Upper bound of a batch in the batched buckInsert, and the size used when the requested
	 * batchSize is out of range.
	 */
	public static final int INSERT_MAX_COUNT = 500;

	/**
	 * Only the _ID column; getFullProjection returns it unless overridden, and hasRecord always
	 * queries with it. Being static, it is shared by every subclass.
	 */
	protected static String[] DEFAULT_PROJECTION = { _ID };

	/**
	 * Column used in every id-based selection; subclasses may override it to match rows on another
	 * key.
	 */
	protected String getId() {
		return _ID;
	}

	/**
	 * Target of every helper; most helpers return their empty result when this is null.
	 */
	public abstract Uri getContentUri();

	/**
	 * Must be non-empty, or the query overloads that use it return null.
	 */
	public String[] getFullProjection() {
		return DEFAULT_PROJECTION;
	}

	// ====================== DB CRUD Help Functions ===========================

	public final Uri insert(Context context, ContentValues values) {

		if (values == null || context == null) {
			return null;
		}

		return context.getContentResolver()
				.insert(getContentUri(), values);
	}

	/**
	 * Sends the whole array in one bulkInsert and returns the count the provider reports, or 0 on
	 * missing or empty input.
	 */
	public final int buckInsert(Context context, ContentValues[] values) {

		Uri uri = getContentUri();

		if (uri == null || values == null || context == null
				|| values.length <= 0) {
			return 0;
		}

		return context.getContentResolver().bulkInsert(uri, values);
	}

	/**
	 * 分批次插入，batchSize 不在 1 到 INSERT_MAX_COUNT 之间时按 INSERT_MAX_COUNT 处理
	 */
	public final synchronized int buckInsert(Context context,
			ContentValues[] values, int batchSize) {
		// Sums the counts from each chunk's bulkInsert. The method is synchronized on the table
		// object, so two batched inserts through the same instance run one after the other.
		int ret = 0;

		Uri uri = getContentUri();

		if (context == null || uri == null || values == null
				|| values.length == 0) {
			return 0;
		}

		// For example, a batchSize of 0 or 800 becomes 500.
		if (batchSize < 1 || batchSize > INSERT_MAX_COUNT) {
			batchSize = INSERT_MAX_COUNT;
		}

		// forInsertItemCount counts the rows not yet sent, and lastInsertIndex is where the next
		// chunk starts in values.
		int forInsertItemCount = values.length;
		int lastInsertIndex = 0;

		// The do-while runs at least once, which is safe because an empty array returned earlier.
		// Trace with 1200 rows and batchSize 500: chunks are 0-499, 500-999 and 1000-1199, and the
		// loop stops when the remaining count reaches 0.
		do {

			// Takes a full batch unless fewer rows remain. When exactly batchSize rows remain, it
			// takes them all and the remaining count drops to 0.
			int currentInsertCount = (forInsertItemCount - batchSize) < 0 ? forInsertItemCount
					: batchSize;

			forInsertItemCount -= currentInsertCount;
			ContentValues[] splitContents = new ContentValues[currentInsertCount];

			int insertIndex = lastInsertIndex;
			for (int i = 0; i < currentInsertCount; i++) {
				splitContents[i] = values[i + insertIndex];
			}
			lastInsertIndex += currentInsertCount;

			ret += context.getContentResolver().bulkInsert(uri,
					splitContents);

		} while (forInsertItemCount > 0);

		return ret;
	}

	/**
	 * Converts the id to a string and delegates to the String overload.
	 */
	public final int update(Context context, ContentValues values, long id) {
		return update(context, values, String.valueOf(id));
	}

	public final int update(Context context, ContentValues values, String id) {

		Uri uri = getContentUri();

		if (uri == null || values == null || context == null || id == null) {
			return 0;
		}

		// The id is bound as a selection argument, not concatenated into the SQL.
		return context.getContentResolver().update(uri, values, getId() + "=?",
				new String[] { id });
	}

	/**
	 * The selection and arguments pass through unchecked and may be null.
	 */
	public final int update(Context context, ContentValues values,
			String selection, String[] selectionArgs) {

		Uri uri = getContentUri();

		if (uri == null || values == null || context == null) {
			return 0;
		}

		return context.getContentResolver().update(uri, values, selection,
				selectionArgs);
	}

	/**
	 * A primitive id needs no null check, unlike the String overload.
	 */
	public final int delete(Context context, long id) {

		Uri uri = getContentUri();

		if (context == null || uri == null) {
			return 0;
		}

		return context.getContentResolver().delete(uri, getId() + "=?",
				new String[] { String.valueOf(id) });
	}

	public final int delete(Context context, String id) {

		Uri uri = getContentUri();

		if (context == null || uri == null || id == null) {
			return 0;
		}

		return context.getContentResolver().delete(uri, getId() + "=?",
				new String[] { id });
	}

	public final int delete(Context context, String selection,
			String[] selectionArgs) {

		Uri uri = getContentUri();

		if (context == null || uri == null) {
			return 0;
		}

		return context.getContentResolver().delete(uri, selection, selectionArgs);
	}

	/**
	 * Returns null for a missing or empty projection; otherwise returns the resolver's cursor,
	 * which the caller must close.
	 */
	public final Cursor query(Context context, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {

		Uri uri = getContentUri();

		if (uri == null || context == null || projection == null
				|| projection.length <= 0) {
			return null;
		}

		return context.getContentResolver().query(uri, projection, selection,
				selectionArgs, sortOrder);
	}

	public final Cursor query(Context context, String selection,
			String[] selectionArgs, String sortOrder) {
		return query(context, getFullProjection(), selection, selectionArgs,
				sortOrder);
	}

	public final Cursor query(Context context, long id) {

		return query(context, getFullProjection(), id);
	}

	/**
	 * Matches a single row by getId() equal to the id.
	 */
	public final Cursor query(Context context, String[] projection, long id) {

		return query(context, projection, getId() + "=?",
				new String[] { String.valueOf(id) }, null);
	}

	/**
	 * Passes a null selection and null args, returning the count the provider reports.
	 */
	public final int clear(Context context) {

		Uri uri = getContentUri();

		if (context == null || uri == null) {
			return 0;
		}

		return context.getContentResolver().delete(uri, null, null);
	}

	/**
	 * 检测有无指定 id 的数据记录。
	 */
	public final boolean hasRecord(Context context, long _id) {
		// 确保context不为空
		return hasRecord(context, String.valueOf(_id));

	}

	/**
	 * A row exists when the cursor has any rows. Returns false on a null context, a null id or a
	 * null cursor.
	 */
	public final boolean hasRecord(Context context, String _id) {
		boolean has = false;
		// 确保context不为空
		if (context != null && _id != null) {
			Cursor cursor = context.getContentResolver().query(getContentUri(),
					DEFAULT_PROJECTION, getId() + "=?", new String[] { _id },

					null);
			if (cursor != null) {
				has = cursor.getCount() > 0;
				cursor.close();
			}
		}
		return has;

	}

	/**
	 * Both selection and selectionArgs must be non-null. A selection with no placeholders still
	 * needs an (empty) args array, or the result is false.
	 */
	public final boolean hasRecord(Context context, String selection,
			String[] selectionArgs) {
		boolean has = false;
		// 确保context不为空
		if (context != null && selection != null && selectionArgs != null) {
			Cursor cursor = context.getContentResolver().query(getContentUri(),
					DEFAULT_PROJECTION, selection, selectionArgs,

					null);
			if (cursor != null) {
				has = cursor.getCount() > 0;
				cursor.close();
			}
		}
		return has;

	}

	/**
	 * 此函数需要传递 selection等字段
	 */
	public final int queryRecordCount(Context context, String selection,
			String[] selectionArgs) {
		// Counts by fetching only the id column and reading getCount, then logs the elapsed
		// milliseconds. Returns 0 on a null context or a null cursor.
		int count = 0;
		// 确保context不为空
		if (context != null) {
			long timeStart = System.currentTimeMillis();
			Cursor cursor = context.getContentResolver().query(
					getContentUri(), new String[] { getId() }, selection,
					selectionArgs,

					null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}
			long timeConsume = System.currentTimeMillis() - timeStart;
			Log.i(THIS_FILE, "queryRecordCount time consume:" + timeConsume);
		}
		return count;
	}
}
