/*
 * A task entry field. Pressing Enter takes the typed text and checks the current time against a
 * stored task-creation limit. Before that limit it builds an Item and saves it through
 * DataManager; at or after it, it opens a purchase dialog that reports back through the inner
 * Handler. The mode set by setStaus decides whether the new item gets a due time or the current
 * label. setActivity must be given a BaseActivity before the dialog path runs, since that path
 * casts it. onDraw keeps the text size in line with the user's size preference.
 */
package com.meltavia.tasklabels.customUI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class AddTaskEditText extends EditText  implements View.OnKeyListener{
	

	/**
	 * Host for the dialogs; the purchase dialog path casts it to BaseActivity.
	 */
	private Activity mActivity;
	
	/**
	 * Text size in pixels, captured on the first draw before any preference-based resize; -1 means
	 * it has not been captured yet.
	 */
	private float mDefaultSize = -1; 
	
	/**
	 * Creation mode read by AddItemDirection. 2 gives a due time of now, 3 attaches the current
	 * label, and 4 uses the calendar's selected day. Any other value adds a plain item.
	 */
	private int mStatus = 0;
	
	/**
	 * Last due time taken from the calendar in mode 4. It is kept between calls, starting from 0,
	 * and reused when the calendar returns null.
	 */
	private long mAppointTime = 0;

	public AddTaskEditText(Context context) {
		super(context);
		init();
	}
	
	public AddTaskEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AddTaskEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	public void init(){
		// The view listens to its own keys so that Enter is caught in onKey.
		setOnKeyListener(this);
	}
	
	public void setActivity(Activity activity){
		mActivity = activity;
	}
	
	/**
	 * 0 default status ,it means added in no label 
	 * @param staus
	 */
	public void setStaus(int staus){
		mStatus = staus;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Only logs the release; touch handling itself is left to EditText.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.e("add task edit text" , "motionEvent up");
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean isSuccess = false;
		
		// Enter is consumed by returning true, so no line break is inserted. Other keys return
		// false and get EditText's normal handling.
		if(KeyEvent.KEYCODE_ENTER == keyCode){
			isSuccess = true;
			String itemName = getText().toString().trim();
			// The field is reset to a single space, not empty text. Trimming on the next Enter
			// turns that space into an empty name, which AddItemDirection drops.
			this.setText(" ");
			long now = System.currentTimeMillis();
			
			long taskListMaxTime = Preferences.getInstacne().getTaskCreateTime();
			
			// Creation is allowed only while now is strictly earlier than the stored limit. At or
			// after the limit, the purchase dialog is shown and nothing is saved.
			if(now < taskListMaxTime){
				AddItemDirection(itemName);
			}else{
				ShowBuyDialog();
			}			

			setCursorVisible(true);
			setFocusable(true);
		}
		
		return isSuccess;
	}
	
	public void ShowBuyDialog(){

		// 免费用户一个label下最多标签数目
		String mTitle = LanguagePreferences.getInstanse_2(mActivity).getPreferenceStringValue("pub_LabelCount_MaxTitle");
		// All four texts are looked up by key in the localized string store. The handler is passed
		// along with them, so a message with what equal to 2 opens the premium dialog.
		String mMessage = LanguagePreferences.getInstanse_2(mActivity).getPreferenceStringValue("pub_LabelCount_MaxMessage");
		String mLeft = LanguagePreferences.getInstanse_2(mActivity).getPreferenceStringValue("pub_close");
		String mRight = LanguagePreferences.getInstanse_2(mActivity).getPreferenceStringValue("pub_premium");
		
		((BaseActivity)mActivity).showPublicDialog(mTitle , mMessage , mLeft , mRight ,handler);
	}
	
	
	private Handler handler = new Handler(){
		

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message code 2 is acted on; any other code is ignored.
			switch (msg.what) {
				case 2:
					Utils.showPermiumDialog(mActivity, true);
					break;

			}
		}
	};
	
	public void AddItemDirection(String itemName){
		// Blank names are dropped before any item is built.
		if(itemName == null || itemName.equals("")){
			return;
		}
		Item item = new Item();
		item.setItemSubject(itemName);
		item.setItemName("");
		item.setItemPriority(2);
		item.setItemRepeatType("N");
		item.setDueTime(Utils.NO_DUE_TIME);
		item.setUserId(Preferences.getInstacne().getUsername());
		long now = System.currentTimeMillis();
		item.setModifiedTime(now);
		item.setIsFinishSync(0);
		item.setUpdatedTime(System.currentTimeMillis());
		item.setItemType(1);
		item.setIsChecked(0);
		// The order is derived from the current first item; see getMaxOrder.
		item.setItemOrder(getMaxOrder());
		item.setLastAction(0);
		item.setIsArchive(0);
		item.setIsDeleted(0);
		//for reminder
		item.setReminderUnit(0);
		item.setReminderValue(0);

		ArrayList<Label> labels = new ArrayList<Label>();

		// The defaults above describe an item with no due time and no labels; each mode overrides
		// only what it needs.
		switch (mStatus) {
		case 2:
            item.setDueTime(System.currentTimeMillis());
			break;
		case 3:
			if(DataManager.getInstance().getCurLabel() != null){
				labels.add(DataManager.getInstance().getCurLabel());
				// The item takes the label owner's user id in place of the signed-in user's id.
				item.setUserId(DataManager.getInstance().getCurLabel().getUserId());
			}
			break;
		case 4:
			Calendar setCalendar = DataManager.getInstance().getCurrentCalendar();
			if(setCalendar != null){
				mAppointTime = setCalendar.getTimeInMillis();
			}
			// If the calendar is null, the due time stays at the previous mAppointTime, which is 0
			// until a calendar time has been seen.
			item.setDueTime(mAppointTime);
			break;
		}
		// The same label list is stored on the item and passed to newItem, so both see the label
		// added in mode 3.
		item.setAssociatedLabels(labels);
		// The NEW_ITEM broadcast goes out only when DataManager reports that the item was stored.
		if( DataManager.getInstance().newItem(item, labels)){
			NotifyCenter.sendBoardcastByDataUpdate("NEW_ITEM");
		}
	}
	
	/***
	 * 根据第一个item的order计算新item的order
	 */
	private double getMaxOrder(){
		// Takes the order of the first item returned by getItemsByOrder and returns 1.01 times it
		// plus the current time in milliseconds. For example, an order of 1000 gives 1010 plus
		// now. With no items, the current time takes the place of the order, which gives 2.01
		// times now.
		ArrayList<Item> items = new ArrayList<Item>();
		items = DataManager.getInstance().getItemsByOrder(0,0, 0, false);
		double maxOrder = 0;
		if(items.size() > 0){
			Item myItem = items.get(0);
			maxOrder = myItem.getItemOrder();
		}else{
			maxOrder = System.currentTimeMillis();
		}
		return (1 + 0.01) * maxOrder + System.currentTimeMillis();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Constants.TEXT_SIZE enSize = Preferences.getInstacne().getTextSize();
		boolean bIsPad = Utils.isTabletDevice();

		// The layout's size is captured only once. Later draws change the text size, so reading it
		// again would lose the original value.
		if(mDefaultSize <= 0){
			mDefaultSize = getTextSize();
		}

		// Small restores the captured size. Normal and large use dimension resources, with
		// separate values for tablets. Any other preference value leaves the size unchanged.
		if (enSize == Constants.TEXT_SIZE.EN_SMALL_SIZE) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		} else {
			if (enSize == Constants.TEXT_SIZE.EN_NORMAL_SIZE)
				if(bIsPad)
					setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(R.dimen.med_pad_label_text_size));
				else
					setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(R.dimen.med_label_text_size));
			else if (enSize == Constants.TEXT_SIZE.EN_LARGE_SIZE)
				if(bIsPad)
					setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(R.dimen.max_pad_label_text_size));
				else
					setTextSize(TypedValue.COMPLEX_UNIT_PX, TaskLabelsApp.getAppContext().getResources().getDimension(R.dimen.max_label_text_size));
		}
	}

}
