/*
 * Robolectric tests that build a fresh MainUIActivity per test through main() and jump to its
 * pages with the activity's go* methods, then check list contents, intents sent to the player
 * service, started activities, toasts and values kept by ShareUtil. No service runs here: served()
 * drains the recorded started-service intents and returns the last one with the wanted action so
 * its extras can be checked. Replies arrive from background requests, so Host.waitFor polls, and
 * page(), startedBy() and toast() idle the main looper first. ReplacementServer is read for the
 * codes it sent and set for paid state, and start() builds whatever activity an intent names.
 */
package com.zalvilio.xjmusic.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.server.ReplacementServer;
import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.adapter.AdsPagerAdapter;
import com.zalvilio.xjmusic.ui.listen.BannerListUIFMFragment;
import com.zalvilio.xjmusic.ui.listen.BannerListUIFragment;
import com.zalvilio.xjmusic.ui.listen.BillBoardIndexFragment;
import com.zalvilio.xjmusic.ui.listen.BillBoardMusicFragment;
import com.zalvilio.xjmusic.ui.listen.DownloadFragment;
import com.zalvilio.xjmusic.ui.listen.FmIndexFragment;
import com.zalvilio.xjmusic.ui.listen.FmListFragment;
import com.zalvilio.xjmusic.ui.listen.FmMusicFragment;
import com.zalvilio.xjmusic.ui.listen.ListenFragment;
import com.zalvilio.xjmusic.ui.listen.LocalMusicUIFragment;
import com.zalvilio.xjmusic.ui.listen.MusicBoxDetailUIFragment;
import com.zalvilio.xjmusic.ui.listen.MusicBoxUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyFavourateUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyGroupListFragment;
import com.zalvilio.xjmusic.ui.music.MusicPlayerUIFragment;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.ShareUtil;

/** The new UI's FM, billboards, music boxes, banner lists, mine, settings, login, register, order, update and push. */
@RunWith(RobolectricTestRunner.class)
public class NewUiPart2Test {
	/**
	 * Seeded from the clock so each run registers new phone numbers; nextPhone() takes one per
	 * call and moves on.
	 */
	private static int users = (int) (System.nanoTime() % 10000000);
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainUIActivity> controller;
	private MainUIActivity main;

