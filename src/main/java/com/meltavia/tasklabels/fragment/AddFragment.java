/*
 * A popup menu fragment with four entries: add a task, add a label, add favorites and add a label
 * group. onCreateView inflates the layout, initData sets the localized entry texts, and initView
 * wires each entry. A click either opens the matching screen or dialog or, when a limit check
 * fails, calls ShowBuyDialog. ShowBuyDialog shows the activity's public dialog, and that dialog
 * reports its button results to mBuyHandler. Before most dialogs open, the host window's decor
 * view is hidden, so only the dialog is left visible.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.dialog.GroupDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.Utils;

public class AddFragment extends BaseFragment{
    /**
     * This is static, so it is shared by every instance. It starts as null, and
     * getPopupShowPlaceType returns whatever was last assigned to it.
     */
    public static PopupViewGroup.ShowPlaceType g_ShowPlaceType = null;

    /**
     * Receives the result of the dialog from ShowBuyDialog. Message 0 finishes the host activity
     * on phones only, leaving tablets as they are. Message 2 opens the premium dialog. Any other
     * code is ignored.
     */
    private Handler mBuyHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    if(!Utils.isTabletDevice())
                        ((BaseActivity)getActivity()).finish();
                    break;
                case 2:
                    Utils.showPermiumDialog(getActivity(), true);
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.add_popupwindow, null);
        // initData and initView both work on the freshly inflated view: the first sets the texts
        // and the second attaches the click listeners.
        initData(view);
        initView(view);
        return view;
    }


    @Override
    public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
        return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
    }


    @Override
    public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
        return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
    }


    @Override
    public int getPopupViewWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public int getPopupViewHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public PopupViewGroup.ShowPlaceType getPopupShowPlaceType()
    {
        return g_ShowPlaceType;
    }
    private void initView(View view)
    {
        view.findViewById(R.id.tvAddTask).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The task limit is a stored time rather than a count. If now is past it, creation
                // is blocked and buy dialog type 1 is shown. For example, with a stored time of
                // 1000 and a current time of 1500, the popup window is hidden and the buy dialog
                // appears.
                long taskLastCreateTime = Preferences.getInstacne().getTaskCreateTime();
                if(System.currentTimeMillis() > taskLastCreateTime)
                {
                    getActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    ShowBuyDialog(1);
                }
                else{
                    // The new task reaches the detail screen only through DataManager, because
                    // gotoPager gets no arguments. The current item is set to a fresh Item with an
                    // empty name, and the current label is cleared.
                    Item item = new Item(true,"", 0);
                    DataManager.getInstance().setCurItem(item);
                    DataManager.getInstance().setCurLabel(null);
                    gotoPager(TaskDetailFragment.class, null);
                    // The popup activity is closed after navigating, so it does not stay behind
                    // the detail screen.
                    getActivity().finish();
                }
            }
        });

        view.findViewById(R.id.tvAddLabel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int memberType = Preferences.getInstacne().getMemberType();
                int labelCount = DataManager.getInstance().getLabelCount();
                int labelLimitCount = Preferences.getInstacne().getLabelLimit();
                // A member type of 2 skips the limit entirely. Any other type is blocked once the
                // label count reaches the limit. For example, with a limit of 5 and 5 existing
                // labels, the buy dialog is shown and the window stays visible.
                if(memberType != 2
                        && labelCount >= labelLimitCount)
                {
                    ShowBuyDialog(1);
                }
                else
                {
                    getActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    AddLabelDialog dialog = new AddLabelDialog(true);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.setIsNewLabel(true);
                    // The dialog is shown through the host activity's support fragment manager,
                    // with its class name as the tag.
                    dialog.show(((BaseActivity)getActivity()).getSupportFragmentManager(), AddLabelDialog.class.getName());
                }
            }
        });
        view.findViewById(R.id.tvAddFavorite).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String strManage = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fvrt_pg_pop_title");
                getActivity().getWindow().getDecorView().setVisibility(View.GONE);
                // This entry has no limit check. It makes the favorite groups the current label
                // group, then opens GroupDialog with the new-group flag set to false.
                DataManager.getInstance().setCurLabelGroup(DataManager.getInstance().getFavoriteGroups());
                GroupDialog dialog = new GroupDialog(strManage,true);
                dialog.setIsNewGroupFlag(false);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                dialog.show(((BaseActivity)getActivity()).getSupportFragmentManager(), GroupDialog.class.getName());
            }
        });
        view.findViewById(R.id.tvAddLabelGroup).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, groupCount holds a time. The check uses >=, while the task
                // check uses >. So when the current time exactly equals the stored value, creating
                // a group is blocked here, but creating a task is not.
                long groupCount   = Preferences.getInstacne().getGroupMaxLockCreateTime();

                int memberType = Preferences.getInstacne().getMemberType();
                if(memberType != 2 && System.currentTimeMillis() >= groupCount)
                {
                    ShowBuyDialog(2);
                }
                else{
                    String LabelGroup = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lb_grp_pop_title");
                    getActivity().getWindow().getDecorView().setVisibility(View.GONE);
                    GroupDialog dialog = new GroupDialog(LabelGroup, true);
                    dialog.setIsNewGroupFlag(true);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.show(((BaseActivity) getActivity()).getSupportFragmentManager(), GroupDialog.class.getName());
                }
            }
        });
    }
    /**
     * The title and message default to the lock-group texts. Types 1 and 2 share the label-count
     * title but use different messages, and any other type keeps the defaults. The buttons are
     * close and premium, and the handler receives their results.
     */
    public void ShowBuyDialog(int type)
    {
        String back = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_close");
        String learnMore = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_premium");
        String title1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_lockgroup_title");
        String content1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_lockgroup_msg");
        if( 1 == type)
        {
            title1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_LabelCount_MaxTitle");
            content1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_LabelCount_MaxMessage");
        }
        else if(2 == type )
        {
            title1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_LabelCount_MaxTitle");
            content1 = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_alt_LabelGroupCount_MaxMessage");
        }

        ((BaseActivity)getActivity()).showPublicDialog(title1, content1, back, learnMore, mBuyHandler);
    }
    /**
     * Adds no update filters, unlike list fragments that call addFilterForUpdateUI, so this popup
     * registers for no data-change broadcasts.
     */
    @Override
    protected void initFilterForUpdateUI() {
    }

    /**
     * Each entry's text comes from a language key. This method must run before the view is shown,
     * because the layout texts are replaced here.
     */
    private void initData(View view)
    {
        String label = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_add_element_label");
        String labelGroup  = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_add_element_labelgroup");
        String task = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_add_element_task");
        String favorite  = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_add_element_favorite");

        ((TextView)view.findViewById(R.id.tvAddTask)).setText(task);
        ((TextView)view.findViewById(R.id.tvAddLabel)).setText(label);
        ((TextView)view.findViewById(R.id.tvAddLabelGroup)).setText(labelGroup);
        ((TextView)view.findViewById(R.id.tvAddFavorite)).setText(favorite);
    }


    /**
     * On message 0, it goes back in the host activity and then opens the premium dialog on the
     * home activity held in BaseActivity.g_pHomeActivity, rather than on this fragment's activity.
     * Other codes are ignored.
     */
    public Handler mGroupLimitHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    {
                        ((BaseActivity) getActivity()).goBack();
                        Utils.showPermiumDialog(BaseActivity.g_pHomeActivity,false);
                    }
                    break;
            }
        }
    };

}
