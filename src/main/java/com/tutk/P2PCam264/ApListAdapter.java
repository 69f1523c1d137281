/*
 * Adapts a list of ApEntry objects to single-line rows showing each access point's SSID, and
 * highlights the row at selectedPosition. The owning ApModeSettings sets the selection, reads
 * entries back by position and supplies the resources for the two colors. The list is kept by
 * reference, so changes the owner makes to it show once the rows are drawn again.
 */
package com.tutk.P2PCam264;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.ApEntry;

import java.util.List;

final class ApListAdapter extends BaseAdapter {
    
    final ApModeSettings settings;
    private final LayoutInflater inflater;
    private final List<ApEntry> aps;
    /**
     * -1 means nothing is selected: no position equals it, so every row draws transparent.
     */
    private int selectedPosition = -1;

    ApListAdapter(Context context, ApModeSettings settings, List<ApEntry> aps) {
        this.settings = settings;
        this.inflater = LayoutInflater.from(context);
        this.aps = aps;
    }

    final ApEntry getAp(int position) {
        return aps.get(position);
    }

    final int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows repaint only when getView runs again.
     */
    final void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public final int getCount() {
        return aps.size();
    }

    @Override
    public final Object getItem(int position) {
        return aps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, which is why the cast below works on new
        // and recycled rows alike.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(aps.get(position).getSsid());
        // The background is set on every call, not just for the selected row, so a recycled row
        // that was highlighted is reset to transparent.
        convertView.setBackgroundColor(settings.getResources().getColor(
                position == selectedPosition ? R.color.half_transparent : R.color.transparent));
        return convertView;
    }
}
