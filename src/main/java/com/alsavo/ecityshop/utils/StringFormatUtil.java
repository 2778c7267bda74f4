/*
 * Builds a SpannableStringBuilder of the whole text with the first occurrence of the highlight
 * text coloured. fillColor must run before getResult, which otherwise returns null.
 */
package com.alsavo.ecityshop.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字部分变色: colours the first occurrence of a part of the whole text.
 */
public class StringFormatUtil {
	private Context context;
	private String wholeStr;
	private String highlightStr;
	private int color;
	private SpannableStringBuilder result;

	public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
		this.context = context;
		this.wholeStr = wholeStr;
		this.highlightStr = highlightStr;
		this.color = color;
	}

	public StringFormatUtil fillColor() {
		result = new SpannableStringBuilder(wholeStr);
		int start = wholeStr.indexOf(highlightStr);
		if (start >= 0) {
			// color is a colour resource id resolved through the resources, not an ARGB value. For
			// 共3件商品 with part 3 the span covers index 1 up to 2; an absent part leaves the text
			// uncoloured.
			result.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start,
					start + highlightStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	public SpannableStringBuilder getResult() {
		return result;
	}
}
