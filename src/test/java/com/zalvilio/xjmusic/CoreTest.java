/*
 * Checks the app's JSON parsing, product matching and request layer under Robolectric. Parser
 * tests hand literal JSONObjects to JSONResponse and read back the fields of the Product, Track
 * and BillBoardIndexModel it builds. Request tests start a local HttpServer through serve, which
 * sets the xjmusic.server property that the app's requests follow. The request then completes
 * asynchronously, and Host.waitFor runs the main looper until the Answer callback marks itself
 * done.
 */
package com.zalvilio.xjmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BillBoardIndexModel;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.ShareUtil;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	@After
	public void forgetServer() {
		// Cleared after every test, so a later test cannot send requests to the port of a server
		// that a finally block has already stopped.
		System.clearProperty("xjmusic.server");
	}

	@Test
	public void queryPlayObjectGivesPlayableProduct() throws Exception {
		// Only the resource id is set on the asked product. The answer's resource_id is empty, so
		// r1 must come from the asked product, while the URL and content id come from
		// audioFileItem.
		Product asked = product("", "r1", "");
		Product track = JSONResponse.paresQueryPlay2(asked, new JSONObject(
				"{code:200,audioFileItem:{file_address:'http://h/a.mp3',content_id:'c1',resource_id:''}}"));
		assertEquals("http://h/a.mp3", track.getStreamUrl());
		assertEquals("c1", track.getId());
		assertEquals("r1", track.getResourceId());
		// An audioFileItem without file_address gives null rather than a track with no URL.
		assertNull(JSONResponse.paresQueryPlay2(asked, new JSONObject("{code:200,audioFileItem:{content_id:'c1'}}")));
	}

	@Test
	public void queryFullPlayListPairsByIdInRequestOrderAndDropsUnmatched() throws Exception {
		// Asked in the order c1 (by content id), r2 (by resource id), c3. The answer lists r2's
		// item before c1's and has none for c3, so the result follows the asked order (u1, then
		// u2) and c3 is dropped, leaving two tracks.
		List<Product> asked = Arrays.asList(product("c1", "", ""), product("", "r2", ""), product("c3", "", ""));
		List<Track> tracks = JSONResponse.paresQueryPlay2(asked, new JSONObject("{code:200,audioFileItem:["
				+ "{content_id:'c2',resource_id:'r2',file_address:'u2'},{content_id:'c1',resource_id:'',file_address:'u1'}]}"));
		assertEquals(2, tracks.size());
		assertEquals("u1", tracks.get(0).getStreamUrl());
		assertEquals("u2", tracks.get(1).getStreamUrl());
		// The second track takes content id c2 from the answer, although the asked product's id
		// was empty.
		assertEquals("c2", tracks.get(1).getId());
		// A code 200 answer with no audioFileItem gives null, not an empty list.
		assertNull("no audio items: nothing to play", JSONResponse.paresQueryPlay2(asked, new JSONObject("{code:200}")));
	}

	@Test
	public void billboardIndexKeepsBoardsWithTheirSongs() throws Exception {
		List<BillBoardIndexModel> boards = JSONResponse.paresBillBoardIndex(new JSONObject("{billList:["
				+ "{billBoardId:'b1',billBoardName:'Top',musicList:[{musicId:'m1',resourceId:'r1',musicNameWy:'song'}]},"
				+ "{billBoardId:'b2',billBoardName:'New'}]}"));
		assertEquals(2, boards.size());
		assertEquals("b1", boards.get(0).getBillBoardId());
		assertEquals("r1", boards.get(0).getMusicList().get(0).getResourceId());
		assertEquals("song", boards.get(0).getMusicList().get(0).getMusicNameWy());
		// A board without musicList is still kept, with an empty, non-null song list.
		assertTrue(boards.get(1).getMusicList().isEmpty());
	}

	@Test
	public void boxSongsAreSongsWithTheirSinger() throws Exception {
		List<Product> songs = JSONResponse.paresMusicPros2(new JSONObject(
				"{songList:[{content_id:'c1',product_id:'p1',resource_id:'r1',song_name:'s',singer_ame:'a'}]}"));
		assertEquals("song", songs.get(0).getProductType());
		// The artist name is read from the singer_ame key of the answer.
		assertEquals("a", songs.get(0).getArtistName());
		assertEquals("p1", songs.get(0).getProductId());
	}

	@Test
	public void songListNameFallsBackToNameWithNoNameWy() throws Exception {
		// nameWy is empty, so the product name falls back to name.
		Product song = JSONResponse.paresMusicPros(new JSONObject("{songList:[{proId:'p1',name:'n',nameWy:''}]}")).get(0);
		assertEquals("n", song.getProductName());
	}

	@Test
	public void productContainMatchesOnlyOnNonEmptyIds() {
		List<Product> loved = new ArrayList<Product>();
		loved.add(product("c1", "", "p1"));
		Product byMusicId = product("", "", "");
		byMusicId.setMusicId("m9");
		loved.add(byMusicId);
		// A hit on content id c1 alone.
		assertTrue(Product.contain(loved, product("c1", "", "")));
		// x matches no content id, so this hit comes from product id p1.
		assertTrue(Product.contain(loved, product("x", "", "p1")));
		Product probe = product("", "", "");
		probe.setMusicId("m9");
		assertTrue(Product.contain(loved, probe));
		// Empty ids never match, although the list holds entries whose other fields are empty.
		assertFalse(Product.contain(loved, product("", "", "")));
		assertFalse(Product.contain(loved, product("c2", "", "p2")));
	}

	@Test
	public void requestPostsBase64JsonWithSignAndDecodesTheAnswer() throws Exception {
		// The server handler fills seen with the body, the timestamp header, the sign header and
		// the request path, in that order.
		final String[] seen = new String[4];
		HttpServer server = serve("{\"code\":200,\"desc\":\"ok\",\"productList\":[]}", true, seen);
		try {
			// The saved user_name is what the request must send as userName.
			ShareUtil.saveString(RuntimeEnvironment.getApplication(), "13800000000", "user_name");
			Answer answer = new Answer();
			Request.myGroupList(RuntimeEnvironment.getApplication(), 1, 10, answer);
			assertTrue(Host.waitFor(() -> answer.done));
			assertEquals("/xj_web_inter_v2/imusicXin!myList.action", seen[3]);
			// The request body is Base64 of UTF-8 JSON, so decoding it recovers the parameters.
			JSONObject body = new JSONObject(new String(Base64.getDecoder().decode(seen[0]), "UTF-8"));
			assertEquals("13800000000", body.getString("userName"));
			// assertEquals compares these values as Integer objects, so they must be JSON numbers,
			// not strings.
			assertEquals(1, body.get("pageNum"));
			assertEquals(10, body.get("pageSize"));
			// The sign header must equal Base64 of the MD5 of the timestamp header followed by the
			// salt string, with the string turned into bytes in the platform's default charset.
			byte[] md5 = MessageDigest.getInstance("MD5").digest((seen[1] + "SIGN_SALT_PLACEHOLDER").getBytes());
			assertEquals(Base64.getEncoder().encodeToString(md5), seen[2]);
			// The answer was sent Base64-encoded, so reading status and desc shows the response is
			// decoded before it is parsed.
			assertEquals(200, answer.status);
			assertEquals("ok", answer.desc);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void plainJsonAnswerGoesToResponseNullAndMissingCodeIs500() throws Exception {
		// This answer is sent as plain JSON, not Base64, and it must reach onResponseNull instead
		// of onResponse.
		HttpServer server = serve("{\"code\":200}", false, new String[4]);
		try {
			Answer answer = new Answer();
			Request.checkPush(RuntimeEnvironment.getApplication(), answer);
			assertTrue(Host.waitFor(() -> answer.done));
			assertTrue(answer.wasNull);
		} finally {
			server.stop(0);
		}
		// Calling callBack directly with JSON that has no code shows the status defaults to 500.
		Answer answer = new Answer();
		answer.callBack(new JSONObject("{desc:'x'}"));
		assertEquals(500, answer.status);
	}

	/** Keeps what a request's callback was given. */
	private static class Answer extends JSONCallBack {
		/**
		 * -1 stays only if onResponse never ran.
		 */
		int status = -1;
		String desc;
		boolean wasNull;
		/**
		 * Every callback sets done, so a wait ends on an answer, a null answer or no network
		 * alike.
		 */
		boolean done;

		public void onResponse(String desc, int status, JSONObject json) {
			this.desc = desc;
			this.status = status;
			done = true;
		}

		public void onResponseNull() {
			wasNull = done = true;
		}

		public void onNoNet() {
			done = true;
		}
	}

	private static Product product(String id, String resourceId, String productId) {
		Product p = new Product();
		p.setId(id);
		p.setResourceId(resourceId);
		p.setProductId(productId);
		return p;
	}

	/**
	 * A server on 127.0.0.1, which the app's requests reach through the xjmusic.server setting. It keeps the
	 * body, timestamp, sign and path it gets, and answers with the given JSON.
	 */
	private static HttpServer serve(final String answer, final boolean base64, final String[] seen) throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for the property.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			seen[0] = body.toString("UTF-8");
			seen[1] = exchange.getRequestHeaders().getFirst("timestamp");
			seen[2] = exchange.getRequestHeaders().getFirst("sign");
			seen[3] = exchange.getRequestURI().getPath();
			// With base64 set, the JSON is sent Base64-encoded; otherwise it is sent as plain
			// UTF-8 bytes.
			byte[] out = base64 ? Base64.getEncoder().encode(answer.getBytes("UTF-8")) : answer.getBytes("UTF-8");
			// The declared length must be that of out, the bytes actually written, not that of
			// answer.
			exchange.sendResponseHeaders(200, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// Set only after start, once the chosen port is known.
		System.setProperty("xjmusic.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}
}
