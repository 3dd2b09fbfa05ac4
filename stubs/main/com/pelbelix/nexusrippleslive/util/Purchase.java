/*
 * Holds only the SKU, given directly rather than parsed from the store's purchase data.
 */
package com.pelbelix.nexusrippleslive.util;

/**
 * Stand-in for a billing purchase: the SKU it bought.
 */
public class Purchase {
	public final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}
}
