/*
 * Backs a pull-to-refresh list with a generic data list, starts loading more rows on a background
 * thread when the rows on screen get close to the end of that list, and tracks a selected row. The
 * selection is one-based, so the row at selection index n is datas.get(n - 1). Beside the index it
 * keeps that item's sync id, so the selection can be found again after the list changes.
 * onItemClick sets the selection and passes the clicked DBobject to the listener. The load-more
 * flags and listener are inherited from PullListViewAdapter.
 */
package com.meltavia.tasklabels.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.minetia.common.model.DBobject;
import com.minetia.tasklabels.utils.Utility;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.customUI.PullRefreshBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Adapter对Selectlistener 封装处理
 * 
 */
public class PullLisViewBaseAdapter<T> extends
		PullListViewAdapter implements AdapterView.OnItemClickListener
{
	private static int THREAD = 1;
	/**
	 * Row count that the last visible position plus one must reach before getView will consider
	 * loading more; setBeginLoadNewData changes it.
	 */
	protected int beginLoadNewData = 12;
	protected Context context;
	protected List<T> datas;
	protected PullRefreshBaseView<T> lv;
	/**
	 * Set false when a load thread starts and true once loadMorn returns, so only one load thread
	 * runs at a time.
	 */
	private boolean hasFinished = true;

	/**
	 * One-based, matching the click positions passed to onItemClick.
	 */
	private int mSelectIndex = 1;
	/**
	 * Sync id of the item at the selected index, used to find the selection again after rows are
	 * added or removed.
	 */
	private String mStrSelectSyncId = null;
	private boolean mDragEnabled = false;
	private ISelectObjectListener mSelectListener;
	private int mGetDataStatus;
	protected List<T> mArryInitSelectedDatas;
	private  boolean mIsMyData;
	public PullLisViewBaseAdapter(Context context, PullRefreshBaseView<T> lv)
	{
		this.context = context;
		datas = new ArrayList<T>();
		this.lv = lv;
		THREAD = 1;
	}

	public void setObjSelectListener(ISelectObjectListener selectListener)
	{
		mSelectListener =  selectListener;
	}
	public void setDragEnabled(boolean enable)
	{
		mDragEnabled = enable;
	}
	public boolean isDragEnabled()
	{
		return mDragEnabled;
	}
	public  ArrayList<T> getSelectedObjs()
	{
		return new ArrayList<T>();
	}
	public  boolean clearSelectedObjs()
	{
		return false;
	}

	public void setListView(PullRefreshBaseView<T> lv)
	{
		this.lv = lv;
	}

	public void setBeginLoadNewData(int beginLoadNewData)
	{
		this.beginLoadNewData = beginLoadNewData;
	}

	public List<T> getDatas()
	{
		return datas;
	}

	public void setDatas(List<T> list)
	{
		this.datas = list;
	}

	public void clearData()
	{
		if (datas == null)
		{
			datas = new ArrayList<T>();
		} else
		{
			datas.clear();
		}
	}

	public int getCount()
	{
		// A null list counts as empty, so the list view can ask before any data is set.
		return datas != null ? datas.size() : 0;
	}

	public Object getItem(int position)
	{
		return datas.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Turns the zero-based last visible position into a one-based row count, the same unit as
		// beginLoadNewData.
		int lastPos = lv.getLastVisiblePosition() + 1;
		// The check runs only when load-more is enabled, a listener is set, no load is in
		// progress, the data is not marked over, and the row being bound is position 5 or later.
		if (enableLoadMore && getOnLoadMornListener() != null
				&& !isLoadingMorn() && lastPos >= beginLoadNewData
				&& position >= 5 && !isLoadOver())
		{

			int key = lv.getLastVisiblePosition();
			// Rows still off screen below the last visible one. For example, 20 items with the
			// last visible at 15 leaves 5, which starts a load when the view's cache count is 10.
			int dexCount = datas.size() - key;
			if (dexCount < lv.getCacheCount() && hasFinished)
			{
				// Cleared here on the UI thread before the thread starts, so a getView call made
				// before the worker runs cannot start a second thread.
				hasFinished = false;

				new Thread(new Runnable()
				{

					@Override
					public void run()
					{
						// The worker gets its own Looper so loadMorn can post to handlers on it.
						// The loop handles what loadMorn posted, then quits so the thread can end.
						Looper.prepare();
						setLoadingMorn(true);
						getOnLoadMornListener().loadMorn();
						// Reset as soon as loadMorn returns, which lets a later getView start the
						// next load.
						hasFinished = true;
						new Handler().post(new Runnable()
						{
							@Override
							public void run()
							{
								Looper.myLooper().quit();
							}
						});
						Looper.loop();
					}
				}).start();
			}
		}

		return convertView;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{

		// Records the clicked position and its sync id before the listener is called.
		setSelectIndex(position);
		if(mSelectListener != null && position <= getDatas().size())
		{
			// Click positions are one-based, so position 3 passes datas.get(2) and index 2. The
			// item must be a DBobject for the cast to work.
			mSelectListener.onSelectObj((DBobject)getDatas().get(position - 1), position - 1);
			// Redraws all rows so the new selection can be shown.
			notifyDataSetInvalidated();  
		} else if (mSelectListener != null)
		{
			// Positions past the end of the data report no selection as null and -1.
			mSelectListener.onSelectObj(null, -1);
		}
	}
	public int getSelectIndex()
	{
		/**
		 * 取出当前的对象看看对应的是否是之前选择的对象，是的话，说明下标未变，如果不是的话，根据SyncID 查询下标
		 */
	    DBobject obj = (DBobject)Utility.getObjectByIndex(mSelectIndex - 1, datas);
		if( obj!= null && Utility.checkEqual(mStrSelectSyncId, obj.getSyncId()))
		{
		  return mSelectIndex;	
		}
		return Utility.findIndexBySycId(mStrSelectSyncId, datas, 1);

	}
	public void setSelectIndex(int index)
	{
		// Stores the one-based index and the sync id of the item at index - 1, or null when
		// nothing is there. getSelectIndex needs both.
		mSelectIndex = index;	
		DBobject obj = (DBobject)Utility.getObjectByIndex(index - 1, getDatas());
 
		if( obj!= null)
		{
			mStrSelectSyncId = obj.getSyncId();
		}
		else
		{
			mStrSelectSyncId = null;
		}
	}
	/**
	 * Stores the status and the my-data flag together; the adapter only holds them for its
	 * callers.
	 */
	public void  setGetDataStatus(int nStatus, boolean isMyData)
	{
		mGetDataStatus = nStatus;
		mIsMyData = isMyData;
	}
	public int getGetDataStatus()
	{
		return mGetDataStatus;
	}
	public boolean isMyData()
	{
		return mIsMyData;
	}

}
