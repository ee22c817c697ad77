/*
 * Reports whether external storage is mounted by comparing its state with MEDIA_MOUNTED.
 */
package com.zalvilio.xjmusic.util;

import android.os.Environment;

/**
 * 项目名、包名、版本无关的公共方法类
 */
public class FileUtil {
 
	 /**
	 * SD卡是否可用
	 * @return true 可用,false不可用
	 */
	public static final boolean sdCardCanUse(){    
	     return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); 
	}
}
