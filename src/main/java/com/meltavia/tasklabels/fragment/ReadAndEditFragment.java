/*
 * Shows one task from DataManager's current item in a detail screen and lets the user edit and
 * save it, or only view it when it is archived or its label is read-only. onCreate fixes the
 * read-only mode, onCreateView binds and localizes the views in init, and initData fills them from
 * the item. The due-time, repetition and reminder pickers call back into the refresh methods,
 * which update only the on-screen labels and the repetition code. saveItem checks the notes text,
 * then saveEdieItem parses those labels back into the item and hands it to DataManager as a new or
 * updated item, broadcasting the change.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.common.model.ShareUser;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.customUI.ShareToViewGroup;
import com.meltavia.tasklabels.utils.DueTimePicker;
import com.meltavia.tasklabels.utils.ReminderPick;
import com.meltavia.tasklabels.utils.RepetitionPicker;
import com.meltavia.tasklabels.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The three picker listener interfaces are why the pickers created below receive this fragment:
 * their choices arrive through refreshDueDate, refreshDueTime, refreshRepetion and
 * refreshReminder.
 */
public class ReadAndEditFragment extends CustomToolBarFragment implements InterfaceManager.OndueTimePickerListener,
		InterfaceManager.OnRepetitionListener, InterfaceManager.OnReminderListener {
	/**
	 * Repetition type codes. The literal that setItemRepeat writes for an item without a due time
	 * is the same string as ONETIME.
	 */
	public static final String DAILY = "D";
	public static final String MONTHLY = "M";
	public static final String MONTHLYSWEEK = "MSW";
	public static final String MONTHLYWEEK = "MDW";
	public static final String ONETIME = "N";
	public static final String TWOWEEKS = "ETW";
	public static final String WEEKDAY = "WD";
	public static final String WEEKLY = "W";
	public static final String YEARLY = "Y";
	private LinearLayout rgPri;
	private List<ImageView> rbList = new ArrayList<ImageView>();
	private ImageView rb1, rb2, rb3, rb4, rb5;
	private InputMethodManager imm;
	private DueTimePicker dueTimePicker;
	private TextView tvSubjectInputMax;
	private ShareToViewGroup shareViewGroup;
	private LinearLayout llShareUserGroup;
	private boolean is24Hours;
	private ReminderPick reminderPicker;
	private Button btnPadAddLabel;
	private EditText etLabelName;
	/**
	 * Holds the priority value, from 0 to 4, that setItemPrority writes on save. The image pri1
	 * maps to 4 and pri5 maps to 0, and setPriority sets this field whenever an image matches.
	 */
	private int currentPrority = 0;

	private Dialog createLabel_dialog;
	private TextView tvDue, tvRepetition, tvDescription, tvPriority, tvAddLabelView, tvShareFrom;
	private TextView tvYMD, tvHM, tvDetailRepe, tvReminder, tvDetailReminder;
	private RelativeLayout task_detail_rl;
	private CheckBox cb;
	private LinearLayout llDue;
	private ProgressCircleView pcv;
	private TextView tvNameInputMax;
	private InputTextField etTaskName;
	private InputTextField tvDetailDes;
	private View vLine;
	private TextView tvPadCancel;
	private TextView tvPadSave;
	private RelativeLayout rlOperate;
	private RelativeLayout rlBottom;
	private Item item;
	private float density;
	private int screenWidth;
	private int screenHeight;
	private RepetitionPicker repPicker;
	/**
	 * Decided in onCreate, before onCreateView, so init and initData can already read it.
	 */
	boolean isReadOnly = false;
	/**
	 * The item's stored due time in milliseconds, loaded by initData. The refresh callbacks change
	 * only the labels, so each new DueTimePicker opens from this stored value.
	 */
	long dueTime;
	private TextView tvIsReadOnly;
	private TextView tvIsReadOnlydes;
	private ImageView ivReadOnly;
	private DataManager dataManager;
	private LinearLayout llEditAndRead;
	private LinearLayout rlReminder;

	private LinearLayout rlRepetition;
	/**
	 * Localized "no due date" text. Several methods compare tvYMD's label against it to tell
	 * whether a due date is set.
	 */
	private String strNoDueDate;
	private String itemRepetitionFlag = ""; // the item's repetition flag, handed to the repetition picker
	private String once = "";

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	@Override
	public boolean isSupportOutCancel() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order matters: init binds the views, the input method service is fetched, and only
		// then does initData write the item into those views.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Raised here and cleared again in onDestroy, so DataManager's reminder-dialog flag stays
		// set for the whole life of this screen.
		DataManager.getInstance().setReminderDialog(true);
		once = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_once");
		strNoDueDate = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"tsk_dtl_noduedate");
		init(view);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		initData();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp)).setText(LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_dtl_btn_nor_tmsp"));
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(
					getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
			// The save entry exists on phones only when the item is editable, so its label is only
			// set in that case.
			if (!isReadOnly) {
				((TextView) findViewById(R.string.pub_btn_nor_save)).setText(LanguagePreferences.getInstanse_2(
						getActivity()).getPreferenceStringValue("pub_btn_nor_save"));
			}
		}
	}

	@Override
	public void onDestroy() {
		DataManager.getInstance().setReminderDialog(false);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isArchive is compared through String.valueOf with "1", so an archived item is read-only
		// whatever its label says. Otherwise DataManager must hold a current label, because its
		// read-only flag is used.
		if (DataManager.getInstance().getCurItem() != null
				&& "1".equals(String.valueOf(DataManager.getInstance().getCurItem().getIsArchive()))) {
			isReadOnly = true;
		} else {
			isReadOnly = DataManager.getInstance().getCurLabel().isReadOnly();

		}

	}

	public void init(View view) {
		LanguagePreferences languagePref = LanguagePreferences.getInstanse_2(getActivity());
		tvDue = (TextView) view.findViewById(R.id.due);
		tvDue.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_duedate"));
		tvDescription = (TextView) view.findViewById(R.id.description);
		tvDescription.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));
		tvRepetition = (TextView) view.findViewById(R.id.repetition);
		tvRepetition.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrep"));
		tvPriority = (TextView) view.findViewById(R.id.priority);
		tvPriority.setText(languagePref.getPreferenceStringValue("tsk_dtl_ttv_nor_cnprio"));
		tvAddLabelView = (TextView) view.findViewById(R.id.tvAddLabelView);
		llEditAndRead = (LinearLayout) view.findViewById(R.id.llEditAndRead);
		tvSubjectInputMax = (TextView) view.findViewById(R.id.tvSubjectInputMax);
		tvNameInputMax = (TextView) view.findViewById(R.id.tvNameInputMax);
		String content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"tsk_dtl_ttf_nor_cndsp");
		SpannableString msp1 = new SpannableString(content);
		msp1.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etTaskName = (InputTextField) view.findViewById(R.id.etTaskName);
		// The counter shows how many characters remain. For example, 10 typed characters show
		// 2038.
		etTaskName.setMaxInput(2048);
		etTaskName.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					int nNums = 2048 - s.length();
					tvNameInputMax.setText(String.format("%d", nNums));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		etTaskName.setHint(msp1);
		etTaskName.setHintTextColor(getResources().getColor(R.color.new_defaut_text_color));
		tvDetailDes = (InputTextField) view.findViewById(R.id.detailDes);
		// The 512 limit matches the length check in saveItem. The watcher below shows the
		// characters left out of 512.
		tvDetailDes.setMaxInput(512);
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"tsk_dtl_ttf_nor_cntitle");
		SpannableString msp = new SpannableString(title);
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvDetailDes.setHint(msp);
		tvDetailDes.setHintTextColor(getResources().getColor(R.color.login_text_color));
		tvDetailDes.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					int nNums = 512 - s.length();
					tvSubjectInputMax.setText(String.format("%d", nNums));
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		llDue = (LinearLayout) view.findViewById(R.id.llChoiceDueTime);
		tvYMD = (TextView) view.findViewById(R.id.tvYMD);
		tvHM = (TextView) view.findViewById(R.id.tvHM);
		rgPri = (LinearLayout) view.findViewById(R.id.rgPri);
		rb1 = (ImageView) view.findViewById(R.id.pri1);
		rb2 = (ImageView) view.findViewById(R.id.pri2);
		rb3 = (ImageView) view.findViewById(R.id.pri3);
		rb4 = (ImageView) view.findViewById(R.id.pri4);
		rb5 = (ImageView) view.findViewById(R.id.pri5);
		tvDetailRepe = (TextView) view.findViewById(R.id.detailRepe);
		pcv = (ProgressCircleView) view.findViewById(R.id.pcvProgress);
		tvReminder = (TextView) view.findViewById(R.id.reminders);
		tvDetailReminder = (TextView) view.findViewById(R.id.detailReminder);
		rlReminder = (LinearLayout) view.findViewById(R.id.rlReminder);
		rlRepetition = (LinearLayout) view.findViewById(R.id.rlRepetition);
		tvIsReadOnly = (TextView) view.findViewById(R.id.tvIsRead);
		tvIsReadOnlydes = (TextView) view.findViewById(R.id.tvIsReadDetail);
		ivReadOnly = (ImageView) view.findViewById(R.id.ivIsOnlyRead);
		task_detail_rl = (RelativeLayout) view.findViewById(R.id.llTaskDetail);
		tvShareFrom = (TextView) view.findViewById(R.id.tvShareTo);
		shareViewGroup = (ShareToViewGroup) view.findViewById(R.id.shareAtavar);
		llShareUserGroup = (LinearLayout) view.findViewById(R.id.llShareGroup);
		llShareUserGroup.setBackgroundColor(getActivity().getResources().getColor(R.color.all_bg));

		// The five priority images share this fragment's onClick. rbList keeps them in the order
		// pri1 to pri5, and setPriority walks that list by each image's tag.
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		rb5.setOnClickListener(this);

		rbList.add(rb1);
		rbList.add(rb2);
		rbList.add(rb3);
		rbList.add(rb4);
		rbList.add(rb5);

		// The name field takes no focus until it is tapped. onClick then makes it focusable and
		// opens the keyboard.
		etTaskName.setFocusable(false);
		llDue.setOnClickListener(this);
		tvYMD.setOnClickListener(this);
		tvHM.setOnClickListener(this);
		tvDetailRepe.setOnClickListener(this);
		tvDetailReminder.setOnClickListener(this);
		etTaskName.setOnClickListener(this);
		btnPadAddLabel = (Button) view.findViewById(R.id.btnMideAddLabel);
		// The add-label button and its view are hidden on both phones and tablets.
		if (!Utils.isTabletDevice()) {
			btnPadAddLabel.setVisibility(View.GONE);
			tvAddLabelView.setVisibility(View.GONE);

		} else {
			btnPadAddLabel.setVisibility(View.GONE);
			tvAddLabelView.setVisibility(View.GONE);
		}
		setTitle(getTitle());

		rlOperate = (RelativeLayout) view.findViewById(R.id.operateRl);
		rlBottom = (RelativeLayout) view.findViewById(R.id.custom_buttom_tool_bar_relativelayout_id);

		tvPadCancel = (TextView) view.findViewById(R.id.tvPadCancel);
		tvPadSave = (TextView) view.findViewById(R.id.tvPadSave);
		vLine = view.findViewById(R.id.vLine);
		String cancel = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_btn_nor_cancel");
		String save = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_btn_nor_save");
		tvPadCancel.setText(cancel);
		tvPadSave.setText(save);
		tvPadCancel.setOnClickListener(this);
		tvPadSave.setOnClickListener(this);
		// On tablets the bottom toolbar is collapsed to zero height, and the cancel and save text
		// views in rlOperate take its place.
		if (Utils.isTabletDevice()) {
			RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) rlBottom.getLayoutParams();
			pa.height = 0;

			rlBottom.setLayoutParams(pa);
			// A read-only item on a tablet gets no save button, and the cancel button is
			// relabelled as close.
			if (isReadOnly) {
				String close = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
						"pub_close");
				tvPadSave.setVisibility(View.GONE);
				tvPadCancel.setText(close);
			}
		} else {
			// Phones use the toolbar buttons instead, so the tablet operate row is hidden.
			rlOperate.setVisibility(View.GONE);
		}
	}

	public void initData() {
		tvDetailDes.setText("");
		// DataManager must hold a current item here, because the code below dereferences it
		// without a check.
		item = DataManager.getInstance().getCurItem();
		if (!isReadOnly) {
			ivReadOnly.setImageResource(R.drawable.editable_big);
			String editable = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"pub_btn_nor_edit");
			tvIsReadOnly.setText(editable);
			String editDes = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"tsk_dtl_editable_description");
			tvIsReadOnlydes.setText(editDes);
		} else {
			ivReadOnly.setImageResource(R.drawable.readonly_big);
			String readOnly = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"pub_btn_nor_readonly");
			tvIsReadOnly.setText(readOnly);
			String readOnlyDes = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"tsk_dtl_readonly_description");
			tvIsReadOnlydes.setText(readOnlyDes);
		}

		dueTime = Utils.NO_DUE_TIME;
		itemRepetitionFlag = "";
		String itemName = item.getItemName();
		boolean isCheck = item.isChecked();
		dueTime = item.getDueTime();
		int pcvPercent = Utils.pcvPercent(dueTime);
		int priorityValue = item.getItemPriority();
		String repeatValue = item.getItemRepeatType();
		item.getReminderTime();
		// the reminder row shows the item's reminder ("value unit", or the none text): setReminder reads it back on save
		String[] reminderUnits = { "pub_None", "pub_ttv_nor_mins", "pub_ttv_nor_hours", "pub_ttv_nor_days" };
		// The reminder unit must be between 0 and 3, or the array lookup fails. Unit 0 shows only
		// the none text. Any other unit shows "value unit", for example value 15 and unit 2 give
		// "15" followed by the localized hours text.
		String reminderUnit = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(reminderUnits[item.getReminderUnit()]);
		refreshReminder(item.getReminderUnit() == 0 ? reminderUnit : item.getReminderValue() + " " + reminderUnit);
		itemRepetitionFlag = item.getItemRepeatType();
		String itemSubject = item.getItemSubject();
		etTaskName.setText(itemName);
		pcv.setChecked(isCheck);
		// Utils.pcvPercent gives a signed value: zero or more draws the circle green, and a
		// negative value draws it red.
		if (pcvPercent >= 0) {
			pcv.setProgressColor(getActivity().getResources().getColor(R.color.complete_circle_green));
		} else {
			pcv.setProgressColor(Color.RED);
		}
		// Below -360 an unchecked item gets the exclamation mark and the value is clamped. For
		// example, -400 becomes -360 and is then drawn as an angle of 360. A value of -90 stays
		// red and is drawn as 90.
		if (pcvPercent < -360 && !isCheck) {
			pcv.setIsShowExclamationMark(true);
			pcvPercent = -360;
		} else {
			pcv.setIsShowExclamationMark(false);
		}
		if (pcvPercent <= 0) {
			pcvPercent = -pcvPercent;
		}
		pcv.setAngle(pcvPercent);
		// Both 0 and Utils.NO_DUE_TIME count as no due date here, and they lead to the else
		// branch.
		if (dueTime != 0 && dueTime != Utils.NO_DUE_TIME) {
			Date date = new Date(dueTime);
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
			int weekInt = c.get(Calendar.DAY_OF_WEEK);
			String week = getWeekByInt(weekInt);
			SimpleDateFormat format = Utils.getSystemFomat();
			SimpleDateFormat format2 = Utils.getSystemFormatDate();
			String dueDateString = format.format(date);
			String dueDate = format2.format(date);
			// The time text is whatever follows the date part inside the full formatted string,
			// after skipping one separator character.
			String hmString = dueDateString.substring(
					dueDateString.indexOf(dueDate) + dueDate.length() + 1, dueDateString.length());
			tvYMD.setText(dueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
			// tvHM holds the time and the weekday separated by a space. The parsers below split on
			// spaces and keep only the first token.
			tvHM.setText(hmString + " " + week);
		} else {
			String noDueDate = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"tsk_dtl_noduedate");
			String noDueTime = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"tsk_dtl_txt_noduetime");
			tvYMD.setText(noDueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(R.color.new_defaut_text_color));
			// With no due date the repetition row is hidden. showDuePicker makes it visible again.
			rlRepetition.setVisibility(View.GONE);
			tvHM.setText(noDueTime);
			tvHM.setTextColor(getActivity().getResources().getColor(R.color.new_defaut_text_color));
		}
		tvDetailDes.setText(itemSubject);
		setPriority(priorityValue);
		// This creates or resets the repetition picker from the labels set above without opening
		// it, so it has to run after tvYMD and tvHM are filled.
		if (null != repeatValue && !repeatValue.equals("")) {
			showRepetitionPicker(false);
		} else {
			String once = ((BaseActivity) getActivity()).getLanguageValue("pub_Email_RepeatType1");
			tvDetailRepe.setText(once);
		}
		String username = null;
		// The owner is taken from the current label, or from the current item when there is no
		// label.
		if (DataManager.getInstance().getCurLabel() != null) {
			username = DataManager.getInstance().getCurLabel().getUserId();
		} else {
			username = DataManager.getInstance().getCurItem().getUserId();
		}
		// If the owner is the signed-in user, the screen lists everyone the item is shared to.
		// Otherwise it shows the single user it was shared from.
		if (username.equals(Preferences.getInstacne().getUsername())) {
			String shareTo = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"pub_ttv_nor_shareto");
			tvShareFrom.setText(shareTo);
			ArrayList<ShareUser> userList = DataManager.getInstance().getCurShareUserList();
			shareViewGroup.setShareUsers(userList);
		} else {
			String shareFrom = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"pub_ttv_nor_sharefrm");
			tvShareFrom.setText(shareFrom);
			ShareUser shareUser = DataManager.getInstance().getCurShareUser();
			shareViewGroup.setShareUser(shareUser);
		}

		// Tapping the circle on an archived item only shows an alert. Otherwise the tap flips the
		// item's check state directly on the item: checking stamps the completion time, and
		// unchecking clears it and redraws the progress circle.
		pcv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null && "1".equals(String.valueOf(item.getIsArchive()))) {
					String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
							"tsk_vw_sharedtask_lock_alert_title");
					String content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
							"pub_archive_task_msg");
					String btnLeft = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
							"pub_btn_nor_ok");
					((BaseActivity) getActivity()).showPublicDialog(title, content, btnLeft, null, null);
				} else {
					if (item != null && item.isChecked()) {
						item.setChecked(false);
						item.setCompletedTime(0);
						pcv.setChecked(false);
						int percent = Utils.pcvPercent(item.getDueTime());
						if (percent >= 0) {
							pcv.setProgressColor(getActivity().getResources().getColor(R.color.complete_circle_green));
						} else {
							pcv.setProgressColor(Color.RED);
						}
						// Unlike initData, this clamp does not test the check state, because the
						// item has just been unchecked.
						if (percent < -360) {
							pcv.setIsShowExclamationMark(true);
							percent = -360;
						} else {
							pcv.setIsShowExclamationMark(false);
						}
						if (percent <= 0) {
							percent = -percent;
						}
						pcv.setAngle(percent);
					} else if (item != null) {

						item.setChecked(true);
						item.setCompletedTime(System.currentTimeMillis());
						pcv.setChecked(true);
					}
				}
			}
		});
		// The reminder row is hidden in every case, although its label is still filled and read
		// back on save.
		rlReminder.setVisibility(View.GONE);
		// An editable item with no due date keeps the repetition and reminder labels disabled
		// until a date is chosen.
		if (isReadOnly == true) {
			disableSomeFunction();
		} else {
			if (this.tvYMD.getText().toString().equals(this.strNoDueDate)) {
				tvDetailRepe.setEnabled(false);
				tvDetailReminder.setEnabled(false);
			} else {
				tvDetailRepe.setEnabled(true);
				tvDetailReminder.setEnabled(true);
			}
		}

		// An archived item is also read-only, so disableSomeFunction has already run. This block
		// adds to it by hiding the save toolbar entry, the edit/read notice, the add-label button
		// and the share group.
		if (item != null && "1".equals(String.valueOf(item.getIsArchive()))) {
			etTaskName.setEnabled(true);
			tvDetailDes.setEnabled(true);
			etTaskName.setKeyListener(null);
			tvDetailDes.setKeyListener(null);
			tvYMD.setEnabled(false);
			tvHM.setEnabled(false);
			rb1.setEnabled(false);
			rb2.setEnabled(false);
			rb3.setEnabled(false);
			rb4.setEnabled(false);
			rb5.setEnabled(false);
			TextView tbSave = (TextView) findViewById(R.string.pub_btn_nor_save);
			if (tbSave != null) {
				tbSave.setVisibility(View.INVISIBLE);
			}
			// The circle is re-enabled here after disableSomeFunction turned it off, so that
			// tapping it can reach the archive alert in its listener.
			this.pcv.setEnabled(true);
			this.llEditAndRead.setVisibility(View.GONE);
			this.btnPadAddLabel.setVisibility(View.GONE);
			llShareUserGroup.setVisibility(View.GONE);

		}
	}

	/**
	 * The text fields stay enabled but lose their key listener, so they still show their text but
	 * accept no typing. The circle, date, time, priority, repetition and reminder controls are all
	 * disabled.
	 */
	public void disableSomeFunction() {
		this.pcv.setEnabled(false);
		etTaskName.setEnabled(true);
		tvDetailDes.setEnabled(true);
		etTaskName.setKeyListener(null);
		tvDetailDes.setKeyListener(null);
		tvYMD.setEnabled(false);
		tvHM.setEnabled(false);
		rb1.setEnabled(false);
		rb2.setEnabled(false);
		rb3.setEnabled(false);
		rb4.setEnabled(false);
		rb5.setEnabled(false);
		tvDetailRepe.setEnabled(false);
		tvDetailReminder.setEnabled(false);
		rb5.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles the click first. The cases below route each view id to its
		// action.
		switch (v.getId()) {
		case R.id.pcvProgress:

			changeCheck();
			break;
		case R.id.btnBack:
			backFunction();
			break;
		case R.id.btnSave:
			saveItem();
			break;
		case R.id.etTaskName:
			etTaskName.setFocusable(true);
			etTaskName.setFocusableInTouchMode(true);
			etTaskName.requestFocus();
			imm.showSoftInput(etTaskName, 0);
			break;
		case R.id.llChoiceDueTime:
		case R.id.tvYMD:
		case R.id.tvHM:
			showDuePicker();
			break;
		// The priority images count down: pri1 is the highest value, 4, and pri5 is 0. setPriority
		// then highlights the image whose tag plus the value equals 5.
		case R.id.pri1:
			currentPrority = 4;
			setPriority(4);
			break;
		case R.id.pri2:
			currentPrority = 3;
			setPriority(3);
			break;
		case R.id.pri3:
			currentPrority = 2;
			setPriority(2);
			break;
		case R.id.pri4:
			currentPrority = 1;
			setPriority(1);
			break;
		case R.id.pri5:
			currentPrority = 0;
			setPriority(0);
			break;
		case R.id.detailRepe:
			showRepetitionPicker(true);
			break;
		case R.id.detailReminder:
			showReminderPicker();
			break;
		case R.id.tvPadCancel:
			getActivity().finish();
			break;
		case R.id.tvPadSave:
			saveItem();
			break;
		}
	}

	/**
	 * The picker opens from the item's stored reminder unit and value, not from the current label.
	 * On tablets it drops down under the label, and on phones it appears at the bottom of the
	 * detail layout.
	 */
	public void showReminderPicker() {
		reminderPicker = new ReminderPick(getActivity(), this, tvDetailReminder.getWidth(), item.getReminderUnit(),
				item.getReminderValue());
		reminderPicker.setOutsideTouchable(true);
		reminderPicker.setFocusable(true);
		if (Utils.isTabletDevice()) {
			reminderPicker.showAsDropDown(tvDetailReminder, 0, 0);
		} else {
			reminderPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * Builds a Calendar from the date and time labels and hands it, with the current repetition
	 * code, to a single reused picker. The picker is only displayed when isShowPicker is true.
	 */
	public void showRepetitionPicker(boolean isShowPicker) {
		String yhdString = tvYMD.getText().toString();
		String[] hms = tvHM.getText().toString().split(" ");
		// The text is "<date>#<time>:00" and is parsed with the system format. If parsing fails, d
		// keeps the current time, and that time goes to the picker.
		String dueTime = yhdString + "#" + hms[0] + ":00";
		SimpleDateFormat sdf = Utils.getSystemFomat();
		Date d = new Date();
		try {
			d = sdf.parse(dueTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);

		// The picker is created once and then reset with new values on later calls.
		if (repPicker == null) {
			repPicker = new RepetitionPicker(getActivity(), itemRepetitionFlag, c, this, tvDetailRepe.getWidth());
		} else {
			repPicker.resetRepetitionValue(c, itemRepetitionFlag);
		}
		if (isShowPicker) {
			repPicker.setOutsideTouchable(true);
			repPicker.setFocusable(true);
			if (Utils.isTabletDevice()) {
				repPicker.setWidth(tvDetailRepe.getWidth());
				repPicker.showAsDropDown(tvDetailRepe, 0, 0);
			} else {
				repPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}
	}

	/**
	 * Toggles only the circle's state. setCheck copies that state into the item on save.
	 */
	public void changeCheck() {
		if (pcv.isChecked()) {
			pcv.setChecked(false);
		} else {
			pcv.setChecked(true);
		}
	}

	/**
	 * A new picker is built on every call, from the stored dueTime and the width of the due row.
	 * The repetition row is shown even before a date is picked.
	 */
	public void showDuePicker() {
		dueTimePicker = new DueTimePicker(getActivity(), dueTime, this, llDue.getWidth());
		dueTimePicker.setOutsideTouchable(true);
		dueTimePicker.setFocusable(true);
		rlRepetition.setVisibility(View.VISIBLE);
		if (Utils.isTabletDevice()) {
			dueTimePicker.showAsDropDown(llDue, 0, 0);
		} else {
			dueTimePicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * The notes field, not the name field, is the required text. It is rejected when blank or
	 * longer than 512 characters, and in both cases an alert appears and nothing is saved.
	 */
	public void saveItem() {
		String itemName = tvDetailDes.getText().toString();
		if (itemName.trim().length() == 0) {
			String content = getActivity().getResources().getString(R.string.tsk_vw_alt_Subject_Error_Empty);
			LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_addtk");
			String ok = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"pub_btn_nor_ok");
			((BaseActivity) getActivity()).showPublicDialog(null, content, ok, null, null);
		} else {
			if (itemName.length() > 512) {
				String alert = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
						"pub_Alert");
				String content = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
						"tsk_vw_description_Error_MaxLimit");
				String ok = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
						"pub_btn_nor_ok");
				((BaseActivity) getActivity()).showPublicDialog(alert, content, ok, null, null);
			} else {
				saveEdieItem(item, itemName);
				// After an alert the screen stays, so the user can fix the input.
				goBack();
			}
		}
	}

	/**
	 * Copies every field from the screen into the item and then stores it. setDueTime must run
	 * before setItemRepeat, because setItemRepeat reads the due time just written.
	 */
	public void saveEdieItem(Item item, String itemName) {
		String content = etTaskName.getText().toString();
		if (content == null) {
			content = "";
		}

		item.setItemName(content);
		item.setItemSubject(itemName);
		setDueTime(item);
		setItemPrority(item);
		setItemRepeat(item);
		setReminder(item);
		setCheck(item);
		String repeatString = tvDetailRepe.getText().toString();
		// The repetition label is compared with an empty string and with a fixed English text.
		// Because this runs after setCheck, for those two texts setIsChecked(0) is written last.
		if (repeatString.equals("") || repeatString.equals("One-time event")) {
			item.setIsChecked(0);
		}

		item.setModifiedTime(System.currentTimeMillis());
		// A new item is attached to the current label and gets that label's user id and item type
		// 1 before being created. An existing item is updated with its own associated labels. The
		// broadcast sent differs for each case.
		if (item.isNewItem()) {
			ArrayList<Label> list = new ArrayList<Label>();
			list.add(DataManager.getInstance().getCurLabel());
			item.setUserId(DataManager.getInstance().getCurLabel().getUserId());
			item.setItemType(1);
			DataManager.getInstance().newItem(item, list);
			NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
		} else {
			DataManager.getInstance().updateItem(item, item.getAssociatedLabels());
			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_ITEM");
		}
	}

	/**
	 * Turns the reminder label back into a value and a unit code: 1 for minutes, 2 for hours, 3
	 * for days, and 0 for none or for any unit text that does not match.
	 */
	private void setReminder(Item item) {
		String minStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_ttv_nor_mins");
		String hourStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_ttv_nor_hours");
		String dayStr = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_ttv_nor_days");
		// The reminder label holds "<number> <unit>", or the one-word none text, which stores 0.
		String[] str = tvDetailReminder.getText().toString().split(" ");
		// The none text, or any single word, gives value 0. For example, "15" followed by the
		// localized minutes text gives value 15 and unit 1.
		if (str[0].equals("No") || str.length < 2) {
			item.setReminderValue(0);
		} else {
			// If the label has two or more words and the first is neither "No" nor a number,
			// Integer.parseInt throws NumberFormatException.
			item.setReminderValue(Integer.parseInt(str[0]));
		}
		if (str.length < 2) {
			item.setReminderUnit(0);
		} else if (str[1].equals(minStr)) {
			item.setReminderUnit(1);
		} else if (str[1].equals(hourStr)) {
			item.setReminderUnit(2);
		} else if (str[1].equals(dayStr)) {
			item.setReminderUnit(3);
		} else {
			item.setReminderUnit(0);
		}
	}

	/**
	 * Uses the same "<date>#<time>:00" parse as the pickers. The no-due-date label stores
	 * Utils.NO_DUE_TIME, and a parse failure stores the current time.
	 */
	public void setDueTime(Item item) {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		if (!yhdString.equals(strNoDueDate)) {
			String[] hms = hmString.split(" ");
			String dueTime = yhdString + "#" + hms[0] + ":00";
			SimpleDateFormat dateFormat = Utils.getSystemFomat();
			Date d = new Date();
			try {
				d = dateFormat.parse(dueTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			item.setDueTime(d.getTime());
		} else {
			item.setDueTime(Utils.NO_DUE_TIME);
		}
	}

	/**
	 * Values from 0 to 5 pass this check. The images only ever produce 0 to 4.
	 */
	public void setItemPrority(Item item) {
		if (currentPrority > -1 && currentPrority < 6) {
			item.setItemPriority(currentPrority);
		}
	}

	public void setItemRepeat(Item item) {
		// The code that the picker handed over (refreshRepetion); none stores "".
		item.setItemRepeatType(itemRepetitionFlag == null ? "" : itemRepetitionFlag);
		// Without a due date, the stored repeat type is forced to the one-time code, whatever the
		// picker chose.
		if (item.getDueTime() == 0 || item.getDueTime() == Utils.NO_DUE_TIME) {
			item.setItemRepeatType("N");
		}
		// Clears RepetitionPicker's static fields after each save, so that state does not carry
		// over to the next item.
		RepetitionPicker.repeatFlag = 0;
		RepetitionPicker.repeat = "";
	}

	/**
	 * The circle's state is what gets saved, even when the circle listener changed the item
	 * directly.
	 */
	public void setCheck(Item item) {
		boolean check = pcv.isChecked();
		item.setChecked(check);
	}

	public void backFunction() {
		goBack();
	}

	/**
	 * Values outside 0 to 4 change nothing. Then no image is highlighted, and currentPrority keeps
	 * its earlier value, which starts at 0. For example, n = 3 highlights the image tagged 2.
	 */
	public void setPriority(int n) {
		if (n < 5 && n >= 0) {
			for (int i = 0; i < rbList.size(); i++) {
				int tag = Integer.parseInt(rbList.get(i).getTag().toString());
				if (n + tag == 5) {
					currentPrority = n;
					rbList.get(i).setBackgroundColor(getResources().getColor(R.color.btn_selected));
				} else {
					rbList.get(i).setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
		}

	}

	/**
	 * Maps Calendar day constants to short English names used in the time label. Any other value
	 * gives a single space.
	 */
	public String getWeekByInt(int n) {
		String result;
		switch (n) {
		case Calendar.SUNDAY:
			result = "Sun";
			break;
		case Calendar.MONDAY:
			result = "Mon";
			break;
		case Calendar.TUESDAY:
			result = "Tus";
			break;
		case Calendar.WEDNESDAY:
			result = "Wed";
			break;
		case Calendar.THURSDAY:
			result = "Thu";
			break;
		case Calendar.FRIDAY:
			result = "Fri";
			break;
		case Calendar.SATURDAY:
			result = "Sat";
			break;
		default:
			result = " ";
			break;
		}
		return result;
	}

	@Override
	public boolean refreshDueDate(String date) {
		if (date.equals("")) {
			String noDate = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
					"tsk_dtl_noduedate");
			tvYMD.setText(noDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
			tvDetailRepe.setEnabled(false);
			tvDetailReminder.setEnabled(false);
		} else {
			date = Utils.dateByLocalFormat(date, getActivity());
			tvYMD.setText(date);
			tvYMD.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
			tvDetailRepe.setEnabled(true);
			tvDetailReminder.setEnabled(true);
		}
		// This only runs if a repetition picker already exists. An empty date resets the
		// repetition text to the one-time text. Otherwise the picker is re-seeded from the new
		// labels, keeping the current repetition code.
		if (repPicker != null) {
			if (date.equals(strNoDueDate)) {
				tvDetailRepe.setText("");
			} else if (date.equals("")) {
				String once = ((BaseActivity) getActivity()).getLanguageValue("pub_Email_RepeatType1");
				tvDetailRepe.setText(once);
			} else {
				String yhdString = tvYMD.getText().toString();
				String[] hms = tvHM.getText().toString().split(" ");
				String dueTime = yhdString + "#" + hms[0] + ":00";
				SimpleDateFormat sdf = Utils.getSystemFomat();
				Date d = new Date();
				try {
					d = sdf.parse(dueTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar c = Calendar.getInstance();
				c.setTime(d);
				repPicker.resetRepetitionValue(c, itemRepetitionFlag);
			}
		}
		return true;
	}

	@Override
	public boolean refreshDueTime(String time) {
		tvHM.setText(time);
		if (!time.equals("")) {
			boolean isCheck = pcv.isChecked();
			String yhdString = tvYMD.getText().toString();
			String hmString = tvHM.getText().toString();
			long tempPercent = 0;
			// With no due date, tempPercent stays 0, and that 0 is passed to Utils.pcvPercent.
			if (!yhdString.equals(strNoDueDate)) {
				String[] hms = hmString.split(" ");
				String dueTime = yhdString + "#" + hms[0] + ":00";
				SimpleDateFormat sdf = Utils.getSystemFomat();
				Date d = new Date();
				try {
					d = sdf.parse(dueTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				tempPercent = d.getTime();
			}
			int percent = Utils.pcvPercent(tempPercent);
			if (percent >= 0) {
				pcv.setProgressColor(getActivity().getResources().getColor(R.color.complete_circle_green));
			} else {
				pcv.setProgressColor(Color.RED);
			}
			// As in initData, the exclamation mark and the -360 clamp apply only while the circle
			// is unchecked.
			if (percent < -360 && !isCheck) {
				pcv.setIsShowExclamationMark(true);
				percent = -360;
			} else {
				pcv.setIsShowExclamationMark(false);
			}
			if (percent <= 0) {
				percent = -percent;
			}
			pcv.setAngle(percent);
		}
		return true;
	}

	@Override
	public boolean refreshRepetion(String type, String repetitionFlag) {
		tvDetailRepe.setText(type);
		itemRepetitionFlag = repetitionFlag;
		return true;
	}

	@Override
	public boolean refreshReminder(String type) {
		tvDetailReminder.setText(type);
		String none = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"pub_None");
		if (none.equals(type)) {
			tvDetailReminder.setTextColor(getActivity().getResources().getColor(R.color.default_text_color));
		} else {
			tvDetailReminder.setTextColor(getActivity().getResources().getColor(R.color.text_gray));
		}
		return true;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		// On tablets this screen appears as a popup centered on the screen, and on phones it
		// stands alone.
		return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.read_edit_layout;
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue(
				"tsk_dtl_ttv_nor_title");
		return title;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.pub_btn_nor_back, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ReadAndEditFragment.this.getActivity().finish();
				}
			}));
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {
		// On tablets the timestamp entry goes at the top right. On phones a save entry is added
		// there only for editable items, which matches the label set in onStart.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (Utils.isTabletDevice()) {

			arrList.add(createViewInfo(4, R.string.tsk_dtl_btn_nor_tmsp, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPager(TimeStampFragment.class, null);
				}
			}));

		} else {
			if (!isReadOnly) {
				arrList.add(createViewInfo(0, R.string.pub_btn_nor_save, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveItem();
					}
				}));
			}
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {
		// The bottom toolbar is filled on phones only, because on tablets init collapses it to
		// zero height.
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		if (!Utils.isTabletDevice()) {
			arrList.add(createAppLogoTextViewInfo());
		}
		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// On phones the timestamp entry sits in the bottom right instead of the top toolbar.
		if (!Utils.isTabletDevice()) {
			arrList.add(createViewInfo(0, R.string.tsk_dtl_btn_nor_tmsp, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoPager(TimeStampFragment.class, null);
				}
			}));
		}
		return arrList;
	}

	@Override
	public boolean refreshUIview() {
		return super.refreshUIview();
	}

}
