/*
 * Client for a membership account service. Each request method builds a JSON body from its
 * arguments, the app id and the stored GBUserInfo, posts it through HttpRequest, and turns the
 * HttpListener callbacks into GBUserActionHandler calls: success, timeout, a server error code, or
 * the CONNECTTION_EXCEPTION or CONNECTTION_ERROR keys. Sign-in paths parse the payload carried in
 * the response's error message into a bean, replace the user info and token held by GBPlatform,
 * and then call save(). relationParty can chain into activitionPartyUser, which in turn fires
 * combineUserwithEmail and sendWelcomeEmail. ownedLoginByType and verifyPurchase use serverUrl_v2,
 * and ownedLoginByType also fills the owned product list that logout clears.
 */
package com.minetia.common.platforms;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.minetia.commom.membership.LoginOwedInfoSuccessBean;
import com.minetia.commom.membership.PartInfoResponse;
import com.minetia.commom.membership.PurchaseVerifyBean;
import com.minetia.commom.membership.RegisterResponseInfo;
import com.minetia.commom.membership.ServiceResponse;
import com.minetia.commom.membership.ServiceResponse_v2;
import com.minetia.commom.membership.SignInSucessBean;
import com.minetia.commom.membership.Social;
import com.minetia.commom.membership.ThirtySocial;
import com.minetia.common.platforms.errorkey.PlatformErrorKeys;
import com.minetia.core.http.HttpListener;
import com.minetia.core.http.HttpRequest;
import com.minetia.core.http.RequestBean;
import com.minetia.core.http.RequestBean.HttpMethod;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends GBPlatform, which holds the user info, token, app id, server roots and timeouts that the
 * requests here read. Results arrive asynchronously through the listener passed to each method. In
 * most methods that listener may be null, because the callbacks check it before use.
 */
public class GBMemberShip extends GBPlatform {
	/**
	 * Relative endpoint paths. Most are appended to getServerURL(). partyInfo and sendWelcomeEmail
	 * go after getStrSyncURL(), and loginOwedUrl and VerifyPurchaseUrl go after serverUrl_v2.
	 * isUserNameExistUrl serves both isNameExistBatch and isUserNameExist, each with a different
	 * body.
	 */
	String loginUrl = "/member/client/authen";
	String registerUrl = "/member/client/registration";
	String isEmailExistUrl = "/member/client/isEmailExist2";
	String isUserNameExistUrl = "/member/client/isNameExistBatch2";
	String updateDeviceTokenUrl = "/member/server/setDeviesByUser";
	String getTokenByPasswordUrl = "/member/client/authenForTempToken";
	String getTokenByLongTokenUrl = "/member/client/transformToTempToken";
	String isPartIdExistBatch = "/member/client/isPartIdExistBatch";
	String findPwdUrl = "/member/client/findPwd";
	String partyAuth = "/member/client/partyAuth";
	String activation = "/member/client/activation";
	String partyInfo = "/tasklabels/ws/rest/user/partyInfo.json";
	String sendWelcomeEmail="/tasklabels/ws/rest/user/sendWelcomeEmail.json";
	String partyRelation="/member/client/partyRelation";
	String sendActiveCode="/member/client/sendActiveCode";
	String checkExist="/member/client/checkExist";
	/**
	 * Root for the owned-login and purchase-verify calls, empty until setServerUrl_v2 is called.
	 * While it is empty, ownedLoginByType builds just "/authenAndowned.json", and with isHttps
	 * set, changeHttp turns that into an empty url.
	 */
	String serverUrl_v2 = "";
	String loginOwedUrl = "/authenAndowned.json";
	String VerifyPurchaseUrl = "/rechargeBathVerifyOrder.json";
	boolean flagError = true;

	/**
	 * Owned products from the last ownedLoginByType. The list is created lazily by
	 * getOwnedProductInfoList so readers never get null, and it is emptied by logout.
	 */
	private List<LoginOwedInfoSuccessBean.ResourceBean> ownedProductInfoList;

	public void setServerUrl_v2(String serverUrl_v2) {
		this.serverUrl_v2 = serverUrl_v2;
	}

	/**
	 * The same Context that was passed to the base constructor. updateDeviceToken uses it for
	 * getGBDeviceId, and relationParty hands it on to activitionPartyUser.
	 */
	Context context;

