package com.meltavia.tasklabels.activitys2;

import com.android.vending.billing.StorePurchase;

/**
 * The subscription purchase through AliPay (the BijiBao build).
 */
public class SubScriptionForAliPayActivity extends SubScriptionActivity {

	/**
	 * Only the store differs; the screen, its texts and the server upload are inherited.
	 */
	@Override
	protected String getStoreType() {
		return StorePurchase.STORE_ALIPAY;
	}
}
