package com.meltavia.tasklabels.activity.pad;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calrodor.bijibao.R;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.fragment.BaseFragment;

/**
 * Host of a POPUP fragment, on phone and pad. The fragment named by FRAGMENT_NAME (with the
 * intent's extras as arguments) is shown in a PopupViewGroup placed against RECT_SIZE, the
 * int[4] left, top, right, bottom of the button that opened it. Closing the popup finishes the
 * activity.
 */
public class TransparentActivity extends BaseActivity {
	private BaseFragment mBaseFragment = null;
	private PopupViewGroup mPopupView = null;
	private boolean mIsSupportPhysicBackKey = true;

	@Override
	protected int getLayoutId() {
		return R.layout.transparent_activity;
	}

	@Override
	protected void refreshUI(boolean visible) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called first because the popup's size, place, outside-cancel and back-key support all
		// come from the fragment.
		BaseFragment fg = getFragment();
		int[] nRect = getIntent().getIntArrayExtra("RECT_SIZE");
		// RECT_SIZE is required. A missing extra or fewer than four ints throws here.
		mPopupView = new PopupViewGroup(this, new Rect(nRect[0], nRect[1], nRect[2], nRect[3]));
		mPopupView.setViewSize(fg.getPopupViewWidth(), fg.getPopupViewHeight());
		mPopupView.setShowPlace(fg.getPopupShowPlaceType());
		mPopupView.setIsSupportOutCancel(fg.isSupportOutCancel());
		mPopupView.setOnDismissListener(new PopupViewGroup.OnDismissListener() {
			@Override
			public void onDismiss(PopupViewGroup popupViewGroup) {
				finish();
			}
		});
		// The popup is shown first, so its container at getFragmentResId exists before the
		// fragment goes into it.
		mPopupView.show();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(mPopupView.getFragmentResId(), fg);
		// Allowing state loss lets the commit go through even when the state has already been
		// saved.
		ft.commitAllowingStateLoss();
	}

	public BaseFragment getFragment() {
		if (mBaseFragment == null) {
			Intent intent = getIntent();
			mBaseFragment = (BaseFragment) BaseFragment.instantiate(this, intent.getStringExtra("FRAGMENT_NAME"));
			// The whole extras bundle, FRAGMENT_NAME and RECT_SIZE included, becomes the
			// fragment's arguments.
			mBaseFragment.setArguments(intent.getExtras());
			mIsSupportPhysicBackKey = mBaseFragment.isSupportPhysicBackKey();
		}
		return mBaseFragment;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity only when the fragment allows it.
		if (keyCode == KeyEvent.KEYCODE_BACK && mIsSupportPhysicBackKey) {
			finish();
		}
		return false;
	}
}
