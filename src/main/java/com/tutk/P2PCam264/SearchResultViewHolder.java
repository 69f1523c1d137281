/*
 * Caches a result row's UID and IP TextViews so a recycled row needn't look them up again.
 */
package com.tutk.P2PCam264;

import android.widget.TextView;

public final class SearchResultViewHolder {
    
    final LanSearchAdapter adapter;

    public SearchResultViewHolder(LanSearchAdapter adapter) {
        this.adapter = adapter;
    }
    
    public TextView uidView;
    public TextView ipView;
}
