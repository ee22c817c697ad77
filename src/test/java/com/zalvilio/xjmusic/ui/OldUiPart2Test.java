/*
 * Drives the old UI's screens in Robolectric against the local server that Host.startServer
 * returns, asserting on what each click shows, stores in ShareUtil, or starts as the next
 * activity, service or download. Most tests first call login(), which runs register() and so sets
 * the shared phone and name fields that later steps type and compare. Server calls run
 * asynchronously, so every check on their effects goes through await, which fails the test if
 * Host.waitFor gives up. Intents are read from shadow queues in the order they were started, and
 * reading one consumes it.
 */
package com.zalvilio.xjmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.server.ReplacementServer;
import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.MusicApplication;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.DownMusicService;
import com.zalvilio.xjmusic.ui.activity.AppLoginActivity;
import com.zalvilio.xjmusic.ui.activity.AppRegisterActivity;
import com.zalvilio.xjmusic.ui.activity.CropImageActivity;
import com.zalvilio.xjmusic.ui.activity.DownMusicActivity;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.ui.activity.LoginActivity;
import com.zalvilio.xjmusic.ui.activity.MyGroupActivity;
import com.zalvilio.xjmusic.ui.activity.MyMusicActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.ui.activity.RegisterActivity;
import com.zalvilio.xjmusic.ui.activity.SetActivity;
import com.zalvilio.xjmusic.ui.activity.SubjectActivity;
import com.zalvilio.xjmusic.ui.fragment.ArtistFragment;
import com.zalvilio.xjmusic.ui.fragment.EmotionFragment;
import com.zalvilio.xjmusic.ui.fragment.MenberFragment;
import com.zalvilio.xjmusic.ui.fragment.RankFragment;
import com.zalvilio.xjmusic.ui.fragment.ThemeListFragment;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.util.ShareUtil;

/** The old UI's my music, settings, login, register, order and the screens that no code starts. */
@RunWith(RobolectricTestRunner.class)
public class OldUiPart2Test {
	/**
	 * Action of the service intent that carries a Track to play; played() scans started services
	 * for it.
	 */
	private static final String ADDPLAY = "com.zalvilio.musicplayer.musicservicecommand.addplay";
	/**
	 * Seeds the counter behind every generated phone number, so each registration in this JVM gets
	 * a different number. It is static, so it keeps counting across tests. For example, a value of
	 * 4217 formats through "138%08d" as 13800004217.
	 */
	private static int users = (int) (System.currentTimeMillis() % 1000000);
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Base URL for served audio, ending in "/audio/", so the tests append a content id such as
	 * "600102.wav".
	 */
	private String audio;
	/**
	 * Set by register() and by the tests that register through other screens; typed into code and
	 * login fields and compared with stored user data.
	 */
	private String phone;
	private String name;

	@Before
	public void setUp() {
		// Each test gets a running server first, and the audio base is built from the address it
		// returns.
		audio = Host.startServer() + "/xj_web_inter_v2/audio/";
	}

