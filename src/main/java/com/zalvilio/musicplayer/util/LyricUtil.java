package com.zalvilio.musicplayer.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zalvilio.musicplayer.model.Lyric;
import com.zalvilio.musicplayer.model.Sentence;
import com.zalvilio.musicplayer.model.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a track's LRC lyric into Sentences, keeps the play time and draws the current line at the
 * vertical centre with the other lines above and below it.
 */
public class LyricUtil {

	/** Shared by every LyricView; LyricView.config sets it. */
	public static MusicUtil musicUtil = new MusicUtil();

	/** The last line has no next line to end it, so it lasts this long (ms). */
	private static final long LAST_SENTENCE_TIME = 5000;

	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+(?:\\.\\d+)?)\\]");

	private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

	private Track track;

	private List<Sentence> sentences = new ArrayList<Sentence>();

	private long time;

	private int width;

	private int height;

	private boolean moving;

	public LyricUtil(Track track) {
		this.track = track;
		Lyric lyric = track == null ? null : track.getLyric();
		if (lyric != null && lyric.getContent() != null) {
			sentences = parse(lyric.getContent(), lyric.getOffset());
		}
	}

	/**
	 * One Sentence per time tag of a line ("[mm:ss.xx]text", several tags allowed), sorted by start;
	 * lines without a time tag are left out. A positive offset (ms, plus any [offset:] tag) shows the
	 * lines earlier. Each line ends where the next starts, so every end is after its start.
	 */
	private static List<Sentence> parse(String lrc, long offset) {
		List<Sentence> list = new ArrayList<Sentence>();
		Matcher offsetTag = OFFSET_TAG.matcher(lrc);
		if (offsetTag.find()) {
			offset += Long.parseLong(offsetTag.group(1));
		}
		for (String line : lrc.split("\r?\n")) {
			line = line.trim();
			Matcher tag = TIME_TAG.matcher(line);
			List<Long> starts = new ArrayList<Long>();
			int textStart = 0;
			while (tag.find() && tag.start() == textStart) {
				starts.add(Long.parseLong(tag.group(1)) * 60000 + Math.round(Double.parseDouble(tag.group(2)) * 1000));
				textStart = tag.end();
			}
			for (Long start : starts) {
				list.add(new Sentence(line.substring(textStart).trim(), Math.max(0, start - offset)));
			}
		}
		Collections.sort(list, new Comparator<Sentence>() {
			@Override
			public int compare(Sentence a, Sentence b) {
				return Long.compare(a.getStartTime(), b.getStartTime());
			}
		});
		for (int i = 0; i < list.size(); i++) {
			Sentence sentence = list.get(i);
			long end = i + 1 < list.size() ? list.get(i + 1).getStartTime() : sentence.getStartTime() + LAST_SENTENCE_TIME;
			sentence.setEndTime(Math.max(end, sentence.getStartTime() + 1));
		}
		return list;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** While the user drags the lyric the time is held, so the lines stay under the finger. */
	public void setTime(long time) {
		if (!moving) {
			this.time = time;
		}
	}

	public void startMove() {
		moving = true;
	}

	public void stopMove() {
		moving = false;
	}

	public void drawV(Canvas canvas, Paint paint) {
		if (musicUtil.isLyricShadow()) {
			paint.setShadowLayer(2, 1, 1, Color.BLACK);
		} else {
			paint.clearShadowLayer();
		}
		int foreground = musicUtil.getLyricForeground();
		int hilight = musicUtil.getLyricHilight();
		if (sentences.isEmpty()) {
			// No lyric: the track's name stands in the middle.
			paint.setColor(foreground);
			String name = track == null || track.getName() == null ? "" : track.getName();
			MusicUtil.drawString(canvas, paint, name, getX(paint, name), height / 2);
			return;
		}
		int index = 0;
		for (int i = 0; i < sentences.size() && sentences.get(i).getStartTime() <= time; i++) {
			index = i;
		}
		Sentence current = sentences.get(index);
		int lineHeight = current.getContentHeight(paint) + MusicUtil.V_SPACE;
		// The lines move up while the current one plays.
		int centre = height / 2 - (current.isInTime(time) ? current.getVIncrease(paint, time) : 0);
		for (int i = 0; i < sentences.size(); i++) {
			Sentence sentence = sentences.get(i);
			String text = sentence.getContent();
			int x = getX(paint, text);
			int y = centre + (i - index) * lineHeight;
			if (i == index && musicUtil.isKaraoke() && sentence.isInTime(time)) {
				// Karaoke: the sung part of the line is filled with the highlight colour.
				paint.setColor(foreground);
				MusicUtil.drawString(canvas, paint, text, x, y);
				canvas.save();
				canvas.clipRect(x, y - lineHeight, x + sentence.getHIncrease(paint, time), y + lineHeight);
				paint.setColor(hilight);
				MusicUtil.drawString(canvas, paint, text, x, y);
				canvas.restore();
				continue;
			}
			if (i == index) {
				paint.setColor(sentence.getBestInColor(hilight, foreground, time));
			} else if (i == index - 1) {
				paint.setColor(sentence.getBestOutColor(hilight, foreground, time));
			} else {
				paint.setColor(foreground);
			}
			MusicUtil.drawString(canvas, paint, text, x, y);
		}
	}

	private int getX(Paint paint, String text) {
		int textWidth = (int) paint.measureText(text);
		switch (musicUtil.getLyricAlignMode()) {
		case LYRIC_LEFT_ALIGN:
			return MusicUtil.H_SPACE;
		case LYRIC_RIGHT_ALIGN:
			return width - textWidth - MusicUtil.H_SPACE;
		default:
			return (width - textWidth) / 2;
		}
	}
}
