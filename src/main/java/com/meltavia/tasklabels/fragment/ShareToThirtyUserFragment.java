/*
 * Shows the friends of the signed-in platform account and lets the user tick which of them should
 * share the current label, then saves that choice. onStart asks a GBPlatform for the friend list.
 * GBUserToShareUser turns each friend into a ShareUser seeded with the label's stored share state,
 * and checkShareUser moves friends already sharing the label to the top before the adapter shows
 * them. Search filters `datas` into `searchResult`, and clearing the keyword restores the full
 * list. On save, shareLabelToThirtyUser either writes the share directly or asks for a memo;
 * saveData then splits the chosen users on a worker thread into platform members, who are shared
 * with through DataManager, and the rest, who are reached through a request dialog or an email
 * depending on the login type.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.minetia.commom.membership.ThirtySocial;
import com.minetia.common.Constants;
import com.minetia.common.model.ShareUser;
import com.minetia.common.platforms.GBMemberShip;
import com.minetia.common.platforms.GBPlatform;
import com.minetia.common.platforms.GBUserInfo;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.minetia.tasklabels.net.NetState;
import com.meltavia.dialog.DialogToActivity;
import com.meltavia.dialog.InputMemoDialog;
import com.meltavia.pubinterface.IDismissListener;
import com.meltavia.sync.Sync;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareYourLabelPullListViewAdapter;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareYourLabelPullRefreshListView;
import com.meltavia.tasklabels.platforms.PlatformManager;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's changeStatusListener, so the adapter can call changerStatus to reveal
 * the phone Save button when a row's state changes.
 */
public class ShareToThirtyUserFragment extends CustomToolBarFragment implements ShareYourLabelPullListViewAdapter.changeStatusListener {

	/**
	 * Shows either `datas` or `searchResult`; each place that swaps its list calls setDatas and
	 * then notifyDataSetChanged.
	 */
	private ShareYourLabelPullListViewAdapter<ShareUser> firendListAdapter;

	/**
	 * Raw friend list from the platform, replaced on each successful request in onStart.
	 */
	private ArrayList<GBUserInfo> GBUsers = new ArrayList<GBUserInfo>();
	/**
	 * Full converted friend list that search, item state and save all read; onSuccess in onStart
	 * replaces the object, so anything holding the old list keeps the old rows.
	 */
	private ArrayList<ShareUser> datas = new ArrayList<ShareUser>();
	/**
	 * Reused for every search and cleared at its start; the adapter points at it while a keyword
	 * filter is shown.
	 */
	private List<ShareUser> searchResult = new ArrayList<ShareUser>();
	/**
	 * Written by the membership success callback and returned by isMembershipUser.
	 */
	private List<ThirtySocial> newUserNames = new ArrayList<ThirtySocial>();

	private ImageView ivSearch;
	private InputTextField etKeyword;

	private ShareYourLabelPullRefreshListView<ShareUser> friendList;

