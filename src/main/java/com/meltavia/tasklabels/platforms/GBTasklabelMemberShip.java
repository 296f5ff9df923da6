package com.meltavia.tasklabels.platforms;

import android.content.Context;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.common.platforms.errorkey.PlatformErrorKeys;

/**
 * The app's membership platform: its server settings come from Preferences, and a login also
 * stores the account (name, password, token, login type) in Preferences for the sync.
 */
public class GBTasklabelMemberShip extends GBMemberShip {

	/** What checkUserName and checkPassword answer for acceptable input. */
	public static final String CHECK_OK = "GB0000000";

	/**
	 * UpgradeAppService sends the same id, so changing it changes both the login and the upgrade
	 * requests.
	 */
	public static final String APP_ID = "MyToDo";

	public GBTasklabelMemberShip(Context context) {
		super(context);
	}

	/**
	 * A member name is 6 to 20 characters; an e-mail address (it holds "@") is taken as it is.
	 */
	public static String checkUserName(String userName) {
		if (userName == null) {
			return PlatformErrorKeys.CODE_USER_NOT_FORMAT_ERROR;
		}
		if (userName.contains("@")) {
			return CHECK_OK;
		}
		// Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
		if (userName.length() < 6 || userName.length() > 20) {
			return PlatformErrorKeys.CODE_USER_NOT_FORMAT_ERROR;
		}
		return CHECK_OK;
	}

	/** A password is 6 to 20 characters. */
	public static String checkPassword(String password) {
		// A null password fails the same way as one of the wrong length.
		if (password == null || password.length() < 6 || password.length() > 20) {
			return PlatformErrorKeys.CODE_USER_PASSWORD_FORMAT_ERROR;
		}
		return CHECK_OK;
	}

	/**
	 * Logs in with a name or e-mail and password. inputType is 1 for a name, 2 for an e-mail, or 0
	 * to tell them apart by "@". Blocks while the request runs; the listener is called on the
	 * calling thread.
	 */
	public void login(final GBUserActionHandler listener, int inputType, final String userName,
			final String password) {
		GBUserInfo info = new GBUserInfo();
		info.setUserName(userName);
		info.setPassword(password);
		int type = inputType;
		if (type == 0) {
			// With type 0, a null name is taken as a member name (1).
			type = userName != null && userName.contains("@") ? 2 : 1;
		}
		if (type == 2) {
			info.setEmail(userName);
		}
		setUserInfo(info);
		// https, as GBMemberShip.login(); no app is added to the account
		loginByType(type, true, false, new GBUserActionHandler() {
			@Override
			public void onSuccess(Object obj) {
				// The account is written only on success, so a failed, timed-out or cancelled
				// login leaves the stored one as it was.
				Preferences pref = Preferences.getInstacne();
				// The platform's user name is preferred; when it has none, the name typed in is
				// saved.
				String name = getUserInfo().getUserName();
				pref.setUsername(name != null ? name : userName);
				pref.setPassword(password);
				pref.setToken(getToken());
				pref.setLoginType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
				// Every callback allows a null listener. Preferences are still written on success
				// without one.
				if (listener != null) {
					listener.onSuccess(obj);
				}
			}

			@Override
			public void onError(String strError) {
				if (listener != null) {
					listener.onError(strError);
				}
			}

			@Override
			public void onTimeout() {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			@Override
			public void onCannel() {
				if (listener != null) {
					listener.onCannel();
				}
			}
		});
	}

	@Override
	public String getServerURL() {
		return Preferences.getInstacne().getMembserShipURL();
	}

	@Override
	public String getStrSyncURL() {
		return Preferences.getInstacne().getSyncURL();
	}

	@Override
	public String getAppId() {
		return APP_ID;
	}
}
