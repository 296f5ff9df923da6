package com.meltavia.sync;

import android.content.Context;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.minetia.common.ServerConnection;
import com.minetia.tasklabels.utils.JsonUtils2;
import com.meltavia.tasklabels.Preferences.Preferences;

import org.json.JSONObject;

/**
 * Builds and sends the requests of the multi-step sync with the server, sharing one uuid across
 * the steps.
 */
public class SyncStep {
	static final private String TAG="SyncStep";
	private String uuid;
	private boolean isDebug=false;
	private Sync sync;
	public SyncStep(){
		
	}
	
	public SyncStep(String uuid,Sync sync){
		this.uuid=uuid;
		this.sync=sync;
	}
	/**
	 * @return String:returns json string to send to the server
	 * @param String userName ,boolean isLogout
	 * */
	public String syncFirstStep(String userName, boolean isLogout){
		// Builds the first request body from the data held by sync, with the user name lowercased.
		JsonUtils2 jsonUtils2=new JsonUtils2(sync);	
		return jsonUtils2.parseJsonFromData(uuid,userName.toLowerCase(),isLogout);
	}
	/**
	 * @return String:returns the json string from server
	 * @param String userName Context context 
	 * */
	public String syncSecondStep(Context context,String userName){
		String syncURL_SharedPreference =Preferences.getInstacne().getSyncURL();
		// The endpoint is the stored base URL plus a suffix from resources, so the base must end
		// where the suffix can be appended.
		String syncURL=syncURL_SharedPreference + context.getString(R.string.new_sync_url_2);
		// The user name is lowercased here as in the first step, and JSONObject.quote escapes it
		// so quotes in the name cannot break the JSON.
		String data="{\"ClientDatapackageBean\": {\"userName\": " + JSONObject.quote(userName.toLowerCase()) + "}}";
		ServerConnection serverConnection=new ServerConnection();
		String res=serverConnection.connect(syncURL,data,"POST","json");
		Log.i(TAG, "third setp res:"+res);
		return res;
	}
	/**
	 * send json to server,tell it ,client receive the data successful.
	 * @param Context context
	 * @return void
	 * */
	public void syncThirdStep(Context context){
		String syncURL_SharedPreference = Preferences.getInstacne().getSyncURL();
		String syncURL= syncURL_SharedPreference + context.getString(R.string.new_sync_url_3);
		String requestMethod="POST";
		String dataFormat = "json";
		// The uuid is not escaped and sits inside single quotes within the JSON string, so the
		// server receives it with those quotes as part of the value.
		String data="{\"ClientSyncStatusBean\":{\"uuid\":\"'"+uuid+"'\",\"status\":\"syncSuccess\"}}";
		ServerConnection sc = new ServerConnection();
		String res=sc.connect(syncURL,data,requestMethod,dataFormat);
		// The response is only logged when isDebug is set, and the field is never set to true in
		// this class.
		if(isDebug){
			Log.i(TAG, "forth setp res:"+res);
		}
	}
	

}
