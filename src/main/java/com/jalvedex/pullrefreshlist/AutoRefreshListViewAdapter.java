/*
 * Generic adapter that keeps its rows in a List and starts paged loads from getView. When a row is
 * bound near the end of what is shown, loadMore runs the load listener on a new background thread,
 * one thread at a time. The list view supplies the last visible position and the cache count, and
 * onLoadMornComplete clears the loading flag. Clicks turn a list position, which counts the header
 * row, into a data index for the selection listener.
 */
package com.jalvedex.pullrefreshlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class AutoRefreshListViewAdapter<T> extends PullListViewAdapter implements AdapterView.OnItemClickListener {

    /**
     * Threshold for the last visible position plus one. With the default 12, getView starts
     * loading only once the row at position 11 is on screen.
     */
    protected int beginLoadNewData = 12;
    protected Context context=null;
    /**
     * Cleared when a load thread starts and set again after the listener's loadMorn returns, so a
     * second thread is not started in between.
     */
    private boolean hasFinished = true;
    private static int THREAD = 1;
    /**
     * A list-view position that counts the header row, so 1 is the first data row.
     */
    protected int mSelectIndex = 1;
    private ISelectObjectListener mSelectListener;
    //列表中允许拖动排序的
    protected boolean mDragEnabled = false;
    protected List<T> datas;
    protected PullRefreshBaseView<T> lv = null;
    protected List<T> mArryInitSelectedDatas;


    public AutoRefreshListViewAdapter(Context context, PullRefreshBaseView<T> lv) {
        this.context=context;
        this.datas = new ArrayList();
        this.lv = lv;
        THREAD = 1;
    }

    public void setObjSelectListener(ISelectObjectListener selectListener) {
        mSelectListener = selectListener;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public ArrayList<T> getSelectedObjs() {
        return new ArrayList<>();
    }

    public boolean clearSelectedObjs() {
        return false;
    }

    public void setListView(PullRefreshBaseView<T> lv) {
        this.lv = lv;
    }

    public void setBeginLoadNewData(int beginLoadNewData) {
        this.beginLoadNewData = beginLoadNewData;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> list) {
        datas = list;
    }

    public void clearData(){
        if(datas==null){
            datas=new ArrayList<>();
        }else
            datas.clear();
    }

    @Override
    public int getCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int lastPos = lv.getLastVisiblePosition() + 1;
        if (enableLoadMore && getOnLoadMornListener() != null) {
            // All four must hold: no load is running, enough rows are shown, the bound row is at
            // position 5 or beyond, and more data is still available.
            if (!isLoadingMorn() && lastPos >= beginLoadNewData && position >= 5 && !isLoadOver()) {
                loadMore();
            }
        }

        return convertView;
    }


    // 剩余未显示的数据少于缓存数时，在后台线程加载更多
    private void loadMore() {
        int lastPosition = lv.getLastVisiblePosition();//界面上能显示的最后一行
        // Rows still below the screen. With 60 items and last visible position 20 this gives 40,
        // which is below the default cache count of 50, so a load starts.
        int dexCount = datas.size() - lastPosition;
                if (dexCount < lv.getCacheCount()&& hasFinished) {
                    hasFinished = false;

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // prepare() lets the listener create Handlers on this thread. loop()
                            // then runs the messages queued during the load call and returns.
                            Looper.prepare();

                            setLoadingMorn(true);
                            getOnLoadMornListener().loadMorn();
                            // Reset before loop runs, so a later getView may start another thread
                            // while queued messages are still being handled. isLoadingMorn stays
                            // true until onLoadMornComplete clears it.
                            hasFinished = true;
                            final Looper looper = Looper.myLooper();
                            new Handler(looper).post(new Runnable() {
                                @Override
                                public void run() {
                                    looper.quit();
                                }
                            });
                            Looper.loop();
                        }
                    }).start();
                }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        setSelectIndex(position);
        if(mSelectListener!=null){
            if(position<=getDatas().size()){
                // The header row takes position 0, so position 1 maps to data index 0. Positions
                // past the data count, such as the footer, report null and -1.
                mSelectListener.onSelectObj(getDatas().get(position - 1), position - 1);
                notifyDataSetInvalidated();
            }else{
                mSelectListener.onSelectObj(null, -1);
            }
        }

    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int mSelectIndex) {
        this.mSelectIndex = mSelectIndex;
    }
}
