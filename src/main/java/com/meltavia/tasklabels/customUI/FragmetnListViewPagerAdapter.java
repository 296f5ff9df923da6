/*
 * Supplies one ObjectListFragment page per entry of a ViewPager and passes settings and refresh
 * calls on to those pages. addBaseInfo appends one value to each of several parallel lists, so
 * index i in every list describes page i. The fragment list gets a null placeholder that getItem
 * fills when the pager creates that page. setDragEnabled, refreshUIview, updateData and the
 * broadcast calls reach only pages already created, while the stored drag flag and data notifier
 * are handed to later pages in getItem.
 */
package com.meltavia.tasklabels.customUI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.meltavia.pubinterface.IDataNotify;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.pubinterface.IUpdateUI;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.fragment.ObjectListFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;

import java.util.ArrayList;

public class FragmetnListViewPagerAdapter<T> extends FragmentPagerAdapter implements IUpdateUI {
	private ArrayList<String> mArrTitle = new ArrayList<String>();
	private ArrayList<Integer> mArrDataStatus = new ArrayList<Integer>();
	private ArrayList<Boolean> mArrIsMyData = new ArrayList<Boolean>();
	private ArrayList<Boolean> mArrIsAutoClickItem = new ArrayList<Boolean>();
	private ArrayList<PullLisViewBaseAdapter<T>> mArrFragmentAdapter = new ArrayList<PullLisViewBaseAdapter<T>>();
	/**
	 * Null at an index until getItem creates that page; every loop over it skips nulls.
	 */
	private ArrayList<ObjectListFragment<T>> mLabelListFragmArray = new ArrayList<ObjectListFragment<T>>();
	private ArrayList<ISelectObjectListener> mArrayLister = new ArrayList<ISelectObjectListener>();
	private boolean mDragEnable = false;
	private IDataNotify mDataNotify = null;
	private boolean mIsLabelList;
	
	public FragmetnListViewPagerAdapter(FragmentManager fm, boolean bIsLabelList) {
		super(fm);
		mIsLabelList = bIsLabelList;
	}

	/**
	 * Entries must be added before the pager asks for pages, since getCount reads the title list
	 * and getItem reads index i of every list.
	 */
	public void addBaseInfo(String strTitle, Integer nDataStatus, boolean bIsMyData, boolean bIsAutoChickItem,
			PullLisViewBaseAdapter<T> adapter, ISelectObjectListener selectObjListener) {
		if (mArrTitle == null) {
			mArrTitle = new ArrayList<String>();
		}
		if (mArrDataStatus == null) {
			mArrDataStatus = new ArrayList<Integer>();
		}
		if (mArrFragmentAdapter == null) {
			mArrFragmentAdapter = new ArrayList<PullLisViewBaseAdapter<T>>();
		}
		if (mArrIsMyData == null) {
			mArrIsMyData = new ArrayList<Boolean>();
		}
		if (mArrIsAutoClickItem == null) {
			mArrIsAutoClickItem = new ArrayList<Boolean>();
		}
		if (mArrayLister == null) {
			mArrayLister = new ArrayList<ISelectObjectListener>();
		}
		mArrTitle.add(strTitle);
		mArrDataStatus.add(nDataStatus);
		mArrFragmentAdapter.add(adapter);
		// Keeps the fragment list the same length as the others, so getItem can set index i.
		mLabelListFragmArray.add(null);
		mArrIsMyData.add(bIsMyData);
		mArrIsAutoClickItem.add(bIsAutoChickItem);
		mArrayLister.add(selectObjListener);
	}
	
	/**
	 * 设置各adapter的选中索引
	 * 
	 * @param mSelectIndex
	 */
	public void setSelectIndex(int mSelectIndex) {
		if (!ObjectUtil.ListEmpty(mArrFragmentAdapter)) { // 避免列表为空
			for (PullLisViewBaseAdapter<T> dapter : mArrFragmentAdapter) {
				dapter.setSelectIndex(mSelectIndex);
			}
		}
	}
	
	/**
	 * 设置viewpage中每个子fragment中条目更改后的通知
	 * 
	 * @param dataNotify
	 */
	public void setIDataNotify(IDataNotify dataNotify) {
		// A null argument is ignored, so a notifier once set cannot be cleared here; only pages
		// created after this call receive it through getItem.
		if(dataNotify != null) {
			mDataNotify = dataNotify;
		}
	}
	
