/*
 * Routes clicks on the login view to the fragment's login method. unbind detaches the listener and
 * refuses to run twice.
 */
package com.ralnenia.driver.controller.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralnenia.driver.R;

import butterknife.internal.Utils;

public final class LoginPageFragment_ViewBinding implements Unbinder {
    private View loginView;

    public LoginPageFragment_ViewBinding(LoginPageFragment fragment, View view) {
        loginView = Utils.findRequiredView(view, R.id.login, "method 'login'");
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.login();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind fails with a clear message instead of a NullPointerException.
        if (loginView == null) throw new IllegalStateException("Bindings already cleared.");
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
