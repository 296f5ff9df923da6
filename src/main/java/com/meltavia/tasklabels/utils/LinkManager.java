/*
 * Builds Facebook Graph profile-picture URLs by joining the given id and picture type into one
 * address, with the square variant passing "square" to the general builder.
 */
package com.meltavia.tasklabels.utils;

public class LinkManager {
	
	public static String getFBAvaterUrl(String fThirdPartyId, String type)
	{
		String url = "http://graph.facebook.com/" + fThirdPartyId + "/picture?type="+ type;  
		return url;
	}

	public static String getFBSquareAvaterUrl(String fThirdPartyId) 
	{
		String url = getFBAvaterUrl(fThirdPartyId , "square");
		return url;
	}

}
