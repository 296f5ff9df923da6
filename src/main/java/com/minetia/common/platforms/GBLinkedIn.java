/*
 * Signs a user in to LinkedIn through an OAuth 2 authorization-code flow shown in an in-app
 * WebView, then loads the user's profile and connections as GBUserInfo objects. login and
 * requestFriendList reuse a stored token when there is one; otherwise newWebView loads the
 * authorization page, catches the redirect to callbackUrl, checks the echoed state and passes the
 * code to a worker thread. That thread exchanges the code for a token and fetches XML. Worker
 * threads report through Handlers from buildHandler or buildTokenHandler, which dismiss the shared
 * progress dialog and call the listener. The state, loadingUrl, isError, dialog and loginDialog
 * fields are shared by all calls on one instance, so a new login replaces the state of a pending
 * one.
 */
package com.minetia.common.platforms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minetia.common.platforms.connected.GBHttpConnection;
import com.minetia.common.platforms.utils.PreferencesWrapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GBLinkedIn extends GBPlatform {

	/**
	 * Message codes that worker threads post to the Handlers; handleMessage switches on msg.what
	 * to choose the listener callback.
	 */
	private static final int TIMEOUT = 1;

	private static final int ERROR = 2;

	private static final int SUCCESS = 3;

	private WebView webView;

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Redirect sent when the user refuses access; newWebView compares it, with the current state
	 * appended, against each loading URL, and setCallbackUrl rebuilds it on the same base.
	 */
	private String cannelLoadUrl = "http://linkedin_oauth/success?error=access_denied&error_description=the+user+denied+your+request&state=";

	private String callbackUrl = "http://linkedin_oauth/success";

	/**
	 * Random value sent with each authorization request; it is set to null after one matching
	 * redirect, so the same redirect cannot be accepted twice.
	 */
	private String state;

	private ProgressDialog dialog;

	private Dialog loginDialog;

	/**
	 * Listener of the latest login on this instance; the single WebView client reports to
	 * whichever listener is stored here.
	 */
	private GBUserActionHandler loginListener;

	/**
	 * URL of the page now loading; together with isError it makes only failures of that page
	 * count, and it decides when the login dialog may be shown.
	 */
	private String loadingUrl = null;

	// 判断当前页面是否请求错误
	private boolean isError = false;

	public GBLinkedIn(Context cxt) {
		super(cxt);
	}

	@Override
	public String getTokenKey() {
		// Key for the stored token built from the runtime class name, e.g. "GBLinkedIn_token", so
		// a subclass gets its own key.
		return this.getClass().getSimpleName() + "_token";
	}

	private String getCodeUrl() {
		// 130 random bits written in base 32 give a value of at most 26 characters; a redirect
		// must echo this exact value to be accepted.
		state = new BigInteger(130, RANDOM).toString(32);
		String codeUrl = getLinkedInURL("linkedin_url", "https://www.linkedin.com") + "/uas/oauth2/authorization?response_type=code&state="
				+ state + "&client_id=" + getStrAppKey() + "&redirect_uri=";
		// The redirect URI is percent-encoded so that its ':' and '/' stay inside one query value;
		// getTokenUrl encodes it the same way, and OAuth requires both requests to send the same
		// redirect URI.
		codeUrl += URLEncoder.encode(callbackUrl);
		Log.v(this.getClass().getSimpleName(), "login url:" + codeUrl);
		return codeUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
		// Keeps the denial URL on the same base as the callback, so a cancel redirect is still
		// recognised after the callback changes.
		this.cannelLoadUrl = callbackUrl
				+ "?error=access_denied&error_description=the+user+denied+your+request&state=";
	}

	private String getReturnedState(String url) {
		// Takes the value after the last "&state=" up to the next '&' or the end; e.g.
		// ".../success?code=ab&state=xyz&x=1" gives "xyz", and a URL with no "&state=" gives null.
		// The 7 skipped characters are the length of "&state=".
		int index = url.lastIndexOf("&state=");
		if (index < 0) {
			return null;
		}
		String value = url.substring(index + 7);
		int end = value.indexOf('&');
		return end >= 0 ? value.substring(0, end) : value;
	}

	/** A LinkedIn host: the setting of that key (default preferences) when there is one. */
	private String getLinkedInURL(String key, String host) {
		return PreferencesWrapper.getInstanse(context.getApplicationContext()).getPreferenceStringValue(key, host);
	}

	/**
	 * Builds the URL that exchanges a code for a token, with the client id and secret in the query
	 * string; getTokenByHttp posts to it with no body.
	 */
	private String getTokenUrl(String code) {
		String url = getLinkedInURL("linkedin_url", "https://www.linkedin.com") + "/uas/oauth2/accessToken?grant_type=authorization_code&code="
				+ code
				+ "&client_id="
				+ getStrAppKey()
				+ "&client_secret="
				+ getStrAppSecret() + "&redirect_uri=";
		url += URLEncoder.encode(callbackUrl);
		Log.v(this.getClass().getSimpleName(), "token url built");
		return url;
	}

	@Override
	public GBUserInfo.PLATFORM_TYPE getPlatformType() {
		return GBUserInfo.PLATFORM_TYPE.EN_LINKIN_PLATFORM;
	}

	@Override
	protected void save() {
	}

	@Override
	protected void read() {
	}

	@Override
	public void regist(final GBUserActionHandler listener) {
		// Registration runs the same flow as login.
		login(listener);
	}

	@Override
	public void login(final GBUserActionHandler listener) {
		// The progress dialog stays up until a Handler or the WebView client dismisses it.
		showProDialog();
		try{
			// To each access token, check if has already exist and if not start login.
			String token = getToken();
			if (TextUtils.isEmpty(token)) {
				// With no stored token, sign in first; after a successful login the wrapper also
				// loads the connections list, and only that request's outcome reaches the caller.
				startLogin(new GBUserActionHandler() {

					@Override
					public void onSuccess(Object obj) {
						String token = getToken();
						getFriendListByToken(token, listener);
					}

					@Override
					public void onError(String strError) {
						listener.onError(strError);
					}

					@Override
					public void onTimeout() {
						listener.onTimeout();
					}

					@Override
					public void onCannel() {
						listener.onCannel();
					}
				});
			} else {
				// With a stored token only the profile is fetched; buildTokenHandler treats an
				// ERROR reply as a stale token and starts a fresh login.
				final Handler handler = buildTokenHandler(listener);
				Thread thread = new Thread() {
					@Override
					public void run() {
						getUserInfoByToken(token, handler);
					};
				};
				thread.start();
			}
		}catch(Exception e){
			e.printStackTrace();
			listener.onTimeout();
		}
	}

	/**
	 * Unlike buildHandler, ERROR here leaves the progress dialog up and does not reach the
	 * listener: the token is cleared and the WebView login runs with the same listener, so the
	 * caller sees the outcome of that new login. The Handler is bound to the looper of the thread
	 * that calls login.
	 */
	private Handler buildTokenHandler(final GBUserActionHandler listener) {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMEOUT:
					if (dialog != null) {
						dialog.dismiss();
					}
					listener.onTimeout();
					break;
				case ERROR:
					setToken(null);
					// error will remove token
					startLogin(listener);
					break;
				case SUCCESS:
					if (dialog != null) {
						dialog.dismiss();
					}
					listener.onSuccess(null);
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	private void startLogin(final GBUserActionHandler listener) {
		newWebView(listener);
	}

	private void newWebView(final GBUserActionHandler listener) {
		// The WebView and its client are built once; the client reports to the listener of the
		// latest login on this instance.
		loginListener = listener;
		// Built lazily and kept; the same WebView becomes the content of loginDialog in
		// showWebView.
		if (webView == null) {
			webView = new WebView(getContext());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.v(GBLinkedIn.this.getClass().getSimpleName(), "should loading url:"
							+ url);
					// A denial redirect carries the state of the current request; an exact match
					// ends the login as cancelled and stops the page from loading.
					if (url.equals(cannelLoadUrl + state)) {
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
						loginListener.onCannel();
						return true;
					} else if (url.startsWith(callbackUrl)) {
						// The state echoed in the redirect must equal the one sent; otherwise the
						// redirect is stopped and reported as an error.
						if (state == null || !state.equals(getReturnedState(url))) {
							if (loginDialog != null) {
								loginDialog.dismiss();
							}
							loginListener.onError("state mismatch");
							return true;
						}
						// Clearing state makes any later redirect with the same value fail the
						// check above.
						state = null;
						// The code is the text between "code=" and the last "&state"; e.g.
						// "...?code=AQX1&state=k3" gives "AQX1". This needs state to follow code
						// in the URL.
						String substring = url.substring(
								url.indexOf("code=") + 5,
								url.lastIndexOf("&state"));
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
						getTokenAndUserInfo(substring, loginListener);
						return true;
					}
					// Any other URL loads normally in the WebView.
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					// Only a change of URL resets the error flag, so a reload of the same page
					// keeps a recorded error.
					if (!url.equals(loadingUrl)) {
						loadingUrl = url;
						isError = false;
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Errors for subresources or other URLs are ignored; only a failure of the
					// tracked page ends the login. A failed host lookup is reported as a timeout,
					// any other failure as an error with its description.
					if (failingUrl.equals(loadingUrl)) {
						isError = true;
						if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
							loginListener.onTimeout();
						} else {
							loginListener.onError(description);
						}
						if (dialog != null) {
							dialog.dismiss();
						}
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// The login dialog is shown only after the tracked page finishes without
					// error, so an error page is not put on screen.
					if (url.equals(loadingUrl)) {
						if (!isError) {
							if (dialog != null) {
								dialog.dismiss();
							}
							showWebView();
						}
					}
					// Reset so that the next onPageStarted treats any URL as new.
					loadingUrl = null;
				}

			});
		}
		webView.loadUrl(getCodeUrl());
	}

	private void showWebView() {
		// Sizes the dialog to the display width and to the display height less the top of the
		// visible frame; e.g. a 1920-pixel display height with frame.top 75 gives 1845 pixels.
		// getContext() must be an Activity for the cast. The dialog is built once; later calls
		// only show it again.
		Rect frame = new Rect();
		((Activity) getContext()).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		if (loginDialog == null) {
			loginDialog = new Dialog(getContext());
			Window window = loginDialog.getWindow();
			// requestFeature has to be called before setContentView below, or the window rejects
			// it.
			window.requestFeature(Window.FEATURE_NO_TITLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
			lp.height = getContext().getResources().getDisplayMetrics().heightPixels
					- frame.top;
			window.setAttributes(lp);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			ViewGroup.LayoutParams weblp = new ViewGroup.LayoutParams(lp.width,
					lp.height);
			loginDialog.setContentView(webView, weblp);
		}
		loginDialog.show();
	}

	/**
	 * Runs the code exchange and profile fetch off the calling thread; the Handler is created
	 * here, on the calling thread, so the results come back to it.
	 */
	private void getTokenAndUserInfo(final String code,
			final GBUserActionHandler listener) {
		Log.v(getClass().getSimpleName(), "code:" + code);
		showProDialog();
		final Handler handler = buildHandler(listener);
		Thread thread = new Thread() {
			@Override
			public void run() {
				getTokenByHttp(handler, code);
			};
		};
		thread.start();
	}

	private void getTokenByHttp(final Handler handler, final String code) {
		String tokenUrl = getTokenUrl(code);
		GBHttpConnection connection = new GBHttpConnection(tokenUrl);
		// On success the JSON reply goes to getUserInfoByHttp; a TimeoutException becomes TIMEOUT,
		// and any other failure becomes ERROR carrying the exception message when there is one.
		if (connection.post("text/json", null, 10)) {
			Log.v(getClass().getSimpleName(), "token json received");
			getUserInfoByHttp(handler, connection.getHttpResponse());
		} else {
			if (connection.getE() instanceof TimeoutException) {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				if (connection.getE() != null) {
					msg.obj = connection.getE().getMessage();
				}
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * The reply must be a JSON object with access_token; the token is stored before the profile is
	 * fetched with it on this same worker thread. A reply without it is reported as an expired
	 * code, and unparsable JSON as ERROR with the parser message.
	 */
	private void getUserInfoByHttp(Handler handler, String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if (jsonObject.has("access_token")) {
				String token = jsonObject.getString("access_token");
				setToken(token);
				getUserInfoByToken(token, handler);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				msg.obj = "code has expired";
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = e.getMessage();
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on the calling thread, which is a worker thread for every caller here, and reports only
	 * through handler; a failure other than a timeout posts ERROR with no message object.
	 */
	private void getUserInfoByToken(String token, final Handler handler) {
		GBHttpConnection connection = new GBHttpConnection(getUserInfoUrl(token));
        if (connection.get("text/xml", 10)) {
			Log.v(getClass().getSimpleName(),
					"userInfo xml:" + connection.getHttpResponse());
			saveUserInfoByXml(connection.getHttpResponse(), handler);
		} else {
			if (connection.getE() instanceof TimeoutException) {
				Message msg = handler.obtainMessage(TIMEOUT);
				handler.sendMessage(msg);
			} else {
				Message msg = handler.obtainMessage(ERROR);
				handler.sendMessage(msg);
			}
		}
	}

	// 分析xml中的error错误，分析不出来的时候返回空字符串""
	private String getErrorMsg(String xml) {
		ByteArrayInputStream stream = null;
		if (xml != null) {
			if (!xml.trim().equals("")) {
				stream = new ByteArrayInputStream(xml.getBytes());
			}
		}
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(stream, "utf-8");
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String xmlName = xmlPullParser.getName();
					// Only the first message element is used, wherever it appears in the document.
					if ("message".equals(xmlName)) {
						return xmlPullParser.nextText();
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "";
	}

	// 通过xml分析用户信息，并将头像地址保存至preference
	private List<GBUserInfo> getUserInfoByXml(String xml) {
		List<GBUserInfo> lstFriends = null;
		GBUserInfo info = null;
		InputStream stream = null;
		try {
			if (xml != null && !xml.trim().equals("")) {
				stream = new ByteArrayInputStream(xml.getBytes("utf-8"));
			}
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(stream, "utf-8");
			int event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created on START_DOCUMENT, so it stays null if the parser cannot
					// be set up.
					lstFriends = new ArrayList<GBUserInfo>();
					break;
				case XmlPullParser.START_TAG:
					// Each person element starts a new entry marked as having no avatar; the id,
					// name, email and picture elements after it fill that entry, and its end tag
					// adds it to the list.
					if ("person".equals(xmlPullParser.getName())) {
						info = new GBUserInfo();
						// default avasterURL "No_AVATER_URL" to identify
						// current user has no avater url.
						info.setAvatarURL(GBPlatform.USER_HAVE_NO_AVATER_URL);
					} else if ("id".equals(xmlPullParser.getName())) {
						info.setThirdPartId(xmlPullParser.nextText());
					} else if ("first-name".equals(xmlPullParser.getName())) {
						info.setUserName(xmlPullParser.nextText());
					} else if ("last-name".equals(xmlPullParser.getName())) {
						// last-name is appended after a space to the first name; e.g. first-name
						// Ann and last-name Lee give "Ann Lee".
						info.setUserName(info.getUserName() + " "
								+ xmlPullParser.nextText());
					} else if ("email".equals(xmlPullParser.getName())) { // get
																			// email
						info.setEmail(xmlPullParser.nextText());
					} else if ("picture-url".equals(xmlPullParser.getName())) { // get
																				// picture-url
						info.setAvatarURL(xmlPullParser.nextText());
						// Each picture URL is stored in preferences under the person's id as soon
						// as it is read, which is what getFriendAvaterUrlByThirdId looks up; this
						// needs the id element to come before picture-url.
						saveUserAvatar(info);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("person".equals(xmlPullParser.getName())) {
						lstFriends.add(info);
					}
					break;
				}
				event = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lstFriends;
	}

	private void saveUserInfoByXml(final String xml, final Handler handler) {
		// A reply containing "<error>" posts ERROR with its message text; otherwise the first
		// person becomes the current user and is saved, and SUCCESS is posted even when the reply
		// held no person.
		if (xml.contains("<error>")) {
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = getErrorMsg(xml);
			handler.sendMessage(msg);
		} else {
			List<GBUserInfo> infos = getUserInfoByXml(xml);
			if (infos != null && infos.size() > 0) {
				setUserInfo(infos.get(0));
				saveUserInfo();
			}
			Message msg = handler.obtainMessage(SUCCESS);
			handler.sendMessage(msg);
		}
	}

	private void getFriendsByXml(final String xml, final Handler handler) {
		Log.v(getClass().getSimpleName(), "xml:" + xml);
		// Same error test as saveUserInfoByXml, but every person found replaces the friend list;
		// an empty result keeps the previous list and still posts SUCCESS.
		if (xml.contains("<error>")) {
			Message msg = handler.obtainMessage(ERROR);
			msg.obj = getErrorMsg(xml);
			handler.sendMessage(msg);
		} else {
			List<GBUserInfo> infos = getUserInfoByXml(xml);
			if (infos != null && infos.size() > 0) {
				setFriendList(infos);
			}
			Message msg = handler.obtainMessage(SUCCESS);
			handler.sendMessage(msg);
		}
	}

	private Handler buildHandler(final GBUserActionHandler listener) {
		// Every message dismisses the progress dialog first, then maps TIMEOUT, ERROR and SUCCESS
		// to the listener; ERROR passes msg.obj, which is null when the sender set no message.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (dialog != null) {
					dialog.dismiss();
				}
				switch (msg.what) {
				case TIMEOUT:
					listener.onTimeout();
					break;
				case ERROR:
					listener.onError((String) msg.obj);
					break;
				case SUCCESS:
					listener.onSuccess(null);
					break;
				default:
					break;
				}
			}
		};
		return handler;
	}

	private void showProDialog() {
		// One ProgressDialog is created per instance and reused; it cannot be cancelled by the
		// user, so only the code dismisses it.
		if (dialog == null) {
			dialog = new ProgressDialog(getContext());
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	protected String getUserInfoUrl(String token) {
		// Asks for the id, names and picture URL of the signed-in member, with the token in the
		// query string.
		String userInfoUrl = getLinkedInURL("linkedin_api_url", "https://api.linkedin.com") + "/v1/people/~:(id,first-name,last-name,picture-url)?oauth2_access_token="
				+ token;
		return userInfoUrl;
	}

	protected String getFriendUrl(String token) {
		// Asks for the same fields for each of the member's connections; getFriendsByXml reads the
		// reply.
		String url = getLinkedInURL("linkedin_api_url", "https://api.linkedin.com") + "/v1/people/"
				+ "~/connections:(id,first-name,last-name,picture-url)?oauth2_access_token="
				+ token;
		Log.v(this.getClass().getSimpleName(), "getFriendUrl built");
		return url;
	}

	protected String sendEmailUrl(String token) {
		// Mailbox endpoint to which sendEmailToFriend posts its XML.
		String url = getLinkedInURL("linkedin_api_url", "https://api.linkedin.com") + "/v1/people/" + "~/mailbox?oauth2_access_token="
				+ token;
		Log.v(this.getClass().getSimpleName(), "sendEmailUrl built");
		return url;
	}

	@Override
	public void IsLogin(GBUserActionHandler listener) {
	}

	@Override
	public String getFriendAvaterUrlByThirdId(String strThirdPartyFriendId) {
		String strURL = null;
		// Reads the URL stored by saveUserAvatar; the no-avatar marker, compared ignoring case,
		// and an unknown or null id all give null.
		if (strThirdPartyFriendId != null) {
			PreferencesWrapper pref = PreferencesWrapper
					.getInstanse(context.getApplicationContext());
			strURL = pref.getPreferenceStringValue(strThirdPartyFriendId, null);
			if ((strURL != null) && (strURL.equalsIgnoreCase(GBPlatform.USER_HAVE_NO_AVATER_URL))) {
				strURL = null;
			}
		}

		return strURL;
	}

	private void saveUserAvatar(GBUserInfo user) {
		String strPartId = user.getThirdPartId();
		String strAvatarURL = user.getAvatarURL();
		if (strPartId != null && strAvatarURL != null) {
			PreferencesWrapper pref = PreferencesWrapper.getInstanse(context.getApplicationContext());
			pref.setPreferenceStringValue(user.getThirdPartId(), user.getAvatarURL());
		}
	}

	public String getFriendAvaterUrl(String friend_id, GBUserActionHandler listener) {
		// Starts from the no-avatar marker, which is also what a person without picture-url
		// carries; the request runs on the calling thread, and the listener, when given, is called
		// before the URL is returned.
		String friendAvaterUrl = GBPlatform.USER_HAVE_NO_AVATER_URL;
		String url = getLinkedInURL("linkedin_api_url", "https://api.linkedin.com") + "/v1/people/id=" + friend_id
				+ ":(picture-url)?oauth2_access_token=" + getToken();
		GBHttpConnection connection = new GBHttpConnection(url);
		if (connection.get("text/xml", 10)) {
			String xml = connection.getHttpResponse();
			if (xml.contains("<error>")) {
				if (listener != null)
					listener.onError("request failed");
			} else {
				List<GBUserInfo> infos = getUserInfoByXml(xml);
				if (infos != null && infos.size() > 0) {
					friendAvaterUrl = infos.get(0).getAvatarURL();
				}
				if (listener != null)
					listener.onSuccess(null);
			}
		} else {
			if (connection.getE() instanceof TimeoutException) {
				if (listener != null)
					listener.onTimeout();
			} else {
				if (listener != null)
					listener.onError("request failed");
			}
		}
		return friendAvaterUrl;
	}

	public boolean sendEmailToFriend(ArrayList<String> friend_id, final String title,
			final String content, GBUserActionHandler listener) {
		// friend_id must hold at least one id, since the first one is read for the log.
		Log.e("friend id", "" + friend_id.get(0));
		StringBuffer sb = new StringBuffer().append("<mailbox-item>").append("<recipients>");
		for (String firend : friend_id) {
			sb = sb.append("<recipient>");
			// Each id is placed as given into the path attribute of its own recipient element.
			sb = sb.append("<person path=\"/people/" + firend + "\" />").append("</recipient>");
		}
		// subject and body are escaped so that they cannot break the XML
		String data = sb.append("</recipients>").append("<subject>")
				.append(title == null ? null : TextUtils.htmlEncode(title))
				.append("</subject>").append("<body>")
				.append((content == null ? null : TextUtils.htmlEncode(content)) + "</body>")
				.append("</mailbox-item>").toString();

		// The XML is posted with the stored token in the URL; the result depends only on whether
		// the post succeeds, and the listener is called before it is returned.
		GBHttpConnection connection = new GBHttpConnection(sendEmailUrl(getToken()));
		Log.e("sendEmailToFriend", "data:" + data);

		boolean result = false;
		if (connection.post("text/xml", data, 10)) {
			result = true;

			listener.onSuccess(null);
		} else {

			result = false;
			listener.onError("send eamil failed");
		}

		return result;
	}

	@Override
	public void requestFriendList(final GBUserActionHandler listener) {
		// Same token check as login, but with a stored token the connections are fetched directly
		// and no progress dialog is shown first.
		String token = getToken();
		if (TextUtils.isEmpty(token)) {
			startLogin(new GBUserActionHandler() {

				@Override
				public void onTimeout() {
					listener.onTimeout();
				}

				@Override
				public void onSuccess(Object obj) {
					String token = getToken();
					getFriendListByToken(token, listener);
				}

				@Override
				public void onError(String strError) {
					listener.onError(strError);
				}

				@Override
				public void onCannel() {
					listener.onCannel();
				}
			});
		} else {
			getFriendListByToken(token, listener);
		}
	}

	private void getFriendListByToken(final String token, final GBUserActionHandler listener) {
		// The Handler is created on the calling thread; a failed request other than a timeout
		// falls back to fetching the profile with the same Handler, so the listener then gets that
		// request's outcome.
		final Handler handler = buildHandler(listener);
		Thread thread = new Thread() {
			@Override
			public void run() {
				GBHttpConnection connection = new GBHttpConnection(getFriendUrl(token));
				if (connection.get("text/xml", 10)) {
					Log.v(GBLinkedIn.this.getClass().getSimpleName(),
							"friendList xml:" + connection.getHttpResponse());
					getFriendsByXml(connection.getHttpResponse(), handler);
				} else {
					if (connection.getE() instanceof TimeoutException) {
						Message msg = handler.obtainMessage(TIMEOUT);
						handler.sendMessage(msg);
					} else {
						getUserInfoByToken(token, handler);
					}
				}
			};
		};
		thread.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean sendEmailToFriends(final ArrayList<String> friends_id, final String title,
			final String content, final GBUserActionHandler listener) {
		return sendEmailToFriend(friends_id, title, content, listener);
	}

	@Override
	public String getThirtyId(GBUserActionHandler listener) {
		return null;
	}

}