	private RelativeLayout rlBottom;
	private RelativeLayout operateRl;
	private TextView tvPadCancel;
	private TextView tvPadSave;
	private Dialog loadingDialog;

	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (firendListAdapter != null) {
				firendListAdapter.notifyDataSetChanged();
			}
		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Only an empty keyword is handled here: it puts the full `datas` list back. A
			// non-empty keyword does not filter while typing; filtering happens when the search
			// icon is clicked.
			if (etKeyword.getText().toString() == null
					|| etKeyword.getText().toString().equals("")) {
				firendListAdapter.setDatas(datas);
				firendListAdapter.notifyDataSetChanged();
			}

		}
	};
	/**
	 * Members found by isMembershipUser, converted to ShareUser by SocialToShareUser inside
	 * saveData.
	 */
	List<ShareUser> userNames = new ArrayList<ShareUser>();
	/**
	 * Chosen users who turned out to be members; they are shared with directly, using the memo.
	 */
	ArrayList<ShareUser> memberShipUser = new ArrayList<ShareUser>();
	/**
	 * Chosen users who are not members; sendRequest, sendToEmailBox and their callbacks read it,
	 * so saveData must fill it before they run.
	 */
	ArrayList<ShareUser> thirtyUser = new ArrayList<ShareUser>();
	boolean insertShareUserFlag = false;

	/**
	 * A no-argument Handler runs handleMessage on the Looper of the thread that built the
	 * fragment, which lets isMembershipUser, running on the saveData worker thread, post the
	 * dismissal of the loading dialog.
	 */
	private Handler checkIsMemberShiphander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loadingDialog.dismiss();
		}
	};

	/**
	 * Lets the email success callback leave the screen by sending a message rather than calling
	 * goBack itself.
	 */
	public Handler completehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goBack();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates getLayoutId; init has to run next because the title and all
		// later calls use the views and adapter it creates.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		init(view);
		initData();
		setTitle(getTitle());
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.share_to_thirty_user;
	}

	@Override
	public int getPopupViewWidth() {
		// Size used when the fragment appears as a centred tablet popup, as the pad position and
		// show-place methods below select.
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	public void init(View view) {
		// The hint and the Cancel/Save texts are looked up by key in language preferences rather
		// than taken from string resources.
		String keyWordHint = ((BaseActivity) getActivity())
				.getLanguageValue("lmn_vw_ttf_nor_ph");
		etKeyword = (InputTextField) view.findViewById(R.id.keywordInput);
		ivSearch = (ImageView) view.findViewById(R.id.confirmSearch);
		operateRl = (RelativeLayout) view.findViewById(R.id.operateRl);
		rlBottom = (RelativeLayout) view
				.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

		String strCancel = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String strSave = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");

		tvPadCancel = (TextView) view.findViewById(R.id.tvPadCancel);
		tvPadSave = (TextView) view.findViewById(R.id.tvPadSave);

		tvPadCancel.setText(strCancel);
		tvPadSave.setText(strSave);
		// Both buttons route to this fragment's onClick, which switches on the view id.
		tvPadCancel.setOnClickListener(this);
		tvPadSave.setOnClickListener(this);

		friendList = (ShareYourLabelPullRefreshListView<ShareUser>) view
				.findViewById(R.id.lvUser);

		firendListAdapter = new ShareYourLabelPullListViewAdapter<ShareUser>(
				getActivity(), friendList);
		firendListAdapter.setChangerStatusListener(this);

		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one ahead of adapter indexes, so position 1 maps to element
				// 0 of whichever list the adapter currently holds (`datas` or a search result).
				ShareUser shareUser = (ShareUser) firendListAdapter.getDatas().get(
						position - 1);
				ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
				ImageView ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
				TextView tvStatus = (TextView) view
						.findViewById(R.id.tvEditState);
				// Only the dynamic flag is toggled; the stored mapLabel flag stays as it was. The
				// row's views are updated in place instead of through notifyDataSetChanged.
				boolean flag = shareUser.isMapLabelDynamic();

				// On phones any tap reveals the toolbar Save button, which onStart hid; the button
				// is looked up by the string resource id it was created with.
				if (!Utils.isTabletDevice()) {
					TextView tvSave = (TextView) findViewById(R.string.pub_btn_nor_save);
					tvSave.setVisibility(View.VISIBLE);
				}
				if (!flag) {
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

		// The adapter starts on the empty `datas` list; onStart fills it once the friend request
		// succeeds.
		firendListAdapter.setDatas(datas);
		friendList.setAdapter(firendListAdapter);

		etKeyword.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		etKeyword.setHint(keyWordHint);
		etKeyword.addTextChangedListener(textWatcher);

		// On tablets the bottom tool bar collapses to zero height and the in-layout Cancel/Save
		// row is used; on phones that row is hidden and the top toolbar buttons take its place.
		if (Utils.isTabletDevice()) {
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlBottom
					.getLayoutParams();
			pa.height = 0;
			rlBottom.setLayoutParams(pa);
		} else {
			operateRl.setVisibility(View.GONE);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Save stays hidden until a row changes, through an item click or changerStatus.
		if (!Utils.isTabletDevice()) {
			TextView tvSave = (TextView) findViewById(R.string.pub_btn_nor_save);
			tvSave.setVisibility(View.INVISIBLE);
		}
		Log.e("sharetothrityuser", "onstart");
		// A new platform for the saved login type is built and stored on the activity each time
		// the fragment starts, so the friend list is requested again on every start.
		final GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(),
				null, Preferences.getInstacne().getLoginType());

		((BaseActivity) getActivity()).setGBPlatform(platform);
		// Every outcome ends with onLoadMornComplete(true), which ends the list's loading state.
		platform.requestFriendList(new GBPlatform.GBUserActionHandler() {

			@Override
			public void onTimeout() {
				String timeout =  ((BaseActivity) getActivity()).getLanguageValue("pub_request_timeout");
				DialogToActivity errorDialog = new DialogToActivity(getActivity(),R.style.dialogOne, timeout);
				errorDialog.dismiss();
				friendList.onLoadMornComplete(true);
			}

			@Override
			public void onSuccess(Object object) {

				// The friends are read from the platform object, not from the callback argument.
				GBUsers = (ArrayList<GBUserInfo>) platform.getFriendList();

				Log.e("gbusers", "" + GBUsers);
				datas = GBUserToShareUser(GBUsers);
				ArrayList<ShareUser> checkList = DataManager.getInstance()
						.getCurLabel().getArryShareUser();

				// When both lists are non-empty, checkShareUser resets every friend's flags and
				// derives them again from the label's share users, replacing what
				// GBUserToShareUser set.
				checkShareUser(datas, checkList);

				firendListAdapter.setDatas(datas);
				firendListAdapter.notifyDataSetChanged();

				friendList.onLoadMornComplete(true);
			}

			@Override
			public void onError(String strError) {
				DialogToActivity errorDialog = new DialogToActivity(getActivity(), R.style.dialogOne, LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(strError));
				errorDialog.dismiss();
				friendList.onLoadMornComplete(true);
			}

			@Override
			public void onCannel() {
				friendList.onLoadMornComplete(true);
			}
		});
	}

	/**
	 * Marks the friends the label is already shared with and moves them to the front in the order
	 * they were found, leaving the rest behind them. It returns without changes if either list is
	 * empty, and it skips entries in checkUser whose third-party type is 0. Example: allUser [A,
	 * B, C] with checkUser holding B and C gives [B, C, A]; B and C are ticked with their stored
	 * editable mode, and A is unticked with mode 1.
	 */
	public void checkShareUser(List<ShareUser> allUser,
			List<ShareUser> checkUser) {
		if (ObjectUtil.ListEmpty(allUser) || ObjectUtil.ListEmpty(checkUser)) {
			return;
		}

		ArrayList<ShareUser> tempList = new ArrayList<ShareUser>();
		for (int i = 0; i < allUser.size(); i++) {
			ShareUser temp = allUser.get(i);

			temp.setMapLabel(false);
			temp.setMapLabelDynamic(false);
			// Unmatched friends get editable mode 1, the same default that GBUserToShareUser uses.
			temp.setnEditableMode(1);
			temp.setnEditableModeDynamic(1);

			for (int k = 0; k < checkUser.size(); k++) {
				ShareUser user = checkUser.get(k);
				if (user.getThirdPartyType() == 0) {
					continue;
				}
				// Friends are matched by third-party id and the first match wins; the dynamic mode
				// starts equal to the stored mode.
				if (user.getThirdPartyId().equals(temp.getThirdPartyId())) {
					temp.setMapLabel(true);
					temp.setMapLabelDynamic(true);
					temp.setnEditableMode(user.getnEditableMode());
					temp.setnEditableModeDynamic(user.getnEditableMode());
					tempList.add(temp);
					break;
				}
			}
		}

		// The matched friends are removed and then inserted again at index 0, which puts them
		// ahead of the unmatched ones.
		allUser.removeAll(tempList);
		allUser.addAll(0, tempList);

	}

	public void initData() {
	}

	/**
	 * Builds one ShareUser per friend: the user name becomes the share user id, the type comes
	 * from the login type, and the third-party id is copied. Share state is copied from the
	 * label's share user whose sync id is the signed-in username, '#', then the friend's user
	 * name; for example, signed-in "ann" and friend "bob" match the sync id "ann#bob". An empty
	 * list gives an empty result.
	 */
	public ArrayList<ShareUser> GBUserToShareUser(ArrayList<GBUserInfo> list) {
		ArrayList<ShareUser> users = new ArrayList<ShareUser>();
		List<ShareUser> sharedUser = DataManager.getInstance()
				.getShareUsersByLabel(DataManager.getInstance().getCurLabel(),
						true);
		if (!ObjectUtil.ListEmpty(list)) {
			for (GBUserInfo gbUserInfo : list) {
				ShareUser shareUser = new ShareUser();
				shareUser.setShareUserId(gbUserInfo.getUserName());
				shareUser.setThirdPartyType(Preferences.getInstacne()
						.getLoginType().GetValues());
				shareUser.setThirdPartyId(gbUserInfo.getThirdPartId());

				if (!ObjectUtil.ListEmpty(sharedUser)) {
					boolean flag = false;
					for (ShareUser temp : sharedUser) {
						String syncId = shareUser.getShareUserId();
						if (temp.getSyncId().equals(
														Preferences
																.getInstacne()
																.getUsername()
																+ "#"
																+ syncId)) {

							shareUser.setMapLabel(temp.isMapLabel());
							shareUser.setMapLabelDynamic(temp
									.isMapLabelDynamic());
							shareUser.setnEditableMode(temp.getnEditableMode());
							shareUser.setnEditableModeDynamic(temp
									.getnEditableModeDynamic());

							flag = true;
							break;
						}
					}
					// With no match, or when the label has no share users, the friend starts
					// unticked with editable mode 1.
					if (flag == false) {
						shareUser.setMapLabel(false);
						shareUser.setMapLabelDynamic(false);
						shareUser.setnEditableMode(1);
						shareUser
								.setnEditableModeDynamic(1);
					}
				} else {
					shareUser.setMapLabel(false);
					shareUser.setMapLabelDynamic(false);
					shareUser.setnEditableMode(1);
					shareUser
							.setnEditableModeDynamic(1);
				}
				users.add(shareUser);
			}
		}
		return users;
	}

	@Override
	public void onClick(View v) {
		// etKeyword also registers this listener but has no case, so its clicks fall to default.
		switch (v.getId()) {
		case R.id.tvPadCancel:
			goBack();
			break;
		case R.id.tvPadSave:
			shareLabelToThirtyUser();
			break;
		
		case R.id.confirmSearch:
			String name = etKeyword.getText().toString();
			searchUser(name);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears the previous results first; for an empty name or an empty `datas` it returns and
	 * leaves the adapter's list as it was. Matching is a case-sensitive substring test on the
	 * share user id, so "an" matches "Dana" but not "ANNA".
	 */
	private void searchUser(String name) {
		searchResult.clear();

		if (name == null || name.equals("") || ObjectUtil.ListEmpty(datas))
			return;

		for (ShareUser user : datas) {
			if (user.getShareUserId().contains(name)) {
				searchResult.add(user);
			}
		}

		firendListAdapter.setDatas(searchResult);
		firendListAdapter.notifyDataSetChanged();

	}

	/**
	 * Collects every row whose share state was changed. If the label is already shared with all
	 * of those rows, the share is written straight away and synced. Otherwise, the user is first
	 * asked for a memo, and the rows go through saveData.
	 */
	public void shareLabelToThirtyUser() {
		// Only rows reporting isUpdatedShareUser are collected; both paths below receive the full
		// saveList.
		final ArrayList<ShareUser> saveList = new ArrayList<ShareUser>();
		ArrayList<ShareUser> shareUserList = DataManager.getInstance().getCurLabel().getArryShareUser();

		if (!ObjectUtil.ListEmpty(datas)) {
			for (ShareUser shareUser : datas) {
				if (shareUser.isUpdatedShareUser()) {
					saveList.add(shareUser);
				}
			}
		}

		// keep only the changed users the label is not yet shared with
		ArrayList<ShareUser> newSaveList = (ArrayList<ShareUser>) saveList.clone();
		// Entries are compared with the label's current share users by share user id.
		if (newSaveList != null && newSaveList.size() > 0) {
			for (ShareUser curShareUser : shareUserList) {
				for (int i = 0; i < newSaveList.size(); i++) {
					ShareUser updateShareUser = newSaveList.get(i);
					if (curShareUser.getShareUserId().equals(updateShareUser.getShareUserId())) {
						newSaveList.remove(i);
					}
				}
			}
		}

		// The direct path passes an empty memo.
		if (newSaveList.size() <= 0) {
			DataManager.getInstance().shareLabelToUsers(
					DataManager.getInstance().getCurLabel(), saveList,"");
			NotifyCenter
					.sendBoardcastByDataUpdate("SHARE_LABEL");

			// The sync runs on its own thread so that the UI thread is not blocked before goBack.
			// The application is taken before goBack().
			final Application app = getActivity().getApplication();
			new Thread(new Runnable() {

				@Override
				public void run() {
					Sync.getInstance(app)
							.startSync("normal");
				}
			}).start();
			
			// goBack runs as soon as the thread starts, without waiting for the sync to finish.
			goBack();
		}else{
			// saveData runs only if the dialog reports a save; otherwise the screen stays open
			// with the user's selections intact.
			final InputMemoDialog dialog = new InputMemoDialog();
			dialog.show(((BaseActivity) getActivity()).getSupportFragmentManager(), InputMemoDialog.class.getName());
			dialog.setOnDismissListener(new IDismissListener() {
				@Override
				public void onDismiss() {
					if (dialog.getIsSave()) {
						saveData(dialog.getInputMemo(), saveList);
					}
				}
			});
		}

	}

	/**
	 * Does nothing for an empty list. It shows a loading dialog, then either does the work on a
	 * worker thread when a network is connected, or dismisses the dialog and shows a connection
	 * message.
	 */
	public void saveData(final String memo, final ArrayList<ShareUser> saveList) {
		if (!ObjectUtil.ListEmpty(saveList)) {
			loadingDialog = ((BaseActivity) getActivity()).showLoadingDialog(null, null);
			if (NetState.isConnect(getActivity().getApplicationContext())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						thirtyUser.clear();
						// Asks the membership service which of the chosen third-party ids have
						// accounts. Each returned ShareUser carries the member's user name as its
						// third-party id and their login name as its share user id.
						userNames = SocialToShareUser(isMembershipUser(saveList));
						Log.e(" memebership username--", userNames.size() + "");
						if (!ObjectUtil.ListEmpty(userNames)) {
							for (int i = 0; i < saveList.size(); i++) {
								ShareUser user = saveList.get(i);
								boolean flag = false;
								for (int j = 0; j < userNames.size(); j++) {
									ShareUser social = userNames.get(j);
									
									String temp = user.getThirdPartyId();
									if (social.getThirdPartyId().equals(temp)) {
										// A matched user's share id is replaced with the member's
										// login name before sharing, so the label goes to that
										// member's account.
										user.setShareUserId(social
												.getShareUserId());
										memberShipUser.add(user);
										flag = true;
										break;
									}
								}
								if (!flag) {
									thirtyUser.add(user);
								}
							}
						} else {
							// With no members found, every chosen user is treated as a non-member;
							// thirtyUser then refers to the same list object as saveList.
							thirtyUser = saveList;
						}
						// All members are shared with in one call carrying the memo, and the
						// broadcast is sent only if DataManager reports success.
						if (memberShipUser != null && memberShipUser.size() > 0) {
							boolean flag = DataManager.getInstance()
									.shareLabelToUsers(
											DataManager.getInstance()
													.getCurLabel(),
											memberShipUser, memo);
							if (flag) {
								NotifyCenter
										.sendBoardcastByDataUpdate("SHARE_LABEL");
							}
							// The screen closes here only when nobody is left to invite; otherwise
							// the invite path closes it.
							if (ObjectUtil.ListEmpty(thirtyUser)) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										goBack();
									}
								});
							}
						}

						if (!ObjectUtil.ListEmpty(thirtyUser)) {
							// The request dialog and the local writes are posted to the UI thread
							// because this code runs on the worker thread.
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {

									if (Preferences.getInstacne()
											.getLoginType().GetValues() == 1) {
										// For login type value 1, sendRequest opens the request
										// dialog, and each non-member is then recorded locally
										// with a null memo.
										sendRequest();
										boolean flag = false;
										for (ShareUser user : thirtyUser) {
											flag = DataManager
													.getInstance()
													.addShareLabelToThirty(
															user,
															DataManager
																	.getInstance()
																	.getCurLabel(),
															null);
										}
										if (flag) {
											NotifyCenter
													.sendBoardcastByDataUpdate("SHARE_LABEL");

											Sync.getInstance(
													getActivity()
															.getApplicationContext())
													.startSync("normal");
										}

									}
								}
							});
							if (Preferences.getInstacne().getLoginType()
									.GetValues() == 4) {
								// For login type value 4, the email is sent, and this call is made
								// from the worker thread itself.
								sendToEmailBox();
							}

						}

					}
				}).start();

			} else {
				loadingDialog.dismiss();
				String connect = LanguagePreferences.getInstanse_2(getActivity())
						.getPreferenceStringValue("pub_CheckConnection_title");
				String close = LanguagePreferences.getInstanse_2(getActivity())
						.getPreferenceStringValue("pub_close");
				((BaseActivity) getActivity()).showPublicDialog("", connect,
						close, null, null);
			}

		}
	}

	/**
	 * Maps each ThirtySocial: its user name becomes the third-party id, its input type becomes the
	 * third-party type, and its login name becomes the share user id. It iterates the list, so the
	 * list must not be null.
	 */
	public List<ShareUser> SocialToShareUser(List<ThirtySocial> list) {

		List<ShareUser> results = new ArrayList<ShareUser>();

		for (ThirtySocial user : list) {
			ShareUser temp = new ShareUser();
			temp.setThirdPartyId(user.getUserName());
			temp.setThirdPartyType(user.getInputType());
			temp.setShareUserId(user.getLoginName());
			results.add(temp);
		}

		return results;
	}

	public boolean checkName(String userName) {
		int count = DataManager.getInstance().checkName(userName);

		// True when DataManager counts at least one entry for the name.
		return count > 0;
	}

	/**
	 * Holds the email failure dialog so that sendEmailHandler can dismiss it.
	 */
	DialogFragment sendEmailDialog;

	private void sendToEmailBox() {
		String subject = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Subject");
		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Body");
		// Recipients are the third-party ids of thirtyUser; the subject and body come from
		// language preferences.
		ArrayList<String> friends = new ArrayList<String>();
		if (!ObjectUtil.ListEmpty(thirtyUser)) {

			for (ShareUser user : thirtyUser) {
				Log.e("sendToEmailBox", "id:" + user.getThirdPartyId());
				friends.add(user.getThirdPartyId());
			}

		}

		// The platform is built for the fixed EN_LINKIN_PLATFORM type, whatever the saved login
		// type is.
		final GBPlatform platform = PlatformManager.newPlatformInstance(getActivity(),
				null, GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM);

		platform.sendEmailToFriends(friends, subject, content,
				new GBPlatform.GBUserActionHandler() {
					/**
					 * 请求成功
					 * */
					@Override
					public void onSuccess(Object obj) {
						// Each non-member is recorded locally with an empty memo, followed by a
						// sync, and completehandler then closes the screen.
						boolean flag = false;
						for (ShareUser user : thirtyUser) {
							flag = DataManager.getInstance().addShareLabelToThirty(user,DataManager.getInstance().getCurLabel(),"");
						}
						if (flag) {
							NotifyCenter.sendBoardcastByDataUpdate("SHARE_LABEL");

							Sync.getInstance(getActivity().getApplicationContext()).startSync("normal");
						}
						completehandler.sendEmptyMessage(0);
					}

					/**
					 * 请求发生错误
					 * */
					@Override
					public void onError(String strError) {
						String strEmailFail = LanguagePreferences
								.getInstanse_2(getActivity())
								.getPreferenceStringValue(
										"pub_msg_email_send_fail");
						String ok = LanguagePreferences.getInstanse_2(getActivity())
								.getPreferenceStringValue("pub_btn_nor_ok");
						// sendEmailHandler is passed in so that the dialog's button can dismiss
						// it.
						sendEmailDialog = ((BaseActivity) getActivity())
								.showPublicDialog("", strEmailFail, ok, null,
										sendEmailHandler);
					}

					/**
					 * 请求超时
					 * */
					@Override
					public void onTimeout() {
						String strTimeout = LanguagePreferences
								.getInstanse_2(getActivity())
								.getPreferenceStringValue(
										"pub_alert_server_unable_to_connect");
						((BaseActivity) getActivity()).showTimeoutDialog(
								strTimeout, null);

					}

					/**
					 * 请求取消
					 * */
					@Override
					public void onCannel() {
						String strCancel = LanguagePreferences.getInstanse_2(getActivity())
								.getPreferenceStringValue("");
						((BaseActivity) getActivity())
								.showCancelDialog(strCancel, null);
					}
				});

	}

	private Handler sendEmailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The null check covers a message that arrives before any failure dialog has been
			// stored.
			if (sendEmailDialog != null)
				sendEmailDialog.dismiss();
		}
	};

	public void sendRequest() {

		// Builds the request dialog's message and title from language keys, and its "to" field by
		// joining the non-members' third-party ids with commas; for ids "11" and "22" the loop
		// gives "11,22," and the substring strips the trailing comma to leave "11,22".
		Bundle params = new Bundle();

		String message = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Body");
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_ShareYourLabelToThirdPartyEmail_Title");
		params.putString("message", message);
		params.putString("title", title);

		String toFriend = "";
		for (ShareUser user : thirtyUser) {
			toFriend += user.getThirdPartyId() + ",";
		}

		toFriend = toFriend.substring(0, toFriend.length() - 1);
		
		if(toFriend == null || toFriend.equals("")){
			toFriend = "sampleuser";
		}
		Log.e("sendRequest", "toFriend" + "  " + toFriend);
		params.putString("to", toFriend);

		// The dialog uses the active Session, and the listener alone decides whether the screen
		// closes.
		WebDialog requestsDialog = ((WebDialog.RequestsDialogBuilder) new WebDialog.RequestsDialogBuilder(
				getActivity(), Session.getActiveSession(), params)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Both error branches end without any action, so a cancelled or failed
						// request leaves the screen open.
						if (error != null) {

							if (error instanceof FacebookOperationCanceledException) {

							} else {

								return;
							}
						} else {

							// Handle the send request callback
							String requestId = values.getString("request");
							// Only a returned request id closes the screen.
							if (requestId != null) {
								Log.d("sendRequest", " operateList:");
								goBack();
							}
						}

					}
				})).build();
		requestsDialog.show();

	}

	/**
	 * Copies the third-party ids into an array and asks GBMemberShip to check them in one batch
	 * for the current login type value; the success callback stores the result in newUserNames.
	 * The method returns whatever newUserNames holds when isPartIdExistBatch returns, and a
	 * timeout, error or cancel leaves it unchanged.
	 */
	public List<ThirtySocial> isMembershipUser(List<ShareUser> list) {
		String[] nameList = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			nameList[i] = list.get(i).getThirdPartyId();
		}
		((GBMemberShip) PlatformManager.getMembershipInstance())
				.isPartIdExistBatch(nameList, Preferences.getInstacne()
						.getLoginType().GetValues(), false,
						new GBPlatform.GBUserActionHandler() {

							@Override
							public void onTimeout() {
							}

							@Override
							public void onSuccess(Object obj) {
								newUserNames = (List<ThirtySocial>) obj;
							}

							@Override
							public void onError(String strError) {
							}

							@Override
							public void onCannel() {
							}
						});
		// The loading dialog is dismissed through the handler, because this method runs on the
		// saveData worker thread.
		checkIsMemberShiphander.sendEmptyMessage(0);
		return newUserNames;

	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		// Phones get a Cancel button in the toolbar; tablets use the in-layout Cancel/Save row
		// instead.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			}));
		}

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		// The phone Save button is created with R.string.pub_btn_nor_save, which is the id that
		// onStart, item clicks and changerStatus pass to findViewById to show or hide it.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_save, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareLabelToThirtyUser();
				}
			}));
		}

		return arrList;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		// Phones show this fragment on its own screen; tablets show it as a popup centred on the
		// screen.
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

	@Override
	public String getTitle() {
		// The localized template is filled with the current label's name through String.format, so
		// the template needs a matching placeholder; for example, "Share %s" with the label "Work"
		// gives "Share Work".
		String share = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("shr_lb_ttv_nor_title");
		String title = String.format(share, DataManager.getInstance()
				.getCurLabel().getLabelName());

		return title;
	}

	@Override
	public void changerStatus() {

		// The adapter calls this method; on phones it reveals Save, and the null check covers a
		// toolbar that has no such button.
		if (!Utils.isTabletDevice()) {
			TextView tvSave = (TextView) findViewById(R.string.pub_btn_nor_save);
			if (tvSave != null
					&& tvSave.getVisibility() != View.VISIBLE) {
				tvSave.setVisibility(View.VISIBLE);
			}
		}

	}

}
