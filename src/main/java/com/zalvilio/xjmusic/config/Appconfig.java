/*
 * Shared constants: the base URL for sharing, the main-page entry keys, whose strings match the
 * list that Utils.findPosition searches, and the action name of the icon-refresh broadcast.
 */
package com.zalvilio.xjmusic.config;

public class Appconfig {
	public static final String MUSIC_URL = "http://m.music.example/share/";
	public static final String MUSICBOX="musicbox";
	public static final String WEIZU_MUSIC="weizu_music";
	public static final String MINZU_MUSIC="minyu_music";
	public static final String HANZU_MUSIC="hanzu_music";
    public static final String HAZU_MUSIC="hazu_musci";
    public static final String FIND_MUSIC="find_music";
    public static final String MORE="more";
    public static final String MUSIC_TIMELINE="music_timeline";
    public static final String RECOMMEND="recommend";
    public static final String BROADCAST_ACTION_REFRESH_ICON="BROADCAST_ACTION_REFRESH_ICON";
}
