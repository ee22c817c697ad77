/*
 * Hosts one of several list fragments, chosen by the "groupType" intent extra, sets the page title
 * from the same extras, and runs a bottom playback bar for the shared player engine.
 * initChildActivity installs the fragment, registers playerEngineListener and wires the controls.
 * onResume calls refresh, which re-registers the listener, syncs the play icon, shortcut bar and
 * seek position, and reloads favourites to mark the current track. Play/pause, previous and next
 * go to PlayerService as intent actions, while seeking calls the engine directly. Favourite state
 * lives in the collect image's Boolean tag: the favourite lookups write it and the click handler
 * reads it.
 */
package com.zalvilio.xjmusic.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.xjmusic.MusicApplication;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.BannerMode;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.fragment.BannerListFragment;
import com.zalvilio.xjmusic.ui.fragment.BoxDetailFragment;
import com.zalvilio.xjmusic.ui.fragment.LocalMusicFragment;
import com.zalvilio.xjmusic.ui.fragment.MyCrbtFragment;
import com.zalvilio.xjmusic.ui.fragment.MyDownListFragment;
import com.zalvilio.xjmusic.ui.fragment.MyFavouratelFragment;
import com.zalvilio.xjmusic.ui.fragment.MyGroupDetailFragment;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

public class GroupActivity extends BaseActivity implements BaseActivity.playButtonOnClick {
    private TextView currentPlayTimeTxt;
    private TextView totalTimeTxt;
    private SeekBar playSeekbar;
    private ImageView playImg;
    private ImageView collectImg;
    ImageView previewImg;
    ImageView nextImg;
    private ProgressDialog progressDialog;
    private View vPlayShortCut;
    /**
     * Static, so one value is shared by every instance: type 0 sets it false and type 2 sets it
     * true, and any other type leaves the value from the last launch.
     */
    public static boolean onlyLocal = false;

