/*
 * Shows the labels of the label group that DataManager marks as current, in a paged pull-refresh
 * list whose rows open a label detail page. The top toolbar's edit button opens a GroupDialog.
 * ManagerFraDialog builds a membership dialog with two lists, own labels and shared labels, that
 * share one selectedList. On save, that list is compared with labelList and the group's label
 * mappings are deleted or inserted to match. ManagerFraDialog must run before loadMyLabelData,
 * loadSharedLabelData or setButtonColor, because it assigns the list and button fields they use.
 * labelType picks which of the two lists is visible.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.LabeListViewAdapter;
import com.meltavia.tasklabels.adapters.ManagerFavAdapter;
import com.meltavia.tasklabels.customUI.LabelGroupPullRefreshListView;
import com.meltavia.tasklabels.customUI.ManageFavMyLabelPullRefreshListView;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class LabelGroupDetailFragment extends CustomToolBarFragment {
	private LabelGroupPullRefreshListView<Label> LabelGrouplistView;
	private LabeListViewAdapter<Label> LabelGroupadapter;
	/**
	 * Labels currently ticked in the membership dialog; both dialog adapters are given this same
	 * list, so a tick in either list changes it.
	 */
	public ArrayList<Label> selectedList = new ArrayList<Label>();

	private ImageView ivSlide;
	private ImageView ivEdit;

	/**
	 * Labels treated as the group's current members; the dialog seeds selectedList from it and
	 * Save compares against it.
	 */
	ArrayList<Label> labelList = new ArrayList<Label>();
	/**
	 * Which dialog list is shown: 0 for the own-label list, 1 for the shared-label list. Cancel
	 * and Save reset it to 0, so the next dialog opens on own labels.
	 */
	int labelType=0;
	
	private TextView tvGroupName;
	private TextView tvBack;
	private LabelGroup currentGroup;
	/**
	 * Set true after Save and false on Cancel.
	 */
	private boolean refreshUIFlag=false;//flag for label group refresh
	Button btnMyLabel;
	Button btnSharedLabel;
	ManageFavMyLabelPullRefreshListView<Label> myLabelLv;
	ManagerFavAdapter<Label> myLabeladapter;
	ManageFavMyLabelPullRefreshListView<Label> sharedLabelLv;
	ManagerFavAdapter<Label> sharedAdapter;
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
	}
	
	@Override
	protected void initFilterForUpdateUI() {
		// Registers the broadcast names that trigger a UI update here; CHANGE_GROUP is the one
		// Save sends.
		addFilterForUpdateUI("CHANGE_GROUP", true);
		addFilterForUpdateUI("UPDATE_GROUP", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);
		
	}
	
	@Override
	public void leftChangle(boolean isOpen) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}
	
	@Override
	public void onStart() {
		// Read before super.onStart() so currentGroup is already set for refreshUIview and other
		// code that reads it.
		currentGroup = DataManager.getInstance().getCurLabelGroup();
		
		super.onStart();
		// On phones only, the back label text is filled from the language preferences.
		if (!Utils.isTabletDevice()) {
			TextView tvText1 = (TextView)findViewById(R.string.pub_btn_nor_back);
			tvText1.setText(LanguagePreferences.getInstanse_2(
					getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.labelgroup_detail_fragment;
	}

	public void initView(View view) {
		LabelGrouplistView = (LabelGroupPullRefreshListView<Label>) view
				.findViewById(R.id.labelGroupListView);

		LabelGroupadapter = new LabeListViewAdapter<Label>(getActivity()
				.getApplicationContext(), LabelGrouplistView);
		// Loads 15 items per page and keeps a cache of 20; the adapter begins loading the next
		// page at item 12.
		LabelGrouplistView.setLoadCount(15);
		LabelGrouplistView.setCacheCount(20);
		LabelGroupadapter.setBeginLoadNewData(12);
		LabelGrouplistView.setAdapter(LabelGroupadapter);
		LabelGrouplistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list reports positions one higher than the adapter's data index, so position
				// 1 maps to data item 0. The chosen label is stored in DataManager before the
				// detail page opens, so that page can read it from there.
				DataManager.getInstance().setCurLabel(LabelGroupadapter.getDatas().get(position-1));
				((BaseActivity)getActivity()).gotoPager(LabelDetailFragment.class, null);
			}
		});

	}
	
	
	
	/**
	 * Reloads the current group and shows its name.
	 */
	public void changeTitle() {
		
		currentGroup = DataManager.getInstance().getCurLabelGroup();
		setTitle(currentGroup.getGroupName());
	}

	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		// Depends on currentGroup having been set in onStart or changeTitle.
		setTitle(currentGroup.getGroupName());
		
		return true;
	}
	
	@Override
	public void onStop() {
		super.onStop();

		
	}
	
	@Override
	public boolean updateData(boolean bIsClearData) {
		
		// Null until initView has run, so updates arriving before the view exists do nothing.
		if (LabelGrouplistView != null) {
			LabelGrouplistView.loadMoreData(bIsClearData);
		}

		return true;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Tablets get no left toolbar items; phones get the more-menu item followed by the back
		// item.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}

		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		if (!Utils.isTabletDevice()) {
			
		}
		return arrList;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		if (!Utils.isTabletDevice()) {
			// The edit button opens GroupDialog with the new-group flag off, so it edits the
			// existing group instead of creating one.
			arrList.add(createViewInfo(1,
					R.drawable.button_edit2,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String strTitle = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("edt_lb_grp_ttv_nor_title");
							GroupDialog dialog = new GroupDialog(strTitle, false);	
							dialog.setIsNewGroupFlag(false);
							dialog.setStyle(1, 0);
							dialog.show(getActivity().getSupportFragmentManager(), GroupDialog.class.getSimpleName());
						}
					})
			);

			
		}
		
		return arrList;
	}
	
	
	public Dialog ManagerFraDialog(Context context) {
		// Cleared first so ticks from an earlier dialog do not carry over before it is re-seeded
		// from labelList below.
		selectedList.clear();
		final Dialog fraDialog = new Dialog(context, R.style.MyDialog);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.manager_fravorite_dialog, null);
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		float density = dm.density;
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int marginWidth = Utils.dip2px(density, 10);
		int marginHeight = Utils.dip2px(density, 10);
		// setContentView must come before getLayoutParams: a view inflated with a null root has no
		// layout params until the dialog attaches it, and the cast to FrameLayout.LayoutParams
		// needs that.
		fraDialog.setContentView(view);
		FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) view
				.getLayoutParams();
		// The dialog fills the screen minus one margin on each side horizontally and eight margins
		// vertically. With a 20 px margin, a 1080 x 1920 screen gives 1040 x 1760.
		params.width = screenWidth - 2 * marginWidth;
		params.height = screenHeight-8*marginHeight;
		view.setLayoutParams(params);
		btnMyLabel=(Button)view.findViewById(R.id.btnMyLabel);
		btnSharedLabel=(Button)view.findViewById(R.id.btnShareLabel);
		Button btnCancel=(Button)view.findViewById(R.id.btnCancel);
		Button btnSave=(Button)view.findViewById(R.id.btnYes);
		Button btnDelete= (Button)view.findViewById(R.id.btnDelete);
		// Colours the tab buttons from labelType, which is still set from before this dialog
		// opened.
		setButtonColor();
		String cancel=LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_cancel");
		String save=LanguagePreferences.getInstanse_2(context).getPreferenceStringValue("pub_btn_nor_save");
		btnCancel.setText(cancel);
		btnSave.setText(save);
		if(labelList!=null&&labelList.size()>0){
			selectedList.addAll(labelList);
		}
		myLabelLv=(ManageFavMyLabelPullRefreshListView<Label>)view.findViewById(R.id.lvMyLabel);
		sharedLabelLv=(ManageFavMyLabelPullRefreshListView<Label>)view.findViewById(R.id.lvShareLabel);
		// Both adapters share selectedList, so they agree on which labels are ticked.
		sharedLabelLv.setFlag(false);
		myLabeladapter=new ManagerFavAdapter<Label>(context, myLabelLv, selectedList);
		sharedAdapter=new ManagerFavAdapter<Label>(context, sharedLabelLv, selectedList);
		myLabelLv.setLoadCount(15);
		myLabelLv.setCacheCount(20);
		myLabeladapter.setBeginLoadNewData(12);
		sharedLabelLv.setLoadCount(15);
		sharedLabelLv.setCacheCount(20);
		sharedAdapter.setBeginLoadNewData(12);
		myLabelLv.setAdapter(myLabeladapter);
		sharedLabelLv.setAdapter(sharedAdapter);
		String text=LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("edt_lb_grp_btn_nor_delete");
		btnDelete.setText(text);
		
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The group's label mappings are removed only if deleting the group succeeded. The
				// dialog closes either way, but the broadcast and leaving the page happen only
				// when both steps succeed.
				LabelGroup group=DataManager.getInstance().getCurLabelGroup();
				boolean flag=DataManager.getInstance().delGroup(group);
				if (flag) {
					flag = DataManager.getInstance()
							.operateMappingForLabelAndGroup(
									group,
									labelList,
									Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
				}
				fraDialog.dismiss();
				if(flag){
					NotifyCenter.sendBoardcastByDataUpdate("DELETE_GROUP");
					getActivity().onBackPressed();
				
				}
			}
		});
		
		myLabelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView iv=(ImageView)view.findViewById(R.id.ivUnselected);
				// stats holds one entry per data item, with 1 meaning ticked; like the main list,
				// the row position is one higher than the data index.
				int[] stats=myLabeladapter.getStats();
				if(stats[position-1]==1){
					stats[position-1]=0;
					iv.setImageResource(R.drawable.option_off);
					Label label=myLabeladapter.getDatas().get(position-1);
					// Unticking removes the first selectedList entry with the same syncId, so the
					// match works even when the entry is a different object for the same label.
					for(int i=0;i<selectedList.size();i++){
						Label temp=selectedList.get(i);
						if(label.getSyncId().equals(temp.getSyncId())){
							selectedList.remove(temp);
							break;
						}
					}
				}
				else{
					stats[position-1]=1;
					iv.setImageResource(R.drawable.option_on);
					Label label=myLabeladapter.getDatas().get(position-1);
					// Ticking appends the label without a duplicate check; the stats entry going
					// to 1 is what prevents adding it twice.
					selectedList.add(label);
				}
				// Pushes the updated selection back to the adapter so redrawn rows show the right
				// tick state.
				myLabeladapter.setSelectedDatas(selectedList);
			}
		});
		
		sharedLabelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Same toggle logic as the own-label list, applied to the shared adapter's stats
				// and data.
				ImageView iv=(ImageView)view.findViewById(R.id.ivUnselected);
				int[] stats=sharedAdapter.getStats();
				if(stats[position-1]==1){
					stats[position-1]=0;
					iv.setImageResource(R.drawable.option_off);
					Label label=sharedAdapter.getDatas().get(position-1);
					for(int i=0;i<selectedList.size();i++){
						Label temp=selectedList.get(i);
						if(label.getSyncId().equals(temp.getSyncId())){
							selectedList.remove(temp);
							break;
						}
					}
				}
				else{
					stats[position-1]=1;
					iv.setImageResource(R.drawable.option_on);
					Label label=sharedAdapter.getDatas().get(position-1);
					selectedList.add(label);
				}
				sharedAdapter.setSelectedDatas(selectedList);
			}
		});
		
		// Loads and shows the list that matches the current labelType when the dialog opens.
		if(labelType==0){
			loadMyLabelData();
		}
		else{
			loadSharedLabelData();
		}
		
		btnMyLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pressing the tab that is already active does nothing, which avoids a second
				// background load.
				if(labelType!=0){
					labelType=0;
					loadMyLabelData();
					setButtonColor();
				}
			}
		});
		
		btnSharedLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(labelType!=1){
					labelType=1;
					loadSharedLabelData();
					setButtonColor();	
				}				
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshUIFlag=false;
				labelType=0;
				fraDialog.dismiss();
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Splits labelList by syncId against selectedList. Example: labelList [A,B,C] and
				// selectedList [B,C,D] give deleteData [A] and comData [B,C].
				ArrayList<Label> deleteData=new ArrayList<Label>();
				ArrayList<Label> addData=new ArrayList<Label>();
				ArrayList<Label> comData=new ArrayList<Label>();
				for(int i=0;i<labelList.size();i++){
					Label label=labelList.get(i);
					boolean flag=true;
					for(int j=0;j<selectedList.size();j++){
						Label temp=selectedList.get(j);
						if(temp.getSyncId().equals(label.getSyncId())){
							flag=false;
							comData.add(label);
							break;
						}
					}
					if(flag){
						deleteData.add(label);
					}
				}
				// What remains in selectedList are the additions, [D] in the example. removeAll
				// matches entries by equals, not by syncId; entries seeded from labelList are the
				// same objects as in comData.
				selectedList.removeAll(comData);
				DataManager dataManager=DataManager.getInstance();
				LabelGroup curGroup=dataManager.getCurLabelGroup();
				// Deletions are applied before insertions, and only when a current group exists.
				// The two results are logged but not checked.
				if(curGroup!=null){
					boolean flag=dataManager.operateMappingForLabelAndGroup(curGroup, deleteData, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_DELETE);
					boolean flag2=dataManager.operateMappingForLabelAndGroup(curGroup, selectedList, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
					Log.e("data operate--", " delete:"+flag+" add:"+flag2);
				}
				refreshUIFlag=true;
				// CHANGE_GROUP is in this fragment's update filter, so the broadcast also leads to
				// refreshing this page.
				NotifyCenter.sendBoardcastByDataUpdate("CHANGE_GROUP");
				labelType=0;
				fraDialog.dismiss();
			}
		});
		
		return fraDialog;
	}
	
	public void loadMyLabelData(){
		// The list loads on a new thread and then posts message 0 to handler. The visibility
		// switch below runs immediately, without waiting for the load.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				myLabelLv.loadMoreData(false);
				handler.sendEmptyMessage(0);
			}
		}).start();
		myLabelLv.setVisibility(View.VISIBLE);
		sharedLabelLv.setVisibility(View.INVISIBLE);
	}
	
	public void loadSharedLabelData(){
		// Mirror of loadMyLabelData for the shared list; it posts message 1 and hides the
		// own-label list.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				sharedLabelLv.loadMoreData(false);
				handler.sendEmptyMessage(1);
			}
		}).start();
		sharedLabelLv.setVisibility(View.VISIBLE);
		myLabelLv.setVisibility(View.INVISIBLE);
	}
	
	public void setButtonColor(){
		
	    // The active tab gets the btn_selected colour and the other tab gets btn_unselected. This
	    // needs btnMyLabel and btnSharedLabel, which ManagerFraDialog assigns.
	    if(labelType==0){
	    	btnMyLabel.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_selected));
	    	btnSharedLabel.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_unselected));
	    }
	    else{
	    	btnMyLabel.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_unselected));
	    	btnSharedLabel.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_selected));
	    }
	}
	
}
