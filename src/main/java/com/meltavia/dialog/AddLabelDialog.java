/*
 * Shows a dialog that creates a label or edits the current one, with a name field, a color grid
 * and an icon grid. onCreateView builds the form, filling it from DataManager's current label when
 * isNew is false. The save click checks the name, rejects duplicates, then inserts or updates
 * through DataManager and announces the change through NotifyCenter. The callers' flags isNew,
 * isGoto, isAddLabelUnderTask and mIsAutoFinishActivity survive recreation through the
 * saved-instance bundle and decide what saving, dismiss and onCancel do. getColorBySixteen,
 * getColorItem and getIconItem convert between stored label values and grid positions.
 */
package com.meltavia.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.SelectColorView;
import com.minetia.commonuilib.view.SelectIconView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activity.pad.HomeActivityPad;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.TextSizeEditText;
import com.meltavia.tasklabels.fragment.LabelDetailFragment;
import com.meltavia.tasklabels.fragment.LableListFragment;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建新标签布局get
 */
@SuppressLint("ValidFragment")
public class AddLabelDialog extends BaseDialogFragment {
    /**
     * Label being edited. It is read from DataManager in onCreateView only when isNew is false and
     * is not put in the saved state, so it is fetched again after recreation.
     */
    private Label curLabel = null;
    /**
     * True means create mode and false means edit mode. It picks the title, the save path and
     * whether dismiss on a tablet returns to the label list.
     */
    private boolean isNew = true; // 新增修改弹出重用dialog
    /**
     * When true, a newly created label is stored as DataManager's current label and
     * LabelDetailFragment is opened after saving. Only the create path reads this flag.
     */
    private boolean isGoto = true;
    /*是否自动结束activity*/
    private boolean mIsAutoFinishActivity = true;

    /**
     * 判断是否属于任务下的添加标签
     */
    private boolean isAddLabelUnderTask = false;

    /**
     * Turns auto-finish off. Fragments are rebuilt through this constructor after recreation,
     * which is why onCreate restores the flag from the bundle.
     */
    public AddLabelDialog() {
        this.mIsAutoFinishActivity = false;
    }

    /**
     * With true, both onCancel and dismiss call finish on the host activity.
     */
    public AddLabelDialog(boolean isAutoFinishActivity) {
        this.mIsAutoFinishActivity = isAutoFinishActivity;
    }

    /**
     * On tablets the dialog is two thirds of the screen width and wraps its content in height. A
     * 1200-pixel screen gives 800, and integer division makes 1000 pixels give 666.
     */
    @Override
    protected void initDlgSizeForPad() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getActivity().getResources().getDisplayMetrics();
        float density = dm.density;
        int nWidth = dm.widthPixels;
        int nHeight = dm.heightPixels;

        int margin = Utils.dip2px(density, 10);
        int cHeight = (int) ((nWidth - margin) * 0.75);

        float dFloat = getActivity().getResources().getDimension(R.dimen.pad_popup_center_view_width_size);
        int mWidth = (int) dFloat;
        float hFloat = getActivity().getResources().getDimension(R.dimen.pad_popup_center_view_height_size);
        int mHeight = (int) hFloat;

        setFragmentSize(dm.widthPixels * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs when the dialog is cancelled, for example with the back key, instead of through the
     * overridden dismiss. Only the auto-finish rule applies here; the tablet jump to the label
     * list is not made.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (mIsAutoFinishActivity) {
            getActivity().finish();
        }
    }

    /**
     * Phones use the screen width less 10 dp converted by Utils.dip2px. The height -2 is the value
     * of LayoutParams.WRAP_CONTENT, so the height follows the content.
     */
    @Override
    protected void initDlgSizeForPhone() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = getActivity().getResources().getDisplayMetrics();
        float density = dm.density;
        int nWidth = dm.widthPixels;
        int nHeight = dm.heightPixels;

