// Stands in for the app's HTTP backend: the cloud disk ("disk/...": space, files, recent
// transfers, shares, favourites) and the download of every kept file ("files/{id}/{name}").
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class DiskApi implements BackendServer.Api {
	private final Store store;

	DiskApi(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(BackendServer.Call c) throws IOException {
		if (c.startsWith("files/") && c.seg.length >= 2) {
			Store.Blob b;
			synchronized (store) {
				b = store.blobs.get(c.seg[1]);
			}
			if (b == null) {
				c.status(404);
			} else {
				c.send(200, b.contentType, b.data);
			}
			return true;
		}
		if (!c.startsWith("disk/")) {
			return false;
		}
		synchronized (store) {
			Store.User me = c.requireUser();
			if (me != null) {
				route(c, me);
			}
		}
		return true;
	}

	private static List<Long> ids(JsonObject o) {
		List<Long> out = new ArrayList<Long>();
		JsonElement e = o.get("ids");
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				out.add(i.getAsLong());
			}
		}
		return out;
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				out.add(i.getAsString());
			}
		}
		return out;
	}

	private JsonObject info(Store.User me) {
		long used = store.usedSpace(me.username);
		int[] counts = new int[5];
		int total = 0;
		for (Store.DiskFile f : store.diskFiles) {
			if (f.owner.equals(me.username)) {
				counts[f.type]++;
				total++;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("totalSpace", me.diskQuota);
		o.addProperty("usedSpace", used);
		o.addProperty("freeSpace", me.diskQuota - used);
		o.addProperty("fileCount", total);
		o.addProperty("docCount", counts[1]);
		o.addProperty("picCount", counts[2]);
		o.addProperty("videoCount", counts[3]);
		o.addProperty("otherCount", counts[4]);
		o.addProperty("expireDate", store.str(store.seed, "diskExpireDate"));
		return o;
	}

	/** Newest first, below lastId, of the request's type, at most requestCount. */
	private <T> List<T> page(JsonObject req, List<T> items, java.util.function.ToLongFunction<T> id,
			java.util.function.ToIntFunction<T> type) {
		Long lastId = req.has("lastId") && !req.get("lastId").isJsonNull() ? req.get("lastId").getAsLong() : null;
		Integer t = req.has("type") && !req.get("type").isJsonNull() ? req.get("type").getAsInt() : null;
		Integer count = req.has("requestCount") && !req.get("requestCount").isJsonNull() ? req.get("requestCount").getAsInt() : null;
		List<T> out = new ArrayList<T>();
		for (T i : items) {
			if ((lastId == null || id.applyAsLong(i) < lastId) && (t == null || type.applyAsInt(i) == t)) {
				out.add(i);
			}
		}
		Collections.sort(out, (a, b) -> Long.compare(id.applyAsLong(b), id.applyAsLong(a)));
		return count != null && count > 0 && count < out.size() ? out.subList(0, count) : out;
	}

	private JsonObject fileJson(Store.DiskFile f, boolean withUrl, boolean withInfo) {
		JsonObject o = new JsonObject();
		o.addProperty("id", f.id);
		o.addProperty("name", f.name);
		if (withUrl) {
			o.addProperty("url", f.url);
		}
		if (withInfo) {
			o.addProperty("info", f.info);
		}
		o.addProperty("size", f.size);
		o.addProperty("type", f.type);
		o.addProperty("time", f.time);
		return o;
	}

	private List<Store.DiskFile> owned(List<Store.DiskFile> from, String owner) {
		List<Store.DiskFile> out = new ArrayList<Store.DiskFile>();
		for (Store.DiskFile f : from) {
			if (f.owner.equals(owner)) {
				out.add(f);
			}
		}
		return out;
	}

	private Store.DiskFile myFile(Store.User me, long id) {
		for (Store.DiskFile f : store.diskFiles) {
			if (f.id == id && f.owner.equals(me.username)) {
				return f;
			}
		}
		return null;
	}

	private boolean fits(Store.User u, long size) {
		return store.usedSpace(u.username) + size <= u.diskQuota;
	}

	/**
	 * A file handed to receiver: listed in the sender's recent files, in the receiver's too when the
	 * receiver is a user, and kept in the receiver's disk when needSave.
	 */
	private void deliver(Store.User me, Store.Blob b, String receiver, boolean needSave) {
		Store.User to = receiver != null ? store.users.get(receiver) : null;
		store.addDiskFile(me.username, b, store.recentFiles, to != null ? "发送给 " + to.cnname : "已上传");
		if (to != null) {
			store.addDiskFile(to.username, b, store.recentFiles, "来自 " + me.cnname);
			if (needSave && fits(to, b.data.length)) {
				store.addDiskFile(to.username, b, store.diskFiles, null);
			}
		}
	}

	private void route(BackendServer.Call c, Store.User me) throws IOException {
		String p = c.path;
		JsonObject req = c.json();
		if (p.equals("disk/my") || p.equals("disk/open")) {
			c.ok(info(me));
		} else if (p.equals("disk/listFile")) {
			JsonArray out = new JsonArray();
			for (Store.DiskFile f : page(req, owned(store.diskFiles, me.username), f -> f.id, f -> f.type)) {
				out.add(fileJson(f, true, false));
			}
			c.ok(out);
		} else if (p.equals("disk/recent/fileList")) {
			JsonArray out = new JsonArray();
			for (Store.DiskFile f : page(req, owned(store.recentFiles, me.username), f -> f.id, f -> f.type)) {
				out.add(fileJson(f, true, true));
			}
			c.ok(out);
		} else if (p.equals("disk/uploadFile") || p.equals("disk/recent/sendFile")) {
			Map<String, Object> parts = store.multipart(c.exchange.getRequestHeaders().getFirst("Content-Type"), c.body);
			Store.Blob b = store.uploadedFile(c, parts);
			if (b == null) {
				c.status(400);
				return;
			}
			if (p.equals("disk/uploadFile")) {
				if (!fits(me, b.data.length)) {
					c.status(413);
					return;
				}
				store.addDiskFile(me.username, b, store.diskFiles, null);
			} else {
				Object receiver = parts.get("receiver");
				deliver(me, b, receiver instanceof String ? (String) receiver : null, "true".equals(parts.get("needSave")));
			}
			JsonObject o = new JsonObject();
			o.addProperty("url", store.urlOf(b));
			c.ok(o);
		} else if (p.equals("disk/recent/sendCloudFile") || p.equals("disk/recent/sendRemoteFile") || p.equals("disk/favorite")) {
			List<String> done = new ArrayList<String>();
			boolean favorite = p.equals("disk/favorite");
			String receiver = req.has("receiver") && !req.get("receiver").isJsonNull() ? req.get("receiver").getAsString() : null;
			boolean needSave = req.has("needSave") && !req.get("needSave").isJsonNull() && req.get("needSave").getAsBoolean();
			for (String url : strings(req, "urls")) {
				Store.Blob b = store.blobOf(url);
				if (b == null) {
					continue;
				}
				if (favorite) {
					if (!fits(me, b.data.length)) {
						continue;
					}
					store.addDiskFile(me.username, b, store.diskFiles, null);
				} else {
					deliver(me, b, receiver, needSave);
				}
				done.add(store.urlOf(b));
			}
			JsonObject o = new JsonObject();
			o.add("urls", BackendServer.GSON.toJsonTree(done));
			c.ok(o);
		} else if (p.equals("disk/removeFiles") || p.startsWith("disk/removeFile/")) {
			Set<Long> gone = new LinkedHashSet<Long>(p.equals("disk/removeFiles") ? ids(req)
					: Collections.singletonList(Long.parseLong(c.seg[2])));
			for (Iterator<Store.DiskFile> it = store.diskFiles.iterator(); it.hasNext();) {
				Store.DiskFile f = it.next();
				if (f.owner.equals(me.username) && gone.contains(f.id)) {
					it.remove();
				}
			}
			for (Iterator<Store.Share> it = store.shares.iterator(); it.hasNext();) {
				if (gone.contains(it.next().file.id)) {
					it.remove();
				}
			}
			c.ok(new JsonObject());
		} else if (p.equals("disk/fileShare/toPersons")) {
			Set<String> to = new LinkedHashSet<String>(strings(req, "usernames"));
			to.addAll(store.expandGroups(strings(req, "groupIds")));
			to.remove(me.username);
			List<Store.DiskFile> files = new ArrayList<Store.DiskFile>();
			for (long id : ids(req)) {
				Store.DiskFile f = myFile(me, id);
				if (f == null) {
					c.status(404);
					return;
				}
				files.add(f);
			}
			for (Store.DiskFile f : files) {
				Store.Share s = null;
				for (Store.Share x : store.shares) {
					if (x.file == f) {
						s = x;
					}
				}
				if (s == null) {
					s = new Store.Share();
					s.id = store.nextId();
					s.owner = me.username;
					s.file = f;
					store.shares.add(s);
				}
				s.time = System.currentTimeMillis();
				for (String u : to) {
					if (store.users.containsKey(u)) {
						s.recipients.put(u, s.time);
					}
				}
			}
			c.ok(new JsonObject());
		} else if (p.equals("disk/fileShare/fileList")) {
			List<Store.Share> mine = new ArrayList<Store.Share>();
			for (Store.Share s : store.shares) {
				if (s.owner.equals(me.username)) {
					mine.add(s);
				}
			}
			JsonArray out = new JsonArray();
			for (Store.Share s : page(req, mine, s -> s.id, s -> s.file.type)) {
				JsonObject o = fileJson(s.file, true, false);
				o.addProperty("id", s.id);
				o.addProperty("time", s.time);
				out.add(o);
			}
			c.ok(out);
		} else if (p.equals("disk/fileShare/toMeFileList") || p.equals("disk/receiveFileList")) {
			boolean full = p.equals("disk/fileShare/toMeFileList");
			List<Store.Share> mine = new ArrayList<Store.Share>();
			for (Store.Share s : store.shares) {
				if (s.recipients.containsKey(me.username)) {
					mine.add(s);
				}
			}
			JsonArray out = new JsonArray();
			for (Store.Share s : page(req, mine, s -> s.id, s -> s.file.type)) {
				JsonObject o = fileJson(s.file, full, false);
				o.addProperty("id", s.id);
				o.addProperty("time", s.recipients.get(me.username));
				if (full) {
					Store.User from = store.users.get(s.owner);
					o.addProperty("username", s.owner);
					o.addProperty("displayName", from != null ? from.cnname : s.owner);
					o.addProperty("headUrl", from != null ? from.headUrl : null);
				}
				out.add(o);
			}
			c.ok(out);
		} else if (p.startsWith("disk/fileShare/fileInfo/") && c.seg.length == 4) {
			Store.Share s = share(c.seg[3], me);
			if (s == null) {
				c.status(404);
				return;
			}
			JsonArray out = new JsonArray();
			for (Map.Entry<String, Long> r : s.recipients.entrySet()) {
				Store.User u = store.users.get(r.getKey());
				JsonObject o = new JsonObject();
				o.addProperty("username", r.getKey());
				o.addProperty("displayName", u != null ? u.cnname : r.getKey());
				o.addProperty("headUrl", u != null ? u.headUrl : null);
				o.addProperty("time", r.getValue());
				out.add(o);
			}
			c.ok(out);
		} else if (p.equals("disk/fileShare/delPersons")) {
			Store.Share s = share(req.has("id") ? req.get("id").getAsString() : "", me);
			if (s == null) {
				c.status(404);
				return;
			}
			for (String u : strings(req, "usernames")) {
				s.recipients.remove(u);
			}
			if (s.recipients.isEmpty()) {
				store.shares.remove(s);
			}
			c.ok(new JsonObject());
		} else if (p.equals("disk/fileShare/del")) {
			List<Long> gone = ids(req);
			for (Iterator<Store.Share> it = store.shares.iterator(); it.hasNext();) {
				Store.Share s = it.next();
				if (s.owner.equals(me.username) && gone.contains(s.id)) {
					it.remove();
				}
			}
			c.ok(new JsonObject());
		} else if (p.equals("disk/receiveFile") || p.equals("disk/rejectFile")) {
			List<Long> picked = ids(req);
			for (Iterator<Store.Share> it = store.shares.iterator(); it.hasNext();) {
				Store.Share s = it.next();
				if (picked.contains(s.id) && s.recipients.remove(me.username) != null) {
					if (p.equals("disk/receiveFile")) {
						Store.DiskFile f = new Store.DiskFile();
						f.id = store.nextId();
						f.owner = me.username;
						f.name = s.file.name;
						f.url = s.file.url;
						f.size = s.file.size;
						f.type = s.file.type;
						f.time = System.currentTimeMillis();
						store.diskFiles.add(f);
					}
					if (s.recipients.isEmpty()) {
						it.remove();
					}
				}
			}
			c.ok(new JsonObject());
		} else {
			c.status(404);
		}
	}

	private Store.Share share(String id, Store.User owner) {
		for (Store.Share s : store.shares) {
			if (String.valueOf(s.id).equals(id) && s.owner.equals(owner.username)) {
				return s;
			}
		}
		return null;
	}
}
