/*
 * Binds the opacity view into the fragment's field, and unbind clears that field and the stored
 * fragment reference.
 */
package com.ralnenia.driver.controller.dashboard.rideStep;

import android.view.View;

import butterknife.Unbinder;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

public final class AwaitingRideFragment_ViewBinding implements Unbinder {
    public AwaitingRideFragment_ViewBinding(AwaitingRideFragment awaitingRideFragment, View view) {
        target = awaitingRideFragment;
        awaitingRideFragment.opacity = Utils.findRequiredView(view, R.id.opacity, "field 'opacity'");
    }

    /**
     * Kept only so unbind can reach the fragment's field.
     */
    private AwaitingRideFragment target;

    @Override
    public void unbind() {
        // The bound view is released together with the fragment's view.
        target.opacity = null;
        target = null;
    }
}
