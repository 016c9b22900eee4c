/*
 * Binds the email field and its TextInputLayout into PasswordForgottenFragment. unbind clears both
 * fields and refuses a second call.
 */
package com.ralnenia.driver.controller.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.ralnenia.driver.R;
import com.google.android.material.textfield.TextInputLayout;

import butterknife.internal.Utils;

public final class PasswordForgottenFragment_ViewBinding implements Unbinder {
    private PasswordForgottenFragment target;

    public PasswordForgottenFragment_ViewBinding(PasswordForgottenFragment passwordForgottenFragment, View view) {
        target = passwordForgottenFragment;
        passwordForgottenFragment.email = Utils.findRequiredViewAsType(view, R.id.edit_email, "field 'email'", EditText.class);
        // The layout comes from the login_layout id, not an email-specific one.
        passwordForgottenFragment.emailLayout = Utils.findRequiredViewAsType(view, R.id.login_layout, "field 'emailLayout'", TextInputLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the reference and clears this.target first, so the fields are released through
        // the local copy.
        PasswordForgottenFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.email = null;
        target.emailLayout = null;
    }
}
