/*
 * Overrides only the two item hooks, so the grid's layout, frame and touch selection come from the
 * parent unchanged while the icon list decides both the count and what each cell shows.
 */
package com.minetia.commonuilib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of SelectColorView showing icons instead of colours.
 */
public class SelectIconView extends SelectColorView {
	private List<Drawable> mIconList = new ArrayList<Drawable>();

	public SelectIconView(Context context) {
		super(context);
	}

	public SelectIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setIconList(List<Drawable> icons) {
		mIconList = icons;
		requestLayout();
		invalidate();
	}

	@Override
	protected int getItemCount() {
		return mIconList.size();
	}

	@Override
	protected void drawItem(Canvas canvas, int nIndex, Rect rect) {
		Drawable icon = mIconList.get(nIndex);
		// The icon is stretched to the inset cell square whatever its own size.
		icon.setBounds(rect);
		icon.draw(canvas);
	}
}
