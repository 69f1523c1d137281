/*
 * Provides a fixed path string to a files directory under the device data directory, ending in a
 * slash.
 */
package com.tutk.P2PCam264.cgi;

import android.os.Environment;

public final class AppStorage {
    public static final String dirPath = Environment.getDataDirectory()
            .getPath() + "/data/com.nipponantenna.hdeasyicam/files/";
}
