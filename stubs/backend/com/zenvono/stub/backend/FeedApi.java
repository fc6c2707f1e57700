// Stands in for the app's HTTP backend: the circle ("share/...") and work-log ("flow/...")
// feeds with publishing, paging, likes, comments, approvals and attachment upload.
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class FeedApi implements BackendServer.Api {
	private final Store store;

	FeedApi(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(BackendServer.Call c) throws IOException {
		boolean work;
		if (c.startsWith("share/")) {
			work = false;
		} else if (c.startsWith("flow/")) {
			work = true;
		} else {
			return false;
		}
		synchronized (store) {
			Store.User me = c.requireUser();
			if (me != null) {
				route(c, me, work, c.seg.length > 1 ? c.seg[1] : "", c.seg.length > 2 ? c.seg[2] : null);
			}
		}
		return true;
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				if (!i.isJsonNull()) {
					out.add(i.isJsonPrimitive() ? i.getAsString() : BackendServer.GSON.toJson(i));
				}
			}
		}
		return out;
	}

	private static Long optLong(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsLong();
	}

	private static Integer optInt(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsInt();
	}

	private Store.Post find(String id, boolean work) {
		if (id == null) {
			return null;
		}
		for (Store.Post p : store.posts) {
			if (p.work == work && String.valueOf(p.id).equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** Who may read p: its publisher, its addressees, its approvers, and colleagues when toOrg. */
	private boolean visible(Store.Post p, Store.User me) {
		if (p.publisher.equals(me.username) || p.toPersons.contains(me.username) || p.approvals.containsKey(me.username)) {
			return true;
		}
		if (store.expandGroups(p.toGroups).contains(me.username)) {
			return true;
		}
		Store.User pub = store.users.get(p.publisher);
		return p.toOrg && pub != null && store.colleagues(pub).contains(me.username);
	}

	private boolean canApprove(Store.Post p, Store.User me) {
		Store.Approval a = p.approvals.get(me.username);
		return a != null && a.status == 1 && p.status == 1;
	}

	private boolean approved(Store.Post p) {
		if (p.approvals.isEmpty()) {
			return false;
		}
		for (Store.Approval a : p.approvals.values()) {
			if (a.status == 1) {
				return false;
			}
		}
		return true;
	}

	JsonObject toJson(Store.Post p, Store.User me) {
		JsonObject o = new JsonObject();
		o.addProperty("id", p.id);
		o.addProperty("type", p.type);
		o.addProperty("content", p.content);
		o.add("files", BackendServer.GSON.toJsonTree(p.files));
		o.add("comments", BackendServer.GSON.toJsonTree(p.comments));
		o.addProperty("publisher", p.publisher);
		o.addProperty("publisherName", p.publisherName);
		o.addProperty("publishTime", p.publishTime);
		Store.User pub = store.users.get(p.publisher);
		o.addProperty("headUrl", pub != null ? pub.headUrl : null);
		o.addProperty("isSeeEarlierComments", false);
		if (!p.work) {
			o.addProperty("scoreUrl", store.base + "web/score/" + p.id);
			o.addProperty("scoreDec", (String) null);
			o.addProperty("isPublicAccount", store.publicAccounts.containsKey(p.publisher));
			return o;
		}
		JsonArray actions = new JsonArray();
		List<String> approvers = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		for (Map.Entry<String, Store.Approval> e : p.approvals.entrySet()) {
			approvers.add(e.getKey());
			names.add(store.displayName(e.getKey()));
			JsonObject a = new JsonObject();
			a.addProperty("type", e.getValue().status);
			a.addProperty("name", store.displayName(e.getKey()));
			a.addProperty("flowId", p.id);
			a.addProperty("content", e.getValue().content);
			actions.add(a);
		}
		o.add("actions", actions);
		o.add("approvers", BackendServer.GSON.toJsonTree(approvers));
		o.add("approverNames", BackendServer.GSON.toJsonTree(names));
		o.addProperty("logType", p.logType);
		o.addProperty("isApproved", approved(p));
		o.addProperty("canApprove", canApprove(p, me));
		o.addProperty("status", p.status);
		o.addProperty("linkman", p.linkman);
		o.addProperty("label", p.label);
		return o;
	}

	private void addressees(Store.Post p, JsonObject req) {
		if (req.has("toOrg") && req.get("toOrg").getAsBoolean()) {
			p.toOrg = true;
		}
		p.toPersons.addAll(strings(req, "toPersons"));
		p.toGroups.addAll(strings(req, "toGroups"));
		for (String a : strings(req, "toApprovers")) {
			if (!p.approvals.containsKey(a)) {
				p.approvals.put(a, new Store.Approval());
			}
		}
	}

	private void route(BackendServer.Call c, Store.User me, boolean work, String action, String id) throws IOException {
		if (action.equals("publish")) {
			JsonObject req = c.json();
			Store.Post p = new Store.Post();
			p.id = store.nextId();
			p.work = work;
			p.type = req.has("type") ? req.get("type").getAsInt() : 0;
			p.content = req.has("content") && !req.get("content").isJsonNull() ? req.get("content").getAsString() : "";
			p.files = req.has("files") ? strings(req, "files").toArray(new String[0]) : new String[] { "{}" };
			p.publisher = me.username;
			p.publisherName = me.cnname;
			p.publishTime = System.currentTimeMillis();
			p.logType = req.has("logType") ? req.get("logType").getAsInt() : 0;
			addressees(p, req);
			store.posts.add(p);
			c.ok(toJson(p, me));
		} else if (action.equals("upload")) {
			Store.Blob b = store.uploadedFile(c, store.multipart(c.exchange.getRequestHeaders().getFirst("Content-Type"), c.body));
			if (b == null) {
				c.status(400);
				return;
			}
			JsonObject o = new JsonObject();
			o.addProperty("url", store.urlOf(b));
			c.ok(o);
		} else if (action.equals("getNews") || action.equals("onesPublish") || action.equals("myPublish") || action.equals("myOpinion")) {
			list(c, me, work, action);
		} else if (action.equals("getNewCount")) {
			long since;
			try {
				since = Long.parseLong(id);
			} catch (Exception e) {
				c.status(400);
				return;
			}
			int count = 0;
			for (Store.Post p : store.posts) {
				if (p.work == work && p.publishTime > since && !p.publisher.equals(me.username) && visible(p, me)) {
					count++;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("count", count);
			c.ok(o);
		} else if (action.equals("getUntreatedCount")) {
			int approve = 0, log = 0, cmd = 0;
			for (Store.Post p : store.posts) {
				if (!p.work || !visible(p, me)) {
					continue;
				}
				if (canApprove(p, me)) {
					approve++;
				} else if (p.status == 1 && !p.publisher.equals(me.username)) {
					if (p.type == 1) {
						log++;
					} else if (p.type == 2) {
						cmd++;
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("approve", approve);
			o.addProperty("log", log);
			o.addProperty("cmd", cmd);
			o.addProperty("all", approve + log + cmd);
			c.ok(o);
		} else if (action.equals("addComment")) {
			JsonObject req = c.json();
			Store.Post p = find(req.has(work ? "flowId" : "shareId") ? req.get(work ? "flowId" : "shareId").getAsString() : null, work);
			if (p == null || !visible(p, me)) {
				c.status(404);
				return;
			}
			String content = req.has("content") && !req.get("content").isJsonNull() ? req.get("content").getAsString() : "";
			c.ok(BackendServer.GSON.toJsonTree(addComment(p, me, 1, content)));
		} else if (action.equals("cancelComment")) {
			for (Store.Post p : store.posts) {
				for (Iterator<Store.Comment> it = p.comments.iterator(); it.hasNext();) {
					Store.Comment cm = it.next();
					if (p.work == work && String.valueOf(cm.id).equals(id)) {
						if (!cm.replierName.equals(me.username) && !p.publisher.equals(me.username)) {
							c.status(403);
							return;
						}
						it.remove();
						c.ok(new JsonObject());
						return;
					}
				}
			}
			c.status(404);
		} else if (action.equals("getComment") && !work) {
			JsonObject req = c.json();
			Store.Post p = find(id != null ? id : req.has("shareId") ? req.get("shareId").getAsString() : null, false);
			if (p == null || !visible(p, me)) {
				c.status(404);
			} else {
				c.ok(p.comments);
			}
		} else if (action.equals("addPerson") || action.equals("addOpinion")) {
			JsonObject req = c.json();
			Store.Post p = find(req.has("flowId") ? req.get("flowId").getAsString() : null, true);
			if (p == null || !visible(p, me)) {
				c.status(404);
			} else if (action.equals("addPerson")) {
				addressees(p, req);
				c.ok(toJson(p, me));
			} else {
				Integer type = optInt(req, "type");
				if (!canApprove(p, me) || type == null || type < 2 || type > 4) {
					c.status(400);
					return;
				}
				Store.Approval a = p.approvals.get(me.username);
				a.status = type;
				a.time = System.currentTimeMillis();
				a.content = req.has("content") && !req.get("content").isJsonNull() ? req.get("content").getAsString() : null;
				c.ok(toJson(p, me));
			}
		} else {
			Store.Post p = find(id, work);
			if (p == null || !visible(p, me)) {
				c.status(404);
			} else if (action.equals("get") || action.equals("action")) {
				c.ok(toJson(p, me));
			} else if (action.equals("getComments") && work) {
				c.ok(p.comments);
			} else if (action.equals("good")) {
				boolean liked = false;
				for (Store.Comment cm : p.comments) {
					liked |= cm.type == 0 && cm.replierName.equals(me.username);
				}
				if (!liked) {
					addComment(p, me, 0, "");
				}
				c.ok(toJson(p, me));
			} else if (action.equals("cancelGood")) {
				for (Iterator<Store.Comment> it = p.comments.iterator(); it.hasNext();) {
					Store.Comment cm = it.next();
					if (cm.type == 0 && cm.replierName.equals(me.username)) {
						it.remove();
					}
				}
				c.ok(toJson(p, me));
			} else if (action.equals("item")) {
				if (!p.publisher.equals(me.username)) {
					c.status(403);
					return;
				}
				store.posts.remove(p);
				c.ok(new JsonObject());
			} else if (action.equals("finish") && work) {
				if (!p.publisher.equals(me.username)) {
					c.status(403);
					return;
				}
				p.status = 2;
				c.ok(toJson(p, me));
			} else if (action.equals("getApprovers") && work) {
				JsonArray out = new JsonArray();
				for (Map.Entry<String, Store.Approval> e : p.approvals.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("approverName", store.displayName(e.getKey()));
					o.addProperty("approveTime", e.getValue().time > 0 ? String.valueOf(e.getValue().time) : null);
					o.addProperty("statusName", Store.APPROVAL_NAMES[e.getValue().status]);
					o.addProperty("status", e.getValue().status == 1 ? 0 : 1);
					out.add(o);
				}
				c.ok(out);
			} else {
				c.status(404);
			}
		}
	}

	private Store.Comment addComment(Store.Post p, Store.User me, int type, String content) {
		Store.Comment cm = new Store.Comment();
		cm.id = store.nextId();
		cm.replyTime = System.currentTimeMillis();
		cm.replierName = me.username;
		cm.replierCnName = me.cnname;
		cm.content = content;
		cm.type = type;
		p.comments.add(cm);
		return cm;
	}

	// Newest first, below lastId, at most requestCount, of the request's type when it names one.
	private void list(BackendServer.Call c, Store.User me, boolean work, String action) throws IOException {
		JsonObject req = c.json();
		Long lastId = optLong(req, "lastId");
		Integer count = optInt(req, "requestCount");
		Integer type = optInt(req, "type");
		String owner = req.has("username") && !req.get("username").isJsonNull() ? req.get("username").getAsString() : null;
		List<Store.Post> picked = new ArrayList<Store.Post>();
		for (Store.Post p : store.posts) {
			if (p.work != work || !visible(p, me) || (lastId != null && p.id >= lastId) || (type != null && p.type != type)) {
				continue;
			}
			if (action.equals("onesPublish") && owner != null && !p.publisher.equals(owner)
					|| action.equals("myPublish") && !p.publisher.equals(me.username)
					|| action.equals("myOpinion") && !p.approvals.containsKey(me.username)) {
				continue;
			}
			picked.add(p);
		}
		Collections.sort(picked, (a, b) -> Long.compare(b.id, a.id));
		int n = count != null && count > 0 ? Math.min(count, picked.size()) : picked.size();
		JsonArray out = new JsonArray();
		for (Store.Post p : picked.subList(0, n)) {
			out.add(toJson(p, me));
		}
		c.ok(out);
	}

}
