/*
 * Closes the add-device screen on click, setting RESULT_CANCELED with an empty Intent so the
 * launching activity receives a cancelled result with no extras.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    
    final AddDeviceActivity activity;

    CancelClickListener(AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent it = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, it);
        activity.finish();
    }
}
