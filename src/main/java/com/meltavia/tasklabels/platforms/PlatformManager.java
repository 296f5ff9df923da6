package com.meltavia.tasklabels.platforms;

import android.app.Activity;
import android.content.Context;

import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.minetia.common.platforms.GBFacebook;
import com.minetia.common.platforms.GBLinkedIn;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;

/**
 * Hands out the sign-in platforms: one membership platform for the application, and a new
 * Facebook or LinkedIn platform on each request.
 */
public class PlatformManager {

	/**
	 * One platform per application context. It is replaced when that context changes and dropped
	 * by clearData.
	 */
	private static GBPlatform membershipInstance;

	public static synchronized GBPlatform getMembershipInstance() {
		Context appContext = TaskLabelsApp.getAppContext();
		// a new application context (a restarted process, a new test) gets a new platform
		if (membershipInstance == null || membershipInstance.getContext() != appContext) {
			membershipInstance = new GBTasklabelMemberShip(appContext);
		}
		return membershipInstance;
	}

	/**
	 * Facebook needs the activity; LinkedIn shows its login in a dialog over the activity when
	 * there is one. Any other type (membership, unknown) is the membership platform.
	 */
	public static GBPlatform newPlatformInstance(Activity activity, Context context,
			GBUserInfo.PLATFORM_TYPE type) {
		if (type == GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM) {
			return new GBFacebook(activity);
		} else if (type == GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM) {
			// Without an activity, LinkedIn is given the context passed in.
			return new GBLinkedIn(activity != null ? activity : context);
		}
		// This method is not synchronized itself, but the membership case goes through the
		// synchronized getter.
		return getMembershipInstance();
	}

	/** Forgets every platform's saved login and the membership platform. */
	public static synchronized void clearData(Context context) {
		GBPlatform.clearSavedLogin(context);
		// The next getMembershipInstance call builds a new platform.
		membershipInstance = null;
	}
}
