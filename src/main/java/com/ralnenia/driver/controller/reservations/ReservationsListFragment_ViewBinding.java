/*
 * Binds the fragment's list and empty-state layout from the inflated root view.
 */
package com.ralnenia.driver.controller.reservations;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnenia.driver.R;

public class ReservationsListFragment_ViewBinding implements Unbinder {

    public ReservationsListFragment_ViewBinding(ReservationsListFragment target, View source) {

        // Fails if the id is missing from source or the view has another class; the quoted text
        // names the field in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.list, "field 'recyclerView'", RecyclerView.class);

        target.emptyView = Utils.findRequiredViewAsType(source,
                R.id.vide, "field 'emptyView'", LinearLayoutCompat.class);
    }

    public void unbind() {
    }
}
