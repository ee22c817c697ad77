/*
 * Builds the JSON request bodies for the app's HTTP calls, one static method per request, each
 * returning a JSON string. Single-object bodies are chained through JsonBuilder, while list
 * queries serialize a HashMap of string lists with Gson. RequestTask takes such a string as its
 * request body and Base64-encodes it before posting.
 */
package com.zalvilio.xjmusic.http;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestJson {

	/**
	 * The keyword argument is sent under the key "typeid", not "keyword"; page number and page
	 * size go in as ints.
	 */
	public static String groupDetail(String userName, String keyword,
			int pageNum, int pageSize) { // 彩铃组内详情查询
		return new JsonBuilder().put("userName", userName).put("typeid", keyword)
				.put("pageNum", pageNum).put("pageSize", pageSize).build();
	}

	/**
	 * The box id is sent under the lower-case key "boxid".
	 */
	public static String queryRingBoxinfo(String userName, String boxId,
			int pageNum, int pageSize) {
		return new JsonBuilder().put("userName", userName).put("boxid", boxId)
				.put("pageNum", pageNum).put("pageSize", pageSize).build();
	}

	/**
	 * Body holding only the user name, for any request that needs nothing else.
	 */
	public static String userName(String userName) {
		return new JsonBuilder().put("userName", userName).build();
	}
	public static String orderRecordList(String userName,int pageNum, int pageSize) { // 订购列表
		return new JsonBuilder().put("userName", userName).put("pageNum", pageNum)
		.put("pageSize", pageSize).build();
	}
	public static String openCrbt(String userName,String msgCode) { // 开通彩铃
		return new JsonBuilder().put("userName", userName).put("msgCode", msgCode)
				.build();
	}
	/**
	 * resourceId takes precedence; contentId is used only when resourceId is null or empty, and is
	 * then sent as given even if it is empty too. Example: ("", "c1") gives a body with only
	 * contentId "c1".
	 */
	public static String queryPlay(String resourceId, String contentId) {
		if (!TextUtils.isEmpty(resourceId)) {
			return new JsonBuilder().put("resourceId", resourceId).build();
		} else {
			return new JsonBuilder().put("contentId", contentId).build();
		}

	}

	/**
	 * A non-null, non-empty resource id list wins and contentId is ignored; otherwise only
	 * contentIdList is written, holding contentId as passed.
	 */
	public static String queryPlayList(List<String> resourceId,
			List<String> contentId) {
		Gson gson = new Gson();
		Map<String, List<String>> listmap = new HashMap<String, List<String>>();
		if (resourceId != null && !resourceId.isEmpty()) {
			listmap.put("resourceIdList", resourceId);
			return gson.toJson(listmap);
		} else {
			listmap.put("contentIdList", contentId);
			return gson.toJson(listmap);
		}
	}
	
	/**
	 * Writes both keys whatever the lists hold; key order in the output follows HashMap iteration,
	 * not the order of the puts.
	 */
	public static String queryPlayListBoth(List<String> resourceId,
			List<String> contentId) {
		Gson gson = new Gson();
		Map<String, List<String>> listmap = new HashMap<String, List<String>>();
			listmap.put("resourceIdList", resourceId);
			listmap.put("contentIdList", contentId);
			return gson.toJson(listmap);
	}

	public static String queryPlayList(List<String> contentId) {
		Gson gson = new Gson();
		Map<String, List<String>> listmap = new HashMap<String, List<String>>();
			listmap.put("contentIdList", contentId);
			return gson.toJson(listmap);
	
	}

	public static String setDefaultCrbtOrBox(String userName,String productCode) { // 设置默认彩铃或盒子
		return new JsonBuilder().put("userName", userName).put("productCode", productCode)
				.build();
	}

	/**
	 * The play mode is sent as an int under "mode".
	 */
	public static String setDefaultPlayMode(String userName,int mode) { //彩铃、盒子播放中修改播放模式
		return new JsonBuilder().put("userName", userName).put("mode", mode)
				.build();
	}

	/**
	 * The precedence is the reverse of queryPlay: a non-empty contentId wins, and singerName is
	 * sent only when contentId is null or empty.
	 */
	public static String querySingerPic(String singerName, String contentId) {// 根据歌手名字和内容Id查询歌手图片
		if (!TextUtils.isEmpty(contentId)) {
			return new JsonBuilder().put("contentId", contentId).build();
		} else {
			return new JsonBuilder().put("singerName", singerName).build();
		}

	}

	/**
	 * The version name is sent under the key "version".
	 */
	public static String update(String versionName) {
		return new JsonBuilder().put("version", versionName).build();
	}

	public static String login(String userName, String pass) {
		return new JsonBuilder().put("userName", userName).put("pass", pass)
				.toString();
	}

	public static String register(String userName, String pass, String phone) {
		return new JsonBuilder().put("userName", userName).put("pass", pass)
				.put("phone", phone).toString();
	}
	public static String wappush(String userName, String msgCode, String productId,String type) {
		return new JsonBuilder().put("userName", userName).put("msgCode", msgCode).put("productId", productId)
				.put("type", type).toString();
	}
	/**
	 * The new password goes under the lower-case key "newpass".
	 */
	public static String modifyPass(String userName, String pass, String newPass) {
		return new JsonBuilder().put("userName", userName).put("pass", pass)
				.put("newpass", newPass).toString();
	}
}
