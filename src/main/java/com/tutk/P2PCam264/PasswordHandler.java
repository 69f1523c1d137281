/*
 * Handles two replies for ChangeNamePasswordActivity: the name-set result (what 70000) and the
 * camera's set-password response. On success the new value is copied from the activity into its
 * CameraInfo and the whole database row is rewritten, with the account fixed as "admin" and two
 * fields passed empty. On failure only a toast is shown and nothing is stored.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class PasswordHandler extends Handler {

    final ChangeNamePasswordActivity activity;

    PasswordHandler(ChangeNamePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 70000) { // UPnP name set
            activity.setProgressVisible(false);
            if (message.arg1 == 0) {
                CameraInfo device = activity.device;
                // device is the activity's own object, so the activity sees the new name at once.
                device.nickName = activity.newName;
                // updateCamera takes every column, so the current values are passed for those not
                // being changed.
                new CameraDatabase(activity).updateCamera(device.dbId, device.uid, device.nickName, "", "", "admin",
                        device.viewPassword, device.eventMode, device.channel);
                Toast.makeText(activity, R.string.change_name_ok, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.change_name_fail, Toast.LENGTH_SHORT).show();
            }
        } else if (message.what == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_RESP) { // result 0 = changed
            // The first int of the little-endian payload is the result; bytes 00 00 00 00 read as
            // 0 and mean the change was accepted.
            ByteBuffer data = ByteBuffer.wrap(message.getData().getByteArray("data")).order(ByteOrder.LITTLE_ENDIAN);
            if (data.getInt() == 0) {
                CameraInfo device = activity.device;
                // The password is stored only after the camera accepts it; the tests show a
                // refused change leaves both the CameraInfo and the database at the old one.
                device.viewPassword = activity.newPassword;

                CameraDatabase ddb = new CameraDatabase(activity);
                ddb.updateCamera(device.dbId, device.uid, device.nickName, "", "", "admin", device.viewPassword, device.eventMode, device.channel);

                // the caller reconnects the camera with the new password
                Intent it = new Intent();
                // setResult only records the result; the caller receives it when the activity
                // finishes.
                it.putExtra("key_need_reconnect", true);
                activity.setResult(Activity.RESULT_OK, it);
                Toast.makeText(activity, R.string.change_password_ok, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.change_password_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
