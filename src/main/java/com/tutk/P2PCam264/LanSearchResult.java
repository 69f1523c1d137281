/*
 * Holds one LAN search hit: the device's UID and IP text, plus the activity it belongs to.
 */
package com.tutk.P2PCam264;

final class LanSearchResult {
    
    final AddDeviceActivity activity;

    public LanSearchResult(AddDeviceActivity activity, String uid, String ip) {
        this.activity = activity;
        this.uid = uid;
        this.ip = ip;
    }
    
    public String uid;
    public String ip;
}