	@Before
	public void setUp() {
		Host.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void fmColumnsOpenChannelsWhoseTracksComeByPagesAndATapPlaysTheList() {
		main().goFmIndex();
		View index = page(FmIndexFragment.TAG);
		// The FM index banner holds two pages.
		assertEquals(2, banner(index).getListSize());
		// cell waits for at least two cells, then clicks column 0; the list page that opens has
		// its cell 1 clicked.
		cell(index, R.id.fm_index_grid, 2, 0).performClick();
		cell(page(FmListFragment.TAG), R.id.fm_list_grid, 2, 1).performClick();
		// The channel's first page holds three tracks, and two early stops at the list's end must
		// not ask for it twice.
		AbsListView tracks = stopTwiceBeforeTheFirstPage(FmMusicFragment.TAG, 3);
		row(tracks, 2).findViewById(R.id.layout_normal_name).performClick();
		// Tapping row 2 sends the whole three-track list with index 2, and its tracks are typed
		// "fm".
		Intent play = served(PlayerService.PLAYLIST_ACTION);
		assertEquals(2, play.getIntExtra("index", -1));
		PlayList list = (PlayList) play.getSerializableExtra("data");
		assertEquals(3, list.size());
		assertEquals("fm", list.getTrackList().get(2).getProductType());
	}

	@Test
	public void billboardsShowSongGridsASongPlaysAndMoreGivesTheBoardsSongsByPages() {
		main().goBillBoard();
		View index = page(BillBoardIndexFragment.TAG);
		assertEquals(1, banner(index).getListSize());
		// At least two boards are listed; the first board's grid holds six songs.
		AbsListView boards = list(index, R.id.listview_fmindex, 2);
		View board = row(boards, 0);
		AdapterView<?> songs = (AdapterView<?>) board.findViewById(R.id.billboard_index_grid);
		assertEquals(6, songs.getAdapter().getCount());
		// A grid song is sent alone with ADD_PLAY_ACTION and carries a stream URL.
		songs.getAdapter().getView(1, null, songs).performClick();
		assertNotNull(((com.zalvilio.musicplayer.model.Track) served(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data")).getStreamUrl());
		board.findViewById(R.id.btn_board_more).performClick();
		AbsListView more = list(page(BillBoardMusicFragment.TAG), R.id.list_expan, 10);
		// More opens ten rows; stopping at the end brings two more (12), a page shorter than ten,
		// so the next stop asks nothing.
		scrollToEnd(more);
		Host.waitFor(() -> more.getCount() == 12);
		scrollToEnd(more);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("a short page ends the paging", 12, more.getCount());
		// Tapping the last row sends the whole list; its last track has the server's id for that
		// row.
		row(more, 11).findViewById(R.id.layout_normal_name).performClick();
		PlayList list = (PlayList) served(PlayerService.PLAYLIST_ACTION).getSerializableExtra("data");
		assertEquals("600112", list.getTrackList().get(list.size() - 1).getId());
	}

	@Test
	public void musicBoxesListenToABoxsSongAndOrderABoxAfterLogin() {
		main().goMusicBox();
		AbsListView boxes = list(page(MusicBoxUIFragment.TAG), R.id.list_expan, 3);
		row(boxes, 0).findViewById(R.id.btn_order).performClick();
		// Logged out, order starts login instead of the order page.
		assertEquals("logged out, an order asks for login", LoginUIActivity.class.getName(), startedBy(main).getComponent().getClassName());
		Host.loggedIn(app);
		row(boxes, 0).findViewById(R.id.btn_order).performClick();
		// Logged in, the order page starts after a reply, hence the polled wait.
		Activity order = start(waitStarted(main));
		assertEquals("5", text(order, R.id.tx_price));
		row(boxes, 1).findViewById(R.id.btn_listen).performClick();
		// Listen opens the box's detail page with four songs, each showing a singer.
		AbsListView songs = list(page(MusicBoxDetailUIFragment.TAG), R.id.list_expan, 4);
		assertFalse("a box song shows its singer", text(row(songs, 0), R.id.tx_artist).isEmpty());
		assertEquals("the box's page has its back arrow", View.VISIBLE, main.findViewById(R.id.top_back).getVisibility());
		// A box song's play button adds just that track, with the box song's id.
		row(songs, 0).findViewById(R.id.btn_play).performClick();
		assertEquals("600109", ((com.zalvilio.musicplayer.model.Track) served(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data")).getId());
	}

	@Test
	public void homeBannerOpensItsBillboardsSongsAndAnFmBannerItsList() {
		main();
		View home = page(ListenFragment.TAG);
		// Builds banner page 1 into a throwaway parent and clicks it, as a tap on the pager would.
		bannerPage(banner(home), 1).performClick();
		// The home banner opens a list of the board's six songs.
		assertEquals(6, list(page(BannerListUIFragment.TAG), R.id.list_expan, 6).getCount());
		main.goFmIndex();
		bannerPage(banner(page(FmIndexFragment.TAG)), 1).performClick();
		// The FM banner opens a list of three tracks; tapping a row sends all three as the play
		// list.
		AbsListView fm = stopTwiceBeforeTheFirstPage(BannerListUIFMFragment.TAG, 3);
		row(fm, 0).findViewById(R.id.layout_normal_name).performClick();
		assertEquals(3, ((PlayList) served(PlayerService.PLAYLIST_ACTION).getSerializableExtra("data")).size());
	}

	@Test
	public void anUnknownFmColumnShowsTheServersDescAndAnUnknownBannerBoardStaysEmpty() {
		main().goFmList("C9");
		page(FmListFragment.TAG);
		// An unknown column shows the server's desc text as a toast.
		Host.waitFor(() -> "no such column".equals(toast()));
		assertEquals("no such column", toast());
		ShadowToast.reset();
		// Toasts are cleared so that only this step's result counts.
		main.goBannerCRBT("B9");
		AbsListView songs = (AbsListView) page(BannerListUIFragment.TAG).findViewById(R.id.list_expan);
		// The unknown board shows neither a toast nor rows within the whole wait, so waitFor
		// returns false.
		assertFalse(Host.waitFor(() -> ShadowToast.getLatestToast() != null || songs.getCount() > 0));
	}

	@Test
	public void registerFromMineThenTheNewUserLogsInAndMineShowsIt() {
		main().goMine();
		View mine = page(MineFragment.TAG);
		// Logged out, mine shows its logged-out layout.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_logout).getVisibility());
		mine.findViewById(R.id.btn_mine_reg).performClick();
		Activity register = start(startedBy(main));
		String phone = nextPhone();
		type(register, R.id.usernameEdt, "u" + phone);
		type(register, R.id.passwordEdt, "secret1");
		type(register, R.id.repasswordEdt, "secret2");
		type(register, R.id.phoneEdt, phone);
		register.findViewById(R.id.registerImg).performClick();
		// Passwords that differ send nothing, so no toast comes.
		assertNull("passwords that differ send nothing", ShadowToast.getLatestToast());
		type(register, R.id.repasswordEdt, "secret1");
		register.findViewById(R.id.registerImg).performClick();
		Host.waitFor(register::isFinishing);
		// A successful registration toasts "registered", finishes the page and starts login.
		assertEquals("registered", toast());
		Activity login = start(startedBy(register));
		type(login, R.id.usernameEdt, phone);
		login.findViewById(R.id.iv_get_code).performClick();
		Host.waitFor(() -> ReplacementServer.sentCode(phone, false) != null);
		// The code the server sent for this phone is typed into the login page.
		type(login, R.id.et_checkCode, ReplacementServer.sentCode(phone, false));
		login.findViewById(R.id.btn_log).performClick();
		Host.waitFor(login::isFinishing);
		// Pausing and resuming lets mine read the new login, now showing the name and the phone.
		controller.pause().resume();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_login).getVisibility());
		assertEquals("u" + phone, text(mine, R.id.tx_mine_name));
		assertEquals(phone, text(mine, R.id.tx_mine_phone));
	}

	@Test
	public void loginRefusesAWrongCodeWithTheServersDescAndIgnoresEmptyFields() {
		String phone = Host.registered(app);
		Activity login = start(new Intent(app, LoginUIActivity.class));
		login.findViewById(R.id.iv_get_code).performClick();
		// With empty fields neither button sends a request, so no toast comes.
		login.findViewById(R.id.btn_log).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		type(login, R.id.usernameEdt, phone);
		type(login, R.id.et_checkCode, "000000x");
		login.findViewById(R.id.btn_log).performClick();
		Host.waitFor(() -> toast() != null);
		// A wrong code shows the server's desc; the page stays open and isLogin stays false.
		assertEquals("wrong password or code", toast());
		assertFalse(login.isFinishing());
		assertFalse(ShareUtil.getBoolean(app, false, "isLogin"));
	}

	@Test
	public void mineShortcutsOpenTheirPagesAndLogoutOffersLoginAgain() {
		Host.loggedIn(app);
		main().goMine();
		View mine = page(MineFragment.TAG);
		// Parallel arrays; some pages are found by their class name as tag, others by TAG. goMine
		// runs before each press so the button's page is shown.
		int[] buttons = {R.id.btn__mine_download, R.id.btn__mine_local, R.id.btn_mine_set, R.id.btn_mine_love, R.id.btn_mine_recent};
		String[] pages = {DownloadFragment.class.getName(), LocalMusicUIFragment.class.getName(), SetFragment.TAG,
				MyFavourateUIFragment.class.getName(), MyGroupListFragment.class.getName()};
		for (int i = 0; i < buttons.length; i++) {
			main.goMine();
			page(MineFragment.TAG).findViewById(buttons[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(pages[i], main.getSupportFragmentManager().findFragmentByTag(pages[i]).isHidden());
		}
		main.goMine();
		// Logout brings back the logged-out layout and clears isLogin, after which the avatar
		// opens no picker dialog.
		mine.findViewById(R.id.btn_mine_logout).performClick();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_logout).getVisibility());
		assertFalse(ShareUtil.getBoolean(app, true, "isLogin"));
		Dialog before = ShadowDialog.getLatestDialog();
		mine.findViewById(R.id.logo_user).performClick();
		assertSame("logged out, the avatar offers no picker", before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void avatarFromAlbumOrCameraIsSizedUploadedAndShown() throws Exception {
		Host.loggedIn(app);
		main().goMine();
		View mine = page(MineFragment.TAG);
		ImageView avatar = (ImageView) mine.findViewById(R.id.logo_user);
		// A 700-pixel noise photo; after upload the saved image key holds an "avatar/" path, and
		// the resized thumb.jpg in the cache is smaller than the source.
		File photo = photo(new File(app.getCacheDir(), "album.jpg"), 700);
		pick(avatar, R.id.btn_from_album, new Intent().setData(Uri.fromFile(photo)));
		Host.waitFor(() -> ShareUtil.getString(app, "", "KEY_USER_IMG").contains("avatar/"));
		assertTrue("sized", new File(app.getCacheDir(), "thumb.jpg").length() < photo.length());
		Host.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		String first = ShareUtil.getString(app, "", "KEY_USER_IMG");
		// The camera result carries no intent; the photo is written beforehand at myphoto/test.jpg
		// under external storage. A new upload changes the saved image key.
		photo(new File(Environment.getExternalStorageDirectory(), "myphoto/test.jpg"), 100);
		pick(avatar, R.id.btn_from_camera, null);
		Host.waitFor(() -> !first.equals(ShareUtil.getString(app, "", "KEY_USER_IMG")));
	}

	@Test
	public void aPhotoOverThreeMegabytesIsNotUploaded() throws Exception {
		Host.loggedIn(app);
		main().goMine();
		File big = new File(app.getCacheDir(), "big.jpg");
		try (FileOutputStream out = new FileOutputStream(big)) {
			// 3 * 1024 * 1024 + 1 = 3145729 bytes, one byte over 3 MB: the toast names the limit
			// and no image key is saved.
			out.write(new byte[3 * 1024 * 1024 + 1]);
		}
		pick((ImageView) page(MineFragment.TAG).findViewById(R.id.logo_user), R.id.btn_from_album, new Intent().setData(Uri.fromFile(big)));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("3MB"));
		assertEquals("", ShareUtil.getString(app, "", "KEY_USER_IMG"));
	}

	@Test
	public void settingsShowVersionAndPhoneAndShareTheApp() {
		String phone = Host.loggedIn(app);
		main().goSetting();
		View set = page(SetFragment.TAG);
		// The settings page shows the version string and the logged-in phone; share opens a
		// dialog.
		assertEquals("V1.0", text(set, R.id.tx_version));
		assertEquals(phone, text(set, R.id.tx_tel));
		set.findViewById(R.id.layout_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void orderFromThePlayersBuyIsUnpaidUntilPaidThenOrdered() {
		String phone = Host.loggedIn(app);
		main().goBillBoardMore("B1");
		// Tapping the first row of board B1 sends the whole list to the player service.
		row(list(page(BillBoardMusicFragment.TAG), R.id.list_expan, 10), 0).findViewById(R.id.layout_normal_name).performClick();
		// A service built with that intent plays the track, so the player page can offer buy.
		Robolectric.buildService(PlayerService.class, served(PlayerService.PLAYLIST_ACTION)).create().startCommand(0, 1);
		main.goMusicPlay();
		page(MusicPlayerUIFragment.class.getName()).findViewById(R.id.btn_musicplay_buy).performClick();
		Activity order = start(waitStarted(main));
		// The order page shows the price, the duration and the logged-in phone.
		assertEquals("2", text(order, R.id.tx_price));
		assertEquals("2027-12-31", text(order, R.id.tx_duration));
		assertEquals(phone, text(order, R.id.tx_name));
		Dialog before = ShadowDialog.getLatestDialog();
		order.findViewById(R.id.btn_ok).performClick();
		// Without a code, ok opens no dialog.
		assertSame("no code, no order", before, ShadowDialog.getLatestDialog());
		orderWithCode(order, phone);
		// The first order is refused while the phone is unpaid, and the page stays open.
		assertTrue(toast().startsWith("not paid"));
		assertFalse(order.isFinishing());
		ReplacementServer.setPaid(phone, true);
		orderWithCode(order, phone);
		// Once the server marks the phone paid, a fresh code orders and finishes the page.
		assertEquals("ordered", toast());
		assertTrue(order.isFinishing());
		// MusicPlayerUtil's engine is reached statically and outlives this test's activity, so it
		// is stopped here.
		MusicPlayerUtil.getPlayerEngine().stop();
	}

	@Test
	public void updateOnResumeOffersTheNewVersionDownloadsItAndInstallsNoApkSignedByAnother() {
		main();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog update = ShadowDialog.getLatestDialog();
		// Accepting the update shows notification 101 while the APK downloads; it is gone once the
		// file has content.
		update.findViewById(R.id.okLayout).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(101));
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/xjmusic-1.1.apk");
		Host.waitFor(() -> apk.length() > 0 && shadowOf(notifications).getNotification(101) == null);
		assertTrue(apk.exists());
		Intent started;
		// Every started activity is drained: none may be a VIEW intent, so no install is offered
		// for this APK.
		while ((started = shadowOf(app).getNextStartedActivity()) != null) {
			assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
		}
	}

	@Test
	public void pushIsCheckedOnlySixHoursAfterTheLastCheck() {
		// 7 * 3600 * 1000 = 25200000 ms. A check seven hours after the last one runs and stores a
		// newer time.
		long sevenHoursAgo = System.currentTimeMillis() - 7 * 3600 * 1000L;
		ShareUtil.setLong(app, sevenHoursAgo, "pushTime");
		main();
		long checked = ShareUtil.getLong(app, 0, "pushTime");
		assertTrue(checked > sevenHoursAgo);
		// The last check is moved back to one hour ago; the resume leaves it unchanged because no
		// check ran.
		ShareUtil.setLong(app, checked - 3600 * 1000L, "pushTime");
		controller.pause().resume();
		assertEquals("an hour later, no check", checked - 3600 * 1000L, ShareUtil.getLong(app, 0, "pushTime"));
	}

	@Test
	public void registerUIActivityOpensWithItsLayout() {
		Activity register = start(new Intent(app, RegisterUIActivity.class));
		// The register page's submit button is an ImageView, and its back arrow is visible.
		assertTrue(register.findViewById(R.id.btn_submit) instanceof ImageView);
		assertEquals(View.VISIBLE, register.findViewById(R.id.top_back).getVisibility());
	}

	// ---- the steps the tests share

	private MainUIActivity main() {
		// setup() takes the activity through create, start and resume, so its resume work has
		// begun on return.
		controller = Robolectric.buildActivity(MainUIActivity.class).setup();
		main = controller.get();
		return main;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Activity start(Intent intent) {
		try {
			// The intent must name its component: the activity class is loaded by that name and
			// built with the intent.
			return (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private View page(String tag) {
		// Idling first runs pending fragment transactions before the lookup by tag.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static AdsPagerAdapter banner(View page) {
		ViewPager pager = (ViewPager) page.findViewById(R.id.jazzy_ads);
		// The banner comes from a request, so the wait ends when the pager has an adapter.
		Host.waitFor(() -> pager.getAdapter() != null);
		return (AdsPagerAdapter) pager.getAdapter();
	}

	private static View bannerPage(AdsPagerAdapter banner, int position) {
		// instantiateItem adds the page to the given parent and returns it as the page's object,
		// which is cast to a View.
		return (View) banner.instantiateItem(new android.widget.FrameLayout(RuntimeEnvironment.getApplication()), position);
	}

	private static AbsListView list(View page, int id, int count) {
		AbsListView list = (AbsListView) page.findViewById(id);
		// Waits for at least count items without asserting it; later reads fail if they are
		// missing.
		Host.waitFor(() -> list.getAdapter().getCount() >= count);
		return list;
	}

	private static View cell(View page, int id, int count, int position) {
		AbsListView grid = list(page, id, count);
		return row(grid, position);
	}

	private static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The page opens and the user stops scrolling at its list's end twice before its first page has come: it comes once. */
	private AbsListView stopTwiceBeforeTheFirstPage(String tag, int rows) {
		// Runs the transaction that opened the page, so the fragment's view exists before any rows
		// arrive.
		main.getSupportFragmentManager().executePendingTransactions();
		AbsListView list = (AbsListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.list_expan);
		for (int i = 0; i < 2; i++) {
			// Two idle-state events fire at once, before the first page has come.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		assertTrue(Host.waitFor(() -> list.getCount() >= rows));
		// The second wait must time out: more than the first page's rows would mean the two stops
		// sent two requests.
		assertFalse("one request a page", Host.waitFor(() -> list.getCount() > rows));
		return list;
	}

	private static void scrollToEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Fires the idle state directly after selecting the last row, as when a user stops
		// scrolling there.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private Intent served(String action) {
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			// Each poll drains all recorded service intents and keeps the last one with the
			// action; the others are discarded.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (action.equals(i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static Intent startedBy(Activity activity) {
		// Reads and removes the next started activity after idling; null if none was started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent waitStarted(Activity activity) {
		Intent[] found = new Intent[1];
		// Polls, because the activity may be started only after a reply.
		Host.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return found[0];
	}

	private void pick(ImageView avatar, int source, Intent result) {
		// The avatar opens the picker dialog, and the chosen source starts an activity for a
		// result.
		avatar.performClick();
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// Album asks with GET_CONTENT and camera with IMAGE_CAPTURE; the result is handed back as
		// RESULT_OK with the given data.
		assertEquals(source == R.id.btn_from_album ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	private static File photo(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Seeded by size, so each size gives the same image; noise pixels keep the JPEG large at
		// quality 100.
		java.util.Random noise = new java.util.Random(size);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				bitmap.setPixel(x, y, 0xff000000 | noise.nextInt());
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		return file;
	}

	private void orderWithCode(Activity order, String phone) {
		// The previous code is kept so the wait ends only when a different code has been sent for
		// this phone.
		String last = ReplacementServer.sentCode(phone, true);
		order.findViewById(R.id.btn_getcode).performClick();
		Host.waitFor(() -> ReplacementServer.sentCode(phone, true) != null && !ReplacementServer.sentCode(phone, true).equals(last));
		type(order, R.id.et_code, ReplacementServer.sentCode(phone, true));
		// Toasts are cleared so the wait below sees only this order's reply.
		ShadowToast.reset();
		order.findViewById(R.id.btn_ok).performClick();
		Host.waitFor(() -> toast() != null && !toast().isEmpty());
	}

	private static String nextPhone() {
		// Eleven digits: "139" and users padded to eight, e.g. 1234567 gives "13901234567".
		return String.format("139%08d", users++);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast (the app's toasts carry their own text view). */
	private static String toast() {
		// Toasts with a custom view keep their text in toast_txt or in the view itself; a plain
		// toast's text comes from the shadow; null means no toast, and "" means a custom view
		// without that text view.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || toast.getView() == null) {
			return toast == null ? null : ShadowToast.getTextOfLatestToast();
		}
		View view = toast.getView();
		TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.toast_txt);
		return text == null ? "" : text.getText().toString();
	}
}
