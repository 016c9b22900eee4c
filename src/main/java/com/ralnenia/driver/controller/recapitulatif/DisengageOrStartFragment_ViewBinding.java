/*
 * Wires the recap screen's two cards. The start card is stored as startButton and forwards clicks
 * to the fragment's onStartedListener. The disengage card shows a confirmation dialog whose
 * positive action goes to DisengageConfirmListener and whose negative action cancels the dialog.
 * unbind releases nothing, so both listeners and the startButton field stay set.
 */
package com.ralnenia.driver.controller.recapitulatif;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import app.ui.dialog.AlertDialogs;
import app.reservation.departure.DisengageConfirmListener;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DisengageOrStartFragment_ViewBinding implements Unbinder {
    public DisengageOrStartFragment_ViewBinding(DisengageOrStartFragment disengageOrStartFragment, View view) {
        View startView = Utils.findRequiredView(view, R.id.recap_disengage_start_start_card_view, "field 'startButton' and method 'onStartClicked'");
        // castView fails if the view is not a Button.
        disengageOrStartFragment.startButton = Utils.castView(startView, R.id.recap_disengage_start_start_card_view, "field 'startButton'", Button.class);
        startView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                DisengageOrStartFragment.OnStartedListener listener = disengageOrStartFragment.onStartedListener;
                // A null listener means the late-initialized property was never set, and the call
                // throws an exception naming onStartedListener.
                if (listener == null) {
                    // the listener is a late-initialized property
                    Intrinsics.throwUninitializedPropertyAccessException("onStartedListener");
                    // Unreachable; it only tells the compiler that the previous call never
                    // returns.
                    throw null;
                }
                listener.onStarted();
            }
        });
        View disengageView = Utils.findRequiredView(view, R.id.recap_disengage_start_disengage_card_view, "field 'disengageButton' and method 'onCancelClicked'");
        // The cast result is discarded, so the disengage view is only type-checked, not stored.
        Utils.castView(disengageView, R.id.recap_disengage_start_disengage_card_view, "field 'disengageButton'", Button.class);
        disengageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                DisengageOrStartFragment fragment = disengageOrStartFragment;
                // A new confirm listener is built per click, bound to this fragment.
                DisengageConfirmListener confirmListener = new DisengageConfirmListener(fragment);
                AlertDialogs.DialogFactory companion = AlertDialogs.DialogFactory;
                FragmentActivity activity = fragment.requireActivity();
                // requireActivity already throws if the fragment is detached; this check adds the
                // expression name to any failure.
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                // Passes a fixed French title and message, the disengage string label with
                // confirmListener, and the general cancel label with a lambda that cancels the
                // dialog.
                companion.showDialog(activity, "Se d\u00e9sengager de la course",
                        "Confirmez-vous vous d\u00e9sengager de la course ?", null, false,
                        fragment.getString(R.string.cancel_or_start_disengage), confirmListener,
                        fragment.getString(R.string.general_cancel), (dialog, which) -> { dialog.cancel(); return Unit.INSTANCE; }, null, null);
            }
        });
    }

    /**
     * Clears nothing: the click listeners and startButton keep referencing the fragment after
     * unbind.
     */
    @Override
    public void unbind() {
    }
}
