/*
 * Holds a group's id and name, with getters only.
 */
package com.zalvilio.xjmusic.model;

/** A song group. */
public class Group {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
