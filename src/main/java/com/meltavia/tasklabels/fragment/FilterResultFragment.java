/*
 * Shows the items that match the current label filter: one name view per label in DataManager's
 * current label list across the top, and a paged item list below. The view is built in onStart,
 * which calls init with the view made in onCreateView. refreshUIview and updateData pass on to the
 * custom list layout once it exists. Tapping an item opens either the task detail page or the
 * shared read/edit page, depending on who owns the labels. The sort button opens a popup, and
 * onClick handles its choices by storing the order and notifying the base class.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.DefineLabelName;
import com.meltavia.tasklabels.customUI.DefineLinearLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilterResultFragment extends CustomToolBarFragment{

	/**
	 * Holds the label name views that showLabel rebuilds.
	 */
	private DefineLinearLayout dll;
	/**
	 * Null until init runs in onStart, which is why the forwarding methods check it.
	 */
	private CustomListRelativeLayout myCustomLayout = null;
	private RelativeLayout rlBottom;
	private RelativeLayout rlCommom;

	@Override
	protected int getLayoutId() {
		return R.layout.filter_label_result;
	}
	
	@Override
	public boolean refreshUIview() {
		showLabel();
		if(myCustomLayout!=null){
			myCustomLayout.refreshUIview();
		}
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if(myCustomLayout != null) {
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}
	
	@Override
	protected void initFilterForUpdateUI()
	{
		// Besides label and item changes, ordering, capsule and share broadcasts also trigger an
		// update.
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("ITEM_ORDER", true);

		addFilterForUpdateUI("SHOW_CAPSULES", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("SHARE_LABEL", true);
	} 
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater,container,savedInstanceState);
		return mBaseView;
	}
	
	@Override
	public void onStart() {
		// Depends on mBaseView set in onCreateView; since init runs on every start, the list
		// adapter and label row are rebuilt each time.
		init(mBaseView);
		if(!Utils.isTabletDevice()){
			((TextView) this.findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}
		
		super.onStart();
	}
	
	public void init(View view)
	{
		rlCommom = (RelativeLayout) view.findViewById(R.id.rlCommom);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
		
		dll = (DefineLinearLayout) view.findViewById(R.id.dllLabelName);
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
		
		FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(this.getChildFragmentManager(),false);
		// A single tab whose title comes from language preferences, listing items through a
		// TaskListViewAdapter.
		adapter.addBaseInfo(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_tsk_tab_0_title"), 0x6f,true,false,new TaskListViewAdapter<Item>(getActivity(),null),new ISelectObjectListener(){
			
			@Override
			public void onSelectObj(DBobject odj,int position) {
				// locked items can't be opened
				if(((Item)odj).getLock() == 1) {
					if (((Item)odj).getUserId().equals(Preferences.getInstacne().getUsername())) {
						Utils.tipToBuy(getActivity());
					} else {
						Utils.tipOtherToBuy(getActivity());
					}
					return;
				}	
				// Set before navigating so the next page can read the selected item.
				DataManager.getInstance().setCurItem((Item)odj);
				
				Intent intent = new Intent();
				ArrayList<Label> labels = DataManager.getInstance().getCurLabelList();
				
				// With no current labels nothing opens, though the current item has already been
				// set.
				if(!ObjectUtil.ListEmpty(labels)){
					// The owner of the first label decides the route: the signed-in user's own
					// labels open TaskDetailFragment.
					if(labels.get(0).getUserId().equals(Preferences.getInstacne().getUsername())){
						intent.putExtra("value", 0);
						gotoPager(TaskDetailFragment.class, null);	
					} else {
						// For labels owned by someone else, an editable label is made current and
						// an incoming ShareUser for its owner is recorded before
						// ReadAndEditFragment opens.
						Label label = hasEditLabel(labels);
						DataManager.getInstance().setCurLabel(label);
						ShareUser user = new ShareUser();
						user.setShareUserId(label.getUserId());
						user.setShareType(Constants.SHARE_TYPE.EN_INCOMING.GetValues());
						DataManager.getInstance().setCurShareUser(user);
						gotoPager(ReadAndEditFragment.class, null);
					}
				}
			}
		});
	
		myCustomLayout.initWithFragmentManager(adapter);
		showLabel();
		this.setTitle(getTitle());
	}

	
	/**
	 * check out the label which have "EDIT" permisssion.
	 * @param labels
	 * @return
	 */
	public static Label hasEditLabel(List<Label> labels) {
            // Returns the first label that is not read-only, else the first label, else null for
            // an empty list; e.g. [read-only A, editable B, editable C] gives B, and all read-only
            // gives A.
            if (ObjectUtil.ListEmpty(labels)) {
                return null;
            }
            Label result = null;
            for (Label label : labels) {
                if (!label.isReadOnly()) {
                    result = label;
                    break;
                }
            }
            if (null == result) {
                result = labels.get(0);
            }
            return result;
	}

	public void showLabel(){
		
		// Cleared first so repeated refreshes don't duplicate the name views.
		dll.removeAllViews();
		
		List<Label> labelList = DataManager.getInstance().getCurLabelList();
		
		// An empty label list leaves the row empty.
		if (ObjectUtil.ListEmpty(labelList)){
			return;
		}
		for (int i = 0; i < labelList.size(); i++) {
			// One view per label, each sized to its own content.
			DefineLabelName dLabelName = new DefineLabelName(getActivity(),labelList.get(i));
			
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
			        ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			dLabelName.setLayoutParams(layoutParams);
			dll.addView(dLabelName);
			
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		// A sort choice closes the popup, stores the order for this id and asks the base class to
		// reload and redraw.
		if(PopupWindowManager.getSortIds().contains(v.getId())){
			PopupWindowManager.dismissWindow();
			PopupWindowManager.setCurItemOrderType(v.getId());
			super.notifyBase(true,true);
		}
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Back and menu buttons appear only on phones; tablets get an empty list.
		if(!Utils.isTabletDevice()){
		arrList.add(this.createViewInfo(1,
				R.drawable.more_menu, new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						
					} }));
		
		arrList.add(this.createViewInfo(0,
				R.string.pub_btn_nor_back, new View.OnClickListener() { 
					@Override
					public void onClick(View v) {
						goBack();
					} }));
		}
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(this.createViewInfo(1, R.drawable.button_sort, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort popup is placed in rlCommom and offset by the bottom toolbar's height,
				// which is only known after layout.
				showSortWindow(rlCommom,rlBottom.getHeight(),Constants.ITEM_CATEGORY.EN_ITEM_FILTER_LABEL_CATE,null);
			}
		}));
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		arrList.add(this.createSyncViewInfo());
		return arrList;
	}
	
	
	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lb_flt_rslt_ttv_nor_title");
		return title;
	}

}
