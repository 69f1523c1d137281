/*
 * Handles the broadcast that ends an add-device attempt in AddDeviceActivity. It first closes the
 * activity's progress dialog. If the intent carries a "result" extra, it reads the name, UID and
 * view password from the activity's edit fields and checks the UID against
 * MainActivity.deviceList. A new device is stored through CameraDatabase, and the stored fields
 * are returned to the caller with setResult before the activity finishes. Without that extra it
 * shows a no-network warning and leaves the activity open.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;

import java.util.Iterator;

final class AddDeviceResultReceiver extends BroadcastReceiver {
    
    final AddDeviceActivity activity;

    AddDeviceResultReceiver(AddDeviceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The dialog field is cleared after dismissing so that a second broadcast skips the
        // dismiss instead of calling it on a dialog already closed.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
        String result = intent.getStringExtra("result");
        
        // Only the presence of the extra is tested; its text is never read, so any non-null value
        // counts as success.
        if(result != null)
        {
            String deviceName = activity.nameEdit.getText().toString();
            // The UID and view password are trimmed but the nickname is kept as typed, so " abc "
            // is stored and compared as "abc".
            String deviceUid =  activity.uidEdit.getText().toString().trim();
            String deviceViewPassword = activity.passwordEdit.getText().toString().trim();
            // The channel type and device password are saved empty, and the view account is fixed
            // to "admin" rather than taken from the form.
            String deviceChannelType = "";
            String devicePassword = "";
            String deviceViewAcc = "admin";
            
            // A linear, case-insensitive scan over the known devices: a typed "abcd" matches a
            // stored "ABCD" and counts as a duplicate.
            Iterator<CameraInfo> it = MainActivity.deviceList.iterator();
            boolean contains = false;
            while(it.hasNext()) {
                CameraInfo entry = it.next();
                if (deviceUid.equalsIgnoreCase(entry.getUid())) {
                    contains = true;
                    break;
                }
            }
            
            if (contains) {
                MainActivity.showAlert(activity, 
                        activity.getText(R.string.tips_warning), 
                        activity.getText(R.string.tips_add_camera_duplicated), 
                        activity.getText(R.string.ok));
                // Returning here saves nothing and keeps the activity open, so the user can edit
                // the UID and try again.
                return;
            }
            
            CameraDatabase db = new CameraDatabase(activity);
            long dbID = db.addDevice(deviceName, deviceUid, deviceChannelType, devicePassword, deviceViewAcc, deviceViewPassword);
            
            Toast.makeText(activity, activity.getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
            
            // These keys carry the new device back to the activity that started this one; video
            // quality and channel both start at 0.
            Bundle bundle = new Bundle();
            bundle.putLong("db_id", dbID);
            bundle.putString("dev_nickname", deviceName);
            bundle.putString("dev_uid", deviceUid);
            bundle.putString("dev_name", deviceChannelType);
            bundle.putString("dev_pwd", devicePassword);
            bundle.putString("view_acc", deviceViewAcc);
            bundle.putString("view_pwd", deviceViewPassword);
            bundle.putInt("video_quality", 0);
            bundle.putInt("camera_channel", 0);
            
            Intent it2 = new Intent();
            it2.putExtras(bundle);
            
            activity.setResult(Activity.RESULT_OK, it2);
            
            activity.finish();
        }
        else
        {
            MainActivity.showAlert(activity, activity.getText(R.string.tips_warning), 
                    activity.getText(R.string.txtNoNetworkConnection), activity.getText(R.string.ok));
        }
    }
}
