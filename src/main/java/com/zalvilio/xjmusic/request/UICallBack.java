package com.zalvilio.xjmusic.request;

/**
 * 如果需要在页面完成后去更新UI，可自定义如下回调接口
 * 
 */
public interface UICallBack {
	/**
	 * 回调方法
	 * @param result 结果数据
	 */
	public void callBack(Object result);
}
