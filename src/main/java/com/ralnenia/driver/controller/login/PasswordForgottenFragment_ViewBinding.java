package com.ralnenia.driver.controller.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.ralnenia.driver.R;
import com.google.android.material.textfield.TextInputLayout;

import k.b.c_2;

public final class PasswordForgottenFragment_ViewBinding implements Unbinder {
    public PasswordForgottenFragment_ViewBinding(PasswordForgottenFragment passwordForgottenFragment, View view) {
        // Both fields are assigned from this class and must stay non-private.
        passwordForgottenFragment.email = c_2.c(view, R.id.edit_email, "field 'email'", EditText.class);
        // emailLayout is bound from R.id.login_layout.
        passwordForgottenFragment.emailLayout = c_2.c(view, R.id.login_layout, "field 'emailLayout'", TextInputLayout.class);
    }
}
