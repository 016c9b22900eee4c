package com.ralnenia.driver.controller.account;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import app.permission.RxPermissions;
import app.profile.picture.ProfilePermissionHandler;

import com.ralnenia.driver.R;

import k.b.c_2;

public final class ProfileFragment_ViewBinding implements Unbinder {
    public ProfileFragment_ViewBinding(ProfileFragment profileFragment, View view) {
        // The debouncing listener drops rapid repeat taps.
        c_2.b(view, R.id.addd, "method 'pickPicture'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // A new RxPermissions per tap reuses the activity's headless fragment, so a second
                // tap joins any pending request.
                new RxPermissions(profileFragment.requireActivity()).request("android.permission.READ_EXTERNAL_STORAGE")
                        .subscribe(new ProfilePermissionHandler(profileFragment));
            }
        });

        c_2.b( view, R.id.submit, "method 'userUpdate'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                profileFragment.userUpdate();
            }
        });
    }
}
