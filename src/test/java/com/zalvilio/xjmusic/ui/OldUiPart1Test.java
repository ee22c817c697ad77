/*
 * Drives the old UI through Robolectric against the server started by Host. It covers the home
 * pager with its pages and banner, the play bar, the update check, the category and music-box
 * pages, search, and the player screen with its play list. Each test starts the server, mounts
 * external storage, clears the process-wide player engine and creates a PlayerService by hand.
 * Robolectric only records started services, so deliver passes the app's PlayerService intents to
 * onStartCommand, and the engine state changes only after deliver runs. Screens the app opens are
 * read with startedBy and built with start, and server-side lists are read back through onServer
 * using the app's own requests.
 */
package com.zalvilio.xjmusic.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilio.musicplayer.PlayerEngine;
import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.widget.LyricView;
import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.activity.AppLoginActivity;
import com.zalvilio.xjmusic.ui.activity.GroupActivity;
import com.zalvilio.xjmusic.ui.activity.MyMusicActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.ui.activity.SearchActivity;
import com.zalvilio.xjmusic.ui.adapter.PagerAdapter;
import com.zalvilio.xjmusic.ui.main.LoginUIActivity;
import com.zalvilio.xjmusic.ui.music.MusicPlayActivity;
import com.zalvilio.xjmusic.ui.music.PlayListActivity;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The old UI's home with its pages, search and the player screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OldUiPart1Test {
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	/**
	 * Created once per test and fed the app's intents by deliver. The engine the tests inspect is
	 * read from MusicPlayerUtil, not through this field.
	 */
	private PlayerService service;

	@Before
	public void setUp() {
		// A fresh server for each test, together with a new user from Host.loggedIn, is what makes
		// counts such as one entry after one add hold.
		Host.startServer();
		// The update test looks for a file under the external storage directory, so storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The engine is process-wide: each test starts with none, as a fresh start does.
		MusicPlayerUtil.setPlayerEngine(null);
		// create() runs only onCreate. Intents reach this instance only through deliver.
		service = Robolectric.buildService(PlayerService.class).create().get();
	}

	@Test
	public void homeOpensOnItsPageWhereTilesDotsBannerAvatarAndButtonsLeadOnAndBackAsksToExit() {
		main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The pager has seven pages. Home is the last one, index 6, and it is the page shown
		// first.
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals(6, pager.getCurrentItem());
		// The title image tells which page is current.
		assertEquals(R.drawable.title_index_page, res(main, R.id.img_title));
		// Waits for at least six recommendation tiles. Tapping the first switches the pager to
		// page 0.
		AbsListView tiles = list(page(6), R.id.main_recomend_grid, 6);
		tiles.performItemClick(row(tiles, 0), 0, 0);
		// Advances the main looper by one second so the page switch and the title change settle.
		idleFor(1000);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.title_main_hayu, res(main, R.id.img_title));
		// Dot 1 shows as pressed and the home dot, dot 9, does not.
		assertEquals(R.drawable.last_page_dot_p, res(main, R.id.iv_buttom_dot1));
		assertEquals(R.drawable.main_page_dot, res(main, R.id.iv_buttom_dot9));
		assertEquals("the hayu page loads its songs", 3, list(page(0), R.id.list_expan, 3).getCount());
		main.onBackPressed();
		assertEquals("back from a page goes home, asking nothing", 6, pager.getCurrentItem());
		main.findViewById(R.id.iv_buttom_dot1).performClick();
		assertEquals(0, pager.getCurrentItem());
		main.findViewById(R.id.iv_buttom_dot9).performClick();
		assertEquals(R.drawable.main_page_dot_p, res(main, R.id.iv_buttom_dot9));

		// The banner pager gets its adapter only once the banner data has arrived.
		ViewPager ads = (ViewPager) page(6).findViewById(R.id.jazzy_ads);
		Host.waitFor(() -> ads.getAdapter() != null);
		((View) ads.getAdapter().instantiateItem(new android.widget.FrameLayout(app), 1)).performClick();
		// Banner item 1 leads to a group screen intent carrying groupType 10086 and a BannerMode
		// whose link is hayu. playThenLeave later builds a GroupActivity from this same intent.
		Intent banner = startedBy(main);
		assertEquals(10086, banner.getIntExtra("groupType", 0));
		assertEquals("hayu", ((BannerMode) banner.getSerializableExtra("banner")).getLinkUrl());
		AbsListView bannerSongs = list(start(banner), R.id.list_expan, 3);
		assertEquals("the banner's songs", 3, bannerSongs.getCount());

		// Logged out, the avatar opens the login screen. In the play bar test, logged in, it opens
		// MyMusicActivity instead.
		main.findViewById(R.id.iv_user_head).performClick();
		assertEquals(AppLoginActivity.class.getName(), startedBy(main).getComponent().getClassName());
		// On the home screen, btn_back opens search.
		main.findViewById(R.id.btn_back).performClick();
		assertEquals(SearchActivity.class.getName(), startedBy(main).getComponent().getClassName());
		main.findViewById(R.id.btn_listener).performClick();
		assertEquals(MusicPlayActivity.class.getName(), startedBy(main).getComponent().getClassName());

		// Back on the home page shows the exit dialog. Cancel closes it and keeps the activity; ok
		// finishes the activity.
		main.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.cancelLayout).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.okLayout).performClick();
		assertTrue(main.isFinishing());

		// The login happens only after the banner rows are loaded, and the add from an existing
		// row must still land in this user's list.
		Host.loggedIn(app);
		row(bannerSongs, 0).findViewById(R.id.btn_add).performClick();
		assertTrue("a banner song's add puts it in my list", Host.waitFor(() -> onServer("imusicXin!myList.action").size() == 1));
		playThenLeave(banner);

		// Counts the registered receivers, then builds and destroys a second home without using
		// the exit dialog. The count must return to what it was.
		int receivers = shadowOf(app).getRegisteredReceivers().size();
		Robolectric.buildActivity(MainActivity.class).setup().destroy();
		assertEquals("a home gone without the exit dialog lets its receiver go", receivers, shadowOf(app).getRegisteredReceivers().size());
	}

	@Test
	public void playBarPlaysPausesSkipsSeeksAndCollectsAndTheAvatarOpensMyMusic() {
		// Logged in before the home is built, so collect and My Music run for this user.
		Host.loggedIn(app);
		main();
		View bar = main.findViewById(R.id.play_shorcut);
		// The play bar stays hidden until something plays.
		assertEquals(View.GONE, bar.getVisibility());
		main.findViewById(R.id.iv_user_head).performClick();
		assertEquals(MyMusicActivity.class.getName(), startedBy(main).getComponent().getClassName());
		main.findViewById(R.id.iv_buttom_dot1).performClick();
		AbsListView songs = list(page(0), R.id.list_expan, 3);
		row(songs, 0).findViewById(R.id.btn_play).performClick();
		deliver(PlayerService.ADD_PLAY_ACTION);
		row(songs, 1).findViewById(R.id.btn_play).performClick();
		deliver(PlayerService.ADD_PLAY_ACTION);
		// After two plays, the later track, 600104, is selected; previous, further below, returns
		// to 600102.
		PlayerEngine engine = MusicPlayerUtil.getPlayerEngine();
		assertTrue(engine.isPlaying());
		assertEquals("600104", engine.getPlayList().getSelectedTrack().getId());
		assertEquals(View.VISIBLE, bar.getVisibility());
		idleFor(2000);
		// Host gives every media source 10000 ms of media info, hence a maximum of 10000 and an
		// end time of 00:10.
		assertEquals(10000, ((SeekBar) main.findViewById(R.id.playSeekBar)).getMax());
		assertNotEquals("00:00", text(main, R.id.startTimeTxt));
		assertEquals("00:10", text(main, R.id.endTimeTxt));
		seek(main, 6000);

		ImageView collect = (ImageView) main.findViewById(R.id.collectImg);
		// The collect icon's tag becomes a Boolean once the collected state is known, and the
		// waits use that tag as their signal.
		Host.waitFor(() -> collect.getTag() instanceof Boolean);
		collect.performClick();
		Host.waitFor(() -> Boolean.TRUE.equals(collect.getTag()));
		assertEquals(R.drawable.ic_collected, res(main, R.id.collectImg));
		// Favourites on the server follow each tap: one entry after collecting, none after
		// uncollecting.
		assertEquals(1, onServer("imusicXin!collectionList.action").size());
		collect.performClick();
		Host.waitFor(() -> Boolean.FALSE.equals(collect.getTag()));
		assertEquals(0, onServer("imusicXin!collectionList.action").size());

		// Each control only starts a service intent, so nothing changes in the engine until
		// deliver hands that intent over.
		main.findViewById(R.id.previewImg).performClick();
		deliver(PlayerService.PREVIOUS_ACTION);
		assertEquals("600102", engine.getPlayList().getSelectedTrack().getId());
		main.findViewById(R.id.nextImg).performClick();
		deliver(PlayerService.NEXT_ACTION);
		assertEquals("600104", engine.getPlayList().getSelectedTrack().getId());
		main.findViewById(R.id.playImg).performClick();
		deliver(PlayerService.PLAY_PAUSE_ACTION);
		assertFalse(engine.isPlaying());
		// The play image's drawable follows the engine's state.
		assertEquals(R.drawable.ic_play, res(main, R.id.playImg));
		main.findViewById(R.id.playImg).performClick();
		deliver(PlayerService.PLAY_PAUSE_ACTION);
		assertTrue(engine.isPlaying());
		assertEquals(R.drawable.ic_pause, res(main, R.id.playImg));
	}

	@Test
	public void updateCheckOffersTheNewVersionAndInstallsNoApkSignedByAnother() {
		main();
		// Opening home brings up an update dialog on its own. Ok starts a download shown as
		// notification 101, which is removed when the download ends.
		Host.waitFor(() -> dialogWith(R.id.okLayout) != null);
		dialogWith(R.id.okLayout).findViewById(R.id.okLayout).performClick();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(101));
		Host.waitFor(() -> shadowOf(notifications).getNotification(101) == null);
		// The update file is saved as Download/xjmusic-1.1.apk under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Download/xjmusic-1.1.apk").length() > 0);
		// Drains every activity started so far; none may be an ACTION_VIEW intent, so the
		// downloaded file is never opened.
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			assertNotEquals(Intent.ACTION_VIEW, i.getAction());
		}
	}

	@Test
	public void categoryPageListsSongsByPagesAndARowPlaysSharesOrdersAfterLoginDownloadsAndAdds() {
		main();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// Page 5 is the category page, which loads 10 songs first.
		pager.setCurrentItem(5);
		AbsListView songs = list(page(5), R.id.list_expan, 10);
		assertEquals(10, songs.getCount());
		// The second page brings the list to 12 rows, so that page held only 2 rows and was the
		// last.
		scrollToEnd(songs);
		assertEquals("the second page, shorter: the last", 12, list(page(5), R.id.list_expan, 12).getCount());
		scrollToEnd(songs);
		// requesting looks for a showing ProgressDialog; none means no third page was asked for.
		assertFalse("after the last page nothing is asked", requesting());
		page(5).findViewById(R.id.playAllLayout).performClick();
		deliver(PlayerService.PLAYLIST_ACTION);
		assertEquals("play all starts at the first song", "600101", MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack().getId());
		// Row 11 is the last of the 12 rows, song 600112.
		View row = row(songs, 11);
		row.findViewById(R.id.btn_play).performClick();
		// The track travels in the intent's data extra.
		Track track = (Track) deliver(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data");
		assertEquals("600112", track.getId());
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		row.findViewById(R.id.btn_share).performClick();
		Host.waitFor(() -> dialogWith(R.id.layout_sms) != null);
		row.findViewById(R.id.btn_order).performClick();
		assertEquals("logged out, an order asks for login", LoginUIActivity.class.getName(), startedBy(main).getComponent().getClassName());

		Host.loggedIn(app);
		row.findViewById(R.id.btn_order).performClick();
		Activity order = start(startedBy(main));
		assertEquals(OrderRingActivity.class, order.getClass());
		// The order screen shows this song's price and duration.
		assertEquals("2", text(order, R.id.tx_price));
		assertEquals("2027-12-31", text(order, R.id.tx_duration));
		row.findViewById(R.id.btn_down).performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		Host.waitFor(() -> shadowOf(dm).getRequestCount() > 0);
		// The queued download is the one whose id MusicApplication keeps, and its URI ends in
		// 600112.wav.
		assertTrue(shadowOf(shadowOf(dm).getRequest(com.zalvilio.xjmusic.MusicApplication.getInstance().getMyReceiveID())).getUri().toString().endsWith("600112.wav"));
		row.findViewById(R.id.btn_add).performClick();
		Host.waitFor(() -> onServer("imusicXin!myList.action").size() > 0);
		assertEquals("600112", onServer("imusicXin!myList.action").get(0).optString("contentId"));
	}

	@Test
	public void musicBoxesListenOpensTheBoxSongsWhichPlayAndOrderShowsThePriceAfterLogin() {
		main();
		((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
		AbsListView boxes = list(page(2), R.id.list_expan, 2);
		row(boxes, 0).findViewById(R.id.btn_order).performClick();
		assertEquals("logged out, an order asks for login", LoginUIActivity.class.getName(), startedBy(main).getComponent().getClassName());
		row(boxes, 0).findViewById(R.id.btn_listen).performClick();
		Intent listen = startedBy(main);
		// Listen opens a group screen with groupType 10010 for the box's songs.
		assertEquals(10010, listen.getIntExtra("groupType", 0));
		GroupActivity box = (GroupActivity) start(listen);
		AbsListView songs = list(box, R.id.list_expan, 3);
		row(songs, 2).findViewById(R.id.btn_play).performClick();
		// The third song of the box, 600105, is the one played.
		assertEquals("600105", ((Track) deliver(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data")).getId());
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		// The group screen has its own play bar, which is visible once a song plays.
		assertEquals(View.VISIBLE, box.findViewById(R.id.play_shorcut).getVisibility());

		Host.loggedIn(app);
		row(boxes, 0).findViewById(R.id.btn_order).performClick();
		Intent order = startedBy(main);
		// The order intent carries the box as a Product with price 5, and the order screen shows
		// that price.
		assertEquals("5", ((Product) order.getSerializableExtra("data")).getPrice());
		assertEquals("5", text(start(order), R.id.tx_price));
		playThenLeave(listen);
	}

	@Test
	public void searchFindsSongsForAWordWithTheRowActionsAndIgnoresAnEmptyWord() {
		Host.loggedIn(app);
		main();
		main.findViewById(R.id.btn_back).performClick();
		SearchActivity search = (SearchActivity) start(startedBy(main));
		AbsListView found = (AbsListView) search.findViewById(R.id.list_expan);
		((EditText) search.findViewById(R.id.searchEdt)).setText("  ");
		search.findViewById(R.id.searchImg).performClick();
		assertFalse(requesting());
		((EditText) search.findViewById(R.id.searchEdt)).setText("ئايگۈل");
		((EditText) search.findViewById(R.id.searchEdt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The IME search action runs the search, and at least four results are awaited.
		list(search, R.id.list_expan, 4);
		View row = row(found, 0);
		assertEquals("ئايگۈل", ((TextView) row.findViewById(R.id.tx_artist)).getText().toString());
		row.findViewById(R.id.btn_play).performClick();
		Track track = (Track) deliver(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data");
		// Search results play with type crbt.
		assertEquals("crbt", track.getType());
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		row.findViewById(R.id.btn_order).performClick();
		// The user is logged in, so ordering from a result opens OrderRingActivity directly.
		assertEquals(OrderRingActivity.class.getName(), startedBy(search).getComponent().getClassName());
		row.findViewById(R.id.btn_add).performClick();
		Host.waitFor(() -> onServer("imusicXin!myList.action").size() > 0);

		// recreate() plays out a configuration change. The new screen must hold a single result
		// list, not a second one added on top of the first.
		SearchActivity turned = Robolectric.buildActivity(SearchActivity.class).setup().recreate().get();
		assertEquals("turned, the screen keeps one result list", 1, ((ViewGroup) turned.findViewById(R.id.searchResultLayout)).getChildCount());
	}

	@Test
	public void playerScreenShowsCoverLyricsSingerModesAndControlsAndItsPlayListPlaysATap() {
		Host.loggedIn(app);
		main();
		main.findViewById(R.id.btn_listener).performClick();
		// With nothing playing, share shows no dialog.
		MusicPlayActivity idle = (MusicPlayActivity) start(startedBy(main));
		idle.findViewById(R.id.shareImg).performClick();
		assertNull("nothing playing: nothing to share", dialogWith(R.id.layout_sms));

		main.findViewById(R.id.iv_buttom_dot1).performClick();
		AbsListView songs = list(page(0), R.id.list_expan, 3);
		row(songs, 0).findViewById(R.id.btn_play).performClick();
		deliver(PlayerService.ADD_PLAY_ACTION);
		row(songs, 2).findViewById(R.id.btn_play).performClick();
		deliver(PlayerService.ADD_PLAY_ACTION);
		// Rows 0 and 2 are queued; the later track, 600106, becomes the selected one.
		main.findViewById(R.id.btn_listener).performClick();
		MusicPlayActivity player = (MusicPlayActivity) start(startedBy(main));
		// A null action takes the first pending PlayerService intent of any action.
		deliver(null);
		PlayerEngine engine = MusicPlayerUtil.getPlayerEngine();
		Track track = engine.getPlayList().getSelectedTrack();
		assertEquals("600106", track.getId());
		ViewPager pages = (ViewPager) player.findViewById(R.id.mainViewPager);
		// The player has two pages, and page 1 is the LyricView.
		assertEquals(2, pages.getAdapter().getCount());
		pages.setCurrentItem(1);
		assertEquals(R.drawable.point_selected, res(player, R.id.secondIndicator));
		// The lyric and the singer picture arrive asynchronously and are stored on the selected
		// Track.
		Host.waitFor(() -> track.getLyric() != null && track.getPicUrl() != null);
		assertTrue(track.getLyric().getContent().contains("太阳出来了"));
		assertTrue(track.getPicUrl().endsWith("singer-s3.png"));
		LyricView lyric = (LyricView) pages.getChildAt(1);
		assertSame(track, lyric.getTrack());
		// drawn gives each text with its y position, so two seconds later the lines or their
		// positions must differ.
		String before = drawn(lyric);
		assertTrue(before, before.contains("太阳出来了"));
		idleFor(2000);
		assertNotEquals("the lyric moves with the time", before, drawn(lyric));

		// Each tap moves the mode one step through SHUFFLE, LIST_REPEAT and NORMAL, so three taps
		// bring it back to NORMAL.
		player.findViewById(R.id.circlePlayImg).performClick();
		assertEquals(PlayList.PlaybackMode.SHUFFLE, engine.getPlaybackMode());
		player.findViewById(R.id.circlePlayImg).performClick();
		assertEquals(PlayList.PlaybackMode.LIST_REPEAT, engine.getPlaybackMode());
		player.findViewById(R.id.circlePlayImg).performClick();
		assertEquals(PlayList.PlaybackMode.NORMAL, engine.getPlaybackMode());
		assertEquals(R.drawable.mode_normal_s, res(player, R.id.circlePlayImg));

		ImageView collect = (ImageView) player.findViewById(R.id.collectImg);
		Host.waitFor(() -> collect.getTag() instanceof Boolean);
		collect.performClick();
		Host.waitFor(() -> Boolean.TRUE.equals(collect.getTag()));
		player.findViewById(R.id.addImg).performClick();
		Host.waitFor(() -> onServer("imusicXin!myList.action").size() > 0);
		// SMS share builds sms_body from the track name, a space, and a link holding
		// contentId=600106.
		player.findViewById(R.id.shareImg).performClick();
		dialogWith(R.id.layout_sms).findViewById(R.id.layout_sms).performClick();
		String sms = startedBy(player).getStringExtra("sms_body");
		assertTrue(sms, sms.startsWith(track.getName() + " ") && sms.contains("contentId=600106"));
		String link = sms.substring(track.getName().length() + 1);
		// The link may contain only printable ASCII, so the name is percent-encoded in it and must
		// decode back to the name.
		assertTrue("names are encoded: " + link, link.matches("[\\x21-\\x7e]+"));
		assertEquals(track.getName(), android.net.Uri.parse(link).getQueryParameter("musicName"));
		player.findViewById(R.id.orderImg).performClick();
		// Ordering from the player carries this song's price, 3.
		assertEquals("3", ((Product) startedBy(player).getSerializableExtra("data")).getPrice());
		player.findViewById(R.id.previewImg).performClick();
		deliver(PlayerService.PREVIOUS_ACTION);
		assertEquals("600102", engine.getPlayList().getSelectedTrack().getId());
		player.findViewById(R.id.nextImg).performClick();
		deliver(PlayerService.NEXT_ACTION);
		player.findViewById(R.id.playImg).performClick();
		deliver(PlayerService.PLAY_PAUSE_ACTION);
		assertFalse(engine.isPlaying());
		player.findViewById(R.id.playImg).performClick();
		deliver(PlayerService.PLAY_PAUSE_ACTION);
		assertTrue(engine.isPlaying());
		seek(player, 4000);

		player.findViewById(R.id.btn_listener).performClick();
		Activity playList = start(startedBy(player));
		assertEquals(PlayListActivity.class, playList.getClass());
		AbsListView listed = list(playList, R.id.list_expan, 2);
		assertEquals(2, listed.getCount());
		row(listed, 1).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, listed.getAdapter().getCount());
		assertEquals("deleted from the screen's list only", 2, engine.getPlayList().size());
		// Tapping the remaining row plays 600102.
		row(listed, 0).findViewById(R.id.btn_play).performClick();
		assertEquals("600102", ((Track) deliver(PlayerService.ADD_PLAY_ACTION).getSerializableExtra("data")).getId());
	}

	/** Taps play on the first row of a list screen, then leaves the screen before the answer comes. */
	private static void playThenLeave(Intent screen) {
		// setup loads the list. A tap on play shows a dialog while the request is under way.
		ActivityController<GroupActivity> left = Robolectric.buildActivity(GroupActivity.class, screen).setup();
		row(list(left.get(), R.id.list_expan, 1), 0).findViewById(R.id.btn_play).performClick();
		Dialog playing = ShadowDialog.getLatestDialog();
		// The screen is destroyed before the answer arrives, and its dialog must still close.
		left.pause().stop().destroy();
		assertTrue("the answer for a screen that has gone is dropped", Host.waitFor(() -> !playing.isShowing()));
	}

	private void main() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private View page(int i) {
		// Idles first so pending fragment work has run before getView is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PagerAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Activity start(Intent intent) {
		try {
			// A raw Class lets buildActivity take a class known only by its name. setup then runs
			// the usual start-up callbacks in order.
			return (Activity) Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent startedBy(Activity activity) {
		Intent[] found = new Intent[1];
		// Consumes the next started intent. Within about ten seconds of waiting it returns that
		// intent, otherwise null.
		Host.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Hands what the app started to the player service, as the system would, until one has action (if given). */
	private Intent deliver(String action) {
		Intent[] found = new Intent[1];
		Host.waitFor(() -> {
			// Drains every pending started service, in order. Intents for other services are
			// thrown away, and each PlayerService intent goes to onStartCommand. found keeps the
			// last intent that matched.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
				if (PlayerService.class.getName().equals(i.getComponent().getClassName())) {
					service.onStartCommand(i, 0, 1);
					found[0] = action == null || action.equals(i.getAction()) ? i : found[0];
				}
			}
			return found[0] != null;
		});
		// Runs whatever the service posted to the main looper before returning.
		idleFor(0);
		return found[0];
	}

	private static void seek(Activity activity, int to) {
		SeekBar seek = (SeekBar) activity.findViewById(R.id.playSeekBar);
		// setProgress alone does not call the tracking callbacks, so the drag is played out by
		// hand around it.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seek);
		seek.setProgress(to);
		listener.onStopTrackingTouch(seek);
		idleFor(500);
		// The check is at least, not equal, because playback keeps advancing during the 500 ms
		// idle.
		assertTrue(seek.getProgress() >= to);
	}

	/** The lines a view draws, each with where it stands. */
	private static String drawn(View view) {
		// Lays the view out at 480x800 so it has a size to draw into. The shadow canvas records
		// text calls, not pixels.
		view.layout(0, 0, 480, 800);
		android.graphics.Canvas canvas = new android.graphics.Canvas();
		view.draw(canvas);
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			lines.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('@').append(shadowOf(canvas).getDrawnTextEvent(i).y).append('\n');
		}
		return lines.toString();
	}

	/** Whether a request's progress dialog is up. */
	private static boolean requesting() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked, so a later dialog that is not a progress dialog hides
		// an earlier spinner.
		return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
	}

	private static Dialog dialogWith(int id) {
		// Only dialogs still showing count. Returns the first one holding the view id, or null.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static int res(Activity activity, int id) {
		// Reads which drawable resource the image was created from, so it can be compared with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static AbsListView list(Object page, int id, int count) {
		// page is either an Activity or a View. The list is returned even if it never reaches
		// count items.
		AbsListView list = (AbsListView) (page instanceof Activity ? ((Activity) page).findViewById(id) : ((View) page).findViewById(id));
		Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	private static View row(AbsListView list, int position) {
		// Builds a new row view from the adapter, with no recycled view, instead of reading the
		// list's laid-out children.
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	private static void scrollToEnd(AbsListView list) {
		// Selecting the last row and then reporting SCROLL_STATE_IDLE makes the page's scroll
		// listener see the end of the list, which asks for more.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void idleFor(long ms) {
		// Advances the looper's clock by ms and runs what falls due; 0 runs only what is already
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The logged-in user's list on the server (favourites or my list), fetched with the app's own request. */
	private List<JSONObject> onServer(String action) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		boolean[] done = new boolean[1];
		JSONCallBack back = new JSONCallBack() {
			@Override
			public void onResponse(String desc, int status, JSONObject json) {
				// A missing productList leaves the list empty.
				for (int i = 0; json.optJSONArray("productList") != null && i < json.optJSONArray("productList").length(); i++) {
					items.add(json.optJSONArray("productList").optJSONObject(i));
				}
				done[0] = true;
			}

			@Override
			public void onResponseNull() {
			}

			@Override
			public void onNoNet() {
			}
		};
		// Favourites are read with myFavourateList; any other action reads my list.
		if (action.contains("collection")) {
			Request.myFavourateList(app, 1, 100, back);
		} else {
			Request.myGroupList(app, 1, 100, back);
		}
		// Returns whatever arrived; if no answer comes within the wait, the list is empty.
		Host.waitFor(() -> done[0]);
		return items;
	}
}
