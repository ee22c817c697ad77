/*
 * Keeps a playlist's tracks in the order they were added, plus a separate play order, and tracks
 * which one is selected. playOrderList lists positions in trackList in the order they will play,
 * and currentIndex points into playOrderList rather than into trackList. selectNext and selectPrev
 * move along the play order, and getSelectedTrack maps the current slot back to a track. Switching
 * into or out of SHUFFLE reorders playOrderList but keeps the same track selected.
 */
package com.zalvilio.musicplayer.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlayList implements Serializable{
	public static enum PlaybackMode {
		NORMAL,         //顺序播放
		SHUFFLE,        //随机播放
		SINGLE_REPEAT,  //单曲循环
		LIST_REPEAT     //列表循环
	}

	private PlaybackMode playbackMode = PlaybackMode.NORMAL;
	private List<Track> trackList = new ArrayList<Track>();
	/**
	 * Entry i is the trackList position played i-th; outside shuffle it is the identity 0..n-1.
	 */
	private List<Integer> playOrderList = new ArrayList<Integer>();
	/**
	 * Slot in playOrderList, not a trackList position.
	 */
	private int currentIndex = 0;

	public PlaybackMode getPlaybackMode() {
		return playbackMode;
	}

	public void setPlaybackMode(PlaybackMode playbackMode) {
		// shuffleOrder and normalOrder read playOrderList.get(currentIndex), which would throw on
		// an empty list, so an empty playlist only records the mode.
		if (isEmpty()) {
			this.playbackMode = playbackMode;
		} else {
			changePlayOrder(playbackMode);
		}
	}

	public int size(){
		return trackList.size(); 
	}

	public boolean isEmpty(){
		return trackList.size()==0;
	}

	private void shuffleOrder() {
		// The selected track's position is saved so the selection survives the reorder; e.g. order
		// [0,1,2] with currentIndex 1 saves 1, and a shuffle to [2,0,1] moves currentIndex to 2.
		int oldPosition = playOrderList.get(currentIndex);
		Collections.shuffle(playOrderList);
		currentIndex = playOrderList.indexOf(oldPosition);
	}

	private void normalOrder() {
		int oldPosition = playOrderList.get(currentIndex);
		for (int i = 0; i < playOrderList.size(); i++) {
			// Restoring the identity order makes currentIndex equal to the saved track position.
			playOrderList.set(i, i);
		}
		currentIndex = playOrderList.indexOf(oldPosition);
	}



	public List<Track> getTrackList() {
		return trackList;
	}

	public void setTrackList(List<Track> trackList) {
		this.trackList = trackList;
		playOrderList.clear();
		for (int i = 0; i < trackList.size(); ++i) {
			playOrderList.add(i);
		}
		// A position past the new list's end starts it from its first track; shuffle mode shuffles it.
		if (currentIndex < 0 || currentIndex >= trackList.size()) {
			currentIndex = 0;
		}
		if (playbackMode == PlaybackMode.SHUFFLE && !isEmpty()) {
			shuffleOrder();
		}
	}

	public void addTrack(Track track) {
		trackList.add(track);
		// The new position equals the old size, so a new track always goes last in the play order,
		// even in shuffle mode.
		playOrderList.add(playOrderList.size());
	}

	public void selectTrack(Track track) {
		int index = trackList.indexOf(track);
		// The track is looked up by equals to get its position, and that position is then looked
		// up in the play order; a track not in the list sets currentIndex to -1.
		currentIndex = playOrderList.indexOf(index);
	}

	public void select(int index) {
		if(!isEmpty() && index>=0 && index<trackList.size()){
			// The argument is a trackList position, converted here to its play-order slot.
			currentIndex = playOrderList.indexOf(index);
		}
	}

	public void selectNext(){
		if(!isEmpty() && (playbackMode != PlaybackMode.SINGLE_REPEAT)){
			currentIndex ++;
			// Wraps in every mode except SINGLE_REPEAT, which keeps the same track; e.g. with size
			// 3, slot 2 goes to 0.
			currentIndex %= size();
		}
	}

	public void selectPrev(){
		if(!isEmpty() && (playbackMode != PlaybackMode.SINGLE_REPEAT)){
			currentIndex --;
			if(currentIndex < 0){
				currentIndex = size() - 1;
			}
		}
	}

	public Track getSelectedTrack() {
		Track track;
		if(isEmpty()){
			track = null;
		}else{
			try{
				// A currentIndex outside the list, such as -1, makes get throw; the catch turns
				// that into a null track.
				int position = playOrderList.get(currentIndex);
				track = trackList.get(position);
			}catch(Exception e){
				Log.i("playlist", "e="+e.getMessage()+e.getCause());
				e.printStackTrace();
				track = null;
			}
		}
		return track;
	}
	
	public boolean isFirstTrack(){
		// First and last are judged in play order, not in trackList order.
		return currentIndex == 0;
	}
	
	public boolean isLastTrack(){
		return currentIndex == (size()-1);
	}
	
	public void addSelectTrack(Track track){
		addTrack(track);
		// The new track is shuffled in with the rest before it is selected.
		if (playbackMode == PlaybackMode.SHUFFLE) {
			shuffleOrder();
		}
		selectTrack(track);
	}

	public void addTrackList(List<Track> trackList) {
		this.trackList.addAll(trackList);
		int start = playOrderList.size();
		// New positions continue from the old size; e.g. with 3 tracks, adding 2 gives positions 3
		// and 4.
		for (int i = 0; i < trackList.size(); ++i) {
			playOrderList.add(start + i);
		}
	}
	
	
	public void addSelectTrackList(List<Track> trackList){
		addTrackList(trackList);
		if (playbackMode == PlaybackMode.SHUFFLE) {
			shuffleOrder();
		}
		// Selects the first track of the added list; an empty argument throws from get(0).
		selectTrack(trackList.get(0));
	}
	
	public void changePlayOrder(PlaybackMode playbackMode){
		if(this.playbackMode != playbackMode){
			// Only moves into or out of SHUFFLE reorder the list; changes among the other three
			// modes leave the order as is.
			if (playbackMode == PlaybackMode.SHUFFLE) {
				shuffleOrder();
				this.playbackMode = playbackMode;
			} else if (this.playbackMode == PlaybackMode.SHUFFLE) {
				normalOrder();
				this.playbackMode = playbackMode;
			} else {
				this.playbackMode = playbackMode;
			}
		}
	}


}