    /**
     * Request type chosen by the collect click: 0 when the tag says the track is collected, 1 when
     * it is not; the locals named type in initChildActivity, getPageTitle and getPageTitleImgRes
     * shadow it.
     */
    int type = 0;

    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_group_new;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the bar matches the engine state each time this screen comes
        // back to the front.
        refresh();
    }

    void refresh() {
        // Registers the listener again, as initChildActivity did, so progress and state callbacks
        // reach this activity after it returns.
        MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
        if (MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().isPlaying()) {
            playImg.setImageResource(R.drawable.ic_pause);
            setPlayShortCutShow();
        } else {
            playImg.setImageResource(R.drawable.ic_play);
            setPlayShortCutHide();
        }
        // Restores the thumb from the application-wide time that onTrackProgress stores; the long
        // is cast down to int.
        playSeekbar.setProgress((int) MusicApplication.getInstance().getCurTime());
        // Reloads the favourites list and, in the callback, marks the collect image for the
        // selected track.
        MyCollectUtil.init(this, true, new MyCollectUtil.OnFinishedListener() {
            @Override
            public void onFinished(List<Product> productList) {
                // A null or empty list always means uncollected, even when no track is selected.
                if (productList != null && productList.size() > 0) {
                    // With favourites present but no play list or selected track, the image and
                    // tag keep their previous values.
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() != null && MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() != null) {
                        Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                        // Builds a probe Product holding only the track's id and product id, which
                        // Product.contain matches against the list.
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

    @Override
    public void initChildActivity(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("groupType", 0);
        Fragment fragment = null;
        // Types 0 and 2 both show LocalMusicFragment and differ only in onlyLocal; 9, 10, 7 and
        // 510 each map to their own fragment, and 10086 and 10010 also read a Serializable extra.
        if (type == 0) {//0 本地音乐
            onlyLocal = false;
            fragment = new LocalMusicFragment();
        } else if (type == 2) {//2 本地分组
            onlyLocal = true;
            fragment = new LocalMusicFragment();
        } else if (type == 9) {//9 我的最爱
            fragment = new MyFavouratelFragment();
        } else if (type == 10086) {
            fragment = new BannerListFragment();
            // Requires the "banner" extra; its link URL is handed to the fragment as groupId.
            BannerMode bannerMode = (BannerMode) getIntent().getSerializableExtra("banner");
            ((BannerListFragment) fragment).groupId = bannerMode.getLinkUrl();
        } else if (type == 10010) {
            fragment = new BoxDetailFragment();
            // Requires the "pro" extra; its id becomes the fragment's box_id.
            Product pro = (Product) getIntent().getSerializableExtra("pro");
            Log.i("mcm", "pro.getName()=" + pro.toString());
            ((BoxDetailFragment) fragment).box_id = pro.getId();
        } else if (type == 10) {//10 我的下载
            fragment = new MyDownListFragment();

        } else if (type == 7) {
            fragment = new MyGroupDetailFragment();
        } else if (type == 510) {//510 我的彩铃
            fragment = new MyCrbtFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Swaps the chosen fragment into layout_content; commit schedules the transaction rather
        // than running it at once.
        fragmentManager.beginTransaction().replace(R.id.layout_content, fragment).commit();

        MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
        // Assigns the control views that refresh and playerEngineListener dereference, so it must
        // run before they are used.
        initMusicControl();
    }


    @Override
    public String getPageTitle() {
        int type = getIntent().getIntExtra("groupType", 0);
        // Returns "Music" by default; the banner and product types draw their own title into the
        // header and return "" in that case.
        String title = "Music";

        if (10086 == type) {
            BannerMode bannerMode = (BannerMode) getIntent().getSerializableExtra("banner");
            // Uses the banner's title image when it has a URL; otherwise it hides the image and
            // shows the banner's text title in the asset font "Fonts/1.ttf".
            if (!TextUtils.isEmpty(bannerMode.getTitleUrl())) {
                ImageView imageView = (ImageView) findViewById(R.id.img_title);
                ImageLoader.getInstance().displayImage(bannerMode.getTitleUrl(), imageView);
            } else {
                TextView titleText = (TextView) findViewById(R.id.img_title_text);
                titleText.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) findViewById(R.id.img_title);
                imageView.setVisibility(View.GONE);
                titleText.setText(bannerMode.getTitle());
                Typeface mFace = Typeface.createFromAsset(getAssets(), "Fonts/1.ttf");
                titleText.setTypeface(mFace);
            }
            title = "";
        } else if (10010 == type) {
            Product pro = (Product) getIntent().getSerializableExtra("pro");
            // With a name picture, this shows the product name as text, hides img_title, and then
            // still loads the picture into that hidden img_title.
            if (!TextUtils.isEmpty(pro.getNamePic())) {
                TextView titleText = (TextView) findViewById(R.id.img_title_text);
                titleText.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) findViewById(R.id.img_title);
                imageView.setVisibility(View.GONE);
                titleText.setText(pro.getProductName());
                Typeface mFace = Typeface.createFromAsset(getAssets(), "Fonts/1.ttf");
                titleText.setTypeface(mFace);
                Log.i("mcm", "pro]" + pro.toString());
                ImageView imageView2 = (ImageView) findViewById(R.id.img_title);
                ImageLoader.getInstance().displayImage(pro.getNamePic(), imageView2);
                title = "";
            } else {
                // Without a name picture, the plain "Music" title is used.
                title = "Music";
            }
        }
        return title;
    }

    @Override
    public int getPageTitleImgRes() {
        // Types 0, 9, 10 and 2 get their own title image, and every other type uses BaseActivity's
        // default.
        int type = getIntent().getIntExtra("groupType", 0);
        int res;
        if (type == 0) {//0 本地音乐
            res = R.drawable.title_my_list;
        } else if (type == 9) {//9 我的最爱
            res = R.drawable.txt_my_favourite;
        } else if (type == 10) {//10 我的下载
            res = R.drawable.txt_my_down_music;
        } else if (type == 2) {//2 本地分组
            res = R.drawable.txt_my_group;
        } else {
            res = super.getPageTitleImgRes();
        }
        return res;
    }

    private void initMusicControl() {
        vPlayShortCut = findViewById(R.id.play_shorcut);
        // The bar starts hidden; refresh and the listener callbacks show or hide it as playback
        // changes.
        vPlayShortCut.setVisibility(View.GONE);
        playImg = (ImageView) findViewById(R.id.playImg);
        // Chooses ic_play when the engine is playing and ic_pause otherwise; refresh sets the icon
        // again from the same engine state on resume.
        if (MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().isPlaying()) {
            playImg.setImageResource(R.drawable.ic_play);
        } else {
            playImg.setImageResource(R.drawable.ic_pause);
        }
        playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the icon at once and hides the bar when pausing, then leaves the actual
                // toggle to PlayerService.
                if (MusicPlayerUtil.getPlayerEngine().isPlaying()) {
                    playImg.setImageResource(R.drawable.ic_play);
                    setPlayShortCutHide();
                } else
                    playImg.setImageResource(R.drawable.ic_pause);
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
        // isMoving keeps onTrackProgress from moving the thumb during a drag, and the new position
        // is applied only when the finger lifts.
        playSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                try {
                    // Seeks only while playing or paused (isPause); the progress value is in the
                    // units of the max that onTrackProgress sets from the engine duration.
                    if (MusicPlayerUtil.getPlayerEngine() != null && (MusicPlayerUtil.getPlayerEngine().isPlaying() || isPause)) {
                        MusicPlayerUtil.getPlayerEngine().seekTo(seekBar.getProgress());
                    }
                } catch (Exception e) {
                    // Any exception is printed and swallowed, so isMoving below is still cleared.
                    e.printStackTrace();
                }


                // Lets onTrackProgress move the thumb again.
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
        collectImg = (ImageView) findViewById(R.id.collectImg);
        collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("mcm", "group click");
                if (MusicPlayerUtil.getPlayerEngine() != null && MusicPlayerUtil.getPlayerEngine().getPlayList() != null) {
                    Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                    if (track == null) {
                        Log.i("mcm", "track null");
                        return;
                    }

                    // The tag is null until a favourite lookup or a modifyCollect success sets it,
                    // and clicks before then do nothing.
                    Object tag = collectImg.getTag();
                    if (tag instanceof Boolean) {
                        if ((Boolean) tag) {
                            type = 0;
                        } else {
                            type = 1;
                        }

                        // Only tracks without a product id show the progress dialog; both branches
                        // send the same request, and every callback dismisses the dialog.
                        if (TextUtils.isEmpty(track.getProductId())) {
                            progressDialog(true);
                            modifyCollect(track, type);
                        } else {
                            modifyCollect(track, type);
                        }
                    }
                }

            }
        });
    }


    /**
     * Sends the track id and the type to the favourites endpoint; only a "200" code flips the icon
     * and tag, and any other code leaves them unchanged with no message.
     */
    public void modifyCollect(final Track track, final int type) {
        Request.modifyMyFavourate2(this, track.getId(), type, new JSONCallBack() {

            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(GroupActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog(false);
                // optString turns a numeric code into text, so both 200 and "200" match below.
                String code = jsonObject.optString("code");
                if ("200".equals(code)) {
                    // Reloads the cached favourites without a listener; the icon is set directly
                    // from type instead of from the reload.
                    MyCollectUtil.init(GroupActivity.this, true, null);
                    // Type 0 leaves the track uncollected and type 1 leaves it collected, and the
                    // tag flips to match for the next click.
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
                CommonMethod.toastNoNet(GroupActivity.this);
            }
        });
    }

    public void progressDialog(boolean isShow) {
        // Created once on first use and reused; being cancelable lets the user close it before a
        // callback arrives.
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
     * True while the user drags the seek bar thumb.
     */
    protected boolean isMoving = false;

    @Override
    public void setPlayShortCutShow() {
        vPlayShortCut.setVisibility(View.VISIBLE);
        MyCollectUtil.init(this, true, new MyCollectUtil.OnFinishedListener() {
            @Override
            public void onFinished(List<Product> productList) {
                if (productList != null && productList.size() > 0) {
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() != null && MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() != null) {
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
     * Set by onTrackPause and cleared by onTrackChanged; it lets a seek go through while playback
     * is paused.
     */
    protected boolean isPause = false;
    /**
     * Receives engine events once registered through MusicPlayerUtil and mirrors them in the icon,
     * seek bar and bar visibility.
     */
    private PlayerEngineListener playerEngineListener = new PlayerEngineListener() {
        @Override
        public void onTrackStreamError() {
            playImg.setImageResource(R.drawable.ic_play);
        }

        @Override
        public void onTrackStop() {
            playImg.setImageResource(R.drawable.ic_play);
            Log.i("mcm", "Grpuop onTrackStop");
            Log.i("mcm", "playSeekbar.getMax()=" + playSeekbar.getMax());
            // A stop resets the thumb to the start and hides the bar.
            playSeekbar.setProgress(0);
            setPlayShortCutHide();
        }

        @Override
        public boolean onTrackStart() {
            playImg.setImageResource(R.drawable.ic_pause);
            // A new track starts with the thumb at 0 and the pause icon shown.
            playSeekbar.setProgress(0);
            Log.i("mcm", "onTrackStart");
            return true;
        }

        @Override
        public void onTrackPause() {
            playImg.setImageResource(R.drawable.ic_play);
            Log.i("mcm", "onTrackPause");
            isPause = true;
        }

        @Override
        public void onTrackBuffering(int arg0) {

        }

        @Override
        public void onTrackProgress(long current) {
            // Labels and max update only for positive positions, so a zero tick keeps the previous
            // values.
            if (current > 0) {
                currentPlayTimeTxt.setText(Utils.toTime(current));
                totalTimeTxt.setText(Utils.toTime(MusicPlayerUtil.getPlayerEngine().getDuration()));

                // Max tracks the duration on each positive tick; for example, a duration of 180000
                // and a current of 90000 put the thumb halfway.
                playSeekbar.setMax((int) MusicPlayerUtil.getPlayerEngine().getDuration());
            }
            // Skipped during a drag so the user's thumb stays put; the stored time is what refresh
            // restores on resume.
            if (!isMoving) {
                playSeekbar.setProgress((int) current);
                MusicApplication.getInstance().setCurTime(current);
            }
        }

        @Override
        public void onTrackChanged(Track track) {
            // A new track clears the paused flag, so seeking requires isPlaying again until the
            // next pause.
            isPause = false;
        }
    };

    @Override
    public void setPlayShortCutHide() {
        vPlayShortCut.setVisibility(View.GONE);
    }

    /**
     * Sends the action string to PlayerService through startService, which interprets it.
     */
    public void startAction(String action) {


        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);

        startService(intent);

    }

    @Override
    public void onBackPressed() {

        // Hides the bar before the normal back handling.
        setPlayShortCutHide();
        super.onBackPressed();
    }
}
