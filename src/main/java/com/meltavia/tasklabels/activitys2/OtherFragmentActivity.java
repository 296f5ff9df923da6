/*
 * Hosts one fragment, named by the launching intent's "fragmentName" extra, in the contentFragment
 * container. onCreate replaces the container's content with the fragment from getFragment, which
 * builds it once and caches it in mBaseFragment.
 */
package com.meltavia.tasklabels.activitys2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * 该类用于统一显示非主界面的显示内容
 * 
 */
public class OtherFragmentActivity extends BaseActivity {
	private BaseFragment mBaseFragment = null;

	@Override
	protected int getLayoutId() {
		return R.layout.base_fragment_layout;
	}


	
	@Override
	protected void refreshUI(boolean now) {
		

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fragment fragment = getFragment();

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentFragment, fragment);
		ft.commitAllowingStateLoss();
	}

	public Fragment getFragment() {
		if (mBaseFragment == null) {
			Intent intent = getIntent();
			
			Bundle b = new Bundle();
			try{
				// The "CurrentShowPage" extra, default 0, reaches the fragment as the
				// "CurrentShowPageBundle" argument; the named class must extend BaseFragment for
				// the cast below.
				int currentShowPage = intent.getIntExtra("CurrentShowPage", 0);
				b.putInt("CurrentShowPageBundle", currentShowPage);
			}catch(Exception e){
				Log.e("getFragment()", " encount exception");
				b.putInt("CurrentShowPageBundle", 0);
			}
			
			String fragmentName = intent.getStringExtra("fragmentName");
			
			Fragment fragment = Fragment.instantiate(this, fragmentName);
			fragment.setArguments(b);
			mBaseFragment = (BaseFragment) fragment;

		}
		return mBaseFragment;
	}
}
