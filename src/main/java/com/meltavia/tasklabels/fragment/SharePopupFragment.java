/*
 * Shows a small popup, placed at the top, with three localized actions for the current label.
 * "Share" finishes the host activity and opens ShareYourLabelFragment. "Email" hides the window
 * and fetches an HTML preview of the label's items from the server on a worker thread. It then
 * opens ShareViaEmailFragment with that HTML, or toasts a connection message. "Tell" opens a mail
 * app through a mailto link. The email path moves every UI step back onto the fragment's handler,
 * and the emailDialog field connects the delayed show step to the later dismiss step.
 */
package com.meltavia.tasklabels.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.Constants;
import com.minetia.common.EmailPreviewConnection;
import com.minetia.common.model.Item;
import com.minetia.common.model.Label;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.datamanage.DataManager;
import com.minetia.tasklabels.utils.ServerInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.activitys2.EmptyActivityPhone;
import com.meltavia.tasklabels.customUI.PopupViewGroup;

import java.util.ArrayList;

public class SharePopupFragment extends BaseFragment
{

	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper. The email
	 * worker thread uses it for the loading dialog, its dismissal and the toasts.
	 */
	private Handler handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated with no parent, so the XML root's layout params are not applied
		// here. The popup size is reported separately by getPopupViewWidth and getPopupViewHeight,
		// and both return wrap content.
		View view = inflater.inflate(R.layout.share_popupwindow, null);
		initView(view);
		return view;
	}

	@Override
	protected void initFilterForUpdateUI() {
	}
	@Override
	public Constants.PHONE_FRAGMENT_UI_POSITION getFragmentPhoneUIPostion() {
		return Constants.PHONE_FRAGMENT_UI_POSITION.PHONE_FRAGMENT_UI_POPUP_POSITION;
	}
	
	@Override
	public Constants.PAD_FRAGMENT_UI_POSITION getFragmentPadUIPostion() {
		return Constants.PAD_FRAGMENT_UI_POSITION.PAD_FRAGMENT_UI_POPUP_POSITION;
	}
	
	@Override
	public int getPopupViewWidth()
	{
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	@Override
	public int getPopupViewHeight(){
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
	
	@Override
	public PopupViewGroup.ShowPlaceType getPopupShowPlaceType()
	{
		return PopupViewGroup.ShowPlaceType.TOP;
	}
	private void initView(View view)
	{
		LanguagePreferences preference = LanguagePreferences
				.getInstanse_2(getActivity().getApplicationContext());
		String share = preference
				.getPreferenceStringValue("shr_lb_sharethislabel");
		String email = preference.getPreferenceStringValue("shr_lb_btn_nor_email");
		String tell = preference.getPreferenceStringValue("shr_lb_btn_nor_sg");
		
		TextView tvShare = (TextView)view.findViewById(R.id.tvShare);
		TextView tvEmail = (TextView)view.findViewById(R.id.tvEmail);
		TextView tvTell = (TextView)view.findViewById(R.id.tvTell);
		
		tvShare.setText(share);
		tvEmail.setText(email);
		tvTell.setText(tell);
		// Captured on the main thread while getActivity() is still valid, because the worker
		// thread uses it for toasts and for the intent after the activity may be finishing.
		final Context context = getActivity().getBaseContext();
		tvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup's host activity is closed first, so the share page does not open on
				// top of the popup.
				getActivity().finish();
				gotoPager(ShareYourLabelFragment.class, null);
			}
		});
		tvEmail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The window is hidden right away rather than closed, because the worker thread
				// below still needs this activity. It finishes the activity itself once the
				// request is done.
				getActivity().getWindow().getDecorView().setVisibility(View.INVISIBLE);
				final BaseActivity activity = (BaseActivity)getActivity();
				new Thread(new Runnable()
				{

					@Override
					public void run() {

						Runnable showDialog = new Runnable() {
							
							@Override
							public void run() {
								emailDialog = activity.showLoadingDialog("", null);
							}
						};
						// The loading dialog appears only if the request is still running after
						// 200 ms. For example, a reply in 150 ms lets removeCallbacks below cancel
						// the pending show, so no dialog ever appears.
						handler.postDelayed(showDialog, 200);
						String url = Preferences.getInstacne().getSyncURL()
								+ activity.getApplicationContext()
										.getString(R.string.email_preview_url);

						Log.e("email url", "url:" + url);
						Label label = DataManager.getInstance().getCurLabel();

						ArrayList<Item> items = label.getArryItem();
						String data = ServerInfo.getEmailContentParameters(
								label.getLabelName(), items);

						String html = EmailPreviewConnection
								.emailPreviewConnection(data, url);
						// If the show step already ran, the dismiss is posted 10 ms later on the
						// same handler, so it runs after the show. The null check covers the case
						// where the show never ran.
						handler.removeCallbacks(showDialog);
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(emailDialog != null) {
									emailDialog.dismiss();
								}
							}
						}, 10);
						// The same localized message serves both the "connection-error" reply and
						// the ACCESSINTERCEPT reply.
						final String netError = activity.getLanguageValue("pub_CheckConnection_title");
						// A null result skips both the toast and the email screen; the activity is
						// still finished below.
						if (html != null) {
							if (html.equals("connection-error")) 
							{
								// toasts must be shown from the main thread
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, netError, Toast.LENGTH_LONG).show();
									}
								});
							}
							else if(html.equals(Constants.ACCESSINTERCEPT))
							{
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, netError, Toast.LENGTH_LONG).show();
									}
								});
							}
							else
							{
								Intent intentEmail = new Intent();
								Bundle b = new Bundle();
								// ShareViaEmailFragment reads this HTML from its arguments under
								// the same "html" key.
								b.putString("html", html);
								intentEmail.putExtras(b);
								intentEmail
										.putExtra("FRAGMENT_NAME",
												"com.meltavia.tasklabels.fragment.ShareViaEmailFragment");
								intentEmail.setClass(context,
										EmptyActivityPhone.class);
								
								activity.startActivity(intentEmail);
							}

						
						}

						// This runs after every branch, including errors and a null result, so the
						// popup's activity always closes once the request returns.
						activity.finish();

					}
				}).start();
			}

			

		});
		tvTell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String subject = LanguagePreferences
						.getInstanse_2(getActivity()).getPreferenceStringValue(
								"wb_pub_tabttl");
				String body = LanguagePreferences
						.getInstanse_2(getActivity()).getPreferenceStringValue(
								"pub_body_email_tellfriends");
				// The link has no recipient, so the user fills it in the mail app. The subject and
				// body are the localized strings as stored.
				Uri uri = Uri.parse("mailto:?subject=" + subject + "&body="
						+ body);
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(uri);
				try {
					getActivity().startActivity(i);
				} catch (ActivityNotFoundException e) {
					// No app handles mailto on this device.
				}
				// The popup is closed whether or not a mail app was found.
				getActivity().finish();
			}
		});
	}

	/**
	 * Written on the handler's thread by the delayed show step and read by the dismiss step; it
	 * stays null if the show was cancelled in time.
	 */
	private Dialog emailDialog;

}
