/*
 * Robolectric tests that drive MainUIActivity's listening pages through clicks, back keys and
 * dialogs, then check what the bottom bar, the player page and the lists show, and what the server
 * holds. setUp starts Host's server, mounts storage, empties the process-wide download list,
 * creates a PlayerService by hand and builds the activity, then declines the update dialog. The
 * app's startService calls are only recorded by the shadow application, so deliver() hands each
 * queued intent to that service's onStartCommand; tap() and the player-button tests call it after
 * every action. Helpers that look up a fragment idle the main looper first so pending transactions
 * and posted work run. Host.waitFor polls for results of background requests, and server()
 * collects a request's reply in the answer field.
 */
package com.zalvilio.xjmusic.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.xjmusic.Host;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.listen.BillBoardIndexFragment;
import com.zalvilio.xjmusic.ui.listen.DownloadFragment;
import com.zalvilio.xjmusic.ui.listen.DownloadedFragment;
import com.zalvilio.xjmusic.ui.listen.DownloadingFragment;
import com.zalvilio.xjmusic.ui.listen.FmIndexFragment;
import com.zalvilio.xjmusic.ui.listen.ListenFragment;
import com.zalvilio.xjmusic.ui.listen.LocalMusicUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyFavourateUIFragment;
import com.zalvilio.xjmusic.ui.listen.MusicBoxUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyGroupListFragment;
import com.zalvilio.xjmusic.ui.listen.SearchUIFragment2;
import com.zalvilio.xjmusic.ui.music.MusicPlayerUIFragment;
import com.zalvilio.xjmusic.util.LocalMusicUtil;
import com.zalvilio.xjmusic.util.MusicDownloadUtil;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import org.json.JSONArray;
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

@RunWith(RobolectricTestRunner.class)
public class NewUiPart1Test {
	/**
	 * The shadow of this application records every service and activity the app starts; the tests
	 * read those queues.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created directly rather than through startService, so deliver() can call onStartCommand on
	 * this one instance.
	 */
	private PlayerService service;
	private ActivityController<MainUIActivity> controller;
	private MainUIActivity main;
	/**
	 * Written only by callback(); server() resets it to null and waits until it is set, so only
	 * one request may be in flight at a time.
	 */
	private JSONObject answer;

	@Before
	public void setUp() {
		// Started before the activity is built, because the activity's update check on resume
		// already waits on a reply.
		Host.startServer();
		// The tests write WAV files and downloads under external storage, which needs the mounted
		// state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The downloads list is process-wide: each test starts with none, as a fresh start does.
		MusicDownloadUtil.clear();
		// Built before the activity so that deliver() has a service ready for any intent sent
		// during startup.
		service = Robolectric.buildService(PlayerService.class).create().get();
		controller = Robolectric.buildActivity(MainUIActivity.class).setup();
		main = controller.get();
		// The update check on resume offers the server's newer version; the user declines it.
		assertTrue(Host.waitFor(() -> dialog(R.id.cancelLayout) != null));
		// The dialog is found by its cancel layout, and that same layout inside it is clicked.
		dialog(R.id.cancelLayout).findViewById(R.id.cancelLayout).performClick();
		// Runs whatever the startup sent to the player service, so each test begins with an empty
		// service queue.
		deliver();
	}

