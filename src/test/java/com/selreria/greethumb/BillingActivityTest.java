/*
 * Reaches the purchase screen the way a user does, from the main screen's dollar button, and
 * checks both outcomes of a buy tap. Unpaid shows the failure toast and keeps the screen open;
 * paid finishes it.
 */
package com.selreria.greethumb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

	@After
	public void unpaid() {
		// BillingService's paid flag outlives a single test, so it is reset after each one to keep
		// later tests unpaid.
		BillingService.setPaid(false);
	}

	@Test
	public void buyingSaysWhenThePurchaseFailsAndClosesWhenPaid() throws Exception {
		Phone.start();
		MainActivityFirstTime main = Robolectric.buildActivity(MainActivityFirstTime.class).setup().get();
		main.dollar.performClick();
		BillingActivity billing = Robolectric
				.buildActivity(BillingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

		billing.buy.performClick();
		assertEquals(billing.getString(R.string.purchase_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(billing.isFinishing());

		BillingService.setPaid(true);
		billing.buy.performClick();
		assertTrue(billing.isFinishing());
	}
}
