/*
 * Binds the fragment's start and disengage buttons and wires their clicks. Start forwards to the
 * fragment's onStartedListener, which must be assigned before the first click. Disengage opens a
 * confirmation dialog whose confirm action is handled by a DisengageCancelDialogHandler built on
 * the fragment.
 */
package com.ralnenia.driver.controller.reservations.recapitulatif;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.reservations.recapitulatif.DisengageCancelDialogHandler;
import app.ui.dialog.AlertDialogs;

import com.ralnenia.driver.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DisengageOrStartFragment_ViewBinding implements Unbinder {

    public DisengageOrStartFragment_ViewBinding(DisengageOrStartFragment target, View source) {

        View view;

        view = Utils.findRequiredView(source, R.id.recap_disengage_start_start_card_view, "field 'startButton' and method 'onStartClicked'");
        target.startButton = Utils.castView(view, R.id.recap_disengage_start_start_card_view, "field 'startButton'", Button.class);
        // The listener is debounced, so rapid repeat taps trigger one callback.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                DisengageOrStartFragment.OnStartedListener listener = target.onStartedListener;
                // A null listener raises Kotlin's uninitialized-property exception; the throw
                // after it is never reached.
                if (listener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("onStartedListener");
                    throw null;
                }
                listener.onStarted();
            }
        });

        view = Utils.findRequiredView(source, R.id.recap_disengage_start_disengage_card_view, "field 'disengageButton' and method 'onCancelClicked'");
        // The disengage button is only checked as a Button and held locally; the fragment gets no
        // field for it.
        Button disengageButton = Utils.castView(view, R.id.recap_disengage_start_disengage_card_view, "field 'disengageButton'", Button.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                DisengageCancelDialogHandler handler = new DisengageCancelDialogHandler(target);
                AlertDialogs.DialogFactory companion = AlertDialogs.DialogFactory;
                FragmentActivity activity = target.requireActivity();
                // Title and message are fixed strings. The disengage label is paired with the
                // handler, and the general cancel label with a callback that only cancels the
                // dialog.
                companion.showDialog(activity, "Se désengager de la course", "Confirmez-vous vous désengager de la course ?",
                        null, false, target.getString(R.string.cancel_or_start_disengage), handler, target.getString(R.string.general_cancel), (dialog, which) -> { dialog.cancel(); return Unit.INSTANCE; }, null, null);
            }
        });
    }

    public void unbind() {
    }
}
