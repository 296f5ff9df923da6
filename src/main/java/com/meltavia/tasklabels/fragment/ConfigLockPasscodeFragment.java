/*
 * Runs the passcode settings screen: one button turns the lock on or off, a second changes the
 * passcode, and a text line shows tips, all with localized text. refreshUIview reads the stored
 * protection flag from Preferences to choose the toggle's label and whether the change button is
 * enabled. onClick stores in Preferences which passcode operation was picked (delete, new or
 * reset) and then opens InputLockPasscodeFragment. onCreateView must run initView before
 * refreshUIview, because refreshUIview writes into the views that initView finds.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class ConfigLockPasscodeFragment extends CustomToolBarFragment {
    private TextView btnSetPasscode;
    private TextView btnResettingPassword;
    private TextView tvPasscodeInfo;
    /**
     * Set in onCreateView before the first refreshUIview; every localized label on this screen is
     * read through it.
     */
    private LanguagePreferences languagePref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base class inflates getLayoutId() and builds the toolbars, so the passcode views
        // exist in the returned view before initView looks them up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        languagePref = LanguagePreferences.getInstanse_2(getActivity());
        initView(view);
        refreshUIview();
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.passcode_config_blue;
    }

    @Override
    public boolean isShowTopCorner() {
        return Utils.isTabletDevice();
    }

    @Override
    public int isShowBottomToolBar() {
        // Returning GONE hides the bottom bar; the base class builds bottom toolbar views only
        // when this value is VISIBLE.
        return View.GONE;
    }


    @Override
    public boolean isShowBottomCorner() {
        return Utils.isTabletDevice();
    }

    @Override
    public boolean updateData(boolean bIsClearData) {
        return true;
    }

    @Override
    public boolean refreshUIview() {
        // The base refresh sets the toolbar title from getTitle().
        super.refreshUIview();
        boolean isProtect = Preferences.getInstacne().getIsProtect();
        // When a passcode is active, the toggle reads as turn-off and changing is allowed; with no
        // passcode there is nothing to change, so the change button is disabled.
        if (isProtect) {
            String passcodeOff = languagePref
                    .getPreferenceStringValue("st_pc_vw_turnoff");
            btnSetPasscode.setText(passcodeOff);
            btnResettingPassword.setEnabled(true);
        } else {
            String passcodeOn = languagePref
                    .getPreferenceStringValue("st_pc_vw_turnon");
            btnSetPasscode.setText(passcodeOn);
            btnResettingPassword.setEnabled(false);
        }
        String passcodeInfo = languagePref.getPreferenceStringValue("st_pc_vw_Tips");
        tvPasscodeInfo.setText(passcodeInfo);

        String changePasscode = languagePref
                .getPreferenceStringValue("st_pc_vw_change");
        btnResettingPassword.setText(changePasscode);
        return true;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    private void initView(View view) {
        btnSetPasscode = (TextView) view.findViewById(R.id.turning);
        // Both buttons send clicks to this fragment's onClick, which tells them apart by view id.
        btnSetPasscode.setOnClickListener(this);

        btnResettingPassword = (TextView) view.findViewById(R.id.reseting);
        btnResettingPassword.setOnClickListener(this);

        tvPasscodeInfo = (TextView) view.findViewById(R.id.passcode_info);
    }


    @Override
    protected void initFilterForUpdateUI() {
        addFilterForUpdateUI("CHANGE_LOCK_PASSWORD", true);
    }

    @Override
    public void onStart() {
        if (!Utils.isTabletDevice()) {
            // The base findViewById maps the string resource id to the generated id of the back
            // text view that createBackTextViewInfo added to the top toolbar.
            TextView tvBack = (TextView) findViewById(R.string.pub_btn_nor_back);
            String strBack = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back");
            tvBack.setText(strBack);
        }
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        if (!Utils.isTabletDevice()) {
            // On phones the more-menu icon is added first, so it sits at the left edge and the
            // back text is placed to its right.
            arrList.add(createMoreMenuViewInfo());
        }
        arrList.add(createBackTextViewInfo());
        return arrList;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        arrList.add(createAppLogoTextViewInfo());
        return arrList;
    }

    @Override
    public String getTitle() {
        String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("st_pc_lk_ttv_nor_title");
        return title;
    }

    @Override
    public boolean isSupportPhysicBackKey() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.turning) {
            // The chosen status follows the current flag: protected leads to delete, unprotected
            // leads to creating a new passcode.
            boolean isProtect = Preferences.getInstacne().getIsProtect();
            if (isProtect) {
                Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_DEL);
            } else {
                Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_NEW_PS);
            }

        } else if (id == R.id.reseting) {
            Preferences.getInstacne().setConfigPasscodeUIStatus(Constants.CONFIG_LOCK_PASSCODE_STATUS.LOCK_PASSCODE_RESET_PS);

        }
        // A click on any view routed here resets this static flag and navigates, even if its id
        // matched neither branch and no status was written.
        InputLockPasscodeFragment.mIsShowEmptyBg = false;
        gotoPager(InputLockPasscodeFragment.class, null);
    }

}
