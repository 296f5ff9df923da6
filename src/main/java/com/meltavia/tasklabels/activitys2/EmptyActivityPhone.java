package com.meltavia.tasklabels.activitys2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * Phone host of a fragment that shows alone on the screen. The fragment is named by the
 * FRAGMENT_NAME extra and gets all the intent's extras as its arguments.
 */
public class EmptyActivityPhone extends BaseActivityPhone {
	private BaseFragment mBaseFragment = null;
	private boolean mIsSupportPhysicBackKey = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_empty;
	}

	@Override
	protected void refreshUI(boolean visible) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once and cached. The back-key flag is taken from it here, before any key can
		// arrive.
		Fragment fg = getFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// onCreate runs again after a recreation, so any restored fragment is replaced by a fresh
		// one built from the intent.
		ft.replace(R.id.container, fg);
		ft.commitAllowingStateLoss();
	}

	public Fragment getFragment() {
		if (mBaseFragment == null) {
			Intent intent = getIntent();
			// FRAGMENT_NAME must name a BaseFragment subclass, or the cast below throws.
			Fragment fragment = Fragment.instantiate(this, intent.getStringExtra("FRAGMENT_NAME"));
			fragment.setArguments(intent.getExtras());
			mBaseFragment = (BaseFragment) fragment;
			mIsSupportPhysicBackKey = mBaseFragment.isSupportPhysicBackKey();
		}
		return mBaseFragment;
	}

	// Back closes the screen only when the fragment allows it; otherwise the key is swallowed.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsSupportPhysicBackKey) {
			finish();
		}
		return false;
	}
}
