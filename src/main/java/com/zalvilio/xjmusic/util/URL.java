/*
 * Collects the server endpoint addresses the app requests, plus helpers for the storage folder and
 * share links. Nearly every endpoint constant is BASE_URL joined to an action path, so changing
 * BASE_URL moves all of them together. host swaps a fixed server prefix for the one named by a
 * system property, when that property is set. getAppDataFolderPath uses external storage when
 * isSDCardAvailable reports it mounted, and the app's internal files folder otherwise. The two
 * getMusicURL overloads append query parameters to SHAREURL and encode the text values.
 */
package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Url参数类，列出APP所使用到的所有http访问接口
 * 
 */
@SuppressWarnings("deprecation")
public class URL {

	/**
	 * http请求基本地址
	 */
	//主接口
	public static final String BASE_URL="http://203.0.113.1:8090/xj_web_inter_v2";
	
	/**
	 * WAP下载地址
	 */
	public static final String URL_DOWNLOAD_PAGE = "http://203.0.113.2:8090/xj_web_inter/download.jsp";

	/**
	 * The one setting for the server: the system property xjmusic.server (e.g. http://127.0.0.1:8090)
	 * takes the place of the code's fixed server addresses (203.0.113.1, .2 and .10 on port 8090)
	 * where requests go out. Left unset, the code's own addresses stand.
	 */
	public static String host(String url) {
		// The property is read on every call, so a change takes effect at the next call. A missing
		// or empty property, or a null url, returns the url unchanged.
		String server = System.getProperty("xjmusic.server");
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		// The pattern is anchored at the start and needs both the listed host and the port, so any
		// other address passes through untouched. Only the scheme, host and port are replaced and
		// the path after them is kept. quoteReplacement makes any '$' or '\' in the property value
		// literal instead of a group reference.
		return url.replaceFirst("^http://203\\.0\\.113\\.(1|2|10):8090", java.util.regex.Matcher.quoteReplacement(server));
	}
	
	//分享
	public static final String SHAREURL = BASE_URL+"/imusicXin!share.action";
	
	/**
	 * 判断是否开通彩铃的的接口Url地址
	 */
	public static final String IS_CRBT_USER = BASE_URL+"/crbtInter!isCrbtUser.action";
	
	/**
	 * 验证码接口
	 */
	public static final String SEND_CODE = BASE_URL+"/crbtInter!sendSmsCode.action";
	
	/**
	 * 注册接口Url地址
	 */
	public static final String REGISTER = BASE_URL+"/crbtInter!userReg.action";
	
	/**
	 * 登录接口Url地址
	 */
	public static final String LOGIN = BASE_URL+"/crbtInter!userLogin.action";
	
	/**
	 * 手机APP登陆接口Url地址
	 */
	public static final String APP_LOGIN = BASE_URL+"/imusicXin!userLogin.action";
	
	/**
	 * 修改密码 
	 */
	public static final String MODIFY_PASS = BASE_URL;
	
	/**
	 * 手机APP注册接口Url地址
	 */
	public static final String APP_REGISTER = BASE_URL+"/imusicXin!userReg.action";
	
	/**
	 * APP掉会员盒的地址接口
	 */
	public static final String WAPPUSH = BASE_URL+"/crbtInter!wappush.action";

	/**
	 * 开通彩铃接口Url地址
	 */
	public static final String OPEN_CRBT = BASE_URL+"/crbtInter!openCrbt.action";
	
	/**
	 * 重新发送开通彩铃验证码
	 */
	public static final String SEND_OPEN_RANDOM_KEY= BASE_URL+"/crbtInter!sendOpenRandomKey.action";
	
	/**
	 * 彩铃列表接口Url地址
	 */
	public static final String QUERY_PLAY = BASE_URL+"/crbtInter!queryPlay.action";
	
	/**
	 * 在家首页列表
	 */
	public static final String INDEX = BASE_URL+"/imusicXin!index.action";
	
	/**
	 * 获取在线铃音盒
	 */
	public static final String BOX_LIST = BASE_URL+"/imusicXin!boxList.action";
	
	/**
	 * 获取在线铃音盒铃音详情
	 */
	public static final String BOX_DETAIL_LIST = BASE_URL+"/imusicXin!boxRingList.action";
	
