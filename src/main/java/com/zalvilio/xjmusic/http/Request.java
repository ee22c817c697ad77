/*
 * Turns each app action, such as login, ordering, favourites, playlists, FM lists, charts and
 * playback lookups, into one asynchronous HTTP request with a JSON body. Each method that sends a
 * request first calls checkNet, which calls the callback's onNoNet and stops when there is no
 * network. Otherwise the method builds the body with JsonBuilder or a RequestJson helper and
 * passes the endpoint, body and callback to execute, which starts a new RequestTask. Results reach
 * callers only through the callback, since every method returns void. The only state the methods
 * share is the user name that user-scoped calls read through ShareUtil under the user_name key.
 */
package com.zalvilio.xjmusic.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalvilio.xjmusic.model.Group;
import com.zalvilio.xjmusic.model.Product;
import com.zalvilio.xjmusic.util.NetUtil;
import com.zalvilio.xjmusic.util.ShareUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call is independent apart from the stored user
 * name it may read.
 */
public class Request {

	/**
	 * Sends msgCode, productId and type together with the stored user name. wappush sends the same
	 * four fields to a different action.
	 */
	public static void order(Context context, String msgCode, String productId, String type, JSONCallBack callback) {

		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!order.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))
					.put("msgCode", msgCode)//
					.put("productId", productId)//
					.put("type", type)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * The body carries only a fixed time field and no user data; context is used only for the
	 * connectivity check.
	 */
	public static void checkPush(Context context, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!push.action";
			String json = new JsonBuilder()//
					.put("time", "201505")//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * Reports this app's installed versionName so the server can answer about updates. Flag 0 asks
	 * PackageManager for no extra package details.
	 */
	public static void updateVersion(Context context, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			PackageInfo pinfo;
			String version = null;
			try {
				// Looks up the app's own package by its package name, which is why a
				// NameNotFoundException is the only failure handled here.
				pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				version = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// In this case neither a request nor any callback method is fired, so a caller
				// waiting on the callback hears nothing.
				return;
			}

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!updateVersion.action";
			String json = new JsonBuilder()//
					.put("versionName", version)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * The body holds only the given id and no user name.
	 */
	public static void finishPush(Context context, String id, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!pushComplete.action";
			String json = new JsonBuilder()//
					.put("id", id)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * The password travels in the msgCode field unchanged, the same shape login uses. The
	 * four-argument overload below sends a RequestJson.register body to this same action instead.
	 */
	public static void register(Context context, String userName, String pass, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!userReg.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.put("msgCode", pass)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * Unlike register, this sends the password as an md5 result, which is a Base64 string of the
	 * 16-byte digest, and adds the phone number.
	 */
	public static void appRegister(Context context, String userName, String pass, String phone, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!userReg.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.put("password", md5(pass))//
					.put("userPhone", phone)//
					.build();
			execute(url, callback, json);

		}

	}

	public static void login(Context context, String userName, String pass, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!userLogin.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.put("msgCode", pass)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * pass goes into the password field exactly as passed in; this method does not hash it.
	 */
	public static void appLogin(Context context, String userName, String pass, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!userLogin.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.put("password", pass)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * Identical in body to sendOrderCode; the two differ only in the action they call.
	 */
	public static void sendUserCenterCode(Context context, String userName, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!sendSmsCode.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.build();
			execute(url, callback, json);

		}

	}

	public static void sendOrderCode(Context context, String userName, JSONCallBack callback) {

		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!sendOpenCode.action";
			String json = new JsonBuilder()//
					.put("userName", userName)//
					.build();
			execute(url, callback, json);

		}

	}

	/**
	 * Page values go out as ints with no range check, so a zero or negative page is left to the
	 * server to handle. boxList sends to the same action without userName or typeid.
	 */
	public static void musicBox(Context context, String typeId, int pageNum, int pageSize, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!boxList.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("pageSize", pageSize)//
					.put("typeid", typeId)//
					.put("pageNum", pageNum)//
					.build();

			execute(url, callback, json);

		}
	}

	/**
	 * Sends only the box id, with no paging fields; the overload below adds pageSize and pageNum
	 * for the same action.
	 */
	public static void boxDetail(Context context, String boxid, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("boxid", boxid)//
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!boxRingList.action", callback, json);

		}
	}

	public static void boxDetail(Context context, String boxid, int pageNum, int pageSize, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("boxid", boxid)//
					.put("pageSize", pageSize)
					.put("pageNum", pageNum)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!boxRingList.action", callback, json);

		}
	}

	/**
	 * 获取用户收藏的歌曲
	 */
	public static void myFavourateList(Context context, int pageNum, int pageSize, JSONCallBack callback) {
		// Lists the stored user's favourites one page at a time; the page numbering base is
		// whatever the server expects.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("pageSize", pageSize)
					.put("pageNum", pageNum)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!collectionList.action", callback, json);

		}
	}

	/**
	 * 收藏歌曲
	 */
	public static void modifyMyFavourate(Context context, String songid, int handleType, JSONCallBack callback) {
		// This variant and the two after it all post to modifyCollection. This one names the song
		// with the musicId key, the next with contentId, and the third sends both.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("musicId", songid)
					.put("type", handleType)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!modifyCollection.action", callback, json);

		}
	}

	/**
	 * 收藏/取消收藏歌曲
	 */
	public static void modifyMyFavourate2(Context context, String songid, int handleType, JSONCallBack callback) {
		// Same as modifyMyFavourate except that the id goes under contentId rather than musicId.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("contentId", songid)
					.put("type", handleType)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!modifyCollection.action", callback, json);

		}
	}

	/**
	 * 收藏/取消收藏彩铃专区的歌曲
	 */
	public static void modifyMyFavourate3(Context context, String musicId, String contentId, int type, JSONCallBack callback) {
		// Sends both ids, so the server receives the music id and the content id for the same
		// entry at once.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("musicId", musicId)
					.put("contentId", contentId)
					.put("type", type)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!modifyCollection.action", callback, json);

		}
	}

	/**
	 * 歌曲添加到歌单或取消歌曲在歌单移除
	 */
	public static void actionToGroup(Context context, String groupid, String songid, int handleType, JSONCallBack callback) {
		// Posts to the service root path with no action name, like operateGroup and modifyPass;
		// handleType goes in GROUP_OPRATION_TYPE.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("GROUP_ID", groupid)
					.put("songId", songid)
					.put("GROUP_OPRATION_TYPE", handleType)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2", callback, json);

		}
	}

	/**
	 * 根据歌单查看歌曲
	 */
	public static void groupDetail(Context context, String groupid, int pageNum, int pageSize, JSONCallBack callback) {
		// The body comes from RequestJson.groupDetail rather than JsonBuilder. myGroupDetail and
		// myDownList reach this action by calling here with a fixed group id.
		if (checkNet(context, callback)) {

			String json = RequestJson.groupDetail(ShareUtil.getString(context, "", "user_name"), groupid, pageNum, pageSize);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!songList.action", callback, json);

		}
	}

	/**
	 * 根据ID查看音乐资源
	 */
	public static void queryPlay(Context context, Product p, JSONCallBack callback) {
		// Sends only the product's resource id, with a null content id. The String overload below
		// lets the caller supply both.
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(p.getResourceId(), null);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryPlay.action", callback, json);

		}
	}

	public static void queryPlay(Context context, String resourceId, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(resourceId, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryPlay.action", callback, json);

		}
	}

	/**
	 * 根据ID查看可试听的音乐资源
	 */
	public static void queryAllPlay(Context context, Product p, JSONCallBack callback) {
		// Unlike queryPlay(Product), this passes p.getId() as the content id, so both ids reach
		// queryFullPlay.
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(p.getResourceId(), p.getId());

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullPlay.action", callback, json);

		}
	}

	public static void queryAllPlay(Context context, String resourceId, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(resourceId, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullPlay.action", callback, json);

		}
	}

	/**
	 * 根据ID查看可试听的音乐资源列表
	 */
	public static void queryAllPlayList(Context context, List<String> resourceIds, List<String> contentIds, JSONCallBack callback) {
		// Both id lists go to RequestJson.queryPlayList; how they are paired in the body is
		// decided there.
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlayList(resourceIds, contentIds);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullPlayList.action", callback, json);

		}
	}

	/**
	 * 根据ID查看可试听的音乐资源列表- （资源ID&&彩铃ID）
	 */
	public static void queryAllPlayListBoth(Context context, List<String> resourceIds, List<String> contentIds, JSONCallBack callback) {
		// Same action as queryAllPlayList, but the body is built by queryPlayListBoth.
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlayListBoth(resourceIds, contentIds);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullPlayList.action", callback, json);

		}
	}

	/**
	 * 根据ID查看可试听的音乐资源列表
	 */
	public static void queryAllPlayList(Context context, List<String> contentIds, JSONCallBack callback) {
		// Only content ids are sent, through the single-list form of RequestJson.queryPlayList.
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlayList(contentIds);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullPlayList.action", callback, json);

		}
	}

	/**
	 * Reuses the queryPlay body builder with a null content id, so the lyric lookup is keyed only
	 * by the resource id.
	 */
	public static void queryLyricaction(Context context, Product p, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(p.getResourceId(), null);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryLyric.action", callback, json);

		}
	}

	public static void queryLyricaction(Context context, String resourceId, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(resourceId, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryLyric.action", callback, json);

		}
	}

	public static void querySingerPic(Context context, Product p, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Uses the product's artist name together with its id as the content id.
			String json = RequestJson.querySingerPic(p.getArtistName(), p.getId());

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!querySingerPic.action", callback, json);

		}
	}

	public static void querySingerPic(Context context, String singerName, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.querySingerPic(singerName, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!querySingerPic.action", callback, json);

		}
	}

	public static void queryCrbtinfo(Context context, String resourceId, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Builds the same resource id and content id body as queryPlay and differs only in the
			// action it calls.
			String json = RequestJson.queryPlay(resourceId, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryCrbtinfo.action", callback, json);

		}
	}

	public static void queryFullTrackinfo(Context context, Product p, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Like queryAllPlay, this takes the content id from p.getId().
			String json = RequestJson.queryPlay(p.getResourceId(), p.getId());

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullTrackinfo.action", callback, json);

		}
	}

	public static void queryFullTrackinfo(Context context, String resourceId, String contentId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.queryPlay(resourceId, contentId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!queryFullTrackinfo.action", callback, json);

		}
	}

	public static void setDefaultCrbtOrBox(Context context, Product p, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Uses getProductId, a different Product accessor from the getId and getResourceId
			// used by the query methods.
			String json = RequestJson.setDefaultCrbtOrBox(ShareUtil.getString(context, "", "user_name"), p.getProductId());

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!setDefaultCrbtOrBox.action", callback, json);

		}
	}

	public static void setDefaultCrbtOrBox(Context context, String productId, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			String json = RequestJson.setDefaultCrbtOrBox(ShareUtil.getString(context, "", "user_name"), productId);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!setDefaultCrbtOrBox.action", callback, json);

		}
	}

	public static void orderRecordList(Context context, int pageNum, int pageZise, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// The order history belongs to the stored user; pageZise is passed through as the page
			// size.
			String json = RequestJson.orderRecordList(ShareUtil.getString(context, "", "user_name"), pageNum, pageZise);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!orderRecordList.action", callback, json);

		}
	}

	/**
	 * 开通彩铃
	 */
	public static void openCrbt(Context context, String key, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Sends key alongside the stored user name; sendOpenRandomKey is the request that asks
			// for such a key.
			String json = RequestJson.openCrbt(ShareUtil.getString(context, "", "user_name"), key);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!openCrbt.action", callback, json);

		}
	}

	public static void isCrbtUser(Context context, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// The body carries only the stored user name.
			String json = RequestJson.userName(ShareUtil.getString(context, "", "user_name"));

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!isCrbtUser.action", callback, json);

		}
	}

	/**
	 * Carries the same fields as order but targets the wappush action.
	 */
	public static void wappush(Context context, String msgCode, String productId, String type, JSONCallBack callback) {

		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!wappush.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))
					.put("msgCode", msgCode)//
					.put("productId", productId)//
					.put("type", type)//
					.build();
			execute(url, callback, json);
		}
	}

	public static void sendOpenRandomKey(Context context, String userName, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// Takes the user name as an argument instead of reading the stored one.
			String json = RequestJson.userName(userName);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!sendOpenRandomKey.action", callback, json);

		}
	}

	/**
	 * 
	 * 设置默认播放方式
	 * 
	 * @param context
	 * @param p
	 * @param callback
	 */
	public static void setDefaultPlayMode(Context context, Product p, JSONCallBack callback) {
		// p is never read and the mode is fixed at 2, so this sends the same body as
		// setDefaultPlayMode(context, 2, callback).
		if (checkNet(context, callback)) {

			String json = RequestJson.setDefaultPlayMode(ShareUtil.getString(context, "", "user_name"), 2);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!setDefaultPlayMode.action", callback, json);

		}
	}

	/**
	 * 
	 * 设置默认播放方式
	 * 
	 * @param context
	 * @param mode
	 * @param callback
	 */
	public static void setDefaultPlayMode(Context context, int mode, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			// mode is forwarded as given; this method does not check which values are valid.
			String json = RequestJson.setDefaultPlayMode(ShareUtil.getString(context, "", "user_name"), mode);

			execute("http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!setDefaultPlayMode.action", callback, json);

		}
	}

	/**
	 * 搜索
	 * 
	 * @param context
	 * @param keyword
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void search(Context context, String keyword, int pageNum, int pageSize, JSONCallBack callback) {

		// The keyword goes under the name key, and no user name is sent, so search results do not
		// depend on the logged-in user.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!search.action";
			String json = new JsonBuilder()//
					.put("name", keyword)//
					.put("pageNum", pageNum)//
					.put("pageSize", pageSize)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * 创建/删除 自定义歌单
	 * 
	 * @param context
	 * @param group
	 * @param handleType
	 * @param callback
	 */
	public static void operateGroup(Context context, Group group, int handleType, JSONCallBack callback) {

		// Reads the group's id and name, so a null group throws before any request starts. The
		// target is the service root path, the same one actionToGroup uses.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("GROUP_ID", group.getId())//
					.put("GROUP_NAME", group.getName())//
					.put("GROUP_OPRATION_TYPE", handleType)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * 用户首页
	 * 
	 * @param context
	 * @param callback
	 */
	public static void menberIndex(Context context, JSONCallBack callback) {

		// Sends only the stored user name.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!userIndex.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * 获取用户自创建歌单列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void myGroupList(Context context, int pageNum, int pageSize, JSONCallBack callback) {

		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!myList.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("pageNum", pageNum)//
					.put("pageSize", pageSize)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * fm频道索引
	 * 
	 * @param context
	 * @param type
	 * @param callback
	 */
	public static void fmIndexList(Context context, String type, JSONCallBack callback) {

		// type is the only field sent.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!fmIndex.action";
			String json = new JsonBuilder()//
					.put("type", type)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * fm频道栏目
	 * 
	 * @param context
	 * @param fmid
	 * @param callback
	 */
	public static void fmList(Context context, String fmid, JSONCallBack callback) {

		// The channel id is sent under the columnId key.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!fmList.action";
			String json = new JsonBuilder()//
					.put("columnId", fmid)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * fm频道歌曲
	 * 
	 * @param context
	 * @param fmid
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void fmMusicList(Context context, String fmid, int pageNum, int pageSize, JSONCallBack callback) {

		// Here the same kind of id is sent under fmId, with paging fields added.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!fmMusicList.action";
			String json = new JsonBuilder()//
					.put("fmId", fmid)//
					.put("pageNum", pageNum)//
					.put("pageSize", pageSize)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * Sends only type, in the same way fmIndexList does for FM.
	 */
	public static void BillBoardIndexList(Context context, String type, JSONCallBack callback) {

		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!listenIndex.action";
			String json = new JsonBuilder()//
					.put("type", type)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * pageZize is sent under the correctly spelled pageSize key.
	 */
	public static void BillBoardMoreList(Context context, String boardid, int pageNum, int pageZize, JSONCallBack callback) {

		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!listenMore.action";
			String json = new JsonBuilder()//
					.put("boardId", boardid)//
					.put("pageNum", pageNum)//
					.put("pageSize", pageZize)//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * 添加歌曲到我的歌单
	 * 
	 * @param context
	 * @param productId
	 * @param resourceId
	 * @param contentId
	 * @param type
	 * @param callback
	 */
	public static void addToMyGroup(Context context, String productId, String resourceId, String contentId, String type,
			JSONCallBack callback) {
		// Builds the add-to-list body from its separate fields; the overload below accepts a body
		// the caller has already built.
		if (checkNet(context, callback)) {

			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.put("productId", productId)//
					.put("resourceId", resourceId)//
					.put("contentId", contentId)
					.put("type", type)//
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!addMyList.action", callback, json);

		}
	}

	/**
	 * The caller supplies the whole JSON body, which is sent as is without the stored user name
	 * being added.
	 */
	public static void addToMyGroup(Context context, String json, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!addMyList.action", callback, json);

		}
	}

	/**
	 * Like the prebuilt addToMyGroup, this sends the caller's body unchanged, but to modifyMyList.
	 */
	public static void modifyMyGroup(Context context, String json, JSONCallBack callback) {
		if (checkNet(context, callback)) {

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!modifyMyList.action", callback, json);

		}
	}

	/**
	 * 获取我的歌单
	 * 
	 * @param context
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void myGroupDetail(Context context, int pageNum, int pageSize, JSONCallBack callback) {
		// Delegates to groupDetail, which performs the network check itself.
		groupDetail(context, "", pageNum, pageSize, callback);
	}

	/**
	 * 获取我的下载列表
	 * 
	 * @param context
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void myDownList(Context context, int pageNum, int pageSize, JSONCallBack callback) {
		// Reuses groupDetail with the fixed group id favourate, so the download list comes from
		// the same songList action as any playlist.
		groupDetail(context, "favourate", pageNum, pageSize, callback);
	}

	/**
	 * 首页
	 * 
	 * @param context
	 * @param callback
	 */
	public static void index(Context context, JSONCallBack callback) {
		// Sends only the stored user name.
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!index.action";
			String json = new JsonBuilder()//
					.put("userName", ShareUtil.getString(context, "", "user_name"))//
					.build();
			execute(url, callback, json);
		}
	}

	/**
	 * 获取广告位的广告
	 * 
	 * @param context
	 * @param placeid
	 * @param callback
	 */
	public static void advertise(Context context, String placeid, JSONCallBack callback) {
		// placeid goes under placeId, and no user name is sent.
		if (checkNet(context, callback)) {
			String json = new JsonBuilder()//
					.put("placeId", placeid)//
					.build();
			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!advertList.action", callback, json);
		}
	}

	public static void queryRingBoxinfo(Context context, String boxId, int pageNum, int pageSize, JSONCallBack callback) {
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!queryRingBoxinfo.action";
			// The body is built by RequestJson with the stored user name and the box's paging
			// values.
			String json = RequestJson.queryRingBoxinfo(ShareUtil.getString(context, "", "user_name"), boxId, pageNum, pageSize);
			execute(url, callback, json);
		}
	}

	public static void modifyPass(Context context, String oldPass, String newPass, JSONCallBack callback) {
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2";
			// The old and new passwords are passed to RequestJson.modifyPass as given, and the
			// body goes to the service root path.
			String json = RequestJson.modifyPass(ShareUtil.getString(context, "", "user_name"), oldPass, newPass);
			execute(url, callback, json);
		}
	}

	/**
	 * An overload of the two-argument register that sends a RequestJson body with the phone number
	 * to the same userReg action.
	 */
	public static void register(Context context, String userName, String passWord, String userPhone, JSONCallBack callback) {
		if (checkNet(context, callback)) {
			String url = "http://203.0.113.1:8090/xj_web_inter_v2/crbtInter!userReg.action";
			String json = RequestJson.register(userName, passWord, userPhone);
			execute(url, callback, json);
		}
	}

	/**
	 * Returns true when the request may proceed. When it returns false it has already called
	 * onNoNet, so a null callback throws only when there is no network.
	 */
	private static boolean checkNet(Context context, JSONCallBack callback) {
		boolean netCanUse = NetUtil.isNetworkAvailable(context);
		if (!netCanUse) {
			callback.onNoNet();
		}
		return netCanUse;
	}

	/**
	 * Takes a UICallBack, so the JSONCallBack objects passed by the public methods are handed on
	 * through that type.
	 */
	private static void execute(String url, UICallBack callback, String json) {
		// the request body may hold passwords, so only the url is logged
		Log.i("mcm", "url" + url);
		// A new task object is created per request, so concurrent calls never reuse one task.
		RequestTask task = new RequestTask(url, json, callback);
		task.execute();
	}

	/**
	 * Hashes the text with MD5 and returns the Base64 form of the 16-byte digest; with standard
	 * padding that is 24 characters. A null password throws a NullPointerException at getBytes.
	 */
	public static String md5(String password) {
		try {
			// 得到一个信息摘要器
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so any non-ASCII password hashes
			// according to that charset.
			byte[] result = digest.digest(password.getBytes());
			return new String(Base64.encode(result));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable, so callers then send an empty string instead of a
		// hash.
		return "";
	}

	/**
	 * Same action as musicBox but with paging only, without userName or typeid.
	 */
	public static void boxList(Context context, int pageNum, int pageSize, JSONCallBack callback) {
		if (checkNet(context, callback)) {
			String json = new JsonBuilder()//
					.put("pageSize", pageSize)
					.put("pageNum", pageNum)
					.build();

			execute("http://203.0.113.1:8090/xj_web_inter_v2/imusicXin!boxList.action", callback, json);

		}
	}
}
