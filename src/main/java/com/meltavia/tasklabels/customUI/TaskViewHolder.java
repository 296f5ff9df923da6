/*
 * Caches the views of one task row and binds an Item to them in setView, so a list adapter can
 * reuse the same row for different items. setView fills up to eight label capsules, the subject,
 * due date, a progress circle, priority, repeat and alarm icons, and a lock/completed overlay. The
 * progress circle's click handler reads currentItem, so it acts on whichever item was bound last.
 * setView creates a Handler, so it must run on a thread with a Looper, such as the UI thread.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Utils_DEL;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.commonuilib.view.ProgressCircleView;
import com.minetia.core.util.LanguagePreferences;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class TaskViewHolder {

	private Context context;

	private View convertView;

	private Label label;

	private RelativeLayout taskFrame;

	private ProgressCircleView pcvProgress;

	private ItemListView taskSubject;

	private TextView dateText;

	private ImageView ivRepeat, ivItemAlarm, ivItemPriority;

	private LinearLayout detailFrame, detailAreaFrame;
	private RelativeLayout rlLock;
	private ImageView ivLock;
	private CircleTextView ctvOne,ctvTwo,ctvThree,ctvFour,ctvFive,ctvSix,ctvSeven,ctvEight;
	private PointView pointView;
	private LinearLayout pointLineFrame;
	private FrameLayout pointFrame;
	/**
	 * Screen density; addTextView uses it to convert its 5 dp padding into pixels.
	 */
	private float density;
	/**
	 * Stays at 120 when the context is not an Activity, because getScreenSize can only read the
	 * display through an Activity's window manager.
	 */
	private int widthPixels = 120;
	/**
	 * The item from the latest setView call; the progress-circle listener reads it when clicked,
	 * not when bound.
	 */
	private Item currentItem;
	private PointView pointLine;
	/**
	 * Looks up every child view once, so setView can rebind without further findViewById calls.
	 * All eight capsule views must exist in the row layout, because setView uses them without null
	 * checks when it shows capsules.
	 */
	public TaskViewHolder(Context context, View v, ArrayList<String> isVisiableDetail, Label label) {
		this.context = context;
		this.convertView = v;
		this.isVisiableDetail = isVisiableDetail;
		this.label = label;
		languagePref = LanguagePreferences.getInstanse_2(context);
		getScreenSize();
		DisplayMetrics metrices = new DisplayMetrics();
		density=context.getResources().getDisplayMetrics().density;
		taskFrame = (RelativeLayout) v.findViewById(R.id.taskFrame);
		pcvProgress = (ProgressCircleView) v.findViewById(R.id.pcvProgress);
		taskSubject = (ItemListView) v.findViewById(R.id.taskSubject);
		dateText = (TextView) v.findViewById(R.id.dateText);
		ivRepeat = (ImageView) v.findViewById(R.id.ivRepeat);
		ivItemAlarm = (ImageView) v.findViewById(R.id.ivItemAlarm);
		ivItemPriority = (ImageView) v.findViewById(R.id.ivItemPriority);
		detailFrame = (LinearLayout) v.findViewById(R.id.detailFrame);
		detailAreaFrame = (LinearLayout) v.findViewById(R.id.detailAreaFrame);
		rlLock=(RelativeLayout) v.findViewById(R.id.rlLock);
		ivLock=(ImageView) v.findViewById(R.id.ivLock);
		ctvOne=(CircleTextView) v.findViewById(R.id.ctvOne);
		ctvTwo=(CircleTextView) v.findViewById(R.id.ctvTwo);
		ctvThree=(CircleTextView) v.findViewById(R.id.ctvThree);
		ctvFour=(CircleTextView) v.findViewById(R.id.ctvFour);
		ctvFive=(CircleTextView) v.findViewById(R.id.ctvFive);
		ctvSix=(CircleTextView) v.findViewById(R.id.ctvSix);
		ctvSeven=(CircleTextView) v.findViewById(R.id.ctvSeven);
		ctvEight=(CircleTextView) v.findViewById(R.id.ctvEight);
	}

	private void getScreenSize() {
		if (context instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			widthPixels = dm.widthPixels;
		}
	}

	public RelativeLayout getTaskFrame() {
		return taskFrame;
	}

	public ItemListView getTaskSubject() {
		return taskSubject;
	}

	public void setCurLabel(Label label) {
		this.label = label;
	}

	private ArrayList<String> isVisiableDetail;


	
	
	private LanguagePreferences languagePref;

	/**
	 * Appends a new capsule to detailFrame with the given width, 5 dp padding and a left margin
	 * from circle_margin_value. It adds rather than replaces, so repeated calls make the row
	 * longer.
	 */
	public void addTextView(Label label,int textViewWidth) {
		CircleTextView ctv =new CircleTextView(context,label);
		ctv.setText(label.getLabelName());
		int paddingValue = Utils.dip2px(density, 5);
		ctv.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
		ctv.setGravity(Gravity.CENTER);
		ctv.setLines(1);
		ctv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.circle_text_size));
		ctv.setTextColor(context.getResources().getColor(R.color.text_gray));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(textViewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.circle_margin_value);
		ctv.setLayoutParams(lp);
		detailFrame.addView(ctv);
	}

	/**
	 * True after setView has shown the label capsules for the current item, false after it has
	 * hidden them.
	 */
	boolean addLock = false;

	public View setView(Item item, boolean isPadCalendar) {
		this.currentItem = item;
		
		// With no taskFrame in the row layout, binding is skipped entirely, but convertView is
		// still returned.
		if (taskFrame != null) {
			ArrayList<Label> associateLabels = item.getAssociatedLabels();
			String showCapsules = Preferences.getInstacne().getShowCapsules();
			// Capsules appear only when the item has labels and the show-capsules preference is
			// exactly "on".
			if (associateLabels != null && associateLabels.size() > 0&&showCapsules.equals("on")) {
				detailFrame.setVisibility(View.VISIBLE);
				
				// Because a reused row may still show the previous item's labels, all eight
				// capsules are cleared and hidden before any are filled.
				ctvSix.setText("");
				ctvSix.setVisibility(View.INVISIBLE);
				ctvFive.setText("");
				ctvFive.setVisibility(View.INVISIBLE);
				ctvFour.setText("");
				ctvFour.setVisibility(View.INVISIBLE);
				ctvThree.setText("");
				ctvThree.setVisibility(View.INVISIBLE);
				ctvTwo.setText("");
				ctvTwo.setVisibility(View.INVISIBLE);
				ctvOne.setText("");
				ctvOne.setVisibility(View.INVISIBLE);
				ctvSeven.setText("");
				ctvSeven.setVisibility(View.INVISIBLE);
				ctvEight.setText("");
				ctvEight.setVisibility(View.INVISIBLE);
				
				// Phones and the pad calendar have room for five capsules, so the last three are
				// removed from the layout rather than just hidden.
				if ((!Utils.isTabletDevice()||isPadCalendar)){
					ctvSix.setVisibility(View.GONE);
					ctvSeven.setVisibility(View.GONE);
					ctvEight.setVisibility(View.GONE);
				}
				
				
				if(!ObjectUtil.ListEmpty(item.getAssociatedLabels())){
					int labelCount=item.getAssociatedLabels().size();
					boolean isAddMore=false;
					// When there are more labels than slots, one slot is kept for a summary
					// capsule. On a tablet list, 10 labels give 7 shown plus a summary in
					// ctvEight; on a phone, 7 labels give 4 shown plus a summary in ctvFive.
					if(Utils.isTabletDevice()&& !isPadCalendar){
						if(labelCount>8){
							labelCount=7;
							isAddMore=true;
						}
					}else{
						if(labelCount>5){
							labelCount=4;
							isAddMore=true;
						}
					}
					
					// The cases fall through on purpose: a labelCount of 3 fills ctvThree, ctvTwo
					// and ctvOne with labels 2, 1 and 0, so slot n always shows label n-1.
					switch (labelCount) {
					
					case 8:
						ctvEight.setLabel(item.getAssociatedLabels().get(7));
						ctvEight.setText(item.getAssociatedLabels().get(7).getLabelName());
						ctvEight.setVisibility(View.VISIBLE);
					case 7:
						ctvSeven.setLabel(item.getAssociatedLabels().get(6));
						ctvSeven.setText(item.getAssociatedLabels().get(6).getLabelName());
						ctvSeven.setVisibility(View.VISIBLE);
					case 6:
						ctvSix.setLabel(item.getAssociatedLabels().get(5));
						ctvSix.setText(item.getAssociatedLabels().get(5).getLabelName());
						ctvSix.setVisibility(View.VISIBLE);
					case 5:
						ctvFive.setLabel(item.getAssociatedLabels().get(4));
						ctvFive.setText(item.getAssociatedLabels().get(4).getLabelName());
						ctvFive.setVisibility(View.VISIBLE);
					case 4:
						ctvFour.setLabel(item.getAssociatedLabels().get(3));
						ctvFour.setText(item.getAssociatedLabels().get(3).getLabelName());
						ctvFour.setVisibility(View.VISIBLE);
					case 3:
						ctvThree.setLabel(item.getAssociatedLabels().get(2));
						ctvThree.setText(item.getAssociatedLabels().get(2).getLabelName());
						ctvThree.setVisibility(View.VISIBLE);
					case 2:
						ctvTwo.setLabel(item.getAssociatedLabels().get(1));
						ctvTwo.setText(item.getAssociatedLabels().get(1).getLabelName());
						ctvTwo.setVisibility(View.VISIBLE);
					case 1:
						ctvOne.setLabel(item.getAssociatedLabels().get(0));
						ctvOne.setText(item.getAssociatedLabels().get(0).getLabelName());
						ctvOne.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					// The summary capsule is a new Label. Its name is the localized limit text
					// formatted with the number of labels not shown one by one (10 − 7 = 3 on a
					// tablet, 7 − 4 = 3 on a phone), and its colour is that of the first hidden
					// label (index 6 or 5).
					if(isAddMore){
						Label label =new Label();
						if(Utils.isTabletDevice()&& !isPadCalendar){
							label.setLabelName(String.format(languagePref
								.getPreferenceStringValue("tsk_vw_capsules_labels_limit"), item.getAssociatedLabels().size()-7));
					label.setLabelColor(item.getAssociatedLabels().get(6).getLabelColor());
					ctvEight.setLabel(label);
							ctvEight.setText(String.format(languagePref
									.getPreferenceStringValue("tsk_vw_capsules_labels_limit"), item.getAssociatedLabels().size()-7));
							ctvEight.setVisibility(View.VISIBLE);
						}else{
							label.setLabelName(String.format(languagePref
								.getPreferenceStringValue("tsk_vw_capsules_labels_limit"), item.getAssociatedLabels().size()-4));
					label.setLabelColor(item.getAssociatedLabels().get(5).getLabelColor());
					ctvFive.setLabel(label);
							ctvFive.setText(String.format(languagePref
									.getPreferenceStringValue("tsk_vw_capsules_labels_limit"), item.getAssociatedLabels().size()-4));
							ctvFive.setVisibility(View.VISIBLE);
						}
					}
				}
				
				addLock = true;
			} else {
				detailFrame.setVisibility(View.GONE);
				addLock = false;
			}

			/***************** 任务主题 ************************/

			String itemSubject = item.getItemSubject();
			String itemName = item.getItemName();
			if (itemSubject != null) {
				itemSubject = Utils_DEL.decodeSpecial(itemSubject);
				// Line breaks become spaces so the subject stays on one line; a null subject
				// leaves the earlier text in place.
				String strTemp = String.format("%s", itemSubject.replace("\n", " ").replace("\r", " "));
				taskSubject.setText(strTemp);
			}

			String date = item.getDueTime() + "";

			// Only the text before the first space of the formatted due time is shown; an empty
			// result, or one with no space, clears the date.
			String tempDate = ObjectUtil.getDueTimeWithoutYear(date, context);
			if (!TextUtils.isEmpty(tempDate)) {
				if (tempDate.contains(" ")) {
					String temps[] = tempDate.split(" ");
					dateText.setText(temps[0]);
				} else {
					dateText.setText("");
				}
			} else {
				dateText.setText("");
			}

			pcvProgress.setChecked(item.isChecked());
			boolean isCheck = item.isChecked();
			pcvProgress.setChecked(isCheck);
			// The sign of pcvPercent sets the circle colour: zero or more is green, and a negative
			// value is red.
			int percent = Utils.pcvPercent(item.getDueTime());
			if (percent >= 0) {
				pcvProgress.setProgressColor(context.getResources().getColor(R.color.complete_circle_green));
			} else {
				pcvProgress.setProgressColor(Color.RED);
			}
			// An unchecked item below -360 gets an exclamation mark and is clamped to a full
			// circle. For example, -500 becomes an angle of 360, while -100 gives an angle of 100
			// drawn in red.
			if (percent < -360 && !isCheck) {
				pcvProgress.setIsShowExclamationMark(true);
				percent = -360;
			} else {
				pcvProgress.setIsShowExclamationMark(false);
				pcvProgress.setChecked(isCheck);
			}
			// The angle is drawn from the magnitude, so a negative value is flipped to positive.
			if (percent <= 0) {
				percent = -percent;
			}
			pcvProgress.setAngle(percent);

			pcvProgress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An archived item only shows an explanatory dialog, and the context must be a
					// BaseActivity for it. Otherwise the click goes to pcvClickFunction, unless
					// the label status is 1, in which case nothing happens.
					if (currentItem.getIsArchive() == 1) {

						String title = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue(
								"tsk_vw_sharedtask_lock_alert_title");
						String content = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue(
								"pub_archive_task_msg");
						String btnLeft = LanguagePreferences.getInstanse_2(context).getPreferenceStringValue(
								"pub_btn_nor_ok");
						((BaseActivity) context).showPublicDialog(title, content, btnLeft, null, null);
					} else if(currentItem.getLabelStatus()!=1){
						Utils.pcvClickFunction(pcvProgress, currentItem, context);
					}
				}

			});

			/***************************** 重要度 *************************/
			// set item priority
			if (item.getItemPriority() == 0) {
				ivItemPriority.setImageResource(R.drawable.hor_priority_5);
			} else if (item.getItemPriority() == 1) {
				ivItemPriority.setImageResource(R.drawable.hor_priority_4);
			} else if (item.getItemPriority() == 2) {
				ivItemPriority.setImageResource(R.drawable.hor_priority_3);
			} else if (item.getItemPriority() == 3) {
				ivItemPriority.setImageResource(R.drawable.hor_priority_2);
			} else if (item.getItemPriority() == 4) {
				ivItemPriority.setImageResource(R.drawable.hor_priority_1);
			}

			String temp = item.getItemRepeatType();
			// The repeat icon shows only when the repeat type is non-empty and contained in
			// ObjectUtil.getItemNote().
			if (null != temp && temp.length() > 0 && ObjectUtil.getItemNote().contains(temp)) {
				ivRepeat.setVisibility(View.VISIBLE);
				ivRepeat.setImageResource(R.drawable.cycle);
			} else {
				ivRepeat.setVisibility(View.INVISIBLE);
			}

			// The alarm icon shows only when a reminder unit is set and the item's user id equals
			// the username stored in Preferences.
			if (item.getReminderUnit() != 0 && item.getUserId().equals(Preferences.getInstacne().getUsername())) {
				ivItemAlarm.setVisibility(View.VISIBLE);
				ivItemAlarm.setImageResource(R.drawable.alarm_clock);
			} else {
				ivItemAlarm.setVisibility(View.INVISIBLE);
			}

			/******************* 设置为已完成的表明 *****************/
			if (item.getLock() == 1 && item.isChecked()) {
				rlLock.setVisibility(View.VISIBLE);
				rlLock.setBackgroundColor(context.getResources().getColor(R.color.completed_task_yellow));
				ivLock.setVisibility(View.VISIBLE);
			} else if (item.getLock() == 1 && !item.isChecked()) {
				rlLock.setVisibility(View.VISIBLE);
				rlLock.setBackgroundColor(context.getResources().getColor(R.color.lock_task_white));
				ivLock.setVisibility(View.VISIBLE);
			} else if (item.getLock() != 1 && item.isChecked()) {
				rlLock.setVisibility(View.VISIBLE);
				rlLock.setBackgroundColor(context.getResources().getColor(R.color.completed_task_yellow));
				ivLock.setVisibility(View.INVISIBLE);
			} else {
				rlLock.setVisibility(View.INVISIBLE);
				rlLock.setBackgroundColor(context.getResources().getColor(R.color.lock_task_white));
				ivLock.setVisibility(View.INVISIBLE);
			}
			
			// The Handler posts to the current thread's Looper. After 100 ms, rlLock's height is
			// set to taskFrame's height so the overlay covers the whole row, a size known only
			// once the row has been laid out.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					ViewGroup.LayoutParams params = rlLock.getLayoutParams();
					taskFrame.measure(0, 0);
			        params.height = taskFrame.getHeight(); 
					rlLock.setLayoutParams(params);
				}
			}, 100);
		}

		return convertView;
	}
}
