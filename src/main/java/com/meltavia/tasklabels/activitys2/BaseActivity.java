/*
 * Base class for the app's activities. It sets the layout supplied by a subclass, fixes
 * orientation by device type (landscape on tablets, portrait on phones) and opens and closes
 * analytics sessions from onStart to onStop. Navigation goes through gotoPager: it starts an
 * Activity class directly, or it asks a BaseFragment class where it wants to appear and launches a
 * host activity with the fragment's class name in the "FRAGMENT_NAME" extra. The one-, two- and
 * three-button dialogs live in static fields that every instance shares, so a request that arrives
 * while a dialog is showing is repeated from its dismiss listener. Returning from background runs
 * subscription upload, sync and a member-type refresh on a worker thread and, when passcode
 * protection is on, opens the passcode screen.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.core.activity.BaseMinetiaActivity;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.ServerUtilities;
import com.minetia.tasklabels.task.SubscriptionTask;
import com.meltavia.broadcast.ScreenReceiver;
import com.meltavia.dialog.OneBtnsDialog;
import com.meltavia.dialog.RateDialog;
import com.meltavia.dialog.ThreeBtnDialog;
import com.meltavia.dialog.TwoBtnsDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.CenterFragmentActivityPad;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activity.pad.TransparentActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.fragment.BaseFragment;
import com.meltavia.tasklabels.fragment.InputLockPasscodeFragment;
import com.meltavia.tasklabels.upgrade.UpgradeAppService;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public abstract class BaseActivity extends BaseMinetiaActivity
{
	/**
	 * Broadcast content value that, together with the type below, makes checkBlockAndAllowReceiver
	 * prompt about new share users.
	 */
	private static final String TYPE_SYNCSTEP_SUCCESS_NORMAL = "syncStepSuccess";
	/**
	 * Serves both as the broadcast type checkBlockAndAllowReceiver expects and as the sync mode
	 * passed to startSync in onFromBackground.
	 */
	private static final String TYPE_SYNCSTEP_SUCCESS_FULL = "normal";
	/**
	 * Set true in onResume and false in onPause; refreshUI() passes it to the abstract
	 * refreshUI(boolean).
	 */
	private boolean visible = false;
	/**
	 * Created on the first showLoadingDialog call and reused afterwards, so its title text is
	 * fixed at creation.
	 */
	private Dialog mDlgLoading = null;

	public static MediaPlayer mediaPlayer;
	/**
	 * Static, so one instance of each dialog is shared by every activity in the process;
	 * showPublicDialog creates each one lazily and reuses it.
	 */
	public static ThreeBtnDialog mThreeBtnsDialog = null;
	public static TwoBtnsDialog mTwoBtnsDialog = null;
	public static OneBtnsDialog mOneBtnsDialog = null;
	/**
	 * Anchor bounds of the last view passed to initPopupBaseRect; popup fragment hosts receive it
	 * as the "RECT_SIZE" extra.
	 */
	public static Rect POP_RECT = new Rect();
	public static BaseActivity g_pHomeActivity = null;
	/**
	 * When set, it receives each onActivityResult call after the superclass has handled it.
	 */
	private GBPlatform mGBPlatform = null;
	/**
	 * Shared by all instances and created on the first popupRateDialog call.
	 */
	private static RateDialog g_RateDialog = null;
	/**
	 * Dismissed by GCMHandler for message codes 0 and 2.
	 */
	DialogFragment GcmDialog;
	AsyncTask<Void, Void, Void> mRegisterTask;

	@Override
	public Class<?> getSplashActivityClass()
	{
		Log.e("Restart App", "getSplashActivityClass");
		return SplashActivity.class;
	}

	public void setGBPlatform(GBPlatform pPlatform)
	{
		mGBPlatform = pPlatform;
	}

	/**
	 * onCreate sets this layout right after super.onCreate, so a subclass's onCreate can look up
	 * views once it has called super.
	 */
	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Also set again in onStart, so the stored context is refreshed each time an activity
		// starts.
		TaskLabelsApp.setAppContext(getApplicationContext());
		// Registered once per instance and unregistered in onDestroy.
		registerReceiver(checkBlockAndAllowReceiver, new IntentFilter("BROADCAST_REFRESHUI_CATEGORY"));

		if (Utils.isTabletDevice())
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setAutoRunAppInfo(true, 1);

	}

	/**
	 * Not called by onCreate or onDestroy; subclasses must pair it with registScreenEvent, because
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	protected void unRegistScreenEvent()
	{
		unregisterReceiver(mReceiver);
	}

	protected void registScreenEvent()
	{
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected boolean isRestartApp()
	{
		return false;
	}

	/**
	 * 接收屏幕开关广播
	 */
	BroadcastReceiver mReceiver = new ScreenReceiver();

	@SuppressWarnings("deprecation")
	@Override
	protected void onStart()
	{
		super.onStart();
		TaskLabelsApp.setAppContext(getApplicationContext());
		// Paired with onEndSession in onStop, so one analytics session spans each started period.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * 上传subscription信息
	 */
	protected void uploadSubsciptionInfo()
	{
		// Runs a SubscriptionTask only when the stored post data is non-empty after trimming; for
		// example "   " trims to "" and nothing is sent.
		String strPostData = Preferences.getInstacne().getSubPostData();
		if (strPostData != null && strPostData.length() != 0)
		{
			strPostData = strPostData.trim();
			if (!strPostData.equals(""))
			{
				SubscriptionTask pTask = new SubscriptionTask(strPostData);
				pTask.execute(new Void[] { null });
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			unregisterReceiver(checkBlockAndAllowReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 弹出是否确定退出应用程序
	 */
	protected void showExitDialog()
	{
		// Only message code 2 ends the app, killing the process; any other code leaves it running.
		Handler callback = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 2:
					// 应用程序退出
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};
		String strCancel = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_btn_nor_cancel");
		String strOk = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_btn_nor_ok");
		String strExit = LanguagePreferences.getInstanse_2(this).getPreferenceStringValue("pub_exit");
		// Both labels are non-empty, so this goes to the two-button dialog, with Cancel on the
		// left and OK on the right.
		showPublicDialog(null, strExit, strCancel, strOk, callback);
	}

	protected void unRegisterGCM()
	{
	}

	/*
	 * 功能：向google cloud messaging注册
	 */
	protected void registerGCM()
	{
		// Registration runs only when a non-empty username is stored.
		if (Preferences.getInstacne().getUsername() != null && !Preferences.getInstacne().getUsername().equals(""))
		{
			ServerUtilities.registerGCM(getApplicationContext());
		}
	}

	@Override
	protected void popupRateDialog()
	{
		// The isShow flag keeps the shared rate dialog from being added twice;
		// commitAllowingStateLoss lets the add go through even after the activity's state was
		// saved.
		if (g_RateDialog == null)
		{
			g_RateDialog = new RateDialog();
		}
		if (!g_RateDialog.isShow())
		{
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(g_RateDialog, RateDialog.class.getName());
			ft.commitAllowingStateLoss();
			g_RateDialog.setIsShow(true);
		}
	}

	public void showWelcomeDialog()
	{

	}

	@Override
	protected Class<?> getUpgradeService()
	{
		return UpgradeAppService.class;
	}

	@Override
	protected void onResume()
	{
		Log.e("base activity", "---onResume");
		visible = true;
		super.onResume();
		// When the launching intent names a fragment, the activity goes to it; the extra is read
		// on every resume.
		String strName = getIntent().getStringExtra("ACTIVITY_GOTO_FRAGMENT_NAME");
		if (strName != null)
		{
			BaseFragment pNewFragment = getFragmentByName(strName);
			gotoPager(pNewFragment.getClass(), null);
		}
	}

	@Override
	protected void onPause()
	{
		Log.e("base activity", "---onPause");
		visible = false;
		super.onPause();
	}

	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * 初始化popuprect
	 * 
	 * @param pButton
	 */
	public void initPopupBaseRect(View pButton)
	{
		// Must be called before gotoPager opens a popup-positioned fragment, so that RECT_SIZE
		// carries this view's bounds.
		POP_RECT = getViewRect(pButton);
	}

	/**
	 * Expands the view's on-screen bounds by 2dp on each side. Example: density 2, view at
	 * (100,200), 50x30 gives left 96, top 196, right 96+50+8=154, bottom 196+30+8=234.
	 */
	protected Rect getViewRect(View v)
	{
		float density = getResources().getDisplayMetrics().density;
		Rect rect = new Rect();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		rect.left = (int) (location[0] - 2 * density);
		rect.top = (int) (location[1] - 2 * density);
		rect.right = (int) (rect.left + v.getWidth() + 4 * density);
		rect.bottom = (int) (rect.top + v.getHeight() + 4 * density);
		return rect;
	}

	public void refreshUI()
	{
		if (visible)
		{
			refreshUI(true);
		}
		else
		{
			refreshUI(false);
		}
	}

	protected abstract void refreshUI(boolean visible);

	/**
	 * The fragment class name doubles as the tag: an attached fragment with that tag is reused,
	 * otherwise a new one is instantiated by reflection. The cast fails for a class that is not a
	 * BaseFragment.
	 */
	public BaseFragment getFragmentByName(String strFragmentName)
	{
		BaseFragment pNewFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(strFragmentName);
		if (pNewFragment == null)
		{
			pNewFragment = (BaseFragment) Fragment.instantiate(this, strFragmentName);
		}
		return pNewFragment;
	}

	@Override
	protected void addReceiverAction(IntentFilter pntFilter)
	{
		// Both actions are added before the superclass adds its own; onReceive below handles
		// neither and passes every broadcast on.
		pntFilter.addAction("BROADCAST_REFRESHUI_CATEGORY");
		pntFilter.addAction("BROADCAST_REQUEST_CATEGORY");
		super.addReceiverAction(pntFilter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (mGBPlatform != null)
		{
			mGBPlatform.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void gotoHomePager()
	{
		boolean isPad = Utils.isTabletDevice();
		if (isPad)
		{
			gotoPager(HomeActivityPad.class, null);
		}
		else
		{
			gotoPager(HomeActivity.class, null);
		}
	}

	/** 打开Activity或fragment **/
	public boolean gotoPager(Class<?> cls, Bundle bundle)
	{
		boolean nRet = false;
		if (Activity.class.isAssignableFrom(cls))// activity
		{
			Log.e("baseActivity", "goto activity");
			Intent intent = new Intent(this, cls);
			if (bundle != null)
			{
				intent.putExtras(bundle);
			}
			startActivity(intent);
			nRet = true;
		}
		else if (BaseFragment.class.isAssignableFrom(cls))// fragment
		{
			Log.e("baseActivity", "goto fragment");

			boolean isPad = Utils.isTabletDevice();
			if (isPad)// pad device
			{
				Log.e("baseActivity", "goto pad fragment");
				nRet = gotoPadFragment(cls, bundle);
			}
			else
			// phone device
			{
				Log.e("baseActivity", "goto phone fragment");
				nRet = gotoPhoneFragment(cls, bundle);
			}
		}

		return nRet;
	}

	public boolean gotoPhoneFragment(Class<?> cls, Bundle bundle)
	{
		boolean nRet = false;
		if (BaseFragment.class.isAssignableFrom(cls))// fragment
		{
			String strName = cls.getName();
			// The fragment is looked up or created here only to ask where it wants to appear; it
			// is not attached to this activity.
			BaseFragment pNewFragment = getFragmentByName(strName);
			Constants.PHONE_FRAGMENT_UI_POSITION enCurFragmentPosition = pNewFragment.getFragmentPhoneUIPostion();
			// Popup fragments open in TransparentActivity with the anchor rectangle, standalone
			// ones in EmptyActivityPhone; any other position returns false.
			if (enCurFragmentPosition == Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION)
			{
				nRet = true;
				Intent pIntent = new Intent(getApplication(), TransparentActivity.class);
				if (bundle != null)
				{
					pIntent.putExtras(bundle);
				}

				// Order is left, top, right, bottom.
				int[] nValue =
				{ POP_RECT.left, POP_RECT.top, POP_RECT.right, POP_RECT.bottom };
				pIntent.putExtra("RECT_SIZE", nValue);
				pIntent.putExtra("FRAGMENT_NAME", strName);
				startActivity(pIntent);
			}
			else if (enCurFragmentPosition == Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION)
			{
				nRet = true;
				Intent pIntent = new Intent();
				if (bundle != null)
				{
					pIntent.putExtras(bundle);
				}
				pIntent.putExtra("FRAGMENT_NAME", strName);
				pIntent.setClass(this, EmptyActivityPhone.class);
				startActivity(pIntent);
			}

		}
		return nRet;
	}

	public boolean gotoPadFragment(Class<?> cls, Bundle bundle)
	{
		boolean nRet = false;
		if (BaseFragment.class.isAssignableFrom(cls))// fragment
		{
			String strName = cls.getName();
			BaseFragment pNewFragment = getFragmentByName(strName);
			Constants.PAD_FRAGMENT_UI_POSITION enCurFragmentPosition = pNewFragment.getFragmentPadUIPostion();
			// On tablets, popup fragments open in TransparentActivity with the anchor rectangle,
			// center ones in CenterFragmentActivityPad; any other position returns false.
			if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION)// fragment
			{

				nRet = true;
				Intent pIntent = new Intent(getApplication(), TransparentActivity.class);
				if (bundle != null)
				{
					pIntent.putExtras(bundle);
				}

				int[] nValue =
				{ POP_RECT.left, POP_RECT.top, POP_RECT.right, POP_RECT.bottom };
				pIntent.putExtra("RECT_SIZE", nValue);
				pIntent.putExtra("FRAGMENT_NAME", strName);
				startActivity(pIntent);

			}
			else if (enCurFragmentPosition == Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_CETER_POSITION)
			{
				nRet = true;
				Intent pIntent = new Intent(getApplication(), CenterFragmentActivityPad.class);
				if (bundle != null)
				{
					pIntent.putExtras(bundle);
				}
				pIntent.putExtra("FRAGMENT_NAME", strName);
				startActivity(pIntent);
			}
		}

		return nRet;
	}

	public void goBack()
	{

		Utils.isTabletDevice();
		// Pending transactions are flushed first so the count includes ones committed just before
		// this call.
		getSupportFragmentManager().executePendingTransactions();
		int nSize = getSupportFragmentManager().getBackStackEntryCount();
		Log.i("goBackCheck", "count:" + nSize);
		// This loop only logs each back stack entry.
		for (int i = 0; i < nSize; i++)
		{
			FragmentManager.BackStackEntry pTempEntry = getSupportFragmentManager().getBackStackEntryAt(i);
			if (pTempEntry != null)
			{
				Log.i("goBackCheck", "nSize:" + i + "Entry name:" + pTempEntry.getName() + "toString" + pTempEntry.toString());
			}
			else
			{
				Log.i("goBackCheck", "nSize:" + i + " Empty entry");
			}
		}
		// The bottom entry is never popped: with one entry or none, going back closes the
		// activity.
		if (nSize > 1)
		{
			getSupportFragmentManager().popBackStack();
		}
		else
		{
			finish();
		}

	}

	public void hideLoadingDialog()
	{
		// Posted to the UI thread so it can be called from background threads.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (mDlgLoading != null && mDlgLoading.isShowing())
				{
					mDlgLoading.dismiss();
				}
			}
		});

	}

	public void showErrortDialog(String error_msgKey, final Handler callback)
	{
		// Falls back to the formatted system-error text when the key has no entry; the left button
		// label comes from the pub_btn_nor_cancel key.
		final String content = getErrorLanguageValue(error_msgKey);
		final String btn_ok = getLanguageValue("pub_btn_nor_cancel");
		// Without a callback only one button is shown; with one, a second button labelled "Retry"
		// is added and the callback receives the button messages.
		if (callback == null)
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					showPublicDialog(null, content, btn_ok, null, callback);
				}
			});
		}
		else
		{
			runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					showPublicDialog(null, content, btn_ok, "Retry", callback);
				}
			});

		}

	}

	/**
	 * 显示超时提示
	 * 
	 * @param strContent
	 *            提示内容
	 */
	public void showTimeoutDialog(final String strContent, final Handler callback)
	{
		// Cancel on the left and retry on the right, so the two-button dialog is used whenever
		// both labels are non-empty.
		final String btn_cancel = getLanguageValue("pub_btn_nor_cancel");
		final String btn_retry = getLanguageValue("pub_btn_nor_retry");

		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{

				showPublicDialog(null, strContent, btn_cancel, btn_retry, callback);

			}
		});
	}

	public void showCancelDialog(final String strContent, final Handler callback)
	{
		// A single OK button; a null right label sends this to the one-button dialog.
		final String btn_ok = getLanguageValue("pub_btn_nor_ok");
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				showPublicDialog(null, strContent, btn_ok, null, callback);
			}
		});

	}

	/**
	 * 功能：显示loading dialog
	 * 
	 * @param strTitle
	 *            : 显示的标题
	 * @param listener
	 *            : if listener != null, 屏蔽返回键功能
	 */
	public Dialog showLoadingDialog(String strTitle, DialogInterface.OnCancelListener listener)
	{
		if (mDlgLoading == null)
		{
			mDlgLoading = new Dialog(this, R.style.loadingDialog);
			mDlgLoading.setContentView(R.layout.loading_dialog);
			TextView tvView = (TextView) mDlgLoading.findViewById(R.id.tvText);
			if (strTitle == null || strTitle.equals(""))
			{
				tvView.setVisibility(View.GONE);
			}
			else
			{
				tvView.setText(strTitle);
			}
		}
		// Cancelable is reset on every call, so a non-cancelable state set by an earlier call with
		// a listener does not carry over to a call without one.
		mDlgLoading.setCancelable(true);
		if (listener != null)
		{
			mDlgLoading.setCancelable(false);
			mDlgLoading.setOnCancelListener(listener);
		}
		mDlgLoading.show();
		return mDlgLoading;
	}

	public DialogFragment showPublicDialog(final String strTitle, final String strBody, final String strLeftBtn, final String strMiddleBtn, final String strRightBtn, final Handler callback)
	{
		ThreeBtnDialog pReDialog = null;
		// If any of the three labels fails Utils.strIsNull, nothing is shown and null is returned.
		if (Utils.strIsNull(strLeftBtn) || Utils.strIsNull(strMiddleBtn) || Utils.strIsNull(strRightBtn))
		{
			pReDialog = null;
		}
		else
		{
			if (mThreeBtnsDialog == null)
			{
				// The fragment manager is searched before a new instance is created, so a dialog
				// the manager already holds is reused.
				mThreeBtnsDialog = (ThreeBtnDialog) getSupportFragmentManager().findFragmentByTag(ThreeBtnDialog.class.getName());
				if (mThreeBtnsDialog == null)
				{
					mThreeBtnsDialog = (ThreeBtnDialog) DialogFragment.instantiate(this, ThreeBtnDialog.class.getName());
				}
			}
			mThreeBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strMiddleBtn, strRightBtn, callback);
			// While the dialog is already showing, its dismiss listener repeats this call, so the
			// new content is presented again once the current dialog closes.
			if (mThreeBtnsDialog.isShow())
			{
				mThreeBtnsDialog.setOnDismissListener(new IDismissListener()
				{

					@Override
					public void onDismiss()
					{
						showPublicDialog(strTitle, strBody, strLeftBtn, strMiddleBtn, strRightBtn, callback);

					}
				});
			}
			else
			{
				// An unattached instance is removed and re-added in one transaction; the isShow
				// flag is then set, so later calls take the branch above.
				if (!mThreeBtnsDialog.isAdded())
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(mThreeBtnsDialog);
					ft.add(mThreeBtnsDialog, TwoBtnsDialog.class.getName());
					ft.commitAllowingStateLoss();
				}
				mThreeBtnsDialog.setIsShow(true);
			}
			pReDialog = mThreeBtnsDialog;
		}
		return pReDialog;
	}

	public DialogFragment showPublicDialog(final String strTitle, final String strBody, final String strLeftBtn, final String strRightBtn, final Handler callback)
	{
		DialogFragment pReDialog = null;
		// Two buttons only when both labels are non-empty; otherwise the one-button path runs. For
		// example, ("OK", null) shows one button.
		if (strLeftBtn != null && strRightBtn != null && strLeftBtn.length() > 0 && strRightBtn.length() > 0)// display two buttons
		{
			if (mTwoBtnsDialog == null)
			{
				// Same reuse order as the three-button dialog: static field first, then the
				// fragment manager by tag, then a new instance.
				mTwoBtnsDialog = (TwoBtnsDialog) getSupportFragmentManager().findFragmentByTag(TwoBtnsDialog.class.getName());
				if (mTwoBtnsDialog == null)
				{
					mTwoBtnsDialog = (TwoBtnsDialog) DialogFragment.instantiate(this, TwoBtnsDialog.class.getName());
				}
			}
			mTwoBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strRightBtn, callback);
			// While already showing, the request is repeated from the dismiss listener once the
			// current dialog closes.
			if (mTwoBtnsDialog.isShow())
			{
				mTwoBtnsDialog.setOnDismissListener(new IDismissListener()
				{

					@Override
					public void onDismiss()
					{
						showPublicDialog(strTitle, strBody, strLeftBtn, strRightBtn, callback);

					}
				});
			}
			else
			{
				if (!mTwoBtnsDialog.isAdded())
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(mTwoBtnsDialog);
					ft.add(mTwoBtnsDialog, TwoBtnsDialog.class.getName());
					ft.commitAllowingStateLoss();
				}
				mTwoBtnsDialog.setIsShow(true);
			}
			pReDialog = mTwoBtnsDialog;
		}
		else // display one button
		{
			// Created with its constructor rather than by DialogFragment.instantiate.
			if (mOneBtnsDialog == null)
			{
				mOneBtnsDialog = (OneBtnsDialog) getSupportFragmentManager().findFragmentByTag(OneBtnsDialog.class.getName());
				if (mOneBtnsDialog == null)
				{
					mOneBtnsDialog = new OneBtnsDialog();
				}
			}
			if (mTwoBtnsDialog != null && mTwoBtnsDialog.isShow())
			{
				mOneBtnsDialog.setOnDismissListener(new IDismissListener()
				{

					@Override
					public void onDismiss()
					{
						showPublicDialog(strTitle, strBody, strLeftBtn, strRightBtn, callback);
					}
				});
			}
			else
			{
				// Both labels are passed through, and the one-button dialog decides what to do
				// with a null or empty one.
				mOneBtnsDialog.setTextInfo(strTitle, strBody, strLeftBtn, strRightBtn, callback);
				if (!mOneBtnsDialog.isAdded())
				{
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.remove(mOneBtnsDialog);
					ft.add(mOneBtnsDialog, OneBtnsDialog.class.getName());
					ft.commitAllowingStateLoss();
				}
				mOneBtnsDialog.setIsShow(true);
			}
			pReDialog = mOneBtnsDialog;
		}

		return pReDialog;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Neither action has handling here; every broadcast is passed to the superclass.
		if ("BROADCAST_REFRESHUI_CATEGORY".equals(intent.getAction()))
		{
		}
		else if ("BROADCAST_REQUEST_CATEGORY".equals(intent.getAction()))
		{

		}

		super.onReceive(context, intent);
	}

	@Override
	protected boolean isNeedChangeLanguage()
	{
		return false;
	}

	@Override
	protected void onFromBackground()
	{
		// Read on the calling thread before the worker starts, so the passcode check below does
		// not wait for the network work.
		final boolean bLockPassCodeProtect = Preferences.getInstacne().getIsProtect();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				uploadSubsciptionInfo();
				// Sync runs in the "normal" mode given by TYPE_SYNCSTEP_SUCCESS_FULL.
				Sync.getInstance(BaseActivity.this).startSync(TYPE_SYNCSTEP_SUCCESS_FULL);
				try
				{
					String strURL;
					int memberTypecopy;
					strURL = Preferences.getInstacne().getSyncURL() + getResources().getString(R.string.getUserInfoUrl);
					// The member type is saved before the user-info refresh so that a change can
					// be detected afterwards.
					memberTypecopy = Preferences.getInstacne().getMemberType();
					Utils.getUseInfoForRegister(strURL, Preferences.getInstacne().getToken(), false);
					DataManager.getInstance().calculateLockCreateTimeForNormalMember();
					Log.e("onFromBackground", "calcalate lock-----");
					// Only on a change are lock times recalculated a second time and SYNC_DATA
					// broadcast.
					if (memberTypecopy != Preferences.getInstacne().getMemberType())
					{
						Log.e("onFromBackground", "member type has changed");
						DataManager.getInstance().calculateLockCreateTimeForNormalMember();
						NotifyCenter.sendBoardcastByDataUpdate("SYNC_DATA");
					}
				}
				catch (Exception pExc)
				{
					pExc.printStackTrace();
				}
			}
		}).start();

		// Runs at the same time as the worker thread: it marks the passcode UI as a check, clears
		// the from-splash flag, sets the empty background only on tablets and opens the passcode
		// fragment in the host its position picks.
		if (bLockPassCodeProtect)
		{
			Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_CHECK);
			Preferences.getInstacne().setIsFromSpashActivity(false);
			if (Utils.isTabletDevice())
			{
				InputLockPasscodeFragment.mIsShowEmptyBg = true;
			}
			else
			{
				InputLockPasscodeFragment.mIsShowEmptyBg = false;
			}
			gotoPager(InputLockPasscodeFragment.class, null);
		}
		super.onFromBackground();
	}

	@Override
	protected void onToBackground()
	{
		super.onToBackground();
	}

	public String getLanguageValue(String key)
	{
		String sRet = LanguagePreferences.getInstanse_2(getBaseContext()).getPreferenceStringValue(key);
		return sRet;
	}

	/**
	 * When the key has no entry, the "pub_lb_system_error" template is formatted with the key as
	 * its only argument.
	 */
	public String getErrorLanguageValue(String key)
	{
		String sRet = LanguagePreferences.getInstanse_2(getBaseContext()).getPreferenceStringValue(key);
		if (sRet == null)
		{
			sRet = String.format(LanguagePreferences.getInstanse_2(getBaseContext()).getPreferenceStringValue("pub_lb_system_error"), key);
		}
		return sRet;
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy. Unregistering is wrapped in a try
	 * because it throws if the receiver is not registered.
	 */
	private BroadcastReceiver checkBlockAndAllowReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// The broadcast must carry both string extras; if either is missing, the equals calls
			// below throw.
			String strContent = intent.getExtras().getString("BROADCAST_CONTENTS");
			String strType = intent.getExtras().getString("BROADCAST_TYPE");
			Log.e("checkBlockAndAllowReceiver", "onreceive strcontent=" + strContent);
			// 每次同步成功后提示用户是否 block or allow
			if (strContent.equals(TYPE_SYNCSTEP_SUCCESS_NORMAL) && strType.equals(TYPE_SYNCSTEP_SUCCESS_FULL))
			{
				final ArrayList<ShareUser> sharelist = new ArrayList<ShareUser>();
				// Reads user-created share users in the range 0 to 99999; each one with share type
				// 0 gets its own modal dialog, so several can stack up.
				ArrayList<ShareUser> shareuser = DataManager.getInstance().getFriendList(0, 99999, Constants.USER_TYPE.EN_USER_CREATE);
				if (!ObjectUtil.ListEmpty(shareuser))
				{
					for (int i = 0; i < shareuser.size(); i++)
					{
						final ShareUser user = shareuser.get(i);
						if (user.getShareType() == 0)
						{
							// The number in the title is the list index plus one, so skipped users
							// leave gaps. For example, the third user in the list is titled "...
							// 3".
							String title = LanguagePreferences.getInstanse_2(BaseActivity.this).getPreferenceStringValue("pub_TipMessageForUserChoseStatusForNewShareUser_Title") + " " + String.valueOf(i + 1);
							String content = String.format(LanguagePreferences.getInstanse_2(BaseActivity.this).getPreferenceStringValue("pub_TipMessageForUserChoseStatusForNewShareUser"), user.getShareUserId());
							String strAllow = LanguagePreferences.getInstanse_2(BaseActivity.this).getPreferenceStringValue("alw_blk_lst_Allow");
							String strBlock = LanguagePreferences.getInstanse_2(BaseActivity.this).getPreferenceStringValue("alw_blk_lst_Block");
							final Dialog dialog = new Dialog(BaseActivity.this, R.style.dialog_fragment_style);
							dialog.setContentView(R.layout.dialog_two_btn);
							// Neither back nor an outside touch closes the dialog, so the user
							// must pick one of the two buttons.
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							TextView tvLeft = (TextView) dialog.findViewById(R.id.leftTextView);
							tvLeft.setText(strAllow);
							TextView tvRight = (TextView) dialog.findViewById(R.id.rightTextView);
							tvRight.setText(strBlock);
							TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
							TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
							tvContent.setText(content);
							tvTitle.setText(title);
							tvLeft.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									dialog.dismiss();
									// Allow stores status 0 and Block stores status 3; either way
									// the user is saved through an update operation.
									user.setStatus(0);
									DataManager.getInstance().operateObject(user, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
								}
							});
							tvRight.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View arg0)
								{
									dialog.dismiss();
									user.setStatus(3);
									DataManager.getInstance().operateObject(user, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
								}
							});
							dialog.show();
						}
					}
				}
			}
		}
	};

	/**
	 * Code 0 only dismisses GcmDialog; code 2 first starts a "normal" sync on a new thread and
	 * then dismisses it; other codes are ignored.
	 */
	private Handler GCMHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == 0)
			{
				GcmDialog.dismiss();
			}
			else if (msg.what == 2)
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Sync.getInstance(BaseActivity.this).startSync("normal");
					}
				}).start();
				GcmDialog.dismiss();
			}
		}
	};

}
