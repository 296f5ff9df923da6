/*
 * Draws a horizontal row of circles, one per label, with an optional black connector line and
 * cut-down label text under each circle. onMeasure takes the parent's measured width and passes it
 * to setWidthSpec, which works out how many points fit. onDraw then walks the labels, and
 * drawPoint moves the shared startX cursor on after each circle; onDraw resets the cursor to 0 for
 * the next pass.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.minetia.common.model.Label;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class PointView extends View {

	private int startX;
	private int startY;
	private int radius = 10;
	private int labelTextSize = 20; //px
	private int labelMaxNum = 8;//个
	/**
	 * Gap between neighbouring circles when lines are drawn; without lines the gap is one radius.
	 */
	private int lineLongth = 120;//px
	private String labelName = "label01label01";
	private int pointColor = Color.GREEN;
	private int textColor = Color.BLUE;
	private Paint mPaint = new Paint();

	private boolean drawLine;
	private ArrayList<Label> labels;
	/**
	 * Recomputed by setWidthSpec on each measure; 10 applies only before the first measure.
	 */
	private int MaxPointNum = 10;
	private int widthSpec;
	
	
	public PointView(Context context) {
		super(context);
	}

	public PointView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only this constructor sets drawLine and startY; with the others startY stays 0, so circles
	 * are centred on the top edge.
	 */
	public PointView(Context context,ArrayList<Label> labels ,boolean drawline) {
		super(context);
		setLabels(labels);
		this.drawLine = drawline;
		mPaint = new Paint();
		// mPaint is also created at its declaration, so drawPoint has a paint with every
		// constructor.
		startY = radius;
	}

	public void setRadius(int radius){
		this.radius = radius;
	}
	
	public int getNextPoint(){
		// Left edge of the next circle, e.g. with radius 10 and startX 0: 0 + 20 + 120 = 140 with
		// lines, 0 + 20 + 10 = 30 without.
		int width = startX + 2 * radius + (drawLine ? lineLongth :  radius);
		return width;
	}
	private int getUnitLongth(){
		int unit = 2 * radius + (drawLine ? lineLongth :  radius);
		return unit ;
	}
	private int getHeightSpec(){
		// Radius 10 with lines and text size 20 gives 20 + 40 = 60 px.
		int unit = 2 * startY + (drawLine ? labelTextSize : 0) * 2;
		return unit ;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(!ObjectUtil.ListEmpty(labels)){
			for (int i = 0; i < labels.size(); i++) {
				
				// Indices 0 to MaxPointNum are drawn, then one more point labels the rest: 10
				// labels with MaxPointNum 7 give eight names followed by "+3more".
				if(i <= MaxPointNum)
				drawPoint(canvas, (i == 0), labels.get(i).getLabelName());
				
				else if(labels.size() > MaxPointNum ){
					drawPoint(canvas, false, "+" + (labels.size() - MaxPointNum)+"more");
					break;
				}
			}
		}
		startX = 0;
	}

	private void drawPoint(Canvas canvas,boolean isFrist, String labelName) {
		
		mPaint.setStrokeWidth(6);
		mPaint.setAntiAlias(true);
		mPaint.setColor(pointColor);
		
		int startDraw = startX ;
		if(drawLine){
			drawLine(canvas, startDraw);
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(textColor);
			textPaint.setTextSize(labelTextSize);
			textPaint.setAntiAlias(true);
			
			if(labelName.length() > labelMaxNum ){
				labelName = labelName.substring(0, labelMaxNum);
			}
			// Every label after the first is pulled left by a third of its measured width; the
			// baseline sits at 2*startY + labelTextSize, one text size below the circle.
			canvas.drawText(labelName, startDraw - (isFrist ? 0 : textPaint.measureText(labelName)/3), startY * 2 + labelTextSize, textPaint);
		}
		canvas.drawCircle(startDraw + radius, startY, radius, mPaint);
		
		startX = getNextPoint();
		
	}

	private void drawLine(Canvas canvas,int startDraw) {
		// The line starts at the circle's right edge and runs lineLongth px along the centre
		// height.
		int endP = startDraw + 2 * radius;
		Paint mp = new Paint();
		if(drawLine){
			mp.setStrokeWidth(3);
			mp.setColor(Color.BLACK);
			int sX = endP;
			int sY = startY;
			int eX = sX + lineLongth;
			int eY = startY;
			canvas.drawLine(sX, sY, eX, eY, mp);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The given specs are ignored: the width comes from the parent, which must be an already
		// measured ViewGroup, and the height comes from getHeightSpec.
		ViewGroup viewGroup = (ViewGroup) getParent();
		
		int measuredWidth = viewGroup.getMeasuredWidth();
		if(drawLine)
		LogUtils.i(""+drawLine + " width =" + measuredWidth);
		
		setWidthSpec(measuredWidth);
		
		setMeasuredDimension(measuredWidth, getHeightSpec());
	}

	public int getLabelTextSize() {
		return labelTextSize;
	}

	public void setLabelTextSize(int labelTextSize) {
		this.labelTextSize = labelTextSize;
	}

	public int getLabelMaxNum() {
		return labelMaxNum;
	}

	public void setLabelMaxNum(int labelMaxNum) {
		this.labelMaxNum = labelMaxNum;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}
	public ArrayList<Label> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<Label> labels) {
		this.labels = labels;
	}

	public int getWidthSpec() {
		return widthSpec;
	}

	public void setWidthSpec(int widthSpec) {
		this.widthSpec = widthSpec;
		// Counts how many points fit, e.g. 1080 px with 140 px units gives 7.
		MaxPointNum = widthSpec /getUnitLongth();
		
		LogUtils.i(" MaxPointNum =" + MaxPointNum);
	}
}
