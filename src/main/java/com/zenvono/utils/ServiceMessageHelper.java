package com.zenvono.utils;

import android.content.ContentValues;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects service messages that arrive in several parts. A message is known by the id of its
 * first data row and announces how many items it carries; its parts are gathered until that many
 * items have arrived.
 */
public class ServiceMessageHelper {

	private static final SparseArray<ServiceMessage> pending = new SparseArray<ServiceMessage>();

	/**
	 * Returns the message being collected under this id, or starts a new one expecting total
	 * items.
	 */
	public static synchronized ServiceMessage createMessage(int total, int firstDataId) {
		ServiceMessage msg = pending.get(firstDataId);
		if (msg == null) {
			msg = new ServiceMessage(total);
			pending.put(firstDataId, msg);
		}
		return msg;
	}

	/** Forgets the message collected under this id. */
	public static synchronized void removeMessage(int firstDataId) {
		pending.remove(firstDataId);
	}

	public static class ServiceMessage {
		private final int total;
		private int count;
		private final List<ContentValues> values = new ArrayList<ContentValues>();

		ServiceMessage(int total) {
			this.total = total;
		}

		public void increaseCount() {
			count++;
		}

		public void addValues(ContentValues v) {
			values.add(v);
		}

		/** True once every announced item has arrived. */
		public boolean isComplete() {
			return count >= total;
		}

		public ContentValues[] getValues() {
			return values.toArray(new ContentValues[values.size()]);
		}
	}
}
