/*
 * Shows a sync button whose image follows the animation status from the shared Sync instance: 0
 * shows the idle sync image, 1 spins it with the sync_rotate animation, and 2 shows a check image
 * if the last sync succeeded or the idle image if not. The view polls that status instead of being
 * notified: the pre-draw listener and onDraw both read it and schedule another redraw, so the view
 * keeps redrawing while attached. A tap checks the network, then starts a sync on a background
 * thread if none is running.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class SyncIconView extends ImageView implements android.view.View.OnClickListener {

	/**
	 * Stops the rotation from restarting on every redraw while the status stays 1; it is cleared
	 * whenever the rotation is stopped.
	 */
	private boolean mIsDoRotateAnimation = false;
	
	/**
	 * Used for the network check and dialog in onClick; the dialog cast there requires this to be
	 * a BaseActivity.
	 */
	private Context context;
	
	public SyncIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		this.context = context;
	}

	public SyncIconView(Context context) {
		this(context, null);
		initView();
		this.context = context;
	}

	public SyncIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initView();
		this.context = context;
	}
	
	private void initView() {

		setOnClickListener(this);
		
		getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				int nAnimationStatus = Sync.getInstance(TaskLabelsApp.getAppContext()).getAnimationStatus();
				// the rotation (status 1) is started from onDraw
				if (nAnimationStatus == 0) {
					gotoDefaultStatus();
				} else if (nAnimationStatus == 2) {
					doSyncResultTipAnimiation();
				}
				
				// Keeps the redraw cycle going so status changes show up without any outside
				// invalidate.
				postInvalidateDelayed(10);
				

				// Returning true lets the pending draw go ahead.
				return true;
			}
		});
	}
	
	private void gotoDefaultStatus() {
		mIsDoRotateAnimation = false;
		clearAnimation();
		setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));

	}
	
	/**
	 * Loads and starts the rotation only once per run with a linear interpolator; later redraws
	 * with status 1 return at once because the flag is already set.
	 */
	private void doRoateteAnimiation() {
		if(!mIsDoRotateAnimation) {
			mIsDoRotateAnimation = true;
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));
			Animation anim = AnimationUtils.loadAnimation(TaskLabelsApp.getAppContext(), R.anim.sync_rotate);  
		    LinearInterpolator lin = new LinearInterpolator();  
		    anim.setInterpolator(lin); 
		    startAnimation(anim);  
		}
	}
	
	private void doSyncResultTipAnimiation() {
		mIsDoRotateAnimation = false;
		clearAnimation();
		if (Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncSuccess()) {
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.sync_check));
		}
		else {
			setImageDrawable(TaskLabelsApp.getAppContext().getResources().getDrawable(R.drawable.button_sync));
		}
		

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int nAnimationStatus = Sync.getInstance(TaskLabelsApp.getAppContext()).getAnimationStatus();
		if (nAnimationStatus == 0) {
			gotoDefaultStatus();
		} else if (nAnimationStatus == 1) {
			doRoateteAnimiation();
		} else if (nAnimationStatus == 2) {
			doSyncResultTipAnimiation();
		}
		int nRefreshTime = 100;
		postInvalidateDelayed(nRefreshTime);
	}

	@Override
	public void onClick(View v) {
		// With no network, shows a localized message dialog and returns without syncing.
		if(!Utils.isNetworkAvailable(context)) {
			String networkError = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_CheckConnection_title");
			final String close = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_close");
			((BaseActivity)context).showPublicDialog(null, networkError, close, null, null);
			return;
		}

		// A tap while a sync is running does nothing. Otherwise the image is reset, and the sync
		// runs off the UI thread; the status it sets is picked up by the next polled redraw.
		if (!Sync.getInstance(TaskLabelsApp.getAppContext()).isSyncing()) {
			gotoDefaultStatus();
			
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Sync.getInstance(TaskLabelsApp.getAppContext()).startSync("normal");
				}
			}).start();
			
			postInvalidateDelayed(10);
			
		}
	}
}
