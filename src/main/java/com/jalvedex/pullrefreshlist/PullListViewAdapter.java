/*
 * Abstract adapter base holding the load-more state that the list view and its adapter share. That
 * state is the listener to call, whether a load is running, whether all data is loaded, whether
 * loading is enabled, and whether the list is flinging.
 */
package com.jalvedex.pullrefreshlist;

import android.widget.BaseAdapter;

import java.util.List;

public abstract class PullListViewAdapter extends BaseAdapter {

    private boolean fling = false;

    private PullRefreshBaseListView.OnLoadMornListener loadMornListener = null;

    private boolean isLoadingMorn = false;

    private boolean isLoadOver = false;

    protected boolean enableLoadMore = true;

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public boolean isFling() {

        return fling;
    }

    public void setFling(boolean fling) {
        // Notifies only on the change from flinging to not flinging, so rows bound during a fling
        // are rebound once it stops.
        if (this.fling && !fling) {
            this.fling = fling;
            notifyDataSetChanged();
        } else this.fling = fling;
    }

    public void exChange(int startPosition, int toPosition) {

    }

    /**
     * The lock hooks are empty here; PullRefreshBaseView calls lock and unlock around its edits of
     * getDatas.
     */
    public void lock() {
    }

    public boolean tryLock() {
        return false;
    }

    public void unlock() {
    }

    public abstract List getDatas();

    public void setOnLoadMornListener(PullRefreshBaseListView.OnLoadMornListener loadMornListener) {
        this.loadMornListener = loadMornListener;
    }

    public PullRefreshBaseListView.OnLoadMornListener getOnLoadMornListener() {
        return loadMornListener;
    }


    public boolean isLoadOver() {
        return isLoadOver;
    }

    public void setLoadOver(boolean isLoadOver) {
        this.isLoadOver = isLoadOver;
    }


    public boolean isLoadingMorn() {
        return isLoadingMorn;
    }

    public void setLoadingMorn(boolean isLoadingMorn) {
        this.isLoadingMorn = isLoadingMorn;
    }

}
