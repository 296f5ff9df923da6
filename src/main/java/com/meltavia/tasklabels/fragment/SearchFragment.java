/*
 * Search screen with a keyword box and a list of labels. Confirming a keyword or tapping a label
 * records it in DataManager as a SearchKeyS with the current time, and gotoSearch then switches to
 * keyword mode and opens the results page. The filter row and button open FilterDialogFragment.
 * refreshUIview and updateData branch on DataManager's keyword-mode flag. Keyword mode refreshes
 * the list layout. Label mode redraws the label list and, on tablets, opens FilterResultFragment.
 * Views and adapters are built in initView, which runs on each onStart.
 */
package com.meltavia.tasklabels.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.common.model.SearchKeyS;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.dialog.FilterDialogFragment;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.adapters.OneTextViewAdapter;
import com.meltavia.tasklabels.adapters.PullLisViewBaseAdapter;
import com.meltavia.tasklabels.adapters.SearchKeyWordAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.CustomListRelativeLayout;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.customUI.InputTextField;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

public class SearchFragment extends CustomToolBarFragment{
	
	private RelativeLayout rlTop;

	private CustomListRelativeLayout myCustomLayout = null;
	private LinearLayout llfilterLabel;
	private InputTextField keywordInput;
	private ImageView confirmSearch;
	private Button btnFilterLabels;
	private InputMethodManager imm;
	private SearchKeyWordAdapter adapter;
	/**
	 * Label-list adapter created in initView. The pager page and the refresh and click paths all
	 * use this one instance.
	 */
	private PullLisViewBaseAdapter<Label> mListViewAdapter = null;
	@Override
	public void leftChangle(boolean isOpen) {
	}
	@Override
	protected void initFilterForUpdateUI() {
		addFilterForUpdateUI("SEARCH_BY_LABEL", false);
		addFilterForUpdateUI("SEARCH_KEYS", true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		mBaseView = super.onCreateView(inflater, container, savedInstanceState);
		return mBaseView;
	}
	@Override
	public void onStart() {
		initView(mBaseView);
		super.onStart();
	}
	

	@Override
	public void setIsReceiveBroadcast(boolean bIsReceive) {
		super.setIsReceiveBroadcast(bIsReceive);
		// The flag is forwarded to the list layout only once onStart has created it.
		if(myCustomLayout != null){
			myCustomLayout.setIsReceiveBroadcast(bIsReceive);
		}
	}


	@Override
	public boolean refreshUIview() {
		// Keyword mode refreshes the list layout. Label mode redraws the label list, and tablets
		// also open FilterResultFragment.
		if(DataManager.getInstance().isSearchByKeys()){
			if(myCustomLayout != null){
				myCustomLayout.refreshUIview();
			}
		}
		else{
			if(Utils.isTabletDevice()){
				gotoPager(FilterResultFragment.class, null);
			}
			mListViewAdapter.notifyDataSetChanged();
		}
		if(!Utils.isTabletDevice()){
			 ((TextView)findViewById(R.string.pub_btn_nor_back)).setText(LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_back"));
		 }
		return true;
	}

	@Override
	public boolean updateData(boolean bIsClearData) {
		// Passes the clear flag on only in keyword mode and only after the layout exists.
		if(DataManager.getInstance().isSearchByKeys() && myCustomLayout != null){
			myCustomLayout.updateData(bIsClearData);
		}
		return true;
	}

	public void initView(View view) {
		String keyWord = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_ttf_nor_ph");
		String strFilter = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("lmn_vw_btn_nor_srhlbs");
		llfilterLabel = (LinearLayout) view.findViewById(R.id.llfilterLabel);
		rlTop = (RelativeLayout) view.findViewById(R.id.custom_top_tool_bar_relativelayout_id);
		// Tablets hide the top toolbar, and isShowBottomToolBar hides the bottom one there too.
		if(Utils.isTabletDevice()){
			rlTop.setVisibility(View.GONE);
		}
		keywordInput = (InputTextField)view.findViewById(R.id.keywordInput);
		confirmSearch = (ImageView)view.findViewById(R.id.confirmSearch);
		myCustomLayout = (CustomListRelativeLayout) view.findViewById(R.id.mycustomId);
		btnFilterLabels = (Button) view.findViewById(R.id.filterLabels);
		btnFilterLabels.setText(strFilter);
		keywordInput.setHintTextColor(getResources().getColor(R.color.login_text_color));
		// Makes the whole hint italic, from offset 0 to its length.
		SpannableString msp = new SpannableString(keyWord);
        msp.setSpan(new StyleSpan(Typeface.ITALIC), 0, keyWord.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		keywordInput.setHint(msp);
		imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		llfilterLabel.setOnClickListener(this);
		keywordInput.setOnClickListener(this);
		confirmSearch.setOnClickListener(this);
		btnFilterLabels.setOnClickListener(this);
		 FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(getChildFragmentManager(), true);
		// Built with the application context instead of the activity.
		mListViewAdapter = new OneTextViewAdapter<Label>(TaskLabelsApp.getAppContext());
		 // A single page with no title. The tablet check is passed as its fourth argument.
		 adapter.addBaseInfo(null, 1006, true, Utils.isTabletDevice(), mListViewAdapter,new ISelectObjectListener() {
			 @Override
			public void onSelectObj(DBobject objet, int position) {
				Label label = (Label) objet;
				// A null selection shows the empty UI and opens EmptyObjectFragment instead of
				// searching.
				if(label == null){
					showEmptyUI();
					gotoPager(EmptyObjectFragment.class,null);
				}else{
					// The tapped label's name is saved as a search key stamped with the current
					// time in milliseconds.
					SearchKeyS keys = new SearchKeyS();
					keys.setSearch_text(label.getLabelName());
					keys.setSearch_time(System.currentTimeMillis());
					DataManager.getInstance().updateSearchKeys(keys);
					if(mListViewAdapter != null){
						mListViewAdapter.setSelectIndex(1);
					}
					// The list is reloaded with clearing before the label's name is searched.
					myCustomLayout.updateData(true);
					mListViewAdapter.notifyDataSetChanged();
					gotoSearch(label.getLabelName());
				}
			}
		});
		myCustomLayout.initWithFragmentManager(adapter);
		setTitle(getTitle());
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the ids below are checked.
		super.onClick(v);
		FilterDialogFragment dialog = null;
		switch (v.getId()) {
		// Both ids fall through to the same case, which shows the filter dialog without a title
		// under the tag "filter label".
		case R.id.llfilterLabel:
		case R.id.filterLabels:
			dialog =  new FilterDialogFragment();	      
	        dialog.setStyle(FilterDialogFragment.STYLE_NO_TITLE,0); 
	        dialog.show(getActivity().getSupportFragmentManager(), "filter label");
			break;
		case R.id.confirmSearch:
			// The keyboard is hidden before the text is read. Input is trimmed, so "  " becomes ""
			// and the method returns without searching or recording.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (keywordInput != null) {
				String keyword = keywordInput.getText().toString().trim();
				if (keyword == null || keyword.length() <= 0) {
					return;
				}
				// gotoSearch clears the input box, which is why keyword was copied out first. The
				// key is recorded afterwards and "SEARCH_KEYS", which this fragment registers for,
				// is broadcast.
				gotoSearch(keyword);
				SearchKeyS keys = new SearchKeyS();
				keys.setSearch_text(keyword);
				keys.setSearch_time(System.currentTimeMillis());
				DataManager.getInstance().updateSearchKeys(keys);
				NotifyCenter.sendBoardcastByDataUpdate("SEARCH_KEYS");
				myCustomLayout.updateData(true);
				mListViewAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Sets keyword mode and stores the keyword both in DataManager and under "keyWord" in the page
	 * bundle. It then empties the input, opens KeyWordResultFragment and broadcasts "OTHERS_DATA".
	 */
	public void gotoSearch(String keyword){
		DataManager.getInstance().setIsSearchByKeys(true);
		Bundle b = new Bundle();
		b.putString("keyWord", keyword);
		DataManager.getInstance().setKeyWord(keyword);
		keywordInput.setText("");
		gotoPager(KeyWordResultFragment.class, b);
		NotifyCenter.sendBoardcastByDataUpdate("OTHERS_DATA");
	}
	
	@Override
	public int isShowBottomToolBar() {
		// The bottom toolbar is hidden on tablets and shown on phones.
		return Utils.isTabletDevice() ? View.GONE : View.VISIBLE;
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.search_fargment;
	}
	
	@Override
	public String getTitle() {
		 String  title = LanguagePreferences.getInstanse_2(getActivity()).getPreferenceStringValue("sv_title");
		return title;
	}
	
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_RIGHT_POSITION;
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		// On tablets this screen sits in the left position, while phones place it on the right.
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_LEFT_POSITION;
	}
	
	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {
		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();
		// Phones get the more-menu entry followed by the base back entry. Tablets get an empty
		// list.
		if (!Utils.isTabletDevice()) {
			arrList.add(createMoreMenuViewInfo());
			arrList.add(createBackTextViewInfo());
		}
		return arrList;
	}
	
}
