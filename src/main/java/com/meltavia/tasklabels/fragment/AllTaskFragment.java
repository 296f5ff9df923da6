/*
 * Shows the list of all tasks, with an inline box for adding a task, toolbar buttons for sorting
 * and syncing, and a manual-sort toggle. onCreateView gets the view from the base class, and
 * initView caches the widgets. onStart then builds a new list adapter through init on every start
 * and sets up the toolbar widgets. This fragment is the click listener for the add button and the
 * sort menu entries. onClick tells them apart by view id: a sort choice stores the new order and
 * broadcasts "ITEM_ORDER", which this fragment's update filter listens for. The add path checks a
 * time-based limit before opening TaskDetailFragment with a new Item.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.TaskListViewAdapter;
import com.meltavia.tasklabels.customUI.AddTaskEditText;
import com.meltavia.tasklabels.customUI.ChangeColorButton;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.PopupWindowManager;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class AllTaskFragment extends CustomToolBarWithSortFragment {
    /**
     * Used to hide the soft keyboard when going back and when adding a task.
     */
    private InputMethodManager imm;
    private AddTaskEditText etEdit;
    private ImageView ivSearch;
    /**
     * A fixed category, passed to the sort window so that the order choices apply to the all-tasks
     * list.
     */
    private Constants.ITEM_CATEGORY iCategory = Constants.ITEM_CATEGORY.EN_ITEM_ALL_CATE;
    private RelativeLayout rlCommom;
    private RelativeLayout rlBottom;
    /**
     * Set in initView. setDragEnabled, isDragEnabled and init all dereference it, so they must run
     * after initView.
     */
    private CustomListRelativeLayout myCustomLayout = null;

    /**
     * This layout must contain every id looked up in initView, including the custom list layout
     * and the bottom toolbar.
     */
    @Override
    protected int getLayoutId()
    {
        return R.layout.commom_task_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The base view is kept in mBaseView because init and onStart later use it. Only widget
        // lookup happens here, and the list adapter is attached in onStart.
        mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        initView(mBaseView);
        return mBaseView;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public String getTitle() {

        String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("al_tsk_ttv_nor_title");
        return title;
    }

    /**
     * Drag support is delegated to the custom list layout, and isDragEnabled reads it back from
     * the same place.
     */
    @Override
    protected void setDragEnabled(boolean bSupportDrag)
    {
        myCustomLayout.setDragEnabled(bSupportDrag);
    }
    @Override
    protected boolean isDragEnabled()
    {
        return myCustomLayout.isDragEnabled();
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<>();

        // Tablets get an empty left top toolbar. Phones get a more-menu entry and a back entry.
        // The back entry is later found by its string resource value through findViewById, both in
        // onStart and in its own click handler.
        if(!Utils.isTabletDevice())
        {
            Pair<Integer, Pair<Integer, OnClickListener>> morePair = createMoreMenuViewInfo();
            arrList.add(morePair);

            Pair<Integer, Pair<Integer, OnClickListener>> pairI = createViewInfo(0, R.string.pub_btn_nor_back, new OnClickListener()
            {

                @Override
                public void onClick(View v) {
                    // goBack runs first, and then the keyboard is hidden if it is active, using
                    // the back view's window token.
                    goBack();
                    if (imm.isActive()) {
                        TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
                        imm.hideSoftInputFromWindow(tvBack.getWindowToken(), 0);
                    }
                }
            });
            arrList.add(pairI);
        }

        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {


        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<>();

        // The sort button anchors the sort window to rlCommom, offset by the bottom toolbar's
        // height, so the window sits above the toolbar.
        Pair<Integer, Pair<Integer, OnClickListener>> firstPair = createViewInfo(1, R.drawable.button_sort, new OnClickListener() {

            @Override
            public void onClick(View v) {
                showSortWindow(rlCommom,rlBottom.getHeight(),iCategory,null);

            }
        });

        arrList.add(firstPair);

        // Uses the same value, 103, that init passes to addBaseInfo for the list page.
        Pair<Integer, Pair<Integer, OnClickListener>> secondPair = createManualMenuSortInfo(103);
        arrList.add(secondPair);
        return arrList;
    }

    /**
     * The center of the bottom toolbar is left empty, and the right side holds only the sync
     * button.
     */
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {

        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<>();
        return arrList;
    }
    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {

        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<>();
        Pair<Integer, Pair<Integer, OnClickListener>> fourthPair = createSyncViewInfo();
        arrList.add(fourthPair);
        return arrList;
    }


    @SuppressLint("ResourceAsColor")
    public void initView(View view)
    {

        // The hint comes from a language key and is made italic across its full length. An empty
        // hint gives a zero-length span.
        String hintText = ((BaseActivity) getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");

        SpannableString msp = new SpannableString(hintText);

        msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
                hintText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        etEdit = (AddTaskEditText) view.findViewById(R.id.etSearch);
        etEdit.setHint(msp);
        etEdit.setHintTextColor(getResources().getColor(R.color.login_text_color));

        // The fragment itself handles clicks on both the edit box and the add icon, and onClick
        // tells them apart by view id.
        etEdit.setOnClickListener( this );
        etEdit.setActivity(getActivity());
        etEdit.setStaus(0);

        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
        ivSearch.setOnClickListener( this );


        rlCommom = (RelativeLayout)view.findViewById(R.id.rlCommom);
        rlBottom = (RelativeLayout)view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        myCustomLayout = (CustomListRelativeLayout)view.findViewById(R.id.mycustomId);

    }
    /**
     * Builds a new adapter each time it runs. onStart calls it on every start, so the list is
     * recreated each time the fragment becomes visible.
     */
    public void init(View view)
    {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        FragmetnListViewPagerAdapter<Item> adapter = new FragmetnListViewPagerAdapter<Item>(this.getChildFragmentManager(),false);

        adapter.addBaseInfo(null,
                103,
                true,
                false,
                new TaskListViewAdapter(getActivity(), null), new ISelectObjectListener()
                {
                    @Override
                    public void onSelectObj(DBobject objet, int position)
                    {
                        // A locked item (lock 1) does not open. If its user id matches the stored
                        // username, the owner is asked to buy; otherwise a tip about another user
                        // is shown.
                        if(((Item)objet).getLock() == 1)
                        {
                            if (((Item) objet).getUserId().equals(Preferences.getInstacne().getUsername()))
                                Utils.tipToBuy(getActivity());
                            else
                                Utils.tipOtherToBuy(getActivity());
                        }
                        else {
                            Intent intent = new Intent();
                            // The chosen item is handed to TaskDetailFragment only through
                            // DataManager, because gotoPager gets no arguments.
                            DataManager.getInstance().setCurItem((Item) objet);
                            Log.e("click item", "complate Time:" + ((Item) objet).getCompletedTime());
                            gotoPager(TaskDetailFragment.class, null);
                        }
                    }
                });


        // Attaching the adapter and requesting a layout on both the list and the base view makes
        // the new list get measured. The title is reset at the same point.
        myCustomLayout.initWithFragmentManager(adapter);


        myCustomLayout.requestLayout();
        setTitle(getTitle());

        mBaseView.requestLayout();
    }

    /**
     * The list refreshes on "ITEM_ORDER", which onClick sends after a sort choice, and on
     * "SHOW_CAPSULES".
     */
    @Override
    protected void initFilterForUpdateUI() {
        addFilterForUpdateUI("ITEM_ORDER", true);
        addFilterForUpdateUI("SHOW_CAPSULES", true);
    }

    @Override
    public boolean refreshUIview()
    {
        super.refreshUIview();
        return true;
    }

    /**
     * Reports success without loading anything; the list content comes from the adapter built in
     * init.
     */
    @Override
    public boolean updateData(boolean bIsClearData)
    {
        return true;
    }

    @Override
    public void leftChangle(boolean isOpen) {
    }

    @Override
    public void onStart() {
        // init runs before super.onStart, so the adapter is in place when the base class starts.
        init(mBaseView);
        super.onStart();

        // The manual-sort button is looked up by its drawable resource value and is hidden unless
        // the stored order type is manual. It is made visible again in onClick only when the
        // manual entry is picked.
        ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
        Constants.ITEM_ORDER_TYPE orderStatus = Preferences.getInstacne().getCurItemOrderType();
        if(orderStatus.GetValues() != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues())
            ivManual.setVisibility(View.INVISIBLE);

        // Phones only, because the back entry is created only on phones; on a tablet this lookup
        // would find nothing.
        if(!Utils.isTabletDevice())
        {
            TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
            tvBack.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));

        }

    }

    @Override
    public void onClick(View v) {
        // For example, picking the manual entry shows the manual-sort button, and picking any
        // other sort entry hides it. The choice is then stored, and "ITEM_ORDER" is broadcast so
        // that the filter set in initFilterForUpdateUI refreshes the list.
        if (PopupWindowManager.getSortIds().contains(v.getId()))
        {
            PopupWindowManager.dismissWindow();
            ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
            if (R.id.tvManual == v.getId()) {
                if (ivManual.getVisibility() != View.VISIBLE) {
                    ivManual.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivManual.getVisibility() == View.VISIBLE) {
                    ivManual.setVisibility(View.INVISIBLE);
                }
            }
            PopupWindowManager.setCurItemOrderType(v.getId());
            NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
        }
        else if (v.getId() == R.id.ivSearch)
        {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            // The same time-based limit as the popup: if the current time is past the stored
            // value, the typed text is discarded and a limit tip is shown instead of creating a
            // task.
            long taskLastCreateTime = Preferences.getInstacne().getTaskCreateTime();
            if(System.currentTimeMillis() > taskLastCreateTime)
            {
                // 清空数据
                etEdit.setText("");
                Utils.beyondTaskLimit(getActivity());
            }
            else{
                // Leading and trailing spaces are trimmed, so input made only of spaces becomes an
                // empty name. The task is still created with that empty name.
                String itemName = etEdit.getText().toString().trim();
                if (itemName == null || itemName.length() == 0) {
                    itemName = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tsk_vw_alt_Subject_Error_Empty");
                    itemName = "";
                }
                // The box is cleared before navigating. Unlike the popup, this path keeps the
                // current activity open.
                etEdit.setText("");
                Item item = new Item(true, itemName, 0);
                DataManager.getInstance().setCurItem(item);
                DataManager.getInstance().setCurLabel(null);
                gotoPager(TaskDetailFragment.class, null);
            }

        }

    }

}
