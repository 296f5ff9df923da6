/*
 * Shows shared labels in two switchable views: a flat list of recently shared labels, and an
 * expandable list that groups labels under the users who shared them. initData loads both lists
 * from DataManager and keeps only users whose status is 0. updateData reruns that load, and
 * refreshUIview calls gotoViewType, which uses clickFlag to decide which view to show. Tapping a
 * label stores it in DataManager, along with its user in the grouped view, and opens
 * LabelDetailFragment with a from_share_label marker. When Utils.isTabletDevice() is true,
 * switching views replays a click on the stored selection, or opens EmptyObjectFragment if the
 * list is empty.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ShareExListAdapter;
import com.meltavia.tasklabels.adapters.ShareLabelAdapter;
import com.meltavia.tasklabels.customUI.ExpandableGroupListView;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class SharedLabelsFragment extends CustomToolBarFragment {
    /**
     * 存放最近分享的标签结果List
     */
    private ArrayList<Label> recentLabel = new ArrayList<Label>();

    /**
     * 存放所有的分享的用户
     */
    private ArrayList<ShareUser> shareUsers = new ArrayList<>();

    /**
     * Shows shareUsers as groups with each user's labels as children; it is visible only while
     * clickFlag is 1.
     */
    private ExpandableGroupListView expandableListView;

    private RelativeLayout rlTop;

    private LinearLayout llPadBlock;

    /**
     * adapter
     */
    private ShareLabelAdapter listViewAdapter;
    private ShareExListAdapter shareExListAdapter;

    private TextView noDataText;

    /**
     * Selects the view: 0 shows recent labels (the default), 1 shows labels grouped by user. The
     * two header tabs set it, and gotoViewType reads it.
     */
    private int clickFlag = 0;

    private TextView tvList;

    private TextView tvRecent;

    private TextView tvShared;

    private ListView llRecentShared;

    private int mRecentSelected = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView wires the widgets and gives the adapters empty data. initData then fills the
        // two fields, but the adapters receive that data only when gotoViewType runs.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void setIsReceiveBroadcast(boolean bIsReceive) {
        super.setIsReceiveBroadcast(bIsReceive);
    }

    @Override
    protected void initFilterForUpdateUI() {
        // Registers the update actions this fragment listens for: block, capsule, new item, delete
        // item and sync changes, any of which can change the shared lists.
        addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
        addFilterForUpdateUI("SHOW_CAPSULES", true);
        addFilterForUpdateUI("NEW_ITEM", true);
        addFilterForUpdateUI("DELETE_ITEM", true);
        addFilterForUpdateUI("SYNC_DATA", true);
    }

    public void initView(View view) {
        // The tab captions are looked up by key from the language preferences rather than taken
        // from string resources.
        String recent = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shrd_lb_pg_ttv_nor_rctshrs");
        String share = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shrd_lb_pg_ttv_nor_allshrdlb");

        expandableListView = (ExpandableGroupListView) view.findViewById(R.id.shareExList);
        noDataText = (TextView) view.findViewById(R.id.noDataText);
        tvList = (TextView) view.findViewById(R.id.tvList);
        tvRecent = (TextView) view.findViewById(R.id.tvRecent);
        tvShared = (TextView) view.findViewById(R.id.tvShared);
        TextView tvAllowBlockView = (TextView) view.findViewById(R.id.ttvallowblockId);
        tvAllowBlockView.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shr_lb_pad_allowblock"));
        llPadBlock = (LinearLayout) view.findViewById(R.id.llPadBlock);
        // On tablets the block-list link is shown. On phones both the link and llPadBlock are
        // hidden, and BlockFragment is reached through the bottom toolbar buttons instead.
        if (Utils.isTabletDevice()) {
            tvAllowBlockView.setVisibility(View.VISIBLE);
        } else {
            tvAllowBlockView.setVisibility(View.GONE);
            llPadBlock.setVisibility(View.GONE);
        }
        tvAllowBlockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).initPopupBaseRect(findViewById(R.id.ttvallowblockId));
                gotoPager(BlockFragment.class, null);
            }
        });
        // The Recent tab starts out highlighted, which matches the initial clickFlag of 0.
        tvRecent.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_selected));
        tvShared.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_unselected));
        // Both adapters start empty; gotoRecentShareLabelView and gotoAllShareLabelView fill them
        // through setData.
        listViewAdapter = new ShareLabelAdapter(getActivity().getApplicationContext());
        llRecentShared = (ListView) view.findViewById(R.id.llRecentShared);
        shareExListAdapter = new ShareExListAdapter(getActivity(), new ArrayList<ShareUser>());
        expandableListView.setAdapter(shareExListAdapter);
        llRecentShared.setAdapter(listViewAdapter);
        tvRecent.setText(recent);
        tvShared.setText(share);
        tvRecent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only an actual switch does anything. Tapping the tab that is already shown is
                // ignored, so the view is not rebuilt and no click is replayed on tablets.
                if (clickFlag == 1) {
                    clickFlag = 0;
                    gotoViewType();
                }
            }
        });
        tvShared.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickFlag == 0) {
                    clickFlag = 1;
                    gotoViewType();
                }
            }
        });


        /**
         * group click
         */
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The group and child indices are stored in the adapter before anything else, so
                // gotoAllShareLabelView can replay this selection later. label stays null when
                // shareUsers or that user's label list is empty, and then no page opens.
                Label label = null;
                shareExListAdapter.setSelectGroupIndex(groupPosition);
                shareExListAdapter.setSelectChildIndex(childPosition);
                if (!ObjectUtil.ListEmpty(shareUsers)) {
                    ArrayList<Label> tempLabels = shareUsers.get(groupPosition).getArrLabels();
                    if (!ObjectUtil.ListEmpty(tempLabels)) {
                        label = tempLabels.get(childPosition);
                    }
                }
                if (label != null) {
                    // Both the owning user and the label go into DataManager. The Bundle carries
                    // only a marker string, not the label itself.
                    DataManager.getInstance().setShareUser(shareUsers.get(groupPosition));
                    DataManager.getInstance().setCurLabel(label);
                    Bundle b = new Bundle();
                    b.putString("from_share_label", "from_share_label");
                    gotoPager(LabelDetailFragment.class, b);
                }
                // On tablets the list stays on screen beside the detail page, so its rows are
                // redrawn to reflect the new selection indices.
                if (Utils.isTabletDevice()) {
                    shareExListAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the click unconsumed, so ExpandableListView still carries
                // out its own default handling.
                return false;
            }
        });
        /**
         * listview click
         */
        llRecentShared.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This mirrors the child click in the grouped view, but only the label is stored
                // in DataManager; the share user is left unchanged.
                listViewAdapter.setSelectIndex(position);
                Label label = null;
                if (!ObjectUtil.ListEmpty(recentLabel)) {
                    label = recentLabel.get(position);
                }
                if (label != null) {
                    DataManager.getInstance().setCurLabel(label);
                    Bundle b = new Bundle();
                    b.putString("from_share_label", "from_share_label");
                    gotoPager(LabelDetailFragment.class, b);
                }
                if (Utils.isTabletDevice()) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        });
        setTitle(getTitle());
    }

    /**
     * Loads shareUsers into the grouped adapter and highlights the Shared tab. It shows either the
     * expandable list or the no-data text, and always hides the recent list.
     */
    private void gotoAllShareLabelView() {
        if (shareExListAdapter != null) {
            shareExListAdapter.setData(shareUsers);
            if (shareUsers != null && shareUsers.size() > 0) {
                if (Utils.isTabletDevice()) {
                    int nGroupIndex = shareExListAdapter.getSelectGroupIndex();
                    int nChildIndex = shareExListAdapter.getSelectChildIndex();
                    // The packed child position is turned into a flat position, which
                    // performItemClick needs. It is computed after expandGroup, since a child of a
                    // collapsed group has none.
                    expandableListView.expandGroup(shareExListAdapter.getSelectGroupIndex());
                    // Worked example: group 0 is expanded with 3 children and the selection is
                    // group 1, child 2. Flat rows are group0=0, its children 1–3, group1=4, and
                    // its children 5–7, so nPostion is 7.
                    int nPostion = expandableListView.getFlatListPosition(expandableListView.getPackedPositionForChild(nGroupIndex, nChildIndex));
                    // ExpandableListView routes this to the child click listener above, which
                    // stores the selection again and reopens LabelDetailFragment for it.
                    expandableListView.performItemClick(expandableListView, nPostion, 0);
                }
                shareExListAdapter.notifyDataSetChanged();
            } else {
                // With no shared users on a tablet, the detail pane is cleared by showing
                // EmptyObjectFragment.
                if (Utils.isTabletDevice()) {
                    showEmptyUI();
                    gotoPager(EmptyObjectFragment.class, null);
                }
            }
        }
        // These are the same views as tvRecent and tvShared; the highlight moves to the Shared
        // tab.
        getView().findViewById(R.id.tvRecent).setBackgroundColor(getActivity().getResources().getColor(R.color.btn_unselected));
        getView().findViewById(R.id.tvShared).setBackgroundColor(getActivity().getResources().getColor(R.color.btn_selected));

        if (shareUsers == null || shareUsers.size() == 0) {
            String strNoData = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shr_lb_txt_ifnocontent");
            noDataText.setText(strNoData);
            noDataText.setVisibility(View.VISIBLE);
            expandableListView.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.INVISIBLE);
            expandableListView.setVisibility(View.VISIBLE);
        }
        llRecentShared.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads recentLabel into the flat adapter and highlights the Recent tab. It shows either that
     * list or the no-data text, and always hides the expandable list.
     */
    private void gotoRecentShareLabelView() {
        if (listViewAdapter != null) {
            listViewAdapter.setData(recentLabel);
            if (Utils.isTabletDevice()) {
                if (recentLabel == null || recentLabel.size() == 0) {
                    showEmptyUI();
                    gotoPager(EmptyObjectFragment.class, null);
                } else {
                    // Replays a click at the adapter's stored index, so the detail pane shows the
                    // last selected recent label again.
                    llRecentShared.performItemClick(llRecentShared, listViewAdapter.getSelectIndex(), 0);
                }
            }
            listViewAdapter.notifyDataSetChanged();
        }
        tvRecent.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_selected));
        tvShared.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_unselected));

        // Both views use the same no-data text key; only the list being hidden differs.
        if (recentLabel == null || recentLabel.size() == 0) {
            String strNoData = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shr_lb_txt_ifnocontent");
            noDataText.setText(strNoData);
            noDataText.setVisibility(View.VISIBLE);
            llRecentShared.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.INVISIBLE);
            llRecentShared.setVisibility(View.VISIBLE);
        }
        expandableListView.setVisibility(View.INVISIBLE);
    }

    /**
     * Any clickFlag value other than 0 or 1 leaves the screen unchanged.
     */
    private void gotoViewType() {
        if (1 == clickFlag) {
            gotoAllShareLabelView();

        } else if (clickFlag == 0) {
            gotoRecentShareLabelView();

        }
    }

    public void initData() {
        // Fresh lists replace both fields, then recentLabel is overwritten with DataManager's
        // list. If there are no share users, the method returns early with shareUsers empty but
        // recentLabel already loaded.
        recentLabel = new ArrayList<Label>();
        shareUsers = new ArrayList<>();
        shareUsers.clear();
        recentLabel = DataManager.getInstance().getRecentShareLabels();
        ArrayList<ShareUser> tempShareUsers = DataManager.getInstance().getShareUserAndLabels(null, 99999999);
        if (tempShareUsers == null || tempShareUsers.isEmpty()) {
            return;
        }
        //过滤
        for (ShareUser shareUser : tempShareUsers) {
            // Only users with status 0 are kept. For example, statuses [0, 1, 0] leave two users
            // in shareUsers.
            if (shareUser.getStatus() == 0) {
                shareUsers.add(shareUser);
            }
        }
        Log.e("initData", "shareUsers size:" + shareUsers.size());
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // This only reloads the data fields; nothing is redrawn until refreshUIview calls
        // gotoViewType.
        initData();
        return true;
    }

    @Override
    public boolean refreshUIview() {
        // After the base refresh, the current view is rebuilt from the reloaded data. On phones,
        // the toolbar texts are then re-localized.
        super.refreshUIview();
        gotoViewType();
        if (!Utils.isTabletDevice()) {
            ((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
            ((TextView) findViewById(R.string.shrd_lb_pg_nor_btn_list)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shrd_lb_pg_nor_btn_list"));
        }
        return true;
    }

    @Override
    public String getTitle() {
        String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("shrd_lb_pg_ttv_nor_title");
        return title;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        // On phones the fragment sits in the right position; on tablets it sits in the left pane.
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
    }

    @Override
    public int isShowBottomToolBar() {
        if (Utils.isTabletDevice()) {
        }
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sharelabel_list_new;
    }


    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // Toolbar items are added only on phones; on tablets this returns an empty list, so no
        // top-left items appear.
        if (!Utils.isTabletDevice()) {
            arrList.add(createMoreMenuViewInfo());
            arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            }));
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // On tablets the bottom-left list is empty; on phones it holds only the app logo.
        if (!Utils.isTabletDevice()) {
            arrList.add(createAppLogoTextViewInfo());
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

        if (!Utils.isTabletDevice()) {
            // Both bottom-right items, one a text button and one a drawable, open BlockFragment.
            // The first argument differs between them, 0 and 1.
            arrList.add(createViewInfo(0, R.string.shrd_lb_pg_nor_btn_list, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPager(BlockFragment.class, null);
                }
            }));
            arrList.add(createViewInfo(1, R.drawable.hold_back_blue, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPager(BlockFragment.class, null);
                }
            }));
        }
        return arrList;
    }

}
