/*
 * Posts stored subscription data to the sync server in the background, then applies the reply to
 * Preferences on the UI thread. The post body is saved first and cleared only when the server
 * answers with "success" or an empty error code.
 */
package com.minetia.tasklabels.task;

import android.os.AsyncTask;

import com.calrodor.bijibao.R;
import com.minetia.common.ServerConnection;
import com.minetia.common.model.subscriptionUser;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.model.SubscriptionInfo;
import com.google.gson.Gson;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;

public class SubscriptionTask extends AsyncTask<Void, Void, Void> 
{
	private String response;
	
	private static final String TAG = "SubscriptionTask";
	
	private String subPostData;
	
	public SubscriptionTask(String subPostData)
	{
	    this.subPostData = subPostData;	
	}
	
	@Override
	protected void onPreExecute() 
	{
	}
	
	@Override
	protected Void doInBackground(Void... arg0) 
	{	
		String url = Preferences.getInstacne().getSyncURL() + TaskLabelsApp.getAppContext().getString(R.string.subscriptionUrl);
		
		response = new ServerConnection().connect(url, subPostData, "POST", "json");
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		 super.onPostExecute(result);
		 
		 try
		 {
			 // Saved before parsing, so if the reply is a connection error or cannot be parsed,
			 // the data stays stored.
			 Preferences.getInstacne().setSubPostData(subPostData);
			 
			 Gson gson = new Gson();
			 
			 SubscriptionInfo subscriptionInfo = gson.fromJson(response, SubscriptionInfo.class);
			 
			 subscriptionUser data = subscriptionInfo.getUser();
			 
			 // A missing user object in the JSON throws here and is caught below, leaving the
			 // saved post data in place.
			 String errorCode = data.getErrorCode();
			 
			 if(errorCode != null)
			 {
				 if(errorCode.equals("success"))
				 {
					 if(data != null)
					 {
							// On success the label and item limits and member type are copied into
							// Preferences, the pending data is cleared, lock times are recomputed
							// and a SYNC_DATA broadcast is sent.
							Preferences.getInstacne().setLabelLimit(data.getLabelLimit());
							
							Preferences.getInstacne().setTaskLimit(data.getItemLimit());
							
							Preferences.getInstacne().setMemberType(data.getType());
							
							Preferences.getInstacne().setSubPostData("");
							
							DataManager.getInstance().calculateLockCreateTimeForNormalMember();
							
							NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");
					 }
				 }
				 else if(errorCode.equals(""))
				 {
					 // An empty error code sets member type 2 and clears the pending data without
					 // touching the limits; any other code changes nothing.
					 Preferences.getInstacne().setMemberType(2);
				     
					 Preferences.getInstacne().setSubPostData("");
					 
				 }
			 }
			 
		 }
		 catch(Exception e)
		 {
			 // Any failure in parsing or applying the reply is only printed, so the task ends
			 // quietly.
			 e.printStackTrace();
		 }
	 }
}