	public GBMemberShip(Context gbContext) {
		super(gbContext);
		Log.v("GBMemberShip", "GBMemberShip()");
		context = gbContext;
	}

	/**
	 * save and read only delegate to GBPlatform; the sign-in callbacks call save() after they
	 * replace the user info and token.
	 */
	public void save() {
		super.save();
	}

	public void read() {
		super.read();
	}

	@Override
	public GBUserInfo.PLATFORM_TYPE getPlatformType() {
		return GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM;
	}

	public static String changeHttp (String url) {
		String result = "";
		if (!url.startsWith("https")) {
			if (url.startsWith("http")) {
				result = url.replace("http", "https");
			}
		} else {
			result = url;
		}
		return result;
	}

	/**
	 * Treats a null response, an empty one, or one equal to the CONNECTTION_ERROR key as failed.
	 * Anything else counts as usable, including an error body from the server.
	 */
	protected boolean checkResponse(String response) {
		if (response == null || response.equals(
				PlatformErrorKeys.CONNECTTION_ERROR)
				|| response.length() == 0)
			return false;

		return true;
	}

	/**
	 * The owned list is emptied before the base logout runs, so a later account does not see the
	 * previous account's products.
	 */
	public void logout(final GBUserActionHandler listener) {
		setOwnedProductInfoList(null);
		super.logout(listener);
	}

	/**
	 * Unlike the other requests, url is used exactly as given, with no server root and no https
	 * switch. With token "t" and flag 1, the body is
	 * {"status":{"membershipToken":"t","updateUser":1}}. Only success, timeout or an error key
	 * reaches the listener; nothing from the response body is passed on.
	 */
	public void getServerUserInfoServer(String url, String token,
			int isNeedChangerMembership, final GBUserActionHandler listener) {
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		jsobj.addProperty("updateUser", isNeedChangerMembership);
		JsonObject obj = new JsonObject();
		obj.add("status", jsobj);

		RequestBean request = new RequestBean(url, obj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class, HttpMethod.POST);

		// Callback mapping used by the requests in this class: onSuccess reports success and
		// onTimeOut maps to onTimeout. A server error forwards its error code, a thrown exception
		// becomes CONNECTTION_EXCEPTION, and a connection failure becomes CONNECTTION_ERROR.
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					// The server's own error code is forwarded unchanged, so callers see that code
					// rather than a PlatformErrorKeys value.
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}
	
