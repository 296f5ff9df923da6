/*
 * A dialog fragment for creating a label group or editing the current one: the user types a group
 * name and picks labels on two tabbed lists. Save then either creates a type 1 group holding the
 * chosen labels, or renames the current group and applies the membership differences.
 * setIsNewGroupFlag must run before onCreateView, which reads it to choose between blank and
 * prefilled fields; the same flag picks where dismiss(true) navigates. The current group held by
 * the DataManager singleton is shared state: edit, delete and post-save navigation all read it,
 * and a successful create makes the new group current. Each data change ends with a NotifyCenter
 * broadcast.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.GroupListFragment;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.TextFragmentLayout;
import com.meltavia.tasklabels.adapters.LabelSelectedListAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.TextSizeEditText;
import com.meltavia.tasklabels.fragment.FavoritesFragment;
import com.meltavia.tasklabels.fragment.LabelGroupDetailFragment;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * The lint suppression allows the argument constructor below, which is the only place the title
 * and the finish-activity flag are set.
 */
@SuppressLint("ValidFragment")
public class GroupDialog extends BaseDialogFragment {

	private Button btnCancel, btnSave, btnDelete;
	private TextView tvTitle;
	private TextSizeEditText tvGorupName;
	/**
	 * Page id handed to the first tab in initView: 1002 by default and when editing a group of
	 * nonzero type, 1001 when editing a type 0 group; the second tab always uses 1003.
	 */
	private int pageFlag = 1002;
	private FragmetnListViewPagerAdapter<Label> mAdapter;
	private View view;
	/**
	 * When true, dismiss also calls goBack on the host activity and onCancel finishes it, so the
	 * delete handler skips its own goBack to avoid a second back step.
	 */
	private boolean mIsFinishActivityFlag = false;
	/**
	 * Field initializers run before the constructor body, so this localized default is always
	 * replaced by the constructor's title argument.
	 */
	private String title = LanguagePreferences
			.getInstanse_2(TaskLabelsApp.getAppContext())
			.getPreferenceStringValue("lb_grp_pop_title");
	/**
	 * This and shareLable are the captions of the two label tabs built in initView.
	 */
	private String myLable = LanguagePreferences
			.getInstanse_2(TaskLabelsApp.getAppContext())
			.getPreferenceStringValue("pub_btn_nor_mylbs");
	private String shareLable = LanguagePreferences
			.getInstanse_2(TaskLabelsApp.getAppContext())
			.getPreferenceStringValue("pub_btn_nor_shlbs");
	/**
	 * Labels preselected in both tabs: empty for a new group, loaded in onCreateView for an edit,
	 * and fetched again in updateGroup as the baseline for the membership diff.
	 */
	private ArrayList<Label> initSelectedList;

	/**
	 * Code 2 (the confirm button) deletes the current group, closes the dialog without navigation,
	 * goes back on phones only, and broadcasts DELETE_GROUP. All other codes are ignored.
	 */
	public Handler deleteGroupHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;

			case 2:
				// 删除请求
				DataManager.getInstance().delGroup(
						DataManager.getInstance().getCurLabelGroup());
				dismiss(false);
				// No back step on tablets; with the finish flag set, dismiss(false) has already
				// called goBack, so it is not repeated here.
				if(!Utils.isTabletDevice() && !mIsFinishActivityFlag){
					((BaseActivity)getActivity()).goBack();
				}
				NotifyCenter.sendBoardcastByDataUpdate("DELETE_GROUP");
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Defaults to create mode; editing needs setIsNewGroupFlag(false) before the view is built.
	 */
	private boolean mIsNewGroupFlag = true;

	public GroupDialog(String title, boolean bIsFinishActivity) {
		mIsFinishActivityFlag = bIsFinishActivity;
		this.title = title;
	}

	// 编辑已有的group时需要传false
	public void setIsNewGroupFlag(boolean bIsNewGroupFlag) {
		mIsNewGroupFlag = bIsNewGroupFlag;
	}

	/**
	 * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state.
	 * With isGotoUI false the method stops after closing; otherwise it navigates according to the
	 * mode and the current group's type.
	 */
	public void dismiss(boolean isGotoUI) {
		dismissAllowingStateLoss();
		if (mIsFinishActivityFlag) {
			((BaseActivity) getActivity()).goBack();
		}
		if(!isGotoUI){
			return;
		}
		// New group: tablets open GroupListFragment and phones open LabelGroupDetailFragment,
		// which shows the group that newGroup has just made current.
		if (mIsNewGroupFlag) {
			if(Utils.isTabletDevice()){
				BaseActivity.g_pHomeActivity.gotoPager(GroupListFragment.class, null);
			}else{
				BaseActivity.g_pHomeActivity.gotoPager(LabelGroupDetailFragment.class, null);
			}
		} else {
			// Edit mode reads the current group again here, so any rename from updateGroup is
			// already applied; a type 0 group also triggers the favorite broadcast first.
			LabelGroup group = DataManager.getInstance().getCurLabelGroup();
			sendBoardcastByGroup(group);
			
			if(Utils.isTabletDevice()){
				if (group.getGroupType() == 0) {
					BaseActivity.g_pHomeActivity.gotoPager(FavoritesFragment.class, null);
				}else{
					BaseActivity.g_pHomeActivity.gotoPager(LabelGroupDetailFragment.class, null);
				}
			}else{
				// On phones only type 0 groups navigate, by reopening HomeActivity with
				// FavoritesFragment named in the bundle; other types stay on the current page.
				if (group.getGroupType() == 0) {
					Log.e("it is favorite ", "---");
					Bundle b = new Bundle();
				    b.putString("ACTIVITY_GOTO_FRAGMENT_NAME", FavoritesFragment.class.getName());
					BaseActivity.g_pHomeActivity.gotoPager(HomeActivity.class, b);
				}
			}
		}
	}

