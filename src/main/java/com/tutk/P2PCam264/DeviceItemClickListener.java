/*
 * Fills the UID field of the LAN search dialog's activity with the UID of the tapped result, then
 * dismisses the dialog. The tapped position is used directly as an index into
 * holder.activity.searchResults.
 */
package com.tutk.P2PCam264;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    
    final LanSearchDialog holder;
    final AlertDialog dialog;
    
    DeviceItemClickListener(final LanSearchDialog holder, AlertDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanSearchResult result = holder.activity.searchResults.get(position);
        
        holder.activity.uidEdit.setText(result.uid);
        dialog.dismiss();
    }
}
