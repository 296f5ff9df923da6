/*
 * Posts app and device details to a membership server on a background thread, then reacts to the
 * reply on the UI thread. doInBackground builds the body and URL and stores the raw reply in a
 * field; onPostExecute reads it and either shows a connection error, runs a sync callback or shows
 * one of several dialogs, chosen by the code the parser returns. The type field decides whether a
 * connection error is shown and whether code 3 syncs, and setSyncTask supplies the callback used
 * for code 3 and passed to the code-1 dialog.
 */
package com.minetia.tasklabels.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.ServerConnection;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.utils.MyOwnDialog;
import com.minetia.tasklabels.utils.ServerInfo;
import com.minetia.tasklabels.utils.ServerInfoParse;
import com.meltavia.tasklabels.Preferences.Preferences;

import java.util.Map;

public class GetServerInfoTask extends AsyncTask<Void, Void, Void>
{
    private static final String TAG = "GetServerInfoTask";
	
	private Context context;
	
	private String appId;
	
	private String appVersion;
	
	private String deviceType;
	
	private String deviceId;
	
	private String deviceLang;
	
	private String note;
	
	private int lastNofitificationId;
	
	private String response;
	
	private int type;
	
	/**
	 * Package-private and null until setSyncTask runs; code 3 with type 0 calls it directly.
	 */
	SyncTaskHandler syncTask;
	
	public GetServerInfoTask(Context context, String appId, String appVersion, String deviceType, String deviceId, String deviceLang, String note, 
			int lastNofitificationId, int type) 
	{
		this.context = context;
		
		this.appId = appId;
		
		this.appVersion = appVersion;
		
		this.deviceType = deviceType;
		
		this.deviceId = deviceId;
		
		this.deviceLang = deviceLang;
		
		this.note = note;
		
		this.lastNofitificationId = lastNofitificationId;
		
		this.type = type;
	}
	
	@Override
    protected void onPreExecute()
    {
	    super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{	
		String data = ServerInfo.getPostParameters(appId, appVersion, deviceType, deviceId, deviceLang, note, lastNofitificationId);
		// The path from the server_info_url string resource is appended to the membership base URL
		// held in Preferences.
		String url = Preferences.getInstacne().getMembserShipURL() + context.getText(R.string.server_info_url).toString();
		
		if (Constants.DEBUG_MODE) 
		{
			Log.i(TAG, data);
		}
		
		// Kept in a field because onPostExecute runs on the UI thread and receives only the null
		// result.
		response = new ServerConnection().connect(url, data, "POST", "json");
		
		if (Constants.DEBUG_MODE) 
		{
			Log.i(TAG, response);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		
		// The literal connection-error text marks a failed request; with type 1 it passes
		// silently, any other type shows a localized alert.
		if (response.equals("connection-error")) 
		{
			if(type != 1)
			{
		         String serverError = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_alert_server_unable_to_connect");
		         
		         MyOwnDialog.showInfoDialog3(context, R.string.tl_sys_msg, serverError, R.string.pub_btn_nor_ok);
			}
		}
		else 
		{
			Map<String, String> resultMap = ServerInfoParse.parseServerInfo(context, response);
			
			// Only the first key of the parsed map is used as the code, and its value becomes the
			// dialog text; codes other than 0 to 3 show nothing.
			String code = resultMap.keySet().iterator().next();
			
			String retVaule = resultMap.get(code);
			
			if (code.equals("3")) 
			{   
				// Code 3 shows no dialog; only type 0 goes on to sync.
				if(type == 0)
				{
				    syncTask.sync();
				}
			}
			else if (code.equals("0")) {
				
				MyOwnDialog.showInfoDialog2(context, R.string.tl_sys_msg, retVaule, R.string.pub_btn_nor_ok, R.string.pub_btn_nor_cancel);
			}
			else if (code.equals("1"))
			{
				MyOwnDialog.showInfoDialog(context, R.string.tl_sys_msg, retVaule, R.string.pub_btn_nor_ok, R.string.pub_btn_nor_cancel, syncTask);
			}
			else if (code.equals("2")) 
			{
				
				// Code 2 builds a dialog that cannot be cancelled and whose only button just
				// dismisses it.
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setMessage(retVaule)
				.setCancelable(false)
				.setPositiveButton(context.getString(R.string.pub_btn_nor_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
				}).create().show();
			}
		}
	}
	
	public void setSyncTask(SyncTaskHandler syncTask)
	{
	    this.syncTask = syncTask;	
	}
	
	public interface SyncTaskHandler
	{
		void sync();
	}
}
