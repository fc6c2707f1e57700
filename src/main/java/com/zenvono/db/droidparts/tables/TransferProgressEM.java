/*
 * Keeps one shared manager for TransferProgress rows, where each upload or download is identified
 * by its tag. addUpload and addDownload build a row and reuse the id of any row that already has
 * the same tag. As a result, adding the same tag again rewrites that row rather than adding a
 * second one. updateProgress then writes the byte counts, rate and done flag onto the row found by
 * tag. isDone reads that row back.
 */
package com.zenvono.db.droidparts.tables;

import com.zenvono.MyApplication;

import java.io.File;

import org.droidparts.persist.sql.EntityManager;
import org.droidparts.persist.sql.stmt.Is;

public class TransferProgressEM extends EntityManager<TransferProgress> {
	static TransferProgressEM instance;
	private TransferProgressEM() {
		super(TransferProgress.class, MyApplication.getAppContext());
	}
	
	public static TransferProgressEM getInstance() {
		// The instance is created lazily on first use and reused after that.
		if (instance == null) {
			instance = new TransferProgressEM();
		}
		return instance;
	}
	
	/**
	 * p.id starts as the id of an existing row found by findIdByTag, or -1 if there is none.
	 * Returns p.id when createOrUpdate(p) is true, otherwise -1.
	 */
	public long addUpload(String tag, String localPath, String url) {
		TransferProgress p = new TransferProgress();
		p.upload = true;
		p.tag = tag;
		p.url = url;
		p.localPath = localPath;
		p.id = findIdByTag(tag);
		if (createOrUpdate(p)) {
			return p.id;
		}
		return -1;
	}

	public long addDownload(String tag, String remotePath, String localPath, String displayName) {
		TransferProgress p = new TransferProgress();
		p.upload = false;
		p.tag = tag;
		p.url = remotePath;
		// The folder and the display name are joined into one absolute path, so "/sdcard/dl" with
		// "a.txt" is stored as "/sdcard/dl/a.txt".
		p.localPath = new File(localPath, displayName).getAbsolutePath();
		p.id = findIdByTag(p.tag);
		if (createOrUpdate(p)) {
			return p.id;
		}
		return -1;
	}
	
	public boolean updateProgress(String tag, long doneBytes, long totalBytes, long rate, boolean done) {
		boolean ret = false;
		TransferProgress p = findByTag(tag);
		if (p != null) {
			p.doneBytes = doneBytes;
			p.totalBytes = totalBytes;
			p.rate = rate;
			p.done = done;
			// Returns false if no row has this tag, because nothing is written then.
			ret = update(p);
		}
		return ret;
	}
	
	public TransferProgress findByTag(String tag) {
		if (tag != null) {
			return readFirst(select().where("tag", Is.EQUAL, new Object[]{tag}));
		}
		return null;
	}
	
	public long findIdByTag(String tag) {
		if (tag != null) {
			// Only the _id column is selected, so only p.id is filled on the returned object.
			TransferProgress p = readFirst(select().columns(new String[]{"_id"}).where("tag", Is.EQUAL, new Object[]{tag}));
			if (p != null) {
				return p.id;
			}
		}
		return -1;
	}
	
	public void deleteByTag(String tag) {
		if (tag != null) {
			delete().where("tag", Is.EQUAL, new Object[]{tag}).execute();
		}
	}

	public boolean isDone(String filePath) {
		// The file path is used as the tag for the lookup.
		TransferProgress p = findByTag(filePath);
		return p != null && p.isFinished();
	}
}
