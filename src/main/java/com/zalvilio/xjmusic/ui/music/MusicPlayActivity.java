/*
 * Shows a player screen for the track selected in the shared player engine, which it reaches
 * through MusicPlayerUtil. During setup it asks Request for an artist picture and for lyrics,
 * reads the collect state, and wires buttons. These send play, previous and next commands to
 * PlayerService as intents, or cycle the playback mode, seek, share, add to a group, order a ring
 * product or flip the collect flag. A two-page ViewPager shows the picture on page 0 and a
 * LyricView on page 1. The engine listener drives the seek bar, time texts, lyric position and
 * play icon, and saves the current time in MusicApplication so onResume can restore the bar.
 */
package com.zalvilio.xjmusic.ui.music;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilio.musicplayer.PlayerEngineListener;
import com.zalvilio.musicplayer.model.Lyric;
import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Track;
import com.zalvilio.musicplayer.util.Utils;
import com.zalvilio.musicplayer.widget.LyricView;
import com.zalvilio.xjmusic.MusicApplication;
import com.zalvilio.xjmusic.R;
import com.zalvilio.xjmusic.http.JSONCallBack;
import com.zalvilio.xjmusic.http.Request;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.service.PlayerService;
import com.zalvilio.xjmusic.ui.BaseActivity;
import com.zalvilio.xjmusic.ui.activity.OrderRingActivity;
import com.zalvilio.xjmusic.util.AppMethod;
import com.zalvilio.xjmusic.util.CommonMethod;
import com.zalvilio.xjmusic.util.MusicPlayerUtil;
import com.zalvilio.xjmusic.util.MyCollectUtil;
import com.zalvilio.xjmusic.util.MyCollectUtil.OnFinishedListener;
import com.zalvilio.xjmusic.util.ShareDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MusicPlayActivity extends BaseActivity {
	private TextView currentPlayTimeTxt, totalTimeTxt;
	private SeekBar playSeekbar;
	private ImageView playImg, musicImg, playModeImg, collectImg;
	/**
	 * True while the user drags the seek bar. onTrackProgress then skips setProgress and
	 * setCurTime so the thumb is not pulled back mid-drag.
	 */
	protected boolean isMoving = false;
	/**
	 * Set by onTrackPause and cleared by onTrackChanged. It lets the seek bar seek while paused,
	 * when isPlaying is false.
	 */
	protected boolean isPause = false;
	private LyricView mLyricView;
	private ViewPager mainViewPager;
	private ImageView firstIndicator, secondIndicator;
	/**
	 * Created on first use by progressDialog and then reused by the order and collect flows.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public int getContentLayoutRes() {
		return R.layout.activity_music_play;
	}

	/**
	 * Passes no extras, because the screen reads the track and state from the player engine.
	 */
	public static void launcher(Context context) {
		Intent intent = new Intent(context, MusicPlayActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void initChildActivity(Bundle savedInstanceState) {
	    collectImg = (ImageView) this.findViewById(R.id.collectImg);
	    loadPic();
	    // The listener checks whether the selected track is among the returned favourites and
	    // stores the answer as a Boolean tag on collectImg. The collect click handler later reads
	    // that tag. A null or empty list marks the track as not collected.
	    MyCollectUtil.init(this, false, new OnFinishedListener() {
            @Override
            public void onFinished(List<Product> productList) {
                if (productList != null && productList.size() > 0) {
                    if (MusicPlayerUtil.getPlayerEngine().getPlayList() != null) {
                        Track track = MusicPlayerUtil.getPlayerEngine().
                                getPlayList().getSelectedTrack();
                        if (track == null) {
                            return;
                        }
                        // The probe product carries only the track's id and product id, which is
                        // all this membership check is given.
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
		ImageView rightImg = (ImageView) findViewById(R.id.btn_listener);
		rightImg.setImageResource(R.drawable.ic_music_list_s);
		rightImg.setVisibility(View.INVISIBLE); // 仅仅是隐藏
		rightImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MusicPlayActivity.this, PlayListActivity.class);
				startActivity(intent);
			}
		});
		firstIndicator = (ImageView) findViewById(R.id.firstIndicator);
		secondIndicator = (ImageView) findViewById(R.id.secondIndicator);
		// Copies the selected track into a Product for the share dialog. The duration is stored in
		// the deadline field as text, so 215 becomes "215". The picture URL is whatever loadPic
		// has stored on the track so far.
		findViewById(R.id.shareImg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicPlayerUtil.getPlayerEngine() != null
                        && MusicPlayerUtil.getPlayerEngine().getPlayList() != null) {
                    Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                    if (track != null) {
                        Product product = new Product();
                        product.setProductName(track.getProductName());
                        product.setDeadline(track.getDuration() + "");
                        product.setProductId(track.getProductId());
                        product.setId(track.getId());
                        product.setProductType(track.getProductType());
                        product.setStreamUrl(track.getStreamUrl());
                        product.setPrice(track.getPrice());
                        product.setProPic(track.getPicUrl());
                        ShareDialogUtil.show(MusicPlayActivity.this, product);
                    } else {
                        CommonMethod.toastShort(MusicPlayActivity.this, "当前没有在播的音乐");
                    }
                } else {
                    CommonMethod.toastShort(MusicPlayActivity.this, "当前没有在播的音乐");
                }
            }
        });
		findViewById(R.id.orderImg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderProduct reads the play list without checking it, so this guard must come
                // first.
                if ((MusicPlayerUtil.getPlayerEngine() != null)
                        && (MusicPlayerUtil.getPlayerEngine().getPlayList() != null)) {
                   orderProduct();
                }
            }
        });
		// A true tag (collected) sends type 0 and a false tag sends type 1. Until the init
		// callback has set a Boolean tag, the click does nothing. The progress dialog is shown
		// only when the product id is empty; both branches then make the same modifyCollect call.
		collectImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((MusicPlayerUtil.getPlayerEngine() != null)
                        && MusicPlayerUtil.getPlayerEngine().getPlayList() != null) {
                    Track track =
                            MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
                    if (track != null) {
                        Object tag = collectImg.getTag();
                        if (tag instanceof Boolean) {
                            boolean isFavorate = (Boolean) tag;
                            if (isFavorate) {
                                // type is a field, but modifyCollect receives it as a final
                                // parameter, so its callback uses the value chosen at click time.
                                type = 0;
                            } else {
                                type = 1;
                            }
                            if (TextUtils.isEmpty(track.getProductId())) {
                                progressDialog(true);
                                modifyCollect(track, type);
                            } else {
                                modifyCollect(track, type); 
                            }
                        }
                    }
                }
            }
        });
		initPlayMode();
		initImage();
		initLyric();
		// Only the picture view goes in the list, because the adapter serves position 1 from the
		// mLyricView field instead of the list.
		List<View> viewList = new ArrayList<View>();
		viewList.add(musicImg);
		MusicPlayAdapter musicPlayAdapter = new MusicPlayAdapter(viewList);
		mainViewPager = (ViewPager) findViewById(R.id.mainViewPager);
		mainViewPager.setAdapter(musicPlayAdapter);
		mainViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the two indicator dots in step with the page: 0 is the picture and 1 is
				// the lyrics.
				if (position == 0) {
					firstIndicator.setImageResource(R.drawable.point_selected);
					secondIndicator.setImageResource(R.drawable.point_normal);
				} else if (position == 1) {
					firstIndicator.setImageResource(R.drawable.point_normal);
					secondIndicator.setImageResource(R.drawable.point_selected);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The listener is registered here and again in refresh on every resume.
		MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
		initMusicControl();
		// The title text is set before the typeface is applied. If loading the font asset throws,
		// the exception is only printed and the title keeps its text in the default font.
		try {
			if (MusicPlayerUtil.getPlayerEngine() != null
					&& MusicPlayerUtil.getPlayerEngine().getPlayList() != null
					&& MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() != null
					&& !TextUtils.isEmpty(MusicPlayerUtil.getPlayerEngine().getPlayList()
							.getSelectedTrack().getName())) {
				((TextView) findViewById(R.id.tx_title)).setText(MusicPlayerUtil
						.getPlayerEngine().getPlayList().getSelectedTrack().getName());
				((TextView) findViewById(R.id.tx_title)).setTypeface(Typeface.createFromAsset(
						getAssets(), "Fonts/1.ttf"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}
	
	
	/**
	 * Re-registers the listener and sets the icon from the engine: the pause icon while playing,
	 * the play icon otherwise. It then restores the bar from the time that onTrackProgress last
	 * stored, truncated from long to int.
	 */
	void refresh() {
		MusicPlayerUtil.setPlayerEngineListener(this, playerEngineListener);
		if (MusicPlayerUtil.getPlayerEngine() != null
				&& MusicPlayerUtil.getPlayerEngine().isPlaying()) {
			playImg.setImageResource(R.drawable.ic_pause);
		} else {
			playImg.setImageResource(R.drawable.ic_play);
		}
		playSeekbar.setProgress((int) MusicApplication.getInstance().getCurTime());
	}

	/**
	 * Looks up a picture by the selected track's artist name. The final local keeps the URL on the
	 * track that was asked about, even if the selection changes before the reply. A null reply, a
	 * missing "pic" object, an empty URL or no network leaves the CD drawable from initImage.
	 */
	public void loadPic() {
        if (MusicPlayerUtil.getPlayerEngine() != null
                && (MusicPlayerUtil.getPlayerEngine().getPlayList() != null)) {
            final Track track =
                    MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
            if (track == null) {
                return;
            }
            Request.querySingerPic(MusicPlayActivity.this,
                    track.getArtistName(),"",new JSONCallBack(){
                @Override
                public void onResponseNull() {
                }
                @Override
                public void onResponse(String desc, int status, JSONObject jsonObject) {
                    if (jsonObject != null) {
                        JSONObject picObj = jsonObject.optJSONObject("pic");
                        if (picObj != null) {
                            String picUrl = picObj.optString("url");
                            if (!TextUtils.isEmpty(picUrl)) {
                                // Storing the picture URL on the track it was asked for lets the
                                // share button pass it on through getPicUrl.
                                track.setPicUrl(picUrl);
                                ImageLoader.getInstance().displayImage(picUrl,
                                        musicImg);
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
	 * Each click moves the engine's mode one step through NORMAL, SHUFFLE, LIST_REPEAT and back to
	 * NORMAL, updating the icon and showing a toast. Any other mode is left unchanged. Any
	 * exception, such as one from a null engine, is only printed.
	 */
	private void initPlayMode() {
		playModeImg = (ImageView) findViewById(R.id.circlePlayImg);
		playModeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					PlayList.PlaybackMode playMode = MusicPlayerUtil.getPlayerEngine().getPlaybackMode();
					if (PlayList.PlaybackMode.NORMAL.equals(playMode)) {
						MusicPlayerUtil.getPlayerEngine().setPlaybackMode(PlayList.PlaybackMode.SHUFFLE);
						playModeImg.setImageResource(R.drawable.mode_shuffle_s);
						Toast.makeText(MusicPlayActivity.this, "随机播放", Toast.LENGTH_LONG).show();
					} else if (PlayList.PlaybackMode.SHUFFLE.equals(playMode)) {
						MusicPlayerUtil.getPlayerEngine().setPlaybackMode(PlayList.PlaybackMode.LIST_REPEAT);
						playModeImg.setImageResource(R.drawable.mode_repeat_s);
						Toast.makeText(MusicPlayActivity.this, "列表循环播放", Toast.LENGTH_LONG)
								.show();
					} else if (PlayList.PlaybackMode.LIST_REPEAT.equals(playMode)) {
						MusicPlayerUtil.getPlayerEngine().setPlaybackMode(PlayList.PlaybackMode.NORMAL);
						playModeImg.setImageResource(R.drawable.mode_normal_s);
						Toast.makeText(MusicPlayActivity.this, "顺序播放", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The last collect action requested: 0 removes the track from the collection and 1 adds it.
	 */
	int type = 0;

	private void initMusicControl() {
		currentPlayTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		totalTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		playSeekbar = (SeekBar) findViewById(R.id.playSeekBar);
		ImageView previewImg = (ImageView) findViewById(R.id.previewImg);
		ImageView nextImg = (ImageView) findViewById(R.id.nextImg);
		ImageView addImg = (ImageView) findViewById(R.id.addImg);
		// Runs only with a non-empty play list, a selected track and a positive login check. A
		// track without a product id is added by its id with blank product fields; otherwise the
		// product id and resource id are sent with a blank id.
		addImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((MusicPlayerUtil.getPlayerEngine() != null)
						&& (MusicPlayerUtil.getPlayerEngine().getPlayList() != null)
						&& MusicPlayerUtil.getPlayerEngine().getPlayList().size() > 0
						&& MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() != null
						&& AppMethod.checkLoginStatus(MusicPlayActivity.this, true)) {
					final Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
	            	if (TextUtils.isEmpty(track.getProductId())) {
                        AppMethod.addToMyGroup(MusicPlayActivity.this, "", "",
                                track.getId(), track.getType());
	            	} else {
                        AppMethod.addToMyGroup(MusicPlayActivity.this, track.getProductId(),
                                track.getResourceId(), "", track.getType());
	            	}
					
				}
			}
		});
		playImg = (ImageView) findViewById(R.id.playImg);
		// Previous, next and play/pause are not called on the engine directly; they go to
		// PlayerService as intent actions through startAction.
		previewImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startAction("com.zalvilio.musicplayer.musicservicecommand.previous");
			}
		});
		nextImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startAction("com.zalvilio.musicplayer.musicservicecommand.next");
			}
		});
		if (MusicPlayerUtil.getPlayerEngine() != null
				&& MusicPlayerUtil.getPlayerEngine().isPlaying()) {
			playImg.setImageResource(R.drawable.ic_play);
		} else {
			playImg.setImageResource(R.drawable.ic_pause);
		}
		// The icon set here is provisional. onTrackStart and onTrackPause overwrite it when the
		// engine reports the result of the playpause command.
		playImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (MusicPlayerUtil.getPlayerEngine().isPlaying()) {
					playImg.setImageResource(R.drawable.ic_pause);
				} else {
					playImg.setImageResource(R.drawable.ic_play);
				}
				startAction("com.zalvilio.musicplayer.musicservicecommand.playpause");
			}
		});
		// The bar's max comes from getDuration and its progress from the seconds given to
		// onTrackProgress, so getProgress goes back to seekTo in those same units. A seek runs
		// only while playing or paused. isMoving is cleared even if the seek throws.
		playSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					if (MusicPlayerUtil.getPlayerEngine() != null
							&& (MusicPlayerUtil.getPlayerEngine().isPlaying() || isPause))
						MusicPlayerUtil.getPlayerEngine().seekTo(seekBar.getProgress());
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
	}

	/**
	 * The page-0 view. It shows the CD drawable until loadPic displays a fetched picture in it.
	 */
	private void initImage() {
		musicImg = new ImageView(this);
		musicImg.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		musicImg.setImageResource(R.drawable.ic_cd);
	}

	/**
	 * Lyrics are fetched only when the track has none. The result is cached on the track with
	 * offset 0, so later screens reuse it without another request. Calling setTrack again makes
	 * the view pick up the new lyric. A null reply, a missing "lyric" object or no network leaves
	 * the lyric null.
	 */
	private void initLyric() {
		mLyricView = new LyricView(this);
		mLyricView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		mLyricView.config(false, true);
		if ((MusicPlayerUtil.getPlayerEngine() != null)
				&& (MusicPlayerUtil.getPlayerEngine().getPlayList() != null)
				&& MusicPlayerUtil.getPlayerEngine().getPlayList().size() > 0
				&& MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack() != null) {
			final Track track = MusicPlayerUtil.getPlayerEngine().getPlayList().getSelectedTrack();
			mLyricView.setTrack(track);
			if (track.getLyric() == null) {
				Request.queryLyricaction(this, "", track.getId(), new JSONCallBack() {
					
					@Override
					public void onResponseNull() {
						
					}

					@Override
					public void onResponse(String desc, int status, JSONObject jsonObject) {
						if (jsonObject != null) {
							JSONObject json = jsonObject.optJSONObject("lyric");
							if (json != null) {
								String content = json.optString("text");
								Lyric lyric = new Lyric();
								lyric.setOffset(0);
								lyric.setContent(content);
								track.setLyric(lyric);
								mLyricView.setTrack(track);
							}
						}
						
					}

					@Override
					public void onNoNet() {
						
					}
				});
			}
		}

	}

	/**
	 * Engine callbacks write to this screen's views and to the isMoving and isPause flags shared
	 * with the seek bar.
	 */
	private PlayerEngineListener playerEngineListener = new PlayerEngineListener() {
		@Override
		public void onTrackStreamError() {
			// A stream error shows the play icon so the user can retry.
			playImg.setImageResource(R.drawable.ic_play);
		}

		@Override
		public void onTrackStop() {
			// A stop resets both the icon and the bar to the start.
			playImg.setImageResource(R.drawable.ic_play);
			playSeekbar.setProgress(0);
		}

		@Override
		public boolean onTrackStart() {
			playImg.setImageResource(R.drawable.ic_pause);
			playSeekbar.setProgress(0);
			return true;
		}

		@Override
		public void onTrackProgress(long seconds) {
			if (mLyricView != null && seconds > 0l) {
				mLyricView.setTime(seconds);
				mLyricView.invalidate();
			}

			if (seconds > 0) {
				currentPlayTimeTxt.setText(Utils.toTime(seconds));
				totalTimeTxt.setText(Utils.toTime(MusicPlayerUtil.getPlayerEngine().getDuration()));
				playSeekbar.setMax((int) MusicPlayerUtil.getPlayerEngine().getDuration());
			}
			if (!isMoving) {
				playSeekbar.setProgress((int) seconds);
				MusicApplication.getInstance().setCurTime(seconds);
			}
		}

		@Override
		public void onTrackPause() {
			playImg.setImageResource(R.drawable.ic_play);
			Log.i("mcm", "onTrackPause");
			isPause = true;
		}

		@Override
		public void onTrackChanged(Track track) {
			isPause = false;
			if (mLyricView != null) {
				mLyricView.setTrack(track);
			}
			if (track != null && !TextUtils.isEmpty(track.getName())) {
				((TextView) findViewById(R.id.tx_title))
						.setText(track.getName());
			}
		}
		@Override
		public void onTrackBuffering(int percent) {
		}
	};

	/**
	 * Sends the action string to PlayerService through startService; the service decides what each
	 * action does.
	 */
	public void startAction(String action) {
		Intent intent = new Intent(MusicPlayActivity.this, PlayerService.class);
		intent.setAction(action);
		startService(intent);
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	/**
	 * getCount is fixed at 2: position 0 comes from viewList and position 1 from mLyricView. The
	 * views live in fields, so destroyItem only detaches them and instantiateItem can add the same
	 * instances back.
	 */
	class MusicPlayAdapter extends PagerAdapter {

		private List<View> viewList;

		public MusicPlayAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.i("luohf", "position=" + position);
			if (position == 1) {
				container.addView(mLyricView);
				return mLyricView;
			}
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	/**
	 * Shared by the order and collect flows. Calling it with false dismisses the dialog even if it
	 * was never shown.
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
     * The caller must have checked that the engine and its play list are non-null. The response
     * supplies the product id (used only if non-empty), the price and an optional "invalid_time"
     * deadline. Without that deadline the track duration stays as the deadline. A null JSON closes
     * the dialog and returns without a message.
     */
    public void orderProduct() {
        Log.i("luohf", "---music play...---");
        final Track track = MusicPlayerUtil.getPlayerEngine().
                getPlayList().getSelectedTrack();
        if (track == null) {
            return;
        }
        progressDialog(true);
        // The track id is sent with an empty first argument, and the reply is matched to the track
        // captured above.
        Request.queryCrbtinfo(this,"",track.getId(),new JSONCallBack(){

            @Override
            public void onResponseNull() {
                progressDialog(false);
            	CommonMethod.toastFail(MusicPlayActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog(false);
                if (jsonObject == null) {
                    return;
                }
                Product product = new Product();
                product.setProductName(track.getProductName());
                product.setDeadline(track.getDuration() + "");
                String productId = jsonObject.optString("product_id");
                if (!TextUtils.isEmpty(productId)) {
                    product.setProductId(jsonObject.optString("product_id"));
                }
                product.setPrice(jsonObject.optString("price"));
                // Marks the product for the ring-order screen, which receives it under the "data"
                // extra.
                product.setType("crbt");
                String time = jsonObject.optString("invalid_time");
                if (!TextUtils.isEmpty(time)) {
                    product.setDeadline(time);
                }
                Intent orderIntent = new Intent(MusicPlayActivity.this, OrderRingActivity.class);
                orderIntent.putExtra("data",product);
                startActivity(orderIntent); 
            }

            @Override
            public void onNoNet() {
                progressDialog(false);
            	CommonMethod.toastNoNet(MusicPlayActivity.this);
            }
        });
    }
	
	/**
	 * Every outcome closes the progress dialog, including when the collect click did not show it.
	 * Only a "200" code refreshes MyCollectUtil's list and flips the icon and tag. Any other code
	 * leaves the tag unchanged, so the next click repeats the same action.
	 */
	public void modifyCollect(Track track, final int type) {
        Request.modifyMyFavourate2(this,track.getId(), type, new JSONCallBack() {
            @Override
            public void onResponseNull() {
                progressDialog(false);
                CommonMethod.toastFail(MusicPlayActivity.this);
            }

            @Override
            public void onResponse(String desc, int status, JSONObject jsonObject) {
                progressDialog(false);
                String code = jsonObject.optString("code");
                if ("200".equals(code)) {
                    // Reloads the favourites with true and no listener, since the icon is set
                    // right here from type.
                    MyCollectUtil.init(MusicPlayActivity.this,true,null);
                    // type 0 was a remove, so the track becomes uncollected; type 1 makes it
                    // collected, keeping the tag in step with the icon.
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
                CommonMethod.toastNoNet(MusicPlayActivity.this);
            }
        });
    }
}
