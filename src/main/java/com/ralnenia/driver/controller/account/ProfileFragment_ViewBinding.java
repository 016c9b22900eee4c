/*
 * Wires two clicks into ProfileFragment. The picture view asks for READ_EXTERNAL_STORAGE and hands
 * the Boolean result to ProfilePermissionHandler, and the submit view calls userUpdate. unbind
 * detaches both listeners.
 */
package com.ralnenia.driver.controller.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import app.permission.RxPermissions;
import app.profile.picture.ProfilePermissionHandler;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

public final class ProfileFragment_ViewBinding implements Unbinder {
    private View pictureView;
    private View submitView;

    public ProfileFragment_ViewBinding(ProfileFragment profileFragment, View view) {
        // The description string names the binding in the error raised when the id is absent.
        pictureView = Utils.findRequiredView(view, R.id.addd, "method 'pickPicture'");
        pictureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A fresh RxPermissions per click reuses the fragment tagged "RxPermissions" if it
                // exists, so pending requests are shared.
                new RxPermissions(profileFragment.requireActivity()).request("android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(new ProfilePermissionHandler(profileFragment));
            }
        });

        submitView = Utils.findRequiredView( view, R.id.submit, "method 'userUpdate'");
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileFragment.userUpdate();
            }
        });
    }

    /**
     * Call at most once: it dereferences the fields it then sets to null.
     */
    @Override
    public void unbind() {
        // Both buttons stop calling back into the fragment.
        pictureView.setOnClickListener(null);
        pictureView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
