/*
 * Binds the passenger-not-presented Button into the fragment. unbind clears that field and the
 * stored fragment reference.
 */
package com.ralnenia.driver.controller.dashboard.rideStep.onRide;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

public final class AwaitingPassengerFragment_ViewBinding implements Unbinder  {
    public AwaitingPassengerFragment_ViewBinding(AwaitingPassengerFragment awaitingPassengerFragment, View view) {
        target = awaitingPassengerFragment;
        // Fails if the id is absent or the view is not a Button.
        awaitingPassengerFragment.passengerNotPresentedButton = Utils.findRequiredViewAsType(view, R.id.passenger_not_presented, "field 'passengerNotPresentedButton'", Button.class);
    }

    private AwaitingPassengerFragment target;

    @Override
    public void unbind() {
        // The bound button is released together with the fragment's view.
        target.passengerNotPresentedButton = null;
        target = null;
    }
}
