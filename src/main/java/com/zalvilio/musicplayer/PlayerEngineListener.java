package com.zalvilio.musicplayer;

import com.zalvilio.musicplayer.model.Track;

/**
 * Events of the PlayerEngine, always called on the main thread.
 */
public interface PlayerEngineListener {

	/** A new track is selected and being loaded. */
	void onTrackChanged(Track track);

	/** Called just before audio starts; false keeps it from starting. */
	boolean onTrackStart();

	void onTrackPause();

	/** Playback stopped, by stop() or at the end of a NORMAL list. */
	void onTrackStop();

	/** Position in ms, repeated while playing. */
	void onTrackProgress(long playedTimeInMs);

	void onTrackBuffering(int percent);

	/** The track could not be opened or failed while playing. */
	void onTrackStreamError();
}