	/**
	 * Asks the server about a value of the given inputType for this app. The listener gets either
	 * onSuccess(null) or the server's error code, so the caller reads the answer from which
	 * callback fires.
	 */
	public void checkExist(boolean isHttps,int inputType,String inputValue,
			final GBUserActionHandler listener) {
		// String.valueOf keeps a null root from throwing here; it becomes the text "null" followed
		// by the path.
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL())).append(checkExist);

		// The https switch runs on the full url after the path is appended, because changeHttp
		// examines the scheme prefix.
		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}

		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.addProperty("inputType",inputType);
		jsobj.addProperty("inputValue",inputValue);


		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>(){
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {

				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	public void loginByUserName(boolean isHttps, boolean bAddFlag,
			final GBPlatform.GBUserActionHandler listener) {
		loginByType(1, isHttps, bAddFlag, listener);
	}

	/**
	 * Signs in with the user name and password currently held in getUserInfo(), so those must be
	 * set before the call. On success the stored user info is replaced by one built from the
	 * server bean. Fields the bean does not supply, such as mobile, are not carried over.
	 */
	public void loginByType(int type, boolean isHttps, boolean bAddFlag,
			final GBPlatform.GBUserActionHandler listener)// type 1:username 2:email
	{
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL())).append(loginUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}

		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("userName", getUserInfo().getUserName());
		jsobj.addProperty("password", getUserInfo().getPassword());
		jsobj.addProperty("inputType", type);
		// A true bAddFlag is sent as autoAddApp 1, and false is sent as 0.
		jsobj.addProperty("autoAddApp", bAddFlag ? 1 : 0);

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				// The sign-in bean is read from the error-message field, which holds the JSON
				// payload on a successful reply.
				Gson gson = new Gson();
				SignInSucessBean signInSucessBean = null;
				// If parsing fails, signInSucessBean stays null, and the listener gets an error.
				try {
					signInSucessBean = gson.fromJson(
							response.getErrorMessage(),
							SignInSucessBean.class);
				}catch (Exception e){
					e.printStackTrace();
				}
				if (signInSucessBean == null) {
					if (listener != null) {
						listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
					}
					return;
				}

				// getUserInfo(bean) also stores the bean's token through setToken, so both the
				// user info and the token are in place before save() persists them.
				setUserInfo(getUserInfo(signInSucessBean));

				save();

				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Builds a fresh GBUserInfo from a sign-in bean. The numeric id becomes text by string
	 * concatenation, so 42 turns into "42". It also calls setToken as a side effect, and
	 * loginByType relies on that because it never sets the token itself.
	 */
	public GBUserInfo getUserInfo(SignInSucessBean bean) {
		GBUserInfo userInfo = new GBUserInfo();

		userInfo.setUserName(bean.getUserName());

		userInfo.setUserId(bean.getUserId() + "");

		userInfo.setNickName(bean.getNick());
		userInfo.setPassword(bean.getPassword());
		userInfo.setEmail(bean.getEmail());
		setToken(bean.getToken());

		userInfo.setEnUserType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		return userInfo;
	}

	/**
	 * Same mapping for the owned-login bean, read from its nested userInfoDto. A null userInfoDto
	 * throws, which ownedLoginByType catches and reports as CONNECTTION_EXCEPTION.
	 */
	public GBUserInfo getUserInfo(LoginOwedInfoSuccessBean bean) {
		GBUserInfo userInfo = new GBUserInfo();

		userInfo.setUserName(bean.userInfoDto.getUserName());

		userInfo.setUserId(bean.userInfoDto.getUserId() + "");

		userInfo.setNickName(bean.userInfoDto.getNick());
		userInfo.setPassword(bean.userInfoDto.getPassword());
		userInfo.setEmail(bean.userInfoDto.getEmail());
		setToken(bean.userInfoDto.getToken());

		userInfo.setEnUserType(GBUserInfo.PLATFORM_TYPE.EN_MEMEBERSHIP_PLATFORM);
		return userInfo;
	}

	/**
	 * Registers the account held in getUserInfo(): name, password, email and the language from
	 * getLanguageType(). Mobile is added only when set, so a null mobile leaves the key out
	 * instead of sending null. nActiveType goes out as sendType, nUserType as userType, and
	 * autoActive is fixed at 1.
	 */
	public void regist(boolean isHttps, int nActiveType, int nUserType,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(registerUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.addProperty("loginName", getUserInfo().getUserName());
		jsobj.addProperty("loginPwd", getUserInfo().getPassword());
		jsobj.addProperty("email", getUserInfo().getEmail());
		jsobj.addProperty("language", getLanguageType());
		if(getUserInfo().getMobile()!=null){
			jsobj.addProperty("mobile", getUserInfo().getMobile());
		}
		jsobj.addProperty("sendType", nActiveType);
		jsobj.addProperty("userType", nUserType);
		jsobj.addProperty("autoActive", 1);

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				// Only the token is kept from the registration reply; the user info stays as the
				// caller set it. onSuccess sits after setToken inside the try, so it fires only
				// when parsing and setToken both complete.
				Gson gson = new Gson();
				try {
					RegisterResponseInfo rri = gson.fromJson(
							response.getErrorMessage(),
							RegisterResponseInfo.class);
					setToken(rri.getToken());
					if (listener != null) {
						listener.onSuccess(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				e.printStackTrace();
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Checks an email address for this app. No data is passed on success; the outcome is told by
	 * whether onSuccess or onError with the server's code fires.
	 */
	public void isEmailExist(String strEmail, boolean isHttps,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(isEmailExistUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}

		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("email", strEmail);

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());

				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Checks several names in one request, each sent with the same type as its inputType.
	 */
	public void isNameExistBatch(String[] userName, int type,
			boolean isHttps, final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(isUserNameExistUrl);
		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		// getUserNameInfo returns a JsonArray, which is added as a nested array rather than as a
		// string.
		jsobj.add("users", getUserNameInfo(userName, type));

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				Gson gson = new Gson();
				// Parses the payload as a JSON array of Social entries and keeps only the user
				// names whose status is 2. For entries amy (status 1) and bo (status 2), onSuccess
				// receives ["bo"]. A reply with no status-2 entry gives an empty list.
				ArrayList<String> list = new ArrayList<String>();
				ArrayList<Social> social = new ArrayList<Social>();
				social = gson.fromJson(response.getErrorMessage(),
						new TypeReference<ArrayList<Social>>() {
						}.getType());
				for (Social s : social) {
					if (s.getStatus() == 2) {
						list.add(s.getUserName());
					}
				}
				if (listener != null) {
					listener.onSuccess(list);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Turns the names into a JSON array of userName/inputType objects, in input order. For
	 * ["amy","bo"] and type 1 it returns
	 * [{"userName":"amy","inputType":1},{"userName":"bo","inputType":1}]. An empty array gives [],
	 * and a null array throws.
	 */
	public JsonArray getUserNameInfo(String[] userName, int type) {
		StringBuffer sb = new StringBuffer();
		JsonArray jsArry = new JsonArray();
		int inputType = 1;
		inputType = type;
		for (int i = 0; i < userName.length; i++) {
			String strUserName = userName[i];
			JsonObject jsobj = new JsonObject();
			jsobj.addProperty("userName", strUserName);
			jsobj.addProperty("inputType", inputType);
			jsArry.add(jsobj);
		}
		String result = sb.toString();
		if (result.endsWith(",")) {
			result.substring(0, result.length() - 1);
		}
		return jsArry;

	}

	/**
	 * Single-name check posted to the same path as isNameExistBatch, but with a name/appId body
	 * instead of a users array. Only success or the error code reaches the listener.
	 */
	public void isUserNameExist(String strUserName,
			boolean isHttps, final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(isUserNameExistUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("name", strUserName);
		jsobj.addProperty("appId", getAppId());

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, final ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, final ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}


	/**
	 * Same request shape as isNameExistBatch, built by getUserNameInfo, but posted to the
	 * isPartIdExistBatch path. The ids travel under the userName key.
	 */
	public void isPartIdExistBatch(String[] partyId, int type,
			boolean isHttps, final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(isPartIdExistBatch);
		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.add("users", getUserNameInfo(partyId, type));

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				Gson gson = new Gson();
				// Unlike the name check, whole ThirtySocial entries with status 2 are passed on,
				// not just a name, so the caller gets every field the server returned for them.
				ArrayList<ThirtySocial> list = new ArrayList<ThirtySocial>();
				ArrayList<ThirtySocial> social = new ArrayList<ThirtySocial>();
				social = gson.fromJson(response.getErrorMessage(),
						new TypeReference<ArrayList<ThirtySocial>>() {
						}.getType());
				for (ThirtySocial s : social) {
					if (s.getStatus() == 2) {
						list.add(s);
					}
				}
				if (listener != null) {
					listener.onSuccess(list);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Registers this device with the account. The body carries the device id from
	 * getGBDeviceId(context), sysType "android", inputType 1, and the stored user name and
	 * password.
	 */
	public void updateDeviceToken(String strDeviceToken, boolean isHttps,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(updateDeviceTokenUrl);
		String sysType = "android";

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("username", getUserInfo().getUserName());
		jsobj.addProperty("devies", getGBDeviceId(context));
		jsobj.addProperty("sysType", sysType);
		jsobj.addProperty("password", getUserInfo().getPassword());
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("inputType", 1);
		// pushToken is whatever getToken() holds at call time. In this class, setToken is called
		// by the sign-in, registration and activation paths.
		jsobj.addProperty("pushToken", getToken());

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Returns the telephony device id, falling back to the Settings.Secure ANDROID_ID string when
	 * that id is null.
	 */
	public String getGBDeviceId(Context gbContext) {
		String deviceId;
		TelephonyManager telephonyManager = (TelephonyManager) gbContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = telephonyManager.getDeviceId();
		if (deviceId == null) {
			deviceId = Settings.Secure.getString(gbContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return deviceId;
	}

	/**
	 * Requests a token by the stored user name and password. The payload string in the
	 * error-message field is handed to onSuccess as is, and it is not stored through setToken.
	 */
	public void getShortTokenByPassword(boolean isHttps,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(getTokenByPasswordUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("inputType",1);
		jsobj.addProperty("userName", getUserInfo().getUserName());
		jsobj.addProperty("password", getUserInfo().getPassword());

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				String token = response.getErrorMessage();
				if (listener != null) {
					listener.onSuccess(token);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Exchanges a token for another. The body carries the token from getToken(), and the reply's
	 * payload goes to onSuccess without being stored.
	 */
	public void getShortTokenByLongToken(String strLongToken, boolean isHttps,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(getTokenByLongTokenUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("token", getToken());

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				String value = response.getErrorMessage();
				if (listener != null) {
					listener.onSuccess(value);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	public void findPassword(String accOrEmail,
			final GBPlatform.GBUserActionHandler listener) {
		int inputType = 1;
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(findPwdUrl);
		if (accOrEmail.contains("@")) {
			inputType = 2;
		}
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", getAppId());
		jsobj.addProperty("sendType", 1);
		jsobj.addProperty("inputType", inputType);
		jsobj.addProperty("inputValue", accOrEmail);

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				// The server's payload text is passed straight to onSuccess.
				String pwd = response.getErrorMessage();
				if (listener != null) {
					listener.onSuccess(pwd);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Builds the same body as findPassword, using org.json instead of Gson. If JSONObject.put
	 * throws, the empty string is returned.
	 */
	public String getFindPwdParameters(String appCode, String user,
			int inputType) {
		String s = "";
		try {
			JSONObject findpwd = new JSONObject();
			findpwd.put("appCode", appCode);
			findpwd.put("sendType", 1);
			findpwd.put("inputType", inputType);
			findpwd.put("inputValue", user);
			s = findpwd.toString();
		} catch (Exception e) {
		}
		return s;

	}

	/**
	 * Third-party sign-in, where platformType.GetValues() picks the body. Value 1 sends token as
	 * accessToken. Value 4 sends accessToken as a nested JSON string of token, tokenSecret and
	 * type 2. Any other value sends only version; both known cases also add appId, create 2 and
	 * partyType.
	 */
	public void partyLogin(GBUserInfo.PLATFORM_TYPE platformType, String token,
			String tokenKey, int appVersion, String appCode,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL())).append(partyAuth);
		int platfrom_type = platformType.GetValues();
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("version", appVersion);
		if (platfrom_type == 1) {
			jsobj.addProperty("appId", appCode);
			jsobj.addProperty("accessToken", token);
			jsobj.addProperty("create", 2);
			jsobj.addProperty("partyType", platfrom_type);
		}
		if (platfrom_type == 4) {

			JsonObject jsobj1 = new JsonObject();
			jsobj.addProperty("appId", appCode);
			jsobj1.addProperty("token", token);
			jsobj1.addProperty("tokenSecret", tokenKey);
			jsobj1.addProperty("type", 2);
			// accessToken holds the nested object as JSON text, so the server receives an escaped
			// string inside the outer body, not a nested object.
			jsobj.addProperty("accessToken", jsobj1.toString());
			jsobj.addProperty("create", 2);
			jsobj.addProperty("partyType", platfrom_type);
		}

		RequestBean request = new RequestBean(url.toString(),
				jsobj.toString(), getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {

				Gson gson = new Gson();

				// Gson returns null for a null or empty payload, and the check below reports that
				// case as CONNECTTION_EXCEPTION.
				SignInSucessBean signInSucessBean = gson.fromJson(
						response.getErrorMessage(), SignInSucessBean.class);
				if (signInSucessBean == null) {
					if (listener != null) {
						listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
					}
					return;
				}

				// User info is written by saveUserInfo, the token is set from the bean, and save()
				// runs last so it persists both.
				setUserInfo(getUserInfo(signInSucessBean));
				saveUserInfo();
				String token = signInSucessBean.getToken();
				setToken(token);
				save();
				// Unlike the other sign-ins, onSuccess here receives the response's error code
				// rather than null.
				if (listener != null) {
					listener.onSuccess(response.getErrorCode());

				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Links a third-party account to a member account named displayName, using a random password.
	 * The body's email is always null. The email argument is used only when the server answers
	 * with the one error code handled in onError. partyType 1 and 4 build accessToken the same way
	 * as in partyLogin.
	 */
	public void relationParty(String displayName, final String email,
			String tokens, String tokenKey, GBUserInfo.PLATFORM_TYPE platformType,
			String appcode, final GBPlatform.GBUserActionHandler listener) {

		final String username;
		final String userpassword;
		String token;
		String strEmail = null;
		String password;
		username = displayName;
		// random 6-digit password for the linked account
		password = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		// The value above ranges from 100000 (when nextInt gives 0) to 999999 (when nextInt gives
		// 899999), so it always has six digits.
		userpassword = password;
		token = tokens;
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(partyRelation);
		// GetValues() gives the numeric party type that is sent to the server and tested against 1
		// and 4 below.
		int partyType = platformType.GetValues();
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", appcode);
		jsobj.addProperty("username", username);
		jsobj.addProperty("password", userpassword);
		jsobj.addProperty("userType", 1);
		jsobj.addProperty("sendType", 0);
		jsobj.addProperty("language", "en_US");
		jsobj.addProperty("email", strEmail);
		jsobj.addProperty("partyType", partyType);

		if (partyType == 1) {
			jsobj.addProperty("accessToken", token);

		}
		if (partyType == 4) {

			JsonObject jsobj1 = new JsonObject();
			jsobj1.addProperty("token", token);
			jsobj1.addProperty("tokenSecret", tokenKey);
			jsobj1.addProperty("type", 2);
			jsobj.addProperty("accessToken", jsobj1.toString());
		}

		// relation 1 is added for every party type.
		jsobj.addProperty("relation", 1);

		RequestBean request = new RequestBean(url.toString(),
				jsobj.toString(), getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {

				Gson gson = new Gson();

				SignInSucessBean signInSucessBean = gson.fromJson(
						response.getErrorMessage(), SignInSucessBean.class);
				if (signInSucessBean == null) {
					if (listener != null) {
						listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
					}
					return;
				}

				setUserInfo(getUserInfo(signInSucessBean));
				saveUserInfo();
				String token = signInSucessBean.getToken();
				setToken(token);
				save();
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					// This one error code still carries a sign-in bean as its payload. The bean is
					// stored and then used to activate the account, with the bean's token sent as
					// the activation code. The outer listener then receives whatever
					// activitionPartyUser reports. Any other code is forwarded unchanged.
					if (response.getErrorCode().equals("GB0103256")) {
						Gson gson = new Gson();

						SignInSucessBean signInSucessBean = gson.fromJson(
								response.getErrorMessage(),
								SignInSucessBean.class);
						if (signInSucessBean == null) {
							listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
							return;
						}

						setUserInfo(getUserInfo(signInSucessBean));
						saveUserInfo();
						final String token = signInSucessBean.getToken();
						// This path does not call setToken; the token is passed to
						// activitionPartyUser, which stores the token the server returns from
						// activation.
						save();
						// The nested handler forwards each outcome, onCannel included, to the
						// outer listener.
						activitionPartyUser(context, signInSucessBean, token,
								email, appcode, new GBUserActionHandler() {

									@Override
									public void onTimeout() {
										if (listener != null) {
											listener.onTimeout();
										}
									}

									@Override
									public void onSuccess(Object obj) {
										if (listener != null) {
											listener.onSuccess(null);
										}
									}

									@Override
									public void onError(String strError) {
										if (listener != null) {
											listener.onError(strError);
										}
									}

									@Override
									public void onCannel() {
										if (listener != null) {
											listener.onCannel();
										}
									}
								});

					} else {
						listener.onError(response.getErrorCode());
					}
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Activates loginName from signInBean, sending token as activateCode. On success, the stored
	 * user info and token are replaced from the returned bean and saved.
	 */
	public void activitionPartyUser(Context context,
			SignInSucessBean signInBean, final String token, String email,
			String appcode, final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(activation);
		System.out.println("activitionPartyUserURL======" + url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", appcode);
		jsobj.addProperty("loginName", signInBean.getUserName());
		// The token from the relation reply doubles as the activation code.
		jsobj.addProperty("activateCode", token);
		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				Gson gson = new Gson();

				SignInSucessBean signInSucessBean = gson.fromJson(
						response.getErrorMessage(), SignInSucessBean.class);
				if (signInSucessBean == null) {
					if (listener != null) {
						listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
					}
					return;
				}
				// The activation reply's token replaces the one obtained in the relation step.
				String realtoken = signInSucessBean.getToken();
				setUserInfo(getUserInfo(signInSucessBean));
				setToken(realtoken);
				save();
				// When an email is given, two follow-up requests go out without listeners. Their
				// outcome never reaches the caller, and onSuccess below does not wait for them.
				if (email != null) {
					combineUserwithEmail(realtoken, email, null);
					sendWelcomeEmail(realtoken, email, null);
				}
				listener.onSuccess(null);

			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			@Override
			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Posts token and email to the sync server's partyInfo path, and hands the whole
	 * PartInfoResponse to onSuccess. listener may be null, as it is when activitionPartyUser calls
	 * this.
	 */
	public void combineUserwithEmail(String token, String email,
			final GBPlatform.GBUserActionHandler listener) {
		// This method and sendWelcomeEmail use getStrSyncURL() rather than getServerURL(), and
		// they never switch to https.
		StringBuilder url = new StringBuilder(String.valueOf(getStrSyncURL()))
				.append(partyInfo);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		jsobj.addProperty("email", email);
		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				PartInfoResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request,
				new HttpListener<PartInfoResponse>() {
					@Override
					public void onDoBeforeRequest(RequestBean request) {
					}

					@Override
					public void onSuccess(RequestBean request, PartInfoResponse response) {
						if (listener != null) {
							listener.onSuccess(response);
						}
					}

					@Override
					public void onTimeOut(RequestBean request, Exception e) {
						if (listener != null) {
							listener.onTimeout();
						}
					}

					@Override
					public void onError(RequestBean request, PartInfoResponse response) {
						if (listener != null) {
							listener.onError(response.getErrorCode());
						}
					}

					@Override
					public void onException(RequestBean request, Exception e) {
						if (listener != null) {
							listener
									.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
						}
					}

					@Override
					public void onConnectError(RequestBean request, int code) {
						if (listener != null) {
							listener
									.onError(PlatformErrorKeys.CONNECTTION_ERROR);
						}
					}
				});
	}

	/**
	 * Asks the sync server to send a welcome message to email, authorised by token. It uses the
	 * same callback mapping as combineUserwithEmail.
	 */
	public void sendWelcomeEmail(String token, String email,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getStrSyncURL()))
				.append(sendWelcomeEmail);
		System.out.println("sendWelcomeURL======="+url);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("membershipToken", token);
		jsobj.addProperty("receiver", email);
		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				PartInfoResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request,
				new HttpListener<PartInfoResponse>() {
					@Override
					public void onDoBeforeRequest(RequestBean request) {
					}

					@Override
					public void onSuccess(RequestBean request, PartInfoResponse response) {
						if (listener != null) {
							listener.onSuccess(response);
						}
					}

					@Override
					public void onTimeOut(RequestBean request, Exception e) {
						if (listener != null) {
							listener.onTimeout();
						}
					}

					@Override
					public void onError(RequestBean request, PartInfoResponse response) {
						if (listener != null) {
							listener.onError(response.getErrorCode());
						}
					}

					@Override
					public void onException(RequestBean request, Exception e) {
						if (listener != null) {
							listener
									.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
						}
					}

					@Override
					public void onConnectError(RequestBean request, int code) {
						if (listener != null) {
							listener
									.onError(PlatformErrorKeys.CONNECTTION_ERROR);
						}
					}
				});
	}

	/**
	 * Default registration: https on, sendType 1 and userType 2.
	 */
	@Override
	public void regist(GBUserActionHandler listener) {
		boolean isHttps = true;
		int nActiveType=1;
		int nUserType=2;
		regist(isHttps,nActiveType,nUserType, listener);
	}

	/**
	 * Default login by user name over https, without auto-adding the app.
	 */
	@Override
	public void login(GBUserActionHandler listener) {
		boolean isHttps = true;
		boolean bAddFlag =false;
		loginByUserName(isHttps, bAddFlag, listener);
	}

	@Override
	public void IsLogin(GBUserActionHandler listener) {

	}

	@Override
	public void requestFriendList(GBUserActionHandler listener) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Requests a new activation code for loginName under appId, with nSendType sent as sendType.
	 */
	public void sendActiveCode(String appId,String loginName,int nSendType, int nInputType,
			final GBPlatform.GBUserActionHandler listener) {
		StringBuilder url = new StringBuilder(String.valueOf(getServerURL()))
				.append(sendActiveCode);
		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appCode", appId);
		jsobj.addProperty("loginName", loginName);
		jsobj.addProperty("sendType", nSendType);
		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {
			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	@Override
	public boolean sendEmailToFriends(ArrayList<String> friends,
			String subject, String content, GBUserActionHandler listener) {
		return false;
	}

	public String getFriendAvaterUrlByThirdId(String id) {
		return null;
	}

	public String getThirtyId(GBUserActionHandler listener) {
		return null;
	}

	/**
	 * Same credentials and body as loginByType, but posted to serverUrl_v2 and parsed as
	 * ServiceResponse_v2. That response's data field already holds the LoginOwedInfoSuccessBean,
	 * so no Gson step is needed.
	 */
	public void ownedLoginByType(int type, boolean isHttps, boolean bAddFlag,
			final GBPlatform.GBUserActionHandler listener)// type 1:username 2:email
	{
		// serverUrl_v2 must already be set through setServerUrl_v2; the field note shows what an
		// empty root produces.
		StringBuilder url = new StringBuilder(String.valueOf(serverUrl_v2)).append(loginOwedUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}

		JsonObject jsobj = new JsonObject();
		jsobj.addProperty("appId", getAppId());
		jsobj.addProperty("userName", getUserInfo().getUserName());
		jsobj.addProperty("password", getUserInfo().getPassword());
		jsobj.addProperty("inputType", type);
		jsobj.addProperty("autoAddApp", bAddFlag ? 1 : 0);

		RequestBean request = new RequestBean(url.toString(),jsobj.toString(),
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse_v2.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse_v2>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse_v2 response) {
				LoginOwedInfoSuccessBean loginSucessBean = null;
				try {
					// A null data or a null userInfoDto throws inside this try and ends in
					// CONNECTTION_EXCEPTION.
					loginSucessBean = response.data;

					setUserInfo(getUserInfo(loginSucessBean));

					// The owned map's values are appended to the list as it stands; a null map
					// clears the list instead.
					setOwnedProductInfoList(loginSucessBean.owned);

					save();
				}catch (Exception e){
					e.printStackTrace();
					if (listener != null) {
						listener.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
					}
					return;
				}

				// onSuccess is reported only when the try block above completed.
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse_v2 response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Verifies purchases by posting the whole bean, serialized by Gson, as the body to
	 * serverUrl_v2. The listener learns only success or the error code.
	 */
	public void verifyPurchase(PurchaseVerifyBean bean, boolean isHttps,
							   final GBPlatform.GBUserActionHandler listener) {


		StringBuilder url = new StringBuilder(String.valueOf(serverUrl_v2)).append(VerifyPurchaseUrl);

		if (isHttps) {
			url = new StringBuilder(changeHttp(url.toString()));
		}

		// Field names come from PurchaseVerifyBean as Gson serializes them, so renaming a field
		// there changes the request body.
		String postBody = new Gson().toJson(bean);

		RequestBean request = new RequestBean(url.toString(),postBody,
				getnRequestTime(), getnRequestTimeOut(),
				ServiceResponse.class,  HttpMethod.POST);
		HttpRequest.httpRequest(request, new HttpListener<ServiceResponse>() {
			@Override
			public void onDoBeforeRequest(RequestBean request) {

			}

			@Override
			public void onSuccess(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onSuccess(null);
				}
			}

			@Override
			public void onTimeOut(RequestBean request, Exception e) {
				if (listener != null) {
					listener.onTimeout();
				}
			}

			public void onError(RequestBean request, ServiceResponse response) {
				if (listener != null) {
					listener.onError(response.getErrorCode());
				}
			}

			@Override
			public void onException(RequestBean request, Exception e) {
				if (listener != null) {
					listener
							.onError(PlatformErrorKeys.CONNECTTION_EXCEPTION);
				}
			}

			@Override
			public void onConnectError(RequestBean request, int code) {
				if (listener != null) {
					listener.onError(PlatformErrorKeys.CONNECTTION_ERROR);
				}
			}
		});
	}

	/**
	 * Creates the list on first use, so callers and setOwnedProductInfoList always get a list and
	 * never null.
	 */
	public List<LoginOwedInfoSuccessBean.ResourceBean> getOwnedProductInfoList() {
		if (ownedProductInfoList == null) {
			ownedProductInfoList = new ArrayList<LoginOwedInfoSuccessBean.ResourceBean>();
		}
		return ownedProductInfoList;
	}

	/**
	 * A null map clears the list, and logout relies on that. Otherwise each value is added in the
	 * map's key iteration order, after whatever the list already holds, and the keys are not kept.
	 */
	private void setOwnedProductInfoList(
			Map<String, LoginOwedInfoSuccessBean.ResourceBean> ownedMap) {

		if (ownedMap == null) {
			getOwnedProductInfoList().clear();
		} else {
			for (String key : ownedMap.keySet()) {
				LoginOwedInfoSuccessBean.ResourceBean bean = ownedMap.get(key);
				getOwnedProductInfoList().add(bean);
			}
		}
	}
}
