/*
 * Lets the user choose which friends the current label is shared with, add new share users by
 * name, and then save and sync that choice. onCreateView reads the current label, builds the views
 * in init and starts a background load in initData. Tapping a row toggles that ShareUser's dynamic
 * map flag. Adding a user runs on a worker thread that checks the friend list and then the
 * membership platform, and reports back through addUserhandler message codes. Saving collects the
 * changed users, asks for a memo when any of them is not yet among the label's share users, writes
 * the share through DataManager, broadcasts the update and starts a sync on a new thread.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareYourLabelPullListViewAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareYourLabelPullRefreshListView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ShareYourLabelFragment extends CustomToolBarFragment implements
		ShareYourLabelPullListViewAdapter.changeStatusListener {
	private TextView tvChooseFriend;
	private ImageView ivAddFriend;
	private RelativeLayout operateRl;
	private EditText etAddFriend;
	private TextView tvPadCancel;
	private TextView tvPadSave;
	private TextView shareLabelsPageText;
	private RelativeLayout rlBottom;
	private ShareYourLabelPullListViewAdapter<ShareUser> firendListAdapter;
	private ShareYourLabelPullRefreshListView<ShareUser> friendList;
	private List<ShareUser> allList;
	/**
	 * Refreshes the adapter once the worker started in initData has finished loading. The message
	 * content is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (firendListAdapter != null) {
				firendListAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Receives the results of addShareUser. Code 0 means the user was inserted, 1 means the name
	 * was not found or the insert failed, and 4 means the user is already a friend. Code 3 is sent
	 * on timeout, error and cancel, and also after every success callback. It matches no case, so
	 * it only dismisses the loading dialog, which the first message of a pair has usually done
	 * already.
	 */
	private Handler addUserhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				// allList can be null when DataManager returned none. A new list is created and
				// given to the adapter, so the fragment and the adapter share one list object.
				if (allList == null) {
					allList = new ArrayList<ShareUser>();
					firendListAdapter.setDatas(allList);
				}
				// user is the field that addShareUser filled in. New users are placed at the top
				// of the list.
				allList.add(0, user);
				firendListAdapter.notifyDataSetChanged();
				etAddFriend.setText("");
				// Phones only: the toolbar Save button is shown because the list now differs from
				// what was loaded.
				if (!Utils.isTabletDevice()) {
					TextView tvSave = (TextView) (findViewById(R.string.pub_btn_nor_save));
					if (tvSave != null && tvSave.getVisibility() != View.VISIBLE) {
						tvSave.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				String ok = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				String addFail = ((BaseActivity) getActivity())
						.getLanguageValue("shrd_lb_pg_username_not_exist");
				((BaseActivity) getActivity()).showPublicDialog(null, addFail,
						ok, null, null);
				break;
			case 4:
				String title = ((BaseActivity) getActivity())
						.getLanguageValue("pub_Error");
				String ok4 = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_ok");
				String addFail4 = ((BaseActivity) getActivity())
						.getLanguageValue("add_urnm_ExistError");
				((BaseActivity) getActivity()).showPublicDialog(title, addFail4, ok4, null, null);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Holds the label's existing share users and is replaced from curLabel in onStart.
	 * alertSharedDialog compares changed users against it to decide whether a memo is needed.
	 */
	ArrayList<ShareUser> shareUserList = new ArrayList<ShareUser>();
	private Label curLabel;
	Dialog loadingDialog;
	String userName = "";
	/**
	 * Pending user built by addShareUser and read by its worker and by addUserhandler. A second
	 * add started before the first one finishes replaces it.
	 */
	ShareUser user;
	/**
	 * Written on the loader thread and read on the main thread in onDestroyView, hence volatile.
	 */
	private volatile Looper loadLooper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Read before init runs, because init uses curLabel for the title.
		curLabel = DataManager.getInstance().getCurLabel();
		init(view);
		// Runs after init, because the loader thread uses friendList and handler.
		initData();
		return view;
	}

	public void onStart() {
		// Refreshed on each start, before super.onStart runs.
		shareUserList = curLabel.getArryShareUser();
		super.onStart();
		if (!Utils.isTabletDevice()) {
			TextView tvSave = (TextView) (findViewById(R.string.pub_btn_nor_save));
			tvSave.setText(LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_btn_nor_save"));
			// The phone Save button stays hidden until a row tap, a successful add or
			// changerStatus reveals it.
			tvSave.setVisibility(View.INVISIBLE);
			((TextView) (findViewById(R.string.pub_btn_nor_cancel)))
					.setText(LanguagePreferences.getInstanse_2(getActivity())
							.getPreferenceStringValue("pub_btn_nor_cancel"));
		}

	}

	public void init(View view) {
		String etName = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("shr_lb_ttf_nor_usrname");
		SpannableString msp = new SpannableString(etName);

		// The italic span covers the whole hint text, from 0 to its length.
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, etName.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvChooseFriend = ((TextView) view.findViewById(R.id.tvChooseFriend));
		etAddFriend = ((EditText) view.findViewById(R.id.etUserName));
		ivAddFriend = ((ImageView) view.findViewById(R.id.ivAddUser));
		operateRl = ((RelativeLayout) view.findViewById(R.id.operateRl));
		rlBottom = ((RelativeLayout) view
				.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id));
		String strCancel = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String strSave = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		tvPadCancel = ((TextView) view.findViewById(R.id.tvPadCancel));
		tvPadSave = ((TextView) view.findViewById(R.id.tvPadSave));
		tvPadCancel.setText(strCancel);
		tvPadSave.setText(strSave);
		tvPadCancel.setOnClickListener(this);
		tvPadSave.setOnClickListener(this);
		friendList = ((ShareYourLabelPullRefreshListView<ShareUser>) view
				.findViewById(R.id.lvUser));
		shareLabelsPageText = ((TextView) view
				.findViewById(R.id.shareLabelsPageText));
		ivAddFriend.setOnClickListener(this);
		ivAddFriend.setOnClickListener(this);
		controlViewByLoginType();
		firendListAdapter = new ShareYourLabelPullListViewAdapter<ShareUser>(
				getActivity(), friendList);
		firendListAdapter.setChangerStatusListener(this);
		// The same list object is passed to the adapter, so additions made in addUserhandler
		// appear after notifyDataSetChanged.
		allList = DataManager.getInstance().getShareUsersByLabel(
				DataManager.getInstance().getCurLabel(), true);
		firendListAdapter.setDatas(allList);

		// Shows the empty-state text when the adapter has no rows. addShareUser hides it again.
		if (firendListAdapter == null || firendListAdapter.getCount() <= 0) {
			String shareText = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ShareYourLabelToOther_NoData");
			shareLabelsPageText.setVisibility(View.VISIBLE);
			shareLabelsPageText.setText(shareText);
		}
		friendList.setAdapter(firendListAdapter);

		etAddFriend.setHint(msp);
		etAddFriend.setHintTextColor(getResources().getColor(
				R.color.login_text_color));

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				final ShareUser shareUser = firendListAdapter.getDatas().get(
						position - 1);
				ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
				ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
				final TextView tvStatus = (TextView) view
						.findViewById(R.id.tvEditState);
				if (!Utils.isTabletDevice()) {
					TextView tvSave = (TextView) (findViewById(R.string.pub_btn_nor_save));
					tvSave.setVisibility(View.VISIBLE);
				}
				// Only the dynamic flag and the row's icons change here. Nothing is saved until
				// Save is pressed.
				if (!shareUser.isMapLabelDynamic()) {
					shareUser.setMapLabelDynamic(true);
					ivCheck.setImageResource(R.drawable.option_on);
					ivEdit.setVisibility(View.VISIBLE);
					tvStatus.setVisibility(View.VISIBLE);
				} else {
					shareUser.setMapLabelDynamic(false);
					ivCheck.setImageResource(R.drawable.option_off);
					ivEdit.setVisibility(View.INVISIBLE);
					tvStatus.setVisibility(View.INVISIBLE);
				}
			}
		});

		tvChooseFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens ShareToThirtyUserFragment and finishes the hosting activity, so this
				// screen does not remain behind it.
				gotoPager(ShareToThirtyUserFragment.class, null);
				getActivity().finish();
			}
		});
		String share = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("shr_lb_ttv_nor_title");
		// The label name fills the placeholder in the localized title format.
		setTitle(String.format(share, curLabel.getLabelName()));
		// Tablets collapse the bottom bar to zero height and use the Cancel and Save buttons
		// inside operateRl. Phones hide operateRl and use the toolbar buttons instead.
		if (Utils.isTabletDevice()) {

			RelativeLayout.LayoutParams pa = (android.widget.RelativeLayout.LayoutParams) rlBottom
					.getLayoutParams();
			pa.height = 0;
			rlBottom.setLayoutParams(pa);
		} else {
			operateRl.setVisibility(View.GONE);
		}
	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	/**
	 * Loads the list on a worker thread that gets its own Looper, so code run by loadMoreData can
	 * create Handlers there. Looper.loop() keeps that thread alive after loading, until the view
	 * is destroyed.
	 */
	public void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// Stored so that onDestroyView can quit this looper and let the thread end.
				loadLooper = Looper.myLooper();
				friendList.loadMoreData(false);
				handler.sendEmptyMessage(0);
				Looper.loop();
			}
		}).start();
	}

	@Override
	public void onDestroyView() {
		// Copies the looper into a local and clears the field, so it is quit only once. The field
		// is still null if the loader thread has not reached Looper.prepare yet.
		Looper looper = loadLooper;
		loadLooper = null;
		if (looper != null) {
			looper.quit();
		}
		super.onDestroyView();
	}

	public void controlViewByLoginType() {
		String faceStr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("lnkdn_frd_lst_btn_nor_chslinkin");
		String linkStr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("fb_frd_lst_chsfb");
		GBUserInfo.PLATFORM_TYPE loginType = Preferences.getInstacne().getLoginType();
		// Membership logins hide the choose-friend link. Any login type not listed here leaves the
		// link's visibility as the layout set it.
		if (loginType.equals(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM)) {
			tvChooseFriend.setVisibility(View.GONE);
		} else if (loginType.equals(GBUserInfo.PLATFORM_TYPE.EN_FACEBOOK_PLATFORM)) {
			tvChooseFriend.setVisibility(View.VISIBLE);
			tvChooseFriend.setText(linkStr);
		} else if (loginType.equals(GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM)) {
			tvChooseFriend.setVisibility(View.VISIBLE);
			tvChooseFriend.setText(faceStr);
		}
	}

	/**
	 * Each entry is built by createViewInfo. Tablets get an empty list because they use the
	 * in-layout pad buttons.
	 */
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0,
					R.string.pub_btn_nor_cancel, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							goBack();
						}
					}));
		}
		return arrList;
	}

	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0,
					R.string.pub_btn_nor_save, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							alertSharedDialog();
						}
					}));
		}
		return arrList;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_your_label;
	}

	@Override
	public void onClick(View v) {
		// Handles the tablet Cancel and Save buttons and the add-user icon. Phone toolbar buttons
		// have their own listeners.
		switch (v.getId()) {
		case R.id.tvPadCancel:
			goBack();
			break;
		case R.id.tvPadSave:
			alertSharedDialog();
			break;
		case R.id.ivAddUser:
			addShareUser();
			break;
		default:
			break;
		}
	}

	/**
	 * Example: allList holds A and B, both updated, and C. shareUserList holds only A. Then
	 * saveList is [A, B] and newSaveList becomes [B], which is not empty, so the memo dialog
	 * opens. If only A had been updated, newSaveList would be empty and the share would be saved
	 * at once with an empty memo.
	 */
	private void alertSharedDialog() {
		ArrayList<ShareUser> saveList = new ArrayList<ShareUser>();
		if (allList != null && allList.size() > 0) {
			for (ShareUser shareUser : allList) {
				if (shareUser.isUpdatedShareUser()) {
					saveList.add(shareUser);
				}
			}
		}
		// keep only the changed users the label is not yet shared with
		ArrayList<ShareUser> newSaveList = (ArrayList<ShareUser>) saveList
				.clone();
		if (newSaveList != null && newSaveList.size() > 0) {
			for (ShareUser curShareUser : shareUserList) {
				for (int i = 0; i < newSaveList.size(); i++) {
					ShareUser updateShareUser = newSaveList.get(i);
					if (curShareUser.getShareUserId().equals(
							updateShareUser.getShareUserId())) {
						newSaveList.remove(i);
					}
				}
			}
		}
		// Every changed user already shares this label, so the share is written directly without
		// asking for a memo.
		if (newSaveList.size() <= 0) {
			DataManager.getInstance().shareLabelToUsers(
					DataManager.getInstance().getCurLabel(), saveList, "");
			NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");
			// Sync runs off the main thread. The application is taken before goBack().
			final Application app = getActivity().getApplication();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Sync.getInstance(app)
							.startSync("normal");
				}
			}).start();
			// Runs right after the sync thread starts and does not wait for the sync to finish.
			goBack();
		} else {
			// new share users get a memo before sharing
			final InputMemoDialog dialog = new InputMemoDialog();
			dialog.show(((BaseActivity) getActivity())
					.getSupportFragmentManager(), InputMemoDialog.class
					.getName());
			dialog.setOnDismissListener(new IDismissListener() {

				@Override
				public void onDismiss() {
					// Saves only when the dialog reports Save. On cancel nothing is written and
					// the fragment stays open. The whole saveList is passed, including users who
					// already share the label.
					if (dialog.getIsSave()) {
						saveData(dialog.getInputMemo(), saveList);
						goBack();
					}
				}
			});
		}
	}

	/**
	 * The broadcast and the sync happen only when shareLabelToUsers returns true. The caller goes
	 * back either way.
	 */
	public void saveData(String strMemo, ArrayList<ShareUser> saveList) {
		boolean flag = DataManager.getInstance().shareLabelToUsers(
				DataManager.getInstance().getCurLabel(), saveList, strMemo);
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");
			final Application app = getActivity().getApplication();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Sync.getInstance(app).startSync(
							"normal");
				}
			}).start();
		}
	}

	/**
	 * An empty name shows an error dialog. The user's own name is ignored silently. Any other name
	 * becomes a new ShareUser with fixed default flags, a loading dialog is shown, and the
	 * existence checks run on a worker thread.
	 */
	public void addShareUser() {
		userName = etAddFriend.getText().toString();
		if (userName == null || userName.equals("")) {
			String tips = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("add_urnm_EmptyError");
			String ok = ((BaseActivity) getActivity())
					.getLanguageValue("pub_btn_nor_ok");
			((BaseActivity) getActivity()).showPublicDialog(null, tips, ok,
					null, null);
			return;
		} else if(userName.equals(Preferences.getInstacne().getUsername())){
			return;
		}
		shareLabelsPageText.setVisibility(View.GONE);
		user = new ShareUser();
		user.setShareUserId(userName);
		user.setMapLabel(false);
		user.setMapLabelDynamic(true);
		user.setnEditableMode(0);
		user.setStatus(2);
		user.setnEditableModeDynamic(1);
		user.setShareType(1);
		user.setThirdPartyType(0);
		loadingDialog = ((BaseActivity) getActivity()).showLoadingDialog(null, null);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches the friend list, starting at 0 with a limit of 9999, and matches on the
				// share user id. A match sends code 4 without calling the platform.
				ArrayList<ShareUser> userList = DataManager.getInstance()
						.getFriendList(0, 9999);
				boolean flag = false;
				if (userList != null) {
					for (ShareUser temp : userList) {
						if (temp.getShareUserId().equals(user.getShareUserId())) {
							flag = true;
							break;
						}
					}
				}
				if (!flag) {
					// Checks a single name through the membership batch lookup. A non-empty result
					// means the name exists.
					String[] list = { userName };
					((GBMemberShip) PlatformManager.getMembershipInstance())
							.isNameExistBatch(list, 1, false,
									new GBPlatform.GBUserActionHandler() {
										@Override
										public void onTimeout() {
											addUserhandler
													.sendEmptyMessage(3);
										}

										@Override
										public void onSuccess(Object obj) {
											ArrayList<String> result = (ArrayList<String>) obj;
											if (result != null
													&& result.size() > 0) {
												// The sync id is the logged-in username, then "#",
												// then the entered name. For example, "alice" adding
												// "bob" gives "alice#bob".
												user.setSyncId(new StringBuilder(
														String.valueOf(Preferences
																.getInstacne()
																.getUsername()))
														.append("#")
														.append(userName)
														.toString());
												boolean insertFlag = DataManager
														.getInstance()
														.operateObject(
																user,
																Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
												if (insertFlag) {
													addUserhandler
															.sendEmptyMessage(0);
												} else {
													addUserhandler
															.sendEmptyMessage(1);
												}
											} else {
												addUserhandler
														.sendEmptyMessage(1);
											}
											addUserhandler
													.sendEmptyMessage(3);
										}

										@Override
										public void onError(String strError) {
											addUserhandler
													.sendEmptyMessage(3);
										}

										@Override
										public void onCannel() {
											addUserhandler
													.sendEmptyMessage(3);
										}
									});
				} else {
					addUserhandler
							.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Phones show this fragment alone. Tablets show it as a popup centred on the screen, sized by
	 * getPopupViewWidth and getPopupViewHeight.
	 */
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
	}

	/**
	 * The adapter calls this back when a row's status changes, so that the phone Save button
	 * becomes visible.
	 */
	@Override
	public void changerStatus() {
		if (!Utils.isTabletDevice()) {
			TextView tvSave = (TextView) (findViewById(R.string.pub_btn_nor_save));
			tvSave.setVisibility(View.VISIBLE);
		}
	}

}
