/*
 * Base for pull-to-refresh lists that load data in two steps. A subclass's loadMoreData stages a
 * page with addOrClearData(true, ...) and then calls isLoadFinish; the handler, on receiving that
 * message, calls addOrClearData(false, ...) to move the staged items into the adapter list. The
 * view registers itself as its own refresh and load-more listener, so refresh and loadMorn lead to
 * the abstract refreshData and loadMoreData(false). isRefreshFinish posts the message that
 * completes the refresh.
 */
package com.meltavia.tasklabels.customUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public abstract class PullRefreshBaseView<T> extends PullRefreshListView
	implements PullRefreshListView.OnRefreshListener, PullRefreshListView.OnLoadMornListener
{
	
	/**
	 * Holds the last staged page between the two addOrClearData steps; each staging call clears it
	 * first.
	 */
	protected ArrayList<T> addList = new ArrayList<T>();
	protected int loadCount = 15;
	
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the view.
     */
    private Handler hand = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch(msg.what){
    		
    			case 0:
    				//更新数据
    				boolean isClearData = msg.getData().getBoolean("isClearData");
    				addOrClearData(false, null, isClearData);
    				break;
    			default:
    				//更新刷新头部
    				onRefreshComplete();
    				break;
    		}
    	}
    };
    public PullRefreshBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public PullRefreshBaseView(Context context) {
        super(context);
        init();
    }

    public void init(){
    	this.setOnRefreshListener(this);
    	this.setOnLoadMornListener(this);
    }

    public List<T> getDataList(){
    	return adapter.getDatas();
    }
	public synchronized void addOrClearData(boolean bIsAddFlag, List<T> list, boolean isClearData)
	{
		// While adapter is null, nothing is staged or applied.
		if(adapter == null){
			return ;
		}
		
		if (bIsAddFlag)
		{
			addList.clear();
			if (list != null && list.size() > 0)
			{
				for(int temp = 0; temp < list.size(); temp++)
				{
					addList.add(list.get(temp));
				}
			}
			
		} else 
		{
			adapter.lock();
			if(isClearData){
				adapter.getDatas().clear();
			}
			if (addList != null && addList.size() > 0)
			{
				for(int i = 0; i < addList.size(); i++)
				{
					adapter.getDatas().add(addList.get(i));
				}
			}
			adapter.unlock();
			
			// E.g. with loadCount 15, a 15-item page passes false, while a 7-item or empty page
			// passes true.
			if(addList != null && addList.size() == loadCount){
				onLoadMornComplete(false);
			} else {
				onLoadMornComplete(true);
			}
		}

		
	}
	
	public void refresh() {
		refreshData();
	}

	public void loadMorn() {
		loadMoreData(false);
	}
	/**
	 * 加载更多
	 */
	public abstract void loadMoreData(boolean isClearData);
	
	/**
	 *刷新
	 */
	public abstract void refreshData();


	public void isLoadFinish(boolean isClearData)
	{
		 Message msg = new Message();
	     msg.what = 0;
	     Bundle b = new Bundle();
	     b.putBoolean("isClearData", isClearData);
	     msg.setData(b);
	     hand.sendMessage(msg);
	}
	protected void updateAdapter(){
	}


	public void isRefreshFinish()
	{
		Message msg = hand.obtainMessage();
		msg.what = 1;
		hand.sendMessage(msg);
	}
	/**
	 * 设置加载条数
	 * @param count
	 */
	public void setLoadCount(int count) {
		this.loadCount = count;
	}
	/**
	 * 返回加载条数
	 * @return
	 */
	public int getLoadCount() {
		return loadCount;
	}
}
