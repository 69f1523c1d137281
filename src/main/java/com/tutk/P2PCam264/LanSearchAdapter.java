/*
 * Feeds the activity's searchResults list to a list view, one row per found device, showing its
 * UID and IP. The list is read live on every call, so whoever changes it must then call
 * notifyDataSetChanged, as SearchLanClickListener does. Rows are recycled: a new row is inflated
 * only when no convertView is passed in. Its two TextViews are cached in a SearchResultViewHolder
 * stored as the view's tag.
 */
package com.tutk.P2PCam264;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;

final class LanSearchAdapter extends BaseAdapter {
    
    final AddDeviceActivity activity;
    private LayoutInflater inflater;
    
    public LanSearchAdapter(AddDeviceActivity activity, LayoutInflater inflater) {
        this.activity = activity;
        this.inflater = inflater;
    }

    @Override
    public final int getCount() {
        return activity.searchResults.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.searchResults.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids refer to list slots, not to particular devices.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LanSearchResult result = (LanSearchResult) getItem(position);
        SearchResultViewHolder viewHolder = null;
        
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.search_device_result, null);
            viewHolder = new SearchResultViewHolder(this);
            viewHolder.uidView = (TextView) convertView.findViewById(R.id.uid);
            viewHolder.ipView = (TextView) convertView.findViewById(R.id.ip);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so the findViewById lookups
            // are skipped.
            viewHolder = (SearchResultViewHolder) convertView.getTag();
        }
        
        viewHolder.uidView.setText(result.uid);
        viewHolder.ipView.setText(result.ip);
        
        return convertView;
    }
}
