package com.android.vending.billing;

/**
 * Stand-in for the phone's billing service, which can't be had here. It charges nothing and
 * answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public class BillingService {

	private static boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean purchase(String packageName, String item) {
		return paid;
	}
}