	/**
	 * Enabled dragging
	 * @param bSupportDrag
	 */
	public void setDragEnabled(boolean bSupportDrag) {
		// Stored for pages not yet created, and pushed to those that already exist.
		mDragEnable = bSupportDrag;
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				objListView.setDragEnabled(bSupportDrag);
			}
		}
	}
	
	/**
	 * 通知各子fragment发送保存广播
	 */
	public void sendSaveBroadcast() {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				objListView.sendSaveBroadcast();
			}
		}
	}
	
	/**
	 * 设置各子fragment是否接收广播
	 * @param bIsReceive
	 */
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				objListView.setIsReceiveBroadcast(bIsReceive);
			}
		}
	}
	
	/**
	 * Tell about whether dragging is enabled
	 * @return
	 */
	public boolean isDragEnabled() {
		boolean bSupportDrag = false;
		// Returns false at the first created page with dragging off. Otherwise it returns the last
		// created page's value, so the result is true only when every created page allows
		// dragging, and false when no page exists yet.
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				bSupportDrag = objListView.isDragEnabled();
				if (!bSupportDrag) {
					return bSupportDrag;
				}
			}
		}
		return bSupportDrag;
	}

	@Override
	public int getItemPosition(Object object) {  
		/** POSITION_NONE makes the pager recreate its pages on notifyDataSetChanged() */
		return POSITION_NONE;
	} 

	/** 创建新的ObjectListFragment, 并记录到对应位置. */
	@Override
	public Fragment getItem(int i) {
		// Each call makes a new fragment and overwrites the entry at i, so the broadcast methods
		// reach the latest instance for that page.
		PullLisViewBaseAdapter<T> adapter = mArrFragmentAdapter.get(i);
		ObjectListFragment<T> fragment = new ObjectListFragment<T>(adapter);
		fragment.setGetDataStatus(mArrDataStatus.get(i), mArrIsMyData.get(i)); 
		fragment.setIsAutoChickItem(mArrIsAutoClickItem.get(i));
		fragment.setDragEnabled(mDragEnable);
		// The page's selection listener is attached to its list adapter, not to the fragment.
		adapter.setObjSelectListener(mArrayLister.get(i));
		mLabelListFragmArray.set(i, fragment); 
		fragment.setViewPaperIndex(i);
		fragment.setIDataNotify(mDataNotify);
		return fragment;
	}

	@Override
	public int getCount() {
		return mArrTitle.size();
	}

	@Override
	public boolean showEmptyUI() {
		return false;
	}

	@Override
	public boolean refreshUIview() {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				objListView.refreshUIview();
			}
		}
		return true;
	}
	
	@Override
	public boolean updateData(boolean bIsClearData) {
		for (int i = 0; i < mLabelListFragmArray.size(); i++) {
			ObjectListFragment<T> objListView = mLabelListFragmArray.get(i);
			if (objListView != null) {
				objListView.updateData(bIsClearData);
			}
		}
		return true;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mArrTitle.get(position);
	}

	public ArrayList<T> getSelectedObjs(int index) {
		return mArrFragmentAdapter.get(index).getSelectedObjs();
	}

	public ArrayList<T> getAllSelectedObjs() {
		ArrayList<T> arrLabels = new ArrayList<T>();
		// Selections are concatenated in page order, and each one is then logged through toString.
		for (int i = 0; i < mArrFragmentAdapter.size(); i++) {
			arrLabels.addAll(mArrFragmentAdapter.get(i).getSelectedObjs());
		}
		for (int i = 0; i < arrLabels.size(); i++) {
			Log.i("Select label is", "name:" + arrLabels.get(i).toString());
		}
		return arrLabels;
	}

	public void clearAllSelectedObjs() {
		for (int i = 0; i < mArrFragmentAdapter.size(); i++) {
			PullLisViewBaseAdapter<T> adapter = mArrFragmentAdapter.get(i);
			adapter.clearSelectedObjs();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * nPostion is a page index; an index outside the added pages makes ArrayList.get throw.
	 */
	public void clearSelectedObjs(int nPostion) {
		mArrFragmentAdapter.get(nPostion).clearSelectedObjs();
		mArrFragmentAdapter.get(nPostion).notifyDataSetChanged();
	}

	/**
	 * Returns the internal list itself, so the caller's changes affect this adapter.
	 */
	public ArrayList<PullLisViewBaseAdapter<T>> getAdapters() {
		return mArrFragmentAdapter;
	}

	public ArrayList<ISelectObjectListener> getSelectedList() {
		return mArrayLister;
	}

}
