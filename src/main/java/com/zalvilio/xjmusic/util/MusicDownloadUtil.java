/*
 * Queues song downloads with Android's DownloadManager and keeps a static, process-wide list of
 * FileInfo records matched by download reference ID. doDownLoad enqueues the request and, only if
 * enqueuing succeeds, appends a record through addFiles. The find and delete methods scan that
 * list comparing getReferenID with the given ID. The list is created lazily by the first addFiles,
 * and clear empties it without discarding it.
 */
package com.zalvilio.xjmusic.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.zalvilio.xjmusic.model.FileInfo;

import java.util.ArrayList;

public class MusicDownloadUtil {
	/**
	 * Shared by every caller for the life of the process. It stays null until the first addFiles
	 * call.
	 */
	private static ArrayList<FileInfo> DownLoadfiles ;
	public static void addFiles(FileInfo file){
		if(DownLoadfiles!=null){
			DownLoadfiles.add(file);
		}else{
			DownLoadfiles = new ArrayList<FileInfo>();
			DownLoadfiles.add(file);
		}
		Log.i("mcm","DownLoadfiles.size="+DownLoadfiles.size());
	}
	/**
	 * Linear scan that removes records whose reference ID equals the given one.
	 */
	public static void delFileByID(long id){
		for(int i=0;i<DownLoadfiles.size();i++){
			if(DownLoadfiles.get(i).getReferenID()==id ){
				Log.i("mcm","del id = " +id);
				DownLoadfiles.remove(i);
			}
		}
	}
	public static void clear(){
		if(DownLoadfiles!=null && !DownLoadfiles.isEmpty()){
			DownLoadfiles.clear();
		}
	}
	/**
	 * Returns the live list itself, so callers see later adds and removals. It is null if nothing
	 * was ever added.
	 */
	public static ArrayList<FileInfo>  getreferenceIDs(){
		return DownLoadfiles;
	}
	
	/**
	 * Returns the first matching record or null. The log text says "del" although nothing is
	 * removed.
	 */
	public static FileInfo findFileByID(long id){
		for(int i=0;i<DownLoadfiles.size();i++){
			if(DownLoadfiles.get(i).getReferenID()==id ){
				Log.i("mcm","del id = " +id);
				return DownLoadfiles.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Saves as name + ".mp3" under the public Music/xjmusic/ (API 29 takes only a standard directory
	 * there) over Wi-Fi or mobile data. Any exception, including from a malformed URL, is printed
	 * and shown as a failure toast, and nothing is recorded.
	 */
	public static void doDownLoad(Context context,String name ,String Url){
		try {
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(Url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_MUSIC, "xjmusic/" + name + ".mp3");
			// The ID returned by enqueue is what findFileByID and delFileByID later match against.
			long referenceId = downloadManager.enqueue(request);
			FileInfo file = new FileInfo(name,Url,"/xjmusic/",referenceId);
			Log.i("mcm","add file  id = "+referenceId);
			MusicDownloadUtil.addFiles(file);
		} catch (Exception e) {
			e.printStackTrace();
			CommonMethod.toastFail(context);
		}
		
		
	}
}
