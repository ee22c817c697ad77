/*
 * Hosts the app's main screen: one content container whose fragment the go* methods swap through
 * showFragmentByTag, plus a bottom player bar. Bar buttons send action strings to PlayerService as
 * intents. A PlayerEngineListener registered in initUI feeds track changes, progress and pause
 * state back into the bar and seek bar. Several go* methods store an id or search word in a field
 * before showing a fragment, and that fragment reads the value back through a getter, so the field
 * must be set first. At startup a local music scan queues any found tracks in the service, and
 * every resume checks for an app update and push data.
 */
package com.zalvilio.xjmusic.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.JSONResponse;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.PushDataModel;
import com.zalvilio.xjmusic.request.SearchLocalMusicTask;
import com.zalvilio.xjmusic.request.UICallBack;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.listen.BannerListUIFMFragment;
import com.zalvilio.xjmusic.ui.listen.BannerListUIFragment;
import com.zalvilio.xjmusic.ui.listen.BillBoardIndexFragment;
import com.zalvilio.xjmusic.ui.listen.BillBoardMusicFragment;
import com.zalvilio.xjmusic.ui.listen.DownloadFragment;
import com.zalvilio.xjmusic.ui.listen.FmIndexFragment;
import com.zalvilio.xjmusic.ui.listen.FmListFragment;
import com.zalvilio.xjmusic.ui.listen.FmMusicFragment;
import com.zalvilio.xjmusic.ui.listen.LocalMusicUIFragment;
import com.zalvilio.xjmusic.ui.listen.MusicBoxDetailUIFragment;
import com.zalvilio.xjmusic.ui.listen.MusicBoxUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyFavourateUIFragment;
import com.zalvilio.xjmusic.ui.listen.MyGroupListFragment;
import com.zalvilio.xjmusic.ui.listen.SearchUIFragment2;
import com.zalvilio.xjmusic.ui.music.MusicPlayerUIFragment;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.NetUtil;
import com.zalvilio.xjmusic.util.ProductUtil;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.zalvilio.xjmusic.util.TextUtil;
import com.zalvilio.xjmusic.util.UpdateUtil2;
import com.zalvilio.xjmusic.widget.ScrollForeverTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class MainUIActivity extends BaseUIActivity implements View.OnClickListener {
	/**
	 * 底部播放按钮
	 */
	private ImageView playImg;
	/**
	 * 底部上一首按钮
	 */
	private ImageView previewImg;
	/**
	 * 底部下一首按钮
	 */
	private ImageView nextImg;

	private View vLayoutDesc;
	private ImageView vLogo;
	private ScrollForeverTextView songName;

	private ScrollForeverTextView singerName;

	private View vLayoutTimebar;

	private ImageView playerMenu;
	private TextView currentPlayTimeTxt;
	private TextView totalTimeTxt;

	private TextView barCurrentPlayTimeTxt;
	private TextView barTotalTimeTxt;

	private EditText vSearchEdit;
	private View vLayoutPlayerItem;
	/**
	 * Set true by onTrackPause and reset by onTrackChanged. It lets a seek go through while
	 * paused, when isPlaying is false.
	 */
	protected boolean isPause = false;
	/**
	 * True only while the user drags the seek bar. onTrackProgress skips setProgress then, so the
	 * thumb is not pulled away from the finger.
	 */
	protected boolean isMoving = false;

	private SeekBar playSeekbar;

	/**
	 * Word handed from goSearch to SearchUIFragment2 through getSearchWord.
	 */
	private String tSeachWord;
	/**
	 * Shared slot written by goBannerCRBT, goBannerFM, goMusicBoxDetail, goFmMusic and
	 * goBillBoardMore. Each call overwrites the last value, so gettGruopID returns the id from the
	 * most recent of these calls.
	 */
	private String tGruopID;

	/**
	 * Written only by goFmList, so an FM list id survives later calls that overwrite tGruopID.
	 */
	private String tFmListID;

	@Override
	public int getContentLayoutRes() {
		return R.layout.layout_main_ui;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected Fragment createFragmentByTag(String tag) {
		// Each matched tag builds a fresh fragment, and any unmatched tag falls back to
		// mainUIFragment. A null tag throws here because tag is the receiver of equals.
		return tag.equals(mainUIFragment.TAG) ? new mainUIFragment()
				: (tag.equals(MineFragment.TAG) ? new MineFragment()
						: (tag.equals(SearchUIFragment2.TAG) ? new SearchUIFragment2()
								: (tag.equals(LocalMusicUIFragment.TAG) ? new LocalMusicUIFragment()
										: (tag.equals(MusicPlayerUIFragment.TAG) ? new MusicPlayerUIFragment()
												: (tag.equals(MyFavourateUIFragment.TAG) ? new MyFavourateUIFragment()
														: (tag.equals(MyGroupListFragment.TAG) ? new MyGroupListFragment()
																: (tag.equals(DownloadFragment.TAG) ? new DownloadFragment()
																		: (tag.equals(FmIndexFragment.TAG) ? new FmIndexFragment()
																				: (tag.equals(FmMusicFragment.TAG) ? new FmMusicFragment()
																						: (tag.equals(BannerListUIFragment.TAG) ? new BannerListUIFragment()
																								: (tag.equals(MusicBoxDetailUIFragment.TAG) ? new MusicBoxDetailUIFragment()
																										: (tag.equals(MusicBoxUIFragment.TAG) ? new MusicBoxUIFragment()
																												: (tag.equals(SetFragment.TAG) ? new SetFragment()
																														: (tag.equals(BillBoardIndexFragment.TAG) ? new BillBoardIndexFragment()
																																: (tag.equals(BillBoardMusicFragment.TAG) ? new BillBoardMusicFragment()
																																		: (tag.equals(BannerListUIFMFragment.TAG) ? new BannerListUIFMFragment()
																																				: (tag.equals(FmListFragment.TAG) ? new FmListFragment()
																																						: new mainUIFragment())))))))))))))))));
	}

	@Override
	public void initUI(Bundle savedInstanceState) {
		Log.i("mcm", "main initUI");
		setContentView(R.layout.layout_main_ui);
		// The home fragment goes into R.id.content first, the same container every go* method
		// later replaces.
		showFragmentByTag(mainUIFragment.TAG, R.id.content);
		playImg = (ImageView) findViewById(R.id.player_play);
		previewImg = (ImageView) findViewById(R.id.player_backward);
		nextImg = (ImageView) findViewById(R.id.player_forward);
		songName = (ScrollForeverTextView) findViewById(R.id.song_name);
		singerName = (ScrollForeverTextView) findViewById(R.id.singer_name);
		playerMenu = (ImageView) findViewById(R.id.player_menu);
		currentPlayTimeTxt = (TextView) findViewById(R.id.current_time);
		totalTimeTxt = (TextView) findViewById(R.id.total_time);
		barCurrentPlayTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		barTotalTimeTxt = (TextView) findViewById(R.id.endTimeTxt);

		vLayoutTimebar = findViewById(R.id.layout_timebar);
		// The time bar stays GONE until showTimeBar. The description uses INVISIBLE, keeping its
		// space, until a track changes or showDesc runs.
		vLayoutTimebar.setVisibility(View.GONE);

		vLayoutDesc = findViewById(R.id.layout_desc);
		vLayoutDesc.setVisibility(View.INVISIBLE);

		vLogo = (ImageView) findViewById(R.id.player_logo);
		vLogo.setImageResource(R.drawable.album_img_default);

		playSeekbar = (SeekBar) findViewById(R.id.playSeekBar);
		
		playerMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMyGroupList();
			}
		});

		playImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no play list there is nothing to toggle, so the click only logs.
				if (MusicPlayerUtil.getPlayerEngine().getPlayList() == null) {
					Log.i("mcm", "没有歌曲");
				} else {
					// Play and pause share one action string, and the service decides which to do.
					startAction("com.zalvilio.musicplayer.musicservicecommand.playpause");
				}
			}
		});
		previewImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAction("com.zalvilio.musicplayer.musicservicecommand.previous");
			}
		});
		nextImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startAction("com.zalvilio.musicplayer.musicservicecommand.next");
			}
		});

		playSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				try {
					// Seeks only when an engine exists and a track is playing or paused. Any
					// exception is printed, and isMoving is cleared afterwards in every case.
					if (MusicPlayerUtil.getPlayerEngine() != null
							&& (MusicPlayerUtil.getPlayerEngine().isPlaying() || isPause)) {
						MusicPlayerUtil.getPlayerEngine().seekTo(seekBar.getProgress());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				isMoving = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isMoving = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
		// Every later update of the bar texts, icons and seek bar arrives through this listener.
		MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
		vLayoutPlayerItem = findViewById(R.id.item_player);
		vLayoutPlayerItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goMusicPlay();
			}
		});

		// 获取扫描到的本地歌曲，并保存到播放列表

		new SearchLocalMusicTask(MainUIActivity.this, new UICallBack() {

			@Override
			public void callBack(Object responseJson) {

				// The scan task delivers an ArrayList of Track. A null or empty list starts
				// nothing.
				ArrayList<Track> tracks = (ArrayList<Track>) responseJson;
				if (tracks != null && tracks.size() > 0) {
					Intent intent = new Intent(MainUIActivity.this, PlayerService.class);
					intent.setAction("com.zalvilio.musicplayer.musicservicecommand.addlist");
					// Tracks pass through AppMethod.changeMode before travelling as the "data"
					// extra of the addlist command.
					intent.putExtra("data", AppMethod.changeMode(tracks));
					startService(intent);
				}

			}
		}, true).execute();

	}

	/**
	 * Shared by the play, previous and next buttons. startService delivers the action to the
	 * running service or starts it first.
	 */
	public void startAction(String action) {
		Intent intent = new Intent(this, PlayerService.class);
		intent.setAction(action);
		startService(intent);
	}

	protected void queryPic(Track track) {
	}

	// 去搜索
	public void goSearch(String word) {
		tSeachWord = word;
		showFragmentByTag(SearchUIFragment2.TAG, R.id.content);
	}

	public String getSearchWord() {
		return tSeachWord;
	}

	public void goLocalMusic() {
		showFragmentByTag(LocalMusicUIFragment.TAG, R.id.content);
	}

	public void goMusicPlay() {
		showFragmentByTag(MusicPlayerUIFragment.TAG, R.id.content);
	}
	
	public void goFavourate() {
		// Switches only when checkLoginStatus, called with true, returns true. goMyGroupList below
		// uses the same gate.
		if (AppMethod.checkLoginStatus(this, true)) {
			showFragmentByTag(MyFavourateUIFragment.TAG, R.id.content);
		}
	}

	public void goMyGroupList() {
		if(AppMethod.checkLoginStatus(this, true)){
			showFragmentByTag(MyGroupListFragment.TAG, R.id.content);
		}
	}

	public void goDownload() {
		showFragmentByTag(DownloadFragment.TAG, R.id.content);
	}

	public void goFmIndex() {
		showFragmentByTag(FmIndexFragment.TAG, R.id.content);
	}
	
	public void goBannerCRBT(String id) {
		tGruopID = id;
		showFragmentByTag(BannerListUIFragment.TAG, R.id.content);
	}
	public void goBannerFM(String id) {
		tGruopID = id;
		showFragmentByTag(BannerListUIFMFragment.TAG, R.id.content);
	}

	public void goMusicBox() {
		showFragmentByTag(MusicBoxUIFragment.TAG, R.id.content);
	}

	public void goMusicBoxDetail(String tid) {
		tGruopID = tid;
		showFragmentByTag(MusicBoxDetailUIFragment.TAG, R.id.content);
	}

	public String gettGruopID() {
		return tGruopID;
	}

	public String gettFmListID() {
		return tFmListID;
	}

	public void goSetting() {
		showFragmentByTag(SetFragment.TAG, R.id.content);
	}

	public void goFmMusic(String fmid) {
		tGruopID = fmid;
		showFragmentByTag(FmMusicFragment.TAG, R.id.content);
	}
	
	public void goFmList(String fmid) {
		tFmListID = fmid;
		showFragmentByTag(FmListFragment.TAG, R.id.content);
	}

	public void goBillBoard() {
		showFragmentByTag(BillBoardIndexFragment.TAG, R.id.content);
	}

	public void goBillBoardMore(String boardid) {
		tGruopID = boardid;
		showFragmentByTag(BillBoardMusicFragment.TAG, R.id.content);
	}

	public void showDesc() {
		vLayoutDesc.setVisibility(View.VISIBLE);
	}

	public void hideDesc() {
		vLayoutDesc.setVisibility(View.INVISIBLE);
	}

	public void showTimeBar() {
		vLayoutTimebar.setVisibility(View.VISIBLE);
	}

	public void hideTimeBar() {
		vLayoutTimebar.setVisibility(View.GONE);
	}

	private PlayerEngineListener playerEngineListener = new PlayerEngineListener() {

		@Override
		public void onTrackStreamError() {
			playImg.setImageResource(R.drawable.btn_bottom_play);
		}

		@Override
		public void onTrackStop() {

			// Auto-advance: at the last track the icon returns to play; otherwise the play list
			// selects the next track.
			if (MusicPlayerUtil.getPlayerEngine().getPlayList().isLastTrack()) {
				playImg.setImageResource(R.drawable.btn_bottom_play);
			} else {
				// 自动切换到下一首
				MusicPlayerUtil.getPlayerEngine().getPlayList().selectNext();
			}
			Log.i("mcm", "onTrackStop");
		}

		@Override
		public boolean onTrackStart() {
			playImg.setImageResource(R.drawable.btn_bottom_stop);
			Log.i("mcm", "onTrackStart");
			return true;
		}

		@Override
		public void onTrackPause() {
			playImg.setImageResource(R.drawable.btn_bottom_play);
			Log.i("mcm", "onTrackPause");
			isPause = true;
		}

		@Override
		public void onTrackProgress(long position) {
			// A position of 0 leaves the time texts and seek bar max as they were, but the
			// progress below is still set.
			if (position > 0) {
				currentPlayTimeTxt.setText(Utils.toTime(position));
				totalTimeTxt.setText(Utils.toTime(MusicPlayerUtil.getPlayerEngine().getDuration()));
				barCurrentPlayTimeTxt.setText(Utils.toTime(position));
				barTotalTimeTxt.setText(Utils.toTime(MusicPlayerUtil.getPlayerEngine().getDuration()));
				// Max is set to the duration so that progress, position and the value later given
				// to seekTo share one scale. For example, a duration of 200000 with position 50000
				// puts the thumb a quarter of the way along.
				playSeekbar.setMax((int) MusicPlayerUtil.getPlayerEngine().getDuration());
			}
			if (!isMoving) {
				playSeekbar.setProgress((int) position);
			}
		}

		@Override
		public void onTrackChanged(Track track) {
			Log.i("mcm", "onTrackChanged track" + track.toString());
			// The quiet login check (false) decides whether to report the track. Only tracks with
			// no local stream URL and a product type other than "fm" go to
			// ProductUtil.ModifyMyGroup, with an empty first argument, the track id and "1".
			if(AppMethod.checkLoginStatus(MainUIActivity.this, false)){
				if (TextUtils.isEmpty(track.getLocalStreamUrl())&&!track.getProductType().equals("fm")) {
					ProductUtil.ModifyMyGroup(MainUIActivity.this,"", track.getId(),"1");
				}
			}
			// A new track clears the pause flag and zeroes the time texts before the names are
			// filled in.
			isPause = false;
			vLayoutDesc.setVisibility(View.VISIBLE);
			currentPlayTimeTxt.setText(Utils.toTime(0L));
			totalTimeTxt.setText(Utils.toTime(0L));
			// The song title prefers the product name and falls back to the plain name. If both
			// are null or empty, songName keeps the previous track's text.
			if (track.getProductName() != null && !track.getProductName().equals("")) {
				TextUtil.setText(MainUIActivity.this, songName, track.getProductName());
			} else if (track.getName() != null && !track.getName().equals("")) {
				TextUtil.setText(MainUIActivity.this, songName, track.getName());
			}

			// Takes the first artist's name, so the artist list must hold at least one entry.
			TextUtil.setText(MainUIActivity.this, singerName, track.getArtistList().get(0).getName());
			queryPic(track);
			Fragment playerFragment = findFragment(MusicPlayerUIFragment.TAG);
			// The player fragment is refreshed only when it has been created and is currently
			// visible.
			if (playerFragment != null && !playerFragment.isHidden()) {
				((MusicPlayerUIFragment) playerFragment).refreash(false);
			}
		}

		@Override
		public void onTrackBuffering(int percent) {

		}
	};

	/**
	 * Update and push checks run on every resume, before the superclass's onResume.
	 */
	protected void onResume() {
		checkUpdate();
		checkPush();
		super.onResume();
	}

	private void checkPush() {
		// 判断是否需要检测推送
		if (AppMethod.checkPush(this) && NetUtil.isNetworkAvailable(this)) {
			ShareUtil.setLong(MainUIActivity.this, System.currentTimeMillis(), "pushTime");
			Request.checkPush(this, new JSONCallBack() {

				@Override
				public void onResponseNull() {

				}

				@Override
				public void onResponse(String desc, int status, JSONObject json) {

					if (status == 200 && json != null) {
						// Only the "musicPush" object of a 200 reply with a non-null body is
						// parsed into a PushDataModel.
						final PushDataModel model = JSONResponse.paresPushData(json.optJSONObject("musicPush"));
						if (model != null) {
							TextUtils.isEmpty(model.getType());
						}
					}
				}

				@Override
				public void onNoNet() {

				}
			});

		}
	}

	private void checkUpdate() {
		if (NetUtil.isNetworkAvailable(this)) {
			Request.updateVersion(this, new JSONCallBack() {

				@Override
				public void onResponseNull() {
				}

				@Override
				public void onResponse(String desc, int status, JSONObject json) {

					// The update prompt appears only for status 200 with a non-null body, an
					// "item" object and a non-empty "url". The content text may be empty.
					if (status == 200) {
						if (json == null) {
							return;
						}
						JSONObject itemJSONObject = json.optJSONObject("item");
						if (itemJSONObject != null) {
							String apkUrl = itemJSONObject.optString("url");
							String content = itemJSONObject.optString("content");
							if (!TextUtils.isEmpty(apkUrl)) {

								UpdateUtil2 updateUtil = new UpdateUtil2(MainUIActivity.this);
								updateUtil.setApkDownloadUrl(apkUrl);
								updateUtil.setUpdateContent(content);
								updateUtil.confirmDownloadUpdate();
							}
						}
					}
				}

				@Override
				public void onNoNet() {
				}
			});
		}
	}

	/**
	 * Sends the push id to Request.finishPush and logs when the reply status is 200. Null replies
	 * and no-network cases are ignored.
	 */
	private void pushFinish(String id) {
		Request.finishPush(MainUIActivity.this, id, new JSONCallBack() {

			@Override
			public void onResponseNull() {

			}

			@Override
			public void onResponse(String desc, int status, JSONObject json) {

				if (status == 200) {
					Log.i("mcm", "完成推送");
				}
			}

			@Override
			public void onNoNet() {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only the "GOPLAYER" action switches to the player fragment; any other new intent is
		// ignored.
		if ("GOPLAYER".equals(intent.getAction())) {
			goMusicPlay();
		}
	}

}
