package com.minetia.common.platforms;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minetia.common.platforms.errorkey.PlatformErrorKeys;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the sign-in platforms (membership, Facebook, LinkedIn): the token, the signed-in user,
 * the friend list, the server settings and the saved login. The login is saved in the private
 * preferences file "GBPlatform", under keys that start with the platform's class name; the token
 * is written there as soon as it is set, under getTokenKey().
 */
public abstract class GBPlatform {

	/** Marks a user known to have no avatar, where a URL is stored. */
	public static String USER_HAVE_NO_AVATER_URL = "No_AVATER_URL";

	/**
	 * One file holds every platform's login. getKey puts the class name before each key so
	 * platforms never overwrite each other, and clearSavedLogin wipes the whole file.
	 */
	private static final String PREFS_NAME = "GBPlatform";
	private static final String KEY_USER_ID = "UserId";
	private static final String KEY_THIRD_PART_ID = "ThirdPartId";
	private static final String KEY_NICK_NAME = "NickName";
	private static final String KEY_AVATAR_URL = "AvatarURL";
	private static final String KEY_PLATFORM_TYPE = "PlatformType";

	/**
	 * Callbacks of the platform requests. What onSuccess carries depends on the request; logout
	 * passes null.
	 */
	public interface GBUserActionHandler {
		void onSuccess(Object obj);

		void onError(String strError);

		void onTimeout();

		void onCannel();
	}

	protected Context context;

	private String strToken;
	private GBUserInfo userInfo;
	private ArrayList<GBUserInfo> friendList = new ArrayList<GBUserInfo>();

	/** Attempts per request, and seconds each attempt may take. */
	protected int nRequestTime = 2;
	protected int nRequestTimeOut = 20;

	protected String strServerURL;
	protected String strSyncURL;
	protected String strAppId;
	protected String strAppKey;
	protected String strAppSecret;

	public GBPlatform(Context context) {
		this.context = context;
		// read() runs here, before a subclass's field initialisers, so getPlatformType() and
		// getTokenKey() must not rely on subclass fields.
		read();
	}

	public abstract GBUserInfo.PLATFORM_TYPE getPlatformType();

	public abstract void regist(GBUserActionHandler listener);

	public abstract void login(GBUserActionHandler listener);

	public abstract void IsLogin(GBUserActionHandler listener);

	public abstract void requestFriendList(GBUserActionHandler listener);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

	public abstract boolean sendEmailToFriends(ArrayList<String> friends, String subject,
			String content, GBUserActionHandler listener);

	public abstract String getFriendAvaterUrlByThirdId(String thirdId);

	public abstract String getThirtyId(GBUserActionHandler listener);

	/** Clears every platform's saved login. */
	public static void clearSavedLogin(Context context) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private SharedPreferences getPrefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * For example, a subclass named XPlatform keeps the nick name under "XPlatform_NickName".
	 */
	private String getKey(String name) {
		return getClass().getSimpleName() + "_" + name;
	}

	/** Saves the token and the user. */
	protected void save() {
		getPrefs().edit().putString(getTokenKey(), strToken).commit();
		saveUserInfo();
	}

	/** Reads back what save() wrote; a platform with nothing saved has no token and no user. */
	protected void read() {
		SharedPreferences prefs = getPrefs();
		strToken = prefs.getString(getTokenKey(), null);
		// The user name key marks a saved user: saveUserInfo always writes or removes all these
		// keys together.
		if (prefs.contains(getKey(PlatformErrorKeys.PLIST_USERNAME))) {
			GBUserInfo info = new GBUserInfo();
			info.setUserName(prefs.getString(getKey(PlatformErrorKeys.PLIST_USERNAME), null));
			info.setPassword(prefs.getString(getKey(PlatformErrorKeys.PLIST_PASSWORD), null));
			info.setEmail(prefs.getString(getKey(PlatformErrorKeys.PLIST_EMAIL), null));
			info.setUserId(prefs.getString(getKey(KEY_USER_ID), info.getUserId()));
			info.setThirdPartId(prefs.getString(getKey(KEY_THIRD_PART_ID), null));
			info.setNickName(prefs.getString(getKey(KEY_NICK_NAME), null));
			info.setAvatarURL(prefs.getString(getKey(KEY_AVATAR_URL), null));
			// With no saved type, the user takes this platform's own type.
			info.setEnUserType(GBUserInfo.PLATFORM_TYPE.GetObject(
					prefs.getInt(getKey(KEY_PLATFORM_TYPE), getPlatformType().GetValues())));
			userInfo = info;
		} else {
			userInfo = null;
		}
	}

