/*
 * Shows the user's labels in a list page and lets each one be opened for editing. init runs from
 * onStart. It reads from the arguments which page to show first, builds a
 * FragmetnListViewPagerAdapter around a LabelEditListViewAdapter and hands it to the custom
 * layout. Tapping a label stores it in DataManager as the current label and opens the label
 * dialog. Done broadcasts UPDATE_LABEL and closes the hosting activity.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.LabelEditListViewAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.utils.Utils;

public class ChooseLabelEditFragment extends BaseFragment {
    
    private TextView tvDone;
    private TextView tvTitle;
    
    /**
     * Looked up once, when the fragment object is constructed, not on each init.
     */
    private String myLable = LanguagePreferences.getInstanse_2(getActivity())
            .getPreferenceStringValue("pub_btn_nor_mylbs");
    CustomListRelativeLayout myCustomLayout = null;
    
    @Override
    protected void initFilterForUpdateUI() {
        // Listens for UPDATE_LABEL, the same name the Done button sends.
        addFilterForUpdateUI("UPDATE_LABEL", false);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is retained across configuration changes; this is set before
        // super.onCreate.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The base onCreateView result is dropped, and the choose_label_edit layout becomes
        // mBaseView instead.
        mBaseView = inflater.inflate(R.layout.choose_label_edit, null);
        
        return mBaseView;
        
    }
    
    @Override
    public void onStart() {
        // init runs on every start, so the adapter and listeners are rebuilt each time; mBaseView
        // must already have been set by onCreateView.
        init(mBaseView);
        super.onStart();
    }
    
    public void init(View view) {
        
        String strTitle = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue("tp_lb_edt_ttv_nor_title");
        String strDone = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue("pub_btn_nor_done");
        
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        
        tvTitle.setText(strTitle);
        // 根据传递过来的数据设置 初始显示那个页面
        int currentShowPage = getArguments().getInt("CurrentShowPageBundle");
        
        boolean isMyData = false;
        if (currentShowPage == 0) {
            isMyData = true;
        }
        
        myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
        FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(
                getChildFragmentManager(), true);
        LabelEditListViewAdapter<Label> choose = new LabelEditListViewAdapter<Label>(
                TaskLabelsApp.getAppContext());
        adapter.addBaseInfo(myLable, 1001, isMyData, false, choose,
                new ISelectObjectListener() {
            
            @Override
            public void onSelectObj(DBobject objet, int position) {
                // The adapter is typed for Label, so the selected row object is cast back to it.
                Label label = (Label) objet;
                DataManager.getInstance().setCurLabel(label);
                
                Dialog dialog = Utils.addLabelDialog(getActivity(), false);
                dialog.show();
            }
        });
        myCustomLayout.initWithFragmentManager(adapter);
        
        tvDone = (TextView) view.findViewById(R.id.tvDone);
        tvDone.setText(strDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Sends the same name this fragment registered for, then finishes the hosting
                // activity.
                NotifyCenter.sendBoardcastByDataUpdate("UPDATE_LABEL");
                getActivity().finish();
                
            }
        });
    }
    
    @Override
    public boolean refreshUIview() {
        super.refreshUIview();
        return true;
    }
    
    @Override
    public boolean updateData(boolean bIsClearData) {
        return true;
    }
    
}
