/*
 * Base activity that tracks, through a static flag shared by all its subclasses, whether the app
 * has just come back from the background, and reacts at both transitions. onStop asks the
 * ActivityManager whether the app process is still foreground. If it is not, onStop clears the
 * flag and stores the current time. The next onStart of any subclass then sees the cleared flag,
 * runs onFromBackground (upgrade service, rating prompt, optional restart after a sleep period)
 * and sets the flag again. Each instance also listens for finish-all and language-change
 * broadcasts between onCreate and onDestroy, and by default restored state is replaced by a
 * restart from the splash screen.
 */
package com.minetia.core.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.minetia.core.util.ActivityUtil;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.RateUtil;

import java.util.List;

public abstract class BaseMinetiaActivity extends FragmentActivity {
    
    /** 是否不是从后台返回 */
    private static boolean isNotComeFromBG;
    private BroadcastReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity opened by the splash screen sets the flag to false, so its own onStart runs
        // onFromBackground once on launch; any other activity sets it to true and skips that work.
        isNotComeFromBG = !isComeFromSplash();
        if (isNeedRegisterReceiver()) {
            registerBroadcastReceiver();
        }
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v(getClass().getSimpleName(), "onRestoreInstanceState");
        // By default the saved state is discarded and the app is relaunched through the splash
        // class, so super is not called in that branch; subclasses return false to restore
        // normally.
        if (isRestartApp()) {
            ActivityUtil.restartApp(this, getSplashActivityClass());
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }
    
    protected boolean isRestartApp() {
        return true;
    }
    
    /**
     * @return splash Activity 类
     */
    public abstract Class<?> getSplashActivityClass();
    
    @Override
    protected void onStart() {
        Log.v(getClass().getSimpleName(), "onStart");
        //如果是返回就调用方法
        if (!isNotComeFromBG) {
            onFromBackground();
            // Set back to true so later onStart calls, in this or another activity, do not repeat
            // the work until an onStop finds the app in the background again.
            isNotComeFromBG = true;
        }
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
        // When moving between screens of the app, the next activity has normally started before
        // this onStop runs, so the process still counts as foreground and the flag stays true.
        if (isBackground()) {
            //许多人可以先从后台返回 又再次进去到后台，所以这里要重置这个值
            isNotComeFromBG = false;
            onToBackground();
        } else {
            isNotComeFromBG = true;
        }
    }
    
    private boolean isAutuRunFlag;
    private int sleepHours;
    
    /**
     * Enables the restart in onFromBackground; nSleepHours is the minimum number of whole hours
     * the app must have stayed in the background.
     */
    protected void setAutoRunAppInfo(boolean bIsAutuRunFlag, int nSleepHours) {
        isAutuRunFlag = bIsAutuRunFlag;
        sleepHours = nSleepHours;
    }
    
    @Override
    protected void onDestroy() {
        // This must give the same isNeedRegisterReceiver answer as in onCreate; the null check
        // also covers a receiver that was never created.
        if (isNeedRegisterReceiver() && receiver != null) {
            this.unregisterReceiver(receiver);
            receiver = null;
        }
        
        super.onDestroy();
    }
    
    private boolean isBackground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        boolean isBackground = false;
        // Only the entry whose process name equals the package name is inspected; if none matches,
        // the method reports foreground.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(getPackageName())) {
                Log.v(getClass().getSimpleName(), "appProcess.importance:" + appProcess.importance);
                // Any importance other than FOREGROUND counts as background here.
                if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isBackground = true;
                }
                break;
            }
        }
        return isBackground;
    }
    
    /**
     * app 从后台返回调用这个方法
     */
    protected void onFromBackground() {
        //升级服务启动
        startUpdateService();
        //评分
        ratting();
        // The restart happens only when it was enabled through setAutoRunAppInfo and enough hours
        // have passed since onToBackground stored its time.
        if (isAutuRunFlag && compareSleepTime()) {
            ActivityUtil.restartApp(this, getSplashActivityClass());
        }
    }
    
    protected boolean compareSleepTime() {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstanse(getApplicationContext());
        long fromBackgroundTime = System.currentTimeMillis();
        long toBackgroundTime = preferencesWrapper.getPreferenceLongValue(TO_BACKGROUND_TIME);
        // Integer division truncates to whole hours, so 5.5 hours in the background gives 5: with
        // sleepHours 6 there is no restart, and with sleepHours 0 the check always passes.
        long hours = (fromBackgroundTime - toBackgroundTime) / 1000 / 60 / 60;
        return hours >= sleepHours;
    }
    
    private String TO_BACKGROUND_TIME = "to_background_time";
    
    /**
     * app 退到后台调用这个方法
     */
    protected void onToBackground() {
        PreferencesWrapper preferencesWrapper = PreferencesWrapper.getInstanse(getApplicationContext());
        long toBackgroundTime = System.currentTimeMillis();
        // The time is kept in preferences rather than in a field, so it outlives this activity
        // instance and can be read by whichever activity comes back to the foreground.
        preferencesWrapper.setPreferenceLongValue(TO_BACKGROUND_TIME, toBackgroundTime);
        
    }
    
    /**
     * 是否是从splash过来的
     *
     * @description true:是从splash来,false表示不是从splash来
     */
    protected boolean isComeFromSplash() {
        return getIntent().getBooleanExtra(SplashMinetiaActivity.KEY_COME_FROM_SPLASH, false);
    }
    
    /**
     * 升级服务启动
     */
    protected void startUpdateService() {
        Intent intent = new Intent(this, getUpgradeService());
        startService(intent);
    }
    
    /**
     * 升级服务
     */
    protected abstract Class<?> getUpgradeService();
    
    protected void ratting() {
        if (RateUtil.isNeedRate(this)) {
            // The prompt is posted 200 ms later on the window's decor view, so it runs on the UI
            // thread after the current start-up work instead of inside onStart.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupRateDialog();
                }
            }, 200);
        }
    }
    
    /**
     * 评分弹出框
     */
    protected abstract void popupRateDialog();
    
    protected boolean isNeedRegisterReceiver() {
        return true;
    }
    
    /**
     * The inner receiver calls this for each broadcast. The finish action closes every registered
     * instance, and the language action calls updateText, which does nothing unless overridden.
     */
    public void onReceive(Context context, Intent intent) {
        if ("intent_finish_all_activity".equals(intent.getAction())) {
            finish();
        } else if ("intent_language_change".equals(intent.getAction())) {
            updateText();
        }
    }
    
    protected void registerBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseMinetiaActivity.this.onReceive(context, intent);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        addReceiverAction(intentFilter);
        this.registerReceiver(receiver, intentFilter);
    }
    
    protected void addReceiverAction(IntentFilter intentFilter) {
        intentFilter.addAction("intent_finish_all_activity");
        // Subclasses that return false from isNeedChangeLanguage get only the finish action; an
        // override of addReceiverAction should call super to keep these actions.
        if (isNeedChangeLanguage()) {
            intentFilter.addAction("intent_language_change");
        }
    }
    
    public void updateText() {
        
    }
    
    protected boolean isNeedChangeLanguage() {
        return true;
    }
    
}
