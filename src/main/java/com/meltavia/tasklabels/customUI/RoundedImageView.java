/*
 * Draws an image clipped to a circle, or left rectangular, with a stroked border on top. An own
 * drawable set by bitmap or resource is drawn over the inherited cached image. Without one, a set
 * user name is drawn as a single centred letter in the border colour. The own drawable is hooked
 * into state changes and drawable verification, so stateful and animated resources update this
 * view.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.calrodor.bijibao.R;
import com.minetia.networkimage.ImageCacheView;
import com.minetia.tasklabels.utils.LogUtils;

import java.util.Locale;

/**
 * it depend on ImageCacheView. it can use to display a Round or rectangle Image
 * (with a colored border)
 */
public class RoundedImageView extends ImageCacheView {

	private Context mContext;

	private float mBorderWidth;
	/**
	 * Used for the border stroke and also as the colour of the initial letter.
	 */
	private int mBorderColor = 0xffffff00; // default to be yellow

	private Path mPath;
	private Paint mPaint;
	private Paint nPaint;
	/**
	 * After setUserName this holds a single upper-case letter, or a space for null or empty input.
	 */
	private String userName;

	private boolean isRound = true;

	private Drawable mDrawable;

	private TextPaint textPaint;
	
	/**
	 * Inset by one pixel on the left and top. Its right and bottom are recomputed from the canvas
	 * on each draw.
	 */
	private Rect dstRect;

	public RoundedImageView(Context context) {
		super(context, null);
		mContext = context;
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		init();
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@Override
	protected void drawableStateChanged() {
		LogUtils.d("drawableState:" + this.getDrawableState());
		Drawable d = mDrawable;
		if (d != null && d.isStateful()) {
			d.setState(this.getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mDrawable || super.verifyDrawable(who);
	}

	@SuppressLint("NewApi")
	public void init() {
		// A 3 dp border converted to pixels: on a density-2 screen that is 6 px.
		mBorderWidth = 3 * getResources().getDisplayMetrics().density;
		
		dstRect = new Rect();
		dstRect.left = 1;
		dstRect.top = 1;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mBorderColor);
		mPaint.setStrokeWidth(mBorderWidth);

		mPath = new Path();

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(mContext.getResources().getColor(
				R.color.share_arrow_value_out));
		// Uses a software layer so that the clipPath in onDraw takes effect, since
		// hardware-accelerated canvases lacked clipPath support before API 18.
		if (Build.VERSION.SDK_INT > 11)
			// use sotfware
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public float getBorderWidth() {
		return mBorderWidth;
	}

	/**
	 * The new width applies at the next draw, as this does not invalidate the view.
	 */
	public void setBorderWidth(float borderWidth) {
		this.mBorderWidth = borderWidth;
		mPaint.setStrokeWidth(borderWidth);
	}

	public int getBorderColor() {
		return mBorderColor;
	}

	public void setBorderColor(int mBorderColor) {
		this.mBorderColor = mBorderColor;
		mPaint.setColor(mBorderColor);
	}

	public void setImageToBitmap(Bitmap mBitmap) {
		LogUtils.i(" mBitmap =" + mBitmap);
		this.mDrawable = new BitmapDrawable(mBitmap);
		this.invalidate();
	}

	public void setImageToResource(int rid) {
		LogUtils.i(" rid =" + rid);
		mDrawable = getResources().getDrawable(rid);
		// Setting the callback lets an animated or stateful resource invalidate this view.
		// verifyDrawable accepts it for that reason.
		mDrawable.setCallback(this);
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Nothing is drawn while the canvas has no area.
		if(canvas.getWidth()==0||canvas.getHeight()==0)
			return;

		dstRect.right = canvas.getWidth() - 1;
		dstRect.bottom = canvas.getHeight() - 1;

		// The count is taken before save, so restoreToCount removes the circular clip and the
		// border is drawn unclipped.
		int saveCount = canvas.getSaveCount();
		canvas.save();

		if (isRound) {
			mPath.reset();
			// A circle centred in the view with a radius of half the width.
			mPath.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2,
					Path.Direction.CCW);
			canvas.clipPath(mPath);
		}

		super.onDraw(canvas);

		// The own drawable takes precedence. The letter bitmap is drawn only when no drawable was
		// set and a user name exists.
		if (mDrawable != null) {
			mDrawable.setBounds(dstRect);
			mDrawable.draw(canvas);
		} else if(userName!=null) {
			canvas.drawBitmap(getNewBitmap(), 0, 0, null);
		}

		canvas.restoreToCount(saveCount);
		if (isRound) {
			// drawable center circle
			canvas.drawCircle(getWidth() / 2, getHeight() / 2,
					(getWidth() - mBorderWidth) / 2, mPaint);
		} else {
			// draw rectangle
			canvas.drawRect(dstRect, mPaint);
		}
	}

	/**
	 * set image round (true is round , otherwise false)
	 * 
	 * @param isRound
	 */
	public void setRound(boolean isRound) {
		this.isRound = isRound;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {

		LogUtils.i(" userName =" + userName);
		// Keeps only the first character, upper-cased with US rules: "alice" becomes "A".
		if (userName != null && userName.length() != 0)
			this.userName = userName.subSequence(0, 1).toString()
					.toUpperCase(Locale.US);
		else
			this.userName = " ";
	}

	@SuppressLint("NewApi")
	private Bitmap getNewBitmap() {
		// Text size is two thirds of the width, so a 90 px view gets 60 px text. A new bitmap is
		// built on each draw that reaches here.
		textPaint.setTextSize(getWidth() * 2 / 3);
		textPaint.setFakeBoldText(true);
		textPaint.setColor(mBorderColor);
		Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(b);

		StaticLayout sl = new StaticLayout(userName, textPaint, b.getWidth(),
				Layout.Alignment.ALIGN_CENTER, (float) 1.0, 0.0f, false);
		// Centres the text vertically: a 90 px bitmap with a 70 px layout is shifted down by 10.
		mCanvas.translate(0, (b.getHeight() - sl.getHeight()) / 2);
		sl.draw(mCanvas);

		return b;
	}

}