        int margin = Utils.dip2px(density, 10);
        int cWidth = nWidth - margin;
        int cHeight = -2;
        setFragmentSize(cWidth, cHeight);
    }

    /**
     * Must be called before the view is created, because onCreateView reads isNew once to choose
     * the mode.
     */
    public void setIsNewLabel(boolean bIsNew) {
        isNew = bIsNew;
    }

    /**
     * Saves all four mode flags so that an instance built through the no-argument constructor
     * behaves as the caller set it up.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNew", isNew);
        outState.putBoolean("isGoto", isGoto);
        outState.putBoolean("isAutoFinishActivity", mIsAutoFinishActivity);
        outState.putBoolean("isAddLabelUnderTask", isAddLabelUnderTask);
    }

    /**
     * Each key falls back to the field's current value when it is absent from the bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isNew = savedInstanceState.getBoolean("isNew", isNew);
            isGoto = savedInstanceState.getBoolean("isGoto", isGoto);
            mIsAutoFinishActivity = savedInstanceState.getBoolean("isAutoFinishActivity", mIsAutoFinishActivity);
            isAddLabelUnderTask = savedInstanceState.getBoolean("isAddLabelUnderTask", isAddLabelUnderTask);
        }
    }

    /**
     * Finishes the host when auto-finish is on. On a tablet in create mode it also switches the
     * pad home screen to LableListFragment. Both the cancel button and a successful save come
     * here, so both make that switch. It goes through the static HomeActivityPad.g_pHomeActivity,
     * so that field must be set whenever a tablet shows this dialog in create mode.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mIsAutoFinishActivity) {
            getActivity().finish();
        }
        if (Utils.isTabletDevice() && isNew) {
            HomeActivityPad.g_pHomeActivity.gotoPager(LableListFragment.class, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View view = inflater.inflate(R.layout.createlabel_layout, null);
        // In edit mode the label shown is whatever DataManager holds as current, so the caller
        // sets it before showing the dialog.
        if (!isNew)
            curLabel = DataManager.getInstance().getCurLabel();

        // Palette of 18 color ints in grid order. The selected grid position indexes this array on
        // save, and getColorItem maps a stored color back to a position in it.
        int[] color = {-6402663, -11109700, -15092037, -12675373,
                -7420866, -16759170, -4795529, -731648, -1215744,
                -1817042, -2030984, -408190, -1146772, -3699,
                -2048434, -3735465, -5536092, -210688,};
        List<Drawable> listDrawable = Utils.initLabelIcon(getActivity()
                .getApplicationContext());

        final TextView tvChooseColor = (TextView) view
                .findViewById(R.id.tvChooseColor);
        String tvColor = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue(
                        "pub_ttv_nor_chscolor");
        tvChooseColor.setText(tvColor);
        final TextView tvChooseAncoin = (TextView) view
                .findViewById(R.id.tvChooseAncoin);
        String tvCoin = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue(
                        "pub_ttv_nor_chsicn");
        tvChooseAncoin.setText(tvCoin);
        String Cancel = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue(
                        "pub_btn_nor_cancel");
        String Save = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue(
                        "pub_btn_nor_save");
        String hint = LanguagePreferences.getInstanse_2(getActivity())
                .getPreferenceStringValue(
                        "crt_lb_ttf_nor_etrlbnm");
        final TextSizeEditText etLabelName = (TextSizeEditText) view
                .findViewById(R.id.etLabelName);
        etLabelName.setHintTextColor(getResources().getColor(
                R.color.login_text_color));
        // The span covers the whole hint, so all of the hint text is shown in italics.
        SpannableString msp = new SpannableString(hint);
        msp.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
                hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        etLabelName.setHint(msp);
        final SelectColorView scv = (SelectColorView) view
                .findViewById(R.id.color_chart);
        View tvLine = view.findViewById(R.id.tvLine);
        scv.setColorArray(color);
        final SelectIconView siv = (SelectIconView) view
                .findViewById(R.id.icon_chart);

        // Tablets lay both grids out in 9 columns and give the separator 5 dp side and 20 dp top
        // margins, scaled by density; phones use 6 columns. With 18 entries that is 2 rows on a
        // tablet and 3 on a phone.
        if (Utils.isTabletDevice()) {
            siv.setColumn(9);
            scv.setColumn(9);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvLine
                    .getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            dm = getActivity().getResources().getDisplayMetrics();
            float density1 = dm.density;
            params.setMargins((int) (5 * density1), (int) (20 * density1),
                    (int) (5 * density1), 0);

            tvLine.setLayoutParams(params);
        } else {
            siv.setColumn(6);
            scv.setColumn(6);
        }

        siv.setIconList(listDrawable);
        Button btnCancel = (Button) view.findViewById(R.id.btnCreateCancel);
        Button btnSave = (Button) view.findViewById(R.id.btnCreateSave);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // New labels start with palette position 4, the fifth color, selected.
        if (isNew) {
            String createLabel = LanguagePreferences.getInstanse_2(
                    getActivity()).getPreferenceStringValue(
                    "crt_lb_ttv_nor_title");
            tvTitle.setText(createLabel);
            scv.setSelectItem(4);
        } else {
            String editLabel = LanguagePreferences.getInstanse_2(getActivity())
                    .getPreferenceStringValue(
                            "edt_lb_ttv_nor_title");
            tvTitle.setText(editLabel);
        }

        // Edit mode fills the form from the current label. A stored color or icon that is not
        // found in the tables selects position 0.
        if (curLabel != null && !isNew) {
            etLabelName.setText(curLabel.getLabelName());
            scv.setSelectItem(getColorItem(curLabel.getLabelColor(), color));
            Log.e("label icon", "" + curLabel.getLabelIcon());
            siv.setSelectItem(getIconItem(curLabel.getLabelIcon()));
            DataManager.getInstance().isBelongtoFavorite(curLabel);
        } else
            etLabelName.setText("");

        btnCancel.setText(Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnSave.setText(Save);
        btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: a name that is empty after trimming is rejected first, then
                // one longer than 64 characters. The length check counts the untrimmed text, so
                // spaces count toward the limit and the name is stored as typed.
                String newLabelName = etLabelName.getText().toString();
                if (newLabelName.trim().length() == 0) {
                    String content = LanguagePreferences.getInstanse_2(
                            getActivity()).getPreferenceStringValue(
                            "lb_pg_Label_Name_Error_Empty");
                    String ok = LanguagePreferences.getInstanse_2(
                            getActivity()).getPreferenceStringValue(
                            "pub_btn_nor_ok");
                    String lables = LanguagePreferences.getInstanse_2(
                            getActivity()).getPreferenceStringValue("pub_title_app_name");
                    ((BaseActivity) getActivity()).showPublicDialog(lables, content, ok, null, labelEmptyHandler);
                } else if (newLabelName.length() > 0) {
                    // For example, 60 characters plus 5 trailing spaces is 65 and stops here. Only
                    // a prompt is shown and the dialog stays open.
                    if (newLabelName.length() > 64) {
                        String title = null;
                        String content = LanguagePreferences.getInstanse_2(
                                getActivity()).getPreferenceStringValue(
                                "lb_pg_Label_Name_Error_MaxLimit");
                        String ok = LanguagePreferences.getInstanse_2(
                                getActivity()).getPreferenceStringValue(
                                "pub_btn_nor_ok");
                        String cancel = LanguagePreferences.getInstanse_2(
                                getActivity()).getPreferenceStringValue(
                                "lb_pg_Label_Name_Error_MaxLimit");
                        ((BaseActivity) getActivity()).showPublicDialog(title, content, ok, null, labelName64Handler);

                    } else {
                        if (isNew) {
                            // The new label gets type 1 and a not-deleted mark. The current time
                            // in milliseconds is its order value, so a later label gets a larger
                            // value.
                            Label label = new Label();
                            label.setLabelName(newLabelName);
                            label.setLabelType(1);
                            label.setIsDeleted(0);
                            label.setLabelOrder(System.currentTimeMillis());
                            label.setUserId(Preferences.getInstacne().getUsername());
                            Log.e("add and edit label color item",
                                    scv.getSelectItem() + "");
                            // The selected palette position becomes text through
                            // getColorBySixteen. The icon position becomes a file name with ".png"
                            // added, which getIconItem strips again when editing.
                            String colorString = getColorBySixteen(color[scv
                                    .getSelectItem()]);
                            label.setLabelColor(colorString);
                            String drawableName = Utils.getDrawableName(siv
                                    .getSelectItem());
                            label.setLabelIcon(drawableName + ".png"); // 设置标签的icon名字
                            // The duplicate check runs before anything is written. On a duplicate
                            // nothing is saved, only a prompt is shown, and the dialog stays open.
                            boolean flag = DataManager.getInstance()
                                    .isDuplicatedLabelName(label.getSyncId(),
                                            newLabelName);// 检测是否已存在新标签名字
                            if (!flag) {
                                boolean insertsuccess = DataManager.getInstance().newLabel(label, false); // 插入新标签到数据库
                                // DataManager's new-label slot is overwritten each time: with the
                                // label when the dialog was opened from a task, and with null
                                // otherwise, so no earlier value remains.
                                if (isAddLabelUnderTask) {
                                    DataManager.getInstance().setNewAddLabel(label);
                                } else {
                                    DataManager.getInstance().setNewAddLabel(null);
                                }
                                // When Utils.isCheck is set and the insert succeeded, the label is
                                // also mapped into the favorite groups as a one-element list.
                                if (Utils.isCheck && insertsuccess) {
                                    ArrayList<Label> temp = new ArrayList<Label>();
                                    temp.add(label);
                                    DataManager.getInstance().operateMappingForLabelAndGroup(DataManager
                                                    .getInstance().getFavoriteGroups(), temp,
                                            Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_INSERT);
                                }
                                NotifyCenter.sendBoardcastByDataUpdate("NEW_LABEL");
                                dismiss();
                                // The new label is stored as DataManager's current label before
                                // LabelDetailFragment is opened with no arguments.
                                if (isGoto) {
                                    DataManager.getInstance().setCurLabel(label);
                                    ((BaseActivity) getActivity())
                                            .gotoPager(
                                                    LabelDetailFragment.class,
                                                    null);
                                }
                            } else {
                                String tips = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "lb_pg_Label_Name_Error_Eixst_Title");
                                String content = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "lb_pg_Label_Name_Error_Eixst_Message");
                                String ok = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "pub_btn_nor_ok");

                                ((BaseActivity) getActivity())
                                        .showPublicDialog(tips, content, ok,
                                                null, null);

                            }

                        } else {
                            // In edit mode the duplicate check passes the edited label's own sync
                            // id together with the new name. On success, name, color and icon are
                            // set on curLabel and written back with an update.
                            boolean flag = DataManager.getInstance()
                                    .isDuplicatedLabelName(curLabel.getSyncId(),
                                            newLabelName);
                            if (!flag) {
                                curLabel.setLabelName(newLabelName);
                                String colorString = getColorBySixteen(color[scv
                                        .getSelectItem()]);
                                curLabel.setLabelColor(colorString);
                                String drawableName = Utils.getDrawableName(siv
                                        .getSelectItem());
                                curLabel.setLabelIcon(drawableName + ".png"); // 设置标签的icon名字
                                boolean insertsuccess = DataManager.getInstance()
                                        .operateObject(curLabel,
                                                Constants.OPERATE_ACTION_TYPE.OPERATE_ACTION_UPDATE);
                                // UPDATE_LABEL is sent only when the update reports success, but
                                // the dialog closes either way.
                                if (insertsuccess) {
                                    NotifyCenter.sendBoardcastByDataUpdate("UPDATE_LABEL");
                                }
                                dismiss();

                            } else {
                                String tips = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "lb_pg_Label_Name_Error_Eixst_Title");

                                String content = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "lb_pg_Label_Name_Error_Eixst_Message");

                                String ok = LanguagePreferences
                                        .getInstanse_2(getActivity())
                                        .getPreferenceStringValue(
                                                "pub_btn_nor_ok");
                                ((BaseActivity) getActivity())
                                        .showPublicDialog(tips, content, ok,
                                                null, null);

                            }
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * 标签名为空提示框处理
     */
    public Handler labelEmptyHandler = new Handler() {

        // Receives the button result of the empty-name prompt. Messages 0 and 1 need no action,
        // because the dialog is still open for the user to enter a name.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 标签名过长提示框处理
     */
    public Handler labelName64Handler = new Handler() {

        // Handles the too-long-name prompt in the same way: the user shortens the name and saves
        // again.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    public boolean isAddLabelUnderTask() {
        return isAddLabelUnderTask;
    }

    /**
     * Set to true when the dialog is opened from a task, so that a saved new label is passed to
     * DataManager.setNewAddLabel.
     */
    public void setAddLabelUnderTask(boolean isAddLabelUnderTask) {
        this.isAddLabelUnderTask = isAddLabelUnderTask;
    }

    /**
     * With false, creating a label leaves the current screen as it is instead of opening the
     * label's detail page.
     */
    public void setGoto(boolean flag) {
        isGoto = flag;
    }

    /**
     * Splits a packed ARGB int into four 8-bit channels and returns them as text in R,G,B,A order,
     * with alpha last. The mask after each shift removes the sign bits of negative ints. For
     * example, 0xFF102030 gives "16,32,48,255".
     */
    public static String getColorBySixteen(int sixteen) {
        int sixA = sixteen;
        int sixR = sixteen;
        int sixG = sixteen;
        int sixB = sixteen;
        int A = (sixA >> 24) & 0xff;// 下面三行代码将十六进制的颜色值还原成RGB值
        int R = (sixR >> 16) & 0xff;
        int G = (sixG >> 8) & 0xff;
        int B = sixB & 0xff;

        return R + "," + G + "," + B + "," + A;
    }

    /**
     * Parses the stored string with Utils.getColorByString and returns the index of the first
     * equal entry. With no match it returns 0, the first palette color.
     */
    public int getColorItem(String color, int[] colors) {
        int value = Utils.getColorByString(color);
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == value) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Compares the text before the first dot with the fixed names, so "heart.png" gives 5 and an
     * unknown name gives 0. name must not be null. A saved icon reopens at its own position only
     * if this list has the same order as the names Utils.getDrawableName returns.
     */
    public int getIconItem(String name) {
        if (name.contains(".")) {
            name = name.split("\\.")[0];
        }
        String[] drawableName = {"star", "box", "plane", "adjunct",
                "direction", "heart", "file", "light", "redflag", "chart2",
                "chart", "medal", "voice", "chart3", "point", "folder",
                "jingly", "earth"};
        for (int i = 0; i < drawableName.length; i++) {
            if (drawableName[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
