/*
 * Runs Camera.SearchLAN in the background and stores each camera found as a CameraSearchResult in
 * activity.searchResults, keyed 0 to n-1. On the main thread, a non-empty result posts message 0
 * to the activity's handler, which starts the per-camera lookups in AddNewCameraHandler. An empty
 * or null result clears the list, hides the progress indicator and resets AddNewCamera.searching.
 * The constructor sets that flag as soon as the task is created, not when it executes.
 */
package com.tutk.P2PCam264;

import android.os.AsyncTask;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.HashMap;

final class LanSearchTask extends AsyncTask<Void, Void, Boolean> {
    
    final AddNewCamera activity;
    
    public LanSearchTask(AddNewCamera activity) {
        this.activity = activity;
        
        AddNewCamera.searching = true;
    }

    // looking for cameras in LAN
    // return true when get list of camera information (which includes uid & ip)
    @Override
    protected final Boolean doInBackground(Void... params) {
        st_LanSearchInfo[] lans = Camera.SearchLAN();
        boolean result = false;
        
        if (lans != null && lans.length > 0) {
            // The map is replaced only when something was found; after an empty search the
            // previous map stays in place.
            activity.searchResults = new HashMap<Integer, CameraSearchResult>();
            
            for (int i = 0; i < lans.length; ++i) {
                // The UID and IP byte arrays are decoded with the platform charset and trimmed,
                // which also strips trailing NUL padding because trim removes every character up
                // to U+0020.
                activity.searchResults.put(i,
                        new CameraSearchResult(activity, new String(lans[i].UID).trim(),
                                new String(lans[i].IP).trim()));
            }
            
            result = true;
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Boolean found) {
        if (found) {
            activity.handler.obtainMessage(0).sendToTarget();
        } else {
            // clear list of searched cameras
            activity.listView.setAdapter(null);
            activity.showProgress(false);
            AddNewCamera.searching = false;
        }
    }

    @Override
    protected final void onPreExecute() {
        activity.showProgress(true);
    }
}
