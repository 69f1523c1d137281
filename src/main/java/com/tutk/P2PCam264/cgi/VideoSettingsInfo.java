/*
 * Extracts the resolution, frame rate and bit rate from a CGI response and keeps them for the
 * getters. parse must run first; until a parse succeeds, the getters return 0 and null.
 */
package com.tutk.P2PCam264.cgi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VideoSettingsInfo {
    private static String qvgaResolution = "320x180";
    private static String vgaResolution = "640x360";
    private static String hdResolution = "1280x800";
    private int frameRate;
    private int bitRate;
    private Resolution resolution;

    public final int getFrameRate() {
        return frameRate;
    }

    public final boolean parse(String response) {
        boolean result = true;
        try {
            // The three fields must be adjacent and in this order; for example,
            // "Channel3Resolution=640x360<br>Channel3Framerate=30 fps<br>Channel3Bitrate=1024
            // kbps<br>" gives VGA, 30 and 1024.
            Matcher matcher = Pattern.compile("Channel3Resolution=(.*?)<br>" +
                    "Channel3Framerate=(.*?) fps<br>" +
                    "Channel3Bitrate=(.*?)\\s? kbps<br>")
                    .matcher(response);
            if (matcher.find()) {
                String resolutionString = matcher.group(1);
                // A resolution not listed here keeps the previous value, which is null on a new
                // object, and parse still returns true.
                if (qvgaResolution.equalsIgnoreCase(resolutionString)) {
                    resolution = Resolution.QVGA;
                } else if (vgaResolution.equalsIgnoreCase(resolutionString)) {
                    resolution = Resolution.VGA;
                } else if (hdResolution.equalsIgnoreCase(resolutionString)) {
                    resolution = Resolution.HD;
                }

                // A non-numeric rate throws and makes parse return false, but any field set before
                // the exception keeps its new value.
                frameRate = Integer.parseInt(matcher.group(2));
                bitRate = Integer.parseInt(matcher.group(3));
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public final int getBitRate() {
        return bitRate;
    }

    public final Resolution getResolution() {
        return resolution;
    }
}
