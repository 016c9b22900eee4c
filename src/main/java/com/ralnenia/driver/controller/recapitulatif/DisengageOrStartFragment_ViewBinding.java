package com.ralnenia.driver.controller.recapitulatif;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import app.ui.dialog.AlertDialogs;
import app.reservation.departure.DisengageConfirmListener;

import com.ralnenia.driver.R;

import k.b.c_2;

import q.l.b.i_2;

public final class DisengageOrStartFragment_ViewBinding implements Unbinder {
    public DisengageOrStartFragment_ViewBinding(DisengageOrStartFragment disengageOrStartFragment, View view) {
        View startView = c_2.b(view, R.id.recap_bottom_container, "field 'startButton' and method 'onStartClicked'");
        // startButton refers to the same view that receives the start click listener.
        disengageOrStartFragment.startButton = c_2.a(startView, R.id.recap_bottom_container, "field 'startButton'", Button.class);
        startView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // The listener is read at click time, not at bind time; a tap before it is set
                // ends in throw null, a NullPointerException.
                DisengageOrStartFragment.OnStartedListener listener = disengageOrStartFragment.onStartedListener;
                if (listener == null) {
                    // the listener is a late-initialized property
                    i_2.k("onStartedListener");
                    throw null;
                }
                listener.onStarted();
            }
        });
        View disengageView = c_2.b(view, R.id.recap, "field 'disengageButton' and method 'onCancelClicked'");
        c_2.a(disengageView, R.id.recap, "field 'disengageButton'", Button.class);
        disengageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                DisengageOrStartFragment fragment = disengageOrStartFragment;
                DisengageConfirmListener confirmListener = new DisengageConfirmListener(fragment);
                AlertDialogs.Companion companion = AlertDialogs.Companion;
                // requireActivity throws if the fragment is no longer attached when the tap
                // arrives.
                FragmentActivity activity = fragment.requireActivity();
                i_2.d(activity, "requireActivity()");
                // Title and message are inline strings, while both button labels come from string
                // resources.
                AlertDialogs.Companion.showDialog(companion, activity, "Se d\u00e9sengager de la course",
                        "Confirmez-vous vous d\u00e9sengager de la course ?", null, false,
                        fragment.getString(R.string.cancel_or_start_disengage), confirmListener,
                        fragment.getString(R.string.general_delete), null, null, null, 1816);
            }
        });
    }
}
