/*
 * Shows a plain dialog with a text message and a close button, sized to the screen width less 40
 * dp.
 */
package com.meltavia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;

public class DialogToActivity extends Dialog {
	private String content;
	
	
	/**
	 * Does not call init, so no content view is set.
	 */
	public DialogToActivity(Context context){
		super(context);
	}

	public DialogToActivity(Context context,int theme){
		super(context,theme);
		this.init(context,theme);
	}
	/**
	 * content is set before init because init copies it into the text view. The two-argument form
	 * leaves it null.
	 */
	public DialogToActivity(Context context,int theme,String content){
		super(context,theme);
		this.content=content;
		this.init(context,theme);
	}
	
	public void init(Context context,int theme){
		View view=LayoutInflater.from(context).inflate(R.layout.exception_dialog_layout, null);
		TextView tvContent=(TextView)view.findViewById(R.id.tvContent);
		tvContent.setText(content);
		Button btnClose=(Button)view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
			
		});
		
		this.setContentView(view);
		DisplayMetrics dm=new DisplayMetrics();
		dm=context.getResources().getDisplayMetrics();
		float density=dm.density;
		int nWidth=dm.widthPixels;
		
		// These params come from the dialog's content frame after setContentView. For example,
		// 1080 pixels at density 3 gives 1080 - 120 = 960.
		FrameLayout.LayoutParams params= (FrameLayout.LayoutParams)view.getLayoutParams();
		params.width=(int)(nWidth-40*density);
		view.setLayoutParams(params); 
	}
}
