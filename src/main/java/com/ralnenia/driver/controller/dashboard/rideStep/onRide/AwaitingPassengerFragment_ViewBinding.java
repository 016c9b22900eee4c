package com.ralnenia.driver.controller.dashboard.rideStep.onRide;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.ralnenia.driver.R;

import k.b.c_2;

public final class AwaitingPassengerFragment_ViewBinding implements Unbinder  {
    public AwaitingPassengerFragment_ViewBinding(AwaitingPassengerFragment awaitingPassengerFragment, View view) {
        // passengerNotPresentedButton is assigned from here, so it must stay non-private and hold
        // a Button.
        awaitingPassengerFragment.passengerNotPresentedButton = c_2.c(view, R.id.passenger_not_presented, "field 'passengerNotPresentedButton'", Button.class);
    }

}
