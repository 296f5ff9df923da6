/*
 * Shows the created, last-modified and completed times of the item that DataManager currently
 * holds, as a read-only screen. onCreateView reads the 24-hour preference, then init finds the
 * label and value TextViews and fills the labels from LanguagePreferences, and then initData
 * formats the item's times into the value views. On phones the screen stands alone with a back
 * entry in its top toolbar. On tablets it appears as a bottom popup sized to its content.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.Item;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.customUI.PopupViewGroup;
import com.meltavia.tasklabels.utils.DateUtils;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class TimeStampFragment extends CustomToolBarFragment {
	private TextView tvCreate, tvMod, tvCom;
	private TextView tvCreated, tvLastModify, tvCompleted;

	/**
	 * Cached 24-hour-clock setting, passed to every DateUtils.getStringFromTimeMillis call. It is
	 * read in onCreateView, not in initData.
	 */
	private boolean hourType;

	@Override
	protected int getLayoutId() {
		return R.layout.timestamps_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Must be read before initData below, which formats all three times with it. init must
		// also run first, because initData writes into the TextViews that init looks up.
		hourType = Preferences.getInstacne().is24HourFormat();
		init(view);
		initData();
		return view;
	}

	@Override
	public boolean isShowTopToolBar() {
		return !Utils.isTabletDevice();
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		 if (!Utils.isTabletDevice()) {
	            arrList.add(createBackTextViewInfo());
	        }
		return arrList;
	}
	
  @Override
    public String getTitle() {
        String title = ((BaseActivity) getActivity()).getLanguageValue("tsk_dtl_btn_nor_tmsp");
		return title;
    }
	
	public void init(View view) {
		// The section headings come from language preference strings. The value views found
		// afterwards are left for initData to fill.
		LanguagePreferences langPref = LanguagePreferences.getInstanse_2(getActivity().getApplication());
		String create = langPref.getPreferenceStringValue("tm_sps_ttv_nor_crtd");
		String mod = langPref.getPreferenceStringValue("tm_sps_ttv_nor_mdf");
		String completed = langPref.getPreferenceStringValue("tm_sps_ttv_nor_cpt");
		tvCreate = (TextView) view.findViewById(R.id.tvCreate);
		tvMod = (TextView) view.findViewById(R.id.tvMod);
		tvCom = (TextView) view.findViewById(R.id.tvCom);
		tvCreate.setText(create);
		tvMod.setText(mod);
		tvCom.setText(completed);
		tvCreated = (TextView) view.findViewById(R.id.tvCretedTime);
		tvLastModify = (TextView) view.findViewById(R.id.tvLastModify);
		tvCompleted = (TextView) view.findViewById(R.id.tvCompletedTime);

	}

	public void initData() {
		Item item = DataManager.getInstance().getCurItem();

		if(item != null){
		
			// Each millisecond time is turned into a String with String.valueOf before it is
			// passed to DateUtils, so a stored 0 is passed as "0".
			String createdTime = DateUtils.getStringFromTimeMillis(
					String.valueOf(item.getCreatedTime()), hourType, getActivity());
			String modifyTime = DateUtils.getStringFromTimeMillis(
					String.valueOf(item.getModifiedTime()), hourType, getActivity());
			String completedTime = DateUtils.getStringFromTimeMillis(
					String.valueOf(item.getCompletedTime()), hourType, getActivity());
			Log.e("complate time", "complateTime:"+completedTime+" completed TIME:"+item.getCompletedTime() +" item name:"+item.getItemSubject());

			// a time at the epoch means it was never set
			String zeroStr = "1970-01-01";
			// Matching is by prefix, so any formatted time on that date is blanked, not only an
			// exact zero. This depends on the formatted string starting with the year-month-day
			// date.
			if(createdTime.startsWith(zeroStr)){
				createdTime ="";
			}
			if(modifyTime.startsWith(zeroStr)){
				modifyTime = "";
			}
			if(completedTime.startsWith(zeroStr)){
				completedTime = "";				
			}
			tvCreated.setText(createdTime);
			tvLastModify.setText(modifyTime);

			// The completed time is shown only for a checked item. An unchecked item shows an
			// empty field even if it carries a completed time.
			if (item.isChecked()) {
				
				tvCompleted.setText(completedTime);
				
			} else {
				tvCompleted.setText("");
			}
		}else{
			tvCreated.setText("");
			tvLastModify.setText("");
			tvCompleted.setText("");
		}

	}

	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_ALONE_POSITION;
	}

	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}

	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType() {
		return PopupViewGroup.ShowPlaceType.BOTTOM;
	}
	@Override
	 public int getPopupViewHeight(){  
	       return ViewGroup.LayoutParams.WRAP_CONTENT;
	     }
	@Override
    public void onStart() {
        
		
		 // The UI refresh runs before super.onStart. On phones the back entry's label is then
		 // reset.
		 refreshUIview();
	        
	        if(!Utils.isTabletDevice())
	        {
	        	// The back text view is looked up by the pub_btn_nor_back resource id, and its
	        	// text is set to the localized value of the key with the same name.
	        	TextView tvBack = (TextView)findViewById(R.string.pub_btn_nor_back);
	            tvBack.setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
	        }
		
        super.onStart();
    }
	
	@Override
	public boolean isShowTopCorner() {
		return Utils.isTabletDevice();
	}
}
