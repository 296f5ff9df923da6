package com.meltavia.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrodor.bijibao.R;
import com.minetia.core.util.RateUtil;
import com.minetia.tasklabels.utils.LogUtils;

/**
 * Asks the user to rate the app. Rate opens the app's store page and Cancel both stop the
 * asking for good; Remind starts the open count and the days again, so it asks later.
 */
public class RateDialog extends BaseDialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_rating, container, false);
		view.findViewById(R.id.btnRate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rated flag is set before the store launch, so it holds even when no store
				// app exists.
				RateUtil.hasRate(getActivity());
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
				} catch (ActivityNotFoundException e) {
					LogUtils.e("RateDialog: no store app " + e);
				}
				dismissAllowingStateLoss();
			}
		});
		view.findViewById(R.id.btnRemind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Remind resets the counters instead of marking the app as rated, so the prompt
				// comes back later.
				RateUtil.reSetRateData(getActivity());
				dismissAllowingStateLoss();
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RateUtil.hasRate(getActivity());
				dismissAllowingStateLoss();
			}
		});
		return view;
	}
}
