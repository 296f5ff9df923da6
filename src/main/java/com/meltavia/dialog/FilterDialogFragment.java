/*
 * Shows a label picker with two tabs, the user's own labels and shared labels, inside a
 * TextFragmentLayout, and turns the chosen labels into a filter search. onCreateView only inflates
 * the layout and sets the texts. onStart then builds the tab adapter and wires the listeners, so
 * the buttons and tabs work only after the fragment has started. Leaving a tab that has selections
 * asks for confirmation first, and Go passes the selection to DataManager and opens
 * FilterResultFragment.
 */
package com.meltavia.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrodor.bijibao.R;
import com.minetia.common.model.DBobject;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.datamanage.NotifyCenter;
import com.meltavia.pubinterface.ISelectObjectListener;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.HomeActivity;
import com.meltavia.tasklabels.activitys2.TextFragmentLayout;
import com.meltavia.tasklabels.adapters.LabelSelectedListAdapter;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.customUI.FragmetnListViewPagerAdapter;
import com.meltavia.tasklabels.fragment.FilterResultFragment;
import com.meltavia.tasklabels.utils.ObjectUtil;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;

/**
 * 过滤对话框
 */
public class FilterDialogFragment extends BaseDialogFragment {
	private View view;
	private TextFragmentLayout tfl;
	private TextView tvTitle;
	private TextView tvSecondTitle;
	private Button btnCancel;
	private Button btnGo;
	DialogFragment filterDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in a field because initView needs it later, in onStart.
		this.view = inflater.inflate(R.layout.filter_label_layout, null);
		tfl = (TextFragmentLayout) view.findViewById(R.id.myCustomId);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvSecondTitle = (TextView) view.findViewById(R.id.tvSecondTitle);
		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnGo = (Button) view.findViewById(R.id.btnYes);
		String cancel = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_btn_nor_cancel");
		String go = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_filter_go");
		String TitleText = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_filter_first_title");
		String secondTitle = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_filter_second_title");
		tvTitle.setText(TitleText);
		tvSecondTitle.setText(secondTitle);
		btnCancel.setText(cancel);
		btnGo.setText(go);
		return view;
	}

	@Override
	public void onStart() {
		// initView runs on every start, so a new tab adapter and new listeners are installed each
		// time the fragment starts.
		this.initView(view);
		super.onStart();
	}

	private void initView(View view) {
		final FragmetnListViewPagerAdapter<Label> adapter = new FragmetnListViewPagerAdapter<Label>(
				getChildFragmentManager(), true);
		String myLabels = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_btn_nor_mylbs");
		// Each tab is registered with a title, an id (1001 here, 1003 for the shared tab), two
		// flags and a list adapter that starts with an empty list.
		adapter.addBaseInfo(myLabels, 1001, true, false,
				new LabelSelectedListAdapter<Label>(TaskLabelsApp
						.getAppContext(), new ArrayList<Label>()),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {

					}

				});

		String shareLabel = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue(
						"pub_btn_nor_shlbs");
		adapter.addBaseInfo(shareLabel, 1003, false, false,
				new LabelSelectedListAdapter<Label>(TaskLabelsApp
						.getAppContext(), new ArrayList<Label>()),
				new ISelectObjectListener() {

					@Override
					public void onSelectObj(DBobject objet, int position) {

					}

				});
		tfl.initWithFragmentManager(adapter);

		tfl.setPageChangeLister(new TextFragmentLayout.OnPageChangeListener() {

			@Override
			public boolean onPageWillChanged(final int fromPosition,
					final int toPosition) {
				// Returning false cancels the tab switch. That happens only when the tab being
				// left has selections, and a confirmation dialog is shown instead. Returning true
				// lets the switch go ahead at once.
				if (adapter.getSelectedObjs(fromPosition).size() > 0) {
					Handler handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							switch (msg.what) {
							// Message 2 from the confirmation dialog clears the selections of the
							// tab being left and then switches to the requested tab. Other
							// messages leave both tabs unchanged.
							case 2:
								adapter.clearSelectedObjs(fromPosition);
								tfl.changeToPostion(toPosition);
								break;
							}
							super.handleMessage(msg);
						}
					};

					String content = LanguagePreferences.getInstanse_2(
							getActivity()).getPreferenceStringValue(
							"pub_ChangeSelectedMessage");
					String title = LanguagePreferences.getInstanse_2(
							getActivity()).getPreferenceStringValue(
							"pub_ChangeSelectedTitle");
					String back = LanguagePreferences.getInstanse_2(
							getActivity()).getPreferenceStringValue(
							"pub_btn_nor_back");
					String okay = LanguagePreferences.getInstanse_2(
							getActivity()).getPreferenceStringValue(
							"pub_btn_nor_okay");
					((BaseActivity) getActivity()).showPublicDialog(title,
							content, back, okay, handler);
					return false;
				}
				return true;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FilterDialogFragment.this.dismiss();

			}
		});

		btnGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When at least one label is selected across both tabs, the selection becomes
				// DataManager's current label list with keyword search turned off, and then
				// FilterResultFragment is opened.
				if (!ObjectUtil.ListEmpty(adapter.getAllSelectedObjs())) {
					DataManager.getInstance().setCurLabelList(
							adapter.getAllSelectedObjs());
					DataManager.getInstance().setIsSearchByKeys(false);
					((BaseActivity) getActivity()).gotoPager(
							FilterResultFragment.class, null);
					// Tablets are told through the SEARCH_BY_LABEL broadcast. On a phone the host
					// must be a HomeActivity, and it closes its left panel.
					if (Utils.isTabletDevice()) {
						NotifyCenter.sendBoardcastByDataUpdate("SEARCH_BY_LABEL");
					} else
						((HomeActivity) getActivity()).closeLeft();
				}
				// The dialog closes in every case, so Go with nothing selected acts like Cancel.
				FilterDialogFragment.this.dismiss();

			}
		});
	}
}
