/*
 * Building the object is enough to create and show the dialog for searching the local network. A
 * LanSearchAdapter backs the list. A tap on an item goes to DeviceItemClickListener together with
 * the dialog, and the refresh button runs SearchLanClickListener on the same adapter.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nipponantenna.hdeasyicam.R;

final class LanSearchDialog {
    
    final AddDeviceActivity activity;

    LanSearchDialog(AddDeviceActivity activity) {
        this.activity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.search_device, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.search_lan).setView(view).create();
        LanSearchAdapter adapter = new LanSearchAdapter(activity, inflater);
        ListView list = (ListView) view.findViewById(R.id.search_device_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DeviceItemClickListener(this, dialog));
        view.findViewById(R.id.search_device_refresh).setOnClickListener(new SearchLanClickListener(this, adapter));
        dialog.show();
    }
}
