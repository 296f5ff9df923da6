/*
 * Base fragment whose subclasses reload their data when a matching refresh broadcast arrives; it
 * also provides shared dialogs and a sort popup. The receiver registered in onCreateView passes
 * each intent to onReceiveImp. That method checks the intent's content against the (content,
 * clear-data) pairs a subclass adds in initFilterForUpdateUI. While receiving is on, a match calls
 * notifyBase, which runs updateData on a worker thread and posts the result to handler, which then
 * calls refreshUIview. While receiving is off (after onStop or while hidden), the matching intent
 * is stored in intentBroadCast and replayed when receiving is turned back on or onStart runs.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.flurry.android.FlurryAgent;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * Subclasses must implement initFilterForUpdateUI and normally override updateData and
 * refreshUIview, which do nothing here.
 */
public abstract class BaseFragment extends Fragment implements
		View.OnClickListener, IUpdateUI,IDataNotify {

	public static final int HANDLER_SUCCESS_RESULT = 1;

	public static final int HANDLER_FAIL_RESULT = 0;

	private static int COUNT = 0;

	/**
	 * Set true in onCreate and cleared by the first onStart, so the full initial load happens only
	 * once per fragment instance.
	 */
	private boolean mIsFirstStart;

	/**
	 * Gates onReceiveImp: when false, matching broadcasts are stored instead of triggering a
	 * reload.
	 */
	private boolean mIsReceiveBroadcast = true;

	private BroadcastReceiver receiver;
	
	/**
	 * Holder for arguments passed in through setBundle; this class never reads it itself.
	 */
	protected Bundle bundle;

	public void setBundle(Bundle bundle){
		this.bundle = bundle;
	}

	public Bundle getBundle(){
		return this.bundle;
	}

	public void updateText(){
	};

	@Override
	public boolean emptyDataNotify(int nIndex,boolean isEmptyData) {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden) {
			FlurryAgent.endTimedEvent(getClass().getSimpleName());
		} else {
			FlurryAgent.logEvent(getClass().getSimpleName());
		}
		setIsReceiveBroadcast(!hidden);
		super.onHiddenChanged(hidden);
	}

	public void showMemo(Label label) {
		final Dialog dialog = new Dialog(getActivity(),
				R.style.dialog_fragment_style);
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.memo_dialog_layout, null);
		dialog.setContentView(view);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		String text = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("out_meo_title");
		tvTitle.setText(text);
		DisplayMetrics dM = new DisplayMetrics();
		float density = getActivity().getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		if (Utils.isTabletDevice()) {
			// Worked example for the phone branch: with screenWidth 1080 and density 3, the width
			// is 1080 - 60*3 = 900 px, which leaves a 30 dp margin on each side. screenWidth is
			// filled in onCreate, so this method must not run before onCreate.
			params.width = screenWidth / 3;
		} else {
			params.width = (int) (screenWidth - (30 * 2) * density);
		}
		view.setLayoutParams(params);
		TextView tvMemo = (TextView) view.findViewById(R.id.tvContent);
		Log.e("label meme", label.getMemo());
		tvMemo.setText(label.getMemo());

		Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		String ok = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
		btn_ok.setText(ok);
		// The memo is marked with status 1 and saved as soon as the dialog is built, not when OK
		// is pressed, so dismissing it any other way still counts as shown.
		label.setMemo_status(1);
		DataManager.getInstance().updateMemoStatus(label);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	/**
	 * Only read in log messages within this class.
	 */
	protected int mGetDataStatus = 0;

	private ProgressDialog mDlgLoading = null;

	private ArrayList<Pair<String, Boolean>> mFilterBroadcasts = null;
	
	private Intent intentBroadCast = null;
	
	/**
	 * Screen size and density are captured once in onCreate and used by showMemo and
	 * showSortWindow.
	 */
	private int screenWidth = 0;
	
	private int screenHeight = 0;
	
	private float density = 0f;

	//当前fragment目前所处众多fragment中的位置
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion(){
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}

	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion(){
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}

	//popupview的宽高
	public int getPopupViewWidth(){
		return Utils.getPXByDimenID(R.dimen.popup_view_min_width_size);
	}

	public int getPopupViewHeight(){
		return Utils.getPXByDimenID(R.dimen.popup_view_min_height_size);
	}

	//是否支持相同的fragment在popup状态下面替换
	public boolean isSupportReplaceSelfInPopupStatus(){
		return false;
	}

	//fragment如果是popup状态下时候popup的显示位置
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType(){
		return PopupViewGroup.ShowPlaceType.RIGHT;
	}

	//fragment是否支持fragment外部事件取消
	public boolean isSupportOutCancel(){
		return true;
	}

	//fragment是否支持物理返回键
	public boolean isSupportPhysicBackKey(){
		return true;
	}

	public void showLoadingDialog(String strTitle,DialogInterface.OnCancelListener listener) {
		// One ProgressDialog is reused across calls. A cancel listener set by an earlier call
		// stays attached even when a later call passes null.
		if(mDlgLoading==null){
			mDlgLoading = new ProgressDialog(getActivity());
		}
		mDlgLoading.setCancelable(true);
		if(listener!=null){
			// When a listener is given, the dialog is made non-cancelable, and the listener is
			// attached to the same dialog.
			mDlgLoading.setCancelable(false);
			mDlgLoading.setOnCancelListener(listener);
		}
		mDlgLoading.setMessage(strTitle);
		mDlgLoading.show();
	}

	public void hideLoadingDialog() {
		if(mDlgLoading!=null){
			mDlgLoading.dismiss();
		}
	}

	// 数据更新成功后刷新界面的回调函数
	@Override
	public boolean refreshUIview() {
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Getting the Preferences instance here makes sure it exists before any subclass code
		// runs.
		Preferences.getInstacne();
		setIntentBroadCast(null);
		setFirstStart(true);

		DisplayMetrics dM = new DisplayMetrics();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
		this.density = dm.density;
	}

	protected void gotoPager(Class<?> pagerClass, Bundle bundle){
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).gotoPager(pagerClass, bundle);
		}
	}
	
	protected void goBack() {
		((BaseActivity)getActivity()).goBack();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The receiver is registered before initFilterForUpdateUI builds the filter list. Both are
		// undone in onDestroyView, so they follow the view's lifetime.
		registerBroadcastReceiver();
		initFilterForUpdateUI();
		
		PackageManager manager = getActivity().getApplicationContext().getPackageManager();
		// If the package lookup throws NameNotFoundException, an empty version string is passed to
		// DataManager.
		String appVersion = "";
		try {
			PackageInfo info = manager.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
			appVersion = info.versionName;
			Log.i("getNewVersion", " appVersion:" + appVersion);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		DataManager.getInstance().setAppVersion(appVersion);

		// Returns whatever the superclass gives, so a subclass must supply its own view after
		// calling this.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		unRegisterBroadcastReceiver();
		// Dropping the list means the next onCreateView starts over from addFilterForUpdateUI's
		// lazy initialisation, including the default SYNC_DATA entry.
		if (mFilterBroadcasts != null) {
			mFilterBroadcasts.clear();
			mFilterBroadcasts = null;
		}
		super.onDestroyView();
	}

	public void onReceive(Context context, Intent intent) {
		onReceiveImp(intent);
	}

	/**
	 * Also called by sendSaveBroadcast with the stored intent, which may be null; null is ignored.
	 */
	public void onReceiveImp(Intent intent) {

		if (intent != null) {
			if ("BROADCAST_REFRESHUI_CATEGORY".equals(intent
					.getAction())) {
				String strContent = intent.getExtras().getString(
						"BROADCAST_CONTENTS");
				String strType = intent.getExtras().getString(
						"BROADCAST_TYPE");
				
				Log.e("Receive broadcast", getClass().getSimpleName()+":"+ strContent);
				
				// Only DATA_UPDATE broadcasts are matched. The loop does not stop at the first
				// match, although addFilterForUpdateUI prevents entries that differ only by case.
				if (strType
						.equalsIgnoreCase("DATA_UPDATE")) {
					for (int i = 0; mFilterBroadcasts != null
							&& i < mFilterBroadcasts.size(); i++) {
						Pair<String, Boolean> pair = (Pair<String, Boolean>) mFilterBroadcasts
								.get(i);
						// 广播中的内容和要过滤的相等
						if (pair.first.equalsIgnoreCase(strContent)) {

							Boolean bTemp = pair.second;
							if (isReceiveBroadcast()) {
								notifyBase(true,bTemp);
								// After a successful dispatch, any stored intent is cleared so it
								// will not be replayed later.
								setIntentBroadCast(null);
								Log.e("Receive broadcast", "do not save broadcast:"+getClass().getSimpleName()+":"+ strContent+" get data status:"+mGetDataStatus);
							} else {
								// setIntentBroadCast decides whether this intent replaces one
								// already stored.
								setIntentBroadCast(intent);
								Log.e("Receive broadcast", "save broadcast:"+getClass().getSimpleName()+":"+ strContent+" get data status:"+mGetDataStatus);
							}
						}
					}

				}

			} else if ("BROADCAST_REQUEST_CATEGORY".equals(intent
					.getAction())) {
			}

		}
	}

	// 初始化update ui过滤器
	protected abstract void initFilterForUpdateUI();

	// 添加要过滤的广播
	protected void addFilterForUpdateUI(String strFilter, Boolean bClearData) {
		// On the first call, the list is created and SYNC_DATA is added with clear-data true
		// through a recursive call. That inner call sees a non-null list, so it does not recurse
		// again. Example: a first call with ("LABEL", false) leaves [SYNC_DATA/true, LABEL/false].
		if (mFilterBroadcasts == null) {
			mFilterBroadcasts = new ArrayList<Pair<String, Boolean>>();
			addFilterForUpdateUI("SYNC_DATA", true);
		}
		boolean bIsInArray = false;
		for (int i = 0; mFilterBroadcasts != null && i < mFilterBroadcasts.size(); i++) {
			Pair<String, Boolean> pair = (Pair<String, Boolean>) mFilterBroadcasts
					.get(i);
			// The duplicate check ignores case, and the first registration wins. A later
			// ("sync_data", false) is ignored and keeps SYNC_DATA's true flag.
			if (pair.first.compareToIgnoreCase(strFilter) == 0) {
				bIsInArray = true;
				break;
			}

		}
		if (!bIsInArray) {
			Pair<String, Boolean> pair = new Pair<String, Boolean>(strFilter,
					bClearData);
			mFilterBroadcasts.add(pair);

		}
	}

	// 注册广播接收器
	protected void registerBroadcastReceiver() {
		// Unregistering first means repeated calls never leave a second receiver registered.
		unRegisterBroadcastReceiver();
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				BaseFragment.this.onReceive(context, intent);
			}

		};

		IntentFilter intentFilter = new IntentFilter();
		// Overridable hook; a subclass may add its own actions on top of the two defaults.
		addReceiverAction(intentFilter);
		
		getActivity().registerReceiver(receiver, intentFilter);

	}

	/**
	 * 取消注册的广播。
	 */
	private void unRegisterBroadcastReceiver() {
		if (receiver != null) {
			try {
				getActivity().unregisterReceiver(receiver);
				// The field is cleared only after a successful unregister. This makes the second
				// call, from onDestroy after onDestroyView, a no-op.
				receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	protected void addReceiverAction(IntentFilter intentFilter) {
		intentFilter
				.addAction("BROADCAST_REFRESHUI_CATEGORY");

		intentFilter
				.addAction("BROADCAST_REQUEST_CATEGORY");
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 更新数据，成功后刷新界面
	 * 
	 * @param bUseThread
	 *            是否使用线程
	 * @param bClearData
	 *            是否清除数据 true为重新加载数据
	 */
	public boolean notifyBase(boolean bUseThread, final boolean bClearData) {
		Log.e("notifyBase", "class name:" + this.getClass().getName());
		// With bUseThread true, updateData runs off the calling thread, and its result reaches the
		// UI only through handler. The method returns true in both branches, whatever updateData
		// reports.
		if (bUseThread) {

			Thread networkThread = new Thread(new Runnable() {
				@Override
				public void run() {
					boolean flag = updateData(bClearData);
					handler.sendEmptyMessage(flag ? HANDLER_SUCCESS_RESULT
							: HANDLER_FAIL_RESULT);
				}
			});
			networkThread.start();
		} else {
			boolean flag = updateData(bClearData);
			handler.sendEmptyMessage(flag ? HANDLER_SUCCESS_RESULT
					: HANDLER_FAIL_RESULT);
		}
		return true;
	}

	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
	 * refreshUIview runs there rather than on the worker thread. A failure result falls through to
	 * the default branch and is ignored.
	 */
	public Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SUCCESS_RESULT:
				// the data thread may finish after the fragment has left its activity
				if (getActivity() != null) {
					refreshUIview();
				}
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public boolean updateData(boolean bIsNeedClear) {
		return false;
	}

	@Override
	public boolean showEmptyUI() {
		return false;
	}

	protected View mBaseView = null;

	@Override
	public void onStart() {
		// On phones, receiving is turned on here, which replays a broadcast stored since the last
		// onStop. On tablets, receiving is left as it was.
		if (!Utils.isTabletDevice()) {
			setIsReceiveBroadcast(true);
		}
		if (isFirstStart()) {

			// The first start always does a full reload (clear-data true) in a background thread.
			notifyBase(true, true);
			setFirstStart(false);
			setIsReceiveBroadcast(true);
		} else {
			// On later starts, the stored broadcast is replayed if receiving is on, and then the
			// stored intent is discarded either way.
			sendSaveBroadcast();
			setIntentBroadCast(null);
		}

		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// While stopped, matching broadcasts are stored rather than triggering reloads.
		setIsReceiveBroadcast(false);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		unRegisterBroadcastReceiver();
		if (mFilterBroadcasts != null) {
			mFilterBroadcasts.clear();
			mFilterBroadcasts = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	public void showSortWindow(View parent,int hight,Constants.ITEM_CATEGORY category,String color){
		PopupWindow popupWindow = PopupWindowManager.getSortPopupWindow(getActivity().getApplicationContext(), category, this,color);
		if (Utils.isTabletDevice()) {
			// Tablet example: with screenWidth 1600 and a parent 400 px wide, the popup sits at x
			// = 1200, and its y offset from the bottom is hight plus the offset from Utils.dip2px
			// for 5 at the screen density.
			int offHight = Utils.dip2px(density, 5);
			popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM,
					screenWidth - parent.getWidth(), hight + offHight);
		} else {
			popupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.BOTTOM, 0, hight);
		}
	}

	public Intent getIntentBroadCast() {
		return intentBroadCast;
	}

	public void setIntentBroadCast(Intent intentBroadCast) {
		// A stored intent is replaced only when: nothing is stored yet, the new value is null, the
		// new intent is not a refresh broadcast, or the new intent's filter requests a data clear.
		// Otherwise, the first stored refresh broadcast is kept.
		if (this.intentBroadCast == null
				|| intentBroadCast == null
				|| !"BROADCAST_REFRESHUI_CATEGORY"
						.equals(intentBroadCast.getAction())
				|| isNeedClearData(intentBroadCast)) {
			this.intentBroadCast = intentBroadCast;
		}
	}

	public boolean isNeedClearData(Intent intentBroadCast) {
		// Returns the clear-data flag of the first filter matching the intent's content. It
		// returns false when nothing is stored, the action is not a refresh, the type is not
		// DATA_UPDATE, or no filter matches. Example: content "SYNC_DATA" returns true because of
		// the default entry.
		if (this.intentBroadCast != null
				&& "BROADCAST_REFRESHUI_CATEGORY"
						.equals(intentBroadCast.getAction())) {
			String strContent = intentBroadCast.getExtras().getString(
					"BROADCAST_CONTENTS");
			String strType = intentBroadCast.getExtras().getString(
					"BROADCAST_TYPE");
			if (strType
					.equalsIgnoreCase("DATA_UPDATE")) {
				for (int i = 0; mFilterBroadcasts != null
						&& i < mFilterBroadcasts.size(); i++) {
					@SuppressWarnings("unchecked")
					Pair<String, Boolean> pair = (Pair<String, Boolean>) mFilterBroadcasts
							.get(i);
					// 广播中的内容和要过滤的相等
					if (pair.first.equalsIgnoreCase(strContent)) {
						Boolean bTemp = pair.second;
						return bTemp;
					}
				}

			}
		}
		return false;
	}

	public void sendSaveBroadcast() {
		Log.e("SendSaveBroadcast", "sendSaveBroadcast:"+getClass().getSimpleName()+" get data status:"+mGetDataStatus);
		onReceiveImp(getIntentBroadCast());
	}

	public boolean isHavaSaveBroadcast() {
		// True while a refresh broadcast received during a paused or hidden period is still
		// waiting to be replayed.
		return getIntentBroadCast() != null;
	}

	public boolean isFirstStart() {
		return mIsFirstStart;
	}

	public void setFirstStart(boolean mIsFirstStart) {
		this.mIsFirstStart = mIsFirstStart;
	}
	
	public boolean isReceiveBroadcast() {
		return mIsReceiveBroadcast;
	}

	public void setIsReceiveBroadcast(boolean bIsReceive) {
		// Turning receiving on immediately replays any stored broadcast through onReceiveImp.
		this.mIsReceiveBroadcast = bIsReceive;
		if (bIsReceive) {
			sendSaveBroadcast();
		}
	}
	


}
