/*
 * Keeps purchases by SKU only, without the SKU details the real inventory also holds.
 */
package com.pelbelix.nexusrippleslive.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing inventory: the purchases owned, by SKU.
 */
public class Inventory {
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.sku, purchase);
	}
}
