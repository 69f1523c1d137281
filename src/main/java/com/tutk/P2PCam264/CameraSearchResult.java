/*
 * One LAN search hit: UID and IP come from the constructor, and upnpName stays null until
 * assigned.
 */
package com.tutk.P2PCam264;

final class CameraSearchResult {
    
    final AddNewCamera activity;

    public CameraSearchResult(AddNewCamera activity, String uid, String ip) {
        this.activity = activity;
        this.uid = uid;
        this.ip = ip;
    }
    
    public String uid;
    public String ip;
    public String upnpName;
}
