/*
 * Shows text in which code points, alone or in adjacent pairs, that have a matching drawable in
 * the app's own resources are drawn as images instead of glyphs. The text is split into code
 * points. For each one a resource name is built from the name prefix and lowercase hex digits,
 * first for the pair with the next code point and then for the code point alone, and
 * Resources.getIdentifier looks it up. A hit puts an ImageSpan over the matching UTF-16 chars, and
 * a running char offset keeps span positions in step with the code point index.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *
 * @description EmojiTextView(用来识别表情)
 *
 */
public class EmojiTextView extends TextView {
  	/**
  	 * Resource-name prefix; followed by hex digits it forms the drawable name looked up in
  	 * defPackage.
  	 */
  	private String name = "goemoji_";
  	private String defType = "drawable";
  	/**
  	 * Set in init from the context's package name, so lookups search only this app's resources.
  	 */
  	private String defPackage;

  	public EmojiTextView(Context context) {
		super(context);
		init();
	}

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		defPackage = this.getContext().getPackageName();
	}

	public void setEmojiText(String text) {
		SpannableString spannableString = emojiParser(text);
		setText(spannableString);
		// LinkMovementMethod lets clickable spans already present in the text react to taps.
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	public void setEmojiText(SpannableString spannableString) {
		setText(emojiParser(spannableString));
		setMovementMethod(LinkMovementMethod.getInstance());
	}

	private SpannableString emojiParser(String text) {
		SpannableString spannableString;
		// Null and "" both give an empty SpannableString, so setText never receives null from
		// here.
		if (TextUtils.isEmpty(text)) {
			spannableString = new SpannableString("");
		} else {
			spannableString = new SpannableString(text);
			spannableString = emojiParser(spannableString);
		}
		return spannableString;
	}

	/**
	 * 将文字中的表情码点（单个或成对）替换为对应的drawable图片
	 * @param spannableString 要解析的文字
	 * @return 加入表情图片后的文字
	 */
	private SpannableString emojiParser(SpannableString spannableString) {
		// Spans are set on the given object itself, which is then returned, so the SpannableString
		// overload of setEmojiText changes the caller's instance.
		int[] codePoints = toCodePointArray(spannableString.toString());
		int positionInString = 0;
		StringBuilder builder = new StringBuilder();
		for (int index = 0; index < codePoints.length; index++) {
			// The builder is shared across iterations and is emptied so the previous name does not
			// leak into this lookup.
			builder.delete(0, builder.length());
			String hex;
			Drawable drawable;
			int resId;
			int length;
			// A pair is tried only when a next code point exists; the last code point is only
			// tried alone.
			if (index + 1 < codePoints.length) {
				hex = Integer.toHexString(codePoints[index]);
				// Hex of two digits or fewer is padded to four, e.g. 0x31 gives "0031";
				// three-digit hex is left as is.
				if (hex.length() <= 2) {
					hex = "00" + hex;
				}
				builder.append(hex);
				builder.append("_");
				// The second code point's hex is not padded, so the pair (0x31, 0x41) is looked up
				// as name + "0031_41".
				builder.append(Integer.toHexString(codePoints[index + 1]));
				resId = getContext().getResources().getIdentifier(name + builder, defType, defPackage);
				// getIdentifier returns 0 when no such resource exists, which falls through to the
				// single lookup.
				if (resId != 0) {
					// Span length in chars is the sum of the UTF-16 char counts of both code points.
					length = Character.charCount(codePoints[index]) + Character.charCount(codePoints[index + 1]);
					drawable = getContext().getResources().getDrawable(resId);
					// A drawable with unset bounds has zero size, so its intrinsic size is applied
					// before wrapping it in the span.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ImageSpan imageSpan = new ImageSpan(drawable);
					spannableString.setSpan(imageSpan, positionInString, positionInString + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Skips the second code point, which the span already covers.
					index++;
					positionInString += length;
					continue;
				}
			}
			builder.delete(0, builder.length());
			hex = Integer.toHexString(codePoints[index]);
			if (hex.length() <= 2) {
				hex = "00" + hex;
			}
			builder.append(hex);
			resId = getContext().getResources().getIdentifier(name + builder, defType, defPackage);
			if (resId != 0) {
				// Five or more hex digits means a code point of 0x10000 or above, stored as two
				// chars; e.g. "1f600" gives 2, while "0031" gives 1.
				length = builder.length() >= 5 ? 2 : 1;
				drawable = getContext().getResources().getDrawable(resId);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				ImageSpan imageSpan = new ImageSpan(drawable);
				spannableString.setSpan(imageSpan, positionInString, positionInString + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);	
			}
			// Advances by the UTF-16 char count of every code point, matched or not.
			positionInString += Character.charCount(codePoints[index]);
		}
		return spannableString;
	}

	/**
	 * 将一个字符值转为码点数组
	 * @param str 字符串
	 * @return 码点的int数组
	 */
	private int[] toCodePointArray(String str) {
		// codePointCount sizes the array exactly; an unpaired surrogate counts as one code point
		// and advances one char.
		char[] ach = str.toCharArray();
		int len = ach.length;
		int[] acp = new int[Character.codePointCount(ach, 0, len)];
		int j = 0;
		for (int i = 0; i < len; ) {
			int cp = Character.codePointAt(ach, i);
			acp[j++] = cp;
			i += Character.charCount(cp);
		}
		return acp;
	}
}
