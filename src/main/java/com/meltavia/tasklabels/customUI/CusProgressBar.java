/*
 * Manages a progress bar and its percentage text, inflated into a given parent so that they
 * replace the parent's children. Progress reaches `progressHandler` in two ways. `handleMessage`
 * posts a single value, and `handlerProgress` starts a thread that posts steps 0 to 89 every 100
 * ms while also passing each step to the optional `HandlerActivity`. The handler shows each value
 * plus one, capped at `max`. On a value of 100 it stops the thread and calls
 * `HandlerActivity.handler()`. `initView` must run before any update, since the updates write to
 * `commonProgressBar`.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.app.InterfaceManager;

public class CusProgressBar {
	
	private static final int WAIT_TIME = 100;
	/**
	 * Cap for every shown value. Inputs above it are clamped rather than refused.
	 */
	private int max = 100;
	private int progress;
	private ProgressBar commonProgressBar;
	private ViewGroup viewGroup;
	private ViewGroup parent;
	private Context context;
	private Thread progressThread;
	private TextView showProgress;
	private InterfaceManager.HandlerActivity mHandlerActivity;

	public CusProgressBar(ViewGroup parent, Context context){
		this.parent = parent;
		this.context=context;
	}
	public CusProgressBar(ViewGroup parent, Context context, InterfaceManager.HandlerActivity handlerActivity){
		this.parent = parent;
		this.context=context;
		mHandlerActivity = handlerActivity;
	}
	
	/**
	 * Shows the stored `max` and `progress`, then swaps the parent's children for the inflated
	 * layout.
	 */
	public void initView(){
		Log.e("initView", "begin ---");
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewGroup = (ViewGroup)layoutInflater.inflate(R.layout.progressbar_view, null);
		
		commonProgressBar = (ProgressBar) viewGroup.findViewById(R.id.commonProgressBar);
		showProgress = (TextView) viewGroup.findViewById(R.id.showProgress);
		
		updateProgressBar();
		parent.removeAllViews();
		parent.addView(viewGroup);
	}
	
	public void setShowProgress(int text){
		if(showProgress!=null){
			showProgress.setText(text+ "% Loading data");
		}
	}
		
	/**
	 * Clamps to `max` before posting, so with `max` 100 an input of 150 arrives as 100 and ends
	 * the run.
	 */
	public void handleMessage(final int what){
			
			int i = what;
			if(i>max){
				i = max;
			}
			
			progressHandler.sendEmptyMessage(i);
	}
	public void handlerProgress(){
		progressThread = new Thread(mSender);
		progressThread.start();
	}
	
	// Posts a step every WAIT_TIME ms until interrupted
	private Runnable mSender = new Runnable() {
		// Kept in the `Runnable` object, so a second `handlerProgress` resumes from the last step.
		int step = 0;
		@Override
		public void run() {
			for (int i=0; i<90; i++) {
				LogUtils.i(" step = " + step);
				progressHandler.sendEmptyMessage(step);
				if(mHandlerActivity!=null){
					mHandlerActivity.handlerData(step);
				}
				try {
					Thread.sleep(WAIT_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt during the sleep sets -1, which ends the loop below. The 100
					// handler relies on this to stop the thread.
					step = -1;
				}
				if(step == -1){
					break;
				}
				step++;
			}
		}
	};
	
	/**
	 * Bound to the thread that builds this object, so its updates run there.
	 */
	private Handler progressHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			LogUtils.i(" msg.what  = " + msg.what);
			
			// Negative values are ignored. Step 0 shows 1 and step 89 shows 90.
			if(msg.what >= 0){
				updateProgressBar(msg.what + 1);
			}
			// 100 is shown as 101 and clamped to 100 with the default `max`. The thread's own
			// steps stop at 89, so only `handleMessage` reaches here.
			if(msg.what==100){
				if (progressThread != null) {
					progressThread.interrupt();
				}
				if(mHandlerActivity!=null){
					
					mHandlerActivity.handler();
				}
				
			}
			return false;
		}
	});
	
	/**
	 * Shows the stored fields, which `setMax` and `setProgress` change without redrawing.
	 */
	public void updateProgressBar(){
		commonProgressBar.setMax(max);
		commonProgressBar.setProgress(progress);
	}
	/**
	 * Leaves the stored fields unchanged and does not clamp.
	 */
	public void updateProgressBar(int max, int progress){
		commonProgressBar.setMax(max);
		commonProgressBar.setProgress(progress);
	}
	public void updateProgressBar(int progress){
		if(progress > max){
			progress = max;
		}
		commonProgressBar.setMax(max);
		setShowProgress(progress);
		commonProgressBar.setProgress(progress);
	}
	public void setMax(int max){
		this.max = max;
	}
	public int getMax(){
		return this.max;
	}
	/**
	 * Clamps against the current `max`, so call `setMax` first when raising both.
	 */
	public void setProgress(int progress){
		this.progress = progress > max? max : progress;
	}
	public int getProgress(){
		return this.progress;
	}
	public void setCommonProgressBar(ProgressBar commonProgressBar){
		this.commonProgressBar = commonProgressBar;
	}
	public ProgressBar getCommonProgressBar(){
		return commonProgressBar;
	}
	
	
}
