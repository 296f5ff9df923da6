// Stand-in for the stores that sell the subscription: Google Play in-app billing and AliPay.
// Purchases are not rebuilt: every purchase is answered as not paid. Only a test's own call to
// answerPaidForTest makes it answer paid (with an order number and purchase token made on the
// device and the price the test gave); answerUnpaidForTest puts it back. No key, start option,
// setting or date changes the answer.
package com.android.vending.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class StorePurchase {
	public static final String STORE_GOOGLE_PLAY = "google_play";
	public static final String STORE_ALIPAY = "alipay";

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(Result result);
	}

	public static final class Result {
		private final boolean paid;
		private final String storeType;
		private final String sku;
		private final String orderId;
		private final String purchaseToken;
		private final String currencyType;
		private final String currencyValue;

		Result(boolean paid, String storeType, String sku, String orderId, String purchaseToken,
				String currencyType, String currencyValue) {
			this.paid = paid;
			this.storeType = storeType;
			this.sku = sku;
			this.orderId = orderId;
			this.purchaseToken = purchaseToken;
			this.currencyType = currencyType;
			this.currencyValue = currencyValue;
		}

		public boolean isPaid() {
			return paid;
		}

		public String getStoreType() {
			return storeType;
		}

		public String getSku() {
			return sku;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getPurchaseToken() {
			return purchaseToken;
		}

		public String getCurrencyType() {
			return currencyType;
		}

		public String getCurrencyValue() {
			return currencyValue;
		}
	}

	private static volatile boolean answerPaid = false;
	private static volatile String paidCurrencyType;
	private static volatile String paidCurrencyValue;

	private StorePurchase() {
	}

	/** For tests only: the next purchases are answered paid at this price. */
	public static void answerPaidForTest(String currencyType, String currencyValue) {
		paidCurrencyType = currencyType;
		paidCurrencyValue = currencyValue;
		answerPaid = true;
	}

	/** For tests only: back to the default answer, not paid. */
	public static void answerUnpaidForTest() {
		answerPaid = false;
		paidCurrencyType = null;
		paidCurrencyValue = null;
	}

	/** Runs the store's purchase flow for sku; the answer arrives on the main thread. */
	public static void purchase(Activity activity, final String storeType, final String sku,
			final OnPurchaseFinishedListener listener) {
		final Result result;
		if (answerPaid) {
			result = new Result(true, storeType, sku, "order-" + UUID.randomUUID().toString(),
					UUID.randomUUID().toString(), paidCurrencyType, paidCurrencyValue);
		} else {
			result = new Result(false, storeType, sku, null, null, null, null);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseFinished(result);
			}
		});
	}
}
