/*
 * Reads audio rows from the external MediaStore into Track objects, split by whether the file path
 * lies in an xjmusic folder, and offers ringtone setting, file deletion and a generic query
 * wrapper. Both list methods first broadcast a scan request for Music/xjmusic, then query every
 * external audio row, map each to a Track with one Album and one Artist, and keep only tracks of
 * at least 20 seconds. getMultiDatas keeps paths without "/xjmusic/" and getMultiDatasLoacl keeps
 * paths with it, so together they cover every track that passes the length check.
 */
package com.zalvilio.xjmusic.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zalvilio.musicplayer.model.Album;
import com.zalvilio.musicplayer.model.Artist;
import com.zalvilio.musicplayer.model.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicUtil {
	
	/**
	 * 返回sd卡内不在xjmusic目录下的音乐文件
	 * @param context
	 * 
	 * @return
	 */
	public static List<Track> getMultiDatas(Context context) {
		Track mp3Info = null;
		List<Track> mp3s = null;
		try {
			// sendBroadcast returns without waiting for the scanner, so the query below reads the
			// store as it stands at that moment.
			update(context);
			mp3s = new ArrayList<Track>();
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			Log.i("mcm", "musicCursor.getCount()="+(cursor != null ? cursor.getCount() : 0));
			// With a null cursor or no rows the returned list is empty.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					mp3Info = new Track();
					// The ID column is read as an int and widened; the Track stores it as a
					// decimal string.
					long id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					String title = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))); // 音乐标题
					// DATA holds the file path, used both as the playable local URL and for the
					// folder test below.
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					mp3Info.setId(id + "");
					mp3Info.setName(title);
					mp3Info.setLocalStreamUrl(url);
					Album album = new Album();
					album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
					mp3Info.setAlbum(album);					
					List<Artist> artistList = new ArrayList<Artist>();
					Artist artistInfo = new Artist();
					artistInfo.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					artistList.add(artistInfo);
					mp3Info.setArtistList(artistList);
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); // 时长
					mp3Info.setDuration(duration);
					mp3Info.setProductType("local_song");
					Log.i("mcm", "music.getDuration()=" + mp3Info.getDuration());
					// DURATION is in milliseconds, so 20000 is 20 seconds: a 15000 ms clip is
					// dropped, while a 180000 ms song is kept if its path has no "/xjmusic/"
					// segment.
					if (mp3Info.getDuration() >= 20000) {
					    try{
					    	// A plain substring match, so a folder named xjmusic at any depth of
					    	// the path counts.
					    	if(!mp3Info.getLocalStreamUrl().contains("/xjmusic/")){
      				            mp3s.add(mp3Info);
					    	}
					   }catch(NumberFormatException e){
				        Log.i("mcm", "内部异常");
                        e.printStackTrace();
                      }				
				}
				cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.i("mcm", "Exception");
		}
		return mp3s;
	}
	
	/**
	 * 返回sd卡内xjmusic目录下的音乐文件
	 * @param context
	 * 
	 * @return
	 */
	public static List<Track> getMultiDatasLoacl(Context context) {
		// Same mapping and 20-second filter as getMultiDatas, but keeps only tracks whose path
		// contains "/xjmusic/", such as files under Music/xjmusic.
		Track mp3Info = null;
		List<Track> mp3s = null;
		try {
			update(context);
			mp3s = new ArrayList<Track>();
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			Log.i("mcm", "musicCursor.getCount()="+(cursor != null ? cursor.getCount() : 0));
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					mp3Info = new Track();
					long id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					String title = cursor.getString((cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))); // 音乐标题
					String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					mp3Info.setId(id + "");
					mp3Info.setName(title);
					mp3Info.setLocalStreamUrl(url);
					Album album = new Album();
					album.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
					mp3Info.setAlbum(album);					
					List<Artist> artistList = new ArrayList<Artist>();
					Artist artistInfo = new Artist();
					artistInfo.setName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
					artistList.add(artistInfo);
					mp3Info.setArtistList(artistList);
					long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)); // 时长
					mp3Info.setDuration(duration);
					mp3Info.setProductType("local_song");
					Log.i("mcm", "music.getDuration()=" + mp3Info.getDuration());

					if (mp3Info.getDuration() >= 20000) {
						// 如果太小，可能不是音乐
						try{
							if(mp3Info.getLocalStreamUrl().contains("/xjmusic/")){
						        mp3s.add(mp3Info);
							}
					   }catch(NumberFormatException e){
						  e.printStackTrace();
                          Log.i("mcm", "内部异常");
                    }
				}
				cursor.moveToNext();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			Log.i("mcm", "Exception");
		}
		return mp3s;
	}
	
	/**
	 * 设置手机铃声
	 * 
	 * @param context
	 * @param musicPath
	 */
	public static void setMyRingtone(Context context, String musicPath) {
		// Inserts a new MediaStore row for the existing file, flagged as ringtone only, and makes
		// that row's URI the default phone ringtone; a missing file leaves everything unchanged.
		File sdfile = new File(musicPath);
		if (sdfile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, sdfile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, sdfile.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdfile.getAbsolutePath());
			Uri newUri = context.getContentResolver().insert(uri, values);
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
		}
	}

	/**
	 * 删除本地音乐
	 * 
	 * @param context
	 * @param url
	 */
	public static void delMutiDatas(Context context, String url) {
		// Deletes only the file on disk; no MediaStore row is changed here.
		File sdfile = new File(url);
		if (sdfile.exists()) {
			sdfile.delete();
		}
	}

	/**
	 * 封装sd里的所有文件方法 选择条件
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Same as the overload below with limit 0, which adds no limit parameter.
		return query(context, uri, projection, selection, selectionArgs, sortOrder, 0);
	}

	/**
	 * @param limit
	 *            如果limit>0,就指定了几条信息
	 */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, int limit) {
		// Returns null when there is no resolver or the provider throws
		// UnsupportedOperationException; otherwise the caller owns the cursor and must close it.
		Cursor cursor = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				cursor = null;
			} else {
				if (limit > 0) {
					// A positive limit is passed as a "limit" query parameter, so limit 5 turns
					// the URI into one ending in ?limit=5; whether it is honoured depends on the
					// provider.
					uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
				}

				cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
			}
		} catch (UnsupportedOperationException ex) {
		}

		return cursor;
	}

	/*
	 * 从新扫描sd
	 */
	private static void update(Context context) {
		// Asks the media scanner to scan the xjmusic folder inside the public Music directory so
		// recently saved files can appear in later queries.
		Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/xjmusic";
		Uri uri = Uri.fromFile(new File(path));
		in.setData(uri);
		context.sendBroadcast(in);
	}
}
