package com.ralnenia.driver.controller.dashboard.rideStep;

import android.view.View;

import butterknife.Unbinder;

import com.ralnenia.driver.R;

import k.b.c_2;

public final class AwaitingRideFragment_ViewBinding implements Unbinder {
    public AwaitingRideFragment_ViewBinding(AwaitingRideFragment awaitingRideFragment, View view) {
        // The opacity field is assigned from this class, so it must stay non-private.
        awaitingRideFragment.opacity = c_2.b(view, R.id.opacity, "field 'opacity'");
    }
}
