// Stands in for the app's HTTP backend: team groups ("team/...", ids "g...") and mass groups
// ("mass/...", ids "m...") as GroupHttpUtils calls them.
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class GroupApi implements BackendServer.Api {
	private final Store store;

	GroupApi(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(BackendServer.Call c) throws IOException {
		String kind;
		if (c.startsWith("team/")) {
			kind = "team";
		} else if (c.startsWith("mass/")) {
			kind = "mass";
		} else if (c.is("disk/uploadHead")) {
			kind = null;
		} else {
			return false;
		}
		synchronized (store) {
			Store.User me = c.requireUser();
			if (me != null) {
				if (kind == null) {
					avatar(c);
				} else {
					group(c, me, kind, c.seg.length > 1 ? c.seg[1] : "", c.seg.length > 2 ? c.seg[2] : null);
				}
			}
		}
		return true;
	}

	JsonObject toJson(Store.Group g) {
		JsonObject o = new JsonObject();
		o.addProperty("id", g.id);
		o.addProperty("name", g.name);
		o.addProperty("introduction", g.introduction);
		o.addProperty("admin", g.admin);
		o.addProperty("headUrl", g.headUrl);
		o.addProperty("readOnly", g.readOnly);
		o.add("members", memberList(g));
		return o;
	}

	/** [{userName, displayName, headUrl}] of the group's members. */
	private JsonArray memberList(Store.Group g) {
		JsonArray out = new JsonArray();
		for (String name : g.members) {
			Store.User u = store.users.get(name);
			JsonObject o = new JsonObject();
			o.addProperty("userName", name);
			o.addProperty("displayName", u != null ? u.cnname : name);
			o.addProperty("headUrl", u != null ? u.headUrl : null);
			out.add(o);
		}
		return out;
	}

	private static List<String> members(JsonObject req) {
		List<String> out = new ArrayList<String>();
		JsonElement e = req.get("members");
		if (e != null && e.isJsonArray()) {
			for (JsonElement m : e.getAsJsonArray()) {
				out.add(m.getAsString());
			}
		}
		return out;
	}

	/** The group a body or path names: "{id:...}", a bare id in the body, or the path's last part. */
	private Store.Group named(BackendServer.Call c, String pathId) {
		String id = pathId;
		if (id == null) {
			JsonObject req = c.json();
			id = req.has("id") ? req.get("id").getAsString() : c.text().trim().replace("\"", "");
		}
		return store.groups.get(id);
	}

	private void group(BackendServer.Call c, Store.User me, String kind, String action, String pathId) throws IOException {
		String prefix = kind.equals("team") ? "g" : "m";
		if (action.equals("create")) {
			JsonObject req = c.json();
			if (!req.has("name") || req.get("name").getAsString().trim().isEmpty()) {
				c.status(400);
				return;
			}
			Store.Group g = new Store.Group();
			g.id = prefix + store.nextId();
			g.name = req.get("name").getAsString();
			g.introduction = req.has("introduction") && !req.get("introduction").isJsonNull() ? req.get("introduction").getAsString() : "";
			g.admin = me.username;
			LinkedHashSet<String> m = new LinkedHashSet<String>();
			m.add(me.username);
			m.addAll(members(req));
			g.members.addAll(m);
			store.groups.put(g.id, g);
			JsonObject o = new JsonObject();
			o.addProperty("id", g.id);
			c.ok(o);
			return;
		}
		if (action.equals("list")) {
			JsonArray out = new JsonArray();
			for (Store.Group g : store.groups.values()) {
				if (g.id.startsWith(prefix) && g.members.contains(me.username)) {
					out.add(toJson(g));
				}
			}
			c.ok(out);
			return;
		}
		Store.Group g = named(c, pathId);
		if (g == null || !g.id.startsWith(prefix)) {
			c.status(404);
			return;
		}
		boolean member = g.members.contains(me.username);
		boolean admin = me.username.equals(g.admin);
		if (!member) {
			c.status(403);
			return;
		}
		if (action.equals("get")) {
			c.ok(toJson(g));
		} else if (action.equals("members")) {
			c.ok(memberList(g));
		} else if (action.equals("addMembers")) {
			for (String m : members(c.json())) {
				if (!g.members.contains(m)) {
					g.members.add(m);
				}
			}
			c.ok(new JsonObject());
		} else if (action.equals("quit")) {
			g.members.remove(me.username);
			if (g.members.isEmpty()) {
				store.groups.remove(g.id);
			} else if (admin) {
				g.admin = g.members.get(0);
			}
			c.ok(new JsonObject());
		} else if (!admin) {
			c.status(403);
		} else if (action.equals("removeMembers")) {
			List<String> gone = members(c.json());
			gone.remove(g.admin);
			g.members.removeAll(gone);
			c.ok(new JsonObject());
		} else if (action.equals("replaceMembers")) {
			LinkedHashSet<String> m = new LinkedHashSet<String>();
			m.add(g.admin);
			m.addAll(members(c.json()));
			g.members.clear();
			g.members.addAll(m);
			c.ok(new JsonObject());
		} else if (action.equals("modify")) {
			JsonObject req = c.json();
			for (Map.Entry<String, JsonElement> e : req.entrySet()) {
				if (e.getKey().equals("name") && !e.getValue().isJsonNull()) {
					g.name = e.getValue().getAsString();
				} else if (e.getKey().equals("introduction") && !e.getValue().isJsonNull()) {
					g.introduction = e.getValue().getAsString();
				}
			}
			c.ok(new JsonObject());
		} else if (action.equals("remove")) {
			store.groups.remove(g.id);
			c.ok(new JsonObject());
		} else {
			c.status(404);
		}
	}

	// multipart "file" (+ "team" = group id): kept as a file; a group's head url when team is set.
	private void avatar(BackendServer.Call c) throws IOException {
		Map<String, Object> parts = store.multipart(c.exchange.getRequestHeaders().getFirst("Content-Type"), c.body);
		Store.Blob b = store.uploadedFile(c, parts);
		if (b == null) {
			c.status(400);
			return;
		}
		String url = store.urlOf(b);
		Object team = parts.get("team");
		if (team instanceof String && !((String) team).isEmpty()) {
			Store.Group g = store.groups.get(team);
			if (g == null) {
				c.status(404);
				return;
			}
			g.headUrl = url;
		}
		JsonObject o = new JsonObject();
		o.addProperty("url", url);
		c.ok(o);
	}
}
