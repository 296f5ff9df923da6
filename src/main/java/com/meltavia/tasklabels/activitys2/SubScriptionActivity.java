/*
 * Builds its screen in code in onCreate and sells one subscription through StorePurchase. onCreate
 * reads sub_type, stops early for an existing subscriber and wires the buy button to buy(). buy()
 * passes getStoreType() and subType to StorePurchase.purchase; the callback either re-enables the
 * button after an unpaid result or turns the paid result into a JSON body with getSubPostData and
 * starts SubscriptionTask with it. subType is the state that onCreate, buy and getSubPostData
 * share, and SubScriptionForAliPayActivity overrides only getStoreType.
 */
package com.meltavia.tasklabels.activitys2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.StorePurchase;
import com.google.gson.JsonObject;
import com.meltavia.tasklabels.Preferences.Preferences;
import com.minetia.core.util.LanguagePreferences;
import com.minetia.tasklabels.task.SubscriptionTask;
import com.minetia.tasklabels.utils.LogUtils;

/**
 * Buys the subscription picked in the extra sub_type ("monthly3": three months, "yearly": one
 * year) from the store. Only a purchase the store answers as paid is sent to the app server
 * (SubscriptionTask), which then sets the member type; otherwise nothing changes.
 */
public class SubScriptionActivity extends Activity {

	public static final String EXTRA_SUB_TYPE = "sub_type";
	public static final String SUB_TYPE_MONTHLY3 = "monthly3";
	public static final String SUB_TYPE_YEARLY = "yearly";

	protected String subType;
	private Button btnBuy;
	private LanguagePreferences languagePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		languagePref = LanguagePreferences.getInstanse_2(this);
		// A missing extra falls back to the three-month plan, and any value other than "yearly" is
		// shown and billed as that plan too.
		subType = getIntent().getStringExtra(EXTRA_SUB_TYPE);
		if (subType == null) {
			subType = SUB_TYPE_MONTHLY3;
		}
		// A member type of 2 closes the screen with the already-subscribed toast before any view
		// is built; the return keeps the rest of onCreate from running after finish().
		if (Preferences.getInstacne().getMemberType() == 2) {
			Toast.makeText(this, languagePref.getPreferenceStringValue("you_have_already_subscribed"),
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		boolean yearly = SUB_TYPE_YEARLY.equals(subType);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Converts 16 dp to pixels, and the cast truncates: density 1.5 gives 24 and density 2.75
		// gives 44.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);

		TextView tvTitle = new TextView(this);
		tvTitle.setText(languagePref.getPreferenceStringValue(yearly ? "wb_pypl_yearlysub" : "wb_pypl_monthlysub"));
		layout.addView(tvTitle);

		TextView tvDescription = new TextView(this);
		tvDescription.setText(languagePref.getPreferenceStringValue(yearly ? "wb_pypl_yearlydes" : "wb_pypl_monthlydes"));
		layout.addView(tvDescription);

		btnBuy = new Button(this);
		btnBuy.setText(languagePref.getPreferenceStringValue("wb_chng_sub_btn_next"));
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buy();
			}
		});
		layout.addView(btnBuy);

		Button btnCancel = new Button(this);
		btnCancel.setText(languagePref.getPreferenceStringValue("pub_btn_nor_cancel"));
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(btnCancel);

		setContentView(layout);
	}

	/** The store this screen buys from. */
	protected String getStoreType() {
		return StorePurchase.STORE_GOOGLE_PLAY;
	}

	private void buy() {
		// The button is disabled while the purchase runs so a second tap cannot start another one;
		// it is re-enabled only on an unpaid result, because a paid one closes the screen.
		btnBuy.setEnabled(false);
		StorePurchase.purchase(this, getStoreType(), subType, new StorePurchase.OnPurchaseFinishedListener() {
			@Override
			public void onPurchaseFinished(StorePurchase.Result result) {
				if (!result.isPaid()) {
					LogUtils.i("SubScriptionActivity: " + result.getSku() + " not paid");
					btnBuy.setEnabled(true);
					Toast.makeText(SubScriptionActivity.this,
							languagePref.getPreferenceStringValue("wb_pub_errmsg_chngsub"), Toast.LENGTH_LONG).show();
					return;
				}
				// A paid result becomes the upload body and goes to SubscriptionTask, then the
				// screen closes with the success toast.
				String subPostData = getSubPostData(result);
				new SubscriptionTask(subPostData).execute();
				Toast.makeText(SubScriptionActivity.this,
						languagePref.getPreferenceStringValue("bcm_prm_ttv_subscription_successful"), Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}

	/** The purchase as the app server's subscription upload takes it. */
	private String getSubPostData(StorePurchase.Result result) {
		// This is worked out again from subType: "yearly" sends frequency 1 with unit year, and
		// anything else sends 3 with unit month.
		boolean yearly = SUB_TYPE_YEARLY.equals(subType);
		JsonObject obj = new JsonObject();
		obj.addProperty("membershipToken", Preferences.getInstacne().getToken());
		obj.addProperty("currencyType", result.getCurrencyType());
		obj.addProperty("currencyValue", result.getCurrencyValue());
		obj.addProperty("storeType", result.getStoreType());
		obj.addProperty("storeOrderNumber", result.getOrderId());
		obj.addProperty("frequency", yearly ? 1 : 3);
		obj.addProperty("frequencyUnit", yearly ? "year" : "month");
		return obj.toString();
	}
}
