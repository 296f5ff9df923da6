/*
 * Shows today's task screen: a pager with two tabs, one for the user's own tasks and one for tasks
 * shared by others, plus an input box for adding a task. onStart rebuilds the pager adapter and
 * listeners through init each time it runs. A tap on a row stores the chosen item in DataManager
 * before a detail fragment opens; for shared tasks the item's label and first share user are
 * stored as well. The search icon builds a new Item from the typed text and opens
 * TaskDetailFragment for it. A sort choice made in the popup is announced with an "ITEM_ORDER"
 * broadcast, a key this fragment registers as an update filter.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class TodayTaskFragment extends CustomToolBarFragment {
	private ImageView ivSearch;
	/**
	 * Categories passed to showSortWindow: iMyCategory when showType is 0, iOtherCategory for any
	 * other value.
	 */
	private Constants.ITEM_CATEGORY iMyCategory = Constants.ITEM_CATEGORY.EN_ITEM_OVER_DUEDATE_CATE;
	private Constants.ITEM_CATEGORY iOtherCategory = Constants.ITEM_CATEGORY.EN_ITEM_OTHERS_OVER_DUEDATE_CATE;
	private LinearLayout llAddTask;
	private RelativeLayout rlBottom;
	private InputMethodManager imm;

	private RelativeLayout rlOverDue;
	/**
	 * Read only by the sort button listener in getLeftTextViewInfoForBottomToolBar.
	 */
	private int showType = 0;
	private CustomListRelativeLayout myCustomLayout = null;
	private AddTaskEditText etEdit;
	String tap_year = "";
	String tap_month = "";
	String tap_day = "";
	private boolean isToadyTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Stored in mBaseView because init runs later, from onStart, and needs this view.
		 mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		 setTitle(getTitle());
		return mBaseView;
	}

	@Override
	protected void initFilterForUpdateUI() {
		// "ITEM_ORDER" is the key that onClick broadcasts after a sort choice, so a new sort order
		// reaches this fragment's UI update.
		addFilterForUpdateUI("ITEM_ORDER", true);
		addFilterForUpdateUI("SHOW_CAPSULES", true);
	}

	@SuppressLint("ResourceAsColor")
	public void init(View view) {

		String hintText = ((BaseActivity) getActivity())
				.getLanguageValue("tsk_vw_txt_addnewtask");
		// The italic StyleSpan covers the range 0 to hintText.length(), so the whole placeholder
		// renders in italics.
		SpannableString msp = new SpannableString(hintText);
		msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
				hintText.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		rlOverDue = (RelativeLayout) view.findViewById(R.id.rlOverDue);
		rlBottom = (RelativeLayout) view
				.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		llAddTask = (LinearLayout) view.findViewById(R.id.llAddTask);
		etEdit = (AddTaskEditText) view.findViewById(R.id.etSearch);
		etEdit.setHint(msp);
		etEdit.setHintTextColor(getResources().getColor(
				R.color.login_text_color));
		etEdit.setActivity(getActivity());
		etEdit.setStaus(2);
		ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
		// The icon is looked up by drawable name through Utils, not by a fixed R id.
		ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));

		myCustomLayout = (CustomListRelativeLayout) view
				.findViewById(R.id.mycustomId);

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

		// Tabs are added in insertion order: the own-task tab first, passing true where the shared
		// tab passes false, then the shared tab. Each tab gets a fresh TaskListViewAdapter with a
		// null second argument.
		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(
				getChildFragmentManager(), false);
		String myTask = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_tsk_tab_0_title");
		adapter.addBaseInfo(myTask, 101, true, false,
				new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						// A lock value of 1 blocks opening the task and shows the purchase tip
						// instead. Any other value makes the item current and opens
						// TaskDetailFragment.
						if (((Item) objet).getLock() == 1) {
							Utils.tipToBuy(getActivity());
						} else {
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(TaskDetailFragment.class, null);
						}
					}
				});
		String shareTask = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_tsk_tab_1_title");
		adapter.addBaseInfo(shareTask, 101, false, false,
				new TaskListViewAdapter<Item>(getActivity(), null),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {
						if (((Item) objet).getLock() == 1) {
							Utils.tipOtherToBuy(getActivity());
						} else {

							// The label and share user are set before the item and before
							// navigating, so all three are in DataManager when ReadAndEditFragment
							// opens. The share user is the first entry of the label's list, so
							// that list must hold at least one user.
							Label label = DataManager.getInstance()
									.getshareLabelandShareUserByItem(
											(Item) objet);
							DataManager.getInstance().setCurLabel(label);
							DataManager.getInstance().setCurShareUser(
									(ShareUser) label.getArryShareUser().get(0));
							DataManager.getInstance().setCurItem((Item) objet);
							gotoPager(ReadAndEditFragment.class, null);
						}
					}
				});
		myCustomLayout.initWithFragmentManager(adapter);

		// The fragment handles this tap itself, in the ivSearch branch of onClick.
		ivSearch.setOnClickListener(this);

	}

	@Override
	public void onStart() {
		 // Runs on every start, rebuilding the pager adapter and rebinding listeners from
		 // mBaseView. It therefore depends on onCreateView having stored that view.
		 init(mBaseView);
		 
		super.onStart();
	}

	public void addSearchView(RelativeLayout parent) {

		// Inflated without a parent. etEdit and ivSearch are then pointed at this copy's widgets,
		// replacing the ones init found, and the view is inserted at child index 1 of parent.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.today_task_fragment, null);
		etEdit = (AddTaskEditText) view.findViewById(R.id.etSearch);
		ivSearch = (ImageView) view.findViewById(R.id.ivSearch);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, 0);
		params.addRule(RelativeLayout.ABOVE, 1);
		parent.addView(view, 1, params);
	}
	

	

	 @Override
	    public boolean refreshUIview() {
	        super.refreshUIview();
	        // On phones the back text is reset after each refresh. The view is found by the same
	        // pub_btn_nor_back resource id that getLeftTextViewInfoForTopToolBar uses to build the
	        // back entry.
	        if(!Utils.isTabletDevice())
	        {
	            TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
	            tvBack.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
	        }
	   

	        return true;
	    }

	
	
	
	
	@Override
	public boolean updateData(boolean bIsClearData) {

		// Returns true without loading anything, and bIsClearData is ignored.
		return true;
	}

	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	public void onClick(View v) {

		// Three kinds of click are told apart here. The slide button toggles the left panel, any
		// id in PopupWindowManager's sort id list picks a sort order, and the search icon adds a
		// task.
		if (v.getId() == R.id.btnSlide) {

			if (leftIsOpen()) {
				closeLeft();
			} else {
				openLeft();
			}

		} else if (PopupWindowManager.getSortIds().contains(v.getId())) {

			// The popup is dismissed and the chosen view id is stored as the item order type
			// before the "ITEM_ORDER" broadcast. The new order is therefore already set when the
			// broadcast goes out.
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
		} else if (v.getId() == R.id.ivSearch) {
			// The keyboard is hidden with the tapped view's window token, before the task-limit
			// check.
			if (imm.isActive()) {
				imm.hideSoftInputFromInputMethod(v.getWindowToken(), 0);
			}
			
			long taskLastCreateTime = Preferences.getInstacne().getTaskCreateTime();
			// When the current time is later than the stored task-create time, the typed text is
			// discarded and Utils.beyondTaskLimit runs instead of creating a task. A task is made
			// only while the current time is at or before that stored value.
			if (System.currentTimeMillis() > taskLastCreateTime) {
				
				etEdit.setText("");
				Utils.beyondTaskLimit(getActivity());
				
			}else{
			
			String itemName = etEdit.getText().toString().trim();
			// Blank or whitespace-only input gives an empty name. The task is still created and
			// opened.
			if ((itemName == null) || itemName.length() == 0) {
				itemName = "";
			}
			etEdit.setText("");

			// new task is due today at midnight
			Calendar c = Calendar.getInstance(TimeZone.getDefault());
			// Hour, minute and second are zeroed in the default time zone, so a tap at 15:42:10
			// gives today's date at 00:00:00 local time. That value goes to the Item constructor.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			Item item = new Item(true, itemName, c.getTimeInMillis());

			// The current label is cleared, so no label from an earlier screen stays set when
			// TaskDetailFragment opens for the new item.
			DataManager.getInstance().setCurItem(item);
			DataManager.getInstance().setCurLabel(null);
			gotoPager(TaskDetailFragment.class, null);
			}

		}

	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;

	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.over_due_layout;
	}


	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		 // On phones the top bar gets a menu button that toggles the left panel, plus a back
		 // button. On tablets the list stays empty.
		 if (!Utils.isTabletDevice()) {
		arrList.add(createViewInfo(1, R.drawable.more_menu,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						 if (leftIsOpen()) {
               	          closeLeft();
               	      } else {
               	          openLeft();
               	      }

					}
				}));   
		arrList.add(createViewInfo(0, R.string.pub_btn_nor_back,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// After going back, the keyboard is hidden through the back view's window
						// token if the input method is active.
						goBack();
						if (imm.isActive()) {
							TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
							imm.hideSoftInputFromWindow(tvBack.getWindowToken(), 0);
						}
					}
				}));
	}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(createViewInfo(1,
				R.drawable.button_sort, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// showSortWindow receives rlOverDue and the bottom bar's current height,
						// along with the category chosen by showType.
						if (showType == 0) {
							showSortWindow(rlOverDue, rlBottom.getHeight(),
									iMyCategory, null);
						} else {
							showSortWindow(rlOverDue, rlBottom.getHeight(),
									iOtherCategory, null);
						}
					}
				}));
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// The right side of the bottom bar holds only the sync entry, while the centre list is
		// left empty.
		arrList.add(createSyncViewInfo());
		return arrList;
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tdy_tsk_ttv_nor_title");
		return title;
	}

}
