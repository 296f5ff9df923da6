/*
 * One page of Facebook friends plus its paging link; it always reports success, with a null error
 * code and message.
 */
package com.minetia.common.platforms;

import com.minetia.core.http.IResponseBean;

import java.util.ArrayList;

public class FacebookFriendListBean implements IResponseBean {

	public ArrayList<FacebookFriendBean> data;
	public FacebookFriendNextBean paging;

	public boolean isSuccess() {
		return true;
	}

	public String getErrorCode() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}
}