	/**
	 * 在线铃音盒订购
	 */
	public static final String ORDER = BASE_URL+"/crbtInter!order.action";
	
	/**
	 * 发送订购验证码
	 */
	public static final String SEND_ORDER_CODE = BASE_URL+"/crbtInter!sendOpenCode.action";
	
	/**
	 * 获取会员中心列表接口Url地址
	 */
	public static final String MENBER = BASE_URL+"/imusicXin!userIndex.action";
	
	/**
	 * 获取我关注的铃音盒接口Url地址
	 */
	public static final String MY_FAVOURATE = BASE_URL+"/imusicXin!collectionList.action";
	
	/**
	 * 添加铃音盒到关注
	 */
	public static final String MODIFY_MY_FAVOURATE = BASE_URL+"/imusicXin!modifyCollection.action";
	
	/**
	 * 获取我的铃音盒/我的音乐信箱
	 */
	public static final String MY_GROUP_LIST = BASE_URL+"/imusicXin!myList.action";
	
	/**
	 * 铃音盒/音乐信箱删除铃音
	 */
	public static final String MODIFY_MY_GROUP = BASE_URL+"/imusicXin!modifyMyList.action";
	/**
	 * Adds to the same lists that MODIFY_MY_GROUP edits and MY_GROUP_LIST reads.
	 */
	public static final String ADD_MY_GROUP = BASE_URL+"/imusicXin!addMyList.action";
	
	/**
	 * 上传头像
	 */
	public static final String IMG_UPLOAD = BASE_URL+"/imusicXin!imgupload.action";
	
	/**
	 * 设置默认彩铃/彩铃盒
	 */
	public static final String SET_DEFAULT_CRBTORBOX = BASE_URL+"/crbtInter!setDefaultCrbtOrBox.action";
	
	/**
	 * 设置默认播放模式
	 */
	public static final String SET_DEFAULT_PLAY_MODE = BASE_URL+"/crbtInter!setDefaultPlayMode.action";
	
	/**
	 * 获取订购记录
	 */
	public static final String ORDER_RECORD_LIST = BASE_URL+"/imusicXin!orderRecordList.action";
	
	/**
	 * 搜索接口Url地址
	 */
	public static final String SEARCH = BASE_URL+"/imusicXin!search.action";
	
	/**
	 * 版本升级Url地址
	 */
	public static final String VERSION_UPDATE = BASE_URL+"/imusicXin!updateVersion.action";
	
	/**
	 * 在听首页列表接口Url地址
	 */
	public static final String MUSIC_INDEX_LIST = BASE_URL+"/imusicXin!listenIndex.action";
	
	/**
	 * 在听更多接口Url地址
	 */
	public static final String MUSIC_MORE_LIST = BASE_URL+"/imusicXin!listenMore.action";
	
	/**
	 * 铃音盒列表接口Url地址
	 */
	public static final String QUERY_RINGBOX_INFO = BASE_URL+"/imusicXin!queryRingBoxinfo.action";
	
	/**
	 * 音乐彩铃列表接口Url地址
	 */
	public static final String QUERY_FULL_TRACKINFO = BASE_URL+"/crbtInter!queryFullTrackinfo.action";
	/**
	 * Sits next to QUERY_FULL_TRACKINFO and QUERY_DOWNLOAD, which use the same crbtInter action
	 * prefix.
	 */
	public static final String QUERY_PLAY_LIST = BASE_URL+"/crbtInter!queryFullPlayList.action";
	
	/**
	 * 下载音乐彩铃Url地址
	 */
	public static final String QUERY_DOWNLOAD = BASE_URL+"/crbtInter!queryFullPlay.action";
	
	/**
	 * 推送接口Url地址
	 */
	public static final String CHECK_PUSH = BASE_URL+"/imusicXin!push.action";
	
	/**
	 * 推送返回Url地址
	 */
	public static final String FINISH_PUSH = BASE_URL+"/imusicXin!pushComplete.action";
	
	/**
	 * 查询彩像
	 */
	public static final String QUERY_SINGER_PIC = BASE_URL+"/crbtInter!querySingerPic.action";
	
	/**
	 * MV彩铃首页
	 */
	public static final String FM_INDEX_LIST = BASE_URL+"/imusicXin!fmIndex.action";
	
