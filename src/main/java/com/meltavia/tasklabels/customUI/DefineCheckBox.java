/*
 * Draws a two-word toggle: firstText, a short slanted stroke, then secondText, in one 35dp-high
 * row sized to fit both words. The checked state only swaps which word gets the selected colour
 * and which gets the unselected one. With a custom colour set through setColor, both words and the
 * stroke use that colour in either state. Setters store the new value and redraw unless
 * disable(true) is in effect, and only the three-argument constructor reads the ChoiceCheckBox
 * attributes for the words.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calrodor.bijibao.R;

public class DefineCheckBox extends View {
	private Context mContext;
	private String firstText = "ON", secondText = "OFF";
	private boolean isCheck;
	private Paint mPaint, linePaint;
	private int textColor = Color.WHITE;
	/**
	 * While true, setSecondText, setCheck and setColor store their values without requesting a
	 * redraw; setFirstText always redraws.
	 */
	private boolean disable = false;
	/**
	 * Pixels per dp, read in init; every offset below is a dp value multiplied by it.
	 */
	private float density;
	
	public DefineCheckBox(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public DefineCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public DefineCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ChoiceCheckBox);
            // Missing attributes keep the ON/OFF defaults, as measureText in onMeasure does not accept null.
            firstText = ta.getString(0) != null ? ta.getString(0) : firstText;
            secondText = ta.getString(1) != null ? ta.getString(1) : secondText;
           
            ta.recycle();
        }
        init();
	}

	public void init(){
		density = mContext.getResources().getDisplayMetrics().density;
		isCheck = false;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setFakeBoldText(true);
		
		
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setFakeBoldText(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(mContext.getResources().getDimension(R.dimen.text_size_defineCheck_textWith));
		linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
		
		// Measuring and drawing share this one text size, so the measured width matches the drawn
		// words.
		mPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.text_size_definecheck));
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width1 = mPaint.measureText(firstText);
		float width2 = mPaint.measureText(secondText);
		// Width is both words plus 12dp for the stroke gap; at density 2 with words 40px and 50px
		// wide, the view is 114 by 70 pixels.
		setMeasuredDimension((int)(width1+width2+6*density*2), (int)(35*density));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint.FontMetrics fm = mPaint.getFontMetrics();  
		float textHeight = fm.descent - fm.ascent;
		
		// The default white textColor means no custom colour: checked paints firstText selected
		// and secondText unselected, and unchecked does the reverse.
		if(isCheck){
			if(textColor == Color.WHITE)
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			else
				mPaint.setColor(textColor);
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			// Baseline (35dp + text height)/2 centres the text in the row; a 70px row with 30px
			// text gives baseline 50.
			canvas.drawText(firstText, 0,(35*density+textHeight)/2, mPaint);
			
			//separator line between the two texts
			if(textColor == Color.WHITE)
				linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			else
				linePaint.setColor(textColor);
			
			// The stroke runs from 1dp to 11dp past firstText and rises left to right; at height
			// 70, density 2 and descent 4 it goes from y 54.5 up to y 19.5.
			canvas.drawLine(mPaint.measureText(firstText)+1*density, 
					(35*density+this.getHeight()/2+fm.descent)/2, 
					mPaint.measureText(firstText)+1*density+10*density, 
					(35*density-this.getHeight()/2+fm.descent)/2, linePaint);
			
			if(textColor == Color.WHITE)
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_unselected));
			else
				mPaint.setColor(textColor);
			mPaint.setTextAlign(Paint.Align.LEFT); 
			// secondText starts 12dp past firstText, 1dp beyond the stroke's end.
			canvas.drawText(secondText, 
					mPaint.measureText(firstText)+2*density+10*density,
					(35*density+textHeight)/2, mPaint);
		}else{
			// Same geometry as the checked branch; only the two word colours are swapped.
			if(textColor == Color.WHITE)
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_unselected));
			else
				mPaint.setColor(textColor);
			
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(firstText, 0,(35*density+textHeight)/2, mPaint);
			//separator line between the two texts
			if(textColor == Color.WHITE)
				linePaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			else
				linePaint.setColor(textColor);

			canvas.drawLine(mPaint.measureText(firstText)+1*density, 
					(35*density+this.getHeight()/2+fm.descent)/2, 
					mPaint.measureText(firstText)+1*density+10*density, 
					(35*density-this.getHeight()/2+fm.descent)/2, linePaint);
			if(textColor == Color.WHITE)
				mPaint.setColor(mContext.getResources().getColor(R.color.btn_selected));
			else
				mPaint.setColor(textColor);
			mPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(secondText, 
					mPaint.measureText(firstText)+2*density+10*density,
					(35*density+textHeight)/2, mPaint);
		}
	}
	
	public boolean getCheck(){
		return isCheck;
	}
	
	public String getFirstText(){
		return firstText;
	}
	
	public void setFirstText(String fText){
		firstText = fText;
		invalidate();
	}
	
	public String getSecondText(){
		return secondText;
	}

	public void setSecondText(String secondText) {
		this.secondText = secondText;
		if(!disable)
			invalidate();
	}
	
	public void setCheck(boolean isCheck){
		this.isCheck = isCheck;
		if(!disable)
			invalidate();
	}

	public void setColor(int color) {
		this.textColor = color; 	
		if(!disable)
			invalidate();
		
	}
	
	/**
	 * Does not redraw by itself; the stored state appears at the next redraw.
	 */
	public void disable(boolean flag){
		disable = flag;
	}
}
