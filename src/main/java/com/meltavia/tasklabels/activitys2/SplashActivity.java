package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calrodor.bijibao.BDPushMessageReceiver;
import com.calrodor.bijibao.R;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.FileOperate;
import com.minetia.common.Utils_DEL;
import com.minetia.core.util.FileUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.DatabaseOperate;
import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.LogUtils;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CusProgressBar;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.meltavia.tasklabels.fragment.LoginFragment;
import com.meltavia.tasklabels.utils.Utils;
import com.meltavia.updateDB.SQLUpgradeUtil;
import com.meltavia.updateDB.UpgradeTo2_4_6;
import com.meltavia.updateDB.UpgradeTo3_0_0;

import java.io.File;
import java.util.Properties;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashStartActivity";

	/**
	 * Delay in milliseconds, because Handler.postDelayed takes milliseconds.
	 */
	private static final int SPLASH_DELAY_TIME = 500;

	private TaskLabelsApp taskLabelsApp;

	private CusProgressBar cusProgressBar;

	private DataManager dataManager;
	private Preferences pref;
	private SQLUpgradeUtil sqlUpgradeUtil;
	private Properties pList;

	private ImageView splashView;
	

	private String shareUsername;

	private FrameLayout progressBarFrame;

	private ImageView imSplashView;
	private int labelCount;

	private boolean isToSync;

	private BDPushMessageReceiver mBDPushMessageReceiver;
		
	/**
	 * Callback given to CusProgressBar. handler() posts SplashHandler on a Handler tied to the
	 * calling thread's looper, 500 ms later. handlerData ignores the progress value.
	 */
	private InterfaceManager.HandlerActivity mHandlerActivity = new InterfaceManager.HandlerActivity() {
		@Override
		public void handlerData(int progress) {
		}

		@Override
		public void handler() {
			Handler handler2 = new Handler();
			handler2.postDelayed(new SplashHandler(), SplashActivity.SPLASH_DELAY_TIME);
		}
	};

	public Activity getActivity() {

		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.splash;
	}
	
	@Override
	protected void refreshUI(boolean isUpdateUi) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskLabelsApp = (TaskLabelsApp) getApplication();
		// The BijiBao build gets Chinese and every other build gets English. setLanguage then adds
		// the Chinese string resource to the language preferences.
		if (Preferences.getInstacne().isBijiBaoApp()) {
			LanguagePreferences.setLanguage(this, "zh");
		} else {
			LanguagePreferences.setLanguage(this, "en");
		}

		setLanguage();
		// Tablets are locked to landscape and phones to portrait before the layout views are
		// looked up.
		if(Utils.isTabletDevice()==true){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initView();

	}

	

	private void setLanguage() {

		LanguagePreferences languagePreferences = LanguagePreferences.getInstanse_2(getApplicationContext());
		languagePreferences.addLanguageResInfo("zh", R.xml.strings_zh);

	}

	/**
	 * The frame is hidden once the bar is built. upgradeApp shows it again only while a schema
	 * migration runs.
	 */
	private void initView() {

		progressBarFrame = (FrameLayout) findViewById(R.id.progressBarFrame);
		splashView = (ImageView) findViewById(R.id.splashView);

		splashView.setBackgroundResource(Utils.getDrawableIdByName("logo_big"));

		LogUtils.i("progressBarFrame = "+progressBarFrame);
		cusProgressBar = new CusProgressBar(progressBarFrame, this,mHandlerActivity);
		cusProgressBar.initView();
		progressBarFrame.setVisibility(View.INVISIBLE);

	}


	@Override
	protected void onStart() {
		super.onStart();
		cusProgressBar.handlerProgress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initApp runs at once. upgradeApp is posted so it runs after onResume returns. Both run
		// again on every resume, not just the first.
		startUpdateService();
		initApp();
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {

				upgradeApp();
			}
		});

	}

	private void initApp() {
		initdatabase();
		initdataManager();
	}

	private void copyDatabaseToSD() {
		FileUtil.databaseToSD(taskLabelsApp, "todo.db", ("original" + File.separator + taskLabelsApp
				.getPackageName()));
	}

	private void initdataManager() {

		DataManager.getInstance();

	}

	/**
	 * initDatabaseFile's result of 5 counts as failure. Any other result copies the database to
	 * storage under "original/<package name>" and moves the bar to 9. initApp ignores the returned
	 * flag.
	 */
	private boolean initdatabase() {
		boolean b = false;
		int nRet = FileUtil.initDatabaseFile(getApplicationContext(), false, "todo.db", R.raw.todo, 200000L);
		if (nRet != 5) {
			copyDatabaseToSD();
			cusProgressBar.handleMessage(9);
			b = true;
		} else {
			Log.e(TAG, "DB init failed");
		}
		return b;
	}


	/**
	 * Routing order is: passcode screen if protection is on, login if the stored username is null
	 * or empty, and home otherwise. finish() runs in every branch, so Back does not return to the
	 * splash.
	 */
	class SplashHandler implements Runnable {
		@Override
		public void run() {
			Utils.isTabletDevice();


			boolean isProtect = Preferences.getInstacne().getIsProtect();
			if (isProtect) {
				Preferences.getInstacne().setConfigPasscodeUIStatus(
						Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
				Preferences.getInstacne().setIsFromSpashActivity(true);
				// mIsShowEmptyBg is static, so it must be set before gotoPager creates the
				// passcode fragment.
				if(Utils.isTabletDevice()){
					InputLockPasscodeFragment.mIsShowEmptyBg = true;
				}else{
					InputLockPasscodeFragment.mIsShowEmptyBg = false;
				}
				gotoPager(InputLockPasscodeFragment.class, null);
			} else {
				if (Preferences.getInstacne().getUsername() == null || Preferences.getInstacne().getUsername().equals("")) {
					Log.e("goToPhoneUI", "getUsername() == null" + Preferences.getInstacne().getUsername());

					gotoPager(LoginFragment.class, null);

				} else {

					gotoHomePager();

				}
			}
			SplashActivity.this.finish();
		}

	}

	/**
	 * Progress moves 19, 49, 79, 100, and 79 is reached only when migration runs. sqlUpgradeUtil
	 * must exist before updateAppCacheConfigToVersion300, which may call saveVersion on it.
	 */
	private void upgradeApp() {
		Log.v("upgradeApp", "upgradeApp1");
		sqlUpgradeUtil = new SQLUpgradeUtil(TaskLabelsApp.getAppContext());
		cusProgressBar.handleMessage(19);
		updateAppCacheConfigToVersion300();

		cusProgressBar.handleMessage(49);
		Log.v("upgradeApp", "upgradeApp2");
		// This overwrites the stored version with the current one. It runs after the old version
		// was read and saved in updateAppCacheConfigToVersion300.
		pref.setVersion(Utils_DEL.getVersionNumber(taskLabelsApp));
		// The 3.0.0 upgrade runs if either table is missing. For example, if tb_items is present
		// but tb_label_group is not, the second check fails and the migration runs.
		if (!getTableName("tb_items") || !getTableName("tb_label_group")) {
			Log.v("upgradeApp", "upgradeApp3");
			progressBarFrame.setVisibility(View.VISIBLE);
			DatabaseOperate dbOperate = DatabaseOperate.getInstance(TaskLabelsApp.getAppContext(), "todo.db");
			UpgradeTo3_0_0 pUpgrade = new UpgradeTo3_0_0("3.0.0", dbOperate, TaskLabelsApp.getAppContext());
			pUpgrade.exec(sqlUpgradeUtil);
			DataManager.getInstance().calculateLockCreateTimeForNormalMember();
			cusProgressBar.handleMessage(79);
			Log.v("upgradeApp", "upgradeApp4");
		}

		cusProgressBar.handleMessage(100);
		progressBarFrame.setVisibility(View.INVISIBLE);
	}

	/**
	 * Passes the lookup to DataManager. upgradeApp treats false as the table being absent.
	 */
	public boolean getTableName(String tableName) {
		return DataManager.getInstance().getTableName(tableName);
	}

	/**
	 * Works only when the old list.properties file exists. LUtil.setString chooses between the two
	 * package paths. The method returns true in every case.
	 */
	private boolean updateAppCacheConfigToVersion300() {
		pref = Preferences.getInstacne();
		
		//load old version property
							boolean ispListExisted = FileUtil.cheackFileExisted(LUtil.setString("data/data/com.minetia.tasklabels/list.properties","data/data/com.calrodor.bijibao/list.properties"));
							if (ispListExisted) {
								Properties pList = UpgradeTo2_4_6.initProperty(TaskLabelsApp.getAppContext());
								LogUtils.i("pList = "+pList);
								// Opens the Facebook session from its cache before the old values
								// are moved into preferences.
								Session.openActiveSessionFromCache(this);
								String deviceId = Utils_DEL.getDeviceId(TaskLabelsApp.getAppContext());
								UpgradeTo2_4_6.updateDataFrompList(pList, deviceId, pref);
								String filePathAndName = LUtil.setString("data/data/com.minetia.tasklabels/list.properties","data/data/com.calrodor.bijibao/list.properties");
								FileOperate fileOperate = new FileOperate();
								// Deleting the file keeps this migration from running on later
								// launches. If deletion fails, the failure is logged to Flurry and
								// the migration will run again next time.
								boolean bFlag = fileOperate.delFile(filePathAndName);
								if (!bFlag){
									Log.i("remove old file failed", "file name is:" + filePathAndName);
									FlurryAgent.logEvent(String.format("remove old file failed( %s )", filePathAndName));
								}
								//update  tb_version db  version
								String oldVersion = pref.getVersion();
								if(oldVersion!=null){
									sqlUpgradeUtil.saveVersion(oldVersion);
								}

							}


		return true;
	}

}
