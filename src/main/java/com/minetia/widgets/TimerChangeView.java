/*
 * Swaps a view to a busy background for a short countdown and then restores it, or dismisses a
 * progress dialog when the countdown ends. A caller first sets the target with setChangeView or
 * setChangePadView, then starts setChangeTimer (or setDialogTimer for the dialog constructor). A
 * java.util.Timer posts counts 2, 1 and 0 a second apart to a Handler. Positive counts show the
 * busy state and 0 restores the view and cancels the timer. The timer, drawable ids, bitmap and
 * optional sync views are shared fields between these steps.
 */
package com.minetia.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.tasklabels.utils.LUtil;

import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

public class TimerChangeView {
	private int drawableId;
	private int unDrawableId;
	private Context context;
	private View changeView;
	private Drawable drawable;
	private Timer timer;
	private TimerTask task;
	private int newWidth;
	private int newHeight;
	Bitmap bitmap;
	ProgressDialog progressDialog;
	TextView tvSync;
	ImageView imSyncing;
	Properties pList;
	ImageView imSync;

	public TimerChangeView(Context contxt, TextView tvSync, ImageView imsync,
			ImageView imsyning) {
		this.context = contxt;
		this.tvSync = tvSync;
		this.imSyncing = imsyning;
		this.imSync = imsync;

	}

	public TimerChangeView(Context contxt, Properties pList) {
		this.context = contxt;
		this.pList = pList;
	}

	public TimerChangeView(Context contxt, final ProgressDialog progressDialog) {
		this.context = contxt;
		this.progressDialog = progressDialog;
	}

	/**
	 * Reads the drawableId field, so that id must be set before the call. Each axis is scaled on
	 * its own, so 100x50 drawn to 200x200 uses factors 2 and 4 and does not keep the aspect ratio.
	 */
	public Bitmap scaleBitmap(int width, int height) {
		Bitmap bm = BitmapFactory.decodeStream(context.getResources()
				.openRawResource(drawableId));
		int w = bm.getWidth();
		int h = bm.getHeight();
		float scaleWidth = ((float) width) / w;
		float scaleHeight = ((float) height) / h;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
		return newbm;
	}

	/**
	 * The counter lives in the task and runs on the Timer's thread. The handler sees 2 at about
	 * 0s, 1 at 1s and 0 at 2s. changeView must already be set, or the handler throws.
	 */
	public void setChangeTimer() {
		timer = new Timer();
		task = new TimerTask() {
			int i = 2;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i;
				handler.sendMessage(msg);
				i--;
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	public void setDialogTimer(){
		timer = new Timer();
		task = new TimerTask() {
			int i = 2;

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = i;
				covertDialogHandler.sendMessage(msg);
				i--;
			}
		};
		timer.schedule(task, 0, 1000);
	}
	
	/**
	 * Handler(Callback) binds to the Looper of the thread that builds this object, so the
	 * Timer-thread messages are handled there. Construction needs a thread with a Looper.
	 */
	public Handler covertDialogHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Positive counts are ignored, so the dialog is only closed on the 0 message, about
			// two seconds after the start.
			if (!(msg.what > 0)) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
				}
				timer.cancel();
			}
			return false;
		}
	});
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what > 0) {
				// With a theme list, the busy image is picked by Theme (blue when absent) and
				// rescaled to the setChangePadView size. A theme other than blue or green keeps
				// the previous drawableId.
				if (pList != null) {
					String str = pList.getProperty("Theme", "blue");
					if (str.equals("blue")) {
						drawableId = R.drawable.button_sync_check_blue;
					} else if (str.equals("green")) {
						drawableId = R.drawable.button_sync_check_green;
					}
					bitmap = scaleBitmap(newWidth, newHeight);
					drawable = new BitmapDrawable(bitmap);
				}

				// Without a theme list, the drawable is the one built in setChangeView.
				changeView.setEnabled(false);
				changeView.setBackgroundDrawable(drawable);
				if (tvSync != null) {
					tvSync.setVisibility(View.GONE);
				}

				if (imSync != null) {
					imSync.setVisibility(View.GONE);
				}
				if (imSyncing != null) {
					imSyncing.setVisibility(View.VISIBLE);
				}

			} else {

				changeView.setEnabled(true);
				if (pList != null) {
					String str = pList.getProperty("Theme", "blue");
					if (str.equals("blue")) {

						// The restored background comes from LUtil.setID, which picks the English
						// or Chinese selector by the same preference flag.
						unDrawableId = LUtil.setID(
								R.drawable.tab_button_sync_selector,
								R.drawable.tab_button_sync_selector_zh);

					} else if (str.equals("green")) {

						unDrawableId = LUtil.setID(
								R.drawable.tab_button_sync_green_selector,
								R.drawable.tab_button_sync_green_selector_zh);

					}
				}
				// Without a theme list, unDrawableId is the value passed to setChangeView.
				changeView.setBackgroundResource(unDrawableId);

				if (tvSync != null) {
					tvSync.setVisibility(View.VISIBLE);
					tvSync.setTextColor(context.getResources().getColor(
							R.color.syncing_text_white));

				}
				if (imSync != null) {
					imSync.setVisibility(View.VISIBLE);
					imSync.setBackgroundResource(R.drawable.sync);

				}
				if (imSyncing != null) {
					imSyncing.setVisibility(View.GONE);
				}
				// Cancels the timer so no further ticks arrive. A new Timer is created on each
				// start.
				timer.cancel();
			}
			return true;
		}
	});

	public View getChangeView() {
		return changeView;
	}

	/**
	 * drawableId must be assigned before scaleBitmap, which reads that field to decode the image.
	 */
	public void setChangeView(View view, int dId, int width, int hight,
			int unDrawableId) {
		this.changeView = view;
		this.drawableId = dId;
		this.unDrawableId = unDrawableId;
		bitmap = scaleBitmap(width, hight);
		drawable = new BitmapDrawable(bitmap);
	}

	/**
	 * Only stores the view and size. The bitmap is built later in the handler, once the theme has
	 * chosen drawableId.
	 */
	public void setChangePadView(View view, int width, int hight) {
		this.changeView = view;
		this.newHeight = hight;
		this.newWidth = width;
	}

}
