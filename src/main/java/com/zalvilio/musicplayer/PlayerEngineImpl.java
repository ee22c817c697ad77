/*
 * Drives one MediaPlayer at a time for the playlist's selected track. play() either resumes the
 * player already loaded with that track or has open() release it and build a new one that prepares
 * asynchronously. The player's prepared, completion, error and buffering callbacks lead back into
 * start(), trackEnded() and streamError(). mTrack, mPrepared and mPlayWhenPrepared describe the
 * current player and are reset together by release(). The playback mode is kept here and copied
 * onto each opened list, and a main-looper runnable reports progress while audio plays.
 */
package com.zalvilio.musicplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvilio.musicplayer.model.PlayList;
import com.zalvilio.musicplayer.model.Track;

/**
 * Plays the selected track of the PlayList with Android's MediaPlayer, one player per loaded track.
 * Listener calls come on the main thread: MediaPlayer calls back on the looper of the thread that
 * made it, which is the main one here, and progress is posted to the main looper.
 */
public class PlayerEngineImpl implements PlayerEngine {

	/**
	 * Gap between progress reports in ms; 500 gives two onTrackProgress calls per second.
	 */
	private static final int PROGRESS_INTERVAL = 500;

	private PlayList mPlayList;
	private PlayList.PlaybackMode mPlaybackMode = PlayList.PlaybackMode.NORMAL;
	private PlayerEngineListener mListener;

	private MediaPlayer mPlayer;
	/** The track loaded in mPlayer. */
	private Track mTrack;
	/**
	 * True only after onPrepared for the current player; isPlaying, seekTo and getDuration check
	 * it before querying mPlayer, and release clears it.
	 */
	private boolean mPrepared;
	/**
	 * Whether onPrepared should start playback; open sets it and pause clears it, so a pause while
	 * loading keeps the track paused once it is ready.
	 */
	private boolean mPlayWhenPrepared;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Reports the position and reposts itself only while isPlaying holds, so the chain ends by
	 * itself after a pause, stop or track end.
	 */
	private final Runnable mProgress = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				if (mListener != null) {
					mListener.onTrackProgress(mPlayer.getCurrentPosition());
				}
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	/**
	 * @param enabled every caller passes true; nothing depends on it
	 */
	public PlayerEngineImpl(boolean enabled) {
	}

	@Override
	public void openPlayList(PlayList playList) {
		mPlayList = playList;
		if (playList != null) {
			playList.setPlaybackMode(mPlaybackMode);
		}
	}

	@Override
	public PlayList getPlayList() {
		return mPlayList;
	}

	@Override
	public void clearPlayList() {
		mPlayList = null;
	}

	@Override
	public void play() {
		Track track = mPlayList == null ? null : mPlayList.getSelectedTrack();
		if (track == null) {
			return;
		}
		// The same Track object (identity, not equals) is already loaded, so it is resumed or
		// flagged to start rather than reloaded.
		if (mPlayer != null && track == mTrack) {
			if (!mPrepared) {
				mPlayWhenPrepared = true;
			} else if (!mPlayer.isPlaying()) {
				start();
			}
			return;
		}
		open(track);
	}

	private void open(Track track) {
		// Runs before mTrack is set because release clears mTrack.
		release();
		mTrack = track;
		mPlayWhenPrepared = true;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (mPlayWhenPrepared) {
					start();
				}
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				trackEnded();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				streamError();
				// Returning true marks the error handled, so MediaPlayer does not go on to call
				// onCompletion and trackEnded.
				return true;
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mListener != null) {
					mListener.onTrackBuffering(percent);
				}
			}
		});
		if (mListener != null) {
			mListener.onTrackChanged(track);
		}
		try {
			// A non-empty localStreamUrl wins; a null or empty one falls back to streamUrl.
			mPlayer.setDataSource(TextUtils.isEmpty(track.getLocalStreamUrl()) ? track.getStreamUrl() : track.getLocalStreamUrl());
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			streamError();
		}
	}

	private void start() {
		// The listener can veto the start; removing before posting keeps a single progress chain
		// running.
		if (mListener == null || mListener.onTrackStart()) {
			mPlayer.start();
			mHandler.removeCallbacks(mProgress);
			mHandler.post(mProgress);
		}
	}

	/** Follows the playback mode; NORMAL stops after the last track. */
	private void trackEnded() {
		// Progress stops first; SINGLE_REPEAT restarts the same prepared player, while the other
		// modes move the selection on and play it.
		mHandler.removeCallbacks(mProgress);
		if (mPlaybackMode == PlayList.PlaybackMode.SINGLE_REPEAT) {
			start();
		} else if (mPlaybackMode == PlayList.PlaybackMode.NORMAL && mPlayList.isLastTrack()) {
			if (mListener != null) {
				mListener.onTrackStop();
			}
		} else {
			mPlayList.selectNext();
			play();
		}
	}

	private void streamError() {
		release();
		if (mListener != null) {
			mListener.onTrackStreamError();
		}
	}

	/**
	 * Leaves mPlayer null, so the next play() opens a fresh player even for the same track.
	 */
	private void release() {
		mHandler.removeCallbacks(mProgress);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mTrack = null;
		mPrepared = false;
	}

	@Override
	public void pause() {
		mPlayWhenPrepared = false;
		if (isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacks(mProgress);
		}
		// onTrackPause fires whenever a player exists, even if it was still loading or already
		// paused.
		if (mPlayer != null && mListener != null) {
			mListener.onTrackPause();
		}
	}

	@Override
	public void stop() {
		// Nothing is reported when no player was open.
		if (mPlayer != null) {
			release();
			if (mListener != null) {
				mListener.onTrackStop();
			}
		}
	}

	@Override
	public void next() {
		if (mPlayList != null) {
			mPlayList.selectNext();
			play();
		}
	}

	@Override
	public void prev() {
		if (mPlayList != null) {
			mPlayList.selectPrev();
			play();
		}
	}

	@Override
	public void skipTo(int index) {
		if (mPlayList != null) {
			// Only moves the selection; playback changes on the next play().
			mPlayList.select(index);
		}
	}

	@Override
	public void seekTo(int msec) {
		if (mPrepared) {
			mPlayer.seekTo(msec);
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	@Override
	public long getDuration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	@Override
	public PlayList.PlaybackMode getPlaybackMode() {
		return mPlaybackMode;
	}

	@Override
	public void setPlaybackMode(PlayList.PlaybackMode playbackMode) {
		mPlaybackMode = playbackMode;
		if (mPlayList != null) {
			mPlayList.setPlaybackMode(playbackMode);
		}
	}

	@Override
	public void setPlayerListener(PlayerEngineListener playerListener) {
		mListener = playerListener;
	}
}
