/*
 * Routes clicks on the confirm button to the fragment's btnRecu. unbind removes the listener.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

public final class PaymentCashFragment_ViewBinding implements Unbinder {
	public PaymentCashFragment_ViewBinding(final PaymentCashFragment fragment, View view) {
		confirmView = Utils.findRequiredView(view, R.id.btn_confirm, "method 'btnRecu'");
		// The debouncing listener keeps a rapid double tap from confirming twice.
		confirmView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				fragment.btnRecu();
			}
		});
	}

	private View confirmView;

	@Override
	public void unbind() {
		// The button stops calling back into the fragment.
		confirmView.setOnClickListener(null);
		confirmView = null;
	}
}