	/** Saves the user alone; with no user the saved one is removed. */
	public void saveUserInfo() {
		SharedPreferences.Editor editor = getPrefs().edit();
		if (userInfo == null) {
			editor.remove(getKey(PlatformErrorKeys.PLIST_USERNAME));
			editor.remove(getKey(PlatformErrorKeys.PLIST_PASSWORD));
			editor.remove(getKey(PlatformErrorKeys.PLIST_EMAIL));
			editor.remove(getKey(KEY_USER_ID));
			editor.remove(getKey(KEY_THIRD_PART_ID));
			editor.remove(getKey(KEY_NICK_NAME));
			editor.remove(getKey(KEY_AVATAR_URL));
			editor.remove(getKey(KEY_PLATFORM_TYPE));
		} else {
			editor.putString(getKey(PlatformErrorKeys.PLIST_USERNAME), userInfo.getUserName());
			editor.putString(getKey(PlatformErrorKeys.PLIST_PASSWORD), userInfo.getPassword());
			editor.putString(getKey(PlatformErrorKeys.PLIST_EMAIL), userInfo.getEmail());
			editor.putString(getKey(KEY_USER_ID), userInfo.getUserId());
			editor.putString(getKey(KEY_THIRD_PART_ID), userInfo.getThirdPartId());
			editor.putString(getKey(KEY_NICK_NAME), userInfo.getNickName());
			editor.putString(getKey(KEY_AVATAR_URL), userInfo.getAvatarURL());
			// A user without a type is saved as this platform's type.
			GBUserInfo.PLATFORM_TYPE type = userInfo.getEnUserType() != null ? userInfo.getEnUserType()
					: getPlatformType();
			editor.putInt(getKey(KEY_PLATFORM_TYPE), type.GetValues());
		}
		// commit() writes before it returns, so a read() straight after sees the change.
		editor.commit();
	}

	/** Forgets the token, the user and the friends here and in the saved login. */
	public void logout(GBUserActionHandler listener) {
		strToken = null;
		userInfo = null;
		friendList = new ArrayList<GBUserInfo>();
		// The token key goes first; saveUserInfo then removes the user keys, because userInfo is
		// now null.
		getPrefs().edit().remove(getTokenKey()).commit();
		saveUserInfo();
		if (listener != null) {
			listener.onSuccess(null);
		}
	}

	public boolean isHaveLogin() {
		String token = getToken();
		return token != null && token.length() > 0;
	}

	public String getToken() {
		// A null token is looked up again on every call; after logout the key is gone, so it stays
		// null.
		if (strToken == null) {
			strToken = getPrefs().getString(getTokenKey(), null);
		}
		return strToken;
	}

	public void setToken(String token) {
		strToken = token;
		// Saved at once, unlike the user, which is only written by save() or saveUserInfo().
		getPrefs().edit().putString(getTokenKey(), token).commit();
	}

	/** The key the token is kept under. */
	public String getTokenKey() {
		return getClass().getSimpleName() + "_token";
	}

	/** The signed-in user; an empty one while there is none. */
	public GBUserInfo getUserInfo() {
		// This never returns null. The empty user made here is kept, so a later saveUserInfo saves
		// it instead of removing the saved one.
		if (userInfo == null) {
			userInfo = new GBUserInfo();
		}
		return userInfo;
	}

	public void setUserInfo(GBUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public List<GBUserInfo> getFriendList() {
		// The live list, not a copy. logout, setFriendList and an empty page replace it, so a
		// reference held from before goes stale.
		return friendList;
	}

	public void setFriendList(List<GBUserInfo> friends) {
		// Copied, so later changes to the passed list don't reach this one. A null list throws.
		friendList = new ArrayList<GBUserInfo>(friends);
	}

	/** Adds a page of friends; an empty page starts the list again. */
	public void addFriendList(List<GBUserInfo> friends) {
		if (friends == null || friends.isEmpty()) {
			friendList = new ArrayList<GBUserInfo>();
		} else {
			friendList.addAll(friends);
		}
	}

	public int getnRequestTime() {
		return nRequestTime;
	}

	public int getnRequestTimeOut() {
		return nRequestTimeOut;
	}

	/** The membership server's base URL. */
	public String getServerURL() {
		return strServerURL;
	}

	/** The app server's base URL. */
	public String getStrSyncURL() {
		return strSyncURL;
	}

	public String getAppId() {
		return strAppId;
	}

	/** The device language, as "en_US". */
	public String getLanguageType() {
		return Locale.getDefault().toString();
	}

	public String getStrAppKey() {
		return strAppKey;
	}

	public String getStrAppSecret() {
		return strAppSecret;
	}

	public Context getContext() {
		return context;
	}
}
