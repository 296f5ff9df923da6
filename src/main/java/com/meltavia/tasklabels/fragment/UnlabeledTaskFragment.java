/*
 * Shows the tasks that have no label, with an input box for adding a task, and opens the task
 * detail page when a task is picked or added. On every onStart, init runs first: it builds the
 * list pager and its item click handling on the layout from getLayoutId, and only then does the
 * base class start. Sort choices arrive through onClick, which saves the order type and broadcasts
 * an ITEM_ORDER update that matches a filter registered in initFilterForUpdateUI. The picked or
 * new task reaches the detail page through the shared DataManager current item, since the page
 * argument is null.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

public class UnlabeledTaskFragment extends CustomToolBarWithSortFragment {

    private RelativeLayout rlCommom;
    private RelativeLayout rlBottom;
    /**
     * Set in init and null until then, so setDragEnabled and isDragEnabled must not be called
     * before init has run.
     */
    private CustomListRelativeLayout myCustomLayout = null;

    /**
     * Fixed category handed to showSortWindow by the bottom sort button.
     */
    private Constants.ITEM_CATEGORY iCategory = Constants.ITEM_CATEGORY.EN_ITEM_UN_LABEL_CATE;

    @Override
    protected int getLayoutId() {
        return R.layout.commom_task_list;
    }

    @Override
    protected void setDragEnabled(boolean bSupportDrag) {
        myCustomLayout.setDragEnabled(bSupportDrag);
    }

    @Override
    protected boolean isDragEnabled() {
        return myCustomLayout.isDragEnabled();
    }

    private AddTaskEditText etEdit;
    private ImageView ivSearch;
    /**
     * Set in init and used by the search button and the back button to hide the soft keyboard.
     */
    private InputMethodManager imm;

    private DataManager dataManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the base view is built here; the child views are wired later by init, called from
        // onStart.
        mBaseView = super.onCreateView(inflater, container, savedInstanceState);
        dataManager = DataManager.getInstance();
        return mBaseView;
    }

    @Override
    protected void initFilterForUpdateUI() {
        // Registers the ITEM_ORDER key that onClick broadcasts after a sort change, so a sort
        // choice leads back to a UI update here.
        addFilterForUpdateUI("ITEM_ORDER",true);
        addFilterForUpdateUI("SHOW_CAPSULES",true);
    }

    @SuppressLint("ResourceAsColor")
    public void init(View view) {
        // The host activity is cast to BaseActivity, so this fails under any other activity; the
        // hint text is looked up by key in that activity's language values.
        String hintText = ((BaseActivity) getActivity()).getLanguageValue("tsk_vw_txt_addnewtask");
        SpannableString msp = new SpannableString(hintText);

        // 设置字体样式为斜体
        msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, hintText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Kept in a field because the keyboard is hidden later from click handlers, not here.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        rlCommom = (RelativeLayout) view.findViewById(R.id.rlCommom);
        rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

        etEdit = (AddTaskEditText) view.findViewById(R.id.etSearch);
        etEdit.setHint(msp);
        etEdit.setHintTextColor(getResources().getColor(R.color.login_text_color));
        etEdit.setOnClickListener(this);
        etEdit.setActivity(getActivity());
        etEdit.setStaus(1);
        ivSearch = (ImageView) view.findViewById(R.id.ivSearch);
        ivSearch.setImageResource(Utils.getDrawableIdByName("task_button"));
        ivSearch.setOnClickListener(this);

        myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
        // Given the child fragment manager, so the pager's pages live inside this fragment.
        FragmetnListViewPagerAdapter<Item> fragmetnListViewPagerAdapter = new FragmetnListViewPagerAdapter<Item>(
                getChildFragmentManager(), false);
        // The list starts with null data, and the value 102 given here is the same one passed to
        // createManualMenuSortInfo for the bottom bar.
        fragmetnListViewPagerAdapter.addBaseInfo(null, 102,
                true, false, new TaskListViewAdapter<Item>(getActivity(), null), new ISelectObjectListener() {
                    @Override
                    public void onSelectObj(DBobject objet,int position) {
                        // A locked task is not opened: its owner, matched by user id against the
                        // saved username, gets one purchase tip and any other user gets a
                        // different one.
                        if(((Item)objet).getLock()==1){
                            if(((Item) objet).getUserId().equals(Preferences.getInstacne().getUsername())){
                                Utils.tipToBuy(getActivity());
                            }else{
                                Utils.tipOtherToBuy(getActivity());
                            }

                        }else{
                            // Set before gotoPager because the detail page is given no argument of
                            // its own.
                            DataManager.getInstance().setCurItem((Item) objet);
                            gotoPager(TaskDetailFragment.class, null);
                        }
                    }
                });
        myCustomLayout.initWithFragmentManager(fragmetnListViewPagerAdapter);

        setTitle(getTitle());
    }

    @Override
    public boolean refreshUIview() {
        super.refreshUIview();
        // On phones the back button text is reloaded from language preferences; the view is found
        // by the same resource id that getLeftTextViewInfoForTopToolBar passes to createViewInfo,
        // and tablets skip this because that method adds no back button for them.
        if (!Utils.isTabletDevice()) {
            ((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences
                    .getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
        }

        return true;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // Reports success without reading or clearing any data, whatever bIsClearData is.
        return true;
    }

    @Override
    public void leftChangle(boolean isOpen) {
    }

    @Override
    public void onStart() {
        // init runs before super.onStart so the views and myCustomLayout exist for the base start
        // logic, and because it runs on each start, the adapter and listeners are rebuilt every
        // time.
        init(mBaseView);

        super.onStart();

        ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
        Constants.ITEM_ORDER_TYPE orderStatus = Preferences.getInstacne().getCurItemOrderType();
        // The manual-sort edit button stays visible only when the saved order type has the same
        // value as manual order; any other order hides it.
        if (orderStatus.GetValues() != Constants.ITEM_ORDER_TYPE.EN_ITEM_ORDER_MANUAL.GetValues()) {
            ivManual.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // Clicks on sort popup options close the popup and switch the order; all other clicks fall
        // through to the search button check.
        if (PopupWindowManager.getSortIds().contains(v.getId())) {
            PopupWindowManager.dismissWindow();
            ChangeColorButton ivManual = (ChangeColorButton) findViewById(R.drawable.edit_sort);
            // Picking manual order shows the edit button, and picking any other option hides it,
            // matching what onStart sets up.
            if (R.id.tvManual == v.getId()) {
                if (ivManual.getVisibility() != View.VISIBLE)
                    ivManual.setVisibility(View.VISIBLE);
            } else {
                if (ivManual.getVisibility() == View.VISIBLE)
                    ivManual.setVisibility(View.INVISIBLE);
            }
            // The order type is saved from the clicked id before the ITEM_ORDER broadcast, so the
            // update sees the new order.
            PopupWindowManager.setCurItemOrderType(v.getId());

            NotifyCenter.sendBoardcastByDataUpdate("ITEM_ORDER");
        } else if (v.getId() == R.id.ivSearch) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

            long taskLastCreateTime = Preferences.getInstacne().getTaskCreateTime();

            // The stored time works as a deadline: with a stored value of 1000 and a current time
            // of 1001, the input is cleared and the limit tip is shown; at 1000 or earlier, a task
            // is created.
            if (System.currentTimeMillis() > taskLastCreateTime) {
                etEdit.setText("");
                Utils.beyondTaskLimit(getActivity());
            } else {
                // Blank input gives an empty name, yet the task is still created and the detail
                // page still opens.
                String itemName = etEdit.getText().toString().trim();
                if (itemName == null || itemName.length() == 0) {
                    itemName = "";
                }
                etEdit.setText("");
                Item item = new Item(true, itemName, 0L);
                DataManager.getInstance().setCurItem(item);
                // need reset list which has opened
                DataManager.getInstance().setCurLabel(null);
                gotoPager(TaskDetailFragment.class, null);
            }

        }
    }

    @Override
    public String getTitle() {
        // The title is a localized string looked up by key, and onStart applies it through init.
        String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
                "unlbl_tsk_ttv_nor_title");
        return title;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        // Both the phone and the pad layout put this fragment in the right position.
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_RIGHT_POSITION;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        // Tablets get an empty list, so they show no more menu and no back button.
        if (!Utils.isTabletDevice()) {
            arrList.add(createMoreMenuViewInfo());
            arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goBack runs first, and the keyboard is then hidden using the back view's
                    // window token.
                    goBack();

                    if (imm.isActive()) {
                        TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
                        imm.hideSoftInputFromWindow(tvBack.getWindowToken(), 0);
                    }
                }
            }));
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        arrList.add(createViewInfo(1, R.drawable.button_sort, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is placed on rlCommom, and the bottom bar height is read when the
                // button is clicked, after layout, not when the toolbar is built.
                showSortWindow(rlCommom, rlBottom.getHeight(), iCategory, null);
            }
        }));

        // Uses the same 102 value that init gives to the list pager.
        arrList.add(createManualMenuSortInfo(102));

        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
        // No center items are shown on the bottom bar.
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();
        // The right side of the bottom bar holds only the sync button.
        arrList.add(createSyncViewInfo());

        return arrList;
    }

}
