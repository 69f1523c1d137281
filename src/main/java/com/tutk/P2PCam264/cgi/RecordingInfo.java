/*
 * Reads the camera's recording state out of a CGI response text.
 */
package com.tutk.P2PCam264.cgi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RecordingInfo {
    // 1 recording, 2 stopped, 3 no SD card to record on
    private int mode;

    public final int getMode() {
        return mode;
    }

    /**
     * Finds the first recording=on, off or none followed by <br>; recording=off<br> gives mode 2.
     * Without a match it returns false and keeps the earlier mode, which starts at 0.
     */
    public final boolean parse(String response) {
        Matcher matcher = Pattern.compile("recording=(on|off|none)<br>").matcher(response);
        if (!matcher.find()) {
            return false;
        }
        String state = matcher.group(1);
        mode = "on".equals(state) ? 1 : "off".equals(state) ? 2 : 3;
        return true;
    }
}
