/*
 * Hosts a seven-page ViewPager with a bottom row of dot indicators and a title image for each
 * page, and opens on page 6. It also hosts a mini player bar that sends play/pause, previous and
 * next commands to PlayerService as intent actions. A PlayerEngineListener feeds the bar's seek
 * bar, time labels and icons. The collect button keeps its state as a Boolean tag on its
 * ImageView. The click handler reads that tag, and modifyCollect and the favourite-list callbacks
 * in setPlayShortCutShow and refresh write it. On creation the activity starts DownMusicService,
 * asks the server for a version update and registers a receiver for avatar refreshes and finished
 * downloads.
 */
package com.zalvilio.xjmusic.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.AppManager;
import com.zalvilio.xjmusic.MusicApplication;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.DownMusicService;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.activity.AppLoginActivity;
import com.zalvilio.xjmusic.ui.activity.MyMusicActivity;
import com.zalvilio.xjmusic.ui.activity.SearchActivity;
import com.zalvilio.xjmusic.ui.adapter.PagerAdapter;
import com.zalvilio.xjmusic.ui.fragment.GroupFragment;
import com.zalvilio.xjmusic.ui.fragment.MainFragment;
import com.zalvilio.xjmusic.ui.fragment.MusicBoxFragment;
import com.zalvilio.xjmusic.ui.music.MusicPlayActivity;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.MainPopTipUtil;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.util.ShareUtil;
import com.zalvilio.xjmusic.util.UpdateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements BaseActivity.playButtonOnClick {

    /**
     * Built in initPager. The position of each fragment in the adapter is the index used by
     * mainTitleRes, buttomDots, onExit and the bottom dot clicks.
     */
    private ViewPager mViewPager;
    /**
     * One indicator per page, indexed by page position. Entries 2 to 6 map to layout dots 4, 5, 6,
     * 7 and 9, so the array index and the layout number differ.
     */
    ImageView[] buttomDots;
    MainPopTipUtil mainPopTipUtil;
    /**
     * The mini player bar. refresh shows it while the engine is playing. It is hidden on track
     * stop, when play/pause is pressed during playback, and when back navigation returns to page
     * 6.
     */
    private View vPlayShortCut;
    private ImageView playImg;
    private SeekBar playSeekbar;
    private TextView currentPlayTimeTxt, totalTimeTxt;
    ImageView previewImg, nextImg;

    /**
     * The tag is Boolean true when the selected track is in the favourite list and false when it
     * is not. Until one of the refresh callbacks sets a Boolean tag, clicks on this view do
     * nothing.
     */
    private ImageView collectImg;

    /**
     * Set to null after the exit confirmation so that onDestroy skips a second unregister, which
     * Android rejects with IllegalArgumentException.
     */
    private Receiver receiver;
    @Override
    public void onBackPressed() {
        onExit();
    }

    private void onExit() {
        // Page 6 is the MainFragment added last in initPager. Back from any other page only
        // returns there. Example: on page 2, the first back press goes to page 6 and the second
        // shows the exit dialog.
        if (mViewPager.getCurrentItem() != 6) {
            mViewPager.setCurrentItem(6);
            setPlayShortCutHide();
        } else {
            final Dialog dialog = CommonMethod.createCustomDialog(this, R.layout.dialog_exit_three);
            dialog.findViewById(R.id.okLayout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    AppManager.getInstance().exitApp(MainActivity.this);
                    // The receiver registered in onCreate is unregistered here, after the user
                    // confirms exit, or else in onDestroy.
                    unregisterReceiver(receiver);
                    receiver = null;
                }
            });

            dialog.findViewById(R.id.cancelLayout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.show();
        }
    }


    /**
     * Indexed by page position, so the order must match initPager. Index 2 is the box title for
     * MusicBoxFragment and index 6 is the title for MainFragment. The array needs exactly seven
     * entries.
     */
    private int[] mainTitleRes = new int[]{R.drawable.title_main_hayu, R.drawable.title_main_weiyu,
            R.drawable.title_main_box, R.drawable.title_main_hanyu,
            R.drawable.title_main_recommend, R.drawable.title_mian_find,
            R.drawable.title_index_page};

    /**
     * Any position outside 0..6 throws ArrayIndexOutOfBoundsException when indexing mainTitleRes.
     */
    private void refreshPageTitle(int position) {
        ImageView imgTitle = (ImageView) findViewById(R.id.img_title);
        imgTitle.setImageResource(mainTitleRes[position]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_main);

        // initPager assigns mViewPager and initButtomBar fills buttomDots, and the page listener
        // below uses both. initPager selects page 6 before that listener exists, so the starting
        // dots and title come from the layout, not from refreshButtomDots.
        initPager();
        initButtomBar();
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_listener).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MainActivity.this, MusicPlayActivity.class);
                startActivity(intent);
            }


        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                refreshButtomDots(position);
                refreshPageTitle(position);

                // The fragment the adapter returns for the new position gets onShow only if it is
                // a GroupFragment or MusicBoxFragment. The MainFragment on page 6 gets no call.
                Fragment fragment = ((PagerAdapter) mViewPager.getAdapter())
                        .getItem(position);
                if (fragment instanceof GroupFragment) {
                    ((GroupFragment) fragment).onShow();
                } else if (fragment instanceof MusicBoxFragment) {
                    ((MusicBoxFragment) fragment).onShow();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Started on every creation of this activity.
        Intent intent = new Intent(this, DownMusicService.class);
        startService(intent);

        // When the stored isLogin flag is true, the favourite list is preloaded with no completion
        // listener.
        if (ShareUtil.getBoolean(this, false, "isLogin")) {
            MyCollectUtil.init(this, false, null);
        }

        Request.updateVersion(this, new JSONCallBack() {

            @Override
            public void onResponseNull() {

            }

            @Override
            public void onResponse(String desc, int status, JSONObject jObj) {

                // An update prompt appears only for status 200 with a non-null body whose item
                // object has a non-empty url. Empty responses, no network and an empty url all
                // leave the user uninformed.
                if (status == 200)
                    if (jObj != null) {
                        JSONObject item = jObj.optJSONObject("item");
                        if (item != null) {
                            String apkDownloadUrl = item.optString("url");
                            String updateContent = item.optString("content");
                            if (!TextUtils.isEmpty(apkDownloadUrl)) {
                                UpdateUtil util = new UpdateUtil(MainActivity.this);
                                util.setApkDownloadUrl(apkDownloadUrl);
                                util.setUpdateContent(updateContent);
                                util.confirmDownloadUpdate();
                            }
                        }
                    }
            }

            @Override
            public void onNoNet() {

            }
        });

        // The listener's callbacks write to playImg, playSeekbar and the time labels, which
        // initMusicControl assigns just below.
        MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
        initMusicControl();

        // One receiver serves both the avatar refresh broadcast and DownloadManager completion.
        receiver = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_ACTION_REFRESH_ICON");
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(receiver, filter);
    }


    @Override
    protected void onDestroy() {
        // Null here means the exit dialog already unregistered the receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    private void initMusicControl() {
        vPlayShortCut = this.findViewById(R.id.play_shorcut);
        // The bar starts hidden. onResume runs after onCreate, and its refresh sets both the bar
        // visibility and the play icon from the engine state.
        vPlayShortCut.setVisibility(View.GONE);

        playImg = (ImageView) this.findViewById(R.id.playImg);
        if (MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().isPlaying()) {
            playImg.setImageResource(R.drawable.ic_play);
        } else {
            playImg.setImageResource(R.drawable.ic_pause);
        }
        playImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The state is read before the playpause intent is sent, so it is the state about
                // to be toggled. Playing shows ic_play and hides the bar; otherwise ic_pause is
                // shown. The listener's onTrackPause and onTrackStart then set the icon again.
                if (MusicPlayerUtil.getPlayerEngine().isPlaying()) {
                    playImg.setImageResource(R.drawable.ic_play);
                    setPlayShortCutHide();
                } else {
                    playImg.setImageResource(R.drawable.ic_pause);
                }
                startAction("com.zalvilio.musicplayer.musicservicecommand.playpause");
            }

        });

        currentPlayTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
        totalTimeTxt = (TextView) findViewById(R.id.endTimeTxt);

        playSeekbar = (SeekBar) findViewById(R.id.playSeekBar);
        previewImg = (ImageView) findViewById(R.id.previewImg);
        nextImg = (ImageView) findViewById(R.id.nextImg);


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

        // The seek bar uses the same units as track progress, and onTrackProgress sets its max to
        // the engine's duration.
        playSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // While this flag is true, onTrackProgress stops moving the thumb, so it does not
                // fight the user's drag.
                isMoving = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                try {
                    // Seeking runs only while playing or paused, as tracked by isPause. A stopped
                    // or missing engine ignores the drag, and the thumb is left where the user
                    // dropped it.
                    if (MusicPlayerUtil.getPlayerEngine() != null && (MusicPlayerUtil.getPlayerEngine().isPlaying() || isPause)) {
                        MusicPlayerUtil.getPlayerEngine().seekTo(seekbar.getProgress());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isMoving = false;
            }
        });

        collectImg = (ImageView) findViewById(R.id.collectImg);
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("mcm", "main click");

                if (MusicPlayerUtil.getPlayerEngine() != null) {
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() != null) {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        Log.i("mcm", "in");
                        if (track != null) {
                            // A null or non-Boolean tag means the favourite list has not been
                            // checked yet, and the click is ignored.
                            Object tag = collectImg.getTag();
                            Log.i("mcm", "obj instanceof Boolean " + tag);
                            if (tag instanceof Boolean) {
                                Log.i("mcm", "Boolean");
                                boolean collectState = (Boolean) tag;
                                // type 0 removes a collected track and 1 adds an uncollected one.
                                // Example: tag true gives type 0, and on success modifyCollect
                                // shows ic_uncollect and stores false.
                                if (collectState) {
                                    type = 0;
                                } else {
                                    type = 1;
                                }
                                // Both branches call modifyCollect. Only a track without a product
                                // id shows the progress dialog first, and every modifyCollect
                                // callback dismisses it.
                                if (TextUtils.isEmpty(track.getProductId())) {
                                    progressDialog(true);
                                    modifyCollect(track, type);
                                } else {
                                    modifyCollect(track, type);
                                }
                            }
                        } else {
                            Log.i("mcm", "track null");
                        }
                    }
                }

            }
        });


    }

    /**
     * Set while the user drags the seek bar and cleared on release.
     */
    protected boolean isMoving = false;
    /**
     * Set by onTrackPause and cleared by onTrackChanged. It lets a paused track still be sought.
     */
    protected boolean isPause = false;
    /**
     * Last collect action chosen by the click handler. modifyCollect's own parameter of the same
     * name shadows it.
     */
    int type = 0;

    private PlayerEngineListener playerEngineListener = new PlayerEngineListener() {

        @Override
        public void onTrackProgress(long progress) {
            // Labels and the seek bar max change only for positive progress. Example: progress 0
            // leaves the old times and max in place and still moves the thumb to 0.
            if (progress > 0) {
                currentPlayTimeTxt.setText(Utils.toTime(progress));

                totalTimeTxt.setText(Utils.toTime(MusicPlayerUtil.getPlayerEngine()
                        .getDuration()));
                playSeekbar.setMax((int) MusicPlayerUtil.getPlayerEngine().getDuration());
            }
            // The latest progress is stored in MusicApplication so that refresh can restore the
            // thumb when this activity resumes.
            if (!isMoving) {
                playSeekbar.setProgress((int) progress);
                MusicApplication.getInstance().setCurTime(progress);
            }
        }

        @Override
        public void onTrackPause() {
            playImg.setImageResource(R.drawable.ic_play);
            Log.i("mcm", "onTrackPause");
            // Lets a drag released during the pause still seek.
            isPause = true;
        }

        @Override
        public void onTrackChanged(Track arg0) {
            isPause = false;
        }

        @Override
        public void onTrackBuffering(int arg0) {

        }

        @Override
        public boolean onTrackStart() {
            playImg.setImageResource(R.drawable.ic_pause);
            playSeekbar.setProgress(0);
            Log.i("mcm", "onTrackStart");
            return true;
        }

        @Override
        public void onTrackStop() {
            playImg.setImageResource(R.drawable.ic_play);
            Log.i("mcm", "onTrackStop");
            Log.i("mcm", "playSeekbar.getMax()=" + playSeekbar.getMax());
            // After a stop the thumb returns to 0 and the bar hides until refresh sees playback
            // again.
            playSeekbar.setProgress(0);
            setPlayShortCutHide();

        }

        @Override
        public void onTrackStreamError() {
            playImg.setImageResource(R.drawable.ic_play);
        }

    };

    /**
     * Success is judged by the "code" field of the body, not by the status argument. On success
     * the favourite list is reloaded and the icon and tag flip by type: 0 gives ic_uncollect and
     * false, 1 gives ic_collected and true. Every outcome closes the progress dialog.
     */
    public void modifyCollect(final Track track, final int type) {
        Log.i("mcm", "modifyCollect");
        Request.modifyMyFavourate2(this, track.getId(), type, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(MainActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jObj) {
                progressDialog(false);
                if ("200".equals(jObj.optString("code"))) {
                    MyCollectUtil.init(MainActivity.this, true, null);
                    if (type == 0) {
                        collectImg.setImageResource(R.drawable.ic_uncollect);
                        collectImg.setTag(false);
                    } else {
                        collectImg.setImageResource(R.drawable.ic_collected);
                        collectImg.setTag(true);
                    }
                }
            }

            @Override
            public void onNoNet() {
                progressDialog(false);
                CommonMethod.toastNoNet(MainActivity.this);
            }
        });
    }

    /**
     * Created on first use and reused for later show/dismiss calls.
     */
    private ProgressDialog progressDialog;

    /**
     * The user can cancel the dialog, so a slow request does not lock the screen.
     */
    public void progressDialog(boolean isShow) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
        }
        if (isShow) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }


    /**
     * Shows the bar and reloads the favourite list, then syncs the collect icon with the selected
     * track.
     */
    public void setPlayShortCutShow() {
        vPlayShortCut.setVisibility(View.VISIBLE);
        MyCollectUtil.init(this, true, new MyCollectUtil.OnFinishedListener() {
            @Override
            public void onFinished(List<Product> productList) {
                Log.i("mcm", "productList.size==" + productList.size());
                // An empty result marks the track as not collected. A non-empty one is checked
                // with Product.contain on a Product built from the track's id and product id.
                if (productList != null && productList.size() > 0) {
                    // With no playlist loaded or no track selected, the icon and tag stay as they were.
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() == null || MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() == null) {
                        Log.i("mcm", "getPlayList==return");
                        return;
                    } else {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        Product product = new Product();
                        product.setId(track.getId());
                        product.setProductId(track.getProductId());
                        Log.i("luohf", "track.getProductId()=" + track.getProductId());
                        if (Product.contain(productList, product)) {
                            collectImg.setImageResource(R.drawable.ic_collected);
                            collectImg.setTag(true);
                        } else {
                            collectImg.setImageResource(R.drawable.ic_uncollect);
                            collectImg.setTag(false);
                        }
                    }
                } else {
                    collectImg.setImageResource(R.drawable.ic_uncollect);
                    collectImg.setTag(false);
                }
            }
        });
    }

    public void setPlayShortCutHide() {
        vPlayShortCut.setVisibility(View.GONE);
    }

    /**
     * Every player command goes to PlayerService as the intent action; this activity talks to the
     * service only this way.
     */
    public void startAction(String action) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * Other callers can switch pages here. The index must stay in 0..6 so that the page listener's
     * dot and title lookups stay in range.
     */
    public void jumpTo(int index) {
        mViewPager.setCurrentItem(index);
    }

    private void initButtomBar() {
        buttomDots = new ImageView[7];
        buttomDots[0] = (ImageView) findViewById(R.id.iv_buttom_dot1);
        buttomDots[1] = (ImageView) findViewById(R.id.iv_buttom_dot2);
        buttomDots[2] = (ImageView) findViewById(R.id.iv_buttom_dot4);
        buttomDots[3] = (ImageView) findViewById(R.id.iv_buttom_dot5);
        buttomDots[4] = (ImageView) findViewById(R.id.iv_buttom_dot6);
        buttomDots[5] = (ImageView) findViewById(R.id.iv_buttom_dot7);
        // Only dots 0 and 6 get click handlers below; the middle five only show position.
        buttomDots[6] = (ImageView) findViewById(R.id.iv_buttom_dot9);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This check reads the stored isLogin flag, while the avatar code below asks
                // MusicApplication.isLogin.
                if (ShareUtil.getBoolean(MainActivity.this, false, "isLogin")) {
                    Intent intent = new Intent(MainActivity.this, MyMusicActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainActivity.this, AppLoginActivity.class);
                    startActivity(intent);
                }
            }
        };

        findViewById(R.id.iv_user_head).setOnClickListener(clickListener);
        findViewById(R.id.tx_user_name).setOnClickListener(clickListener);

        // A logged-in user's avatar loads from the stored KEY_USER_IMG, with ic_user_head as the
        // fallback; anyone else gets ic_user_head.
        ImageView iv_user = (ImageView) findViewById(R.id.iv_user_head);
        if (MusicApplication.getInstance().isLogin(this)) {
            ImageLoader.getInstance().displayImage(ShareUtil.getString(this, "", "KEY_USER_IMG"), iv_user,
                    R.drawable.ic_user_head);
        } else {
            iv_user.setImageResource(R.drawable.ic_user_head);
        }

        buttomDots[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(0);
            }
        });
        buttomDots[6].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mViewPager.setCurrentItem(6);
            }
        });

        ((TextView) findViewById(R.id.tx_user_name)).setText(ShareUtil.getString(this, "", "KEY_NECK_NAME"));
    }

    @Override
    protected void onResume() {
        // Member data, nickname and the player bar are refreshed on every resume, so changes made
        // in other activities show on return.
        super.onResume();

        ((PagerAdapter) mViewPager.getAdapter()).refreshMemberFragment();
        ((TextView) findViewById(R.id.tx_user_name)).setText(ShareUtil.getString(this, "", "KEY_NECK_NAME"));

        refresh();// 刷新播放控制栏
    }

    /**
     * Registers the engine listener again, sets the play icon and bar visibility, and restores the
     * thumb from the stored current time. It then reloads favourites to sync the collect icon.
     * When playing, setPlayShortCutShow triggers a second reload with the same sync logic.
     */
    void refresh() {
        MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
        if (MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().isPlaying()) {
            // Note this is the opposite icon mapping from initMusicControl: playing shows ic_pause
            // here.
            playImg.setImageResource(R.drawable.ic_pause);
            setPlayShortCutShow();
        } else {
            playImg.setImageResource(R.drawable.ic_play);
            setPlayShortCutHide();
        }
        playSeekbar.setProgress((int) MusicApplication.getInstance().getCurTime());
        MyCollectUtil.init(this, true, new MyCollectUtil.OnFinishedListener() {
            @Override
            public void onFinished(List<Product> productList) {
                if (productList != null && productList.size() > 0) {
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() == null || MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() == null) {
                        return;
                    } else {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        Product product = new Product();
                        product.setId(track.getId());
                        product.setProductId(track.getProductId());
                        Log.i("luohf", "track.getProductId()=" + track.getProductId());
                        if (Product.contain(productList, product)) {
                            collectImg.setImageResource(R.drawable.ic_collected);
                            collectImg.setTag(true);
                        } else {
                            collectImg.setImageResource(R.drawable.ic_uncollect);
                            collectImg.setTag(false);
                        }
                    }
                } else {
                    collectImg.setImageResource(R.drawable.ic_uncollect);
                    collectImg.setTag(false);
                }
            }
        });
    }


    /**
     * The order of addFragment calls sets page indices 0 to 6: three language groups with the box
     * at 2, then recommend, find, and MainFragment at 6. mainTitleRes, buttomDots and the
     * hard-coded 6 elsewhere depend on this order.
     */
    private void initPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());

        GroupFragment mHayuFragment = new GroupFragment();
        mHayuFragment.setGroupType(GroupFragment.TYPE_hayu);
        mPagerAdapter.addFragment(mHayuFragment);

        GroupFragment weiyuFragment = new GroupFragment();
        weiyuFragment.setGroupType(GroupFragment.TYPE_weiyu);
        mPagerAdapter.addFragment(weiyuFragment);

        MusicBoxFragment mBoxFragment = new MusicBoxFragment();
        mPagerAdapter.addFragment(mBoxFragment);


        GroupFragment mHanyuFragment = new GroupFragment();
        mHanyuFragment.setGroupType(GroupFragment.TYPE_hanyu);
        mPagerAdapter.addFragment(mHanyuFragment);

        GroupFragment mRecommendFragment = new GroupFragment();
        mRecommendFragment.setGroupType(GroupFragment.TYPE_recomend);
        mPagerAdapter.addFragment(mRecommendFragment);

        GroupFragment mFindFragment = new GroupFragment();
        mFindFragment.setGroupType(GroupFragment.TYPE_FIND);
        mPagerAdapter.addFragment(mFindFragment);

        mPagerAdapter.addFragment(new MainFragment());

        // With the limit equal to the page count, all seven fragments stay alive instead of being
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(6);
    }

    /**
     * All dots are first reset to their unselected drawables, and then only the current one gets
     * its selected variant. Example: position 3 leaves dot 0 as last_page_dot and dot 6 as
     * main_page_dot, and sets dot 3 to res_page_dot_p.
     */
    private void refreshButtomDots(int currentItem) {
        if (mainPopTipUtil != null) {
            mainPopTipUtil.hide();
        }
        buttomDots[0].setImageResource(R.drawable.last_page_dot);
        buttomDots[1].setImageResource(R.drawable.res_page_dot);
        buttomDots[2].setImageResource(R.drawable.res_page_dot);
        buttomDots[3].setImageResource(R.drawable.res_page_dot);
        buttomDots[4].setImageResource(R.drawable.res_page_dot);
        buttomDots[5].setImageResource(R.drawable.res_page_dot);
        buttomDots[6].setImageResource(R.drawable.main_page_dot);
        int resId;
        switch (currentItem) {
            case 0:
                resId = R.drawable.last_page_dot_p;
                break;
            case 6:
                resId = R.drawable.main_page_dot_p;
                break;
            default:
                resId = R.drawable.res_page_dot_p;
                break;
        }
        buttomDots[currentItem].setImageResource(resId);
    }


    /**
     * Inner class, so it can reach the activity's views and context while registered.
     */
    private class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BROADCAST_ACTION_REFRESH_ICON".equals(intent.getAction())) {
                // 切换图片
                ImageView iv_user = (ImageView) findViewById(R.id.iv_user_head);
                // Same avatar choice as in initButtomBar.
                if (MusicApplication.getInstance().isLogin(MainActivity.this)) {
                    ImageLoader.getInstance().displayImage(ShareUtil.getString(MainActivity.this, "", "KEY_USER_IMG"),
                            iv_user, R.drawable.ic_user_head);
                } else {
                    iv_user.setImageResource(R.drawable.ic_user_head);
                }
            }else if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // A missing extra yields -1. The toast shows only when the id equals the download
                // id MusicApplication stored, so other apps' downloads are ignored.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,
                        -1);
                if (MusicApplication.getInstance().getMyReceiveID() == reference) {
                    Utils.makeText(context, "\u0643\u06c6\u0631\u0643 \u0643\u06c8\u064a\u0644\u0649\u0649\u0631\u0649\u06af\u06d5 \u0644\u0649\u067e \u0628\u0648\u0644\u062f\u0649\u0686\u06c8\u0634\u06c8\u0631\u06c8", Toast.LENGTH_SHORT);
                }
                Log.i("mcm","main finish = reference="+reference);
            }
        }

    }
}
