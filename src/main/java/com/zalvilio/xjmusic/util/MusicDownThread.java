/*
 * A Thread subclass that keeps the Context and Handler passed to its constructor in private
 * fields.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.os.Handler;

public class MusicDownThread extends Thread {
	private Context context;
	private Handler handler;
	
	public MusicDownThread(Context context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		
	}
}
