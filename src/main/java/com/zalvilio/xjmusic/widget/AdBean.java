/*
 * Plain mutable holder of an int index and two strings, with no behavior.
 */
package com.zalvilio.xjmusic.widget;

public class AdBean {
	public int index;// 角标
	public String id;
	public String url;
}
