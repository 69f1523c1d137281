/*
 * Applies a new camera nickname from the rename dialog. It updates the in-memory CameraInfo,
 * rewrites the database row and asks the camera over CGI to take the same name, then shows
 * progress until the reply arrives.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;

final class ChangeNameConfirmListener implements DialogInterface.OnClickListener {

    final CameraSettings settings;
    final View view;

    ChangeNameConfirmListener(CameraSettings settings, View view) {
        this.settings = settings;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EditText input = (EditText) view.findViewById(R.id.change_name_input);
        CameraSettings.hideKeyboard((InputMethodManager) settings.getSystemService(Context.INPUT_METHOD_SERVICE), input);
        String name = input.getText().toString().trim();
        // A name that is empty after trimming is ignored, and nothing is changed.
        if (name.length() > 0) {
            CameraInfo device = settings.device;
            device.nickName = name;
            // Device name and password are written as empty strings and the view account as admin,
            // whatever was stored before.
            new CameraDatabase(settings).updateCamera(device.dbId, device.uid, name, "", "", "admin",
                    device.viewPassword, device.eventMode, device.channel);
            // The camera is addressed by its IP and view password; the reply comes back as message
            // 10003 on settings.handler.
            CgiController.getInstance().requestUpnpName(settings.handler.obtainMessage(10003),
                    settings.deviceIp, device.viewPassword, name);
            settings.setProgressVisible(true);
        }
    }
}
