package com.tutk.P2PCam264;

final class CameraSearchResult {
    
    final AddNewCamera camera;

    public CameraSearchResult(AddNewCamera camera, String uid, String ip) {
        this.camera = camera;
        this.uid = uid;
        this.ip = ip;
    }
    
    public String uid;
    public String ip;
    public String upnpName;
}
