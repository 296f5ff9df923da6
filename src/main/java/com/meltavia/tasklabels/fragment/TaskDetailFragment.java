/*
 * Drives the detail screen for the one task that DataManager.getCurItem returns, whether it is new
 * or already stored. onCreateView builds the views and fills them from that item, and onStart
 * loads the label list below the header. The due-date, repetition and reminder pickers report back
 * through refreshDueDate, refreshDueTime, refreshRepetion and refreshReminder, and these only
 * rewrite the on-screen text. On save, setDueTime and setReminder parse that displayed text back
 * into values, write them onto the item, and pass it with associatedLabels to DataManager.newItem
 * or updateItem. The static fields RepetitionPicker.repeat and repeatFlag, and Utils.nextDate2 and
 * Utils.temp, are shared with those helpers, so the order in which they are reset and read
 * matters.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.dialog.AddLabelDialog;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.adapters.ItemAllLabelAdapter;
import com.meltavia.tasklabels.app.InterfaceManager;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.DueTimePicker;
import com.meltavia.tasklabels.utils.ObjectUtil;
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
 * The four picker interfaces and the label-selection interface are implemented here, so the
 * pickers and the label adapter call back into this fragment instead of writing to the item
 * themselves.
 */
public class TaskDetailFragment extends CustomToolBarFragment implements
		OnClickListener, InterfaceManager.OndueTimePickerListener, InterfaceManager.OnRepetitionListener,
		InterfaceManager.OnReminderListener, InterfaceManager.OnSelectedLabelListener {
	/**
	 * Repeat-type codes stored on the item, as RepetitionPicker hands them to refreshRepetion.
	 */
	public static final String ONETIME = "N";
	public static final String DAILY = "D";
	public static final String WEEKDAY = "WD";
	public static final String WEEKLY = "W";
	public static final String TWOWEEKS = "ETW";
	public static final String MONTHLYWEEK = "MDW";
	public static final String MONTHLYSWEEK = "MSW";
	public static final String MONTHLY = "M";
	public static final String YEARLY = "Y";

	private LinearLayout rgPri, rlReminder, rlRepetition;
	private LinearLayout llDue;
	private ListView lvLabels;
	private RelativeLayout opreateRl, task_detail_rl;
	private View headerView;
	private Button btnAddLabel, btnPadAddLabel;
	private TextView tvCancel, tvSave, tvYMD, tvHM, tvDetailRepe,
			tvDetailReminder, tvNameInputMax;
	private TextView tvReminder, tvIsReadOnly, tvIsReadOnlydes,
			tvSubjectInputMax;
	private TextView tvAddLabelTextView, tvDescription, tvDescriptionPad;
	private InputTextField etTaskName, tvDetailDes;

	private EditText etLabelName;
	private InputMethodManager imm;
	/**
	 * Holds the five priority icons pri1..pri5 in that order; setButtonEnable disables them by
	 * index 0..4, and setPriority reads each icon's tag.
	 */
	private List<ImageView> rbPrority = new ArrayList<ImageView>();
	private Item item;
	private RepetitionPicker repPicker;
	private String itemFlag = "", nextDueDay = "";
	private DueTimePicker dueTimePicker;
	/**
	 * allLabels is the row data behind the list under the header, and its indices line up with
	 * checkStatusLabel; associatedLabels is what saveEdieItem and saveNewItem attach to the item.
	 */
	private ArrayList<Label> allLabels, associatedLabels;
	private ItemAllLabelAdapter adapter;
	/**
	 * isEdit comes from item.getLabelStatus(): 1 locks the date and priority and hides the label
	 * list, while 0 and 2 keep them editable. currentPrority holds the 0..5 value that
	 * setItemPrority writes.
	 */
	private int isEdit = 0, currentPrority = 0;
	private Dialog createLabel_dialog;
	private ReminderPick reminderPicker;
	private ProgressCircleView pcv;
	private String strNoDueDate;
	/**
	 * One 0/1 flag per row of allLabels, where 1 means checked. loadData sizes it, checkedLabel
	 * may replace it, and onItemClick and getDetachLabels index it with the same positions as
	 * allLabels.
	 */
	private int[] checkStatusLabel;
	private boolean isAddItemUnderLabel = false;
	private float density;
	/**
	 * Given to showPublicDialog by TipToBuy and ShowBuyDialog. Only what == 2 does anything: it
	 * opens the premium dialog, and on tablets it first closes this popup with goBack and uses the
	 * home activity instead of getActivity().
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				if (Utils.isTabletDevice()) {
					goBack();
					Utils.showPermiumDialog(BaseActivity.g_pHomeActivity, false);
				} else {
					Utils.showPermiumDialog(getActivity(), false);
				}
				break;
			}
		};
	};

	/**
	 * The repetition code that refreshRepetion receives and setItemRepeat stores on the item.
	 * initData seeds it from the item's stored code.
	 */
	private String itemRepetitionFlag = "";
	private BroadcastReceiver receiver;

	/**
	 * Short month names, filled from the language preferences by initField.
	 */
	String jan, feb, mar, apr, may, jun, jul, aug, sep, oct, nov, dec;

	/**
	 * Passed to showPublicDialog by pcvClickFunction. On what == 2 it moves the screen to the next
	 * occurrence that Utils.showNewNextDueTime left in Utils.nextDate2: it updates tvYMD, resets
	 * the repetition picker to that time and redraws the progress circle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler pcvClickhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 2) {
				// nextDate2 is in the getSystemFomat pattern, which joins date and time with "#".
				// Splitting on "#" keeps only the date half for tvYMD; tvHM is not touched here.
				if (Utils.nextDate2.contains("#")) {
					SimpleDateFormat simpleDateFormat1 = Utils.getSystemFomat();
					Date dateRecieve1 = new Date();
					try {
						dateRecieve1 = simpleDateFormat1
								.parse(Utils.nextDate2);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					SimpleDateFormat simpleDateFormat = Utils
							.getSystemFomat();
					String dateStr = "";
					dateStr = simpleDateFormat.format(dateRecieve1);
					tvYMD.setText(dateStr.split("#")[0]);
					tvYMD.setTextColor(getActivity().getResources().getColor(
							R.color.text_gray));
				}

				SimpleDateFormat simpleDateFormat1 = Utils.getSystemFomat();
				Date dateRecieve = new Date();
				try {
					dateRecieve = simpleDateFormat1.parse(Utils.nextDate2
							);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// If this parse fails too, dueTime is the current time, and both the picker reset
				// and the circle are based on "now".
				long dueTime = dateRecieve.getTime();

				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(dueTime);
				repPicker.resetRepetitionValue(c, itemRepetitionFlag);

				// Same circle rule as elsewhere in this class. A non-negative angle draws green
				// and a negative one draws red. Anything below -360 is clamped and shows the
				// exclamation mark, and the magnitude is drawn. Examples: 120 draws green 120, -90
				// draws red 90, -400 draws red 360 with the mark.
				int angle = Utils.pcvPercent(dueTime);
				if (angle >= 0) {
					pcv.setProgressColor(getActivity().getResources().getColor(
							R.color.complete_circle_green));
				} else {
					pcv.setProgressColor(0xffff0000);
				}
				if (angle < -360) {
					pcv.setIsShowExclamationMark(true);
					angle = -360;
				} else {
					pcv.setIsShowExclamationMark(false);
				}
				if (angle <= 0) {
					angle = -angle;
				}
				pcv.setAngle(angle);
			}
		};
	};

	/**
	 * The call order here is required. initView must run before initHeaderView because the header
	 * is added to lvLabels. initData must run after both because it writes into header views. imm
	 * is set before any click can reach closeImm or showSoftInput.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Paired with setReminderDialog(false) in onDestroy, so the flag stays true exactly while
		// this fragment exists.
		DataManager.getInstance().setReminderDialog(true);

		// Cached so that setButtonEnable, showDuePicker, pcvClickFunction and the refresh
		// callbacks can tell the "no due date" placeholder in tvYMD apart from a real date.
		strNoDueDate = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_dtl_noduedate");
		// time1 and time2 only feed the log line that reports how long view setup took.
		long time1 = System.currentTimeMillis();
		initView(view);// 初始化控件
		initHeaderView();// 初始化头部
		initField();

		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE); // 获取输入方法管理器
		initData();

		long time2 = System.currentTimeMillis();
		Log.e("getLabelsCombineTask", "onCreateView:" + (time2 - time1));
		return view;
	}

	@Override
	public boolean isShowTopToolBar() {
		return true;
	}

	/**
	 * On a tablet the bottom bar's height is forced to 0, and requestLayout makes that new height
	 * take effect. On a phone the method returns 0, which equals View.VISIBLE.
	 */
	@Override
	public int isShowBottomToolBar() {
		int nNew = 0;
		if (Utils.isTabletDevice()) {
			// 将BottomToolBar设置为不可见
			// 0表示父控件向子控件分配的宽高通通为0.
			mBottomToolBarRelativeLayout.getLayoutParams().height = 0;
			// 更新父控件对子控件的整体布局指定.否则上面的设置值不起作用.
			mBottomToolBarRelativeLayout.requestLayout();
			// 设置为View.INVISIBLE
			// 否则仍占用对应的空间,只不过显示出来的是透明的
			nNew = View.INVISIBLE;

		}

		return nNew;
	}

	public boolean isSupportOutCancel() {
		return false;
	}

	public void onDestroy() {
		// Clears the flag set in onCreateView before the base class tears down.
		DataManager.getInstance().setReminderDialog(false);
		super.onDestroy();
	}

	public void initField() {
		// Twelve lookups, January to December, keyed pub_ttv_nor_mh1sht through mh12sht.
		jan = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh1sht");
		feb = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh2sht");
		mar = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh3sht");
		apr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh4sht");
		may = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh5sht");
		jun = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh6sht");
		jul = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh7sht");
		aug = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh8sht");
		sep = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh9sht");
		oct = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh10sht");
		nov = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh11sht");
		dec = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mh12sht");
	}

	/**
	 * Adds "NEW_LABEL" to the filters the base class registers. refreshUIview is the method here
	 * that consumes DataManager.getNewAddLabel.
	 */
	@Override
	protected void initFilterForUpdateUI() {
		super.initFilterForUpdateUI();
		addFilterForUpdateUI("NEW_LABEL", true);
	}

	/**
	 * Returns true without reloading anything; label data is reloaded in onStart and refreshUIview
	 * instead.
	 */
	@Override
	public boolean updateData(boolean bIsClearData) {
		return true;
	}

	/**
	 * Rebuilds the label list from getLabelsCombineTask, which is a different query from the
	 * getLabels call in loadData. checkStatusLabel is not resized here.
	 */
	@Override
	public boolean refreshUIview() {

		allLabels = DataManager.getInstance().getLabelsCombineTask(0, 999);

		if (associatedLabels == null) {
			associatedLabels = new ArrayList<Label>();
		}

		// 将新建的Label放在列表第一位
		if (DataManager.getInstance().getNewAddLabel() != null) {
			// A label just created is put at the front of the selection and then cleared in
			// DataManager, so it is added only once. It is cleared again after the adapter update.
			associatedLabels.add(0, DataManager.getInstance().getNewAddLabel());
			DataManager.getInstance().setNewAddLabel(null);
		}

		// Must run after the new label is added, so that it is also moved to the top of allLabels.
		changerPosition(allLabels, associatedLabels);

		adapter.setData(allLabels);
		adapter.setAssocitatedLabel(associatedLabels);

		adapter.notifyDataSetChanged();
		
		DataManager.getInstance().setNewAddLabel(null);
		// On phones the toolbar back text and color are reset after each refresh.
		if (!Utils.isTabletDevice()) {
			((TextView) findViewById(R.string.pub_btn_nor_back))
					.setText(LanguagePreferences.getInstanse_2(getActivity())
							.getPreferenceStringValue("pub_btn_nor_back"));
			((TextView) findViewById(R.string.pub_btn_nor_back))
					.setTextColor(getActivity().getResources().getColor(
							R.color.new_btn_text_color));
		}

		return super.refreshUIview();
	}

	/**
	 * Reorders datas in place so that every entry whose syncId matches one in associatedLabel
	 * moves to the front. Nothing changes when either list is empty.
	 */
	public void changerPosition(ArrayList<Label> datas, ArrayList<Label> associatedLabel) {
		
		
		long time1 = System.currentTimeMillis();
		 if (!ObjectUtil.ListEmpty(datas) && !ObjectUtil.ListEmpty(associatedLabel)) {
		 
			 // Collects the matching objects themselves from datas, so removeAll then removes
			 // those same entries.
			 ArrayList<Label> tempList = new  ArrayList<Label>();
			 for(int i = 0; i< datas.size(); i++) {
				 
			     Label label = datas.get(i); 
			     for(int j = 0; j < associatedLabel.size(); j++) { 
			       Label temp=  associatedLabel.get(j);
			       if(label.getSyncId().equals(temp.getSyncId())) {
				       tempList.add(label);
			       }
			     }
			 }
			  datas.removeAll(tempList);
			  
			  if (!ObjectUtil.ListEmpty(tempList)) {
				  
				  // Each label is inserted at index 0, which reverses the collected order.
				  // Example: datas [A,B,C,D] with B and D associated gives tempList [B,D], then
				  // [A,C], then [B,A,C], then [D,B,A,C].
				  for (Label label : tempList) {
					  
		              datas.add(0, label);

				  }
			  }
		 }
		  
		  long time2 = System.currentTimeMillis();
		  
		  Log.e("getLabelsCombineTask", "changerPosition:" + (time2 - time1));
     }

	/**
	 * Wires the list and the Cancel/Save bar. The bar is shown only on tablets; on phones, saving
	 * goes through the top toolbar button built in getRightTextViewInfoForTopToolBar.
	 */
	public void initView(View view) {

	
		String cancel = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_cancel");
		String save = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_save");
		// 实例化
		lvLabels = (ListView) view.findViewById(R.id.lvContent);
		task_detail_rl = (RelativeLayout) view.findViewById(R.id.task_detail_rl);
		opreateRl = (RelativeLayout) view.findViewById(R.id.operateRl);
		tvCancel = (TextView) view.findViewById(R.id.tvCancel);
		tvSave = (TextView) view.findViewById(R.id.tvSave);

		if (Utils.isTabletDevice()) {
			opreateRl.setVisibility(View.VISIBLE);
		} else {
			opreateRl.setVisibility(View.GONE);
		}
		tvCancel.setText(cancel);
		tvSave.setText(save);
		tvCancel.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		// Uses getTitle, which falls back to a fixed English title if the lookup throws.
		setTitle(getTitle());
	}

	@SuppressLint({ "InflateParams", "ClickableViewAccessibility",
			"ResourceAsColor" })
	public void initHeaderView() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = inflater.inflate(R.layout.lv_task_detail, null);
		// 初始化头部布局
		tvSubjectInputMax = (TextView) headerView
				.findViewById(R.id.tvSubjectInputMax);
		tvNameInputMax = (TextView) headerView
				.findViewById(R.id.tvNameInputMax);
		btnPadAddLabel = (Button) headerView.findViewById(R.id.btnMideAddLabel);

		tvAddLabelTextView = (TextView) headerView
				.findViewById(R.id.tvAddLabelView);
		tvDescriptionPad = (TextView) headerView
				.findViewById(R.id.descriptionPad);
		tvDescription = (TextView) headerView.findViewById(R.id.description);

		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_dtl_ttf_nor_cndsp");
		// The hint is wrapped in an italic span that covers the whole string.
		SpannableString msp1 = new SpannableString(content);
		msp1.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		etTaskName = (InputTextField) headerView.findViewById(R.id.etTaskName);
		// The name field's limit is 2048 characters, and the counter below shows how many remain.
		etTaskName.setMaxInput(2048);
		etTaskName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s != null)// 输入字符不为空
				{
					// The remaining count comes from the current length. Example: 10 typed
					// characters show 2038.
					int nNums = 2048 - s.length();
					tvNameInputMax.setText(String.format("%d", nNums));
				}

			}

			public void afterTextChanged(Editable s) {

			}
		});
		// While a finger is down, the parent list is told not to intercept, so a long text can
		// scroll inside the field instead of scrolling the list. Interception is allowed again on
		// ACTION_UP. Returning false leaves normal handling to the field.
		etTaskName.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		etTaskName.setHint(msp1);
		etTaskName.setHintTextColor(getResources().getColor(
				R.color.new_defaut_text_color));

		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_dtl_ttf_nor_cntitle");
		SpannableString msp = new SpannableString(title);
		msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, title.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// tvDetailDes holds the text that saveItem validates and stores with setItemSubject. Its
		// 512 limit matches the check in saveItem.
		tvDetailDes = (InputTextField) headerView.findViewById(R.id.detailDes);
		tvDetailDes.setHint(msp);
		tvDetailDes.setHintTextColor(getResources().getColor(
				R.color.login_text_color));
		tvDetailDes.setMaxInput(512);
		tvDetailDes.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s != null)// 输入字符不为空
				{
					// Example: 500 typed characters leave 12 on the counter.
					int nNums = 512 - s.length();
					tvSubjectInputMax.setText(String.format("%d", nNums));
				}

			}

			public void afterTextChanged(Editable s) {}
		});
		tvDetailDes.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});

		llDue = (LinearLayout) headerView.findViewById(R.id.llChoiceDueTime);
		tvYMD = (TextView) headerView.findViewById(R.id.tvYMD);
		tvHM = (TextView) headerView.findViewById(R.id.tvHM);

		rgPri = (LinearLayout) headerView.findViewById(R.id.rgPri);
		rlReminder = (LinearLayout) headerView.findViewById(R.id.rlReminder);
		rlRepetition = (LinearLayout) headerView.findViewById(R.id.rlRepetition);

		ImageView iv1 = (ImageView) headerView.findViewById(R.id.pri1);
		ImageView iv2 = (ImageView) headerView.findViewById(R.id.pri2);
		ImageView iv3 = (ImageView) headerView.findViewById(R.id.pri3);
		ImageView iv4 = (ImageView) headerView.findViewById(R.id.pri4);
		ImageView iv5 = (ImageView) headerView.findViewById(R.id.pri5);

		tvDetailRepe = (TextView) headerView.findViewById(R.id.detailRepe);
		pcv = (ProgressCircleView) headerView.findViewById(R.id.pcvProgress);
		tvDetailReminder = (TextView) headerView
				.findViewById(R.id.detailReminder);
		tvReminder = (TextView) headerView.findViewById(R.id.reminders);
		// Must run before setAdapter in onStart; that ordering is what makes the onItemClick
		// offset of one header correct.
		lvLabels.addHeaderView(headerView);

		String text = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrem");
		tvReminder.setText(text);

		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		iv5.setOnClickListener(this);
		btnPadAddLabel.setOnClickListener(this);

		// Insertion order pri1..pri5 fixes the indices that setButtonEnable uses.
		rbPrority.add(iv1);
		rbPrority.add(iv2);
		rbPrority.add(iv3);
		rbPrority.add(iv4);
		rbPrority.add(iv5);
		// The name field starts non-focusable; onClick on etTaskName makes it focusable and
		// requests focus before showing the keyboard.
		etTaskName.setFocusable(false);
		etTaskName.setFocusable(false);
		llDue.setOnClickListener(this);
		tvYMD.setOnClickListener(this);
		tvHM.setOnClickListener(this);
		tvDetailRepe.setOnClickListener(this);

		tvDetailReminder.setOnClickListener(this);

		etTaskName.setOnClickListener(this);

		// On tablets the notes caption switches to the pad variant, and the circle gets a 29dp
		// left margin converted to pixels with the screen density.
		if (Utils.isTabletDevice()) {
			tvDescriptionPad.setVisibility(View.VISIBLE);
			tvDescription.setVisibility(View.GONE);

			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) pcv
					.getLayoutParams();
			density = getActivity().getResources().getDisplayMetrics().density;
			int marginValue = Utils.dip2px(density, 29);
			lp.setMargins(marginValue, 0, 0, 0);

			pcv.setLayoutParams(lp);
		}

		// When the current label is shared, the add-label button is hidden but still takes up its
		// space, because INVISIBLE is used rather than GONE.
		Label label = DataManager.getInstance().getCurLabel();
		if (label != null && label.isShareLabel()) {
			btnPadAddLabel.setVisibility(View.INVISIBLE);
		} else {
			btnPadAddLabel.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Runs on every start. loadData rebuilds both label lists from the item each time, so label
	 * choices that were not saved do not survive a stop and start, and a new adapter replaces the
	 * old one.
	 */
	public void onStart() {
		long time1 = System.currentTimeMillis();
		super.onStart();
		updateText();
		loadData();
		// The fragment is passed as the adapter's listener, which is how checkedLabel can receive
		// the adapter's check array.
		adapter = new ItemAllLabelAdapter(getActivity().getApplicationContext(),
				allLabels, associatedLabels, this);

		lvLabels.setAdapter(adapter);
		lvLabels.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Subtracting one is the row offset for the single header added in initHeaderView;
				// taps on the header return early.
				ImageView iv_isChecked = (ImageView) arg1
						.findViewById(R.id.ivChecked);

				// 减一是因为listview添加了头部
				if (arg2 < lvLabels.getHeaderViewsCount()) {
					return;
				}
				Label label = allLabels.get(arg2 - 1);
				// Toggles the row. On uncheck it removes the first selected label with the same
				// syncId and stops. On check it appends the row's label. A flag value other than 0
				// or 1 changes nothing.
				if (checkStatusLabel[arg2 - 1] == 1) {
					checkStatusLabel[arg2 - 1] = 0;
					iv_isChecked.setImageResource(R.drawable.option_off);

					for (int i = 0; i < associatedLabels.size(); i++) {
						Label temp = associatedLabels.get(i);
						if (temp.getSyncId().equals(label.getSyncId())) {
							associatedLabels.remove(temp);
							break;
						}
					}

				} else if (checkStatusLabel[arg2 - 1] == 0) {
					checkStatusLabel[arg2 - 1] = 1;
					iv_isChecked.setImageResource(R.drawable.option_on);
					if (associatedLabels == null) {
						associatedLabels = new ArrayList<Label>();
					}
					associatedLabels.add(label);
				}
				// Hands the adapter the updated selection; this call does not trigger
				// notifyDataSetChanged.
				adapter.setAssocitatedLabel(associatedLabels);
			}
		});
		
		
		long time2 = System.currentTimeMillis();
		Log.e("getLabelsCombineTask", "onStart1:" + (time2 - time1));
		
		time1 = System.currentTimeMillis();
		// Enabling depends on isEdit, which initData set, and on the date text already shown.
		setButtonEnable();
	    time2 = System.currentTimeMillis();
		Log.e("getLabelsCombineTask", "onStart2:" + (time2 - time1));
	}

	public void loadData() {
		// checkStatusLabel starts all zero with one slot per label, whatever associatedLabels
		// holds.
		allLabels = DataManager.getInstance().getLabels(0, 999);
		checkStatusLabel = new int[allLabels.size()];
		
		if (!item.isNewItem()) {
			// Existing items get a new list filled from the item's labels, so toggles change this
			// copy and not the item's own list.
			ArrayList<Label> tempArray = item.getAssociatedLabels();
			associatedLabels = new ArrayList<Label>();
			if (tempArray != null && tempArray.size() > 0)
				associatedLabels.addAll(tempArray);
		} else {
			associatedLabels = new ArrayList<Label>();
            // A new task starts with the label currently being viewed already selected, if there
            // is one.
            Label label = DataManager.getInstance().getCurLabel();
            if (label != null) {
                associatedLabels.add(label);
            }
		}
		changerPosition(allLabels, associatedLabels);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// Clears the static picker state left by any earlier detail screen before the item's own
		// repeat code is read.
		RepetitionPicker.repeat = "";
		RepetitionPicker.repeatFlag = 0;
		getArguments();
		// Every later read and save on this screen works on this item.
		item = DataManager.getInstance().getCurItem();
		String etString = Utils.decodeSpecial(item.getItemName());
		long dueTime = item.getDueTime();
		String tvDetailDesc = Utils.decodeSpecial(item.getItemSubject());
		int itemPriority = item.getItemPriority();
		Log.e("item priority", "priority:" + itemPriority
				+ " completed Time:" + item.getCompletedTime());
		String repeatString = item.getItemRepeatType();
		// 判断是Label下还是Tab下编辑
		isEdit = item.getLabelStatus();
		int reminderUnit = item.getReminderUnit();
		int reminderValue = item.getReminderValue();
		itemRepetitionFlag = item.getItemRepeatType();

		etTaskName.setText(etString);
		if (tvDetailDesc != null) {
			tvDetailDes.setText(tvDetailDesc);
		} else {
			tvDetailDes.setText("");
		}

		// Both 0 and Utils.NO_DUE_TIME mean there is no due date.
		if (dueTime != 0 && dueTime != Utils.NO_DUE_TIME) {
			Date date = new Date(dueTime);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int weekInt = c.get(Calendar.DAY_OF_WEEK);
			String week = getWeekByInt(weekInt);

			SimpleDateFormat format = Utils.getSystemFomat();
			SimpleDateFormat format2 = Utils.getSystemFormatDate();
			String dueDateString = format.format(date);
			String dueDate = format2.format(date);
			// The time part is whatever follows the date part plus one separator character.
			// Example: if the date part is 10 characters at index 0, the time starts at index 11.
			String hmString = dueDateString.substring(
					dueDateString.indexOf(dueDate) + dueDate.length() + 1,
					dueDateString.length());

			tvYMD.setText(dueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
			// tvHM holds the time and then the weekday, separated by a space. Later parsers split
			// on " " and use only the first token as the time.
			tvHM.setText(hmString + " " + week);

		} else {
			String noDueDate = LanguagePreferences
					.getInstanse_2(getActivity()).getPreferenceStringValue(
							"tsk_dtl_noduedate");
			String noDueTime = LanguagePreferences
					.getInstanse_2(getActivity()).getPreferenceStringValue(
							"tsk_dtl_txt_noduetime");
			tvYMD.setText(noDueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.new_defaut_text_color));
			// Without a due date, the repetition and reminder rows are hidden; showDuePicker shows
			// them again.
			rlRepetition.setVisibility(View.GONE);
			rlReminder.setVisibility(View.GONE);
			tvHM.setText(noDueTime);
			tvHM.setTextColor(getActivity().getResources().getColor(
					R.color.new_defaut_text_color));
		}

		// A new item starts unchecked with an empty circle. For an existing item, the exclamation
		// mark is shown only when the task is overdue past -360 and not checked.
		if (item.isNewItem()) {
			pcv.setChecked(false);
			pcv.setAngle(0);
		} else {
			pcv.setVisibility(View.VISIBLE);
			boolean isCheck = item.isChecked();
			pcv.setChecked(isCheck);

			int angle = Utils.pcvPercent(dueTime);
			if (angle >= 0) {
				pcv.setProgressColor(getActivity().getResources().getColor(
						R.color.complete_circle_green));
			} else {
				pcv.setProgressColor(0xffff0000);
			}
			if (angle < -360 && !isCheck) {
				pcv.setIsShowExclamationMark(true);
				angle = -360;
			} else {
				pcv.setIsShowExclamationMark(false);
			}

			if (angle <= 0) {
				angle = -angle;
			}
			pcv.setAngle(angle);
		}

		// Units are 0 = none, 1 = minutes, 2 = hours and 3 = days. The displayed form is "value
		// unit", which setReminder splits back apart. Example: value 15 with unit 2 shows as "15"
		// followed by the hours word.
		if (reminderUnit == 0) {
			String none = ((BaseActivity) getActivity())
					.getLanguageValue("pub_None");
			tvDetailReminder.setText(none);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));
		} else if (reminderUnit == 1) {
			String min = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_mins");
			tvDetailReminder.setText(reminderValue + " " + min);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		} else if (reminderUnit == 2) {
			String hour = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_hours");
			tvDetailReminder.setText(reminderValue + " " + hour);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		} else if (reminderUnit == 3) {
			String day = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_days");
			tvDetailReminder.setText(reminderValue + " " + day);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		}

		setPriority(itemPriority);
		// An empty or null code shows the "once" text. Otherwise the repetition picker is built or
		// reset with the item's code without being shown.
		if (repeatString == null || repeatString.equals("")) {
			String once = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_btn_nor_once");
			tvDetailRepe.setText(once);
		} else {
			showRepetitionPicker(false);
		}

		// Tapping the circle toggles completion. A checked circle simply unchecks. With repeatFlag
		// 0 it checks directly. With a repeat set, pcvClickFunction asks for confirmation first.
		// Archived existing items only show an alert.
		pcv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.isNewItem()) {
					int index = RepetitionPicker.repeatFlag;
					if (pcv.isChecked()) {
						pcv.setChecked(false);
					} else if (index == 0) {
						pcv.setChecked(true);
					} else {
						pcvClickFunction();
						
					}
				} else if(item.getIsArchive()== 1) {
					String title = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue("tsk_vw_sharedtask_lock_alert_title");
					String content = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue("pub_archive_task_msg");
					String btnLeft = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue("pub_btn_nor_ok");
					((BaseActivity) getActivity()).showPublicDialog(title,
							content, null, btnLeft, null);
				}   else {
					int index = RepetitionPicker.repeatFlag;
					if (pcv.isChecked()) {
						pcv.setChecked(false);
						// Unchecking an existing item redraws the circle from the stored due time,
						// using the same color and clamp rules as initData.
						int angle = Utils.pcvPercent(item.getDueTime());
						if (angle >= 0) {
							pcv.setProgressColor(getActivity().getResources()
									.getColor(R.color.complete_circle_green));
						} else {
							pcv.setProgressColor(0xffff0000);
						}
						if (angle < -360) {
							pcv.setIsShowExclamationMark(true);
							angle = -360;
						} else {
							pcv.setIsShowExclamationMark(false);
						}
						if (angle <= 0) {
							angle = -angle;
						}
						pcv.setAngle(angle);
					} else if (index == 0) {

						pcv.setIsShowExclamationMark(false);
						pcv.setChecked(true);

					} else {
						pcvClickFunction();
					}
				}
			}
		});

	}

	@SuppressLint("SimpleDateFormat")
	private void pcvClickFunction() {
		// Builds the confirmation text for completing a repeating task. It calls
		// Utils.showNewNextDueTime, which leaves Utils.temp and Utils.nextDate2 for the text here
		// and for pcvClickhandler afterward.
		String title = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_RepeatTask_checkAction_title");
		String strLeft = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_undo");
		
		String strRight = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_ok");
		LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_btn_task_check_action1");
		String strNoDueDate = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("tsk_dtl_noduedate");
		String content = "";
		
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();

		// Only a real date is processed; the no-due-date placeholder and the literal string
		// compared here skip the next-date lookup.
		if (!(yhdString.equals(strNoDueDate) || yhdString
				.equals("4102416000000"))) {

			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
			String[] hms = hmString.split(" ");
			// Joined with "#" as getSystemFomat parses. If parsing fails, d stays at "now".
			String dueTime = yhdString + "#" + hms[0] + ":00";
			SimpleDateFormat sdf = Utils.getSystemFomat();
			Date d = new Date();
			try {
				d = sdf.parse(dueTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// This call must run before Utils.temp and Utils.nextDate2 are read below.
			Utils.showNewNextDueTime(itemRepetitionFlag, d.getTime(), getActivity());

			// A positive temp selects the action2 message, which takes two arguments (temp and the
			// date); otherwise action1 takes only the date. "#" is replaced by a space for
			// display.
			if (Utils.temp > 0) {

				content = LanguagePreferences.getInstanse_2(getActivity())
						.getPreferenceStringValue("pub_btn_task_check_action2");
				content = String.format(content, Utils.temp,
						Utils.nextDate2.replace("#", " "));
			} else {
				content = LanguagePreferences
						.getInstanse_2(getActivity())
						.getPreferenceStringValue("pub_btn_task_check_action1");
				
				
				content = String.format(content, Utils.nextDate2.replace("#", " "));
			}

		} else {
			// Without a real date, content stays empty, so the dialog opens with no message.
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
			Calendar c = Calendar.getInstance();
			c.setTime( new Date());

		}

		((BaseActivity) getActivity()).showPublicDialog(title, content, strLeft,
				strRight, pcvClickhandler);
	}

	public void setButtonEnable() {
		// isEdit 1 locks the date and all five priority icons and hides the label list. For 0 or
		// 2, the repetition and reminder entries are enabled only when tvYMD shows a real date.
		// Any other value changes nothing.
		if (isEdit == 1) {

			tvYMD.setEnabled(false);
			rbPrority.get(0).setEnabled(false);
			rbPrority.get(1).setEnabled(false);
			rbPrority.get(2).setEnabled(false);
			rbPrority.get(3).setEnabled(false);
			rbPrority.get(4).setEnabled(false);
			lvLabels.setVisibility(View.INVISIBLE);
		} else if (isEdit == 2
				|| isEdit == 0) {
			lvLabels.setVisibility(View.VISIBLE);
			if (tvYMD.getText().toString().equals(strNoDueDate)) {
				tvDetailRepe.setEnabled(false);
				tvDetailReminder.setEnabled(false);
				tvDetailReminder.setTextColor(getActivity().getResources()
						.getColor(R.color.default_text_color));
				tvYMD.setTextColor(getActivity().getResources().getColor(
						R.color.default_text_color));
			} else {
				tvDetailRepe.setEnabled(true);
				tvDetailReminder.setEnabled(true);
				tvYMD.setTextColor(getActivity().getResources().getColor(
						R.color.text_gray));
			}
		}
	}

	public void setPriority(int n) {
		// Values outside 0..5 are ignored, which leaves both the highlight and currentPrority
		// unchanged. Each icon's tag must parse as an integer. The icon whose tag plus n equals 5
		// is highlighted. Example: n = 4 highlights the icon tagged 1.
		if (n <= 5 && n >= 0) {
			for (int i = 0; i < rbPrority.size(); i++) {
				int tag = Integer.parseInt(rbPrority.get(i).getTag().toString());
				if (tag + n == 5) {
					currentPrority = n;
					rbPrority.get(i).setBackgroundColor(
							getResources().getColor(R.color.btn_selected));
				} else {
					rbPrority.get(i).setBackgroundColor(
							getResources().getColor(R.color.white));
				}
			}
		}
	}

	private String getNormalStr(int ints) {
		// Pads single digits to two characters. Example: 7 gives "07", 12 gives "12".
		String newStr = String.valueOf(ints);
		if (ints < 10) {
			newStr = "0" + newStr;
		}
		return newStr;
	}

	public String getWeekByInt(int n) {
		String result;
		// Takes Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday. The keys are
		// numbered from Monday as 0. Values outside 1..7 give a single space.
		switch (n) {
		case 1:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_6sun");
			break;
		case 2:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_0mon");
			break;
		case 3:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_1Tue");
			break;
		case 4:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_2wed");
			break;
		case 5:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_3thu");
			break;
		case 6:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_4fri");
			break;
		case 7:
			result = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_ttv_nor_5sat");
			break;

		default:
			result = " ";
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Routes every view that uses this fragment as its click listener, including the tablet
		// Cancel/Save bar and the header controls.
		switch (v.getId()) {
		case R.id.tvBack:
			goBack();
			break;

		case R.id.tvCancel:
			goBack();
			break;

		case R.id.tvSave:
			saveItem();
			break;
		case R.id.detailDes:
			tvDetailDes.setFocusable(true);
			// Flag 2 is InputMethodManager.SHOW_FORCED.
			imm.showSoftInput(tvDetailDes, 2);
			break;
		case R.id.etTaskName:
			etTaskName.setFocusable(true);
			etTaskName.setFocusableInTouchMode(true);
			etTaskName.requestFocus();
			imm.showSoftInput(etTaskName, 2);
			break;
		// The date row and both of its text views open the same due-date picker after hiding the
		// keyboard.
		case R.id.llChoiceDueTime:
		case R.id.tvYMD:
		case R.id.tvHM:
			closeImm(v);
			showDuePicker();
			break;
		case R.id.pri1:
			closeImm(v);
			// The icon order is the reverse of the value: pri1 sets 4 and pri5 sets 0.
			currentPrority = 4;
			setPriority(4);
			break;
		case R.id.pri2:
			closeImm(v);
			currentPrority = 3;
			setPriority(3);
			break;
		case R.id.pri3:
			closeImm(v);
			currentPrority = 2;
			setPriority(2);
			break;
		case R.id.pri4:
			closeImm(v);
			currentPrority = 1;
			setPriority(1);
			break;
		case R.id.pri5:
			closeImm(v);
			currentPrority = 0;
			setPriority(0);
			break;
		case R.id.detailRepe:
			closeImm(v);
			showRepetitionPicker(true);
			break;
		case R.id.detailReminder:
			closeImm(v);
			showReminderPicker();
			break;
		case R.id.btnMideAddLabel:
			
			
			// Member type 2 skips the limit. Otherwise a new label is allowed only while
			// labelCount is below labelLimit. Example: with limit 10, count 9 opens the dialog and
			// count 10 shows the buy dialog.
			int type = Preferences.getInstacne().getMemberType();
			int labelCount = DataManager.getInstance().getLabelCount();
			int labelLimit = Preferences.getInstacne().getLabelLimit();
			
			if (type == 2
						|| labelCount <labelLimit)
			{
			
			//点击pad 子任务下新建label
			AddLabelDialog dialog = new AddLabelDialog(false);
			// Configures the dialog to create a label from inside the task screen; no page switch
			// follows.
			dialog.setStyle(1, 0);
			dialog.setIsNewLabel(true);
			dialog.setAddLabelUnderTask(true);
			dialog.setGoto(false);
			dialog.show(((BaseActivity) getActivity())
					.getSupportFragmentManager(),
					AddLabelDialog.class.getName());
			
			}
			else
			{
				ShowBuyDialog();
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Hides the keyboard for the window of the tapped view before a picker opens.
	 */
	public void closeImm(View v) {
		// 隐藏键盘
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public int getPopupViewWidth() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_width_size);
	}

	@Override
	public int getPopupViewHeight() {
		return Utils.getPXByDimenID(R.dimen.pad_popup_center_view_height_size);
	}

	/**
	 * Validates the tvDetailDes text and then saves. Blank text after trimming and text over 512
	 * characters each stop with an alert and keep the screen open. Every other path calls goBack,
	 * including the task-limit branches that save nothing.
	 */
	public void saveItem() {
		LanguagePreferences languagePref = LanguagePreferences
				.getInstanse_2(getActivity());
		
		String itemName = tvDetailDes.getText().toString();
		
		if (itemName.trim().length() == 0) {
			
			languagePref
					.getPreferenceStringValue("tsk_dtl_ttf_nor_cntitle");
			String btnLeft = languagePref
					.getPreferenceStringValue("pub_btn_nor_ok");
			String message = languagePref
					.getPreferenceStringValue("tsk_vw_alt_Subject_Error_Empty");
			((BaseActivity) getActivity()).showPublicDialog(null, message,
					btnLeft, null, null);
			
		} else		if (itemName.length() > 512) {
			
			String btnLeft = languagePref
					.getPreferenceStringValue("pub_btn_nor_ok");
			String title = languagePref.getPreferenceStringValue("pub_Alert");
			String content = getActivity().getResources().getString(R.string.tsk_vw_description_Error_MaxLimit);
			((BaseActivity) getActivity()).showPublicDialog(title, content,
					btnLeft, null, null);
			
		} else {
		if (this.item.isNewItem())// 如果是新建
		{
			int taskCount = DataManager.getInstance().getTasksCount();
			// New tasks are saved only below the task limit. At the limit, member type 3 gets a
			// toast, types other than 2 get the buy prompt, and type 2 gets no message.
			if (taskCount < Preferences.getInstacne().getTaskLimit()) {
				Item item = DataManager.getInstance().getCurItem();
				saveNewItem(item, itemName);
			} else {

				Preferences pref = Preferences.getInstacne();
				int memberType = pref.getMemberType();

				if (memberType == 3)
				{
					String text = LanguagePreferences
							.getInstanse_2(getActivity())
							.getPreferenceStringValue(
									"lmn_vw_lockgroup_title");
					
					Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
							.show();
				} else if (memberType != 2) {
					TipToBuy();
				}
			}
		} else {
			saveEdieItem(item, itemName);
		}
		goBack();
		}
	}

	/**
	 * Shown when a new task would pass the task limit. It uses the shared handler, which opens the
	 * premium dialog on what == 2.
	 */
	public void TipToBuy() {
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("lmn_vw_lockgroup_msg");
		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("lmn_vw_ttv_mem_msg");
		String back = ((BaseActivity) getActivity())
				.getLanguageValue("pub_btn_nor_back");
		String learnMore = ((BaseActivity) getActivity())
				.getLanguageValue("pub_Learn_More");
		((BaseActivity) getActivity()).showPublicDialog(title, content, back,
				learnMore, handler);
	}

	/**
	 * Copies the on-screen state onto an existing item.
	 */
	public void saveEdieItem(Item item, String itemName) {
		item.setItemSubject(itemName);

		// setDueTime must run before setItemRepeat, because setItemRepeat reads item.getDueTime()
		// to force "N" when there is no due date.
		setDueTime(item);
		
		setItemPrority(item);

		setItemRepeat(item);

		setReminder(item);
		// A checked circle stamps the completion time as now; unchecking clears it to 0.
		if (pcv.isChecked()) {
			item.setIsChecked(1);
			item.setCompletedTime(System.currentTimeMillis());
		} else {
			item.setIsChecked(0);
			item.setCompletedTime(0);
		}

		String subject = etTaskName.getText().toString();
		if (subject == null) {
			subject = "";
		}
		item.setItemName(subject);

		tvDetailRepe.getText().toString();
		item.setModifiedTime(System.currentTimeMillis());
		// Replaces the item's labels with associatedLabels; only a true result is broadcast as
		// "UPDATE_ITEM".
		boolean flag = DataManager.getInstance().updateItem(item,
				associatedLabels);

		if (flag) {

			NotifyCenter.sendBoardcastByDataUpdate("UPDATE_ITEM");
		}
	}

	/**
	 * Fills a new item from the screen and stores it through DataManager.newItem. As in
	 * saveEdieItem, the due time is set before the repeat type.
	 */
	public void saveNewItem(Item item, String itemName) {
		item.setItemSubject(itemName);
		setItemPrority(item);
		setDueTime(item);
		setItemRepeat(item);
		setReminder(item);

		String subject = etTaskName.getText().toString();
		if (subject == null) {
			subject = "";
		}
		item.setItemName(subject);

		if (pcv.isChecked()) {
			item.setIsChecked(1);
			item.setCompletedTime(System.currentTimeMillis());
		} else {
			item.setIsChecked(0);
			item.setCompletedTime(0);
		}

		item.setIsChecked(0);
		// The order value comes from getMaxOrder, and the new task starts not archived, not
		// deleted and not synced.
		item.setItemOrder(getMaxOrder());
		item.setLastAction(0);
		item.setIsArchive(0);
		item.setIsDeleted(0);

		long now = System.currentTimeMillis();

		Preferences pref = Preferences.getInstacne();
		item.setUserId(pref.getUsername());
		item.setModifiedTime(now);
		item.setIsFinishSync(0);
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);

		// Only a true result from newItem is broadcast as "NEW_ITEM".
		boolean flag = DataManager.getInstance().newItem(item, associatedLabels);

		if (flag) {

			NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
		}
	}

	/**
	 * Returns the allLabels entries whose flag is 1. This relies on checkStatusLabel being no
	 * longer than allLabels and aligned with it.
	 */
	public ArrayList<Label> getDetachLabels() {
		ArrayList<Label> detachLabels = new ArrayList<Label>();
		for (int i = 0; i < checkStatusLabel.length; i++) {
			if (checkStatusLabel[i] == 1) {
				detachLabels.add(allLabels.get(i));
			}
		}
		return detachLabels;
	}

	// 设置提醒时间
	private void setReminder(Item item) {
		// Parses the "value unit" text written by initData or refreshReminder. A first token of
		// "No", "none" or the localized none gives value 0; otherwise the first token must be an
		// integer. The unit comes from the second token, and an unknown word gives 0.
		String[] str = tvDetailReminder.getText().toString().split(" ");
		String minStr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_mins");
		String hourStr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_hours");
		String dayStr = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_ttv_nor_days");
		String none = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_None");

		if (str[0].equals("No") || str[0].equals("none") || str[0].equals(none)) {
			item.setReminderValue(0);
		} else {
			item.setReminderValue(Integer.parseInt(str[0]));
		}

		if (str[0].equals("none") || str[0].equals(none)) {
			item.setReminderUnit(0);
		} else {
			if (str[1].equals(minStr)) {
				item.setReminderUnit(1);
			} else if (str[1].equals(hourStr)) {
				item.setReminderUnit(2);
			} else if (str[1].equals(dayStr)) {
				item.setReminderUnit(3);
			} else {
				item.setReminderUnit(0);
			}
		}
	}

	/**
	 * Uses the order of the first item returned by getItemsByOrder, or the current time when there
	 * are none, then scales it by 1.01 and adds the current time. Example: first order 1000 and
	 * current time N give 1010 + N.
	 */
	private double getMaxOrder() {
		double maxOrder;
		ArrayList<Item> tempItems = new ArrayList<Item>();
		tempItems = DataManager.getInstance().getItemsByOrder(0, 0, 0, false);
		if (tempItems.size() > 0) {
			Item item = tempItems.get(0);
			maxOrder = item.getItemOrder();
		} else {
			maxOrder = System.currentTimeMillis();
		}
		return (maxOrder *1.01)+ System.currentTimeMillis() ;
	}

	/**
	 * Stores the code that the picker handed over (refreshRepetion), then resets the shared picker
	 * state so the next screen starts at once-only.
	 */
	public void setItemRepeat(Item item) {
		// An empty or null code is stored as ONETIME. Any due time of 0 or NO_DUE_TIME then
		// overrides it with "N".
		if (itemRepetitionFlag == null || itemRepetitionFlag.equals("")) {
			item.setItemRepeatType(ONETIME);
		} else {
			item.setItemRepeatType(itemRepetitionFlag);
		}

		if (item.getDueTime() == 0 || item.getDueTime() == Utils.NO_DUE_TIME) {
			item.setItemRepeatType("N");

		}
		// Resetting the static state here means the next screen's picker does not inherit this
		// task's repeat choice.
		RepetitionPicker.repeatFlag = 0;
		RepetitionPicker.repeat = "";
	}

	public void setItemPrority(Item item) {
		// Out-of-range values leave the item's existing priority unchanged.
		if (currentPrority > -1 && currentPrority < 6) {
			item.setItemPriority(currentPrority);
		}
	}

	/**
	 * Rebuilds the timestamp from the displayed text in the same "#"-joined form as
	 * pcvClickFunction. The no-due-date placeholder stores Utils.NO_DUE_TIME. A parse failure
	 * stores the current time.
	 */
	public void setDueTime(Item item) {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		String noDueDate = LanguagePreferences
				.getInstanse_2(getActivity()).getPreferenceStringValue(
						"tsk_dtl_noduedate");
		if (!yhdString.equals(noDueDate)) {
			String[] hms = hmString.split(" ");
			String dueTime = yhdString + "#" + hms[0] + ":00";
			SimpleDateFormat sdf = Utils.getSystemFomat();
			Date d = new Date();
			try {
				d = sdf.parse(dueTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			item.setDueTime(d.getTime());
		} else {
			item.setDueTime(Utils.NO_DUE_TIME);
		}
	}

	/**
	 * A new item opens the reminder picker at unit 0 and value 0. An existing item opens at its
	 * stored unit and value, not at the text currently shown. Tablets show it as a drop-down;
	 * phones show it at the bottom of the screen.
	 */
	public void showReminderPicker() {

		if (item.isNewItem()) {
			reminderPicker = new ReminderPick(getActivity(), this,
					tvDetailReminder.getWidth(), 0, 0);
		} else {
			reminderPicker = new ReminderPick(getActivity(), this,
					tvDetailReminder.getWidth(), item.getReminderUnit(),
					item.getReminderValue());
		}
		reminderPicker.setOutsideTouchable(true);
		reminderPicker.setFocusable(true);

		if (Utils.isTabletDevice()) {

			reminderPicker.showAsDropDown(tvDetailReminder, 0, 0);
		} else {

			reminderPicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		}
	}

	/**
	 * Opens the due-date picker at the displayed date, or at 0 when the placeholder is shown.
	 */
	@SuppressLint("SimpleDateFormat")
	public void showDuePicker() {

		// 获取顶部选中的date

		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		// The repetition and reminder rows are shown as soon as the picker opens, even if no date
		// is then chosen.
		rlRepetition.setVisibility(View.VISIBLE);
		rlReminder.setVisibility(View.VISIBLE);

		// If the placeholder text fails to parse, c holds now; it is not used in that case because
		// the picker gets 0 instead.
		String[] hms = hmString.split(" ");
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

		if (tvYMD.getText().equals(strNoDueDate)) {
			dueTimePicker = new DueTimePicker(getActivity(), 0, this,
					llDue.getWidth());
		} else {
			dueTimePicker = new DueTimePicker(getActivity(), c.getTimeInMillis(),
					this, llDue.getWidth());
		}

		dueTimePicker.setOutsideTouchable(true);
		dueTimePicker.setFocusable(true);
		if (Utils.isTabletDevice()) {
			dueTimePicker.showAsDropDown(llDue, 0, 0);
		} else {
			dueTimePicker.showAtLocation(task_detail_rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * The picker is built once and reused. The first build clears the static repeat state. Later
	 * calls only reset it to the displayed due time and the current code. With isShowPicker false
	 * it is prepared without being shown.
	 */
	@SuppressLint("SimpleDateFormat")
	public void showRepetitionPicker(boolean isShowPicker) {
		String yhdString = tvYMD.getText().toString();
		String hmString = tvHM.getText().toString();
		String[] hms = hmString.split(" ");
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

		if (repPicker == null) {
			RepetitionPicker.repeat = "";
			RepetitionPicker.repeatFlag = 0;
			Log.e("itemrepeatFlag new ", "flag:" + itemRepetitionFlag);
			repPicker = new RepetitionPicker(getActivity(),
					itemRepetitionFlag, c,
					this, tvDetailRepe.getWidth());
		} else {
			Log.e("itemrepeatFlag second ", "flag:" + itemRepetitionFlag);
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
	 * Picker callback for the date part. An empty string switches the screen to no due date and
	 * resets the reminder text to none. Any other value is converted to the local date format and
	 * shown.
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean refreshDueDate(String date) {
		if (date.equals("")) {
			String noDueDate = ((BaseActivity) getActivity())
					.getLanguageValue("tsk_dtl_noduedate");
			tvYMD.setText(noDueDate);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.default_text_color));
			String none = ((BaseActivity) getActivity())
					.getLanguageValue("pub_None");
			tvDetailReminder.setText(none);
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));
			tvDetailRepe.setEnabled(true);
			rlRepetition.setVisibility(View.GONE);
			rlReminder.setVisibility(View.GONE);
		} else {
			date = Utils.dateByLocalFormat(date, getActivity());
			tvYMD.setText(date);
			tvDetailRepe.setEnabled(true);
			tvYMD.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
		}

		// Nothing below runs until showRepetitionPicker has created the picker. The empty case
		// clears the static repeat state and shows "once" with repetition disabled. A real date
		// re-anchors the picker at the new due time.
		if (repPicker != null) {
			if (date.equals(strNoDueDate)) {
				RepetitionPicker.repeat = "";
				RepetitionPicker.repeatFlag = 0;
				tvDetailRepe.setText("");
			} else if (date.equals("")) {
				String once = ((BaseActivity) getActivity())
						.getLanguageValue("pub_btn_nor_once");
				RepetitionPicker.repeat = "";
				RepetitionPicker.repeatFlag = 0;
				tvDetailRepe.setText(once);
				tvDetailRepe.setEnabled(false);
			} else {
				String yhdString = tvYMD.getText().toString();
				String hmString = tvHM.getText().toString();
				String[] hms = hmString.split(" ");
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

	/**
	 * Picker callback for the time. A non-empty time updates tvHM, refreshes the enabled state and
	 * redraws the circle. An empty time shows the no-due-time placeholder.
	 */
	@Override
	public boolean refreshDueTime(String time) {
		if (!time.equals("")) {
			tvHM.setText(time);
			tvHM.setTextColor(getActivity().getResources().getColor(
					R.color.text_gray));
			setButtonEnable();
			boolean isCheck = pcv.isChecked();

			String yhdString = tvYMD.getText().toString();
			String hmString = tvHM.getText().toString();
			// With no due date, pcvPercent is given 0 instead of a parsed time.
			long tempPercent = 0;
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
			int angle = Utils.pcvPercent(tempPercent);
			if (angle >= 0) {
				pcv.setProgressColor(getActivity().getResources().getColor(
						R.color.complete_circle_green));
			} else {
				pcv.setProgressColor(0xffff0000);
			}
			// As in initData, the exclamation mark appears only when the task is overdue past -360
			// and the circle is unchecked.
			if (angle < -360 && !isCheck) {
				pcv.setIsShowExclamationMark(true);
				angle = -360;
			} else {
				pcv.setIsShowExclamationMark(false);
			}
			if (angle <= 0) {
				angle = -angle;
			}
			pcv.setAngle(angle);
		} else {
			String noDueTime = LanguagePreferences
					.getInstanse_2(getActivity()).getPreferenceStringValue(
							"tsk_dtl_txt_noduetime");
			tvHM.setText(noDueTime);
			tvHM.setTextColor(getActivity().getResources().getColor(
					R.color.new_defaut_text_color));
		}
		return true;
	}

	/**
	 * Stores the code the picker chose; null becomes "N". Any code other than "" or "N" unchecks
	 * the circle.
	 */
	@Override
	public boolean refreshRepetion(String type, String repetitionFlag) {
		tvDetailRepe.setText(type);
		if (repetitionFlag == null)
			repetitionFlag = "N";
		itemRepetitionFlag = repetitionFlag;

		if (!repetitionFlag.equals("")
				&& !repetitionFlag.equals("N")) {
			pcv.setChecked(false);
		}
		return true;
	}

	/**
	 * The reminder text is grey unless it equals the localized none, in which case it uses the
	 * default color; setReminder later parses this text.
	 */
	@Override
	public boolean refreshReminder(String type) {
		tvDetailReminder.setText(type);
		String none = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_None");
		if (none.equals(type)) {
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.default_text_color));
		} else {
			tvDetailReminder.setTextColor(getActivity().getResources()
					.getColor(R.color.text_gray));
		}
		return true;
	}

	/**
	 * Keeps the array passed in rather than a copy, so later toggles in onItemClick write into
	 * that same array.
	 */
	@Override
	public void checkedLabel(int[] checkLabels) {
		checkStatusLabel = checkLabels;

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_task_layout;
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
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		return PopupViewGroup.ShowPlaceType.SCREEN_CENTER;
	}

	/**
	 * Phones get a back button on the left; tablets get none there and use the Cancel/Save bar
	 * instead.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

		if (!Utils.isTabletDevice()) {

			arrList.add(createBackTextViewInfo());

		}

		return arrList;
	}

	/**
	 * Tablets put the timestamp button top right and set the popup anchor before opening it.
	 * Phones put Save there instead.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

		if (Utils.isTabletDevice()) {

			arrList.add(createViewInfo(
					4,
					R.string.tsk_dtl_btn_nor_tmsp,
					new View.OnClickListener() {
						public void onClick(View v) {
							((BaseActivity) getActivity())
									.initPopupBaseRect(findViewById(R.string.tsk_dtl_btn_nor_tmsp));
							gotoPager(TimeStampFragment.class, null);
						}
					}));

		} else {

			arrList.add(createViewInfo(
					0,
					R.string.pub_btn_nor_save,
					new View.OnClickListener() {
						public void onClick(View v) {
							saveItem();

						}
					}));
		}

		return arrList;
	}

	/**
	 * The app logo appears bottom left on phones only.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getLeftTextViewInfoForBottomToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

		if (!Utils.isTabletDevice()) {

			arrList.add(createAppLogoTextViewInfo());

		}

		return arrList;
	}

	/**
	 * On phones the timestamp button sits bottom right; on tablets it is in the top bar.
	 */
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> getRightTextViewInfoForBottomToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, OnClickListener>>>();

		if (!Utils.isTabletDevice()) {

			arrList.add(createViewInfo(0, R.string.tsk_dtl_btn_nor_tmsp,
					new View.OnClickListener() {
						public void onClick(View v) {
							gotoPager(TimeStampFragment.class, null);
						}
					}));
		}

		return arrList;
	}

	/**
	 * Shown when the label limit blocks a new label. It shares the same handler as TipToBuy.
	 */
	public void ShowBuyDialog() {
		String title = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_LabelCount_MaxTitle");
		String content = LanguagePreferences
				.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_LabelCount_MaxMessage");
		String back = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_close");
		String learnMore = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_premium");
		((BaseActivity) getActivity()).showPublicDialog(title, content, back,
				learnMore, handler);
	}

	/**
	 * Falls back to the fixed English title if the lookup throws, for example when the activity is
	 * not a BaseActivity.
	 */
	public String getTitle() {

		String title = "Task Details";
		try {
			title = ((BaseActivity) getActivity())
					.getLanguageValue("tsk_dtl_ttv_nor_title");
		} catch (Exception e) {
		}
		return title;

	}

	/**
	 * Called from onStart, after initHeaderView has created headerView. It applies localized
	 * captions and a device-dependent text size to the header labels.
	 */
	public void updateText() {
		super.updateText();
		LanguagePreferences languagePref = LanguagePreferences
				.getInstanse_2(getActivity());

		int i;
		boolean bIsPad = Utils.isTabletDevice();
		if (bIsPad) {
			i = R.dimen.med_pad_label_text_size;
		} else {
			i = R.dimen.med_label_text_size;
		}

		((TextView) headerView.findViewById(R.id.tvAddLabelView))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_showlabels"));
		((TextView) headerView.findViewById(R.id.tvAddLabelView))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));

		tvDescriptionPad.setText(languagePref
				.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));

		((TextView) headerView.findViewById(R.id.description))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_notes"));
		((TextView) headerView.findViewById(R.id.description))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));

		((TextView) headerView.findViewById(R.id.due)).setText(languagePref
				.getPreferenceStringValue("tsk_dtl_ttv_nor_duedate"));
		((TextView) headerView.findViewById(R.id.due))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));
		((TextView) headerView.findViewById(R.id.priority))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_cnprio"));
		((TextView) headerView.findViewById(R.id.priority))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));
		((TextView) headerView.findViewById(R.id.repetition))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrep"));
		((TextView) headerView.findViewById(R.id.repetition))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));
		((TextView) headerView.findViewById(R.id.reminders))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_ttv_nor_cnrem"));
		((TextView) headerView.findViewById(R.id.reminders))
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp
						.getAppContext().getResources().getDimension(i));

		// The back and save toolbar captions exist only on phones. The timestamp caption is set on
		// both device types and is colored white on tablets.
		if (!bIsPad) {
			((TextView) findViewById(R.string.pub_btn_nor_back))
					.setText(languagePref
							.getPreferenceStringValue("pub_btn_nor_back"));
			((TextView) findViewById(R.string.pub_btn_nor_save))
					.setText(languagePref
							.getPreferenceStringValue("pub_btn_nor_save"));
		}

		((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp))
				.setText(languagePref
						.getPreferenceStringValue("tsk_dtl_btn_nor_tmsp"));

		if (bIsPad) {
			((TextView) findViewById(R.string.tsk_dtl_btn_nor_tmsp))
					.setTextColor(getActivity().getResources().getColor(
							R.color.text_white));
		}

		((Button) headerView.findViewById(R.id.btnMideAddLabel))
				.setText(languagePref
						.getPreferenceStringValue("pub_add_element_label"));
		((Button) headerView.findViewById(R.id.btnMideAddLabel))
				.setTextColor(getActivity().getResources().getColor(
						R.color.text_white));
	}

}
