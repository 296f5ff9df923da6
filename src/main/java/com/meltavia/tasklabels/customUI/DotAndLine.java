/*
 * Draws up to seven labels as a timeline: a coloured dot per label on a black line, with each name
 * written below its dot and cut short with "..." to fit its segment. The width after a left margin
 * is split into seven equal columns; dots sit at a quarter of the height and names lower down.
 * When there are more than seven labels, the seventh slot shows how many remain instead of a name.
 * The List constructor sets up the paints and labels that drawing uses.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;
import com.minetia.common.model.Label;
import com.meltavia.tasklabels.utils.Utils;

import java.util.List;

public class DotAndLine extends View {
	private Paint tPaint, lPaint, mPaint;
	private List<Label> lalels;
	private int radius = 6;
	/**
	 * Left margin in raw pixels; unlike radius it is not scaled by density.
	 */
	private int marginLeft = 10;
	private int dotWidth = 0;
	private int textSize = 20;
	
	
	public DotAndLine(Context context) {
		super(context);
	}

	public DotAndLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DotAndLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DotAndLine(Context context, List<Label> labels) {
		super(context);
		this.lalels = labels;
		float scale = context.getResources().getDisplayMetrics().density;
		radius = (int)(radius*scale);
		tPaint = new Paint();
		lPaint = new Paint();
		mPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setTextAlign(Paint.Align.LEFT);
		tPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.label_name));
		tPaint.setARGB(255, 174, 177, 184);
		// Width of the ellipsis, reserved when a name is shortened.
		dotWidth = (int)tPaint.measureText("...");
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawaCircle(canvas, this.lalels);
	}
	
	public void drawaCircle(Canvas canvas, List<Label> labels)
	{
		// Column width: a 710px view gives (710-10)/7 = 100px per label.
		int per = (this.getMeasuredWidth() - marginLeft)/7;
		
		int perHight = this.getMeasuredHeight()/4; 
		
		int positionX = marginLeft + radius;
		// With null or no labels nothing is drawn.
		if(labels == null || labels.size() <= 0)
			return;
		int count = 0;
		if(labels.size() > 7)
			count = 7;
		else
			count = labels.size();
		
		for(int i=0;i<count;i++)
		{
			Label label = labels.get(i);
			int[] color = Utils.stringToColorInt(label.getLabelColor());
			//画圆
			mPaint.setAntiAlias(true);
			// Array index 3 is taken as alpha and indexes 0 to 2 as red, green and blue.
			mPaint.setARGB(color[3], color[0], color[1], color[2]);
			canvas.drawCircle(positionX, perHight, radius, mPaint);
			
			//画直线，最后一根单独画
			lPaint.setAntiAlias(true);
			lPaint.setARGB(255, 0, 0, 0);
			int lineWidth;
			// The last dot's line runs to the right end of the seventh column, whatever the count.
			if(i == count-1)
			{
				canvas.drawLine(radius+positionX, perHight, per*7+marginLeft, perHight, lPaint);
				lineWidth = (per*7 + marginLeft)-(radius+positionX); 
			}
			else
			{
				canvas.drawLine(radius+positionX, perHight, ((i+1)*per)+marginLeft, perHight, lPaint);
				lineWidth = (((i+1)*per)+marginLeft) - (radius+positionX);
			}
			
			//画label名字
			String labelName = label.getLabelName();
			float textWidth = tPaint.measureText(labelName);
			if(textWidth > lineWidth)
			{
				// Keeps the share of characters that fits: a 10-character, 150px name in an 80px
				// segment with a 12px ellipsis keeps (80-12)/150 ≈ 0.45, so 4 characters plus
				// "...".
				float temp = (lineWidth-dotWidth)/textWidth;
				int countText = Math.max(0, (int)(labelName.length()*temp));
				labelName = labelName.substring(0, countText)+"...";
			}
			Paint.FontMetrics fm = tPaint.getFontMetrics();  
			int textHeight = (int)Math.ceil(fm.descent - fm.top) + 2; 
			// If the text would not fit below the dot row, the size drops to 17px and stays there
			// for later labels.
			if(textHeight >= this.getMeasuredHeight() - perHight)
			{
				tPaint.setTextSize(textSize - 3);
				fm = tPaint.getFontMetrics();
				textHeight = (int)Math.ceil(fm.descent - fm.top) + 2;
			}
			// With 10 labels, the seventh slot reads "+4more".
			if(i == 6 && labels.size() > 7)
			{
				canvas.drawText("+"+(labels.size() - 6)+"more", positionX+8, perHight*5/2+textHeight/2-fm.descent, tPaint);
			}
			else
				canvas.drawText(labelName,positionX + 8, perHight*5/2+textHeight/2-fm.descent, tPaint);
			positionX+=per;
		}
	}
	
	public void drawC(int[] color, Canvas canvas, int x, int y)
	{
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setARGB(color[0], color[1], color[2], color[3]);
		canvas.drawCircle(x, y, radius, mPaint);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup viewgroup = (ViewGroup)this.getParent();
		int widthViewGroup = viewgroup.getMeasuredWidth();
		// Takes the parent's full width and a fixed 25dp height.
		setMeasuredDimension(widthViewGroup, (int)(25*getResources().getDisplayMetrics().density));
	}
	
}
