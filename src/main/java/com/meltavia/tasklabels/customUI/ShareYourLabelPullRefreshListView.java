/*
 * Lists friends from DataManager page by page in a pull-to-refresh view. loadMoreData takes the
 * number of items the adapter already holds as the offset, fetches loadCount friends from there
 * into addList and hands the page to isLoadFinish. Every constructor calls initShare, which turns
 * off load-over and load-more in the base view.
 */
package com.meltavia.tasklabels.customUI;

import android.content.Context;
import android.util.AttributeSet;

import com.minetia.common.model.ShareUser;
import com.minetia.datamanage.DataManager;

import java.util.List;

public class ShareYourLabelPullRefreshListView<T> extends PullRefreshBaseView<T> {

    @Override
    public void refreshData() {
    }

    @Override
    public void loadMoreData(boolean isClearData) {
        int loadBegin = 0;
        try {
            // The offset is the number of items already shown; if the adapter or its data is
            // missing, the caught exception leaves it at 0.
            loadBegin = adapter.getDatas().size();
        } catch (java.lang.NullPointerException e) {
        }
        // addList is cleared so that it carries only this page.
        addList.clear();
        List<ShareUser> list =  DataManager.getInstance().getFriendList(loadBegin, loadCount);
        if (list != null && list.size()>0) {
            for (int temp = 0; temp < list.size(); temp++) {
                // The cast is unchecked, so T must be a type the ShareUser items can stand for.
                addList.add((T) list.get(temp));
            }
        }else
        {
           addList.clear();
        }
        // Called even when nothing came back, in which case it receives an empty addList.
        isLoadFinish(isClearData);
    }

    public ShareYourLabelPullRefreshListView(Context context, AttributeSet attrs,
                                             int defStyle) {
        super(context, attrs, defStyle);
        initShare();
    }

    public ShareYourLabelPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShare();
    }

    public ShareYourLabelPullRefreshListView(Context context) {
        super(context);
        initShare();
    }

    public void initShare(){
        setEnableLoadOver(false);
        setEnableLoadMore(false);
    }
}
