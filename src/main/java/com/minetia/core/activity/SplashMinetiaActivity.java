/*
 * Splash screen that runs app initialisation on a worker thread and then hands off to the next
 * screen. The thread compares the version code stored in preferences with the installed one. It
 * calls onAppCreate on a first run or onAppUpgrade after an upgrade, resetting the rating data in
 * both cases, then saves the new version, runs doInThread and pads the elapsed time up to
 * getShowTime. It reports the outcome as a message to a Handler built in onCreate, whose callback
 * either starts the next activity or calls the matching error hook.
 */
package com.minetia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.minetia.core.task.TaskManager;
import com.minetia.core.util.PreferencesWrapper;
import com.minetia.core.util.RateUtil;
import com.minetia.core.util.VersionUtil;

/**
 * 闪屏抽象类，它里面做保正onAppCreate，onAppUpgrade正确执行
 */
public abstract class SplashMinetiaActivity extends FragmentActivity {
    
    /** key 上一个版本号值 */
    public static final String KEY_OLD_VERSION_CODE = "key_old_version_code";
    /**
     * Extra set to true on the intent from the splash screen; BaseMinetiaActivity reads it to skip
     * the first background check.
     */
    public static final String KEY_COME_FROM_SPLASH = "key_come_from_splash";
    public static final int CALLBACK_ERROR_ONCREATE = 1;
    public static final int CALLBACK_ERROR_ONUPGRADE = 2;
    public static final int CALLBACK_SUCCESS = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The handler has to exist before startThread because the worker posts to it; built here
        // on the UI thread, it delivers messages there, so the callbacks may touch views.
        handler = new Handler(callback);
        startThread();
    }
    
    /**
     * 获取布局id
     *
     * @return 布局id
     */
    protected abstract int getLayoutId();
    
    /**
     * 设置splash的显示时间 (单位毫秒)
     */
    protected int getShowTime() {
        return 500;
    }
    
    /**
     * 是app第一次运行的时候
     * 只运行一次
     *
     * @return false:报错 true:没有错误
     */
    protected abstract boolean onAppCreate();
    
    /**
     * 升级的时候: 旧版本号oldVersion小于当前最新版本号时候,运行这个
     *
     * @param oldVersion 旧版本号
     * @param newVersion 当前最新版本号
     * @return false:报错 true:没有错误
     */
    protected abstract boolean onAppUpgrade(int oldVersion, int newVersion);
    
    /** 处理消息的callback */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                //成功的分支
                case CALLBACK_SUCCESS:
                    // 最后转向的界面
                    TaskManager.init(getApplicationContext());
                    doBeforeGoNext();
                    Intent intent = getToNextIntent();
                    //标记这个是从splash过来的
                    intent.putExtra(KEY_COME_FROM_SPLASH, true);
                    startActivity(intent);
                    finish();
                    break;
                //如果发生错误
                case CALLBACK_ERROR_ONCREATE:
                    errorOnCreate();
                    break;
                case CALLBACK_ERROR_ONUPGRADE:
                    errorOnUpgrade();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // for this plain Handler.
            return false;
        }
    };
    
    private Handler handler;
    
    protected abstract void errorOnCreate();
    
    protected abstract void errorOnUpgrade();
    
    /**
     * 在这个方法里做执行确保初始化正确的内容
     */
    protected abstract void doInThread();
    
    /**
     * 开启线程 正确实现开启app的task
     */
    private void startThread() {
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                PreferencesWrapper pref = PreferencesWrapper.getInstanse(getApplicationContext());
                int oldVersion = pref.getPreferenceIntValue(KEY_OLD_VERSION_CODE);
                int newVersion = VersionUtil.getVersionCode(SplashMinetiaActivity.this);
                // A stored value of 0 counts as a first run; a stored version that is equal or
                // higher runs neither hook but is still overwritten below.
                if (oldVersion == 0) {
                    //第一次启动,重置评分数据
                    RateUtil.reSetRateData(SplashMinetiaActivity.this);
                    //app第一次启动时候，需要实现这个方法
                    if (!onAppCreate()) {
                        Log.v(getClass().getSimpleName(), "onAppCreate出错");
                        handler.sendEmptyMessage(CALLBACK_ERROR_ONCREATE);
                        // Returning before the version is saved means the same hook runs again on
                        // the next launch.
                        return;
                    }
                    
                } else if (oldVersion < newVersion) {
                    RateUtil.reSetRateData(SplashMinetiaActivity.this);
                    //app升级的时候，需要实现这个方法
                    if (!onAppUpgrade(oldVersion, newVersion)) {
                        Log.v(getClass().getSimpleName(), "onAppUpgrade oldVersion=" + oldVersion + ",newVersion="
                                + newVersion + "时出错");
                        handler.sendEmptyMessage(CALLBACK_ERROR_ONUPGRADE);
                        return;
                    }
                }
                //重新设置之前版本号
                pref.setPreferenceIntValue(KEY_OLD_VERSION_CODE, newVersion);
                // doInThread runs on the worker thread on every launch, after any hook, so it must
                // not touch views.
                doInThread();
                long endTime = System.currentTimeMillis();
                long takeTime = endTime - startTime;
                // Pads the splash to its minimum time: with a 500 ms show time and 120 ms of work,
                // the thread sleeps 380 ms; if the work took 500 ms or more, it does not sleep.
                if (takeTime < getShowTime()) {
                    try {
                        sleep(getShowTime() - takeTime);
                    } catch (InterruptedException e) {
                        // An interrupt only shortens the wait; success is still posted.
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(CALLBACK_SUCCESS);
            }
        }.start();
    }
    
    /**
     * 下个界面的intent
     */
    protected abstract Intent getToNextIntent();
    
    /**
     * 跳转之前需要做的事情
     */
    protected abstract void doBeforeGoNext();
}