	/**
	 * MV彩铃列表
	 */
	public static final String FM_LIST = BASE_URL+"/imusicXin!fmList.action";
	
	/**
	 * MV彩铃信息
	 */
	public static final String FM_MUISC_LIST = BASE_URL+"/imusicXin!fmMusicList.action";
	
	/**
	 * 歌词
	 */
	public static final String QUERY_LYRICACTION = BASE_URL+"/crbtInter!queryLyric.action";
	
	/**
	 * 查看彩铃信息
	 */
	public static final String QUERY_CRBTINFO = BASE_URL+"/crbtInter!queryCrbtinfo.action";
	
	/**
	 * 广告位链接
	 */
	public static final String ADVERTISE = BASE_URL+"/imusicXin!advertList.action";
	
	/**
	 * These advert ids are kept as strings, exactly as written here.
	 */
	public static final String ADVERTISE_ID_LISTEN = "10001";
	public static final String ADVERTISE_ID_BILL_BOARD = "10002";
	public static final String ADVERTISE_ID_FM = "10003";

	
	/**
	 * 创建群组/修改群组
	 */
	public static final String ACTION_TO_GROUP = BASE_URL;
	/**
	 * Like ACTION_TO_GROUP and MODIFY_PASS, this has no action path, so requests to it go to the
	 * base address itself.
	 */
	public static final String HANDLE_GROUP = BASE_URL;
	
	/**
	 * 获取群组详情
	 */
	public static final String GROUP_DETAIL = BASE_URL+"/imusicXin!songList.action";
	
	
	
	/**
	 * 手机存储目录常量
	 */
	public static final String DOWNLOADURL="/xjmusic/";


	/**
	 * 获取当前应用下载文件夹
	 * 
	 * @return
	 */
	public static String getAppDataFolderPath(Context ctx) {
		// The result carries no trailing separator, unlike DOWNLOADURL, and the folder is not
		// created here.
		String folderpath = "";
		if (isSDCardAvailable()) {
			folderpath = Environment.getExternalStorageDirectory()
					+ File.separator + "xjmusic";
		} else {
			// This fallback needs a non-null Context. The external branch never reads ctx.
			folderpath = ctx.getFilesDir().getPath();
		}
		return folderpath;
	}

	/**
	 * 判断系统是SD卡是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvailable() {
		// Returns false both when storage is not mounted and when the state query throws. In the
		// second case the exception is only printed.
		boolean isavail = false;
		try {
			isavail = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isavail;
	}
	
	
	 /**
     * 返回组装好的分享链接
     * */
    public static String getMusicURL(String contentId, String musicId, String music_name, String singer_name, String singer_name_ch) {
	// musicId takes priority: when both ids are given, contentId is dropped. The ids are appended
	// without encoding.
	String url = SHAREURL;
	if (musicId != null) {
	    url += "?" + "musicId=" + musicId;
	} else if (contentId != null) {
	    url += "?" + "contentId=" + contentId;
	}

	if (music_name != null) {
	    // Uri.encode percent-encodes the name, so spaces, '&' and non-ASCII characters cannot
	    // break the query.
	    url += "&" + "musicName=" + Uri.encode(music_name);
	}

	if (singer_name != null) {
	    url += "&" + "singerName=" + Uri.encode(singer_name);
	}

	if (singer_name_ch != null) {
	    url += "&" + "singerNameCh=" + Uri.encode(singer_name_ch);
	}
	// Logs the finished link at info level for every call.
	Log.i("mcm", "sharelink1 = " + url);
	return url;
   }

    /**
     * Gives the same result as the five-argument form with contentId set to null.
     */
    public static String getMusicURL(String musicId, String music_name, String singer_name, String singer_name_ch) {
	String url = SHAREURL;
	if (musicId != null) {
	    url += "?" + "musicId=" + musicId;
	}

	if (music_name != null) {
	    url += "&" + "musicName=" + Uri.encode(music_name);
	}

	if (singer_name != null) {
	    url += "&" + "singerName=" + Uri.encode(singer_name);
	}

	if (singer_name_ch != null) {
	    url += "&" + "singerNameCh=" + Uri.encode(singer_name_ch);
	}
	Log.i("mcm", "sharelink2 = " + url);
	return url;
   }
	

    
}
