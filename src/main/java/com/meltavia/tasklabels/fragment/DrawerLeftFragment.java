/*
 * Builds the left navigation drawer, which has a fixed header of task filters with count badges
 * and, below it, a list of label groups, and turns taps into navigation requests. Taps on header
 * rows and toolbar icons go to onClick, which maps each view id to a fragment class and passes it
 * to the NavigationDrawerCallbacks the host has set. Taps on group rows open the group detail or a
 * buy dialog through HomeActivity. updateData(true) loads badge counts and the ordered groups from
 * DataManager into itemNumbers and groups, and refreshUIview then writes the counts, the memory
 * progress bar and the adapter rows to the screen. The member type read from Preferences gates the
 * archive row and the memory widgets.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.LabelGroup;
import com.minetia.core.util.FileUtil;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.IDataCenter;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.adapters.LeftFragmentAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DrawerLeftFragment extends BaseFragment {

    /**
     * Host callbacks that receive navigation requests; onClick uses them without a null check, so
     * setDrawerCallbacks must run before any handled click arrives.
     */
    private NavigationDrawerCallbacks mCallbacks;

    private ListView mListView;// 左拉选择列表
    private TextView todayTaskNum;
    private TextView overdueTaskNum;
    private TextView allTaskNum;
    private TextView unlabeledTaskNum;
    private TextView sharedLabelsNum;

    private ProgressBar progressBar;

    private View slideMark;

    private ChangeColorButton ivHelp;
    private ChangeColorButton ivSearch;
    private ChangeColorButton ivToSettings;
    private ChangeColorButton ivToHome;

    /**
     * Ordered label groups shown below the header; the adapter and the item click listener both
     * index into this field, and updateData replaces it and hands the new list to the adapter so
     * the two stay aligned.
     */
    private List<LabelGroup> groups;
    private LeftFragmentAdapter mAdapter;

    private TextView todayTask;
    private TextView overdueTask;
    private TextView allTask;
    private TextView unlabeledTask;
    private TextView sharedLabels;
    private TextView archiveTask;
    private TextView tvMemory;

    private RelativeLayout todayTaskFrame;
    private ViewGroup overdueTaskFrame;
    private ViewGroup allTaskFrame;
    private ViewGroup unlabeledTaskFrame;
    private ViewGroup sharedLabelsFrame;

    private ViewGroup archiveTaskFrame;

    private ImageView ivTodayMore;
    private ImageView ivOverDueMore;
    private ImageView ivAllMore;
    private ImageView ivUnlabelMore;

    private ImageView ivLogo;

    private Dialog addLabelGroupDialog;


    private InputMethodManager imm;

    /**
     * Badge counts from DataManager; null until the first updateData(true), and refreshUIview
     * leaves the header untouched while it is null.
     */
    private IDataCenter.BageInfo itemNumbers;


    private int labelType = 0;


    private boolean isCreateFavorite = true;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, and initView runs before the base onCreateView is called.
        View view = inflater.inflate(R.layout.fragment_drawer_left, null);
        initView(view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initView(View v) {

        ivSearch = (ChangeColorButton) v.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(this);

        ivToHome = (ChangeColorButton) v.findViewById(R.id.ivToHome);
        ivToHome.setOnClickListener(this);

        ivToSettings = (ChangeColorButton) v.findViewById(R.id.ivToSettings);
        ivToSettings.setOnClickListener(this);

        ivHelp = (ChangeColorButton) v.findViewById(R.id.ivHelp);
        ivHelp.setOnClickListener(this);

        mListView = (ListView) v.findViewById(R.id.svDetail);


        slideMark = v.findViewById(R.id.slideMark);
        slideMark.setOnClickListener(this);

        progressBar = (ProgressBar) v.findViewById(R.id.progersBar);
        progressBar.setOnClickListener(this);

        ivLogo = (ImageView) v.findViewById(R.id.ivMemory);
        ivLogo.setBackgroundResource(Utils.getDrawableIdByName("logo_mini"));
        ivLogo.setOnClickListener(this);

        tvMemory = (TextView) v.findViewById(R.id.tvMemory);
        tvMemory.setOnClickListener(this);


        Preferences pref = Preferences.getInstacne();
        int memberType = pref.getMemberType();

        // Member type 2 hides the memory progress bar and its label; the same value unlocks the
        // archive row and suppresses the premium dialog in onClick.
        if (memberType == 2) {
            progressBar.setVisibility(View.INVISIBLE);
            tvMemory.setVisibility(View.INVISIBLE);
        }

        // A null result becomes an empty list so the adapter and the click listener never see
        // null.
        groups = DataManager.getInstance().getGroupsByOrder();
        if (groups == null) {
            groups = new ArrayList<LabelGroup>();
        }
        mAdapter = new LeftFragmentAdapter(this.getActivity(), groups);


        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);

        // Must stay last, because initHeadView adds the header to mListView, sets mAdapter on it,
        // and its initData writes into tvMemory, all of which are assigned above.
        initHeadView();
    }


    /**
     * Inflates the filter header (today, overdue, all, unlabeled, shared, archive), wires each row
     * to onClick and fills its texts, then adds it as the list header before setAdapter, which
     * older platform versions require.
     */
    public void initHeadView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_left_layout, null);

        todayTaskFrame = (RelativeLayout) view.findViewById(R.id.todayTaskFrame);
        todayTaskFrame.setOnClickListener(this);
        todayTask = (TextView) view.findViewById(R.id.todayTask);
        todayTaskNum = (TextView) view.findViewById(R.id.todayTaskNum);
        ivTodayMore = (ImageView) view.findViewById(R.id.ivToadyMore);

        ivOverDueMore = (ImageView) view.findViewById(R.id.ivOverDueMore);
        ivAllMore = (ImageView) view.findViewById(R.id.ivAllMore);
        ivUnlabelMore = (ImageView) view.findViewById(R.id.ivUnlabelMore);

        overdueTaskFrame = (ViewGroup) view.findViewById(R.id.overdueTaskFrame);
        overdueTaskFrame.setOnClickListener(this);
        overdueTask = (TextView) view.findViewById(R.id.overdueTask);
        overdueTaskNum = (TextView) view.findViewById(R.id.overdueTaskNum);

        allTaskFrame = (ViewGroup) view.findViewById(R.id.allTaskFrame);
        allTaskFrame.setOnClickListener(this);
        allTask = (TextView) view.findViewById(R.id.allTask);
        allTaskNum = (TextView) view.findViewById(R.id.allTaskNum);

        unlabeledTaskFrame = (ViewGroup) view.findViewById(R.id.unlabeledTaskFrame);
        unlabeledTaskFrame.setOnClickListener(this);
        unlabeledTask = (TextView) view.findViewById(R.id.unlabeledTask);
        unlabeledTaskNum = (TextView) view.findViewById(R.id.unlabeledTaskNum);

        sharedLabelsFrame = (ViewGroup) view.findViewById(R.id.sharedLabelsFrame);
        sharedLabelsFrame.setOnClickListener(this);
        sharedLabels = (TextView) view.findViewById(R.id.sharedLabels);
        sharedLabelsNum = (TextView) view.findViewById(R.id.sharedLabelsNum);
        archiveTaskFrame = (ViewGroup) view.findViewById(R.id.archiveTaskFrame);
        archiveTaskFrame.setOnClickListener(this);
        archiveTask = (TextView) view.findViewById(R.id.archiveTask);
        initData();


        mListView.addHeaderView(view);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // The row index is position minus one because of the header; a group whose
                    // lock is 1 opens the buy dialog with 1 instead of the detail page.
                    if (groups.get(position - 1).getLock() == 1) {// 如果是锁定组标签
                        ((HomeActivity) getActivity()).ShowBuyDialog(1);
                    } else {
                        ((HomeActivity) getActivity()).closeLeft();
                        // The drawer is closed first, then CHANGE_GROUP is broadcast and the
                        // tapped group becomes DataManager's current group, and the detail
                        // fragment is shown with no arguments.
                        NotifyCenter.sendBoardcastByDataUpdate("CHANGE_GROUP");
                        DataManager.getInstance().setCurLabelGroup(groups.get(position - 1));
                        ((HomeActivity) getActivity()).showFragment(LabelGroupDetailFragment.class.getName(), null);
                    }

                }
            }
        });

    }


    /**
     * Registers the twelve broadcast names, covering item, label and group changes plus other
     * data, hidden block-user labels and sync, for which this fragment asks for UI updates, each
     * added with true.
     */
    @Override
    protected void initFilterForUpdateUI() {
        addFilterForUpdateUI("NEW_ITEM", true);
        addFilterForUpdateUI("UPDATE_ITEM", true);
        addFilterForUpdateUI("DELETE_ITEM", true);
        addFilterForUpdateUI("NEW_LABEL", true);
        addFilterForUpdateUI("UPDATE_LABEL", true);
        addFilterForUpdateUI("DELETE_LABEL", true);
        addFilterForUpdateUI("NEW_GROUP", true);
        addFilterForUpdateUI("UPDATE_GROUP", true);
        addFilterForUpdateUI("DELETE_GROUP", true);
        addFilterForUpdateUI("OTHERS_DATA", true);
        addFilterForUpdateUI("HIDE_BLOCK_USER_LABEL", true);
        addFilterForUpdateUI("SYNC_DATA", true);
    }

    /**
     * Each of the four counts is capped at 999 for display, and its "more" icon shows only when
     * the real count is above 999: 1500 today tasks shows "999" with ivTodayMore visible, while
     * 999 shows "999" with the icon gone. Returns true even when nothing was drawn.
     */
    @Override
    public boolean refreshUIview() {
        if (itemNumbers != null) {
            int todayCount = itemNumbers.nTodayItemNums;
            if (todayCount > 999) {
                ivTodayMore.setVisibility(View.VISIBLE);
                todayCount = 999;
            } else {
                ivTodayMore.setVisibility(View.GONE);
            }
            todayTaskNum.setText(todayCount + "");

            int overCount = itemNumbers.nOverDuedateNums;
            if (overCount > 999) {
                ivOverDueMore.setVisibility(View.VISIBLE);
                overCount = 999;
            } else {
                ivOverDueMore.setVisibility(View.GONE);
            }
            overdueTaskNum.setText(overCount + "");

            int allCount = itemNumbers.nAllItemNums;

            if (allCount > 999) {
                ivAllMore.setVisibility(View.VISIBLE);
                allCount = 999;
            } else {
                ivAllMore.setVisibility(View.GONE);
            }
            allTaskNum.setText(allCount + "");

            int unlabelCount = itemNumbers.nUnlabelItemNums;
            if (unlabelCount > 999) {
                ivUnlabelMore.setVisibility(View.VISIBLE);
                unlabelCount = 999;
            } else {
                ivUnlabelMore.setVisibility(View.GONE);
            }
            unlabeledTaskNum.setText(unlabelCount + "");
            // Progress is the share of the task limit in use, computed on the uncapped total with
            // the multiplication before the integer division: a max of 100, 250 tasks and a limit
            // of 500 give 100*250/500 = 50. A limit of 0 sets progress to 0 instead of dividing by
            // zero.
            int taskLimit = Preferences.getInstacne().getTaskLimit();
            if (taskLimit == 0) {
                progressBar.setProgress(0);
            } else {
                int progerssValue = progressBar.getMax() * itemNumbers.nAllItemNums / taskLimit;
                progressBar.setProgress(progerssValue);
            }


            // Redraws the group rows from the list that updateData gave the adapter.
            mAdapter.notifyDataSetChanged();

        }

        return true;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // Only a clearing update reloads; with false nothing changes, so refreshUIview redraws the
        // previous counts.
        if (bIsClearData) {
            itemNumbers = DataManager.getInstance().getAllBageInfo();

            groups = DataManager.getInstance().getGroupsByOrder();
            if (groups == null) {
                groups = new ArrayList<LabelGroup>();
            }

            mAdapter.setDatas(groups);
        }
        return true;
    }


    /**
     * Implemented by the host; onSelectItem receives the fragment class to show, or null when the
     * slide mark is tapped.
     */
    public interface NavigationDrawerCallbacks {
        void onSelectItem(Class<?> typeClass);

        void onSearch(Class<?> typeClass, String key);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.ivToHome) {
            // Home page type 0 opens the label list, 1 favorites and 2 the calendar; any other
            // value selects nothing.
            int nType = Preferences.getInstacne().getHomePageType();
            if (0 == nType) {
                mCallbacks.onSelectItem(LableListFragment.class);
            } else if (1 == nType) {
                mCallbacks.onSelectItem(FavoritesFragment.class);
            } else if (2 == nType) {
                mCallbacks.onSelectItem(CalendarFragment.class);
            }
            this.copyDatabaseToSD();
        } else if (id == R.id.ivToSettings) {
            mCallbacks.onSelectItem(SettingFragment.class);
        } else if (id == R.id.ivHelp) {
            mCallbacks.onSelectItem(HelpFragment.class);
        } else if (id == R.id.confirmSearch) {
            // no action
        } else if (id == R.id.todayTaskFrame) {
            mCallbacks.onSelectItem(TodayTaskFragment.class);
        } else if (id == R.id.overdueTaskFrame) {
            mCallbacks.onSelectItem(OverDueFragment.class);
        } else if (id == R.id.allTaskFrame) {
            mCallbacks.onSelectItem(AllTaskFragment.class);
        } else if (id == R.id.unlabeledTaskFrame) {
            mCallbacks.onSelectItem(UnlabeledTaskFragment.class);
        } else if (id == R.id.sharedLabelsFrame) {
            mCallbacks.onSelectItem(SharedLabelsFragment.class);
        } else if (id == R.id.archiveTaskFrame) {
            // Archive opens only for member type 2; any other member gets the buy dialog with 2.
            Preferences pref = Preferences.getInstacne();
            int memberType = pref.getMemberType();
            if (memberType == 2) {
                mCallbacks.onSelectItem(ArchiveTaskFragment.class);
            } else {
                ((HomeActivity) getActivity()).ShowBuyDialog(2);
            }
        } else if (id == R.id.filterLabels) {
            // no action
        } else if (id == R.id.slideMark) {
            // Passes null rather than a fragment class.
            mCallbacks.onSelectItem(null);
        } else if (id == R.id.keywordInput) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } else if (id == R.id.ivSearch) {
            mCallbacks.onSelectItem(SearchFragment.class);
        } else if (id == R.id.progersBar || id == R.id.ivMemory || id == R.id.tvMemory) {
            Preferences pref = Preferences.getInstacne();
            int memberType = pref.getMemberType();
            if (memberType != 2) {
                if (Utils.isTabletDevice()) {
                    Utils.showPermiumDialog(getActivity(), true);
                } else {
                    Utils.showPermiumDialog(getActivity(), false);
                }
            }
        }

    }

    //将数据库拷贝到sd卡上
    private void copyDatabaseToSD() {
        FileUtil.databaseToSD(TaskLabelsApp.getAppContext(), "todo.db", "original" + File.separator + TaskLabelsApp.getAppContext().getPackageName());
    }


    /**
     * Stores the host callbacks used by every navigation branch of onClick.
     */
    public void setDrawerCallbacks(NavigationDrawerCallbacks callbacks) {
        this.mCallbacks = callbacks;
    }

    @Override
    public void onStart() {
        super.onStart();
    }




    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Reads each header label and the memory label from LanguagePreferences by key, so the texts
     * follow that language store; it depends on tvMemory, which initView assigns before this runs.
     */
    private void initData() {

        String strTodayTask = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_tytk");


        String strOverDue = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_od");

        String strAllTask = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_alltks");
        String strUnlabel = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_unlbtks");
        String strShare = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_shlbs");
        String strArch = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_arc");

        String StrMemory = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_ttv_mem");

        todayTask.setText(strTodayTask);
        overdueTask.setText(strOverDue);
        allTask.setText(strAllTask);
        unlabeledTask.setText(strUnlabel);
        sharedLabels.setText(strShare);
        archiveTask.setText(strArch);
        tvMemory.setText(StrMemory);
    }

}
