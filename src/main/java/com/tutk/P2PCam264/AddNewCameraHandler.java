/*
 * Drives the second stage of a LAN camera search for AddNewCamera, after the search results are
 * filled in. Message 0 sends one device-info request per result and tags each reply with what =
 * 0x1000 + key. A successful device-info reply sends a UPnP-name request tagged 0x2000 + key,
 * while a failed one is counted as finished. activity.pendingCount starts at the number of results
 * and drops once per finished camera. When it reaches zero, the cameras whose name lookup
 * succeeded are shown in the list.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;

import com.tutk.P2PCam264.cgi.CgiController;

import java.util.ArrayList;
import java.util.Iterator;

final class AddNewCameraHandler extends Handler {
    
    final AddNewCamera activity;

    AddNewCameraHandler(AddNewCamera activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 0) {
            // start looking up camera's upnp name
            activity.pendingCount = activity.searchResults.size();
            Iterator<Integer> it = activity.searchResults.keySet().iterator();
            while (it.hasNext()) {
                int key = it.next();
                CameraSearchResult result = activity.searchResults.get(key);
                CgiController cgi = CgiController.getInstance();
                cgi.requestDeviceInfo(activity.handler.obtainMessage(0x1000 + key), result.ip);
            }
            // Collects only the cameras whose UPnP-name lookup succeeds; showList binds this same
            // list to the adapter.
            activity.foundCameras = new ArrayList<CameraSearchResult>();
        } else if ((msg.what & 0x1000) > 0) {
            // has device info
            if (0 == msg.arg1) {
                // The tag is removed to get the search-result key back, e.g. what 0x1003 gives key
                // 3.
                int key = msg.what - 0x1000;
                CameraSearchResult result = activity.searchResults.get(key);
                CgiController cgi = CgiController.getInstance();
                cgi.requestUpnpNameNoAuth(activity.handler.obtainMessage(0x2000 + key), result.ip);
            } else if (--activity.pendingCount <= 0) {
                showList();
            }
        } else if ((msg.what & 0x2000) > 0) {
            // has upnp name
            if (activity.pendingCount-- > 0) {
                if (msg.arg1 == 0) {
                    // manipulate success result only
                    int key = msg.what - 0x2000;
                    CameraSearchResult result = activity.searchResults.get(key);
                    result.upnpName = (String) msg.obj;
                    activity.foundCameras.add(result);
                }
            }
            
            // all cameras being processed, show list
            if (activity.pendingCount <= 0) {
                showList();
            }
        }
    }

    /**
     * Binds the collected cameras to the list and attaches the click handler. It also hides the
     * progress indicator and clears the static searching flag so that another search can be marked
     * as running.
     */
    private void showList() {
        activity.listView.setAdapter(new SearchResultAdapter(activity, activity.foundCameras));
        activity.listView.setOnItemClickListener(new CameraItemClickListener(this));
        activity.showProgress(false);
        AddNewCamera.searching = false;
    }
}
