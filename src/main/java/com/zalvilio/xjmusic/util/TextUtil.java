package com.zalvilio.xjmusic.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/** Sets text in the app's font (assets/Fonts/1.ttf), with an optional colour and size. */
public class TextUtil {
	private static Typeface typeface;

	public static void setText(Context context, TextView textView, String text) {
		setText(context, textView, text, -1);
	}

	/** A colour of -1 leaves the view's own colour. */
	public static void setText(Context context, TextView textView, String text, int color) {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "Fonts/1.ttf");
		}
		textView.setTypeface(typeface);
		if (color != -1) {
			textView.setTextColor(color);
		}
		textView.setText(text);
	}

	/** sizeSp is the text size in sp. */
	public static void setText(Context context, TextView textView, String text, int color, float sizeSp) {
		setText(context, textView, text, color);
		textView.setTextSize(sizeSp);
	}
}
