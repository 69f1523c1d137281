/*
 * Holds one access point: its SSID and the connection string that ConfirmClickListener sends
 * unchanged with the wireless settings request.
 */
package com.tutk.P2PCam264.cgi;

public final class ApEntry {
    private String ssid;
    private String connectionString;

    public final String getSsid() {
        return ssid;
    }

    public final void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public final String getConnectionString() {
        return connectionString;
    }

    public final void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }
}
