package com.zalvilio.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.ShareUtil;

import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import com.zalvilio.xjmusic.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private static final String PHONE = "13800000001";
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		Host.startServer();
	}

	@After
	public void stopServer() {
		ReplacementServer.stop();
		System.clearProperty("xjmusic.server");
	}

	@Test
	public void searchFromScreenReachesServerAndGivesMatchingSongs() throws Exception {
		JSONObject answer = call(cb -> Request.search(app, "天山", 1, 10, cb));
		List<Product> songs = JSONResponse.paresSearch(answer);
		assertEquals(200, answer.optInt("code"));
		assertEquals(1, songs.size());
		assertEquals("600110", songs.get(0).getId());
		assertEquals("تەڭرىتاغ", songs.get(0).getName());
	}

	@Test
	public void loginRefusesWrongPasswordOrCodeAndTakesTheSentCodeOnce() throws Exception {
		assertEquals(200, call(cb -> Request.appRegister(app, "ali", "secret1", PHONE, cb)).optInt("code"));
		assertEquals(401, call(cb -> Request.appLogin(app, "ali", Request.md5("wrong1"), cb)).optInt("code"));
		call(cb -> Request.sendUserCenterCode(app, PHONE, cb));
		String code = ReplacementServer.sentCode(PHONE, false);
		assertEquals(401, call(cb -> Request.appLogin(app, PHONE, Request.md5(code + "0"), cb)).optInt("code"));
		JSONObject in = call(cb -> Request.appLogin(app, PHONE, Request.md5(code), cb));
		assertEquals(200, in.optInt("code"));
		assertEquals(PHONE, in.optString("userPhone"));
		assertEquals(401, call(cb -> Request.appLogin(app, PHONE, Request.md5(code), cb)).optInt("code"));
		assertEquals(200, call(cb -> Request.appLogin(app, PHONE, Request.md5("secret1"), cb)).optInt("code"));
	}

	@Test
	public void pagingEndsAfterTheLastSong() throws Exception {
		assertEquals(10, JSONResponse.paresMusicPros(call(cb -> Request.groupDetail(app, "faxian", 1, 10, cb))).size());
		List<Product> second = JSONResponse.paresMusicPros(call(cb -> Request.groupDetail(app, "faxian", 2, 10, cb)));
		assertEquals(2, second.size());
		assertEquals("P112", second.get(1).getProductId());
		assertEquals(0, JSONResponse.paresMusicPros(call(cb -> Request.groupDetail(app, "faxian", 3, 10, cb))).size());
	}

	@Test
	public void orderIsRefusedUnpaidAndAcceptedOncePaid() throws Exception {
		call(cb -> Request.appRegister(app, "ali", "secret1", PHONE, cb));
		ShareUtil.saveString(app, PHONE, "user_name");
		call(cb -> Request.sendOpenRandomKey(app, PHONE, cb));
		String code = ReplacementServer.sentCode(PHONE, true);
		JSONObject unpaid = call(cb -> Request.order(app, code, "P103", "crbt", cb));
		assertNotEquals(200, unpaid.optInt("code"));
		assertFalse(unpaid.optString("desc").isEmpty());
		ReplacementServer.setPaid(PHONE, true);
		assertEquals(403, call(cb -> Request.order(app, code + "0", "P103", "crbt", cb)).optInt("code"));
		assertEquals(200, call(cb -> Request.order(app, code, "P103", "crbt", cb)).optInt("code"));
	}

	@Test
	public void favouritesAreKeptPerUser() throws Exception {
		call(cb -> Request.appRegister(app, "ali", "secret1", PHONE, cb));
		call(cb -> Request.appRegister(app, "vali", "secret2", "13800000002", cb));
		ShareUtil.saveString(app, PHONE, "user_name");
		assertEquals("200", call(cb -> Request.modifyMyFavourate2(app, "600101", 1, cb)).optString("code"));
		assertEquals("600101", JSONResponse.paresFavourate(call(cb -> Request.myFavourateList(app, 1, Integer.MAX_VALUE, cb))).get(0).getId());
		ShareUtil.saveString(app, "13800000002", "user_name");
		assertEquals(0, JSONResponse.paresFavourate(call(cb -> Request.myFavourateList(app, 1, Integer.MAX_VALUE, cb))).size());
		ShareUtil.saveString(app, PHONE, "user_name");
		call(cb -> Request.modifyMyFavourate2(app, "600101", 0, cb));
		assertEquals(0, JSONResponse.paresFavourate(call(cb -> Request.myFavourateList(app, 1, Integer.MAX_VALUE, cb))).size());
	}

	/** Makes a request as a screen makes it and waits for its callback on the main looper. */
	private static JSONObject call(Consumer<JSONCallBack> request) throws InterruptedException {
		final JSONObject[] answer = new JSONObject[1];
		final boolean[] done = {false};
		request.accept(new JSONCallBack() {
			@Override
			public void onResponse(String desc, int status, JSONObject json) {
				answer[0] = json;
				done[0] = true;
			}

			@Override
			public void onResponseNull() {
				done[0] = true;
			}

			@Override
			public void onNoNet() {
				done[0] = true;
			}
		});
		for (int i = 0; i < 1000 && !done[0]; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return answer[0] == null ? new JSONObject() : answer[0];
	}
}
