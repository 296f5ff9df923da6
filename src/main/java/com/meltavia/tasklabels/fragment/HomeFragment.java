/*
 * Abstract base for the home pages that fills the custom top bar title and supplies page-switch
 * buttons for three pages: label list, favorites and calendar. A subclass calls
 * createHomePageRightTextViews with its own page index, which records that index and adds three
 * button descriptors; the highlighted drawable marks the current page. Every button shares
 * m_pChangePageListener. On a click it rebuilds mTopRightListViewInfo for the recorded index,
 * matches the clicked view against each entry and navigates to that entry's fragment class.
 * mTopRightListViewInfo is created in onCreateView, so the listener relies on the view having been
 * created first.
 */
package com.meltavia.tasklabels.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.core.util.PreferencesWrapper;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * home interface base class
 * hold top title bar,bottom toolbar buttons logic and some common implements function
 * keep this class inherit to use customization top,bottom bar 
 */
public abstract class HomeFragment extends CustomToolBarFragment {
	
	/**
	 * Ordered list of (view lookup id, target fragment class) pairs: position 0 is the label list,
	 * 1 is favorites and 2 is calendar; the listener's favorites check at index 1 depends on that
	 * order.
	 */
	private ArrayList<Pair<Integer, Class<?>>> mTopRightListViewInfo = null;
	private TextView tvTitle;
	/**
	 * Current page index as set by createHomePageRightTextViews; it stays 0 until a subclass calls
	 * that method.
	 */
	private int mIndex = 0;
	public View.OnClickListener m_pChangePageListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Rebuilds the pairs on every click so the list reflects the index recorded last.
			initHomeTopViewInfos(mIndex);
			for(int i = 0;i< mTopRightListViewInfo.size();i++) {
				
				Pair<Integer, Class<?>> pair = mTopRightListViewInfo.get(i);

				View tempView = findViewById(pair.first);
				
				if(v.equals(tempView)) {
					
					if(i == 1) { //favorites page: show the drag hint for the first few openings
						
						int showTimes = PreferencesWrapper.getInstanse(getActivity()).getPreferenceIntValue("favorites_page_open_time");
						
					    // The hint is shown only while the stored count is below 3; for example, a
					    // stored 2 shows the toast and writes 3, and later openings skip it.
					    if(showTimes<3) {
					    	
					    	String showText = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("fvrt_pg_txt_pressholddrag");

							Toast toast = Toast.makeText(getActivity(), showText, Toast.LENGTH_LONG);
					    	
							toast.show();
							
							PreferencesWrapper.getInstanse(TaskLabelsApp.getAppContext()).setPreferenceIntValue("favorites_page_open_time", (showTimes+1));
					    }
					}
					
					// Navigation happens for the matched entry whether or not the hint was shown.
					gotoPager(pair.second, null);
					
				}else{
					// Every button other than the clicked one is re-enabled; the clicked one keeps
					// its current enabled state.
					tempView.setEnabled(true);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mTopRightListViewInfo = new ArrayList<Pair<Integer,Class<?>>>();
		
		tvTitle = (TextView) view.findViewById(R.id.custom_top_tool_bar_relativelayout_title_id);
		
		// Tablets show a fixed localized title; phones use the subclass's getTitle() and also
		// recolor the text.
		if (Utils.isTabletDevice()) 
		{
			String title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("R.string.edt_lb_grp_tab_1_title");
			tvTitle.setText(title);
		}
		else 
		{
			tvTitle.setText(getTitle());
			tvTitle.setTextColor(getActivity().getResources().getColor(R.color.popup_dialog_bg_color));
		}
		
		return view;
	}
	
	public void hideTitle() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
    }
	
	@Override
	protected void initFilterForUpdateUI() {
	}
	
	private void initHomeTopViewInfos(int index) {
		if(null != mTopRightListViewInfo) {
			// Removing a list from itself empties it, so repeated calls don't pile up entries.
			mTopRightListViewInfo.removeAll(mTopRightListViewInfo);
			// The "_on" drawable marks the active page: 0 highlights the list, 1 highlights
			// favorites, and any other value highlights the calendar.
			if(index == 0) {
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list_on, LableListFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view, FavoritesFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar, CalendarFragment.class));
			}else if(index == 1) {
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list, LableListFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view_on, FavoritesFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar, CalendarFragment.class));
			}else {
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_list, LableListFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_view, FavoritesFragment.class));
				mTopRightListViewInfo.add(new Pair<Integer, Class<?>>(R.drawable.button_calendar_on, CalendarFragment.class));
			}
		}
	}

	/**
	 * Buttons are added in the order calendar, favorites, list, and only indexes 0, 1 and 2 add
	 * anything; any other index still sets mIndex but leaves arrList unchanged.
	 */
	protected void createHomePageRightTextViews(final ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList, int nIndex)
	{
		mIndex = nIndex;
		
		if(nIndex == 0)
		{
			arrList.add(createCalendarViewInfo(false)); 
			arrList.add(createFavoriteViewInfo(false));
			arrList.add(createLabelListViewInfo(true));
		}

        if(1 == nIndex)
		{
			arrList.add(createCalendarViewInfo(false));
			arrList.add(createFavoriteViewInfo(true));
			arrList.add(createLabelListViewInfo(false));
		}

        if(2 == nIndex)
        {
            arrList.add(createCalendarViewInfo(true));
            arrList.add(createFavoriteViewInfo(false));
            arrList.add(createLabelListViewInfo(false));
        }

	}
	
	
	/**
	 * bIsSelf picks the highlighted drawable, and both variants use the shared page-change
	 * listener, as the calendar and list helpers below also do.
	 */
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createFavoriteViewInfo(boolean bIsSelf) 
	{
		return bIsSelf ? createViewInfo(1,R.drawable.button_view_on, m_pChangePageListener) : createViewInfo(1,R.drawable.button_view, m_pChangePageListener);
	}

	
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createCalendarViewInfo(boolean bIsSelf) {
		return bIsSelf ? createViewInfo(1,R.drawable.button_calendar_on, m_pChangePageListener) : createViewInfo(1,R.drawable.button_calendar, m_pChangePageListener);
	}
	

	
	protected Pair<Integer, Pair<Integer, View.OnClickListener>> createLabelListViewInfo(boolean bIsSelf) {
		return bIsSelf ? createViewInfo(1,R.drawable.button_list_on, m_pChangePageListener) : createViewInfo(1,R.drawable.button_list, m_pChangePageListener);
	}
	
	
}
