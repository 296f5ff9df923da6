/*
 * Shows a list of shared users, lets a tap on a row flip that user's blocked status, and lets the
 * user toggle whether blocked users are listed. Each onCreateView resets the show-blocked flag to
 * true in both this fragment and DataManager. onStart then runs initView to find the views, build
 * the list adapter and wire the toggles before the base class starts. A row tap flips the status
 * between 0 and 3 and saves it through DataManager. The show/hide toggle is wired in three places:
 * the tablet bottom label in initView, onClick, and the right bottom-toolbar button. Each one
 * flips isShowBlock, copies it into DataManager, swaps the label text and broadcasts
 * "SHOW_BLOCK_USER".
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.ShareUser;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.BlockAdapter;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class BlockFragment extends CustomToolBarFragment {

    /**
     * Set in initView; receives the adapter through initWithFragmentManager.
     */
    private CustomListRelativeLayout myCustomLayout = null;
    /**
     * Rebuilt on every onStart; its first inner adapter is the one the row-tap listener refreshes.
     */
    private FragmetnListViewPagerAdapter<ShareUser> adapter;
    /**
     * Local copy of DataManager's show-block-list flag; every toggle writes both so the two stay
     * equal, and true means blocked users are listed.
     */
    private boolean isShowBlock = true;
    private TextView tvSecondTitle;

    // ---- ----- ------ ----- ----- ------ ----- ------ ----- ----- ------ ----- ------
    // Pad UI
    private RelativeLayout rlbottom;
    /**
     * Same view as tvShowHideUser in initView, since both are looked up by
     * R.id.ttvshowhidblockUsers.
     */
    private TextView tvPadBlock;
    // ---- ----- ------ ----- ----- ------ ----- ------ ----- ----- ------ ----- ------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the base view is kept here; initView runs later in onStart, when mBaseView is
        // already set.
        mBaseView =  super.onCreateView(inflater, container, savedInstanceState);
        // Recreating the view always starts in the "show blocked users" state, whatever the last
        // toggle left in DataManager.
        DataManager.getInstance().setShowBlockList(true);
        isShowBlock = true;
        return mBaseView;
    }

    @Override
    public void onStart() {
        // initView runs on every start, so the adapter and click listeners are replaced each time
        // the fragment becomes visible again.
        initView(mBaseView);
        super.onStart();

        // Localized toolbar texts on phone
        if (!Utils.isTabletDevice()) {
            ((TextView)findViewById(R.string.alw_blk_lst_btn_nor_hiddenblocked)).setText(LanguagePreferences.getInstanse_2(getActivity()).
                    getPreferenceStringValue("alw_blk_lst_btn_nor_hiddenblocked"));
            ((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).
                    getPreferenceStringValue("pub_btn_nor_back"));
        }
    }

    @Override
    public boolean isShowTopCorner() {
        // Rounded top corners are shown only on tablets.
        return Utils.isTabletDevice();
    }

    @Override
    public boolean isShowBottomCorner() {
        // Bottom corners follow the same tablet-only rule as the top ones.
        return Utils.isTabletDevice();
    }

    /**
     *  @ Override frm CustomToolBarFragment
     *  Show Pad  fragment Position : Popup (top) or left right ( different with phone)
     * */
    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
            // Tablets always get the popup position.
            return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    /**
     * Phone fragment position: right
     */
    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {

        // Phones always place this fragment on the right.
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
    }

    /**
     * POPUP Show Place: Fragment LAYOUT's TOP
     */
    @Override
    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
        // The popup is anchored at the top of the fragment layout.
        return PopupViewGroup.ShowPlaceType.TOP;
    }


    /**
     * Takes the inflated root view, looks up its children, sets texts and visibility by device
     * type and attaches the list and toggle listeners.
     */
    private void initView(View v) {
        // 1. List second TOP text
        String secondTitle = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue("alw_blk_lst_ttv_nor_description");

        // 2. INIT View
        myCustomLayout = (CustomListRelativeLayout) v.findViewById(R.id.mycustomId);
        tvSecondTitle = (TextView) v.findViewById(R.id.tvSecondTitle);
        tvSecondTitle.setText(secondTitle);
        // The description text is set but then hidden on all devices.
        tvSecondTitle.setVisibility(View.GONE);

        // ---- ----- ------ ----- ----- ------ ----- ------ ----- ----- ------ ----- ------
        // Pad UI
        rlbottom = (RelativeLayout) v.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);
        tvPadBlock = (TextView) v.findViewById(R.id.ttvshowhidblockUsers);
        tvPadBlock.setOnClickListener(this);
        // ---- ----- ------ ----- ----- ------ ----- ------ ----- ----- ------ ----- ------

        // 3. Frgmt Block Adapter
        adapter = new FragmetnListViewPagerAdapter<ShareUser>(getChildFragmentManager(), false);
        // The listener below receives the tapped ShareUser and its position; the position is not
        // used.
        adapter.addBaseInfo(null, 2, true, false, new BlockAdapter<ShareUser>(TaskLabelsApp.getAppContext()),
                new ISelectObjectListener() {
                    @Override
                    public void onSelectObj(DBobject objet, int position) {
                        int status = ((ShareUser) objet).getStatus();
                        // Status 0 becomes 3, and any other value becomes 0; for example 3 gives
                        // 0, and 1 also gives 0.
                        if (status == 0) {
                            ((ShareUser) objet).setStatus(3);
                        } else {
                            ((ShareUser) objet).setStatus(0);
                        }
                        // The change is saved through DataManager as an update on the same object.
                        boolean flag = DataManager.getInstance().operateObject((ShareUser) objet, Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
                        // The list is redrawn only if the update succeeded, but the broadcast
                        // after it is sent either way.
                        if (flag) {
                            ((PullLisViewBaseAdapter) adapter.getAdapters().get(0)).notifyDataSetChanged();
                        }
                        NotifyCenter.sendBoardcastByDataUpdate("HIDE_BLOCK_USER_LABEL");
                    }
                });
        // The list layout takes over the adapter and its child fragments from here.
        myCustomLayout.initWithFragmentManager(adapter);

        // -4.Pad INIT View
        if (Utils.isTabletDevice()) {
            // On tablets the bottom toolbar is collapsed by setting its height to 0 rather than
            // hiding it.
            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlbottom.getLayoutParams();
            pa.height = 0;
            rlbottom.setLayoutParams(pa);
        } else {
            // Phones hide the pad toggle; they use the top and bottom toolbar buttons instead.
            tvPadBlock.setVisibility(View.GONE);
        }
        // Same view as tvPadBlock, looked up again under a local final name so the listener below
        // can reach it.
        final TextView tvShowHideUser = (TextView) v.findViewById(R.id.ttvshowhidblockUsers);

        String hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                getPreferenceStringValue("alw_blk_lst_btn_nor_hiddenblocked");
        // On tablets the toggle starts visible with the "hidden blocked" text, which matches
        // isShowBlock being true after onCreateView.
        if (Utils.isTabletDevice()) {
            tvShowHideUser.setVisibility(View.VISIBLE);
            tvShowHideUser.setText(hideBloickStr);
        } else {
            tvShowHideUser.setVisibility(View.GONE);
        }
        // This listener, not the fragment's onClick, is the one that handles taps on this view.
        tvShowHideUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping example: true becomes false and the label shows the
                // "alw_blk_lst_btn_nor_title" text; the next tap restores true and the
                // "hiddenblocked" text.
                if (isShowBlock) {
                    isShowBlock = false;
                    DataManager.getInstance().setShowBlockList(isShowBlock);
                    String hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                            getPreferenceStringValue("alw_blk_lst_btn_nor_title");
                    tvShowHideUser.setText(hideBloickStr);
                } else {
                    isShowBlock = true;
                    DataManager.getInstance().setShowBlockList(isShowBlock);
                    String hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                            getPreferenceStringValue("alw_blk_lst_btn_nor_hiddenblocked");
                    tvShowHideUser.setText(hideBloickStr);
                }
                // Sent after both branches so listeners reload with the new flag.
                NotifyCenter.sendBoardcastByDataUpdate("SHOW_BLOCK_USER");
            }
        });
    }


    @Override
    protected void initFilterForUpdateUI() {

    }

    public void freshData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     *  @ Override frm CustomToolBarFragment
     *  Refresh Current Fragment View
     */
    @Override
    public boolean refreshUIview() {
        // Base refresh runs, then the result is always true.
        super.refreshUIview();
        return true;
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        // Always reports success without loading or clearing data, whatever bIsClearData is.
        return true;
    }

    @Override
    public void leftChangle(boolean isOpen) {

    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getCenterTextViewInfoForBottomToolBar() {
        // The center of the bottom toolbar stays empty on all devices.
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

        Utils.isTabletDevice();
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // Phones get a more-menu entry followed by a back entry, in that order; tablets get none.
        if (!Utils.isTabletDevice()) {
            arrList.add(createMoreMenuViewInfo());
            arrList.add(createBackTextViewInfo());
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
        // The right side of the top toolbar is always empty.
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        Utils.isTabletDevice();
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

        if (!Utils.isTabletDevice()) {
            // Phones show the app logo at the bottom left; tablets show nothing there.
            arrList.add(createAppLogoTextViewInfo());
        }
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // This toggle button is added on phones and tablets alike, using the "hiddenblocked"
        // string resource for both its text and its id.
        arrList.add(createViewInfo(0,
                R.string.alw_blk_lst_btn_nor_hiddenblocked,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looked up by the same R.string id passed to createViewInfo above, which
                        // is also the id onStart uses to relabel it.
                        TextView tvHideBloickList = (TextView) findViewById(R.string.alw_blk_lst_btn_nor_hiddenblocked);
                        String hideBloickStr = "";
                        // Same flip and label swap as the tablet toggle, but the text goes to this
                        // toolbar button.
                        if (isShowBlock) {
                            isShowBlock = false;
                            DataManager.getInstance().setShowBlockList(isShowBlock);
                            hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                                    getPreferenceStringValue("alw_blk_lst_btn_nor_title");
                            tvHideBloickList.setText(hideBloickStr);
                        } else {
                            isShowBlock = true;
                            DataManager.getInstance().setShowBlockList(isShowBlock);
                            hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                                    getPreferenceStringValue("alw_blk_lst_btn_nor_hiddenblocked");
                            tvHideBloickList.setText(hideBloickStr);

                        }
                        // Sent after either branch, so other views reload with the new flag.
                        NotifyCenter.sendBoardcastByDataUpdate("SHOW_BLOCK_USER");
                    }
                }));
        Utils.isTabletDevice();
        return arrList;
    }


    @Override
    public String getTitle() {
        // The title text is read again from language preferences each time this is called.
        String title = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue("alw_blk_lst_ttv_nor_title");
        return title;
    }


    /**
     * For [PAD]
     * */
    @Override
    public void onClick(View v) {
        // The base handling runs first, so toolbar clicks it knows about still work.
        super.onClick(v);
        switch (v.getId()) {
            // Reached only while this fragment is still the view's click listener; initView later
            // installs its own listener on this view.
            case R.id.ttvshowhidblockUsers: {
                String hideBloickStr = "";
                if (isShowBlock) {
                    isShowBlock = false;
                    DataManager.getInstance().setShowBlockList(isShowBlock);
                    hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                            getPreferenceStringValue("alw_blk_lst_btn_nor_title");
                    tvPadBlock.setText(hideBloickStr);
                } else {
                    isShowBlock = true;
                    DataManager.getInstance().setShowBlockList(isShowBlock);
                    hideBloickStr = LanguagePreferences.getInstanse_2(getActivity()).
                            getPreferenceStringValue("alw_blk_lst_btn_nor_hiddenblocked");
                    tvPadBlock.setText(hideBloickStr);
                }
                NotifyCenter.sendBoardcastByDataUpdate("SHOW_BLOCK_USER");
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain mycustomId, tvSecondTitle, the bottom toolbar and
        // ttvshowhidblockUsers, because initView casts and uses each of them.
        return R.layout.fragment_block_list_view;
    }
}
