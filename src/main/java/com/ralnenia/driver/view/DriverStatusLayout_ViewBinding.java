/*
 * Binds the layout's two status text views from its root view.
 */
package com.ralnenia.driver.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnenia.driver.R;

public final class DriverStatusLayout_ViewBinding implements Unbinder {


    public DriverStatusLayout_ViewBinding(DriverStatusLayout target, View source) {

        // Each lookup fails if the id is absent from source or its view is not a TextView.
        target.statusLibre = Utils.findRequiredViewAsType(source,
                R.id.status_libre, "field 'statusLibre'", TextView.class);

        target.statusOccupied = Utils.findRequiredViewAsType(source,
                R.id.status_occupied, "field 'statusOccupied'", TextView.class);
    }

    public void unbind() {
    }
}
