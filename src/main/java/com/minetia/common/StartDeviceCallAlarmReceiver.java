/*
 * Broadcast receiver that, when a username is stored in preferences, passes the application object
 * and the system AlarmManager to Utils.setAlarm; otherwise it does nothing.
 */
package com.minetia.common;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

public class StartDeviceCallAlarmReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        String userName = Preferences.getInstacne().getUsername();
        // A null, empty or blank name such as "  " counts as no user, so no alarm is set.
        if(userName == null || userName.trim().length()==0)
        {
            return;
        }else{
            AlarmManager alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The cast throws ClassCastException unless the application context is a
            // TaskLabelsApp.
            Utils.setAlarm((TaskLabelsApp) context.getApplicationContext(), alarmManager);

        }
    }
}
