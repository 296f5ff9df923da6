/*
 * Loads pages of items into a pull-to-refresh list and tells an IDataNotify whether the first page
 * after a reset came back empty. Callers set the load type with setGetDataStatus before loading.
 * loadMoreData then chooses a DataManager query by the numeric range of that type and starts at
 * the adapter's current size. The page is only staged through addOrClearData; the base class
 * handler that isLoadFinish triggers applies it later.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.minetia.datamanage.DataManager;
import com.meltavia.pubinterface.IDataNotify;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ObjectPullRefreshListVIew<T> extends PullRefreshBaseView<T> {

    /**
     * Static, so every instance shares it and it holds the type name from whichever instance was
     * built last.
     */
    private static String strTemplateName; //参数化类型对应的类名
    private boolean isSelf = true;
    private boolean nIsLabelList;
    /**
     * Counts loadMoreData calls since the last clearing load; a value of 1 marks the first page,
     * and only that page decides the empty-data notice.
     */
    private int mGetDataNums = 0;
    private boolean mIsHaveDatas = true;
    private IDataNotify mIDataNotify = null;
    private int mViewPaperIndex = 0;
    private Context context;
    /**
     * 记录当前list的加载类型
     */
    private int mGetDataStatus;

    public void setViewPaperIndex(int nIndex)
    {
        mViewPaperIndex = nIndex;
    }

    public void setIDataNotify(IDataNotify idata)
    {
        // A null argument is ignored, so an earlier listener stays in place.
        if (idata != null)
            mIDataNotify = idata;
    }

    public ObjectPullRefreshListVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initObjectPullRefreshListVIew();
    }

    public ObjectPullRefreshListVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initObjectPullRefreshListVIew();
    }

    public ObjectPullRefreshListVIew(Context context) {
        super(context);
        this.context = context;
        initObjectPullRefreshListVIew();
    }

    /**
     * 设置自己和别人
     *
     * @param isSelf
     */
    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * 设置list的显示用处
     *
     * @param nStatus
     * @param isSelf 是自己还是别人
     */
    public void setGetDataStatus(int nStatus, boolean isSelf)
    {
        // Must be called before the first load: with the default status 0 no query range matches,
        // and every load yields an empty page.
        this.isSelf = isSelf;
        mGetDataStatus = nStatus;
    }

    public void initObjectPullRefreshListVIew() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Density converts the 2dp divider to pixels, e.g. a density of 2.0 gives a 4 px divider.
        float scale = context.getResources().getDisplayMetrics().density;

        setEnableLoadOver(false);
        setDividerHeight((int) (2 * scale));
        setBackgroundColor(context.getResources().getColor(R.color.all_bg));

        // 获得参数化对应的类名
        Type superType = getClass().getGenericSuperclass();
        // The type argument is read from the runtime class's direct superclass: a subclass that
        // fixes T reports that type, while a plain instance of this class reports the type
        // variable T itself.
        if (superType instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) superType;
            Type tp = pt.getActualTypeArguments()[0];
            strTemplateName = tp.toString();
            Log.i("the tag is ", tp.toString());
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * 加载更多的数据
     *
     * @param isClearData 是否清除旧数据
     */
    @Override
    public synchronized void loadMoreData(boolean isClearData)
    {
        long loadStartTime = System.currentTimeMillis();
        if (isClearData)
            mGetDataNums = 0;
        mGetDataNums++;

        int beginLoadIndex = 0;
        // The start index is the number of items already in the adapter, so each load asks for the
        // next loadCount items; a null adapter lands in the catch and starts at 0.
        try {
            adapter.lock();
            beginLoadIndex = adapter.getDatas().size();
            adapter.unlock();
        }
        catch (NullPointerException e) {
            beginLoadIndex = 0;
        }
        if (isClearData)
        {
            beginLoadIndex = 0;
        }

        List<T> listData = new ArrayList<T>();
        // Ranges are checked in order, so 1000 itself goes to getMoreLabels rather than
        // getMoreItems; e.g. 500 asks getMoreItems, 5 asks the block and allow list, and 0 leaves
        // listData empty.
        if (mGetDataStatus >= 1000 && mGetDataStatus <= 10000)
            listData  = (List<T>)DataManager.getInstance().getMoreLabels(mGetDataStatus, null, beginLoadIndex, loadCount, isSelf);
        else if (mGetDataStatus >= 100 && mGetDataStatus <= 1000)
            listData  = (List<T>)DataManager.getInstance().getMoreItems(mGetDataStatus, null, beginLoadIndex, loadCount, isSelf, isClearData);
        else if (mGetDataStatus >= 1 && mGetDataStatus <= 10)
            listData = (List<T>) DataManager.getInstance().getBlockAndAllowList(beginLoadIndex, loadCount);

        // Only stages the page; the adapter list does not change until isLoadFinish's message is
        // handled.
        addOrClearData(true, listData, false);

        // Null or zero items count as empty; the listener hears true only for the first load, and
        // false when the first load has items.
        if (listData == null || listData.size() == 0)
        {
            if (1 == mGetDataNums)
            {
                mIsHaveDatas = false;
                Log.e("loadMoreData", "fist get empty data");

                if (null != mIDataNotify)
                    mIDataNotify.emptyDataNotify(mViewPaperIndex, true);
            }
        }

        else if (1 == mGetDataNums)
        {
            if (null != mIDataNotify)
                mIDataNotify.emptyDataNotify(mViewPaperIndex, false);
        }

        // Posts the message that applies the staged page, clearing old items first when
        // isClearData is true.
        isLoadFinish(isClearData);
        long loadEndTime = System.currentTimeMillis();
        Log.e("loadMoreData", "loadMoreData:"+(loadEndTime - loadStartTime)+" DataStatus:"+mGetDataStatus + " name:" + this.getClass().getSimpleName());
    }

}
