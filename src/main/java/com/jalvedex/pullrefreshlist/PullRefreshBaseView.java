/*
 * Makes the list its own refresh and load-more listener and hands both to subclass methods,
 * refreshData and loadMoreData, which run on background threads. A subclass stages fetched rows
 * with addOrClearData(true, ...) and then calls isLoadFinish or isRefreshFinish. Those post to a
 * Handler on the thread that built the view, which merges the staged rows into the adapter or
 * closes the refresh header.
 */
package com.jalvedex.pullrefreshlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public abstract class PullRefreshBaseView<T> extends PullRefreshBaseListView  implements PullRefreshBaseListView.OnRefreshListener, PullRefreshBaseListView.OnLoadMornListener {

    protected ArrayList<T> addList = new ArrayList<T>();
    /**
     * A page with exactly this many rows means more may follow; any other count marks loading as
     * over.
     */
    protected int loadCount = 15;

    public PullRefreshBaseView(Context context) {
        super(context);
        init();
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after the base class's private init. Registering the load listener here also builds the
     * footer.
     */
    public void init() {
        setOnRefreshListener(this);
        setOnLoadMornListener(this);
    }

    public List<T> getDataList() {
        return adapter.getDatas();
    }

    /**
     * Synchronized on the view so that staging from a load thread and merging on the Handler's
     * thread do not interleave. With bIsAddFlag set, the list replaces addList and nothing else
     * happens. Otherwise addList is appended to the adapter's data, after clearing that data first
     * if isClearData is set.
     */
    public synchronized void addOrClearData(boolean bIsAddFlag, List<T> list, boolean isClearData) {

        if (bIsAddFlag) {
            addList.clear();
            if(list!=null&&list.size()>0){
                for (int temp = 0; temp < list.size(); temp++) {
                    addList.add(list.get(temp));
                }
            }
            return;
        }

        adapter.lock();

        if (isClearData) {
            adapter.getDatas().clear();
        }

        if (addList != null && addList.size() > 0) {

            for (int i = 0; i < addList.size(); i++) {
                adapter.getDatas().add(addList.get(i));
            }
        }

        adapter.unlock();

        // With loadCount 15, for example, 15 staged rows keep paging on, while 7 or 0 end it.
        if (addList != null && addList.size() == loadCount)
            onLoadMornComplete(false);
        else
            onLoadMornComplete(true);

    }

    private Handler hand = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 0) {
                boolean isClearData = msg.getData().getBoolean("isClearData");
                addOrClearData( false, null, isClearData);
            } else {
                onRefreshComplete();
            }
        }
    };

    public void refresh() {
        refreshData();
    }

    public void loadMorn() {
        loadMoreData( false);

    }

    /**
     * With isClearData true, the merge replaces the current rows instead of appending to them.
     */
    public void isLoadFinish(boolean isClearData) {
        Message msg = new Message();
        msg.what = 0;
        Bundle b = new Bundle();
        b.putBoolean("isClearData", isClearData);
        msg.setData(b);
        hand.sendMessage(msg);
    }

    protected void updateAdapter() {
    }

    public void isRefreshFinish() {
        Message msg = hand.obtainMessage();
        msg.what = 1;
        hand.sendMessage(msg);
    }

    public void setLoadCount(int count) {
        loadCount = count;
    }

    public int getLoadCount() {
        return loadCount;
    }

    public abstract void loadMoreData(boolean isReload);

    public abstract void refreshData();

}
