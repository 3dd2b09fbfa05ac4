/*
 * Reaches no billing service: setup reports success at once and the context and key are ignored,
 * where the real helper binds to the service asynchronously.
 */
package com.pelbelix.nexusrippleslive.util;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the in-app billing helper: no billing service is reached. Setup succeeds, the
 * inventory holds only what a test adds to it, and every purchase flow answers unpaid.
 */
public class IabHelper {

	// What the store would report as owned; empty unless a test adds a purchase.
	public static Inventory inventory = new Inventory();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(true));
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
		return inventory;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		listener.onIabPurchaseFinished(new IabResult(false), null);
	}

	public void dispose() {
	}
}
