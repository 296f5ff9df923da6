/*
 * Abstract base adapter that holds the load-more state of a pull list: the load-more listener, an
 * enable switch, flags for loading in progress and for no more data, and a fling flag. Subclasses
 * read and set these flags. The lock and exchange methods are empty defaults that subclasses can
 * override.
 */
package com.meltavia.tasklabels.adapters;

import android.widget.BaseAdapter;

import com.meltavia.tasklabels.customUI.PullRefreshListView;

import java.util.List;

public abstract class PullListViewAdapter extends BaseAdapter
{
	private boolean fling = false;

	private PullRefreshListView.OnLoadMornListener loadMornListener = null;

	private boolean isLoadingMorn = false;

	private boolean isLoadOver = false;

	protected boolean enableLoadMore = true;

	public void setEnableLoadMore(boolean enableLoadMore)
	{
		this.enableLoadMore = enableLoadMore;
	}

	public boolean isFling()
	{
		return fling;
	}

	/**
	 * Notifies a data change only when fling goes from true to false, so rows are drawn again once
	 * scrolling stops. Any other change just stores the value.
	 */
	public void setFling(boolean fling)
	{
		if (this.fling && !fling)
		{
			this.fling = fling;
			this.notifyDataSetChanged();
		} else
		{
			this.fling = fling;
		}
	}

	public abstract List getDatas();

	public void exChange(int startPosition, int toPosition)
	{
	}

	public void lock()
	{
	}

	/**
	 * The default reports that the lock was not taken.
	 */
	public boolean tryLock()
	{
		return false;
	}

	public void unlock()
	{
	}

	public void setOnLoadMornListener(PullRefreshListView.OnLoadMornListener loadMornListener)
	{
		this.loadMornListener = loadMornListener;
	}

	public PullRefreshListView.OnLoadMornListener getOnLoadMornListener()
	{
		return loadMornListener;
	}

	public boolean isLoadOver()
	{
		return isLoadOver;
	}

	public void setLoadOver(boolean isLoadOver)
	{
		this.isLoadOver = isLoadOver;
	}

	public boolean isLoadingMorn()
	{
		return isLoadingMorn;
	}

	public void setLoadingMorn(boolean isLoadingMorn)
	{
		this.isLoadingMorn = isLoadingMorn;
	}

}