	@Test
	public void homeShowsBannerSearchBoxAndShortcutsBackReturnsAndBackOnHomeAsksToExit() {
		View home = page(ListenFragment.TAG);
		ViewGroup dots = (ViewGroup) home.findViewById(R.id.jazzy_ads_dots);
		// The banner comes from a request: the test waits until the pager has an adapter and the
		// dots row holds two children.
		assertTrue(Host.waitFor(() -> ((ViewPager) home.findViewById(R.id.jazzy_ads)).getAdapter() != null && dots.getChildCount() == 2));
		assertNull("the banner's loading dialog is gone", dialog(R.id.messageTxt));
		// A blank word still opens the search page; list(..., 0) returns at once, so the count of
		// zero is read immediately.
		search("  ");
		assertShown(SearchUIFragment2.TAG);
		assertEquals("an empty word asks nothing", 0, list(SearchUIFragment2.TAG, R.id.list_expan, 0).getCount());
		back();
		assertShown(mainUIFragment.TAG);
		// Parallel arrays: button i must open page i, and back returns home each time so the next
		// click finds the home page.
		int[] buttons = { R.id.listen_play, R.id.btn_download, R.id.btn_radio, R.id.btn_box, R.id.btn_music, R.id.btn_local };
		String[] pages = { MusicPlayerUIFragment.TAG, DownloadFragment.TAG, FmIndexFragment.TAG, MusicBoxUIFragment.TAG,
				BillBoardIndexFragment.TAG, LocalMusicUIFragment.TAG };
		for (int i = 0; i < buttons.length; i++) {
			click(ListenFragment.TAG, buttons[i]);
			assertShown(pages[i]);
			back();
		}
		click(ListenFragment.TAG, R.id.btn_local);
		// The player opened from the local page returns to that page through the top back arrow,
		// not to home.
		openPlayer();
		main.findViewById(R.id.top_back).performClick();
		assertShown(LocalMusicUIFragment.TAG);
		back();
		assertShown(mainUIFragment.TAG);
		// Back on home opens an exit dialog holding both okLayout and cancelLayout: cancel leaves
		// the activity running, ok finishes it.
		back();
		dialog(R.id.okLayout).findViewById(R.id.cancelLayout).performClick();
		assertNull(dialog(R.id.okLayout));
		assertFalse(main.isFinishing());
		back();
		dialog(R.id.okLayout).findViewById(R.id.okLayout).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void searchListsMatchingSongsLoadsTheNextPageAtTheEndAndATapPlaysFromThatRow() {
		AbsListView list = search("ت");
		// A full first page of results is ten rows.
		assertTrue(Host.waitFor(() -> list.getCount() == 10));
		assertEquals("search", item(list, 0).getProductType());
		// Stopping at the end of a full page of ten asks for the next page, which shows the
		// loading dialog until the reply comes.
		scrollToEnd(list);
		assertTrue("a full page asks for the next", dialog(R.id.messageTxt) != null);
		assertTrue(Host.waitFor(() -> dialog(R.id.messageTxt) == null));
		// The second page left the count at 10, which ends the paging, so a further stop at the
		// end shows no loading dialog.
		scrollToEnd(list);
		assertNull("a short page ends the paging", dialog(R.id.messageTxt));
		assertEquals(10, list.getCount());

		// The track the service selects must be the tapped row's, and the bottom bar shows its
		// name.
		Track played = tap(list, 3);
		assertEquals(item(list, 3).getName(), played.getName());
		assertEquals(played.getName(), text(main, R.id.song_name));

		EditText box = (EditText) page(SearchUIFragment2.TAG).findViewById(R.id.searchEdt);
		box.setText("ئاي");
		// The IME search action on the page's own box runs a new search whose five rows replace
		// the old list.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("the page's own box searches anew", Host.waitFor(() -> list.getCount() == 5));
	}

	@Test
	public void localMusicListsDeviceSongsOutsideXjmusicPlaysAllOrOneAndDeletesRowAndFile() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Music");
		// At 1000 bytes a second these files are 30, 40 and 5 seconds long; only the two longer
		// ones should be listed.
		wav(new File(dir, "first.wav"), 30);
		wav(new File(dir, "second.wav"), 40);
		wav(new File(dir, "beep.wav"), 5);
		// Given the folder before the local page opens; the page's list is then expected to hold
		// only the two longer files.
		Host.mediaStore(dir);
		click(ListenFragment.TAG, R.id.btn_local);
		AbsListView list = list(LocalMusicUIFragment.TAG, R.id.list_expan_local, 2);
		assertEquals("a file under 20 s is no song", 2, list.getCount());
		// Play all selects the first row's track; deliver() lets the service act on the intent.
		page(LocalMusicUIFragment.TAG).findViewById(R.id.playAllLayout).performClick();
		deliver();
		assertEquals(item(list, 0).getLocalStreamUrl(), MusicPlayerUtil.getPlayList().getSelectedTrack().getLocalStreamUrl());
		// Tapping the name of row 1 switches the selected track to that row's file.
		row(list, 1).findViewById(R.id.layout_normal_name).performClick();
		deliver();
		assertEquals(item(list, 1).getLocalStreamUrl(), MusicPlayerUtil.getPlayList().getSelectedTrack().getLocalStreamUrl());

		// The path is read before deleting, since the row leaves the adapter.
		File gone = new File(item(list, 0).getLocalStreamUrl());
		// Delete removes both the row and the file on disk.
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(1, list.getCount());
		assertFalse(gone.exists());
	}

