package com.meltavia.tasklabels.upgrade;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.platforms.GBTasklabelMemberShip;
import com.minetia.core.upgrade.BaseUpgradeService;

import java.util.Locale;

/**
 * The app's upgrade check: upgrade messages, remote URLs and remote texts come from the app
 * server whose base URL is the sync URL in Preferences.
 */
public class UpgradeAppService extends BaseUpgradeService {

	/**
	 * Each path is appended to the sync URL as it is, so a sync URL ending in "/" gives "//" in
	 * the result.
	 */
	private static final String UPGRADE_PATH = "/tasklabels/ws/rest/app/upgrade";
	private static final String APP_CONFIG_PATH = "/tasklabels/ws/rest/app/appConfig";
	private static final String I18N_PATH = "/tasklabels/ws/rest/app/i18n";

	@Override
	protected String getUpgradeURL() {
		return Preferences.getInstacne().getSyncURL() + UPGRADE_PATH;
	}

	@Override
	protected String getAppId() {
		return GBTasklabelMemberShip.APP_ID;
	}

	@Override
	protected String getAppConfigURL() {
		return Preferences.getInstacne().getSyncURL() + APP_CONFIG_PATH;
	}

	@Override
	protected String getI18NURL() {
		return Preferences.getInstacne().getSyncURL() + I18N_PATH;
	}

	/** The device language as "zh-cn". */
	@Override
	protected String getDeviceLang() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		// An empty country gives the language alone, "en" rather than "en-".
		if (locale.getCountry().length() > 0) {
			lang += "-" + locale.getCountry();
		}
		// Locale.US makes lower-casing the same on every device locale: "zh" and "CN" give
		// "zh-cn".
		return lang.toLowerCase(Locale.US);
	}

	/** The texts shipped with the app carry no timestamp: the first request asks for all newer ones. */
	@Override
	protected long getDefaultTimestamp() {
		return 0L;
	}
}
