/*
 * Builds the request data for verifying a Google Play purchase. It holds price and currency, a
 * store-type tag, the product id and purchase token, a discount or card number, and the resources
 * being bought. Both constructors fix storeType to the Google Play constant, verifyMode to 2 and
 * tradeOutNo to null. They differ only in taking a list of resource ids or a single one.
 */
package com.minetia.commom.membership;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PurchaseVerifyBean {
	public static final String PAYTYPE_APPLESTORE = "apple_store";
	public static final String PAYTYPE_ALIPAY = "alipay";
	public static final String PAYTYPE_PAYPAL = "paypal";
	public static final String PAYTYPE_FACEBOOKSTORE = "facebook_store";
	public static final String PAYTYPE_GOOGLEPLAY = "google_play";
	
	String currencyType;
	double currencyValue;
	String storeType;
	String tradeOutNo;
	int verifyMode;
	GooglePlayOrderData storeOrderNumber;
	String cardNo;
	List<LoginOwedInfoSuccessBean.ResourceBean> recharges;

	public PurchaseVerifyBean(List<String> resourceIDs, String price,
			String monetaryUnit, String discountNum,String googlePlayProductID,
			String googlePlayPurchaseToken) {
		super();
		this.currencyType = monetaryUnit;
		// parseDouble throws NumberFormatException for text that is not a number and
		// NullPointerException for null; for example "4.99" becomes 4.99.
		this.currencyValue = Double.parseDouble(price);
		this.storeType = PAYTYPE_GOOGLEPLAY;
		this.tradeOutNo = null;
		this.verifyMode = 2;
		this.storeOrderNumber = new GooglePlayOrderData(googlePlayProductID,googlePlayPurchaseToken);
		this.cardNo = discountNum;
		this.recharges = new ArrayList<LoginOwedInfoSuccessBean.ResourceBean>();
		// A null list throws here. An empty list leaves recharges empty. Each id, duplicates
		// included, becomes one ResourceBean in list order.
		for(String resourceID:resourceIDs){
			LoginOwedInfoSuccessBean.ResourceBean resource = new LoginOwedInfoSuccessBean.ResourceBean(resourceID);
			recharges.add(resource);
		}
	}
	public PurchaseVerifyBean(String resourceID, String price,
			String monetaryUnit, String discountNum,String googlePlayProductID,
			String googlePlayPurchaseToken) {
		super();
		this.currencyType = monetaryUnit;
		this.currencyValue = Double.parseDouble(price);
		this.storeType = PAYTYPE_GOOGLEPLAY;
		this.tradeOutNo = null;
		this.verifyMode = 2;
		this.storeOrderNumber = new GooglePlayOrderData(googlePlayProductID,googlePlayPurchaseToken);
		this.cardNo = discountNum;
		LoginOwedInfoSuccessBean.ResourceBean resource = new LoginOwedInfoSuccessBean.ResourceBean(resourceID);
		// Arrays.asList returns a fixed-size list, so later adds to recharges throw
		// UnsupportedOperationException, unlike the ArrayList built by the list constructor.
		this.recharges = Arrays.asList(resource);
	}
	
	
	/**
	 * Pairs a Google Play product id with its purchase token. toString joins them with no
	 * separator, so "p1" and "t9" give "p1t9".
	 */
	private static class GooglePlayOrderData{
		private String productId,purchaseToken;
		
		public GooglePlayOrderData(String productId, String purchaseToken) {
			super();
			this.productId = productId;
			this.purchaseToken = purchaseToken;
		}

		@Override
		public String toString() {
			return productId+purchaseToken;
		}
	}
}
