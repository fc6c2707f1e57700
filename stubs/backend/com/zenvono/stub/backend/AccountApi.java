// Stands in for the app's HTTP backend: accounts (passport, users3, friend3, join3) and the OAP
// account services (oap/*) the app's OapHttpUtils calls.
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountApi implements BackendServer.Api {
	private final Store store;

	AccountApi(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(BackendServer.Call c) throws IOException {
		synchronized (store) {
			if (c.startsWith("passport/")) {
				passport(c);
			} else if (c.startsWith("users3/")) {
				users(c);
			} else if (c.startsWith("friend3/")) {
				friends(c);
			} else if (c.startsWith("join3/")) {
				join(c);
			} else if (c.startsWith("oap/")) {
				oap(c);
			} else if (c.startsWith("sms/") && c.seg.length == 2) {
				// the phone of a user: the texts the stand-in "sent" (verification codes, passwords)
				JsonObject o = new JsonObject();
				o.addProperty("code", store.lastSmsCode(c.seg[1]));
				o.add("messages", BackendServer.GSON.toJsonTree(store.smsTo(c.seg[1])));
				c.ok(o);
			} else {
				return false;
			}
			return true;
		}
	}

	static JsonObject person(Store.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("username", u.username);
		o.addProperty("cnname", u.cnname);
		o.addProperty("headUrl", u.headUrl);
		return o;
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<String>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : e.getAsJsonArray()) {
				if (!i.isJsonNull()) {
					out.add(i.getAsString());
				}
			}
		}
		return out;
	}

	private static String string(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// passport/login (GET, Basic auth) -> {sid}, plus the CASTGC cookie; passport/findPassword
	// (POST {username,key}, no account) texts a new password.
	private void passport(BackendServer.Call c) throws IOException {
		if (c.is("passport/findPassword")) {
			JsonObject req = c.json();
			String username = string(req, "username");
			if (username == null || !store.keyMatches(username, string(req, "key"))) {
				c.status(403);
				return;
			}
			Store.User u = store.users.get(username);
			if (u == null) {
				c.status(404);
				return;
			}
			u.password = store.randomDigits(8);
			store.text(username, "Your new password is " + u.password);
			c.ok(new JsonObject());
		} else if (c.is("passport/login")) {
			Store.User u = c.requireUser();
			if (u == null) {
				return;
			}
			String sid = store.randomToken();
			store.sessions.put(sid, u.username);
			c.exchange.getResponseHeaders().add("Set-Cookie", "CASTGC=TGT-" + sid + "; Path=/");
			JsonObject o = new JsonObject();
			o.addProperty("sid", sid);
			c.ok(o);
		} else {
			c.status(404);
		}
	}

	private void users(BackendServer.Call c) throws IOException {
		Store.User me = c.requireUser();
		if (me == null) {
			return;
		}
		if (c.startsWith("users3/exists/") || c.startsWith("users3/showOther/")) {
			Store.User u = store.users.get(c.seg[c.seg.length - 1]);
			if (u == null || c.seg.length != 3) {
				c.status(404);
			} else {
				c.ok(person(u));
			}
		} else if (c.is("users3/existsBatch")) {
			List<String> found = new ArrayList<String>();
			for (String name : strings(c.json(), "usernames")) {
				if (store.users.containsKey(name)) {
					found.add(name);
				}
			}
			JsonObject o = new JsonObject();
			o.add("usernames", BackendServer.GSON.toJsonTree(found));
			c.ok(o);
		} else if (c.startsWith("users3/identities/") && c.seg.length == 3) {
			Store.User u = store.users.get(c.seg[2]);
			if (u == null) {
				c.status(404);
			} else {
				c.ok(u.identities);
			}
		} else if (c.is("users3/classes")) {
			JsonArray out = new JsonArray();
			for (String code : me.classes) {
				Store.SchoolClass sc = store.findClass(code);
				if (sc != null) {
					JsonObject o = new JsonObject();
					o.addProperty("orgName", sc.org.name);
					o.addProperty("className", sc.name);
					o.addProperty("inviteCode", sc.code);
					out.add(o);
				}
			}
			c.ok(out);
		} else if (c.is("users3/relations")) {
			c.ok(friendList(me));
		} else if (c.startsWith("users3/showFriend/") && c.seg.length == 3) {
			Store.User u = store.users.get(c.seg[2]);
			if (u == null) {
				c.status(404);
				return;
			}
			JsonObject o = person(u);
			String tag = store.friends.get(me.username).get(u.username);
			o.addProperty("tag", tag != null ? tag : "");
			c.ok(o);
		} else {
			c.status(404);
		}
	}

	private JsonArray friendList(Store.User me) {
		JsonArray out = new JsonArray();
		for (Map.Entry<String, String> f : store.friends.get(me.username).entrySet()) {
			Store.User u = store.users.get(f.getKey());
			if (u != null) {
				JsonObject o = person(u);
				o.addProperty("tag", f.getValue());
				out.add(o);
			}
		}
		return out;
	}

	// friend3/list -> {friends}; friend3/add and friend3/remove take {usernames}.
	private void friends(BackendServer.Call c) throws IOException {
		Store.User me = c.requireUser();
		if (me == null) {
			return;
		}
		Map<String, String> mine = store.friends.get(me.username);
		if (c.is("friend3/list")) {
			JsonObject o = new JsonObject();
			o.add("friends", friendList(me));
			c.ok(o);
		} else if (c.is("friend3/add")) {
			List<String> added = new ArrayList<String>();
			for (String name : strings(c.json(), "usernames")) {
				if (store.users.containsKey(name) && !name.equals(me.username)) {
					if (!mine.containsKey(name)) {
						mine.put(name, store.str(store.seed, "defaultFriendTag"));
					}
					added.add(name);
				}
			}
			if (added.isEmpty()) {
				c.status(404);
				return;
			}
			JsonObject o = new JsonObject();
			o.add("usernames", BackendServer.GSON.toJsonTree(added));
			c.ok(o);
		} else if (c.is("friend3/remove")) {
			for (String name : strings(c.json(), "usernames")) {
				mine.remove(name);
			}
			c.ok(new JsonObject());
		} else {
			c.status(404);
		}
	}

	// join3/searchOrg {name} -> [{code,name}]; join3/findClasses/{org name or code} ->
	// [{name,code,leader,username}]; join3/classes and join3/classes/invite join a class by code.
	private void join(BackendServer.Call c) throws IOException {
		Store.User me = c.requireUser();
		if (me == null) {
			return;
		}
		if (c.is("join3/searchOrg")) {
			String name = string(c.json(), "name");
			JsonArray out = new JsonArray();
			for (Store.Org o : store.orgs.values()) {
				if (name != null && !name.isEmpty() && o.name.contains(name)) {
					JsonObject j = new JsonObject();
					j.addProperty("code", o.code);
					j.addProperty("name", o.name);
					out.add(j);
				}
			}
			c.ok(out);
		} else if (c.startsWith("join3/findClasses/") && c.seg.length == 3) {
			JsonArray out = new JsonArray();
			for (Store.Org o : store.orgs.values()) {
				if (o.name.equals(c.seg[2]) || o.code.equals(c.seg[2])) {
					for (Store.SchoolClass sc : o.classes) {
						JsonObject j = new JsonObject();
						j.addProperty("name", sc.name);
						j.addProperty("code", sc.code);
						j.addProperty("leader", sc.leader);
						j.addProperty("username", sc.username);
						out.add(j);
					}
				}
			}
			c.ok(out);
		} else if (c.is("join3/classes") || c.is("join3/classes/invite")) {
			JsonObject req = c.json();
			String code = string(req, c.is("join3/classes") ? "classesCode" : "code");
			String student = string(req, "studentName");
			if (code == null || student == null || student.isEmpty() || !req.has("isStudent")) {
				c.status(400);
				return;
			}
			Store.SchoolClass sc = store.findClass(code);
			if (sc == null) {
				c.status(404);
				return;
			}
			me.classes.add(sc.code);
			c.ok(new JsonObject());
		} else {
			c.status(404);
		}
	}

	// ----- OAP

	private JsonObject contactRow(String username, String displayName, String headUrl, String groupType, String tag) {
		JsonObject o = new JsonObject();
		o.addProperty("username", username);
		o.addProperty("displayName", displayName);
		o.addProperty("headUrl", headUrl);
		o.addProperty("groupType", groupType);
		o.addProperty("groupTag", tag);
		return o;
	}

	private JsonObject profile(String username) {
		Store.User u = store.users.get(username);
		JsonObject o = new JsonObject();
		if (u != null) {
			o = person(u);
			o.addProperty("cash", u.cash);
			return o;
		}
		Store.PublicAccount p = store.publicAccounts.get(username);
		if (p != null) {
			o.addProperty("username", p.spcode);
			o.addProperty("cnname", p.name);
			o.addProperty("headUrl", p.iconUrl);
			return o;
		}
		Store.Group g = store.groups.get(username);
		if (g != null) {
			o.addProperty("username", g.id);
			o.addProperty("cnname", g.name);
			o.addProperty("headUrl", g.headUrl);
			return o;
		}
		return null;
	}

	private void oap(BackendServer.Call c) throws IOException {
		if (c.is("oap/verifyCode") || c.is("oap/register")) {
			register(c);
			return;
		}
		Store.User me = c.requireUser();
		if (me == null) {
			return;
		}
		if (c.is("oap/contacts")) {
			// friends (group type 3, their tag) and colleagues (group type 2, tagged by organisation)
			JsonArray out = new JsonArray();
			Map<String, String> mine = store.friends.get(me.username);
			for (Map.Entry<String, String> f : mine.entrySet()) {
				Store.User u = store.users.get(f.getKey());
				if (u != null) {
					out.add(contactRow(u.username, u.cnname, u.headUrl, "3", f.getValue()));
				}
			}
			for (String name : store.colleagues(me)) {
				if (mine.containsKey(name)) {
					continue;
				}
				Store.User u = store.users.get(name);
				out.add(contactRow(u.username, u.cnname, u.headUrl, "2", store.sharedPlace(me, u)));
			}
			c.ok(out);
		} else if (c.is("oap/publicAccounts")) {
			JsonArray out = new JsonArray();
			for (String sp : store.subscriptions.get(me.username).keySet()) {
				Store.PublicAccount p = store.publicAccounts.get(sp);
				if (p != null) {
					out.add(contactRow(p.spcode, p.name, p.iconUrl, "1", store.str(store.seed, "publicAccountTag")));
				}
			}
			c.ok(out);
		} else if (c.is("oap/profile") && c.query.containsKey("username") || c.startsWith("oap/profile/")) {
			String name = c.query.containsKey("username") ? c.query.get("username") : c.rest("oap/profile/");
			JsonObject p = profile(name);
			if (p == null) {
				c.status(404);
			} else {
				c.ok(p);
			}
		} else if (c.is("oap/profile")) {
			c.ok(profile(me.username));
		} else if (c.is("oap/avatar")) {
			Store.Blob b = store.uploadedFile(c, store.multipart(c.exchange.getRequestHeaders().getFirst("Content-Type"), c.body));
			if (b == null) {
				c.status(400);
				return;
			}
			me.headUrl = store.urlOf(b);
			JsonObject o = new JsonObject();
			o.addProperty("url", me.headUrl);
			c.ok(o);
		} else if (c.is("oap/apps")) {
			c.ok(store.resolved(store.arr("apps")));
		} else if (c.is("oap/password")) {
			String pwd = string(c.json(), "password");
			if (pwd == null || pwd.length() < 6) {
				c.status(400);
				return;
			}
			me.password = pwd;
			c.ok(new JsonObject());
		} else if (c.startsWith("oap/menu/") && c.seg.length == 3) {
			Store.PublicAccount p = store.publicAccounts.get(c.seg[2]);
			if (p == null || p.menu == null) {
				c.status(404);
			} else {
				c.ok(p.menu);
			}
		} else if (c.is("oap/callback")) {
			String callee = string(c.json(), "callee");
			if (callee == null || callee.isEmpty()) {
				c.status(400);
				return;
			}
			store.callbacks.add(me.username + ">" + callee);
			c.ok(new JsonObject());
		} else {
			c.status(404);
		}
	}

	// oap/verifyCode {username,key}: 400 when the name is taken; oap/register
	// {username,displayName,password,verifyCode,key}: 400 when the code is wrong. 403 for a bad key.
	private void register(BackendServer.Call c) throws IOException {
		JsonObject req = c.json();
		String username = string(req, "username");
		if (username == null || !store.keyMatches(username, string(req, "key"))) {
			c.status(403);
			return;
		}
		if (store.users.containsKey(username)) {
			c.status(400);
			return;
		}
		if (c.is("oap/verifyCode")) {
			String code = store.randomDigits(6);
			store.verifyCodes.put(username, code);
			store.text(username, "Your verification code is " + code);
			c.ok(new JsonObject());
			return;
		}
		String code = string(req, "verifyCode");
		String password = string(req, "password");
		if (code == null || !code.equals(store.verifyCodes.get(username)) || password == null || password.isEmpty()) {
			c.status(400);
			return;
		}
		Store.User u = new Store.User();
		u.username = username;
		u.password = password;
		u.cnname = string(req, "displayName");
		u.diskQuota = 100L * 1024 * 1024;
		store.users.put(username, u);
		store.friends.put(username, new LinkedHashMap<String, String>());
		store.subscriptions.put(username, new LinkedHashMap<String, Boolean>());
		c.ok(new JsonObject());
	}
}
