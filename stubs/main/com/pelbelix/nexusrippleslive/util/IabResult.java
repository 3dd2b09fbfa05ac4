/*
 * Holds a plain flag, where the real result derives success from a billing response code.
 */
package com.pelbelix.nexusrippleslive.util;

/**
 * Stand-in for a billing call's result: whether it succeeded.
 */
public class IabResult {
	private final boolean success;

	public IabResult(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
