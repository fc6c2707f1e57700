// Stands in for the app's HTTP backend: the in-memory state of the stand-in server, seeded from
// stubs/backend/seed.json.
package com.zenvono.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state of the stand-in. Handlers lock the store while they read or change it.
 */
final class Store {

	static final class User {
		String username;
		String password;
		String cnname;
		String headUrl;
		String cash;
		String orgCode;
		String ouName;
		int traffic;
		long diskQuota;
		List<Identity> identities = new ArrayList<Identity>();
		Set<String> classes = new LinkedHashSet<String>();
	}

	static final class Identity {
		String displayName;
		String orgName;
		String ouName;
		int type;
	}

	static final class Org {
		String code;
		String name;
		List<SchoolClass> classes = new ArrayList<SchoolClass>();
	}

	static final class SchoolClass {
		String code;
		String name;
		String leader;
		String username;
		transient Org org;
	}

	static final class Group {
		String id;
		String name;
		String introduction;
		String admin;
		String headUrl;
		boolean readOnly;
		List<String> members = new ArrayList<String>();
	}

	static final class PublicAccount {
		String spcode;
		String name;
		String iconUrl;
		String introduce;
		String[] admins;
		boolean canCancel = true;
		JsonObject menu;
	}

	static final class Blob {
		String id;
		String name;
		String contentType;
		byte[] data;
	}

	/** A file kept in someone's cloud disk, or a recent (sent / received) entry. */
	static final class DiskFile {
		long id;
		String owner;
		String name;
		String url;
		String info;
		int size;
		int type;
		long time;
	}

	static final class Share {
		long id;
		String owner;
		DiskFile file;
		long time;
		Map<String, Long> recipients = new LinkedHashMap<String, Long>();
	}

	static final class TrafficRecord {
		String id;
		String owner;
		boolean income;
		String serialNo;
		int size;
		long time;
		int type;
		String remark;
		int status;
	}

	static final class Comment {
		long id;
		long replyTime;
		String replierName;
		String replierCnName;
		String content;
		int type;
	}

	/** A circle post (share) or a work log (flow). */
	static final class Post {
		long id;
		boolean work;
		int type;
		String content;
		String[] files;
		String publisher;
		String publisherName;
		long publishTime;
		boolean toOrg;
		Set<String> toPersons = new LinkedHashSet<String>();
		Set<String> toGroups = new LinkedHashSet<String>();
		List<Comment> comments = new ArrayList<Comment>();
		// work only
		int logType;
		/** 1 while the approval runs, 2 once the publisher finished it. */
		int status = 1;
		String linkman;
		String label;
		Map<String, Approval> approvals = new LinkedHashMap<String, Approval>();
	}

	static final class Approval {
		int status = 1;
		long time;
		String content;
	}

	static final String[] APPROVAL_NAMES = { "", "待处理", "同意", "否决", "返回修改" };

	final String base;
	String apiKey;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Org> orgs = new LinkedHashMap<String, Org>();
	final Map<String, Map<String, String>> friends = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final Map<String, PublicAccount> publicAccounts = new LinkedHashMap<String, PublicAccount>();
	/** user -> spcode -> acceptMsg */
	final Map<String, Map<String, Boolean>> subscriptions = new LinkedHashMap<String, Map<String, Boolean>>();
	final Map<String, Blob> blobs = new LinkedHashMap<String, Blob>();
	final List<DiskFile> diskFiles = new ArrayList<DiskFile>();
	final List<DiskFile> recentFiles = new ArrayList<DiskFile>();
	final List<Share> shares = new ArrayList<Share>();
	final List<TrafficRecord> trafficRecords = new ArrayList<TrafficRecord>();
	final List<Post> posts = new ArrayList<Post>();
	final Map<String, String> sessions = new LinkedHashMap<String, String>();
	final Map<String, String> verifyCodes = new LinkedHashMap<String, String>();
	final Map<String, List<String>> sms = new LinkedHashMap<String, List<String>>();
	final List<String> callbacks = new ArrayList<String>();
	final Map<String, List<JsonObject>> indents = new LinkedHashMap<String, List<JsonObject>>();
	JsonObject seed;
	private long nextId = 1000;
	private final SecureRandom random = new SecureRandom();

	private Store(String base) {
		this.base = base;
	}

