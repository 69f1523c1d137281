/*
 * On click, replaces the activity's search results with the devices found by a LAN search, then
 * tells the adapter to redraw. The list is cleared first, so a search that returns null or no
 * entries leaves an empty list instead of stale rows.
 */
package com.tutk.P2PCam264;

import android.view.View;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

final class SearchLanClickListener implements View.OnClickListener {
    
    final LanSearchDialog holder;
    final LanSearchAdapter adapter;
    
    SearchLanClickListener(LanSearchDialog holder, final LanSearchAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        holder.activity.searchResults.clear();
        
        st_LanSearchInfo[] info = Camera.SearchLAN();
        if (info != null && info.length > 0) {
            for (st_LanSearchInfo i : info) {
                // trim removes every char up to and including space, so trailing NUL padding in
                // the converted arrays is dropped as well as whitespace.
                String uid = new String(i.UID).trim();
                String ip = new String(i.IP).trim();
                holder.activity.searchResults.add(new LanSearchResult(holder.activity, uid, ip));
            }
        }
        
        adapter.notifyDataSetChanged();
    }
}
