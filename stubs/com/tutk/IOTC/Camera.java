// Stand-in for TUTK's IOTC P2P SDK (native, not on any registry): a P2P session to a camera
// by its UID. It reaches only the stand-in cameras (standin.StandInCamera) running in this
// process and calls the listeners synchronously on the calling thread.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.StandInCamera;

public class Camera {
    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    public static final int CONNECTION_STATE_DISCONNECTED = 3;
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    public static final int CONNECTION_STATE_WRONG_PASSWORD = 5;

    private final List<IRegisterIOTCListener> listeners = new ArrayList<IRegisterIOTCListener>();
    private final Set<Integer> channels = new HashSet<Integer>();
    private StandInCamera device;

    public Camera() {
    }

    /** Every stand-in camera running in this process: its UID and its loopback address. */
    public static st_LanSearchInfo[] SearchLAN() {
        List<StandInCamera> cameras = StandInCamera.running();
        st_LanSearchInfo[] result = new st_LanSearchInfo[cameras.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new st_LanSearchInfo();
            result[i].UID = cameras.get(i).uid.getBytes(StandardCharsets.US_ASCII);
            result[i].IP = cameras.get(i).ip.getBytes(StandardCharsets.US_ASCII);
        }
        return result;
    }

    /** Answers receiveSessionInfo: CONNECTED, or UNKNOWN_DEVICE when no camera has that UID. */
    public void connect(String uid) {
        StandInCamera found = null;
        for (StandInCamera c : StandInCamera.running()) {
            if (c.uid.equalsIgnoreCase(uid)) {
                found = c;
            }
        }
        synchronized (this) {
            device = found;
            channels.clear();
        }
        int state = found != null ? CONNECTION_STATE_CONNECTED : CONNECTION_STATE_UNKNOWN_DEVICE;
        for (IRegisterIOTCListener l : copyListeners()) {
            l.receiveSessionInfo(this, state);
        }
    }

    /** Answers receiveChannelInfo: CONNECTED, WRONG_PASSWORD, or DISCONNECTED without a session. */
    public void start(int channel, String account, String password) {
        int state;
        synchronized (this) {
            if (device == null) {
                state = CONNECTION_STATE_DISCONNECTED;
            } else if ("admin".equals(account) && device.password.equals(password)) {
                channels.add(channel);
                state = CONNECTION_STATE_CONNECTED;
            } else {
                state = CONNECTION_STATE_WRONG_PASSWORD;
            }
        }
        for (IRegisterIOTCListener l : copyListeners()) {
            l.receiveChannelInfo(this, channel, state);
        }
    }

    public synchronized void stop(int channel) {
        channels.remove(channel);
    }

    public synchronized void disconnect() {
        channels.clear();
        device = null;
    }

    public synchronized boolean isChannelConnected(int channel) {
        return channels.contains(channel);
    }

    /**
     * Hands the request to the camera; its answer (type + 1, see AVIOCTRLDEFs) goes to
     * receiveIOCtrlData. Does nothing without a started channel or once the camera stopped.
     */
    public void sendIOCtrl(int channel, int type, byte[] data) {
        StandInCamera target;
        synchronized (this) {
            target = channels.contains(channel) ? device : null;
        }
        if (target == null || !StandInCamera.running().contains(target)) {
            return;
        }
        byte[] answer = target.ioctrl(type, data);
        if (answer != null) {
            for (IRegisterIOTCListener l : copyListeners()) {
                l.receiveIOCtrlData(this, channel, type + 1, answer);
            }
        }
    }

    public boolean registerIOTCListener(IRegisterIOTCListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return false;
            }
            return listeners.add(listener);
        }
    }

    public boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        synchronized (listeners) {
            return listeners.remove(listener);
        }
    }

    private List<IRegisterIOTCListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<IRegisterIOTCListener>(listeners);
        }
    }
}
