/*
 * Shows label groups as an expandable list, each group holding labels, and opens a label's detail
 * page when a child row is tapped. With the clear flag, updateData reloads the ordered groups from
 * DataManager into both the field and the adapter. refreshUIview then redraws the list; on tablets
 * it re-expands the remembered group and re-clicks the remembered child so the detail pane follows
 * the selection, or, with no groups, shows an empty message and the empty page. Expanding a locked
 * group collapses it again and raises a purchase prompt; expanding any other group collapses the
 * rest.
 */
package com.meltavia.tasklabels.activity.pad;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.adapters.GroupListAdapterForPad;
import com.meltavia.tasklabels.customUI.ExpandableGroupListView;
import com.meltavia.tasklabels.fragment.CustomToolBarFragment;
import com.meltavia.tasklabels.fragment.EmptyObjectFragment;
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/***
 * 分组列表界面Fragment
 */
public class GroupListFragment extends CustomToolBarFragment {
    private ExpandableGroupListView listview;
    private GroupListAdapterForPad adapter;
    private TextView tvIndication;
    /**
     * Starts empty and is handed to the adapter in onCreateView. updateData replaces this
     * reference, so the adapter must be given the new list too.
     */
    private List<LabelGroup> datas = new ArrayList<LabelGroup>();

    @Override
    protected int getLayoutId() {
        return R.layout.group_list_fragment;
    }

    @Override
    protected void initFilterForUpdateUI() {
        addFilterForUpdateUI("NEW_GROUP", true);
        addFilterForUpdateUI("UPDATE_GROUP", true);
        addFilterForUpdateUI("DELETE_GROUP", true);
        // Label and item events are only subscribed to on tablets, where the detail pane sits
        // beside this list.
        if(Utils.isTabletDevice()){
            addFilterForUpdateUI("UPDATE_LABEL", true);
            addFilterForUpdateUI("NEW_ITEM", true);
            addFilterForUpdateUI("DELETE_ITEM", true);
            addFilterForUpdateUI("NEW_LABEL", true);
            addFilterForUpdateUI("DELETE_LABEL", true);
        }
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
    }

    @Override
    public boolean isShowTopToolBar() {
        return true;
    }

    @Override
    public int isShowBottomToolBar() {
        return Utils.isTabletDevice() ? View.GONE : View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        listview = (ExpandableGroupListView) view
                .findViewById(R.id.shareExList);
        tvIndication = (TextView) view.findViewById(R.id.tvIndication);
        adapter = new GroupListAdapterForPad(getActivity(), datas);
        listview.setAdapter(adapter);
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                Label label = null;
                // Both indices are stored before any lookup so that refreshUIview can later replay
                // this click on tablets.
                adapter.setSelectGroupIndex(groupPosition);
                adapter.setSelectChildIndex(childPosition);
                // With no groups, or a group without labels, label stays null and no page opens,
                // but the selection is still recorded.
                if (!ObjectUtil.ListEmpty(datas)) {
                    List<Label> tempLabels = datas.get(groupPosition).getArrayLabels();
                    if(!ObjectUtil.ListEmpty(tempLabels)) label = tempLabels.get(childPosition);
                }
                if(label!=null) {
                    DataManager.getInstance().setCurLabelGroup(datas.get(groupPosition));
                    DataManager.getInstance().setCurLabel(label);
                    gotoPager(LabelDetailFragment.class, null);
                }

                //if TabletDevice then refresh
                if(Utils.isTabletDevice()){
                        adapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // A lock value of 1 marks the group as unavailable. It is collapsed at once, and
                // ShowBuyDialog receives the handler and code 2, which the handler maps to the
                // premium dialog.
                if (datas.get(groupPosition).getLock() == 1) {
                    listview.collapseGroup(groupPosition);
                    ((HomeActivityPad) getActivity()).ShowBuyDialog(handler, 2);
                } else {
                    // Keeps at most one group open by collapsing every other group index.
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        if (groupPosition != i) {
                            listview.collapseGroup(i);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Bound to the looper of the thread that builds the fragment. Only what == 2 is acted on,
     * showing the premium dialog over the home activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // IAP
                case 2:
                    Utils.showPermiumDialog(HomeActivityPad.g_pHomeActivity, false);
                    break;
            }
        }
    };

    /**
     * @return true, 更新数据源之后返回刷新UI操作
     */
    @Override
    public boolean updateData(boolean bClearData) {
        if (bClearData) {
            // The adapter holds its own reference, so the new list is passed through setData, or
            // it would keep drawing the old one. Without the clear flag nothing is reloaded.
            datas = DataManager.getInstance().getGroupsByOrder();
            adapter.setData(datas);
        }
        return true;
    }

    /**
     * @return refresh listview data
     */
    @Override
    public boolean refreshUIview() {
        if (adapter != null) {
            if(Utils.isTabletDevice()&&listview!=null){
                if(datas!=null&&datas.size()>0){
                    // Example: with group 1 and child 2 remembered, expandGroup(1) opens that
                    // group. The packed position (1, 2) is then converted to its flat row, and
                    // performItemClick on that row re-runs the child click listener, reopening
                    // that label's detail. Expanding also fires the expand listener, so a locked
                    // group is collapsed and triggers the purchase prompt.
                    int nGroupIndex=adapter.getSelectGroupIndex();
                    listview.expandGroup(nGroupIndex);
                    int nClideIndex=adapter.getSelectChildIndex();
                    int nPostion=listview.getFlatListPosition(ExpandableListView.getPackedPositionForChild(nGroupIndex, nClideIndex));
                    listview.performItemClick(listview, nPostion, 0l);
                    tvIndication.setVisibility(View.INVISIBLE);
                }else{
                    // With no groups, the message is shown and the detail pane switches to the
                    // empty page.
                    showEmptyUI();
                    gotoPager(EmptyObjectFragment.class, null);
                }
            }
            adapter.notifyDataSetChanged();
        }
        super.refreshUIview();
        return true;
    }

    @Override
    public String getTitle() {
        return LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_default_home_screen_3");
    }
    @Override
    public boolean showEmptyUI() {
        // Made visible here; on tablets refreshUIview hides it again once groups exist.
        tvIndication.setVisibility(View.VISIBLE);
        String indicationStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lb_grp_message");
        tvIndication.setText(indicationStr);
        return true;
    }
}
