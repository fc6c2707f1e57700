// Stands in for the app's HTTP backend: the school shop ("shop/...", "display"), traffic
// ("apis/..."), public accounts ("publicAccount3/..."), the welcome ad, the internal apps,
// sticker packs ("face/...") and the web pages the app opens ("web/...").
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class MarketApi implements BackendServer.Api {
	private static final int SHOP_PAGE_SIZE = 20;
	private static final int TRAFFIC_PAGE_SIZE = 20;

	private final Store store;

	MarketApi(Store store) {
		this.store = store;
	}

	@Override
	public boolean handle(BackendServer.Call c) throws IOException {
		synchronized (store) {
			if (c.startsWith("face/") && !c.is("face/getfacelist")) {
				stickerFile(c);
			} else if (c.startsWith("web/")) {
				web(c);
			} else if (c.is("welcome")) {
				// asked for at launch, before any login: served without an account
				misc(c);
			} else if (c.startsWith("shop/") || c.is("display") || c.startsWith("publicAccount3/")
					|| c.is("sys/internalApps") || c.is("face/getfacelist") || c.startsWith("update/") || isTraffic(c)) {
				Store.User me = c.requireUser();
				if (me != null) {
					if (c.startsWith("shop/") || c.is("display")) {
						shop(c, me);
					} else if (c.startsWith("publicAccount3/")) {
						publicAccount(c, me);
					} else if (isTraffic(c)) {
						traffic(c, me);
					} else {
						misc(c);
					}
				}
			} else {
				return false;
			}
			return true;
		}
	}

	private static boolean isTraffic(BackendServer.Call c) {
		String p = c.seg.length > 0 ? c.seg[0] : "";
		return p.equals("incomeList") || p.equals("expendList") || p.equals("give") || p.equals("recharge")
				|| p.equals("rechargeQuery") || p.equals("accountInfo") || p.equals("buy") || p.equals("product");
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	// ----- shop

	private List<JsonObject> seedList(JsonObject parent, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement e = parent.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement i : store.resolved(e).getAsJsonArray()) {
				out.add(i.getAsJsonObject());
			}
		}
		return out;
	}

	/** Metres between two lng/lat points. */
	private static int distance(double lng1, double lat1, double lng2, double lat2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	/** A shop as the app lists it: the seed row without its own location and school. */
	private static JsonObject shopItem(JsonObject s, Object distance) {
		JsonObject o = s.deepCopy();
		o.remove("lat");
		o.remove("lng");
		o.remove("school");
		if (distance instanceof Integer) {
			o.addProperty("distance", (Integer) distance);
		} else {
			o.addProperty("distance", (String) distance);
		}
		return o;
	}

	private void shop(BackendServer.Call c, Store.User me) throws IOException {
		JsonObject shopSeed = store.obj("shop");
		JsonObject req = c.json();
		List<JsonObject> schools = seedList(shopSeed, "schools");
		List<JsonObject> shops = seedList(shopSeed, "shops");
		if (c.is("shop/home")) {
			String code = str(req, "orgCode");
			JsonObject cur = null;
			for (JsonObject s : schools) {
				if (s.get("code").getAsString().equals(code) || cur == null && s.get("code").getAsString().equals(me.orgCode)) {
					cur = s;
				}
			}
			if (cur == null && !schools.isEmpty()) {
				cur = schools.get(0);
			}
			Map<String, JsonArray> byTag = new LinkedHashMap<String, JsonArray>();
			for (JsonObject s : shops) {
				if (cur != null && cur.get("code").getAsString().equals(str(s, "school"))) {
					String tag = str(s, "tag");
					if (!byTag.containsKey(tag)) {
						byTag.put(tag, new JsonArray());
					}
					byTag.get(tag).add(shopItem(s, distance(cur.get("lng").getAsDouble(), cur.get("lat").getAsDouble(),
							s.get("lng").getAsDouble(), s.get("lat").getAsDouble())));
				}
			}
			JsonArray grouped = new JsonArray();
			for (Map.Entry<String, JsonArray> e : byTag.entrySet()) {
				JsonObject g = new JsonObject();
				g.addProperty("tag", e.getKey());
				g.add("result", e.getValue());
				grouped.add(g);
			}
			JsonObject o = new JsonObject();
			o.addProperty("kinds", BackendServer.GSON.toJson(store.resolved(shopSeed.get("kinds"))));
			o.addProperty("shops", BackendServer.GSON.toJson(grouped));
			// the homepage carries the schools on the platform (those with an org); the search finds any
			JsonArray listed = new JsonArray();
			for (JsonObject s : schools) {
				if (store.orgs.containsKey(str(s, "code"))) {
					listed.add(s);
				}
			}
			o.addProperty("schools", BackendServer.GSON.toJson(listed));
			o.addProperty("curSchoolCode", cur != null ? cur.get("code").getAsString() : null);
			c.ok(o);
		} else if (c.is("shop/find")) {
			double lng = req.has("lng") ? req.get("lng").getAsDouble() : 0;
			double lat = req.has("lat") ? req.get("lat").getAsDouble() : 0;
			String kind = str(req, "kind");
			String subkind = str(req, "subkind");
			final List<Object[]> hits = new ArrayList<Object[]>();
			for (JsonObject s : shops) {
				if ((kind == null || kind.isEmpty() || kind.equals(str(s, "kind")))
						&& (subkind == null || subkind.isEmpty() || subkind.equals(str(s, "subKind")))) {
					hits.add(new Object[] { s, distance(lng, lat, s.get("lng").getAsDouble(), s.get("lat").getAsDouble()) });
				}
			}
			Collections.sort(hits, (a, b) -> Integer.compare((Integer) a[1], (Integer) b[1]));
			int page = Math.max(0, req.has("page") ? req.get("page").getAsInt() : 0);
			JsonArray result = new JsonArray();
			for (int i = page * SHOP_PAGE_SIZE; i < Math.min(hits.size(), (page + 1) * SHOP_PAGE_SIZE); i++) {
				result.add(shopItem((JsonObject) hits.get(i)[0], hits.get(i)[1]));
			}
			JsonObject o = new JsonObject();
			o.addProperty("page", page);
			o.addProperty("pageCount", (hits.size() + SHOP_PAGE_SIZE - 1) / SHOP_PAGE_SIZE);
			o.add("result", result);
			c.ok(o);
		} else if (c.is("shop/search")) {
			String name = str(req, "name");
			String kind = str(req, "kindCode");
			JsonArray out = new JsonArray();
			for (JsonObject s : shops) {
				if (name != null && str(s, "name").contains(name) && (kind == null || kind.isEmpty() || kind.equals(str(s, "kind")))) {
					out.add(shopItem(s, ""));
				}
			}
			c.ok(out);
		} else if (c.is("shop/searchSchool")) {
			String name = str(req, "name");
			JsonArray out = new JsonArray();
			for (JsonObject s : schools) {
				if (name != null && str(s, "name").contains(name)) {
					out.add(s);
				}
			}
			c.ok(out);
		} else if (c.is("shop/myIndents")) {
			Long start = req.has("startDate") && !req.get("startDate").isJsonNull() ? req.get("startDate").getAsLong() : null;
			Long end = req.has("endDate") && !req.get("endDate").isJsonNull() ? req.get("endDate").getAsLong() : null;
			JsonArray out = new JsonArray();
			for (JsonObject i : seedList(shopSeed, "indents")) {
				long buyTime = System.currentTimeMillis() - i.get("ageDays").getAsLong() * 86400000L;
				if (me.username.equals(str(i, "user")) && (start == null || buyTime / 1000 >= start) && (end == null || buyTime / 1000 <= end)) {
					JsonObject o = i.deepCopy();
					o.remove("user");
					o.remove("ageDays");
					o.addProperty("buyTime", buyTime);
					out.add(o);
				}
			}
			c.ok(out);
		} else if (c.is("shop/advertisement")) {
			c.ok(store.resolved(shopSeed.get("advertisement")));
		} else if (c.is("display")) {
			c.ok(store.resolved(shopSeed.get("display")));
		} else {
			c.status(404);
		}
	}

	// ----- traffic (sizes in MB)

	private Store.TrafficRecord record(Store.User owner, boolean income, int type, int size, String remark) {
		Store.TrafficRecord r = new Store.TrafficRecord();
		r.id = String.valueOf(store.nextId());
		r.owner = owner.username;
		r.income = income;
		r.serialNo = "T" + r.id;
		r.size = size;
		r.time = System.currentTimeMillis();
		r.type = type;
		r.remark = remark;
		store.trafficRecords.add(r);
		return r;
	}

	private void traffic(BackendServer.Call c, Store.User me) throws IOException {
		JsonObject req = c.json();
		String p = c.seg[0];
		JsonObject trafficSeed = store.obj("traffic");
		if (p.equals("accountInfo")) {
			JsonObject o = new JsonObject();
			o.addProperty("size", me.traffic);
			c.ok(o);
		} else if (p.equals("buy")) {
			c.ok(store.resolved(trafficSeed.get("buy")));
		} else if (p.equals("product")) {
			String code = c.seg.length > 1 ? c.seg[1] : "";
			JsonArray out = new JsonArray();
			for (JsonObject pr : seedList(trafficSeed, "products")) {
				if (str(pr, "code").startsWith(code)) {
					out.add(pr);
				}
			}
			c.ok(out);
		} else if (p.equals("incomeList") || p.equals("expendList")) {
			boolean income = p.equals("incomeList");
			List<Store.TrafficRecord> mine = new ArrayList<Store.TrafficRecord>();
			for (int i = store.trafficRecords.size() - 1; i >= 0; i--) {
				Store.TrafficRecord r = store.trafficRecords.get(i);
				if (r.owner.equals(me.username) && r.income == income) {
					mine.add(r);
				}
			}
			int pageCount = (mine.size() + TRAFFIC_PAGE_SIZE - 1) / TRAFFIC_PAGE_SIZE;
			int page = Math.max(1, req.has("page") && !req.get("page").isJsonNull() ? req.get("page").getAsInt() : 1);
			JsonArray result = new JsonArray();
			for (int i = (page - 1) * TRAFFIC_PAGE_SIZE; i < Math.min(mine.size(), page * TRAFFIC_PAGE_SIZE); i++) {
				Store.TrafficRecord r = mine.get(i);
				JsonObject o = new JsonObject();
				o.addProperty("id", r.id);
				o.addProperty("serialNo", r.serialNo);
				o.addProperty("size", r.size);
				o.addProperty("time", r.time);
				o.addProperty("type", r.type);
				o.addProperty("remark", r.remark);
				result.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("pageCount", pageCount);
			o.addProperty("page", page);
			o.add("result", result);
			c.ok(o);
		} else if (p.equals("give")) {
			Store.User to = store.users.get(str(req, "username"));
			int size = req.has("size") ? req.get("size").getAsInt() : 0;
			if (to == null || to == me) {
				c.status(404);
			} else if (size <= 0 || size > me.traffic) {
				c.status(400);
			} else {
				me.traffic -= size;
				to.traffic += size;
				record(me, false, 2, size, "赠送给 " + to.cnname);
				record(to, true, 2, size, "来自 " + me.cnname + " 的赠送");
				c.ok(new JsonObject());
			}
		} else if (p.equals("recharge")) {
			int size = req.has("size") ? req.get("size").getAsInt() : 0;
			String mobile = str(req, "mobile");
			JsonObject product = null;
			for (JsonObject pr : seedList(trafficSeed, "products")) {
				if (str(pr, "code").equals(str(req, "code"))) {
					product = pr;
				}
			}
			if (product == null || mobile == null || mobile.isEmpty()) {
				c.status(404);
			} else if (size <= 0 || size > me.traffic) {
				c.status(400);
			} else {
				me.traffic -= size;
				Store.TrafficRecord r = record(me, false, 1, size, mobile);
				JsonObject o = new JsonObject();
				o.addProperty("id", r.id);
				c.ok(o);
			}
		} else if (p.equals("rechargeQuery")) {
			// a recharge is in progress (0) when first asked about and done (1) from then on
			for (Store.TrafficRecord r : store.trafficRecords) {
				if (r.id.equals(str(req, "id")) && r.owner.equals(me.username) && r.type == 1) {
					JsonObject o = new JsonObject();
					o.addProperty("status", r.status);
					r.status = 1;
					c.ok(o);
					return;
				}
			}
			c.status(404);
		} else {
			c.status(404);
		}
	}

	// ----- public accounts

	private void publicAccount(BackendServer.Call c, Store.User me) throws IOException {
		Map<String, Boolean> subs = store.subscriptions.get(me.username);
		String action = c.seg.length > 1 ? c.seg[1] : "";
		if (action.equals("search")) {
			String name = str(c.json(), "name");
			JsonArray out = new JsonArray();
			for (Store.PublicAccount p : store.publicAccounts.values()) {
				if (name != null && !name.isEmpty() && (p.name.contains(name) || p.spcode.equals(name))) {
					JsonObject o = new JsonObject();
					o.addProperty("name", p.name);
					o.addProperty("spcode", p.spcode);
					o.addProperty("iconUrl", p.iconUrl);
					o.addProperty("subscribe", subs.containsKey(p.spcode));
					o.addProperty("introduce", p.introduce);
					out.add(o);
				}
			}
			c.ok(out);
			return;
		}
		if (action.equals("setAcceptMsg")) {
			JsonObject req = c.json();
			String sp = str(req, "spcode");
			if (sp == null || !subs.containsKey(sp)) {
				c.status(404);
				return;
			}
			subs.put(sp, req.has("acceptMsg") && req.get("acceptMsg").getAsBoolean());
			c.ok(new JsonObject());
			return;
		}
		Store.PublicAccount p = c.seg.length > 2 ? store.publicAccounts.get(c.seg[2]) : null;
		if (p == null) {
			c.status(404);
		} else if (action.equals("getDetail")) {
			JsonObject o = new JsonObject();
			o.addProperty("name", p.name);
			o.addProperty("spcode", p.spcode);
			o.addProperty("iconUrl", p.iconUrl);
			o.addProperty("acceptMsg", Boolean.TRUE.equals(subs.get(p.spcode)));
			o.add("admins", BackendServer.GSON.toJsonTree(p.admins));
			c.ok(o);
		} else if (action.equals("getMenus")) {
			if (p.menu == null) {
				c.status(404);
			} else {
				c.ok(p.menu);
			}
		} else if (action.equals("subscribe")) {
			if (!subs.containsKey(p.spcode)) {
				subs.put(p.spcode, true);
			}
			c.ok(new JsonObject());
		} else if (action.equals("canCancelSubscription")) {
			JsonObject o = new JsonObject();
			o.addProperty("result", p.canCancel && subs.containsKey(p.spcode));
			c.ok(o);
		} else if (action.equals("unsubscribe")) {
			if (!p.canCancel || subs.remove(p.spcode) == null) {
				c.status(400);
			} else {
				c.ok(new JsonObject());
			}
		} else {
			c.status(404);
		}
	}

	// ----- welcome ad, internal apps, sticker list

	private void misc(BackendServer.Call c) throws IOException {
		if (c.is("welcome")) {
			JsonObject o = new JsonObject();
			o.addProperty("url", store.str(store.seed, "welcome"));
			c.ok(o);
		} else if (c.is("sys/internalApps")) {
			c.ok(store.resolved(store.arr("internalApps")));
		} else if (c.startsWith("update/")) {
			// the latest release of the app whose code follows: versionCode, versionName, url
			JsonElement latest = store.obj("releases").get(c.rest("update/"));
			if (latest == null) {
				c.status(404);
			} else {
				c.ok(store.resolved(latest));
			}
		} else {
			JsonArray out = new JsonArray();
			for (JsonElement e : store.arr("stickers")) {
				JsonObject s = e.getAsJsonObject();
				JsonObject o = new JsonObject();
				o.addProperty("pkname", store.str(s, "pkname"));
				o.addProperty("url", store.base + "static/face/" + store.str(s, "tag"));
				out.add(o);
			}
			c.ok(out);
		}
	}

	/**
	 * face/{tag}.zip: the whole pack (its "index" cover and items); face/{tag}_data/{name}: one
	 * file of it. Open, like every download.
	 */
	private void stickerFile(BackendServer.Call c) throws IOException {
		String name = c.seg[1];
		for (JsonElement e : store.arr("stickers")) {
			JsonObject s = e.getAsJsonObject();
			String tag = store.str(s, "tag");
			JsonObject items = s.getAsJsonObject("items");
			if (name.equals(tag + ".zip") || name.equals(tag)) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(buf);
				for (Map.Entry<String, JsonElement> item : items.entrySet()) {
					zip.putNextEntry(new ZipEntry(item.getKey()));
					zip.write(store.blobs.get(item.getValue().getAsString()).data);
					zip.closeEntry();
				}
				zip.close();
				c.send(200, "application/zip", buf.toByteArray());
				return;
			}
			if (name.equals(tag + "_data") && c.seg.length == 3 && items.has(c.seg[2])) {
				Store.Blob b = store.blobs.get(items.get(c.seg[2]).getAsString());
				c.send(200, b.contentType, b.data);
				return;
			}
		}
		c.status(404);
	}

	/**
	 * A web page the app opens in its browser (shop pages, apps, scores): names the page and the
	 * user its sessionId (or Basic auth) belongs to.
	 */
	private void web(BackendServer.Call c) throws IOException {
		String sid = c.query.get("sessionId");
		String who = sid != null ? store.sessions.get(sid) : null;
		if (who == null && c.user != null) {
			who = c.user.username;
		}
		if (sid != null && who != null) {
			c.exchange.getResponseHeaders().add("Set-Cookie", "CASTGC=TGT-" + sid + "; Path=/");
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + c.path + "</title></head><body><h1>" + c.path
				+ "</h1><p>" + (who != null ? store.displayName(who) + " (" + who + ")" : "guest") + "</p></body></html>";
		c.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}
