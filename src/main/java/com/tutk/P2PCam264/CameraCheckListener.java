/*
 * Watches one camera's connection while a device is being added and reports the outcome to
 * AddDeviceActivity by broadcast. The session and channel callbacks decide when the check is over,
 * and either path ends in finish. finish detaches this listener, tears the connection down and
 * sends the result. Frame and IO-control callbacks are ignored.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

final class CameraCheckListener implements IRegisterIOTCListener {
    
    final AddDeviceActivity activity;
    /**
     * The UID put into the result broadcast when the camera accepts.
     */
    private final String uid;

    CameraCheckListener(AddDeviceActivity activity, String uid) {
        this.activity = activity;
        this.uid = uid;
    }

    // Broadcasts the UID when the camera accepted, nothing when it could not be reached or refused
    private void finish(Camera camera, boolean accepted) {
        camera.unregisterIOTCListener(this);
        camera.stop(0);
        camera.disconnect();
        Intent intent = new Intent(AddDeviceActivity.ACTION_ADD_DEVICE_RESULT);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(activity.getPackageName());
        // Receivers tell the outcome apart by whether the result extra is present.
        if (accepted) {
            intent.putExtra("result", uid);
        }
        activity.sendBroadcast(intent);
    }

    @Override
    public final void receiveSessionInfo(Camera camera, int resultCode) {
        // Any session state other than connected or connecting ends the check as not accepted; a
        // connected session leaves the decision to the channel callback.
        if (resultCode != Camera.CONNECTION_STATE_CONNECTED && resultCode != Camera.CONNECTION_STATE_CONNECTING) {
            finish(camera, false);
        }
    }

    @Override
    public final void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
        // Connecting means still waiting; any other state ends the check, accepted only when it is
        // connected.
        if (resultCode != Camera.CONNECTION_STATE_CONNECTING) {
            finish(camera, resultCode == Camera.CONNECTION_STATE_CONNECTED);
        }
    }

    @Override
    public final void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
    }

    @Override
    public final void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int incompleteFrmCount, int skipFrmCount) {
    }

    @Override
    public final void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
    }
}