	synchronized long nextId() {
		return ++nextId;
	}

	/** A seed string: "${base}" stands for the server's base url. */
	String str(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		return e.getAsString().replace("${base}", base);
	}

	String str(JsonObject o, String key) {
		return str(o.get(key));
	}

	JsonArray arr(String key) {
		JsonElement e = seed.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	JsonObject obj(String key) {
		JsonElement e = seed.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** A seed subtree with every "${base}" replaced. */
	JsonElement resolved(JsonElement e) {
		return JsonParser.parseString(BackendServer.GSON.toJson(e).replace("${base}", base));
	}

	static Store load(File seedFile, String base) throws IOException {
		Store s = new Store(base);
		Reader r = new InputStreamReader(Files.newInputStream(seedFile.toPath()), StandardCharsets.UTF_8);
		try {
			s.seed = JsonParser.parseReader(r).getAsJsonObject();
		} finally {
			r.close();
		}
		s.apiKey = s.str(s.seed, "apiKey");
		for (JsonElement e : s.arr("files")) {
			JsonObject o = e.getAsJsonObject();
			s.putBlob(s.str(o, "id"), s.str(o, "name"), s.str(o, "contentType"), Base64.getMimeDecoder().decode(s.str(o, "base64")));
		}
		for (JsonElement e : s.arr("orgs")) {
			JsonObject o = e.getAsJsonObject();
			Org org = new Org();
			org.code = s.str(o, "code");
			org.name = s.str(o, "name");
			for (JsonElement c : o.getAsJsonArray("classes")) {
				JsonObject co = c.getAsJsonObject();
				SchoolClass sc = new SchoolClass();
				sc.code = s.str(co, "code");
				sc.name = s.str(co, "name");
				sc.leader = s.str(co, "leader");
				sc.username = s.str(co, "username");
				sc.org = org;
				org.classes.add(sc);
			}
			s.orgs.put(org.code, org);
		}
		for (JsonElement e : s.arr("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.username = s.str(o, "username");
			u.password = s.str(o, "password");
			u.cnname = s.str(o, "cnname");
			u.headUrl = s.str(o, "headUrl");
			u.cash = s.str(o, "cash");
			u.orgCode = s.str(o, "orgCode");
			u.ouName = s.str(o, "ouName");
			u.traffic = o.has("traffic") ? o.get("traffic").getAsInt() : 0;
			u.diskQuota = o.has("diskQuota") ? o.get("diskQuota").getAsLong() : 100L * 1024 * 1024;
			if (o.has("identities")) {
				for (JsonElement i : o.getAsJsonArray("identities")) {
					u.identities.add(BackendServer.GSON.fromJson(i, Identity.class));
				}
			}
			if (o.has("classes")) {
				for (JsonElement c : o.getAsJsonArray("classes")) {
					u.classes.add(c.getAsString());
				}
			}
			s.users.put(u.username, u);
			Map<String, String> fr = new LinkedHashMap<String, String>();
			if (o.has("friends")) {
				for (Map.Entry<String, JsonElement> f : o.getAsJsonObject("friends").entrySet()) {
					fr.put(f.getKey(), f.getValue().getAsString());
				}
			}
			s.friends.put(u.username, fr);
			Map<String, Boolean> subs = new LinkedHashMap<String, Boolean>();
			if (o.has("subscriptions")) {
				for (JsonElement sp : o.getAsJsonArray("subscriptions")) {
					subs.put(sp.getAsString(), true);
				}
			}
			s.subscriptions.put(u.username, subs);
		}
		for (JsonElement e : s.arr("groups")) {
			JsonObject o = e.getAsJsonObject();
			Group g = new Group();
			g.id = s.str(o, "id");
			g.name = s.str(o, "name");
			g.introduction = s.str(o, "introduction");
			g.admin = s.str(o, "admin");
			g.headUrl = s.str(o, "headUrl");
			for (JsonElement m : o.getAsJsonArray("members")) {
				g.members.add(m.getAsString());
			}
			s.groups.put(g.id, g);
		}
		for (JsonElement e : s.arr("publicAccounts")) {
			JsonObject o = e.getAsJsonObject();
			PublicAccount p = new PublicAccount();
			p.spcode = s.str(o, "spcode");
			p.name = s.str(o, "name");
			p.iconUrl = s.str(o, "iconUrl");
			p.introduce = s.str(o, "introduce");
			p.canCancel = !o.has("canCancel") || o.get("canCancel").getAsBoolean();
			List<String> admins = new ArrayList<String>();
			if (o.has("admins")) {
				for (JsonElement a : o.getAsJsonArray("admins")) {
					admins.add(a.getAsString());
				}
			}
			p.admins = admins.toArray(new String[0]);
			if (o.has("menu")) {
				p.menu = s.resolved(o.get("menu")).getAsJsonObject();
			}
			s.publicAccounts.put(p.spcode, p);
		}
		for (JsonElement e : s.arr("trafficRecords")) {
			JsonObject o = e.getAsJsonObject();
			TrafficRecord t = new TrafficRecord();
			t.id = String.valueOf(s.nextId());
			t.owner = s.str(o, "user");
			t.income = o.get("income").getAsBoolean();
			t.serialNo = "T" + t.id;
			t.size = o.get("size").getAsInt();
			t.time = System.currentTimeMillis() - o.get("ageDays").getAsLong() * 86400000L;
			t.type = o.get("type").getAsInt();
			t.remark = s.str(o, "remark");
			t.status = 1;
			s.trafficRecords.add(t);
		}
		for (JsonElement e : s.arr("posts")) {
			JsonObject o = e.getAsJsonObject();
			Post p = new Post();
			p.id = s.nextId();
			p.work = o.has("work") && o.get("work").getAsBoolean();
			p.type = o.has("type") ? o.get("type").getAsInt() : 0;
			p.content = s.str(o, "content");
			// The app keeps a post's attachment JSON in files[0]; a post without one has "{}".
			p.files = new String[] { "{}" };
			User pub = s.users.get(s.str(o, "publisher"));
			p.publisher = pub.username;
			p.publisherName = pub.cnname;
			p.publishTime = System.currentTimeMillis() - (o.has("ageMinutes") ? o.get("ageMinutes").getAsLong() : 0) * 60000L;
			p.toOrg = !o.has("toOrg") || o.get("toOrg").getAsBoolean();
			if (o.has("approvers")) {
				for (JsonElement a : o.getAsJsonArray("approvers")) {
					p.approvals.put(a.getAsString(), new Approval());
				}
			}
			p.logType = o.has("logType") ? o.get("logType").getAsInt() : 0;
			s.posts.add(p);
		}
		return s;
	}

	// ----- accounts

	synchronized User authenticate(String username, String password) {
		User u = users.get(username);
		return u != null && u.password.equals(password) ? u : null;
	}

	/** md5hex(username + ":" + apiKey), the key the app sends with registration calls. */
	boolean keyMatches(String username, String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest((username + ":" + apiKey).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString().equalsIgnoreCase(key);
		} catch (Exception e) {
			return false;
		}
	}

	String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	String randomToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
	}

	synchronized void text(String username, String message) {
		List<String> l = sms.get(username);
		if (l == null) {
			l = new ArrayList<String>();
			sms.put(username, l);
		}
		l.add(message);
	}

	synchronized List<String> smsTo(String username) {
		List<String> l = sms.get(username);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	synchronized String lastSmsCode(String username) {
		return verifyCodes.get(username);
	}

	synchronized List<String> callbacks() {
		return new ArrayList<String>(callbacks);
	}

	/** Everyone sharing an organisation or a class with u, u excluded. */
	Set<String> colleagues(User u) {
		Set<String> out = new LinkedHashSet<String>();
		for (User o : users.values()) {
			if (o == u) {
				continue;
			}
			boolean sameOrg = u.orgCode != null && u.orgCode.equals(o.orgCode);
			boolean sameClass = false;
			for (String c : o.classes) {
				sameClass |= u.classes.contains(c);
			}
			if (sameOrg || sameClass) {
				out.add(o.username);
			}
		}
		return out;
	}

	/** What u and o have in common: the organisation's name, else the name of a shared class. */
	String sharedPlace(User u, User o) {
		if (u.orgCode != null && u.orgCode.equals(o.orgCode) && orgs.containsKey(u.orgCode)) {
			return orgs.get(u.orgCode).name;
		}
		for (String code : o.classes) {
			SchoolClass c = u.classes.contains(code) ? findClass(code) : null;
			if (c != null) {
				return c.org.name + " " + c.name;
			}
		}
		return null;
	}

	SchoolClass findClass(String code) {
		for (Org o : orgs.values()) {
			for (SchoolClass c : o.classes) {
				if (c.code.equals(code)) {
					return c;
				}
			}
		}
		return null;
	}

	/** Members of the given group ids (unknown ids count for nothing). */
	Set<String> expandGroups(Collection<String> groupIds) {
		Set<String> out = new LinkedHashSet<String>();
		for (String id : groupIds) {
			Group g = groups.get(id);
			if (g != null) {
				out.addAll(g.members);
			}
		}
		return out;
	}

	String displayName(String username) {
		User u = users.get(username);
		return u != null ? u.cnname : username;
	}

	// ----- files

	synchronized Blob putBlob(String id, String name, String contentType, byte[] data) {
		Blob b = new Blob();
		b.id = id != null ? id : Long.toString(nextId());
		b.name = name != null ? name : "file";
		b.contentType = contentType != null ? contentType : guessType(b.name);
		b.data = data;
		blobs.put(b.id, b);
		return b;
	}

	String urlOf(Blob b) {
		try {
			return base + "files/" + b.id + "/" + URLEncoder.encode(b.name, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The blob an url of this server names, or null. */
	Blob blobOf(String url) {
		if (url == null || !url.startsWith(base + "files/")) {
			return null;
		}
		String rest = url.substring((base + "files/").length());
		int i = rest.indexOf('/');
		return blobs.get(i > 0 ? rest.substring(0, i) : rest);
	}

	static String guessType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".jdat")) {
			return "image/jpeg";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".zip")) {
			return "application/zip";
		}
		if (n.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		}
		return "application/octet-stream";
	}

	/** Cloud disk file type from the name: 1 document, 2 picture, 3 video, 4 other. */
	static int fileType(String name) {
		String n = name.toLowerCase();
		int dot = n.lastIndexOf('.');
		String ext = dot >= 0 ? n.substring(dot + 1) : "";
		Set<String> pics = new HashSet<String>(java.util.Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "jdat"));
		Set<String> videos = new HashSet<String>(java.util.Arrays.asList("mp4", "3gp", "avi", "mov", "mkv", "mdat", "flv"));
		Set<String> docs = new HashSet<String>(java.util.Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps"));
		return pics.contains(ext) ? 2 : videos.contains(ext) ? 3 : docs.contains(ext) ? 1 : 4;
	}

	long usedSpace(String owner) {
		long used = 0;
		for (DiskFile f : diskFiles) {
			if (f.owner.equals(owner)) {
				used += f.size;
			}
		}
		return used;
	}

	/** A new entry of owner's disk for blob b. */
	DiskFile addDiskFile(String owner, Blob b, List<DiskFile> into, String info) {
		DiskFile f = new DiskFile();
		f.id = nextId();
		f.owner = owner;
		f.name = b.name;
		f.url = urlOf(b);
		f.size = b.data.length;
		f.type = fileType(b.name);
		f.time = System.currentTimeMillis();
		f.info = info;
		into.add(f);
		return f;
	}

	/**
	 * Multipart/form-data parts by field name: the value is a Blob for file parts (kept in the
	 * store) or a String for plain fields.
	 */
	Map<String, Object> multipart(String contentType, byte[] body) {
		Map<String, Object> parts = new LinkedHashMap<String, Object>();
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return parts;
		}
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return parts;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			String name = headerParam(headers, "name");
			String filename = headerParam(headers, "filename");
			String type = null;
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (name != null) {
				parts.put(name, filename != null ? putBlob(null, filename, type, data) : new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return parts;
	}

	private static String headerParam(String headers, String key) {
		for (String piece : headers.split("[;\r\n]")) {
			piece = piece.trim();
			if (piece.startsWith(key + "=")) {
				return piece.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The first file part of a multipart body, or a raw body kept as one file. */
	Blob uploadedFile(BackendServer.Call call, Map<String, Object> parts) {
		for (Object v : parts.values()) {
			if (v instanceof Blob) {
				return (Blob) v;
			}
		}
		if (parts.isEmpty() && call.body.length > 0) {
			String name = call.query.containsKey("name") ? call.query.get("name") : "upload";
			return putBlob(null, name, null, call.body);
		}
		return null;
	}
}
