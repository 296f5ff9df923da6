/*
 * A mutable holder for one user's account data: ids, several name forms, password, avatar URL,
 * email, mobile and display name, plus the platform the account belongs to and a boolean flag.
 * Values go in and out only through plain getters and setters, with no checks. The nested
 * PLATFORM_TYPE enum maps each platform to an int code and back.
 */
package com.minetia.common.platforms;

public class GBUserInfo {
	/**
	 * Starts as "-1" rather than null, so an id that was never set reads as "-1".
	 */
	private String strUserId = "-1";
	private String strThirdPartId;
	private String strUserName;
	private String strFullName;
	private String strNickName;
	private String strPassword;
	private String strAvatarURL;
	private String strEmail;
	private String strMobile;
	private String displayName;

	/**
	 * Read and written through getEnUserType and setEnUserType; stays null until one is set.
	 */
	private PLATFORM_TYPE enPlatFormType;

	private boolean isUseOurAppFlag;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public GBUserInfo() {
	}

	/**
	 * The codes are not contiguous (-1, 0, 1, 4, 8), so values are looked up with GetObject rather
	 * than by ordinal.
	 */
	public enum PLATFORM_TYPE {
		EN_UNKNOW_PLATFORM(-1), 
		EN_MEMEBERSHIP_PLATFORM(0), 
		EN_FACEBOOK_PLATFORM(1),
		EN_LINKIN_PLATFORM(4),
		EN_INSTAGRAM_PLATFORM(8);

		int nValues = 0;

		private PLATFORM_TYPE(int nValue) {
			nValues = nValue;
		}

		public int GetValues() {
			return this.nValues;
		}

		public boolean Compare(int nNum) {
			if (nValues == nNum)
				return true;
			return false;
		}

		/**
		 * Scans every constant through Compare. A code with no match, such as 2, returns
		 * EN_UNKNOW_PLATFORM rather than null, so callers always get a constant.
		 */
		public static PLATFORM_TYPE GetObject(int nNum) {
			for (PLATFORM_TYPE p : PLATFORM_TYPE.values()) {
				if (p.Compare(nNum)) {
					return p;
				}
			}
			return PLATFORM_TYPE.EN_UNKNOW_PLATFORM;
		}
	}

	public String getUserId() {
		return strUserId;
	}

	public void setUserId(String strUserId) {
		this.strUserId = strUserId;
	}

	public String getThirdPartId() {
		return strThirdPartId;
	}

	public void setThirdPartId(String strThirdPartId) {
		this.strThirdPartId = strThirdPartId;
	}

	public String getUserName() {
		return strUserName;
	}

	public void setUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getNickName() {
		return strNickName;
	}

	public void setNickName(String strNickName) {
		this.strNickName = strNickName;
	}

	public String getPassword() {
		return strPassword;
	}

	public void setPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getAvatarURL() {
		return strAvatarURL;
	}

	public void setAvatarURL(String strAvatarURL) {
		this.strAvatarURL = strAvatarURL;
	}

	public String getEmail() {
		return strEmail;
	}

	public void setEmail(String strEmail) {
		this.strEmail = strEmail;
	}

	public String getMobile() {
		return strMobile;
	}

	public void setMobile(String strMobile) {
		this.strMobile = strMobile;
	}

	public PLATFORM_TYPE getEnUserType() {
		return enPlatFormType;
	}

	public void setEnUserType(PLATFORM_TYPE enUserType) {
		this.enPlatFormType = enUserType;
	}

	public boolean isUseOurAppFlag() {
		return isUseOurAppFlag;
	}

	public void setUseOurAppFlag(boolean isUseOurAppFlag) {
		this.isUseOurAppFlag = isUseOurAppFlag;
	}

	@Override
	public String toString() {
		// Only the user name and user id go into the text; the other fields, the password among
		// them, are left out.
		return "userInfo toString(): userName: " + getUserName() + " userID: "
				+ getUserId();

	}

	public String getStrFullName() {
		return strFullName;
	}

	public void setStrFullName(String strFullName) {
		this.strFullName = strFullName;
	}

}
