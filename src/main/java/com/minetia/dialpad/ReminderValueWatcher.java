/*
 * Keeps the reminder value field to at most three digits with no lone leading zero. After every
 * change it asks the listener to refresh the unit button text. Its own setText calls re-enter
 * afterTextChanged.
 */
package com.minetia.dialpad;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

public class ReminderValueWatcher implements TextWatcher {
	
	private EditText etReminderValue;
	private Button btnReminderUnit;
	private Context context;
	private ReminderButtonListener listener;
	
	public ReminderValueWatcher(EditText etReminderValue,
			Button btnReminderUnit) {
		super();
		this.etReminderValue = etReminderValue;
		this.btnReminderUnit = btnReminderUnit;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		//更新ui显示
		if(s.length()==1 & etReminderValue.getText().toString().equals("0")){
			etReminderValue.setText("");
		}
		// Only exactly four characters are trimmed. Example: typing 4 after 123 gives 1234, which
		// becomes 123 with the cursor at position 3. With the cursor after the 1, typing 9 gives
		// 1923, which becomes 192.
		if(s.length()==4){
			String temp = etReminderValue.getText().toString().substring(0,3);
			etReminderValue.setText("");
			etReminderValue.setText(temp);
			etReminderValue.setSelection(3);
		}
		
		// Called for every change, including the nested calls, so setReminderButtonListener must be called before any
		// text is entered.
		listener.setReminderButtonText();
	}
	
	/**
	 * 设置提醒按钮文本内容的观察者
	 * */
	public void setReminderButtonListener(ReminderButtonListener reminderButtonListener) {
		listener = reminderButtonListener;
	}
	
	public interface ReminderButtonListener{
		void setReminderButtonText();
	}

}