	/**
	 * Runs when the dialog is cancelled rather than dismissed, for example by the back key; the
	 * Cancel button goes through dismiss(false) instead, which calls goBack rather than finish.
	 */
	public void onCancel(DialogInterface dialog) {
		if (mIsFinishActivityFlag) {
			getActivity().finish();
		}
	}

	@Override
	protected void initDlgSizeForPad() {
		// Width is three quarters of the screen width less one margin m (from dip2px for 10 dp),
		// and height is the screen height less 6m; with m = 20 on a 1600 × 2560 screen that gives
		// 1185 × 2440, the cast dropping any fraction.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int marginWidth = Utils.dip2px(density, 10);
		int nWidth = (int) ((screenWidth - marginWidth) * 0.75); // 屏幕的3/4
		int nHeight = screenHeight - marginWidth * 6;
		setFragmentSize(nWidth, nHeight);
	}

	@Override
	protected void initDlgSizeForPhone() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getActivity().getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int marginWidth = Utils.dip2px(density, 10);
		// The phone dialog takes the full width less one margin; with m = 30 on a 1080 × 1920
		// screen it is 1050 × 1740.
		int nWidth = screenWidth - marginWidth;
		int nHeight = screenHeight - marginWidth * 6;
		setFragmentSize(nWidth, nHeight);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.dialog_group, null);
		String cancel = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String save = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		String delete = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("edt_lb_grp_btn_nor_delete");
		String hint = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("lb_grp_pop_placeholder_text");
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnSave = (Button) view.findViewById(R.id.btnYes);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvGorupName = (TextSizeEditText) view.findViewById(R.id.etGroupName);
		btnDelete = (Button) view.findViewById(R.id.btnDelete);
		// Delete stays hidden unless an existing group of nonzero type is being edited.
		btnDelete.setVisibility(View.GONE);
		tvGorupName.setVisibility(View.VISIBLE);
		// The hint is set italic over its whole length.
		SpannableString msp = new SpannableString(hint);
        msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, hint.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGorupName.setHint(msp);
        tvGorupName.setHintTextColor(getActivity().getResources().getColor(R.color.new_defaut_text_color));
		tvTitle.setText(title);
		btnCancel.setText(cancel);
		btnSave.setText(save);
		btnDelete.setText(delete);
		initSelectedList = new ArrayList<Label>();
		// For a type 0 group the name field is hidden and disabled, but its text is still set
		// below, so Save passes the empty-name check with the existing name.
		if (!mIsNewGroupFlag) {
			if (DataManager.getInstance().getCurLabelGroup().getGroupType() == 0) {
				tvGorupName.setEnabled(false);
				tvGorupName.setVisibility(View.GONE);
				pageFlag = 1001;
			} else {
				tvGorupName.setEnabled(true);
				btnDelete.setVisibility(View.VISIBLE);
				pageFlag = 1002;
			}
			tvGorupName.setText(DataManager.getInstance().getCurLabelGroup()
					.getGroupName());
			// The result becomes the preselection for both tabs; updateGroup repeats the same call
			// to get its baseline.
			initSelectedList = DataManager.getInstance().getLabelsByGroup(0,
					99999999, true);
		}

		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The group name is formatted into the localized confirmation text;
				// deleteGroupHandler receives the button choice, and only code 2 deletes.
				String content = String.format(LanguagePreferences
						.getInstanse_2(getActivity()).getPreferenceStringValue(
								"lb_grp_delete_msg"), DataManager.getInstance()
						.getCurLabelGroup().getGroupName());
				String btnLeft = LanguagePreferences
						.getInstanse_2(getActivity()).getPreferenceStringValue(
								"pub_btn_nor_cancel");
				String btnRight = LanguagePreferences
						.getInstanse_2(getActivity()).getPreferenceStringValue(
								"pub_btn_nor_ok");
				((BaseActivity) getActivity()).showPublicDialog(null, content,
						btnLeft, btnRight, deleteGroupHandler);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without navigating; the group data stays as it was.
				dismiss(false);
				
			}
		});

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 处理新建，修改时数据库操作
				String groupName = tvGorupName.getText().toString();
				// An empty name shows an alert and keeps the dialog open; a name of only spaces
				// passes this check.
				if (groupName == null || groupName.length() == 0) {
					String tips = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue(
									"pub_alt_LabelGroupName_EmptyError");
					String ok = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue("pub_btn_nor_ok");
					((BaseActivity)getActivity()).showPublicDialog(null, tips, ok, null, null);
					return;
				}
				if (mIsNewGroupFlag) {
					newGroup(groupName);
				} else {
					updateGroup(groupName);
				}
			}
		});
		return view;
	}

	@Override
	public void onStart() {
		// initView runs here, after onCreateView has set view, and again on every later onStart,
		// each time building a new tab adapter.
		initView(view);
		super.onStart();
	}

	@SuppressWarnings("unchecked")
	private void initView(View view) {
		TextFragmentLayout customTabLayout = (TextFragmentLayout) view
				.findViewById(R.id.mycustomIdDialog);
		// Both tabs get a LabelSelectedListAdapter over the same initSelectedList, and both
		// selection listeners do nothing. Save later collects the selections through
		// mAdapter.getAllSelectedObjs.
		mAdapter = new FragmetnListViewPagerAdapter<Label>(
				getChildFragmentManager(), true);
		mAdapter.addBaseInfo(myLable, pageFlag, true, false,
				new LabelSelectedListAdapter<Label>(
						TaskLabelsApp.getAppContext(), initSelectedList),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {

					}
				});
		mAdapter.addBaseInfo(shareLable, 1003, false, false,
				new LabelSelectedListAdapter<Label>(
						TaskLabelsApp.getAppContext(), initSelectedList),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {

					}
				});
		customTabLayout.initWithFragmentManager(mAdapter);
	}

	private void updateGroup(String groupName) {
		// Labels are matched by syncId. With baseline {A,B,C} and selection {B,C,D}, A goes to
		// deleteData and B and C go to comData.
		ArrayList<Label> selectedList = mAdapter.getAllSelectedObjs();
		initSelectedList = DataManager.getInstance().getLabelsByGroup(0,
				99999999, true);
		ArrayList<Label> deleteData = new ArrayList<Label>();
		ArrayList<Label> addData = new ArrayList<Label>();
		ArrayList<Label> comData = new ArrayList<Label>();

		for (int i = 0; i < initSelectedList.size(); i++) {
			Label label = initSelectedList.get(i);
			boolean flag = true;
			for (int j = 0; j < selectedList.size(); j++) {
				Label temp = selectedList.get(j);
				if (temp.getSyncId().equals(label.getSyncId())) {
					flag = false;
					comData.add(label);
					break;
				}
			}
			if (flag) {
				// 如果原先的在新的里面找不到，加入deleteData中
				deleteData.add(label);
			}
		}

		// Entries of comData are removed from the selection by Label.equals; whatever remains is
		// treated as labels to add.
		selectedList.removeAll(comData);
		addData = selectedList;
		// 更新组名
		DataManager dataManager = DataManager.getInstance();
		LabelGroup group = dataManager.getCurLabelGroup();
		// Without a current group nothing is written or broadcast, yet dismiss(true) still runs.
		if (group != null) {
			group.setGroupName(groupName);
			Log.e("data operate--", " delete:" + deleteData.size() + " add:"
					+ addData.size());
			// 数据库更新组名
			DataManager.getInstance().operateObject(group,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
			// 组员更新
			dataManager.operateMappingForLabelAndGroup(group, deleteData,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
			// Order is rename, then mapping deletes, then mapping inserts, then the UPDATE_GROUP
			// broadcast once all writes are done.
			dataManager.operateMappingForLabelAndGroup(group, addData,
					Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
            
			//发广播
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_GROUP");
		}
		dismiss(true);
	}

	private void newGroup(String groupName) {
		DataManager.getInstance();
		LabelGroup newGroup = new LabelGroup();
		// Groups created here always get type 1, so they can never take the type 0 paths in edit
		// and dismiss.
		newGroup.setGroupType(1);
		ArrayList<Label> selectedList = mAdapter.getAllSelectedObjs();

		newGroup.setUserId(Preferences.getInstacne().getUsername());
		newGroup.setGroupName(groupName);
		boolean flag = DataManager.getInstance().newLabelGroup(newGroup,
				selectedList);

		// On success the new group becomes current before dismiss(true), so the detail page opened
		// there shows it. On false, the message stored under lb_grp_Name_Error_Eixst_Message is
		// shown and the dialog stays open.
		if (flag) {
			NotifyCenter.sendBoardcastByDataUpdate("NEW_GROUP");
			DataManager.getInstance().setCurLabelGroup(newGroup);
			dismiss(true);
		} else {
			// 弹出提示
			String tips = LanguagePreferences
					.getInstanse_2(getActivity())
					.getPreferenceStringValue(
							"lb_grp_Name_Error_Eixst_Message");
			String ok = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_btn_nor_ok");
			((BaseActivity)getActivity()).showPublicDialog(null, tips, ok, null, null);
		}
	}
	
	private void sendBoardcastByGroup(LabelGroup group){
		// Only type 0 groups send UPDATE_FAVORITE_GROUP; this comes in addition to the
		// UPDATE_GROUP sent by updateGroup.
		if(group.getGroupType() == 0){
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_FAVORITE_GROUP");
		}
	}
}