	@Test
	public void myMusicListsPlaysAndDeletesLocalMusicAndOpensDownloadsAndSettings() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		// 400000 zero bytes against 1000 for the next file, so only this one is expected to pass
		// the song filter asserted below.
		File song = audio(new File(sd, "Music/song.mp3"), 400000);
		audio(new File(sd, "Music/ring.mp3"), 1000);
		// Tells the media store about the folder so the local-music list can find the two files.
		Host.mediaStore(song.getParentFile());
		login();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.iv_user_head);
		MyMusicActivity my = next(home.get(), MyMusicActivity.class);
		ListView rows = (ListView) my.findViewById(R.id.list);
		// Empties the application's started-activity queue, so the intents left from login and the
		// home screen do not sit ahead of the one the item click starts.
		drain();
		// Row 0 opens local music. Rows 2 and 3 below open the two download lists, and row 1 opens
		// favourites in the next test.
		rows.performItemClick(null, 0, 0);
		ListView local = list(next(my, GroupActivity.class));
		await(() -> local.getAdapter().getCount() == 1);
		assertEquals("a file under 20 s is no song", "song", ((Track) local.getAdapter().getItem(0)).getName());
		action(local, 0, R.id.btn_play);
		assertEquals(song.getAbsolutePath(), played().getLocalStreamUrl());
		action(local, 0, R.id.btn_delete);
		assertEquals(0, local.getAdapter().getCount());
		// Deleting the row only removes it from the list; the file stays on storage.
		assertTrue(song.exists());

		// A file under xjmusic is what the download lists pick up, so it is written and scanned
		// before those rows are opened.
		Host.mediaStore(audio(new File(sd, "xjmusic/got.mp3"), 400000).getParentFile());
		rows.performItemClick(null, 2, 2);
		ListView downloads = list(next(my, GroupActivity.class));
		await(() -> downloads.getAdapter().getCount() == 1);
		assertTrue(((Track) downloads.getAdapter().getItem(0)).getLocalStreamUrl().endsWith("/xjmusic/got.mp3"));
		rows.performItemClick(null, 3, 3);
		ListView downloaded = list(next(my, GroupActivity.class));
		await(() -> downloaded.getAdapter().getCount() == 1);
		action(downloaded, 0, R.id.btn_play);
		assertTrue(played().getLocalStreamUrl().endsWith("/xjmusic/got.mp3"));
		click(my, R.id.iv_set);
		next(my, SetActivity.class);
	}

	@Test
	public void favouritesListPlayDownloadAndRemove() {
		login();
		collected();
		// groupType 9 is the favourites list, opened here before anything has been favourited.
		ListView none = list(start(GroupActivity.class, new Intent().putExtra("groupType", 9)));
		// A dialog that has appeared and then been dismissed is taken as the sign that loading has
		// finished.
		await(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("no favourites yet: an empty list", 0, none.getAdapter().getCount());
		favourite("600101");
		favourite("600102");
		MyMusicActivity my = start(MyMusicActivity.class, null);
		((ListView) my.findViewById(R.id.list)).performItemClick(null, 1, 1);
		ListView fav = list(next(my, GroupActivity.class));
		await(() -> fav.getAdapter().getCount() == 2);
		Product first = (Product) fav.getAdapter().getItem(0);
		// 600102 was favourited last and is listed first, so the newest favourite is at position
		// 0.
		assertEquals("600102", first.getId());

		action(fav, 0, R.id.btn_play);
		assertEquals(audio + "600102.wav", played().getStreamUrl());
		action(fav, 0, R.id.btn_down);
		DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
		await(() -> shadowOf(dm).getRequestCount() == 1);
		// The request is looked up by the id MusicApplication recorded when it enqueued the
		// download, and its URI must be the served file for that content id.
		assertEquals(audio + "600102.wav", shadowOf(shadowOf(dm).getRequest(MusicApplication.getInstance().getMyReceiveID())).getUri().toString());

		action(fav, 0, R.id.btn_delete);
		await(() -> fav.getAdapter().getCount() == 1);
		assertEquals("600101", ((Product) fav.getAdapter().getItem(0)).getId());
		// Reloads the cache from the server and reopens the list, so a count of 1 shows that the
		// removal reached the server and was not only a local change.
		collected();
		ListView again = list(start(GroupActivity.class, new Intent().putExtra("groupType", 9)));
		await(() -> again.getAdapter().getCount() == 1);
	}

	@Test
	public void orderShowsPriceAndTermIsRefusedUnpaidThenPaidAndListedInOrderRecords() {
		login();
		favourite("600105");
		ListView fav = list(start(GroupActivity.class, new Intent().putExtra("groupType", 9)));
		await(() -> fav.getAdapter().getCount() == 1);
		action(fav, 0, R.id.btn_order);
		// The row's context is the hosting GroupActivity, whose shadow receives the order screen's
		// intent.
		GroupActivity host = (GroupActivity) fav.getContext();
		// The order screen starts only after an asynchronous reply, so the test waits until the
		// queued intent names OrderRingActivity before it consumes it.
		await(() -> shadowOf(host).peekNextStartedActivity() != null
				&& OrderRingActivity.class.getName().equals(shadowOf(host).peekNextStartedActivity().getComponent().getClassName()));
		OrderRingActivity order = next(host, OrderRingActivity.class);
		assertEquals("3", text(order, R.id.tx_price));
		assertFalse(text(order, R.id.tx_duration).isEmpty());
		assertEquals(phone, text(order, R.id.tx_name));

		// Clicking OK with the code field empty must not raise a progress dialog; assertNoDialog
		// compares the latest dialog before and after the click.
		assertNoDialog("an empty code is not sent", () -> click(order, R.id.btn_ok));
		click(order, R.id.btn_getcode);
		await(() -> ReplacementServer.sentCode(phone, true) != null);
		type(order, R.id.et_code, ReplacementServer.sentCode(phone, true));
		click(order, R.id.btn_ok);
		// With a valid code but no payment on record, the server refuses the order and the screen
		// stays open.
		await(() -> toast().startsWith("not paid"));
		assertFalse(order.isFinishing());

		ReplacementServer.setPaid(phone, true);
		click(order, R.id.btn_ok);
		await(order::isFinishing);
		assertEquals("ordered", toast());
		// groupType 510 lists order records, where the ordered content id must now appear.
		ListView records = list(start(GroupActivity.class, new Intent().putExtra("groupType", 510)));
		await(() -> records.getAdapter().getCount() == 1);
		assertEquals("600105", ((Product) records.getAdapter().getItem(0)).getId());
	}

	@Test
	public void loginWithCodeUpdatesHomeAndWrongCodeIsRefused() {
		register();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		click(home.get(), R.id.iv_user_head);
		AppLoginActivity login = next(home.get(), AppLoginActivity.class);
		// A blank phone field must not start a code request.
		assertNoDialog("no code for a blank phone", () -> click(login, R.id.iv_get_code));
		type(login, R.id.usernameEdt, phone);
		click(login, R.id.iv_get_code);
		await(() -> ReplacementServer.sentCode(phone, false) != null);
		type(login, R.id.et_checkCode, "wrong");
		click(login, R.id.iv_sure);
		// A wrong code is refused with this toast and does not set isLogin.
		await(() -> "wrong password or code".equals(toast()));
		assertFalse(ShareUtil.getBoolean(app, false, "isLogin"));

		type(login, R.id.et_checkCode, ReplacementServer.sentCode(phone, false));
		click(login, R.id.iv_sure);
		await(login::isFinishing);
		assertTrue(ShareUtil.getBoolean(app, false, "isLogin"));
		assertEquals(phone, ShareUtil.getString(app, "", "user_name"));
		// Pausing and resuming the home makes it reread the login state, so the user name shows
		// without rebuilding the activity.
		home.pause().resume();
		assertEquals(name, text(home.get(), R.id.tx_user_name));
		click(home.get(), R.id.iv_user_head);
		next(home.get(), MyMusicActivity.class);
	}

	@Test
	public void registerNewUserThenLogin() {
		// Reads and advances the shared counter, so this user does not collide with one made by
		// register().
		phone = String.format("138%08d", users++);
		AppRegisterActivity reg = start(AppRegisterActivity.class, null);
		type(reg, R.id.usernameEdt, "n" + phone);
		type(reg, R.id.passwordEdt, "12345");
		type(reg, R.id.repasswordEdt, "12345");
		type(reg, R.id.phoneEdt, phone);
		// "12345" is rejected locally as too short, so no request dialog appears.
		assertNoDialog("a short password is not sent", () -> click(reg, R.id.registerImg));
		type(reg, R.id.passwordEdt, "secret1");
		type(reg, R.id.repasswordEdt, "secret1");
		// Dropping the leading digit leaves a 10-digit phone, which must also be rejected before
		// any request is sent.
		type(reg, R.id.phoneEdt, phone.substring(1));
		assertNoDialog("a phone of 10 digits is not sent", () -> click(reg, R.id.registerImg));
		type(reg, R.id.phoneEdt, phone);
		click(reg, R.id.registerImg);
		await(reg::isFinishing);
		assertEquals("registered", toast());
		AppLoginActivity login = next(reg, AppLoginActivity.class);
		type(login, R.id.usernameEdt, phone);
		type(login, R.id.et_checkCode, "secret1");
		click(login, R.id.iv_sure);
		await(login::isFinishing);
		// The user name typed at registration, "n" plus the phone, comes back from login as the
		// stored nickname.
		assertEquals("n" + phone, ShareUtil.getString(app, "", "KEY_NECK_NAME"));
	}

	@Test
	public void settingsShowUserShareUploadCroppedAvatarAndLogout() throws Exception {
		SetActivity out = start(SetActivity.class, null);
		// Logged out, tapping the avatar offers no photo choice, and the login button is shown
		// instead.
		assertNoDialog("no photo choice while logged out", () -> click(out, R.id.iv_user));
		assertEquals(View.VISIBLE, out.findViewById(R.id.btn_login).getVisibility());

		login();
		SetActivity set = start(SetActivity.class, null);
		assertEquals(name, text(set, R.id.tx_user_name));
		assertEquals(phone, text(set, R.id.tx_tel));
		assertEquals("V1.0", text(set, R.id.tx_version));
		click(set, R.id.layout_share);
		// Share opens a dialog rather than starting an activity.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		click(set, R.id.iv_user);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_album).performClick();
		IntentForResult album = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		File picture = picture(new File(app.getCacheDir(), "album.jpg"), 40, 20);
		// Feeding the album result back starts the cropper for result, with the picked file's path
		// in the "data" extra.
		shadowOf(set).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
		assertEquals(picture.getAbsolutePath(), crop.intent.getStringExtra("data"));
		CropImageActivity cropper = start(CropImageActivity.class, crop.intent);
		click(cropper, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// Returning RESULT_OK from the crop makes the settings screen upload the picture; the
		// stored avatar URL then gains "/avatar/".
		shadowOf(set).receiveResult(crop.intent, Activity.RESULT_OK, null);
		await(() -> ShareUtil.getString(app, "", "KEY_USER_IMG").contains("/avatar/"));

		click(set, R.id.iv_user);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_from_camera).performClick();
		IntentForResult camera = shadowOf(set).getNextStartedActivityForResult();
		// The camera intent names the file it expects; the test writes a picture there itself
		// before returning OK.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), 30, 30);
		shadowOf(set).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(output.getPath(), shadowOf(set).getNextStartedActivityForResult().intent.getStringExtra("data"));

		click(set, R.id.btn_logout);
		// Passing true and "x" as defaults makes these checks prove that logout stored false and
		// an empty name, not that the keys are missing.
		assertFalse(ShareUtil.getBoolean(app, true, "isLogin"));
		assertEquals("", ShareUtil.getString(app, "x", "user_name"));
		next(set, MainActivity.class);
		assertTrue(set.isFinishing());
	}

	@Test
	public void crbtLoginAndRegisterScreens() {
		phone = String.format("137%08d", users++);
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.usernameEdt, phone);
		assertNoDialog("no request without a code", () -> click(reg, R.id.iv_sure));
		click(reg, R.id.iv_get_code);
		await(() -> ReplacementServer.sentCode(phone, false) != null);
		type(reg, R.id.et_checkCode, ReplacementServer.sentCode(phone, false));
		click(reg, R.id.iv_sure);
		await(reg::isFinishing);
		assertTrue(ShareUtil.getBoolean(app, false, "isLogin"));
		assertEquals(phone, ShareUtil.getString(app, "", "user_name"));

		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.usernameEdt, phone);
		click(login, R.id.iv_get_code);
		await(() -> ReplacementServer.sentCode(phone, false) != null);
		type(login, R.id.et_checkCode, ReplacementServer.sentCode(phone, false));
		click(login, R.id.iv_sure);
		await(login::isFinishing);
		assertEquals(phone, ShareUtil.getString(app, "", "userphone"));
	}

	@Test
	public void screensNoCodeStartsOpenWithTheirExtras() throws Exception {
		login();
		// Adds content 600103 to the user's groups directly through the request layer; done flips
		// once any reply arrives.
		Request.addToMyGroup(app, "{\"userName\":\"" + phone + "\",\"contentId\":\"600103\",\"type\":\"crbt\"}", callback());
		await(() -> done);
		MyGroupActivity groups = start(MyGroupActivity.class, null);
		ListView group = list(groups);
		// Three rows are expected in the groups list before any delete.
		assertEquals(3, group.getAdapter().getCount());
		action(group, 0, R.id.btn_open);
		ListView mine = list(next(groups, GroupActivity.class));
		await(() -> mine.getAdapter().getCount() == 1);
		action(group, 0, R.id.btn_play);
		assertEquals("101", played().getId());
		// Deleting row 2 must shrink the list to two rows without waiting for a reply.
		action(group, 2, R.id.btn_delete);
		assertEquals(2, group.getAdapter().getCount());
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		Toast before = ShadowToast.getLatestToast();
		// With no active network, play must take its spinner down and post a new toast. The old
		// network is restored right after the click so later steps can still reach the server.
		shadowOf(net).setActiveNetworkInfo(null);
		action(mine, 0, R.id.btn_play);
		shadowOf(net).setActiveNetworkInfo(online);
		assertFalse("offline, play takes its spinner down", ShadowDialog.getLatestDialog().isShowing());
		assertTrue("and says so", before != ShadowToast.getLatestToast());

		// Started without an Intent, so the screen has no groupType and falls back to its default
		// list.
		ListView subject = list(start(SubjectActivity.class, null)); // no groupType: the default list
		await(() -> subject.getAdapter().getCount() > 0);

		Product pro = new Product();
		pro.setProductId("P101");
		pro.setProductName("song");
		pro.setPrice("2");
		pro.setDeadline("2030");
		pro.setType("song");
		// DownMusicActivity is opened directly with a Product in "data", since no screen in the
		// app starts it.
		DownMusicActivity down = start(DownMusicActivity.class, new Intent().putExtra("data", pro));
		assertFalse(down.isFinishing());
		assertEquals("2", text(down, R.id.tx_price));
		click(down, R.id.btn_getcode);
		await(() -> ReplacementServer.sentCode(phone, true) != null);
		type(down, R.id.et_code, ReplacementServer.sentCode(phone, true));
		ReplacementServer.setPaid(phone, true);
		click(down, R.id.btn_ok);
		await(down::isFinishing);
	}

	@Test
	public void hostedFragmentsShowTheirLists() {
		View artists = host(new ArtistFragment());
		artists.findViewById(R.id.layout_chinese_artist).performClick();
		// count excludes header and footer rows, so 9 means nine content rows. Clicking the region
		// that is already shown must not append another nine.
		assertEquals("the shown region again adds nothing", 9, count((ListView) artists.findViewById(R.id.list_artist)));
		artists.findViewById(R.id.layout_west_artist).performClick();
		assertEquals(9, count((ListView) artists.findViewById(R.id.list_artist)));
		assertEquals(9, ((GridView) host(new EmotionFragment())).getAdapter().getCount());
		assertEquals(9, count((ListView) host(new RankFragment())));
		assertEquals(9, count((ListView) host(new ThemeListFragment())));

		login();
		MenberFragment memberPage = new MenberFragment();
		View member = host(memberPage);
		ListView privileges = (ListView) member.findViewById(R.id.list_privilege);
		await(() -> privileges.getAdapter().getCount() > 0);
		assertTrue(((GridView) member.findViewById(R.id.main_recomend_grid)).getAdapter().getCount() > 0);
		// Logs out through the settings screen, then onFresh must switch the fragment to its
		// logged-out layout.
		click(start(SetActivity.class, null), R.id.btn_logout);
		memberPage.onFresh();
		assertEquals(View.VISIBLE, member.findViewById(R.id.member_login).getVisibility());
		login();
		memberPage.onFresh();
		// A second login followed by onFresh must bring back the logged-in layout and reload the
		// privileges list.
		assertEquals("a login after a logout shows the member's page again", View.VISIBLE, member.findViewById(R.id.layout_after_login).getVisibility());
		await(() -> privileges.getAdapter().getCount() > 0);
	}

	@Test
	public void downMusicServiceDownloadsATaskSentToIt() {
		// Creating the service registers it for ACTION_ADD_TASK broadcasts. The first task points
		// at a file the server does not have.
		Robolectric.buildService(DownMusicService.class).create();
		app.sendBroadcast(new Intent(DownMusicService.ACTION_ADD_TASK).putExtra("url", audio + "none.wav").putExtra("name", "none"));
		app.sendBroadcast(new Intent(DownMusicService.ACTION_ADD_TASK).putExtra("url", audio + "600101.wav")
				.putExtra("name", "spring"));
		File saved = new File(Environment.getExternalStorageDirectory(), "xjmusic/music/600101.wav");
		// The file is saved under xjmusic/music by the URL's file name, not by the "name" extra.
		await(() -> saved.length() > 1000);
		assertFalse("a missing file is not saved", new File(saved.getParentFile(), "none.wav").exists());
	}

	// ---- helpers

	private boolean done;

	/**
	 * Resets done and returns a callback that sets it on each of its three outcomes, so await(()
	 * -> done) waits for any reply, including none or no network, without judging it.
	 */
	private JSONCallBack callback() {
		done = false;
		return new JSONCallBack() {
			public void onResponseNull() {
				done = true;
			}

			public void onResponse(String desc, int status, JSONObject json) {
				done = true;
			}

			public void onNoNet() {
				done = true;
			}
		};
	}

	/**
	 * Adds a favourite through the request layer (the 1 argument), then reloads the favourites
	 * cache so screens opened later see it.
	 */
	private void favourite(String contentId) {
		Request.modifyMyFavourate2(app, contentId, 1, callback());
		await(() -> done);
		collected();
	}

	/** The favourites cache reloaded, as the home does after a login. */
	private void collected() {
		done = false;
		MyCollectUtil.init(app, true, list -> done = true);
		await(() -> done);
	}

	/** A new user through the register screen. */
	private void register() {
		// Stores the phone and name before the screen is used, so callers can read them once this
		// returns.
		phone = String.format("138%08d", users++);
		name = "n" + phone;
		AppRegisterActivity reg = start(AppRegisterActivity.class, null);
		type(reg, R.id.usernameEdt, name);
		type(reg, R.id.passwordEdt, "secret1");
		type(reg, R.id.repasswordEdt, "secret1");
		type(reg, R.id.phoneEdt, phone);
		click(reg, R.id.registerImg);
		// The register screen finishes on success, and that is the signal the server accepted the
		// user.
		await(reg::isFinishing);
	}

	/** A new user, logged in through the login screen with the password. */
	private void login() {
		register();
		// The password goes into the code field, since this screen accepts either one there.
		AppLoginActivity login = start(AppLoginActivity.class, null);
		type(login, R.id.usernameEdt, phone);
		type(login, R.id.et_checkCode, "secret1");
		click(login, R.id.iv_sure);
		// Waits on the stored isLogin flag rather than on the screen finishing.
		await(() -> ShareUtil.getBoolean(app, false, "isLogin"));
	}

	private View host(Fragment fragment) {
		// A bare FragmentActivity hosts the fragment under android.R.id.content, and pending
		// transactions are run at once so getView is ready to return.
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		View view = fragment.getView();
		// The support library may wrap the fragment's view in NoSaveStateFrameLayout; the wrapper
		// is unwrapped so callers get the fragment's own root view.
		return view.getClass().getSimpleName().equals("NoSaveStateFrameLayout") ? ((ViewGroup) view).getChildAt(0) : view;
	}

	private static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Adapter count minus header and footer rows. For example, 11 entries with one header and
		// one footer gives 9.
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private Track played() {
		// A one-element array lets the lambda hand the found intent back out of await.
		Intent[] play = new Intent[1];
		// Each poll consumes started services until an ADDPLAY intent appears, so intents for
		// other services are dropped along the way.
		await(() -> (play[0] = service(ADDPLAY)) != null);
		return (Track) play[0].getSerializableExtra("data");
	}

	private static void await(BooleanSupplier condition) {
		assertTrue(Host.waitFor(condition));
	}

	private void drain() {
		// Loops only to discard queued intents; the body is empty on purpose.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
	}

	private static void assertNoDialog(String message, Runnable action) {
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		// The same Dialog object before and after means the action showed no new dialog. A dialog
		// that is reused would go unnoticed.
		assertTrue(message, before == ShadowDialog.getLatestDialog());
	}

	private Intent service(String action) {
		// Reading takes each intent off the queue, so non-matching intents are lost, and null
		// comes back once the queue is empty.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	private static File audio(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes size zero bytes; only the length matters to the scans these files go through.
			out.write(new byte[size]);
		}
		return file;
	}

	private static File picture(File file, int w, int h) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank w×h bitmap, compressed as JPEG at quality 90, gives a readable image file of
			// known dimensions.
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() runs create, start and resume, so the returned activity is fully shown.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next intent started from the activity and fails unless it targets the
		// expected class, then launches that class with the same intent so its extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(type.getSimpleName() + " started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	private static ListView list(Activity activity) {
		// Every list screen used here puts its list under R.id.list_expan.
		return (ListView) activity.findViewById(R.id.list_expan);
	}

	private static void action(ListView list, int position, int button) {
		// Builds a fresh row view from the adapter and clicks the button in it, so the click runs
		// the row's own listener without the list being laid out.
		list.getAdapter().getView(position, null, list).findViewById(button).performClick();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts may use a custom view with R.id.toast_txt. When there is none, the
		// plain toast text is used, and "null" is returned if no toast was shown.
		View text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_txt);
		return text instanceof TextView ? ((TextView) text).getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
