/*
 * Composes and sends the label-sharing email. The preview HTML arrives in the arguments and is
 * shown in a WebView below the editable To, Subject and Content fields, which start from localized
 * text. The toolbar's Send first runs checkEmail, which splits the To field into address and sets
 * canSend. Only after that does sendEmail post the token, addresses, texts and HTML on a worker
 * thread. The reply is handled on the UI thread: a success or failure dialog opens, and its
 * handler goes back when it fires.
 */
package com.meltavia.tasklabels.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calrodor.bijibao.R;
import com.minetia.common.ServerConnection;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.utils.JsonAnalyze2;
import com.minetia.tasklabels.utils.ServerInfo;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.meltavia.tasklabels.activitys2.BaseActivity;
import com.meltavia.tasklabels.app.TaskLabelsApp;
import com.meltavia.tasklabels.utils.Utils;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareViaEmailFragment extends CustomToolBarFragment {
	private TextView tvCancel;
	private TextView tvSend;
	private TaskLabelsApp taskLables;
	private String userName;
	private String email;
	private String html;
	private EditText etTo;
	private EditText etSubject;
	private EditText etContent;
	private WebView emWebView;
	private TextView tvTo;
	private TextView tvSubject;
	private TextView tvContent;
	private String TAG;
	/**
	 * Set by checkEmail and read then reset by the Send listener, so every tap validates the
	 * addresses again.
	 */
	private boolean canSend;
	/**
	 * Filled by checkEmail and sent by sendEmail, so checkEmail must run before each send.
	 */
	private String[] address;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_share_via_email;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskLables = (TaskLabelsApp) this.getActivity()
				.getApplicationContext();

		userName = Preferences.getInstacne().getUsername();
		email = Preferences.getInstacne().getEmail();
		
		
		// Expects arguments carrying "html", as the intent built by SharePopupFragment provides;
		// without it the WebView is given null.
		html = getArguments().getString("html");
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only on non-tablet devices are the two toolbar captions replaced with localized values
		// here.
		if(!Utils.isTabletDevice())
		{
			((TextView)findViewById(R.string.pub_btn_nor_cancel)).setText(LanguagePreferences
					.getInstanse_2(getActivity()).getPreferenceStringValue("pub_btn_nor_cancel"));
			((TextView)findViewById(R.string.eml_lb_btn_nor_send)).setText(LanguagePreferences
					.getInstanse_2(getActivity()).getPreferenceStringValue("eml_lb_btn_nor_send"));
		}
	}

	@Override
	public String getTitle() {
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_title");
		return title;
	}
	
	public boolean isShowBackButton() {
		return true;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initView(view);
		return view;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getLeftTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		arrList.add(createViewInfo(0, R.string.pub_btn_nor_cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						ShareViaEmailFragment.this.goBack();

					}
				}));

		return arrList;
	}

	@Override
	public ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> getRightTextViewInfoForTopToolBar() {

		ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>> arrList = new ArrayList<Pair<Integer, Pair<Integer, View.OnClickListener>>>();

		arrList.add(createViewInfo(0, R.string.eml_lb_btn_nor_send,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// checkEmail must come first, because it both sets canSend and fills
						// address.
						checkEmail();
						if (canSend) {
							sendEmail();
							// The flag is reset so that a second tap does not send again without
							// validating.
							canSend = false;
						}
					}
				}));
		return arrList;
	}

	private void initView(View view) {
		etTo = (EditText) view.findViewById(R.id.etTo);
		etSubject = (EditText) view.findViewById(R.id.etSubject);
		etContent = (EditText) view.findViewById(R.id.etContent);
		emWebView = (WebView) view.findViewById(R.id.emWebView);
		tvTo = (TextView) view.findViewById(R.id.tvTo);
		tvSubject = (TextView) view.findViewById(R.id.tvSubject);
		tvContent = (TextView) view.findViewById(R.id.tvContent);
		 String defaultContent = LanguagePreferences.getInstanse_2(getActivity())
					.getPreferenceStringValue("pub_email_sharelabel_body");
		 // The stored text is a format string that takes userName. An invalid specifier in it
		 // would make String.format throw.
		 defaultContent = String.format(defaultContent, userName);
		etContent.setText(defaultContent);
		
		String delaultSubject = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_email_sharelabel_subject");
		etSubject.setText(delaultSubject);
		
		String strSubject = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_sbj");
		String strContent = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_ctt");
		String strTo = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_to");
		tvTo.setText(strTo);
		tvSubject.setText(strSubject);
		tvContent.setText(strContent);
		showWebView();
		// setTitle ignores its argument and loads the title key itself, so the value passed here
		// does not change the result.
		setTitle(getTitle());
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView() {
		
		// JavaScript is turned on so that any scripts in the server's preview HTML run.
		emWebView.getSettings().setJavaScriptEnabled(true);

		// 如果不设置 WebViewClient, 请求会跳转系统浏览器
		emWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});


		// With a null base URL, relative links in the HTML have no base; the content is taken as
		// UTF-8 HTML.
		emWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		emWebView.getSettings().setUseWideViewPort(true);
		emWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		
	}

	@Override
	protected void initFilterForUpdateUI() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();

	}

	private void sendEmail() {
		String token = Preferences.getInstacne().getToken();
		Log.v(TAG, "sendMail----->token present:" + (token != null));

		final String url = Preferences.getInstacne().getSyncURL()
				+ getString(R.string.send_email_url);

		((BaseActivity) getActivity()).showLoadingDialog(null, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				
			}
		});
		String subject = etSubject.getText().toString();
		String content = etContent.getText().toString();
		// Sends the addresses from the last checkEmail together with the edited subject and
		// content and the original preview HTML.
		final String data = ServerInfo.getSendEmailParameters(token, address,
				subject, content, html);

		// The request blocks until a reply, so it runs on a worker thread; the reply is handled
		// on the main thread.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks until the server answers. The "connection-error" string checked below
				// marks a network failure.
				final String sending = new ServerConnection().connect(url, data, "POST",
						"json");
				Log.e("email url", "url:" + url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// the screen may have been left while the request ran
						if (getActivity() == null) return;
						((BaseActivity) getActivity()).hideLoadingDialog();

						Log.v(TAG, "sendEmail:jsonReader" + sending);
						// A network failure shows a toast only, with no dialog, so the screen
						// stays open for a retry.
						if (sending.equals("connection-error")) 
						{
							String netError = ((BaseActivity)getActivity()).getLanguageValue("pub_CheckConnection_title");
							Toast.makeText(getActivity(), netError, Toast.LENGTH_LONG).show();
						}
						else
						{
							Map<String, String> dataMap = JsonAnalyze2.getErrorData(sending);
							Log.v(TAG, dataMap.toString());

							// Only "success" leads to emailSuccess. Every listed error code and
							// every unknown code ends in emailFailed; the listed codes only add a
							// log line.
							if (dataMap.get("errorCode").equals("success")) {
								emailSuccess();
							} else if (dataMap.get("errorCode").equals("GB2403201")) {
								Log.i(TAG, "GB2403201----->Server error.");
								emailFailed();
							} else if (dataMap.get("errorCode").equals("GB0103218")) {
								Log.i(
										TAG,
										"GB0103218----->Enter at least 1 and at most 100 email recipients.");
								emailFailed();
							} else if (dataMap.get("errorCode").equals("GB0103219")) {
								Log.i(TAG,
										"GB0103219----->The email subject must be between 4-200 characters.");
								emailFailed();
							} else if (dataMap.get("errorCode").equals("GB0103220")) {
								Log.i(TAG,
										"GB0103220-----> The email content must be between 4-100000 characters.");
								emailFailed();
							} else if (dataMap.get("errorCode").equals("GB2405101")) {
								emailFailed();
							} else {
								emailFailed();
							}
						}
					}
				});
			}
		}).start();
	}
	/**
	 * Passed to both result dialogs. Any message it receives closes the composer through goBack.
	 */
	private Handler emialHanler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			goBack();
		}
	};
	public void emailSuccess() {
		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_msg_email_send_success");
		String ok = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_ok");
		((BaseActivity) getActivity()).showPublicDialog(null, content, ok,null,emialHanler);
	}

	public void emailFailed() {

		String content = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_email_send_failed");
		String ok = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_btn_nor_ok");
		((BaseActivity) getActivity()).showPublicDialog(null, content, ok,null,emialHanler);
	}

	public void checkEmail() {
		String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		String regEx = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		String mail = etTo.getText().toString();
        address = mail.split(regEx);
        boolean isCorrectMail = true;
        String text = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("pub_email_sharelabel_email_incorrect");
        
        // An empty array occurs only when every piece is empty, as with ";;". An empty field
        // splits into one empty string, which then fails the pattern below.
        if(address.length == 0){
        	Toast.makeText(getActivity(),
					text,
					Toast.LENGTH_SHORT).show();
			canSend = false;
			return;
        }
        	for(int i=0;i<address.length;i++)
            {
            	Pattern p = Pattern.compile(check);
                Matcher m = p.matcher(address[i]);        
                boolean b = m.matches();
                if(!b)
                {
                	// The first address that does not match stops the check with a single toast
                	// and blocks sending.
                	canSend = false;
                	Toast.makeText(getActivity(),
        					text,
        					Toast.LENGTH_SHORT).show();
                	return; 
                }
            }
        	if(isCorrectMail){
        		canSend = true;
        	}
        	return;
        
	}
	
	@Override
	public boolean refreshUIview() {
		super.refreshUIview();
		return true;
	}
	
	@Override
	public void setTitle(String strTitle) {
		String title = LanguagePreferences.getInstanse_2(getActivity())
				.getPreferenceStringValue("eml_lb_ttv_nor_title");

		// Always shows the localized email title whatever string is passed in.
		super.setTitle(title);
		
	}
	
}
