/*
 * Loads the music list off the UI thread through LocalMusicUtil. The onlyLocal flag picks
 * getMultiDatasLoacl over getMultiDatas. The result goes unchanged to the UICallBack on the UI
 * thread in onPostExecute. The execute params are not read.
 */
package com.zalvilio.xjmusic.request;

import android.content.Context;
import android.os.AsyncTask;

import com.zalvilio.xjmusic.util.LocalMusicUtil;

public class SearchLocalMusicTask extends AsyncTask<Object, Void, Object> {
	private Context context;
	private UICallBack callback;
	private boolean onlyLocal=false;

	public SearchLocalMusicTask(Context context, UICallBack callback,boolean onlyLocal) {
		this.context = context;
		this.callback = callback;
		this.onlyLocal=onlyLocal;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Object musics=null;
		if(onlyLocal){
			musics=LocalMusicUtil.getMultiDatasLoacl(context);
		}else{
			musics=LocalMusicUtil.getMultiDatas(context);
		}		
		return musics;
	}

	@Override
	protected void onPostExecute(Object result) {
		callback.callBack(result);
	}
}
