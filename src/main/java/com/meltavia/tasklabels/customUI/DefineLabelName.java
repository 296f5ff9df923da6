/*
 * Draws one label as a coloured dot followed by its name in grey, sized to fit both exactly. The
 * Label constructor is the one that sets the paints, dot size and name that onMeasure and onDraw
 * use.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.meltavia.tasklabels.utils.Utils;

public class DefineLabelName extends View {
	private Paint mColorPaing, mNamePaint;
	private int radius = 0;
	private float density = 0;//屏幕密度
	
	private String labelName = "";
	
	public DefineLabelName(Context context) {
		super(context);
	}

	public DefineLabelName(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineLabelName(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DefineLabelName(Context context, Label label) {
		super(context);
		mColorPaing = new Paint();
		mNamePaint = new Paint();
		
		mColorPaing.setAntiAlias(true);
		mColorPaing.setColor(Utils.getColorByString(label.getLabelColor()));
		
		mNamePaint.setAntiAlias(true);
		mNamePaint.setColor(context.getResources().getColor(R.color.text_gray));
		mNamePaint.setTextAlign(Paint.Align.LEFT);
		density = context.getResources().getDisplayMetrics().density;
		// Dot diameter is 16dp.
		radius = (int)(8*density);
		mNamePaint.setTextSize(density*15);
		labelName = label.getLabelName();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Dot diameter plus a 3dp gap plus the text width; at density 2 a 60px name gives 32+6+60
		// = 98px wide and 40px high.
		int width = (int)(radius*2 + 3*density + mNamePaint.measureText(labelName));
		setMeasuredDimension(width, (int)(20*density));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint.FontMetrics fm = mNamePaint.getFontMetrics();  
		canvas.drawCircle(radius, this.getMeasuredHeight()/2, radius, mColorPaing);
		// The name starts after the dot and gap, with its baseline one descent below the vertical
		// middle.
		canvas.drawText(labelName, radius*2+3*density, this.getMeasuredHeight()/2+Math.abs(fm.descent), mNamePaint);
	}
	
}
