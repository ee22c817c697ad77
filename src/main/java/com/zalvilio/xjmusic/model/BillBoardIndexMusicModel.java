package com.zalvilio.xjmusic.model;

/** A song of a chart on the listen index: the chart song's fields, as the listen index sends them. */
public class BillBoardIndexMusicModel extends BillBoardMusicModel {
	private static final long serialVersionUID = 1L;
}
