/*
 * Hosts a single fragment chosen at runtime by the launching intent. onCreate calls getFragment,
 * which reads a class name from the FRAGMENT_NAME extra, instantiates it with all intent extras as
 * its arguments, caches it, and records whether it accepts the physical back key. The fragment
 * then replaces the contents of ceterFrameLayoutId. onKeyDown consults that recorded flag to
 * decide whether Back finishes the activity.
 */
package com.meltavia.tasklabels.activity.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * 主界面Fragment切换的容器，所有的Fragment切换都可以添加到这层下
 */
public class CenterFragmentActivityPad extends BaseActivityPad{
    private BaseFragment mBaseFragment = null;
    /**
     * Stays true until getFragment reads the hosted fragment's own setting.
     */
    private boolean mIsSupportPhysicBackKey = true;
    @Override
    protected int getLayoutId() {
        return R.layout.center_fragment_activity;
    }
    @Override
    protected void refreshUI(boolean isInit) {
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment fg = getFragment();
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        //这里的R.id.ceterFrameLayoutId是指对应代码布局里containner的地方
        ft.replace(R.id.ceterFrameLayoutId, fg);
        // Allows the commit even after state has been saved, at the cost of the transaction
        // possibly being lost on restore.
        ft.commitAllowingStateLoss();
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public Fragment getFragment(){
        if(mBaseFragment == null){
            Intent intent = getIntent();
            Bundle b = intent.getExtras();
            String fragmentName = intent.getStringExtra("FRAGMENT_NAME");
            Fragment fragment = Fragment.instantiate(this, fragmentName);
            fragment.setArguments(b);
            // The cast throws ClassCastException if the named class is not a BaseFragment.
            mBaseFragment = (BaseFragment)fragment;
            mIsSupportPhysicBackKey = mBaseFragment.isSupportPhysicBackKey();
        }
        return mBaseFragment;
    }
    // 返回true，程序将不会再响应
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity only when the hosted fragment supports the physical back key.
        // Every key is reported as unhandled, and super.onKeyDown is never called.
        if(keyCode == KeyEvent.KEYCODE_BACK && mIsSupportPhysicBackKey){
            finish();
        }
        return false;
    }
}
