package com.zalvilio.musicplayer;

import com.zalvilio.musicplayer.model.PlayList;

/**
 * Plays the selected track of a PlayList.
 */
public interface PlayerEngine {

	/** Adopts the list (the same object); it keeps the engine's playback mode. */
	void openPlayList(PlayList playList);

	/** The live list, null until a list is opened. */
	PlayList getPlayList();

	void clearPlayList();

	/** Plays the selected track: resumes it when it is the loaded one, else loads it. */
	void play();

	void pause();

	void stop();

	void next();

	void prev();

	/** Selects the track at this index of the track list. */
	void skipTo(int index);

	void seekTo(int msec);

	boolean isPlaying();

	/** Duration of the loaded track in ms, 0 before it is prepared. */
	long getDuration();

	PlayList.PlaybackMode getPlaybackMode();

	void setPlaybackMode(PlayList.PlaybackMode playbackMode);

	void setPlayerListener(PlayerEngineListener playerListener);
}
