/*
 * An EditText that caps its length at maxInput, draws how many characters are left, sizes its text
 * from the text-size preference on every draw, and checks its content against a regular
 * expression. Each constructor calls the overridden addTextChangedListener with null. That call
 * creates the Paint that onDraw needs and installs the watcher that trims overlong input. Every
 * later addTextChangedListener call wraps the given watcher in another trimming watcher and
 * forwards each callback to it. The check runs when focus is lost, and callers can also run it
 * through checkInputByRegex.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("ClickableViewAccessibility")
public class InputTextField extends EditText {

	private Paint paint;
	private int maxInput;
	private int currentInputNum;
	private int lines;
	/**
	 * Defaults to the username rule: a letter followed by 5 to 19 letters, digits or dots, so 6 to
	 * 20 characters in all.
	 */
	private String regEx = Regex.username_regex;
	/**
	 * -1 means the original size has not been captured yet. The first onDraw records it so the
	 * small setting can restore it.
	 */
	private float mDefaultSize = -1;

	public InputTextField(Context context) {
		super(context);
		// A null watcher installs only the length limit. This call also creates paint, and onDraw
		// would fail without it.
		this.addTextChangedListener(null);

	}

	public InputTextField(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.addTextChangedListener(null);
	}

	public InputTextField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.addTextChangedListener(null);
	}

	public String getRegEx() {
		return regEx;
	}

	public void setRegEx(String regEx) {
		this.regEx = regEx;
	}

	public int getLines() {
		return lines;
	}


	public int getMaxInput() {
		return maxInput;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The count is drawn with its left edge at the view's right border, halfway down. For
		// example, maxInput 20 with 5 characters typed draws "15".
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(15);
		canvas.drawText("" + oddNum(), this.getWidth(), this.getHeight() / 2,
				paint);
		
		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		boolean bIsPad = Utils.isTabletDevice();
		// This captures the theme or XML size on the first draw, before any preference-based
		// resize replaces it.
		if (mDefaultSize <= 0)
		{
			mDefaultSize = getTextSize();
		}
		
		// Small restores the captured size. Normal and large read a tablet or phone dimension in
		// pixels. Any other value leaves the size as it is.
		if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE)
		{
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		}
		else if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE)
		{
			int nResId = 0;
			if (bIsPad) nResId = R.dimen.med_pad_label_text_size;
			else nResId = R.dimen.med_label_text_size;
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
		}
		else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE)
		{
			int nResId = 0;
			if (bIsPad) nResId = R.dimen.max_pad_label_text_size;
			else nResId = R.dimen.max_label_text_size;
			setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(nResId));
		}
		
		super.onDraw(canvas);
	}

	public void setMaxInput(int maxInput) {
		this.maxInput = maxInput;
	}

	/**
	 * Never negative. With maxInput 0 (no limit) it is always 0.
	 */
	public int oddNum() {
		if (maxInput > currentInputNum) {
			return maxInput - currentInputNum;
		}
		return 0;
	}

	public int getCurrentInputNum() {
		return currentInputNum;
	}

	private void setCurrentInputNum(int currentInputNum) {
		this.currentInputNum = currentInputNum;
	}

	@Override
	public void setLines(int lines) {
		this.lines = lines;
		super.setLines(lines);
	}

	@Override
	public void setSingleLine(boolean singleLine) {
		super.setSingleLine(singleLine);
	}
	public void setError(CharSequence error) {
		// The argument is ignored, and the fixed username-rule message is always shown.
		super.setError("用户名必须以字母为开头（允许的字符为26个英文字母a-z,数字0-9,英文句点\".\"）");
	}

	public boolean checkInputByRegex() {
		String string = this.getText().toString();
		// Pattern.matches needs the whole text to match, not just a part of it.
		return textMatchesTip(string);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		LogUtils.i(" focused :" + focused);
		LogUtils.i(" direction :" + direction);
		LogUtils.i(" previouslyFocusedRect :" + previouslyFocusedRect);
		// The check runs only when focus is lost, not when it is gained.
		if (!focused) {
			checkInputByRegex();
		}
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	public void addTextChangedListener(final TextWatcher watcher) {
		paint = new Paint();
		TextWatcher textWatcher = new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;
			boolean isMax;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (watcher != null) {
					watcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
				if (watcher != null) {
					watcher.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The selection is read after the edit, so editStart is the cursor position just
				// past the newly typed text.
				editStart = InputTextField.this.getSelectionStart();
				editEnd = InputTextField.this.getSelectionEnd();
				currentInputNum = temp.length();
				// Example: with maxInput 10, typing an 11th character at the end leaves the cursor
				// at 11, and delete(10, 11) removes that character.
				isMax = isMaxInput(currentInputNum);
				if (isMax) {
					// Removes the character just before the cursor through the selection end; with
					// the cursor at 0 it removes the text past maxInput instead.
					if (editStart > 0) {
						s.delete(editStart - 1, editEnd);
					} else {
						s.delete(Math.min(maxInput, s.length()), s.length());
					}
					int tempSelection = editStart;
					InputTextField.this.setCurrentInputNum(s.length());
					// setText runs the registered watchers again on the trimmed text.
					InputTextField.this.setText(s);
					InputTextField.this.setSelection(tempSelection);
				}
				if (watcher != null) {
					watcher.afterTextChanged(s);
				}
			}
		};
		super.addTextChangedListener(textWatcher);

	}

	private boolean isMaxInput(int num) {
		// A maxInput of 0 turns the limit off, whatever the length.
		if (maxInput != 0) {
			if (num > maxInput) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/**
	 * 判断是否是想要的格式
	 */
	public boolean textMatchesTip(String string) throws PatternSyntaxException {
		// A null pattern accepts any text. A malformed pattern throws PatternSyntaxException here.
		if (regEx == null)
			return true;
		return Pattern.matches(regEx, string);

	}

	/**
	 * 去掉匹配正则的字符
	 */
	public String textFilter(String string) throws PatternSyntaxException {

		if (regEx != null) {
			Pattern pattern = Pattern.compile(regEx);
			// Every match is removed, not just the first, and surrounding whitespace is then
			// trimmed. With letter_digital as the pattern, everything except ASCII letters and
			// digits is removed.
			return pattern.matcher(string).replaceAll("").trim();
		}
		return string;
	}

	public static class Regex {
		/**
		 * A negated class that matches any character other than an ASCII letter or digit, suited
		 * to textFilter.
		 */
		public static String letter_digital = "[^a-zA-Z0-9]";
		public static String digital = "[0-9]*";

		public static String email = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		public static String username_regex = "^[a-zA-Z][a-zA-Z0-9.]{5,19}$";
		
		public static String more_one_less_20= "{1,20}$";
	}

}
