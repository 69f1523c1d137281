/*
 * Checks the add-device form when its button is clicked, and if every field passes, shows a
 * progress dialog and asks the activity to check the camera. The checks run in a fixed order
 * (name, UID, UID length, password), so only the first failing field raises an alert. The
 * activity's progressDialog field also serves as a busy flag. A click while it is non-null does
 * nothing, and ProgressCancelListener clears it on cancel so another attempt can start.
 */
package com.tutk.P2PCam264;

import android.view.View;

import com.nipponantenna.hdeasyicam.R;

final class AddDeviceClickListener implements View.OnClickListener {
    
    final AddDeviceActivity activity;
    
    AddDeviceClickListener(final AddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The name is not trimmed, so a name made only of spaces passes the empty check. The UID
        // and password are trimmed before their checks.
        String deviceName = activity.nameEdit.getText().toString();
        String deviceUid = activity.uidEdit.getText().toString().trim();
        String deviceViewPassword = activity.passwordEdit.getText().toString().trim();
        
        if(deviceName.length() == 0)
        {
            MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), 
                    activity.getText(R.string.tips_camera_name), 
                    activity.getText(R.string.ok));
        }
        else if(deviceUid.length() == 0)
        {
            MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), 
                    activity.getText(R.string.tips_dev_uid), 
                    activity.getText(R.string.ok));
        }
        else if(deviceUid.length() != 20)
        {
            MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), 
                    activity.getText(R.string.tips_dev_uid_character), 
                    activity.getText(R.string.ok));
        }
        else if(deviceViewPassword.length() == 0)
        {
            MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), 
                    activity.getText(R.string.tips_dev_security_code), 
                    activity.getText(R.string.ok));
        }
        else if(activity.progressDialog == null)
        {
            activity.progressDialog = ProgressDialogs.show(activity, activity.getString(R.string.txtLoadEventList));
            activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
            activity.checkCamera(deviceUid, deviceViewPassword);
        }
    }
}
