package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

import com.tutk.P2PCam264.cgi.CgiController;

import java.util.ArrayList;
import java.util.Iterator;

final class AddNewCameraHandler extends Handler {
    
    final AddNewCamera camera;

    AddNewCameraHandler(AddNewCamera camera) {
        super();
        this.camera = camera;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // start looking up camera's upnp name
            camera.pendingCount = camera.searchResults.size();
            Iterator<Integer> it = camera.searchResults.keySet().iterator();
            while (it.hasNext()) {
                int key = it.next();
                CameraSearchResult result = camera.searchResults.get(key);
                CgiController cgi = CgiController.getInstance();
                cgi.requestDeviceInfo(camera.handler.obtainMessage(0x1000 + key), result.ip);
            }
            camera.foundCameras = new ArrayList<CameraSearchResult>();
        } else if ((msg.what & 0x1000) > 0) {
            // has device info
            if (0 == msg.arg1) {
                int key = msg.what - 0x1000;
                CameraSearchResult result = camera.searchResults.get(key);
                CgiController cgi = CgiController.getInstance();
                cgi.requestUpnpNameNoAuth(camera.handler.obtainMessage(0x2000 + key), result.ip);
            } else if (--camera.pendingCount <= 0) {
                showList();
            }
        } else if ((msg.what & 0x2000) > 0) {
            // has upnp name
            if (camera.pendingCount-- > 0) {
                if (msg.arg1 == 0) {
                    // manipulate success result only
                    int key = msg.what - 0x2000;
                    CameraSearchResult result = camera.searchResults.get(key);
                    result.upnpName = (String) msg.obj;
                    camera.foundCameras.add(result);
                }
            }
            
            // all cameras being processed, show list
            if (camera.pendingCount <= 0) {
                showList();
            }
        }
    }

    private void showList() {
        camera.listView.setAdapter(new SearchResultAdapter(camera, camera.foundCameras));
        camera.listView.setOnItemClickListener(new CameraItemClickListener(this));
        camera.showProgress(false);
        AddNewCamera.searching = false;
    }
}
