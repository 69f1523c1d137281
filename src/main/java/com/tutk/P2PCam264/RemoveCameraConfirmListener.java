/*
 * Removes the camera being edited from everywhere the app keeps it: its database row, its entry in
 * MainActivity.deviceList and every matching DeviceCamera, which is stopped and disconnected
 * first. It then closes the settings screen.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;

import java.util.Iterator;

final class RemoveCameraConfirmListener implements DialogInterface.OnClickListener {

    final CameraSettings settings;

    RemoveCameraConfirmListener(CameraSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new CameraDatabase(settings).removeCamera(settings.device.dbId);
        MainActivity.deviceList.remove(settings.device);
        Iterator<DeviceCamera> it = MainActivity.cameraList.iterator();
        while (it.hasNext()) {
            DeviceCamera camera = it.next();
            if (settings.device.uuid.equalsIgnoreCase(camera.getUUID())) {
                camera.stop(0);
                camera.disconnect();
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping over cameraList.
                it.remove();
            }
        }
        settings.finish();
    }
}
