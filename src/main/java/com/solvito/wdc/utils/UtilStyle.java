/*
 * Applies one span (color, relative or absolute size, or bold) across the whole text. Overloads
 * taking a SpannableString add the span to that object and return it, so calls can be chained.
 * String overloads first wrap the text in a new SpannableString.
 */
package com.solvito.wdc.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * CSS设置
 */
public class UtilStyle {

	public static SpannableString setTextColor(SpannableString span,
			String code) {
		// Color.parseColor accepts forms like "#FF6600" and throws IllegalArgumentException on an
		// unknown code.
		span.setSpan(new ForegroundColorSpan(Color.parseColor(code)), 0,
				span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString setTextColor(String text, String code) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new ForegroundColorSpan(Color.parseColor(code)), 0,
				span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString setTextSize(SpannableString span,
			float proportion) {
		// proportion scales the current size: 1.5f draws at 150%.
		span.setSpan(new RelativeSizeSpan(proportion), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString setTextSize(String text, float proportion) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new RelativeSizeSpan(proportion), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * An int argument picks this overload, so setTextSize(text, 2) means 2dp while
	 * setTextSize(text, 2f) means twice the size.
	 */
	public static SpannableString setTextSize(String text, int size) {
		SpannableString span = new SpannableString(text);
		// true makes the size device-independent pixels rather than raw pixels.
		span.setSpan(new AbsoluteSizeSpan(size, true), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static SpannableString setTextSize(SpannableString span, int size) {
		span.setSpan(new AbsoluteSizeSpan(size, true), 0, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 设置文字加粗.
	 * 
	 * @param span
	 * @return
	 */
	public static SpannableString setTextBold(SpannableString span) {
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either end outside the bold style.
		span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
				span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * 设置文字加粗.
	 * 
	 * @param text
	 * @return
	 */
	public static SpannableString setTextBold(String text) {
		SpannableString span = new SpannableString(text);
		return setTextBold(span);
	}
}
