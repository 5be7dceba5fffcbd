/*
 * Shows a full-screen page with one buy button that asks BillingService to purchase the "scans"
 * item for this app's package. A successful purchase finishes the screen. A failed one keeps it
 * open and shows a long toast, so the user can tap again.
 */
package com.selreria.greethumb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

public class BillingActivity extends Activity {
	Button buy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, which the platform
		// enforces.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_billing);
		buy = findViewById(R.id.buy);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BillingService.purchase(getPackageName(), "scans")) {
					finish();
				} else {
					Toast.makeText(getApplicationContext(), R.string.purchase_failed,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
