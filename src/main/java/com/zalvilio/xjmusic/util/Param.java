/*
 * String constants whose values are the exact parameter key text, plus CONSTANT_PAGE_SIZE, the
 * only int. Keys are case-sensitive, and several values differ from their constant names.
 */
package com.zalvilio.xjmusic.util;

/**
 * 接口参数名称类
 */
public class Param {

	/**
	 * The value is upper case, like the GROUP_ keys, whereas most other keys are lower camel case.
	 */
	public static final String CALLNUMBER = "CALLNUMBER";
	public static final String SINGER_NAME = "singerName";
	// 这个是手机号码
	public static final String PHONE = "phone"; 
	//这个是页码
	public static final String PAGE_NUM = "pageNum";
	//这个是一页显示的项数
	public static final String PAGE_SIZE = "pageSize";
	public static final String TYPE = "type";
	public static final String MODE = "mode";
	/**
	 * The key text is "time", not anything matching the constant's name.
	 */
	public static final String CHECK_PUSH_TIME = "time";
	
	/**
	 * Short key forms are used: "pass" for the current password and "newpass" for the new one.
	 */
	public static final String PASSWORD = "pass";
	public static final String PASSWORD_NEW = "newpass";
	/**分组ID*/
	public static final String GROUP_ID = "GROUP_ID";
	/**分组名称*/
	public static final String GROUP_NAME = "GROUP_NAME";
	/**操作类型*/
	public static final String GROUP_OPRATION_TYPE = "GROUP_OPRATION_TYPE";
	//box相关参数key值
	public static final String BOX_ID = "boxid";
	public static final String USER_NAME = "userName";
	public static final String TYPE_ID = "typeid";
	public static final String USER_PHONE = "userPhone";
	public static final String MSG_CODE = "msgCode";
	public static final String COLUMN_ID = "columnId";
	/**产品id*/
	public static final String PRODUCT_ID = "productId";
	/**资源id*/
	public static final String RESOURCE_ID = "resourceId";
	/**内容id*/
	public static final String CONTENT_ID = "contentId";
	/**版本名称*/
	public static final String VERSION_NAME = "versionName";
	/**
	 * Plain "id" key, separate from typed keys such as MUSIC_ID ("musicId") and SONG_ID
	 * ("songId").
	 */
	public static final String ID = "id";
	/**
	 * 电台id
	 */
	public static final String FM_ID = "fmId";
	public static final String PRODUCT_CODE = "productCode";
	/**榜单节目id*/
	public static final String BOARD_ID = "boardId";
	/**资源id列表*/
	public static final String RESOURCE_ID_LIST = "resourceIdList";
	/**内容id列表*/
	public static final String CONTENT_ID_LIST = "contentIdList";
	/**
	 * 搜索关键字
	 */
	public static final String SEARCH_KEY_WORD = "name";
	/** 每页显示条数*/
	public static final int CONSTANT_PAGE_SIZE = 10;
	/**
	 * 场景应用id
	 */
	public static final String PLACE_ID = "placeId";
	
	public static final String MUSIC_ID = "musicId";
	
	public static final String SONG_ID = "songId";
}
