/*
 * Shows the favorite labels in a drag grid and opens the chosen label's detail page.
 * updateData(true) loads the favorites into a pending list, sets a new-data flag and picks a
 * selected sync id if none is set. refreshUIview then swaps that list into the adapter and
 * reselects the label by sync id. On tablets the reselection also opens the detail page; on phones
 * it only toggles the empty-state message. showEmptyUI clears the selection, so the next load
 * falls back to the first favorite.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.dragGrid.DragGridView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.adapters.FavoritesAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends HomeFragment {
	
	/**
	 * Created in onCreateView, so refreshUIview must not run before the view exists.
	 */
	FavoritesAdapter adapter = null;
	
	/**
	 * Labels shown in the grid; pressLabelIndex indexes into it.
	 */
	private List<Label> labelList = new ArrayList<Label>();
	
	/**
	 * Sync id of the selected label, kept across refreshes so the same label is reselected after a
	 * reload.
	 */
	private String mSelectLabelSyncId = null;
	
	/**
	 * Set by updateData(true) and cleared by the next refreshUIview, so each loaded list is
	 * applied only once.
	 */
	private boolean mIsHaveNewData = false;
	
	/**
	 * Pending favorites from updateData, consumed and nulled by refreshUIview.
	 */
	private ArrayList<Label> reLoadLabel;
	
	private RelativeLayout rlTop;
	
	private TextView tvIndication;
	
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion()
	{
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}
	
	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive)
	{
		super.setIsReceiveBroadcast(bIsReceive);
	}
	
	@Override
	protected void initFilterForUpdateUI()
	{
		// Any of these label, item or favorite-group broadcasts makes the base class update and
		// refresh this page.
		addFilterForUpdateUI("NEW_LABEL", true);
		addFilterForUpdateUI("UPDATE_LABEL", true);
		addFilterForUpdateUI("DELETE_LABEL", true);
		addFilterForUpdateUI("NEW_ITEM", true);
		addFilterForUpdateUI("DELETE_ITEM", true);		
		addFilterForUpdateUI("UPDATE_ITEM", true);
		addFilterForUpdateUI("UPDATE_FAVORITE_GROUP", true);
	}
	
	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fvrt_pg_title");
		return title;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Toolbar items exist only on phones; on tablets every toolbar list is returned empty.
		if(!Utils.isTabletDevice()) {
			arrList.add(this.createMoreMenuViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if(!Utils.isTabletDevice()) {
			this.createHomePageRightTextViews(arrList, 1);
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if(!Utils.isTabletDevice()) {
			arrList.add(this.createAppLogoTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if(!Utils.isTabletDevice()) {
			arrList.add(this.createSyncViewInfo());
			arrList.add(this.createAddViewInfo(PopupViewGroup.ShowPlaceType.TOP));
		}
		return arrList;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.frag_favorites;
	}
	
	@Override
	public int isShowBottomToolBar() {
		return Utils.isTabletDevice() ? View.GONE:View.VISIBLE;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mBaseView = view;
		tvIndication = (TextView)view.findViewById(R.id.tvIndication);
		DragGridView gridView = (DragGridView) view.findViewById(R.id.dgv_favorites);
		
		if(Utils.isTabletDevice())
		{
			gridView.setNumColumns(2);
		}
		adapter = new FavoritesAdapter(getActivity());
		gridView.setAdapter(adapter);
		// The adapter starts with the same list object; refreshUIview passes it again whenever the
		// reference changes.
		adapter.setLabelList(labelList);
		
		gridView.setOnDragGridViewItemClickListener(new DragGridView.OnDragGridViewItemClickListener() {	
			@Override
			public void onItemClick(int position) {				
				pressLabelIndex(position);
			}
		});
		
		rlTop = (RelativeLayout) view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
		if(Utils.isTabletDevice())
		{
			rlTop.setVisibility(View.GONE);
		}
		else 
		{
			rlTop.setVisibility(View.VISIBLE);
		}
	    
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	
	public void pressLabelIndex(int nIndex)
	{
		// With no favorites, the null sync id finds no label, so the empty message shows and
		// EmptyObjectFragment opens.
		if(labelList == null || labelList.size() == 0)
		{
			gotoLabelDetailPageBySyncId(null,true);
			return ;
		}
		
		// An index out of range falls back to the first label, e.g. index 5 on a three-label list
		// opens label 0.
		if(nIndex < 0) nIndex = 0;		
		if(nIndex >= labelList.size()) nIndex = 0;
				
		Label templabel = labelList.get(nIndex);
		gotoLabelDetailPage(templabel);
	}
	
	
	
	private void gotoLabelDetailPageBySyncId(String strSyncId,boolean isGotoNextPage)
	{
		// Defaults to the first label, so a null or stale sync id (such as that of a deleted
		// label) still selects something.
		Label targetlabel = null;
		if(labelList != null && labelList.size() > 0){
			targetlabel = labelList.get(0);
		}
		
		
		for(int i = 0; strSyncId != null && labelList != null && i < labelList.size(); ++i)
		{
			if(strSyncId.compareTo(labelList.get(i).getSyncId()) == 0)
			{
				targetlabel = labelList.get(i);
				break;
			}
		}
		// Only reached when the list is empty, since the default above is otherwise non-null.
		if(targetlabel == null)
		{
			showEmptyUI();
			if(isGotoNextPage)
			{
				gotoPager(EmptyObjectFragment.class, null);
			}
			
		}else{

			hideEmptyUI();
			if(isGotoNextPage)
			{
				gotoLabelDetailPage(targetlabel);	
			}
			
		}
	}
	
	private void gotoLabelDetailPage(Label targetlabel)
	{
		// Remembered so later refreshes reselect this label.
		mSelectLabelSyncId = targetlabel.getSyncId();			
		DataManager.getInstance().setCurLabel(targetlabel);
		gotoPager(LabelDetailFragment.class,null);
	}

	
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		
		// Without new data the list is left alone and only the selection is applied again.
		if(!mIsHaveNewData) { // have not receive the new broadcast
			gotoLabelDetailPageBySyncId(mSelectLabelSyncId,Utils.isTabletDevice());
			return true;
		}
		mIsHaveNewData = false;
		
		if(labelList == null) {
			labelList = new ArrayList<Label>();
		}
		
		// An empty reload clears the grid; otherwise the pending list becomes the shown list, and
		// it is nulled so it is not reused.
		if (ObjectUtil.ListEmpty(reLoadLabel)) {
			labelList.clear();
		} else {
			labelList.clear();
			labelList = reLoadLabel;
			reLoadLabel = null;
		}

		adapter.setLabelList(labelList);
		adapter.setLabelGroup(DataManager.getInstance().getFavoriteGroups());
		adapter.notifyDataSetChanged();	
		
		// Phones only update the empty message here; tablets also reopen the detail pane for the
		// selected label.
		gotoLabelDetailPageBySyncId(mSelectLabelSyncId,Utils.isTabletDevice());	
		
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		if(bIsClearData) {
			// Nothing is loaded when bIsClearData is false.
			reLoadLabel = DataManager.getInstance().getLabelsByFavorite();
			mIsHaveNewData = true;		
			// Seeds the selection with the first favorite only when nothing is selected yet.
			if(mSelectLabelSyncId == null && reLoadLabel != null && reLoadLabel.size() > 0) {
				mSelectLabelSyncId = reLoadLabel.get(0).getSyncId();
			}
		}
		return true;
	}
	
	@Override
	public boolean showEmptyUI()
	{	
		// Clearing the selection lets updateData pick the first label once favorites appear again.
		mSelectLabelSyncId = null;
		if(tvIndication != null)
		{
			tvIndication.setVisibility(View.VISIBLE);
			String indicationStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fvrt_pg_message");
			tvIndication.setText(indicationStr);
		}
	
		return true;
	}
	
	public boolean hideEmptyUI()
	{
		if(tvIndication != null){
			// INVISIBLE keeps the message's layout space, so the grid does not shift.
			tvIndication.setVisibility(View.INVISIBLE);
		}
		return true;
	}
	
}
