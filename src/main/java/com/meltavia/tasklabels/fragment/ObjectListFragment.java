/*
 * Shows a pull-to-refresh, drag-sortable list of items, labels or search keys whose behaviour
 * depends on a data-status code. The code is taken from the inherited mGetDataStatus, which is set
 * through setGetDataStatus before the view is built. onCreateView calls init, which wires the
 * adapter, sizes paging and installs click, long-click and drop listeners. A long click stores the
 * row's data index and opens a confirmation dialog. The dialog's Handler then deletes or archives
 * that row through DataManager and broadcasts an update action. getFilterAction decides which of
 * those actions this fragment listens for.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.flurry.android.FlurryAgent;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.ActivityUtil;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.mobeta.android.dslv.DragSortListView;
import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.customUI.ObjectPullRefreshListVIew;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ObjectListFragment<T> extends BaseFragment implements IUpdateUI, IDataNotify{

	/**
	 * Leaves the adapter null, so init will restart the app instead of building the list.
	 */
	public ObjectListFragment() {
	}

	/**
	 * The adapter passed here is required by init, setGetDataStatus and every dialog handler.
	 */
	public ObjectListFragment(PullLisViewBaseAdapter<T> listViewAdapter) {
		mListViewAdapter = listViewAdapter;
	}

	

	@Override
	public boolean isReceiveBroadcast() {
		return super.isReceiveBroadcast();
	}

	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);
	}

	/**
	 * Set by the long-click listener and read later by whichever dialog Handler receives the
	 * user's choice, so both act on the same row.
	 */
	private int deletePosition;
	private boolean mIsMyData;
    private ObjectPullRefreshListVIew<T> mListView;
	private PullLisViewBaseAdapter<T> mListViewAdapter = null;
	private int mViewPaperIndex = 0;
	private boolean mIsAutoChickItem = false;
	private boolean mDragEnable = false;
	/**
	 * Written only by getObjType; the long-click listener and handler branch on 0, 1, 2 or 3, and
	 * -1 matches none of them.
	 */
	private int mObjectType = 0;
	private IDataNotify mDataNotify = null;
	public void setIDataNotify(IDataNotify dataNotify)
	{
		mDataNotify = dataNotify;
	}
	/**
	 * Runs on the caller's thread but posts the visibility switch to the UI thread. It then
	 * forwards the call to mDataNotify and returns that result, or false when none is registered.
	 */
	@Override
	public boolean emptyDataNotify(int nIndex, boolean isEmptyData)
	{
		Log.i("No Data", "emptyDataNotify:" + mGetDataStatus);
		if(isEmptyData)
		{
			((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mListView.setVisibility(View.GONE);
					
					textViewNoData.setText(getNoDataTips());
					textViewNoData.setVisibility(View.VISIBLE);
				
				}
			});
		}
		else
		{
			((BaseActivity) getActivity()).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mListView.setVisibility(View.VISIBLE);
					textViewNoData.setVisibility(View.GONE);
				
				}
			});
			
		}
		if(mDataNotify != null)
		{
			return mDataNotify.emptyDataNotify(nIndex, isEmptyData);
		}
		return false;
		
	}
	/**
	 * Picks the empty-list message from the status code; codes outside 100–1000, 1002 and 1003
	 * give null, so the text view is set to null.
	 */
	private String getNoDataTips()
	{
		String strViewTips = null;
		if(mGetDataStatus >= 100 && mGetDataStatus <= 1000)
		{
			strViewTips = ((BaseActivity) getActivity())
					.getLanguageValue("pub_TaskListNoData");
		}
		else if(mGetDataStatus == 1002)
		{
			strViewTips = ((BaseActivity) getActivity())
					.getLanguageValue("lb_grp_txt_grouplistnodata");
		}
		else if(mGetDataStatus == 1003)
		{
			strViewTips = ((BaseActivity) getActivity())
					.getLanguageValue("shr_lb_txt_ifnocontent");
		}
		
		return strViewTips;
	}
	/**
	 * Stores the index even before the view exists; init calls this again so an earlier value
	 * still reaches the list.
	 */
	public void setViewPaperIndex(int index)
	{
		mViewPaperIndex = index;
		if (mListView != null)
			mListView.setViewPaperIndex(mViewPaperIndex);
	}

	/**
	 * Like setViewPaperIndex, the flag is kept for init to reapply, and the adapter is refreshed
	 * so rows redraw with or without drag handles.
	 */
	public void setDragEnabled(boolean bSupportDrag) {
		mDragEnable = bSupportDrag;
		if (mListView != null)
			mListView.setDragEnabled(bSupportDrag);
		if (mListViewAdapter != null) {
			mListViewAdapter.setDragEnabled(bSupportDrag);
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reads the list view directly, so it is only valid after onCreateView has run init.
	 */
	public boolean isDragEnabled()
	{
		return mListView.isDragEnabled();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("LabelListFragm", "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		Log.i("LabelListFragm", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		Log.i("LabelListFragm", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		Log.i("LabelListFragm", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Log.i("LabelListFragm", "onStop");
		super.onStop();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("LabelListFragm", "onCreateView");
		View rootView = inflater.inflate(R.layout.label_list_fragment,
				container, false);

		init(rootView);
		super.onCreateView(inflater, container, savedInstanceState);
		return rootView;
	}
    
     /**
      * Maps the status to an object type and caches it in mObjectType. Because 1000 falls in the
      * first range it yields 1, not 0. Traced examples: 1001 gives 1, 1006 gives 3, 105 gives 2,
      * 103 gives 0, and 50 gives -1.
      */
     protected int getObjType()
     {
    	 mObjectType = -1;
    	 if(mGetDataStatus >= 1000 && mGetDataStatus <= 10000)
    	 {
    		 if(mGetDataStatus == 1006)
    		 {
    			 mObjectType = 3;
    		 }
    		 else
    		 {
    			 mObjectType = 1;
    		 }  
    	 }
    	 else if(mGetDataStatus >= 100 && mGetDataStatus <= 1000)
    	 {
    		 if(mGetDataStatus == 105)
    		 {
    			 mObjectType = 2;
    		 }
    		 else
    		 {
    			 mObjectType = 0;
    		 }
    		 
    	 }
   	 
    	 return mObjectType;
     }
     
     private TextView textViewNoData;
	/**
	 * 初始化界面
	 */
	public void init(View view) {		
		 // Both views come from label_list_fragment, so this needs the view inflated in
		 // onCreateView.
		 mListView = (ObjectPullRefreshListVIew<T>) view.findViewById(R.id.listViewId);
		 textViewNoData = (TextView)view.findViewById(R.id.textViewNoData);

		mListView.setDropListener(onDrop);
		
		// Without an adapter the list cannot work, so the app is restarted at its splash activity
		// and the state is logged as an analytics event.
		if (mListViewAdapter == null) {
			ActivityUtil.restartApp(getActivity(), ((BaseActivity) getActivity()).getSplashActivityClass());
			FlurryAgent.logEvent("APP_CRASH_FLAG" +
					"mListViewAdapter is null and data status " + mGetDataStatus);
			
		} else {
			
			mListViewAdapter.setListView(mListView);
			 mListView.setGetDataStatus(mGetDataStatus, mIsMyData);
			setViewPaperIndex(mViewPaperIndex);
			mListView.setIDataNotify(this);
			getObjType();
			// Status 1001 pages in large batches: the list loads 200 rows, caches 250, and the
			// adapter starts the next load at row 190. Every other status uses 15, 20 and 12.
			if (mGetDataStatus == 1001) {
				mListView.setLoadCount(200);
				mListView.setCacheCount(250);
				mListViewAdapter.setBeginLoadNewData(190);
			} else {
				mListView.setLoadCount(15);
				mListView.setCacheCount(20);
				mListViewAdapter.setBeginLoadNewData(12);
			}
			mListView.setAdapter(mListViewAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row clicks are delegated to the adapter so each list type handles its own
					// navigation.
					mListViewAdapter.onItemClick(parent, view, position, id);
				}
			});

			mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					 // deletePosition is the data index of the long clicked item
			        deletePosition = position-1;
			       
					// All labels are fetched up front even though each branch uses only some of
					// them.
					boolean isArchiveMode = Preferences.getInstacne().getArchiveMode();
					String delValue = ((BaseActivity)getActivity()).getLanguageValue("pub_delete_msg");
					String archiveMsg = ((BaseActivity)getActivity()).getLanguageValue("pub_archive_msg");
					String cancel = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_cancel");
					String ok = ((BaseActivity)getActivity()) .getLanguageValue("pub_btn_nor_ok");
					String archiveandDeleteMsg = ((BaseActivity)getActivity()).getLanguageValue("list_vw_android_deletetask");
					String lstDeleteMsg = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_delete_msg");
					String lstDeleteBtnMsg = ((BaseActivity)getActivity()).getLanguageValue("pub_slide_to_left_delete");
					String lstArchiveBtnMsg = ((BaseActivity)getActivity()).getLanguageValue("lmn_vw_btn_nor_arc");
					// mObjectType was set by getObjType above. Types 0 and 2 treat the row as an
					// Item, and types 1 and 3 as a Label. The cast fails if the adapter holds
					// other data.
					if(mObjectType == 0)
					{
						int type = Preferences.getInstacne().getMemberType();
						Item item = (Item)mListViewAdapter.getDatas().get(deletePosition);
						// Member type 2 gets a three-button dialog handled by
						// archvieAndDeleteHandler; others get a plain delete confirmation. Items
						// whose label status is 1 get no dialog at all.
						if (type == 2) {
							if (item.getLabelStatus() != 1) {
								String delFormat = String.format(archiveandDeleteMsg, item.getItemSubject());
								((BaseActivity) getActivity()).showPublicDialog("", delFormat, lstArchiveBtnMsg, lstDeleteBtnMsg, cancel, archvieAndDeleteHandler);
							}
						} else {
							if (item.getLabelStatus() != 1) {
								String delFormat = String.format(delValue, item.getItemSubject());
								((BaseActivity)getActivity()).showPublicDialog("", delFormat, cancel, ok, handler);
							}
						}
					}
					else if(mObjectType == 1)
					{
						String labelNmae = ((Label)mListViewAdapter.getDatas().get(deletePosition)).getLabelName();
						String delformat =  String.format(lstDeleteMsg, labelNmae);
						((BaseActivity)getActivity()).showPublicDialog("", delformat, cancel, ok, handler);
					}
					else if(mObjectType == 3)
					{
						String labelNmae = ((Label)mListViewAdapter.getDatas().get(deletePosition)).getLabelName();
						String delformat =  String.format(lstDeleteMsg, labelNmae);
						((BaseActivity)getActivity()).showPublicDialog("", delformat, cancel, ok, handler);
					}
					else if(mObjectType == 2)
					{
						String labelNmae = ((Item)mListViewAdapter.getDatas().get(deletePosition)).getItemSubject();
						String delformat =  String.format(delValue, labelNmae);
						((BaseActivity)getActivity()).showPublicDialog("", delformat, cancel, ok, handler);
					}
					// Returning true consumes the long press, so the normal item click does not
					// also fire.
					return true;
				}
			});
			setDragEnabled(mDragEnable);
		}
	}
	
	/**
	 * Receives the confirmation result. what 2 deletes the row at deletePosition, and what 1
	 * archives it, but only for type 0. A broadcast is sent only when DataManager reports success,
	 * which lets registered fragments refresh.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			if(mObjectType == 0)
			{
				if(msg.what == 2)
				{
					flag = DataManager.getInstance().deleteItem((Item)mListViewAdapter.getDatas().get(deletePosition),false);
				}
				else if(msg.what == 1)
				{
					flag = DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
				}
				if(flag)
				{
					NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
				}
			}
			else if(mObjectType  == 1)
			{
				if(msg.what == 2)
				{
                    flag = DataManager.getInstance().deleteLabel((Label)mListViewAdapter.getDatas().get(deletePosition),false);
				}
				 if(flag)
				 {
					 NotifyCenter.sendBoardcastByDataUpdate("DELETE_LABEL");
				 }
			}
			else if(mObjectType == 2)
			{
				
				if(msg.what == 2)
				{
					flag = DataManager.getInstance().deleteItem((Item)mListViewAdapter.getDatas().get(deletePosition),false);

				}
				if(flag)
				{
					NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
				}
			}
			else if(mObjectType == 3)
			{
				if(msg.what == 2)
				{
					// search key delete
					flag = DataManager.getInstance().deleteSearchKey(((Label)mListViewAdapter.getDatas().get(deletePosition)).getLabelName());

				}
				
				if(flag)
				{
					NotifyCenter.sendBoardcastByDataUpdate("SEARCH_KEYS");
				}
			}

		}
	};
	
	/**
	 * Handles the member-type-2 dialog: what 0 archives and what 1 deletes. The first archive only
	 * shows an explanation dialog and clears the preference. The archive itself then waits for
	 * firstClickArchive, so later archives run directly.
	 */
	private Handler archvieAndDeleteHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			if(msg.what == 0)//archive
			{		
				if(Preferences.getInstacne().getIsFirstClickArchive())
				{
					String  title = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_ttl_frstarchive");
					String content = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_body_frstarchive");
					String negativeTxt = ((BaseActivity)getActivity()).getLanguageValue("pub_btn_nor_cancel");
					String first = ((BaseActivity)getActivity()).getLanguageValue("lst_vw_archive_btn1_frstarchive");
					((BaseActivity) getActivity()).showPublicDialog(title, content, negativeTxt, first, firstClickArchive);
					Preferences.getInstacne().setIsFirstClickArchive(false);
				}
				else
				{
				   flag=	DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
				}
			}else if(msg.what == 1)//delete
			{
			    flag = DataManager.getInstance().deleteItem((Item)mListViewAdapter.getDatas().get(deletePosition),false);
			}
			
			if(flag)
			{
				NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
			}
			
		}
			
	};
	
	/**
	 * Second step of the first archive: only what 2 archives the row still pointed to by
	 * deletePosition.
	 */
	private Handler firstClickArchive = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			boolean flag = false;
			if(msg.what == 2)
			{
			   flag=	DataManager.getInstance().archiveItem((Item)mListViewAdapter.getDatas().get(deletePosition));
			}
			if(flag)
			{
				NotifyCenter.sendBoardcastByDataUpdate("DELETE_ITEM");
			}
		}
	};
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping a row onto itself changes nothing. Otherwise the adapter swaps the entries
			// while locked, so other updates do not interleave with the reorder.
			if (from != to) {
				mListViewAdapter.lock();
				mListViewAdapter.exChange(from, to);
				mListViewAdapter.unlock();
			}
		}
	};

	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			// Near the edge (w above 0.8) the speed becomes count / 0.001; for example, 50 rows
			// give 50000, enough to pass every row within a millisecond. Below that it scales
			// linearly, so w = 0.5 gives 5.
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) mListViewAdapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Also pushes the status to the adapter, so the adapter must already be set. The list view
	 * receives the status later, in init.
	 */
	public void setGetDataStatus(int nStatus, boolean isMyData) {
		mGetDataStatus = nStatus;
		mIsMyData = isMyData;
		mListViewAdapter.setGetDataStatus(nStatus,isMyData);
	}

	@Override
	public boolean refreshUIview() {
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
			
			// With auto-click on and broadcasts accepted, the adapter's selected row is clicked
			// again after a refresh so its detail stays in sync.
			if (mIsAutoChickItem && isReceiveBroadcast()) {
				mListView.performItemClick(mListView, mListViewAdapter.getSelectIndex(), 0);
			}
		}

		return true;
	}	
	public void setIsAutoChickItem(boolean isAutoChickItem){
		mIsAutoChickItem = isAutoChickItem;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Before the view exists this does nothing, yet it still reports true.
		if (mListView != null)
			mListView.loadMoreData(bIsClearData);
		return true;
	}
	
	
	@Override
	protected void initFilterForUpdateUI() {
		// Registers each action and flag from getFilterAction; an empty list registers nothing.
		List<Pair<String, Boolean>> actionMap = getFilterAction(mGetDataStatus);
		if(!ObjectUtil.ListEmpty(actionMap))
		{
			for(Pair<String, Boolean > map : actionMap)
			{
				addFilterForUpdateUI(map.first, map.second);
			}
		}
	
		
	}
	/**
	 * 获取能够更新的Action列表
	 * @param status 数据状态
	 * @return
	 */
	public List<Pair<String, Boolean>> getFilterAction(int status)
	{
		// Returns a new list on every call; an unmatched status yields an empty list.
		List<Pair<String,Boolean>> result = new ArrayList<Pair<String,Boolean>>();
		// Task-list statuses 101–107 and 112 listen for item changes, ordering and capsule
		// display.
		if((status > 100 && status <= 107) || status == 112)
		{
			Pair<String, Boolean> tempOne = new Pair<>("NEW_ITEM", true);
			result.add(tempOne);
			Pair<String, Boolean> tempTwo = new Pair<>("DELETE_ITEM", true);
			result.add(tempTwo);
			Pair<String, Boolean> tempThree = new Pair<>("UPDATE_ITEM", true);
			result.add(tempThree);
			Pair<String, Boolean> tempFour = new Pair<>("ITEM_ORDER", true);
			result.add(tempFour);
			Pair<String, Boolean> tempFive = new Pair<>("SHOW_CAPSULES", true);
			result.add(tempFive);
			// 标签搜索
			if(111 == status)
			{
				result.add(new Pair<String,Boolean>("SEARCH_BY_LABEL", true));
			}
		}
		else if(status > 1000 && status <= 1004)
		{
			Pair<String, Boolean> tempOne = new Pair<>("NEW_ITEM", true);
			result.add(tempOne);
			Pair<String, Boolean> tempTwo = new Pair<>("DELETE_ITEM", true);
			result.add(tempTwo);
			Pair<String, Boolean> tempThree = new Pair<>("UPDATE_ITEM", true);
			result.add(tempThree);
			Pair<String, Boolean> tempFour = new Pair<>("ITEM_ORDER", true);
			result.add(tempFour);
			Pair<String, Boolean> tempFive = new Pair<>("NEW_LABEL", true);
			result.add(tempFive);
			Pair<String, Boolean> tempSix = new Pair<>("UPDATE_LABEL", true);
			result.add(tempSix);
			Pair<String, Boolean> tempSeven = new Pair<>("DELETE_LABEL", true);
			result.add(tempSeven);
			Pair<String, Boolean> tempEight = new Pair<>("SHARE_LABEL", true);
			result.add(tempEight);
			Pair<String, Boolean> tempNine = new Pair<>("SHOW_CAPSULES", true);
			result.add(tempNine);
		}
		else if(status == 1005)
		{
			Pair<String, Boolean> tempOne = new Pair<>("NEW_ITEM", true);
			result.add(tempOne);
			Pair<String, Boolean> tempTwo = new Pair<>("DELETE_ITEM", true);
			result.add(tempTwo);
			Pair<String, Boolean> tempThree = new Pair<>("UPDATE_ITEM", true);
			result.add(tempThree);
		} 
		else if (status == 1006) {
			// search key
			Pair<String, Boolean> temp = new Pair<>("SEARCH_KEYS", true);
			result.add(temp);

			// On tablets the search-key list also follows item changes, with UPDATE_ITEM
			// registered with false unlike the others.
			if (Utils.isTabletDevice()) {
				result.add(new Pair<String, Boolean>("NEW_ITEM", true));
				result.add(new Pair<String, Boolean>("UPDATE_ITEM", false));
				result.add(new Pair<String, Boolean>("DELETE_ITEM", true));
			}
		}
		//获取blockUSer
		else if(status == 2)
		{
			Pair<String, Boolean> temp = new Pair<>("SHOW_BLOCK_USER", true);
			result.add(temp);
		}
		return result;
	}

}
