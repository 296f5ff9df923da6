/*
 * Shows one help topic as a local HTML page in a WebView. The topic comes from HelpFragment's
 * static enType, and getPath switches on it to pick both the asset page and the toolbar title. The
 * topic is also written to the instance state and read back when the static field is empty on
 * recreation. getHtmlPath chooses the Chinese or English asset folder based on Preferences. Links
 * open inside the same WebView, SSL errors cancel the load, and load errors are shown in a long
 * toast.
 */
package com.meltavia.tasklabels.fragment;

import android.app.ProgressDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class HelpResultFragment extends CustomToolBarFragment {

    private WebView webView;
    private ProgressDialog progressDialog;
    private String url = null;
    private String title = null;
    /**
     * Bundle key under which the topic is saved and restored.
     */
    private static final String STATE_TOPIC = "help_topic";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Restores only when the shared field is empty and saved state exists, so a topic just
        // chosen on the help menu always wins over the saved one.
        if (HelpFragment.enType == null && savedInstanceState != null) {
            HelpFragment.enType = (Constants.enHelpType) savedInstanceState.getSerializable(STATE_TOPIC);
        }
        initView(view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves whatever topic the shared field holds at the time of saving.
        outState.putSerializable(STATE_TOPIC, HelpFragment.enType);
    }

    @Override
    public void onStart() {
        // Runs refreshUIview and then sets the back label, both before super.onStart.
        refreshUIview();
        ((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
        super.onStart();
    }

    @Override
    public boolean isShowTopCorner() {
        return Utils.isTabletDevice();
    }

    @Override
    public boolean isShowBottomCorner() {
        return Utils.isTabletDevice();
    }

    /**
     * Sets the title text size to 18 and installs the WebView client and settings, then loads the
     * page for the current topic. It therefore needs HelpFragment.enType to be set or restored
     * before it runs.
     */
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id)).setTextSize(18);

        webView = (WebView) view.findViewById(R.id.webViewManaingTask);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load, so a page with a certificate error is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Reports the failure in a toast: "ErrorCode:", then the WebView's error code and
                // its description.
                Toast.makeText(getActivity(),
                        "ErrorCode:" + errorCode + " " + description,
                        Toast.LENGTH_LONG).show();

            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled for the help pages before the first load.
        settings.setJavaScriptEnabled(true);
        // getPath also sets the title field, so the title exists only after this call has run.
        webView.loadUrl(getPath());
        Log.v("ManaingTaskFragment", "initView finish");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.managing_tasks_fragment;
    }

    @Override
    public void leftChangle(boolean isOpen) {
    }

    @Override
    protected void initFilterForUpdateUI() {
    }

    public String getHtmlPath(String name) {
        String url;
        String format;
        boolean isChinese = Preferences.getInstacne().isBijiBaoApp();
        if (isChinese) {
            format = "file:///android_asset/help_zh/%s.html";
        } else {
            format = "file:///android_asset/help_en/%s.html";
        }
        url = String.format(format, name);
        return url;
    }

    /**
     * Maps each topic to a page name and a title key, stores both in fields and returns the URL; a
     * topic with no case leaves url and title as they were.
     */
    public String getPath() {
        Preferences.getInstacne().isBijiBaoApp();
        switch (HelpFragment.enType) {
            case Getting_started:
                url = getHtmlPath("getting_started");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_1");
                break;
            case More_tools:
                url = getHtmlPath("more_tools");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_3");
                break;

            case Syncing:
                url = getHtmlPath("syncing");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_2");
                break;
            case Support:
                url = getHtmlPath("support_feedback");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_nor_cyrt");
                break;
            case About:
                url = getHtmlPath("about");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_6");
                break;
            case CopyRight:
                url = getHtmlPath("copyright");
                title = LanguagePreferences.getInstanse_2(getActivity())
                        .getPreferenceStringValue("hp_btn_7");
                break;
        }
        return url;
    }

    /**
     * Returns null until getPath has run from initView.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }

    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
    }

    @Override
    public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
        // 左边为返回键
        ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
        arrList.add(createBackTextViewInfo());
        return arrList;
    }

    /**
     * Only forwards to the base refresh; the page is not reloaded.
     */
    @Override
    public boolean refreshUIview() {
        super.refreshUIview();

        return true;
    }
}
