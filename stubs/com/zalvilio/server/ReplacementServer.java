/*
 * Replacement for the app's server, which can't be had (the code names http://203.0.113.1:8090, .2 and .10, path /xj_web_inter_v2).
 * A small working server on 127.0.0.1 made with the JDK's HTTP server and nothing else. It answers the endpoints that the app's
 * callers reach, each computed from server-data.json beside this file and from the request: POST bodies are Base64 of a JSON
 * object, answers are Base64 of a JSON object with code (200 = success) and desc beside the payload keys. Files (audio with
 * Range, pictures, lyrics, avatars, the APK) are plain GETs; audio tones and pictures are made by code.
 * Start (from the project folder): java stubs/com/zalvilio/server/ReplacementServer.java [port]
 * The app reaches it through the system property xjmusic.server (util/URL.host). Tests call start(0) and stop().
 * SMS codes are printed to the log instead of being sent. Purchases (order, wappush) answer unpaid unless a test's own call to
 * setPaid sets the account paid.
 */
package com.zalvilio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {

	static final String PREFIX = "/xj_web_inter_v2/";
	static final String DATA_FILE = "stubs/com/zalvilio/server/server-data.json";

	private static HttpServer server;
	private static String base;
	private static Map<String, Object> data;
	private static final Map<String, Map<String, Object>> songIndex = new HashMap<>();
	private static final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
	private static final Map<String, String> smsCodes = new HashMap<>();
	private static final Map<String, String> orderCodes = new HashMap<>();
	private static final Set<String> paid = new HashSet<>();
	private static final Map<String, List<String>> favourites = new HashMap<>();
	private static final Map<String, List<String>> myLists = new HashMap<>();
	private static final Map<String, List<String>> orders = new HashMap<>();
	private static final Map<String, byte[]> avatars = new HashMap<>();
	private static final Random random = new SecureRandom();

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Replacement server at http://127.0.0.1:" + port + " (run the app with -Dxjmusic.server=http://127.0.0.1:" + port + ")");
	}

	/** Starts the server on 127.0.0.1 with fresh state (port 0 picks a free one) and returns the port it listens on. */
	public static synchronized int start(int port) throws IOException {
		stop();
		data = map(Json.parse(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8)));
		songIndex.clear();
		for (Map<String, Object> s : maps(data, "songs")) {
			for (String k : new String[] {"contentId", "resourceId", "musicId", "productId"}) {
				songIndex.put(str(s, k), s);
			}
		}
		for (Map<?, ?> m : Arrays.asList(users, smsCodes, orderCodes, favourites, myLists, orders, avatars)) {
			m.clear();
		}
		paid.clear();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", ReplacementServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		int actual = server.getAddress().getPort();
		base = "http://127.0.0.1:" + actual + PREFIX;
		return actual;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Payment is the carrier's, which isn't here: only a test's own call sets an account paid. */
	public static synchronized void setPaid(String userName, boolean isPaid) {
		if (isPaid) {
			paid.add(key(userName));
		} else {
			paid.remove(key(userName));
		}
	}

	/** The last SMS code made for a user (login or order), as the server's log shows it. */
	public static synchronized String sentCode(String userName, boolean forOrder) {
		return (forOrder ? orderCodes : smsCodes).get(key(userName));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path;
			if ("GET".equals(ex.getRequestMethod())) {
				serveFile(ex, name);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, Object> answer;
			if (type != null && type.startsWith("multipart/form-data")) {
				answer = upload(type, body);
			} else {
				Map<String, Object> request = null;
				try {
					request = map(Json.parse(new String(Base64.getMimeDecoder().decode(new String(body, UTF_8).trim()), UTF_8)));
				} catch (RuntimeException e) {
					// not Base64 of a JSON object
				}
				answer = request == null ? answer(400, "bad request: Base64 of a JSON object expected") : action(name, request);
			}
			send(ex, 200, "text/plain; charset=UTF-8", Base64.getEncoder().encode(Json.write(answer).getBytes(UTF_8)));
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	static synchronized Map<String, Object> action(String name, Map<String, Object> req) {
		Map<String, Object> user = user(str(req, "userName"));
		switch (name) {
		case "crbtInter!sendSmsCode.action":
			return sendCode(smsCodes, str(req, "userName"), "login");
		case "crbtInter!sendOpenRandomKey.action":
			return sendCode(orderCodes, str(req, "userName"), "order");
		case "imusicXin!userReg.action":
			return register(str(req, "userName"), str(req, "password"), str(req, "userPhone"));
		case "imusicXin!userLogin.action":
			return login(user, str(req, "password"));
		case "crbtInter!userReg.action":
		case "crbtInter!userLogin.action":
			return codeLogin(str(req, "userName"), str(req, "msgCode"), name.contains("Reg"));
		case "crbtInter!order.action":
		case "crbtInter!wappush.action":
			return order(user, str(req, "productId"), str(req, "msgCode"));
		case "crbtInter!queryCrbtinfo.action":
		case "crbtInter!queryFullTrackinfo.action": {
			Map<String, Object> s = song(req);
			return s == null ? answer(404, "no such song")
					: ok("", "product_id", str(s, "productId"), "price", str(s, "price"), "invalid_time", str(data, "crbtTerm"));
		}
		case "imusicXin!queryRingBoxinfo.action": {
			Map<String, Object> b = box(str(req, "boxid"));
			return b == null ? answer(404, "no such box") : ok("", "product_id", str(b, "productId"), "price", str(b, "price"));
		}
		case "crbtInter!queryFullPlay.action":
		case "crbtInter!queryPlay.action": {
			Map<String, Object> s = song(req);
			return s == null ? answer(404, "no such song") : ok("", "audioFileItem", audioItem(s));
		}
		case "crbtInter!queryFullPlayList.action": {
			List<Object> items = new ArrayList<>();
			for (String list : new String[] {"resourceIdList", "contentIdList"}) {
				for (Object id : req.get(list) instanceof List ? (List<?>) req.get(list) : new ArrayList<>()) {
					Map<String, Object> s = songIndex.get(String.valueOf(id));
					if (s != null && !"".equals(id)) {
						items.add(audioItem(s));
					}
				}
			}
			return ok("", "audioFileItem", items);
		}
		case "imusicXin!search.action": {
			String word = str(req, "name").trim().toLowerCase();
			if (word.isEmpty()) {
				return answer(400, "a name to search for is needed");
			}
			List<Object> found = new ArrayList<>();
			for (Map<String, Object> s : maps(data, "songs")) {
				Map<String, Object> singer = singer(s);
				String names = (str(s, "name") + "\n" + str(s, "nameWy") + "\n" + str(singer, "name") + "\n" + str(singer, "nameWy")).toLowerCase();
				if (names.contains(word)) {
					found.add(map("id", str(s, "contentId"), "musicname", str(s, "nameWy"), "actorname", str(singer, "nameWy"),
							"lrcUrl", url("lrc/", str(s, "contentId") + ".lrc"), "picUrl", url("pic/", str(s, "pic") + ".png")));
				}
			}
			return ok("", "songList", page(found, req));
		}
		case "imusicXin!listenIndex.action": {
			List<Object> boards = new ArrayList<>();
			for (Map<String, Object> b : maps(data, "billboards")) {
				List<Object> songs = boardSongs(b);
				boards.add(map("billBoardId", str(b, "id"), "billBoardName", str(b, "name"),
						"musicList", songs.subList(0, Math.min(songs.size(), Integer.parseInt(str(data, "indexSongsPerBoard"))))));
			}
			return ok("", "billList", boards);
		}
		case "imusicXin!listenMore.action": {
			Map<String, Object> b = find(maps(data, "billboards"), "id", str(req, "boardId"));
			return b == null ? answer(404, "no such billboard") : ok("", "musicList", page(boardSongs(b), req));
		}
		case "imusicXin!boxList.action": {
			List<Object> boxes = new ArrayList<>();
			for (Map<String, Object> b : maps(data, "boxes")) {
				String pic = url("pic/", str(b, "pic") + ".png");
				boxes.add(map("billBoardId", str(b, "proId"), "billBoardName", str(b, "name"), "billBoardType", str(b, "type"),
						"musicId", "", "productId", str(b, "productId"), "resourceId", "", "musicName", str(b, "name"),
						"musicNameWy", str(b, "name"), "singerName", str(b, "introduce"), "singerNameWy", str(b, "introduce"),
						"musicImg", pic, "musicUrl", "", "proId", str(b, "proId"), "expirationDate", str(b, "expirationDate"),
						"nameWy", str(b, "name"), "Introduce", str(b, "introduce"), "price", str(b, "price"), "namePic", pic,
						"type", str(b, "type")));
			}
			return ok("", "boxList", page(boxes, req));
		}
		case "imusicXin!boxRingList.action": {
			Map<String, Object> b = box(str(req, "boxid"));
			if (b == null) {
				return answer(404, "no such box");
			}
			List<Object> songs = new ArrayList<>();
			for (Map<String, Object> s : songs(b.get("songs"))) {
				songs.add(map("content_id", str(s, "contentId"), "product_id", str(s, "productId"), "resource_id", str(s, "resourceId"),
						"price", str(s, "price"), "song_name", str(s, "nameWy"), "picUrl", url("pic/", str(s, "pic") + ".png"),
						"singer_ame", str(singer(s), "nameWy")));
			}
			return ok("", "songList", songs);
		}
		case "imusicXin!fmIndex.action": {
			List<Object> columns = new ArrayList<>();
			for (Map<String, Object> c : maps(data, "fmColumns")) {
				columns.add(map("id", str(c, "id"), "columnName", str(c, "name"), "columnNameCh", str(c, "nameCh"),
						"columnImg", url("pic/", str(c, "pic") + ".png")));
			}
			return ok("", "columnList", columns);
		}
		case "imusicXin!fmList.action": {
			Map<String, Object> c = find(maps(data, "fmColumns"), "id", str(req, "columnId"));
			if (c == null) {
				return answer(404, "no such column");
			}
			List<Object> channels = new ArrayList<>();
			for (Map<String, Object> f : maps(c, "channels")) {
				channels.add(map("columnId", str(c, "id"), "columnName", str(c, "name"), "fmName", str(f, "name"), "fmNameCh", str(f, "nameCh"),
						"fmId", str(f, "fmId"), "fmImg", url("pic/", str(f, "pic") + ".png"), "fmRemark", str(f, "remark")));
			}
			return ok("", "fmList", channels);
		}
		case "imusicXin!fmMusicList.action": {
			Map<String, Object> f = null;
			for (Map<String, Object> c : maps(data, "fmColumns")) {
				f = f != null ? f : find(maps(c, "channels"), "fmId", str(req, "fmId"));
			}
			if (f == null) {
				return answer(404, "no such channel");
			}
			List<Object> tracks = new ArrayList<>();
			for (Map<String, Object> s : songs(f.get("songs"))) {
				Map<String, Object> t = musicItem(s);
				t.putAll(map("fmListId", str(f, "fmId"), "fmName", str(f, "name"), "fmImg", url("pic/", str(f, "pic") + ".png"), "fmRemark", str(f, "remark")));
				tracks.add(t);
			}
			return ok("", "fmList", page(tracks, req));
		}
		case "imusicXin!collectionList.action":
		case "imusicXin!myList.action":
		case "imusicXin!orderRecordList.action": {
			if (user == null) {
				return answer(401, "please log in");
			}
			Map<String, List<String>> lists = name.contains("collection") ? favourites : name.contains("myList") ? myLists : orders;
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> s : songs(lists.getOrDefault(key(user), new ArrayList<>()))) {
				items.add(map("contentId", str(s, "contentId"), "musicId", str(s, "musicId"), "proId", str(s, "productId"),
						"resourceId", str(s, "resourceId"), "name", str(s, "nameWy"), "lrcUrl", url("lrc/", str(s, "contentId") + ".lrc"),
						"singerNameWy", str(singer(s), "nameWy"), "singerName", str(singer(s), "name"), "type", "crbt"));
			}
			return ok("", "productList", page(items, req));
		}
		case "imusicXin!modifyCollection.action":
		case "imusicXin!modifyMyList.action":
		case "imusicXin!addMyList.action": {
			if (user == null) {
				return answer(401, "please log in");
			}
			Map<String, Object> s = song(req);
			if (s == null) {
				return answer(404, "no such song");
			}
			List<String> list = (name.contains("Collection") ? favourites : myLists).computeIfAbsent(key(user), k -> new ArrayList<>());
			String id = str(s, "contentId");
			boolean add = name.contains("add") || "1".equals(str(req, "type"));
			list.remove(id);
			if (add) {
				list.add(0, id);
			}
			return answer(200, add ? "added" : "removed");
		}
		case "imusicXin!songList.action": {
			Object ids = map(data.get("categories")).get(str(req, "typeid"));
			if (ids == null) {
				return answer(404, "no such list");
			}
			List<Object> items = new ArrayList<>();
			for (Map<String, Object> s : songs(ids)) {
				String pic = url("pic/", str(s, "pic") + ".png");
				items.add(map("proId", str(s, "productId"), "musicLen", Long.parseLong(str(s, "duration")), "musicUrl", audioUrl(s),
						"lrcUrl", url("lrc/", str(s, "contentId") + ".lrc"), "picUrl", pic, "singerNameWy", str(singer(s), "nameWy"),
						"singerName", str(singer(s), "name"), "nameWy", str(s, "nameWy"), "name", str(s, "name"), "namePic", pic,
						"type", "crbt", "resourceId", str(s, "resourceId"), "billBoardid", "", "expirationDate", str(data, "crbtTerm"),
						"introduce", "", "price", str(s, "price"), "downloadUrl", audioUrl(s)));
			}
			return ok("", "songList", page(items, req));
		}
		case "imusicXin!advertList.action":
		case "imusicXin!index.action": {
			Object place = map(data.get("banners")).get(name.contains("index") ? "index" : str(req, "placeId"));
			return place == null ? answer(404, "no such place") : ok("", "bannerList", banners(place));
		}
		case "imusicXin!userIndex.action": {
			Map<String, Object> member = map(data.get("member"));
			List<Object> privileges = new ArrayList<>();
			for (Map<String, Object> p : maps(member, "privileges")) {
				privileges.add(map("title", str(p, "title"), "content", str(p, "content"), "picUrl", url("pic/", str(p, "pic") + ".png")));
			}
			List<Object> songs = new ArrayList<>();
			for (Map<String, Object> s : songs(member.get("songs"))) {
				songs.add(map("proId", str(s, "productId"), "name", str(s, "nameWy"), "singerName", str(singer(s), "nameWy"),
						"price", str(s, "price"), "type", "crbt"));
			}
			return ok("", "bannerList", banners(map(data.get("banners")).get("member")), "privilegeList", privileges, "songList", songs);
		}
		case "crbtInter!querySingerPic.action": {
			Map<String, Object> singer = song(req) != null ? singer(song(req)) : null;
			for (Object o : map(data.get("singers")).values()) {
				String wanted = str(req, "singerName");
				singer = singer == null && (wanted.equals(str(map(o), "name")) || wanted.equals(str(map(o), "nameWy"))) ? map(o) : singer;
			}
			return singer == null ? answer(404, "no such singer") : ok("", "pic", map("url", url("pic/", str(singer, "pic") + ".png")));
		}
		case "crbtInter!queryLyric.action": {
			Map<String, Object> s = song(req);
			return s == null ? answer(404, "no such song") : ok("", "lyric", map("text", str(s, "lrc")));
		}
		case "imusicXin!push.action":
			return ok("", "musicPush", data.get("push"));
		case "imusicXin!updateVersion.action": {
			Map<String, Object> v = map(data.get("version"));
			String sent = req.containsKey("versionName") ? str(req, "versionName") : str(req, "version");
			if (!newer(str(v, "versionName"), sent)) {
				return answer(200, "this is the latest version");
			}
			return ok("", "item", map("url", url("apk/", str(v, "name")), "content", str(v, "content"), "name", str(v, "name"),
					"versionName", str(v, "versionName")));
		}
		default:
			return answer(404, "no such action: " + name);
		}
	}

	private static Map<String, Object> sendCode(Map<String, String> codes, String userName, String what) {
		if (userName.isEmpty()) {
			return answer(400, "a phone or user name is needed");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key(userName), code);
		System.out.println("[replacement server] " + what + " code for " + userName + ": " + code + " (printed, not sent)");
		return answer(200, "the code has been sent");
	}

	private static Map<String, Object> register(String userName, String password, String phone) {
		if (userName.isEmpty() || password.isEmpty() || phone.isEmpty()) {
			return answer(400, "user name, password and phone are needed");
		}
		if (user(userName) != null || user(phone) != null) {
			return answer(409, "this user name or phone is already registered");
		}
		users.put(phone, map("userName", userName, "userPhone", phone, "password", password, "userImg", ""));
		return answer(200, "registered");
	}

	/** The ring-back tone account's login and register: the phone and the SMS code sent to it, a new phone made a user. */
	private static Map<String, Object> codeLogin(String phone, String code, boolean register) {
		if (code.isEmpty() || !code.equals(smsCodes.get(key(phone)))) {
			return answer(403, "wrong code");
		}
		smsCodes.remove(key(phone));
		if (register && user(phone) == null) {
			users.put(phone, map("userName", phone, "userPhone", phone, "password", "", "userImg", ""));
		}
		return answer(200, register ? "registered" : "logged in");
	}

	private static Map<String, Object> login(Map<String, Object> user, String password) {
		if (user == null) {
			return answer(404, "no such user");
		}
		String code = smsCodes.get(key(user));
		if (!password.equals(str(user, "password")) && (code == null || !password.equals(md5(code)))) {
			return answer(401, "wrong password or code");
		}
		if (code != null && password.equals(md5(code))) {
			smsCodes.remove(key(user));
		}
		return ok("logged in", "userName", str(user, "userName"), "userPhone", str(user, "userPhone"), "userImg", str(user, "userImg"));
	}

	private static Map<String, Object> order(Map<String, Object> user, String productId, String msgCode) {
		if (user == null) {
			return answer(401, "please log in");
		}
		Map<String, Object> s = songIndex.get(productId);
		if ((s == null || !productId.equals(str(s, "productId"))) && box(productId) == null) {
			return answer(404, "no such product");
		}
		if (msgCode.isEmpty() || !msgCode.equals(orderCodes.get(key(user)))) {
			return answer(403, "wrong code");
		}
		if (!paid.contains(key(user))) {
			return answer(402, "not paid: the payment for this account has not been made");
		}
		orderCodes.remove(key(user));
		if (s != null) {
			orders.computeIfAbsent(key(user), k -> new ArrayList<>()).add(str(s, "contentId"));
		}
		return answer(200, "ordered");
	}

	private static synchronized Map<String, Object> upload(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<>();
		byte[] delimiter = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
			if (next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, ISO_8859_1);
			parts.put(head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), Arrays.copyOfRange(body, headEnd + 4, next - 2));
			at = next;
		}
		String userName = parts.containsKey("userName") ? new String(Base64.getMimeDecoder().decode(parts.get("userName")), UTF_8) : "";
		Map<String, Object> user = user(userName);
		if (user == null) {
			return answer(404, "no such user");
		}
		byte[] image = parts.get("imgFile");
		if (image == null || image.length == 0) {
			return answer(400, "imgFile is needed");
		}
		avatars.put(key(user) + ".jpg", image);
		String imageUrl = url("avatar/", key(user) + ".jpg") + "?t=" + System.currentTimeMillis();
		user.put("userImg", imageUrl);
		return ok("uploaded", "userImg", imageUrl);
	}

	private static void serveFile(HttpExchange ex, String name) throws IOException {
		String file = name.substring(name.indexOf('/') + 1);
		String id = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
		byte[] bytes = null;
		String type = "application/octet-stream";
		if (name.startsWith("pic/")) {
			bytes = png(id);
			type = "image/png";
		} else if (name.startsWith("audio/") && songIndex.containsKey(id)) {
			bytes = wav(songIndex.get(id));
			type = "audio/wav";
		} else if (name.startsWith("lrc/") && songIndex.containsKey(id)) {
			bytes = str(songIndex.get(id), "lrc").getBytes(UTF_8);
			type = "text/plain; charset=UTF-8";
		} else if (name.startsWith("avatar/")) {
			synchronized (ReplacementServer.class) {
				bytes = avatars.get(file);
			}
			type = "image/jpeg";
		} else if (name.startsWith("apk/") && file.equals(str(map(data.get("version")), "name"))) {
			// The body is one line of text rather than an Android package, so downloading the
			// update from this server gives a file that no installer can open.
			bytes = ("stand-in update package " + file + " from the replacement server\n").getBytes(UTF_8);
			type = "application/vnd.android.package-archive";
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		int to = bytes.length - 1;
		if (range != null) {
			try {
				String[] r = range.replaceFirst("^bytes=", "").split("-", -1);
				from = r[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(r[1].trim())) : Integer.parseInt(r[0].trim());
				to = r[0].isEmpty() || r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1].trim()));
			} catch (RuntimeException e) {
				range = null;
				from = 0;
			}
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range != null && from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
			send(ex, 416, type, new byte[0]);
		} else if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
			send(ex, 206, type, Arrays.copyOfRange(bytes, from, to + 1));
		} else {
			send(ex, 200, type, bytes);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** A tone as long as the song (8 kHz, 8 bit, mono WAV), its pitch set by the song's place in the list. */
	private static byte[] wav(Map<String, Object> song) {
		int rate = 8000;
		int n = (int) (rate * Long.parseLong(str(song, "duration")) / 1000);
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(ISO_8859_1)).putInt(36 + n).put("WAVEfmt ".getBytes(ISO_8859_1)).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes(ISO_8859_1)).putInt(n);
		double frequency = 220 * Math.pow(2, maps(data, "songs").indexOf(song) / 12.0);
		for (int i = 0; i < n; i++) {
			b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * frequency * i / rate)));
		}
		return b.array();
	}

	/** A square of one colour that the picture's name picks. */
	private static byte[] png(String name) throws IOException {
		int side = 96;
		int h = name.hashCode();
		byte[] pixel = {(byte) (64 + (h & 127)), (byte) (64 + (h >> 8 & 127)), (byte) (64 + (h >> 16 & 127))};
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
		for (int y = 0; y < side; y++) {
			deflater.write(0);
			for (int x = 0; x < side; x++) {
				deflater.write(pixel);
			}
		}
		deflater.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(content);
		out.write(ByteBuffer.allocate(4).putInt(content.length).array());
		out.write(type.getBytes(ISO_8859_1));
		out.write(content);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static Map<String, Object> musicItem(Map<String, Object> s) {
		return map("musicId", str(s, "musicId"), "productId", str(s, "productId"), "resourceId", str(s, "resourceId"),
				"musicName", str(s, "name"), "musicNameWy", str(s, "nameWy"), "singerName", str(singer(s), "name"),
				"singerNameWy", str(singer(s), "nameWy"), "musicImg", url("pic/", str(s, "pic") + ".png"), "musicUrl", audioUrl(s));
	}

	private static List<Object> boardSongs(Map<String, Object> board) {
		List<Object> items = new ArrayList<>();
		for (Map<String, Object> s : songs(board.get("songs"))) {
			Map<String, Object> m = musicItem(s);
			m.putAll(map("billBoardId", str(board, "id"), "billBoardName", str(board, "name"), "billBoardType", str(board, "type")));
			items.add(m);
		}
		return items;
	}

	private static Map<String, Object> audioItem(Map<String, Object> s) {
		return map("content_id", str(s, "contentId"), "resource_id", str(s, "resourceId"), "file_address", audioUrl(s));
	}

	private static String audioUrl(Map<String, Object> s) {
		return url("audio/", str(s, "contentId") + ".wav");
	}

	private static List<Object> banners(Object place) {
		List<Object> list = new ArrayList<>();
		for (Object o : place == null ? new ArrayList<>() : (List<?>) place) {
			Map<String, Object> banner = new LinkedHashMap<>(map(o));
			banner.put("pic", url("pic/", str(banner, "pic") + ".png"));
			banner.put("titleUrl", str(banner, "titleUrl").isEmpty() ? "" : url("pic/", str(banner, "titleUrl") + ".png"));
			list.add(banner);
		}
		return list;
	}

	/** The song a request names by resourceId, contentId or musicId (any of a song's ids is taken). */
	private static Map<String, Object> song(Map<String, Object> req) {
		for (String k : new String[] {"resourceId", "contentId", "musicId", "productId"}) {
			if (!str(req, k).isEmpty()) {
				return songIndex.get(str(req, k));
			}
		}
		return null;
	}

	private static List<Map<String, Object>> songs(Object ids) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Object id : (List<?>) ids) {
			if (songIndex.containsKey(String.valueOf(id))) {
				list.add(songIndex.get(String.valueOf(id)));
			}
		}
		return list;
	}

	private static Map<String, Object> singer(Map<String, Object> song) {
		return map(map(data.get("singers")).get(str(song, "singer")));
	}

	private static Map<String, Object> box(String id) {
		Map<String, Object> b = find(maps(data, "boxes"), "productId", id);
		return b != null ? b : find(maps(data, "boxes"), "proId", id);
	}

	private static Map<String, Object> find(List<Map<String, Object>> list, String k, String value) {
		for (Map<String, Object> m : list) {
			if (!value.isEmpty() && value.equals(str(m, k))) {
				return m;
			}
		}
		return null;
	}

	/** A registered user, looked up by phone or by user name. */
	private static Map<String, Object> user(String name) {
		for (Map<String, Object> u : users.values()) {
			if (!name.isEmpty() && (name.equals(str(u, "userPhone")) || name.equals(str(u, "userName")))) {
				return u;
			}
		}
		return null;
	}

	private static String key(Map<String, Object> user) {
		return str(user, "userPhone");
	}

	private static String key(String name) {
		return user(name) != null ? key(user(name)) : name;
	}

	private static List<Object> page(List<Object> list, Map<String, Object> req) {
		int pageNum = Math.max(1, num(req, "pageNum", 1));
		int pageSize = num(req, "pageSize", 10) > 0 ? num(req, "pageSize", 10) : 10;
		long from = (long) (pageNum - 1) * pageSize;
		return from >= list.size() ? new ArrayList<>() : list.subList((int) from, (int) Math.min(list.size(), from + pageSize));
	}

	private static boolean newer(String latest, String sent) {
		String[] a = latest.split("\\.");
		String[] b = sent.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? num(map("v", a[i].replaceAll("\\D", "")), "v", 0) : 0;
			int y = i < b.length ? num(map("v", b[i].replaceAll("\\D", "")), "v", 0) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static String md5(String s) {
		try {
			return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String url(String folder, String file) {
		return base + folder + URLEncoder.encode(file, UTF_8).replace("+", "%20");
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
			int j = 0;
			while (j < what.length && in[i + j] == what[j]) {
				j++;
			}
			if (j == what.length) {
				return i;
			}
		}
		return -1;
	}

	private static Map<String, Object> answer(int code, String desc) {
		return map("code", code, "desc", desc);
	}

	private static Map<String, Object> ok(String desc, Object... payload) {
		Map<String, Object> m = answer(200, desc);
		m.putAll(map(payload));
		return m;
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object o) {
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> maps(Map<String, Object> m, String k) {
		return m.get(k) instanceof List ? (List<Map<String, Object>>) m.get(k) : new ArrayList<>();
	}

	private static String str(Map<String, Object> m, String k) {
		Object v = m == null ? null : m.get(k);
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
			v = ((Double) v).longValue();
		}
		return v == null ? "" : v.toString();
	}

	private static int num(Map<String, Object> m, String k, int otherwise) {
		try {
			return Integer.parseInt(str(m, k).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** A small JSON reader and writer: objects become LinkedHashMaps, arrays Lists, numbers Long or Double. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Object parse(String text) {
			Json p = new Json(text);
			Object v = p.value();
			p.space();
			if (p.i != text.length()) {
				throw new IllegalArgumentException("text after the JSON value at " + p.i);
			}
			return v;
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		private Object value() {
			space();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				i++;
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				space();
				char end = c == '{' ? '}' : ']';
				if (s.charAt(i) == end) {
					i++;
				} else {
					do {
						space();
						if (c == '{') {
							String k = string();
							space();
							if (s.charAt(i++) != ':') {
								throw new IllegalArgumentException(": expected at " + (i - 1));
							}
							m.put(k, value());
						} else {
							l.add(value());
						}
						space();
					} while (s.charAt(i++) == ',');
					if (s.charAt(i - 1) != end) {
						throw new IllegalArgumentException(end + " expected at " + (i - 1));
					}
				}
				return c == '{' ? m : l;
			}
			if (c == '"') {
				return string();
			}
			for (Object word : new Object[] {true, false, null}) {
				if (s.startsWith(String.valueOf(word), i)) {
					i += String.valueOf(word).length();
					return word;
				}
			}
			int start = i;
			while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
				i++;
			}
			String n = s.substring(start, i);
			return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : Double.valueOf(n);
		}

		private String string() {
			if (s.charAt(i++) != '"') {
				throw new IllegalArgumentException("string expected at " + (i - 1));
			}
			StringBuilder b = new StringBuilder();
			for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
				if (c == '\\') {
					c = s.charAt(i++);
					int k = "\"\\/bfnrt".indexOf(c);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if (k >= 0) {
						c = "\"\\/\b\f\n\r\t".charAt(k);
					} else {
						throw new IllegalArgumentException("bad escape at " + (i - 1));
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					b.append(b.charAt(b.length() - 1) == '{' ? "" : ",");
					write(String.valueOf(e.getKey()), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				for (Object o : (List<?>) v) {
					b.append(b.charAt(b.length() - 1) == '[' ? "" : ",");
					write(o, b);
				}
				b.append(']');
			} else if (v instanceof String) {
				b.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') {
						b.append('\\').append(c);
					} else if (c < 0x20) {
						b.append(String.format("\\u%04x", (int) c));
					} else {
						b.append(c);
					}
				}
				b.append('"');
			} else if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
				b.append(((Double) v).longValue());
			} else {
				b.append(v);
			}
		}
	}
}