	@Test
	public void bottomBarShowsTheTrackPlaysPausesStepsAndSeeks() {
		main.findViewById(R.id.player_play).performClick();
		// With no track loaded, the play button starts no service at all.
		assertNull("nothing loaded: nothing to play", shadowOf(app).peekNextStartedService());
		AbsListView list = search("ت");
		// Unlike in other tests, the wait here is not asserted; the tap below needs the rows to be
		// there.
		Host.waitFor(() -> list.getCount() == 10);
		tap(list, 1);
		assertEquals(item(list, 1).getArtistName(), text(main, R.id.singer_name));
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		// The play button toggles: the first press pauses the engine, the second resumes it, each
		// after deliver() runs the intent.
		main.findViewById(R.id.player_play).performClick();
		deliver();
		assertFalse(MusicPlayerUtil.getPlayerEngine().isPlaying());
		main.findViewById(R.id.player_play).performClick();
		deliver();
		assertTrue(MusicPlayerUtil.getPlayerEngine().isPlaying());
		// Forward and backward step through the search results that tap(list, 1) made the play
		// list: row 2, then row 1 again.
		main.findViewById(R.id.player_forward).performClick();
		deliver();
		assertEquals(item(list, 2).getName(), text(main, R.id.song_name));
		main.findViewById(R.id.player_backward).performClick();
		deliver();
		assertEquals(item(list, 1).getName(), text(main, R.id.song_name));

		SeekBar bar = (SeekBar) main.findViewById(R.id.playSeekBar);
		SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
		// Drives the listener the way a drag would. Progress counts milliseconds: 6000 ms is 6 s,
		// so after 500 ms the start time reads "00:06".
		seek.onStartTrackingTouch(bar);
		bar.setProgress(6000);
		seek.onStopTrackingTouch(bar);
		idle(500);
		assertEquals("00:06", text(main, R.id.startTimeTxt));
	}

