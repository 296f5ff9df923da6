/*
 * Groups callback interfaces that pass results between components: handler signals, due date and
 * time, repetition, label selection, reminders and snoozes, and data refresh with UI update. It
 * holds no state; each interface is nested inside this class.
 */
package com.meltavia.tasklabels.app;

public class InterfaceManager {

	public interface HandlerActivity{
		public void handlerData(int type);
		public void handler();
	}
	
	public interface OndueTimePickerListener{
		public boolean refreshDueTime(String time);
		public boolean refreshDueDate(String time);
	}
	
	public interface OnrefreshAndUpdate{
		public boolean updateData();
		public boolean refreshUIview();
	}
	
	
	public interface OnRepetitionListener{
		public boolean refreshRepetion(String repeatValue , String repeatFlag);
	}
	

	public interface OnSelectedLabelListener{
		public void checkedLabel(int[] selected);
	}


    public interface onReminderSnooze{
        public boolean refreshReminderSnooze(String time);
    }


    public interface OnReminderListener{
        public boolean refreshReminder(String time);
    }
}
