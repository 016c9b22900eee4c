package com.ralnenia.driver.controller.dashboard.rideStep.onRide.payment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralnenia.driver.R;

import k.b.c_2;

public final class PaymentCashFragment_ViewBinding implements Unbinder {
	public PaymentCashFragment_ViewBinding(final PaymentCashFragment PaymentCashFragment, View view) {
		// btnRecu is called from this binding, so it must stay non-private and take no arguments.
		c_2.b(view, R.id.btn_confirm, "method 'btnRecu'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				PaymentCashFragment.btnRecu();
			}
		});
	}
}
