/*
 * Holds one lyric line with its start and end times in milliseconds, and works out how it is drawn
 * at a given playback time. The fill-progress methods scale the text's width or height by the
 * fraction of the line's duration that has passed. getTimeH and getTimeV invert that scaling. The
 * colour methods fade the line in over the first tenth of its duration and fade it out for
 * DISAPPEAR_TIME after it ends, using gradient helpers in MusicUtil.
 */
package com.zalvilio.musicplayer.model;

import android.graphics.Paint;

import com.zalvilio.musicplayer.util.MusicUtil;

import java.io.Serializable;

/*
 * 推荐用法为：一个Sentence对应歌词文件中的一行
 */
public class Sentence implements Serializable {
	/**
	 * The shorter constructors leave endTime at 0, so the line has zero duration until setEndTime
	 * is called.
	 */
	private long startTime;
	private long endTime;
	private String content;

	/**
	 * Length of the fade-out after endTime, in milliseconds.
	 */
	private static final long DISAPPEAR_TIME = 1000;
	

	/**
	 * @param content
	 *            该行歌词
	 * @param startTime
	 *            显示时间 单位:毫秒
	 * @param endTime
	 *            结束时间 单位:毫秒
	 */
	public Sentence(String content, long startTime, long endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.content = content;
	}

	public Sentence(String content) {
		this(content, 0, 0);
	}

	public Sentence(String content, long startTime) {
		this(content, startTime, 0);
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 判断播放时间是否在该句显示时间范围内
	 * @param time
	 *            毫秒
	 * @return true/false
	 */
	public boolean isInTime(long time) {
		return time >= startTime && time <= endTime;
	}

	/**
	 * @return 该句显示时长
	 */
	public long getDuring() {
		long temp = endTime - startTime;
		// If the end comes before the start, the duration is clamped to 0; e.g. start 5000 and end
		// 0 give 0.
		if (temp < 0) {
			temp = 0;
		}
		return temp;
	}

	/** 获取文本高度(文本的竖直高度+行间距) */
	public int getContentHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		// Ascent is negative, so descent minus ascent is the glyph height; 10 more pixels are
		// added for line spacing.
		return (int) Math.ceil(fm.descent - fm.ascent + 10);
	}

	/** 获取文本 水平宽度 */
	public int getContentWidth(Paint p) {
		return (int) Math.ceil(p.measureText(content));
	}

	/** 获取当前竖直方向填充进度 */
	public int getVIncrease(Paint p, long time) {
		int contentH = getContentHeight(p);
		// The fill is the height plus 10 times the fraction elapsed; e.g. height 40 and 500 of
		// 2000 ms give 50 × 0.25 = 12.
		return (int) ((contentH +10) * (time - startTime) * 1.0 / getDuring());
	}

	/** 获取当前水平方向填充进度 */
	public int getHIncrease(Paint p, long time) {
		int contentL = getContentWidth(p);
		// E.g. width 200 and 1000 of 4000 ms elapsed give a fill of 50 pixels.
		return (int) ((contentL +0 ) * (time - startTime) * 1.0 / getDuring());
	}

	/** 获取水平填充到指定位置的消耗时间 */
	public long getTimeH(Paint p, int length) {
		// Inverse of getHIncrease: 4000 ms × 50 / 200 gives 1000 ms.
		return (long) (getDuring() * length * 1.0 / (getContentWidth(p)+0));
	}

	/** 获取竖直填充到指定行数的消耗时间 */
	public long getTimeV(Paint p, int length) {
		// Inverse of getVIncrease, using the same added 10.
		return (long) (getDuring() * length * 1.0 / (getContentHeight(p)+10));
	}

	/** 渲染开始时的颜色反馈 */
	public int getBestInColor(int beginColor, int endColor, long time) {
		int bestColor;
		float f = (time - startTime) * 1.0f / getDuring();
		// Only the first 10% of the duration fades in, with f rescaled to 0–1; e.g. 100 ms into
		// 2000 gives 0.05 overall, which becomes 100 / 200 = 0.5 for the gradient.
		if (f > 0.1f) {
			bestColor = beginColor;
		} else {
			f = (time - startTime) * 1.0f / (getDuring()*0.1f);
			if (f > 1 || f < 0) {
				bestColor = beginColor;
			} else {
				// 渐变色
				bestColor = MusicUtil.getGradientColorX(f);
			}
		}

		return bestColor;
	}

	/** 渲染结束后的颜色反馈 */
	public int getBestOutColor(int beginColor, int endColor, long time) {
		int bestColor;
		if (!isInTime(time)) {// 如果当前时间不在该句显示时间范围内
			// f is the fraction of the fade window that has passed since endTime; e.g. 300 ms
			// after the end gives 0.3. Times at least 1 s later, or with f ≤ 0, get endColor.
			float f = (time - endTime) * 1.0f / DISAPPEAR_TIME;
			if (f > 1 || f <= 0) {
				bestColor = endColor;
			} else {
				// 渐变色
				bestColor = MusicUtil.getGradientColor(f);
			}
		} else {
			bestColor = beginColor;
		}
		return bestColor;
	}
}
