/*
 * Switches a password field between masked and plain text as a compound button changes: checked
 * shows the text, unchecked masks it.
 */
package com.tutk.P2PCam264;

import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ApModeSettings settings;
    final EditText password;

    PasswordToggleListener(ApModeSettings settings, EditText password) {
        this.settings = settings;
        this.password = password;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Changing the transformation method resets the text, so the selection is saved here and
        // put back afterwards.
        int start = password.getSelectionStart();
        int end = password.getSelectionEnd();
        password.setTransformationMethod(isChecked ? SingleLineTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        password.setSelection(start, end);
    }
}
