/*
 * Opens CameraAdd for the tapped search result, passing its UPnP name, UID and IP as extras, with
 * request code 0. The position indexes activity.foundCameras, which is the same list that showList
 * hands to the list adapter.
 */
package com.tutk.P2PCam264;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CameraItemClickListener implements AdapterView.OnItemClickListener {
    
    final AddNewCameraHandler handler;
                
    CameraItemClickListener(AddNewCameraHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // call CameraAdd with upnp name, uid, ip as parameters
        Intent intent = new Intent(handler.activity, CameraAdd.class);
        intent.putExtra("key_upnp", handler.activity.foundCameras.get(position).upnpName);
        intent.putExtra("key_uid", handler.activity.foundCameras.get(position).uid);
        intent.putExtra("key_ip", handler.activity.foundCameras.get(position).ip);
        handler.activity.startActivityForResult(intent, 0);
    }
}