	@Test
	public void playerPageShowsSongSingerAndTimeAndOffersByTypeLoveDownloadShareAndBuy() {
		View page = openPlayer();
		// With nothing playing the player page hides its actions, of which buy is checked here.
		assertEquals("nothing playing: no actions", View.GONE, page.findViewById(R.id.btn_musicplay_buy).getVisibility());
		back();
		Track played = play(0);
		// A new intent with the GOPLAYER action brings the player page forward; the page view
		// fetched earlier is read again below.
		controller.newIntent(new Intent(app, MainUIActivity.class).setAction("GOPLAYER"));
		assertShown(MusicPlayerUIFragment.TAG);
		assertEquals(played.getName(), text(page, R.id.tx_song));
		assertEquals(played.getArtistName(), text(page, R.id.tx_singer));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_timebar).getVisibility());
		// A searched track shows love, download, share and buy, and hides delete.
		for (int id : new int[] { R.id.btn_musicplay_love, R.id.btn_musicplay_download, R.id.btn_musicplay_share, R.id.btn_musicplay_buy }) {
			assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, page.findViewById(R.id.btn_musicplay_del).getVisibility());

		Host.loggedIn(app);
		// Logged in, buy starts OrderUIActivity with a Product under "data"; its type and price
		// come from the server's reply.
		page.findViewById(R.id.btn_musicplay_buy).performClick();
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent order = shadowOf(app).getNextStartedActivity();
		assertEquals(OrderUIActivity.class.getName(), order.getComponent().getClassName());
		Product product = (Product) order.getSerializableExtra("data");
		assertEquals("crbt", product.getType());
		assertEquals("2", product.getPrice());
		back();
		// Leaving the player page hides the time bar again.
		assertEquals(View.GONE, main.findViewById(R.id.layout_timebar).getVisibility());
	}

	@Test
	public void favouritesAfterLoginLoveAddsAndRemovesAndThePageListsPlaysAndDeletes() {
		click(ListenFragment.TAG, R.id.btn_love);
		// Logged out, the favourites shortcut starts login, and home stays shown.
		assertEquals(LoginUIActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertShown(mainUIFragment.TAG);
		// Keeps the first user's name so it can be restored after the user switch below.
		String owner = Host.loggedIn(app);
		Track played = play(2);
		openPlayer();
		ImageView love = (ImageView) page(MusicPlayerUIFragment.TAG).findViewById(R.id.btn_musicplay_love);
		// The love button's tag holds its state; it starts False once the server check has
		// answered, and each click flips it after the reply.
		assertTrue(Host.waitFor(() -> Boolean.FALSE.equals(love.getTag())));
		love.performClick();
		assertTrue(Host.waitFor(() -> Boolean.TRUE.equals(love.getTag())));
		love.performClick();
		assertTrue(Host.waitFor(() -> Boolean.FALSE.equals(love.getTag())));
		love.performClick();
		assertTrue(Host.waitFor(() -> Boolean.TRUE.equals(love.getTag())));
		// A second login switches users; that user's favourites are empty, then the first user's
		// name is written back so later requests are made as that user.
		Host.loggedIn(app);
		assertEquals("favourites are kept per user", 0, server(true).length());
		ShareUtil.saveString(app, owner, "user_name");

		back();
		click(ListenFragment.TAG, R.id.btn_love);
		// The page lists the one favourite; a tap plays it, and delete removes the row and then
		// the server's entry.
		AbsListView list = list(MyFavourateUIFragment.TAG, R.id.list_expan, 1);
		assertEquals(played.getId(), item(list, 0).getId());
		assertEquals(played.getName(), tap(list, 0).getName());
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, list.getCount());
		assertTrue(Host.waitFor(() -> server(true).length() == 0));
	}

	@Test
	public void myListAfterLoginGetsTheStreamedTrackPlayedAndListsPlaysAndDeletes() {
		// Logged out, the menu button starts login.
		main.findViewById(R.id.player_menu).performClick();
		assertEquals(LoginUIActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Host.loggedIn(app);
		Track played = play(4);
		// Playing a streamed track while logged in puts it in the user's list on the server.
		assertTrue(Host.waitFor(() -> server(false).length() == 1));
		main.findViewById(R.id.player_menu).performClick();
		AbsListView list = list(MyGroupListFragment.TAG, R.id.list_expan, 1);
		assertEquals(played.getId(), item(list, 0).getId());
		assertEquals(played.getName(), tap(list, 0).getName());
		// The row's download button queues one request with the system download manager.
		row(list, 0).findViewById(R.id.btn_down).performClick();
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(Host.waitFor(() -> shadowOf(manager).getRequestCount() == 1));
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, list.getCount());
		assertTrue(Host.waitFor(() -> server(false).length() == 0));
	}

	@Test
	public void downloadGoesToXjmusicShowsWhileDownloadingThenIsListedPlayedAndDeleted() throws Exception {
		click(ListenFragment.TAG, R.id.btn_download);
		click(DownloadFragment.TAG, R.id.btn_downloading);
		// setUp cleared the download list, so the downloading page starts empty.
		assertEquals("nothing downloading", 0, list(DownloadingFragment.TAG, R.id.list_downloading, 0).getCount());
		back();
		Track played = play(5);
		openPlayer();
		click(MusicPlayerUIFragment.TAG, R.id.btn_musicplay_download);
		DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertTrue(Host.waitFor(() -> shadowOf(manager).getRequestCount() == 1));
		// The newest reference id that MusicDownloadUtil keeps belongs to this download; it is
		// used to find the request's destination.
		long id = MusicDownloadUtil.getreferenceIDs().get(MusicDownloadUtil.getreferenceIDs().size() - 1).getReferenID();
		File file = new File(shadowOf(shadowOf(manager).getRequest(id)).getDestination().getPath());
		// The file goes to an xjmusic folder, named after the track, with an .mp3 suffix.
		assertTrue(file.getPath(), file.getPath().endsWith("/xjmusic/" + played.getName() + ".mp3"));

		back();
		click(ListenFragment.TAG, R.id.btn_download);
		click(DownloadFragment.TAG, R.id.btn_downloading);
		AbsListView downloading = list(DownloadingFragment.TAG, R.id.list_downloading, 1);
		assertEquals(played.getName(), text(row(downloading, 0), R.id.downloading_name));
		// The user removes the download in the system's list; showing this list again polls it.
		Throwable[] crash = new Throwable[1];
		// A polling thread's exception would not fail the test by itself, so the default handler
		// records it for the assertion below.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
		manager.remove(id);
		click(DownloadFragment.TAG, R.id.btn_downloaded);
		// Switching tabs shows the downloading list again, which polls the removed id; the
		// one-second sleep gives that poll time to run.
		click(DownloadFragment.TAG, R.id.btn_downloading);
		Thread.sleep(1000);
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull("a removed download is no crash", crash[0]);
		// Writes the file that the download manager would have written, then sends its completion
		// broadcast; idling lets the receiver empty the list.
		wav(file, 30);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		idle(0);
		assertEquals(0, downloading.getCount());

		// The downloaded page then lists the file; a tap plays it by its local path, and a long
		// press deletes it.
		Host.mediaStore(file.getParentFile());
		click(DownloadFragment.TAG, R.id.btn_downloaded);
		AbsListView downloaded = list(DownloadedFragment.TAG, R.id.list_expan_local, 1);
		row(downloaded, 0).findViewById(R.id.layout_normal_name).performClick();
		deliver();
		assertEquals(file.getPath(), MusicPlayerUtil.getPlayList().getSelectedTrack().getLocalStreamUrl());
		row(downloaded, 0).findViewById(R.id.layout_normal_name).performLongClick();
		assertFalse(file.exists());
	}

	@Test
	public void shareASongFromThePlayerPageSendsItsName() {
		Track played = play(6);
		openPlayer();
		click(MusicPlayerUIFragment.TAG, R.id.btn_musicplay_share);
		// Share opens a dialog with an SMS option; choosing it starts a SENDTO intent whose body
		// begins with the track's name.
		assertTrue(Host.waitFor(() -> dialog(R.id.layout_sms) != null));
		dialog(R.id.layout_sms).findViewById(R.id.layout_sms).performClick();
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith(played.getName()));
	}

	@Test
	public void localListsKeepXjmusicAndShortFilesApart() throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory("xjmusic");
		// 20 seconds is kept and 19 is dropped, which puts the cut at 20 s.
		wav(new File(dir, "kept.wav"), 20);
		wav(new File(dir, "short.wav"), 19);
		Host.mediaStore(dir);
		// getMultiDatas leaves the xjmusic folder out, while getMultiDatasLoacl reads it and marks
		// its songs "local_song".
		assertEquals(0, LocalMusicUtil.getMultiDatas(app).size());
		assertEquals(1, LocalMusicUtil.getMultiDatasLoacl(app).size());
		assertEquals("local_song", LocalMusicUtil.getMultiDatasLoacl(app).get(0).getProductType());
	}

	/** The logged-in user's favourites or my list, as the server holds them. */
	private JSONArray server(boolean favourites) {
		answer = null;
		// Asks for page 1 with up to 100 entries, so a short list comes whole.
		if (favourites) {
			Request.myFavourateList(app, 1, 100, callback());
		} else {
			Request.myGroupList(app, 1, 100, callback());
		}
		Host.waitFor(() -> answer != null);
		// Each path through callback() sets answer, to an empty object when there is no network or
		// no body.
		return answer.optJSONArray("productList");
	}

	/**
	 * Maps every outcome to a non-null answer so that the wait in server() ends.
	 */
	private JSONCallBack callback() {
		return new JSONCallBack() {
			public void onResponseNull() {
				answer = new JSONObject();
			}

			public void onResponse(String desc, int status, JSONObject json) {
				answer = json == null ? new JSONObject() : json;
			}

			public void onNoNet() {
				answer = new JSONObject();
			}
		};
	}

	/** Searches "ت" from home and plays the results from a row. */
	private Track play(int position) {
		// The search word yields a full first page of ten rows, so any position up to 9 is valid;
		// back returns home afterwards.
		AbsListView list = search("ت");
		Host.waitFor(() -> list.getCount() == 10);
		Track played = tap(list, position);
		back();
		return played;
	}

	private AbsListView search(String word) {
		((EditText) page(ListenFragment.TAG).findViewById(R.id.et_search)).setText(word);
		click(ListenFragment.TAG, R.id.btn_search);
		return list(SearchUIFragment2.TAG, R.id.list_expan, 0);
	}

	/** Taps a row and hands the player's commands to the service; returns the track it plays. */
	private Track tap(AbsListView list, int position) {
		row(list, position).findViewById(R.id.layout_normal_name).performClick();
		// peek leaves the intent queued, so deliver() still receives it.
		assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null));
		deliver();
		return MusicPlayerUtil.getPlayList().getSelectedTrack();
	}

	/** Hands the intents the app started to the player service, as the system would. */
	private void deliver() {
		// Drains the queue in order, passing flags 0 and start id 1 for each intent.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			service.onStartCommand(intent, 0, 1);
		}
		// 300 ms of looper time lets the player's posted updates reach the bottom bar.
		idle(300);
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View openPlayer() {
		main.findViewById(R.id.item_player).performClick();
		return page(MusicPlayerUIFragment.TAG);
	}

	private void back() {
		// Only the key-down is dispatched, and that is enough for the activity's back handling.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
	}

	private View page(String tag) {
		// Idling first runs pending fragment transactions, so the fragment and its view exist.
		idle(0);
		return main.findFragment(tag).getView();
	}

	private void click(String tag, int id) {
		page(tag).findViewById(id).performClick();
		idle(0);
	}

	private void assertShown(String tag) {
		idle(0);
		assertFalse(tag + " shown", main.findFragment(tag).isHidden());
	}

	private AbsListView list(String tag, int id, int count) {
		AbsListView list = (AbsListView) page(tag).findViewById(id);
		// Waits for at least count rows; with a count of 0 it returns at once.
		assertTrue(Host.waitFor(() -> list.getCount() >= count));
		return list;
	}

	private static View row(AbsListView list, int position) {
		// Builds a fresh row from the adapter with no recycled view, so clicks go through the
		// listeners the adapter sets, not through an on-screen child.
		return list.getAdapter().getView(position, null, list);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Track> T item(AbsListView list, int position) {
		// Unchecked cast: the caller's target type decides T, and a wrong type fails where the
		// value is used.
		return (T) list.getAdapter().getItem(position);
	}

	/** Scrolls to the last row and lets the list come to rest there. */
	private static void scrollToEnd(AbsListView list) {
		((ListView) list).setSelection(list.getCount() - 1);
		// Measuring and laying out at 480 by 800 gives the list visible rows, so the scroll
		// listener sees the last row on screen when the idle state is fired.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The showing dialog that holds a view with this id, or null. */
	private static Dialog dialog(int id) {
		// Returns the first showing dialog that contains the id, so an id unique to one dialog
		// identifies it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}

	private static String text(Object in, int id) {
		// Accepts either a View or an Activity as the place to look.
		View view = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** A WAV file of the given length (1000 bytes a second). */
	private static void wav(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		// A 44-byte PCM header: mono, 1000 samples a second, 8 bits, so 1000 bytes a second. For
		// 30 s the data holds 30000 bytes and the RIFF size field is 36 + 30000 = 30036.
		ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		head.put("RIFF".getBytes()).putInt(36 + seconds * 1000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(seconds * 1000);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(head.array());
			out.write(new byte[seconds * 1000]);
		}
	}
}
