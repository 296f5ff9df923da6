/*
 * Shows a draggable task list so the user can reorder tasks, titled according to the DATA_STATUS
 * argument. The fragment opens alone on phones and as a screen-centered popup on tablets. The view
 * is built in onCreateView, but init runs in onStart, so the adapter and listeners are set up
 * again each time the fragment starts. The Done bar broadcasts NEW_ITEM and returns to the
 * previous page.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;

/**
 * 功能 : 标签下的任务重新排序
 */
public class SortTaskUnderLabelFragment extends CustomToolBarFragment{

    private Label currentLabel;

    private boolean mIsChangeSort = false;

    private CustomListRelativeLayout myCustomLayout = null;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 描述
     */
    private TextView tvDes;


    @Override
    protected int getLayoutId() {
        return R.layout.task_under_label;
    }


    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    @Override
    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
        return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mBaseView because onStart needs it to call init.
        mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        return mBaseView;
    }

    @Override
    public void onStart() {
        // init runs before the base onStart, so the list and title are in place by the time the
        // base class starts.
        init(mBaseView);
        super.onStart();
    }

    public void init(View view) {
        String strDes = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("edt_tl_title");
        String strDone = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_done");

        tvDes = (TextView) view.findViewById(R.id.tvDes);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // 106: a label's tasks, 103: all tasks, 102: unlabeled tasks
        int nDataStatus = getArguments().getInt("DATA_STATUS", 106);
        myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
        // A single page is configured with the data status, a TaskListViewAdapter and a selection
        // listener that ignores taps, since this screen only reorders tasks.
        FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(getChildFragmentManager(), false);
        adapter.addBaseInfo("", nDataStatus, true, false, new TaskListViewAdapter<Item>(getActivity(), null), new ISelectObjectListener() {
            @Override
            public void onSelectObj(DBobject objet, int position) {

            }
        });
        myCustomLayout.initWithFragmentManager(adapter);
        myCustomLayout.setDragEnabled(true);
        // Status 106 relies on a current label already stored in DataManager. Any status other
        // than 106, 103 or 102 leaves the layout's title text unchanged.
        if (nDataStatus == 106) {
            tvTitle.setText(DataManager.getInstance().getCurLabel().getLabelName());
        } else if (nDataStatus == 103) {
            String allTasks = ((BaseActivity) getActivity()).getLanguageValue("lmn_vw_btn_nor_alltks");
            tvTitle.setText(allTasks);
        } else if (nDataStatus == 102) {
            String unlabeledTask = ((BaseActivity) getActivity()).getLanguageValue("lmn_vw_btn_nor_unlbtks");
            tvTitle.setText(unlabeledTask);
        }
        tvDes.setText(strDes);
        TextView tvDone = (TextView) view.findViewById(R.id.tvBottom);
        tvDone.setText(strDone);
        view.findViewById(R.id.rlBottom).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // NEW_ITEM is sent before going back, so fragments that registered for it, such as
                // SharedLabelsFragment, reload after the reordering.
                NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
                goBack();
            }
        });
    }


    @Override
    protected void initFilterForUpdateUI() {
        // Registers the update actions this fragment listens for: new, updated, reordered and
        // deleted items.
        addFilterForUpdateUI("NEW_ITEM", true);
        addFilterForUpdateUI("UPDATE_ITEM", true);
        addFilterForUpdateUI("ITEM_ORDER", true);
        addFilterForUpdateUI("DELETE_ITEM", true);
    }



    @Override
    public boolean updateData(boolean bIsClearData) {
        // Adds nothing to the base behavior; both clearing and reloading are left to the parent.
        return super.updateData(bIsClearData);
    }

    @Override
    public boolean refreshUIview() {
        // The base refresh result is ignored, and this always reports true.
        super.refreshUIview();
        return true;
    }
}
