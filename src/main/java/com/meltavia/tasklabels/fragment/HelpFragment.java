/*
 * Shows a help menu of seven buttons that share one drawable background and take their labels from
 * the preference keys hp_btn_1 to hp_btn_7. Five of the buttons store a topic in the static enType
 * and then open HelpResultFragment, which reads that field to choose its page, so the field must
 * be set before gotoPager runs. The tell-friends and support buttons instead open a mail app
 * through a mailto intent. onStart refreshes the labels through refreshUIview and updateText, so
 * they follow the current language each time the screen starts.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class HelpFragment extends CustomToolBarFragment {
    /**
     * Container of the help buttons; updateText searches inside it, so initView must set it before
     * updateText runs.
     */
    private LinearLayout helplayout;
    /**
     * Topic chosen on this screen and read by HelpResultFragment. Because the field is static, the
     * next fragment sees it without arguments, and it keeps the last choice until another topic
     * button is tapped.
     */
    public static Constants.enHelpType enType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Listeners and backgrounds are set once for each created view; the texts are filled in
        // later, from onStart.
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // Texts are set before super.onStart, so the labels are in place before the base class's
        // start work runs.
        refreshUIview();
        super.onStart();
    }

    @SuppressLint("NewApi")
    public void initView(View view) {
        helplayout = (LinearLayout) view.findViewById(R.id.helpLayout);
        view.findViewById(R.id.btnStarted).setOnClickListener(
                new BtnStartListener());
        view.findViewById(R.id.btnSyncing).setOnClickListener(
                new BtnSyncingListener());
        view.findViewById(R.id.btnMoreTools).setOnClickListener(
                new BtnMoreListener());
        view.findViewById(R.id.btnTellFriends).setOnClickListener(
                new BtnTellFriendListener());
        view.findViewById(R.id.btnSupport).setOnClickListener(
                new BtnSupportListener());
        view.findViewById(R.id.btnAbout).setOnClickListener(
                new BtnAboutListener());
        view.findViewById(R.id.btnCopyRight).setOnClickListener(
                new BtnCopyRightListener());
        // The one drawable loaded here becomes the background of all seven buttons and replaces
        // whatever background the layout gave them.
        Drawable bgDrable = getActivity().getResources().getDrawable(
                R.drawable.corner_yellow_fcc900_bg);
        view.findViewById(R.id.btnStarted).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnSyncing).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnMoreTools).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnTellFriends).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnSupport).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnAbout).setBackgroundDrawable(bgDrable);
        view.findViewById(R.id.btnCopyRight).setBackgroundDrawable(bgDrable);
    }

    /**
     * Reads every label key on each call, so a language change shows up the next time
     * refreshUIview runs; the toolbar back label is relabelled as well.
     */
    @Override
    public void updateText() {
        ((Button) helplayout.findViewById(R.id.btnStarted))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_1"));
        ((Button) helplayout.findViewById(R.id.btnSyncing))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_2"));
        ((Button) helplayout.findViewById(R.id.btnMoreTools))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_3"));
        ((Button) helplayout.findViewById(R.id.btnTellFriends))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_4"));
        ((Button) helplayout.findViewById(R.id.btnSupport))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_5"));
        ((Button) helplayout.findViewById(R.id.btnAbout))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_6"));
        ((Button) helplayout.findViewById(R.id.btnCopyRight))
                .setText(LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_7"));
        ((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
    }

    /**
     * This screen needs no handling for left-panel changes or UI update filters, so both overrides
     * are empty.
     */
    @Override
    public void leftChangle(boolean isOpen) {
    }

    @Override
    protected void initFilterForUpdateUI() {
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        // On tablets the pad position is the popup one, and isShowTopCorner and isShowBottomCorner
        // return true only on tablets.
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        // The toolbar's only left item is the back entry that the base class builds.
        arrList.add(createBackTextViewInfo());
        return arrList;
    }

    @Override
    public boolean isShowTopCorner() {
        return Utils.isTabletDevice();
    }

    @Override
    public boolean isShowBottomCorner() {
        return Utils.isTabletDevice();
    }

    private class BtnStartListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The topic must be set before navigating, because HelpResultFragment's getPath
            // switches on this value when its view is created.
            enType = Constants.enHelpType.Getting_started;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnSyncingListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enType = Constants.enHelpType.Syncing;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnMoreListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enType = Constants.enHelpType.More_tools;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnTellFriendListener implements View.OnClickListener {
        public void onClick(View v) {
            // Subject and body go into the mailto URI as they are, joined by "?subject=" and
            // "&body="; with no address in the URI, the mail app opens with an empty recipient.
            String subject = getString(R.string.pub_title_app_name);
            String body = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_body_email_tellfriends");
            Uri uri = Uri.parse("mailto:?subject=" + subject + "&body=" + body);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            // If no app can handle the intent, startActivity throws ActivityNotFoundException; it
            // is caught, and the tap then does nothing.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles mailto on this device.
            }
        }
    }

    /**
     * Opens a mail client addressed to the support address from the language preferences;
     * nothing opens if no app handles mailto.
     */
    private class BtnSupportListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The address comes from a language preference key, so it can differ from one language
            // to another.
            String support = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_support_email");
            Uri uri = Uri.parse("mailto:" + support);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app handles mailto on this device.
            }
        }

    }

    private class BtnAboutListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enType = Constants.enHelpType.About;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    private class BtnCopyRightListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            enType = Constants.enHelpType.CopyRight;
            gotoPager(HelpResultFragment.class, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help;
    }

    /**
     * The title is looked up on every call, so it follows the current language.
     */
    @Override
    public String getTitle() {
        String title = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue("hp_ttv_nor_title");
        return title;
    }

    /**
     * Calls the base refresh first, then relabels the buttons, and always reports true.
     */
    @Override
    public boolean refreshUIview() {
        super.refreshUIview();
        updateText();
        return true;
    }

    /**
     * There is no data to reload on this screen, so the call always reports success.
     */
    @Override
    public boolean updateData(boolean bIsClearData) {
        return true;
    }
}
