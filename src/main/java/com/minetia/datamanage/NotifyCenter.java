/*
 * Tells other modules to refresh their UI by sending an app-wide broadcast. The data-update helper
 * is a fixed-argument shortcut into the general sender. The general sender logs the call, packs
 * type, content, error text and a success flag into the intent extras, and sends it through the
 * application context.
 */
package com.minetia.datamanage;

import android.content.Intent;

import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

/** 实现方式
 * 使用广播通知的方式 , 用广播通知不通模块RefreshUI
 *  
 */
public class NotifyCenter {
	
	/**
	 * Always sends type DATA_UPDATE with empty error text and success true.
	 */
	public static void sendBoardcastByDataUpdate(String strContent)
	{
		sendBoardcastForRefreshUI("DATA_UPDATE",strContent,"",true);
	}

	public static void sendBoardcastForRefreshUI(String strType,
			String strContent, String strError, boolean bIsSuccess) {
		
		Preferences prefer = Preferences.getInstacne();
		String strAction = prefer.getPackageName() ;
		
		LogUtils.v("----------------------------------------------------");
		LogUtils.v("发送广播: action ="+strAction+"+BROADCAST_REFRESHUI_CATEGORY");
		LogUtils.v("发送广播: strType ="+strType);
		LogUtils.v("发送广播: strContent = "+strContent );
		LogUtils.v("发送广播: strError = "+strError );
		LogUtils.v("发送广播: bIsSuccess = "+bIsSuccess );
		LogUtils.v("-----------------------------------------------------");
		
		// Receivers must register for this exact action string to get any of these notifications.
		Intent intent = new Intent("BROADCAST_REFRESHUI_CATEGORY");
		intent.putExtra("BROADCAST_TYPE", strType);
		intent.putExtra("BROADCAST_CONTENTS", strContent);
		// The error text travels under BROADCAST_CONTENT, while the content uses
		// BROADCAST_CONTENTS; the two keys differ by one letter.
		intent.putExtra("BROADCAST_CONTENT", strError);
		intent.putExtra("BROADCAST_SUCCESS", bIsSuccess);	
		// Uses the application context, so the call works from code that holds no activity.
		TaskLabelsApp.getAppContext().sendBroadcast(intent);
	} 
	
}
