/*
 * Lists LAN search hits, one row per CameraSearchResult with its UPnP name, UID and IP. The list
 * is kept by reference and read on each call, so the activity can fill it and have the rows
 * redrawn. Rows are inflated with the activity's layout inflater.
 */
package com.tutk.P2PCam264;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;

import java.util.List;

final class SearchResultAdapter extends BaseAdapter {
    
    final AddNewCamera activity;
    private final List<CameraSearchResult> results;

    SearchResultAdapter(AddNewCamera activity, List<CameraSearchResult> results) {
        this.activity = activity;
        this.results = results;
    }

    @Override
    public final int getCount() {
        return results.size();
    }

    @Override
    public final Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; all three texts are set on each call so a reused row never
        // keeps another camera's values, and a null upnpName shows as empty text.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.search_result_item, parent, false);
        }
        CameraSearchResult result = results.get(position);
        ((TextView) convertView.findViewById(R.id.search_result_name)).setText(result.upnpName);
        ((TextView) convertView.findViewById(R.id.search_result_uid)).setText(result.uid);
        ((TextView) convertView.findViewById(R.id.search_result_ip)).setText(result.ip);
        return convertView;
    }
}
