/*
 * Keeps per-instance lyric display settings (highlight and foreground colours, karaoke and shadow
 * flags, alignment) behind getters and setters. It also offers static helpers that draw one string
 * on a canvas and blend between two fixed RGB colours.
 */
package com.zalvilio.musicplayer.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MusicUtil {
	/**
	 * The six channel constants define two colours: (r1, g1, b1) is the highlight and (r2, g2, b2)
	 * is a grey foreground.
	 */
	public static final int b1 = 245;
	public static final int b2 = 100;
	public static final int g1 = 244;
	public static final int g2 = 100;
	public static final int r1 = 0;
	public static final int r2 = 100;
	public static final int V_SPACE = 10;
	public static final int H_SPACE = 0;
	public static final int FONT_SPACE = 10;
	public static boolean cutBlankChars = false;
	
	public enum LyricAlign {
		LYRIC_LEFT_ALIGN,
		LYRIC_RIGHT_ALIGN,
		LYRIC_CENTER_ALIGN 
	}


	/**
	 * Instance colours start from the constant colours, but the setters change only these fields;
	 * the static gradient helpers always read the constants.
	 */
	private int lyricHilight   = Color.rgb(r1,     g1, b1);
	private int lyricForeground = Color.rgb(r2,   g2, b2);
	private boolean karaoke = false;
	private boolean lyricShadow = true;
	private LyricAlign lyricAlignMode = LyricAlign.LYRIC_CENTER_ALIGN;
	
	public int getLyricHilight() {
		return lyricHilight;
	}

	public void setLyricHilight(int lyricHilight) {
		this.lyricHilight = lyricHilight;
	}

	public int getLyricForeground() {
		return lyricForeground;
	}

	public void setLyricForeground(int lyricForeground) {
		this.lyricForeground = lyricForeground;
	}

	public boolean isKaraoke() {
		return karaoke;
	}

	public void setKaraoke(boolean karaoke) {
		this.karaoke = karaoke;
	}

	public boolean isLyricShadow() {
		return lyricShadow;
	}

	public void setLyricShadow(boolean lyricShadow) {
		this.lyricShadow = lyricShadow;
	}
	
	public LyricAlign getLyricAlignMode() {
		return lyricAlignMode;
	}

	public void setLyricAlignMode(LyricAlign lyricAlignMode) {
		this.lyricAlignMode = lyricAlignMode;
	}

	public static void drawString(Canvas g, Paint paint, String s, int xPos,
			int yPos) {
		// yPos is the text baseline, not its top edge.
		g.drawText(s, xPos, yPos, paint);
	}
	
	// Blends from the highlight colour (r1, g1, b1) at 0 to the foreground colour (r2, g2, b2) at 1.
	public static int getGradientColor(float percent){
		int red;
		int green;
		int blue;
		// The int cast truncates, so percent 0.5 gives red 50, green 172 and blue 172 (from
		// 172.5). A percent outside 0 to 1 extrapolates past the two colours.
		red   = (int)(r1 + (r2 - r1) * percent);
		green = (int)(g1 + (g2 - g1) * percent);
		blue  = (int)(b1 + (b2 - b1) * percent);
		return Color.rgb(red, green, blue);
	}

	// Blends from the foreground colour (r2, g2, b2) at 0 to the highlight colour (r1, g1, b1) at 1.
	public static int getGradientColorX(float percent){
		int red;
		int green;
		int blue;
		// With percent 0.25, red is 100 - 25 = 75, green is 100 + 36 = 136, and blue truncates
		// from 136.25 to 136.
		red   = (int)(r2 + (r1 - r2) * percent);
		green = (int)(g2 + (g1 - g2) * percent);
		blue  = (int)(b2 + (b1 - b2) * percent);
		return Color.rgb(red, green, blue);
	}
}
