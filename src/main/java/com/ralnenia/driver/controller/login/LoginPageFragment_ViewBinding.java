package com.ralnenia.driver.controller.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.ralnenia.driver.R;

import k.b.c_2;

public final class LoginPageFragment_ViewBinding implements Unbinder {
    public LoginPageFragment_ViewBinding(LoginPageFragment fragment, View view) {
        // login is called directly from this binding, so it must stay non-private and take no
        // arguments.
        c_2.b(view, R.id.login, "method 'login'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                fragment.login();
            }
        });
    }
}
