/*
 * Parses a response whose fields are separated by "<br>" into mail-sending settings and exposes
 * them through getters. Until parse returns true, the getters give null or 0, or values left from
 * an earlier or partial parse.
 */
package com.tutk.P2PCam264.cgi;

import android.text.TextUtils;

public final class EmailConfig {
    private String host;
    private String port;
    private String senderName;
    private String senderPassword;
    private String receiver;
    private int securityLevel;

    public final String getHost() {
        return host;
    }

    /**
     * Returns true only when items 1 to 5 after the split hold hub=, sender_name=, sender_pwd=,
     * sender_security= and receiver in that order; item 0 is never read. A response that is too
     * short or null throws, and the catch below turns that into false.
     */
    public final boolean parse(String response) {
        boolean result = false;
        try {
            String[] content = response.split("<br>");
            if (content[1].contains("hub=") &&
                    content[2].contains("sender_name=") &&
                    content[3].contains("sender_pwd=") &&
                    content[4].contains("sender_security=") &&
                    content[5].contains("receiver")) {
                // For example, "hub=host:25" gives host "host" and port "25". A hub with no colon
                // throws on hubParts[1] after host is already set.
                String[] hubParts = content[1].replace("hub=", "").split(":");
                this.host = hubParts[0];
                this.port = hubParts[1];
                this.senderName = content[2].replace("sender_name=", "");
                this.senderPassword = content[3].replace("sender_pwd=", "");
                String s = content[4].replace("sender_security=", "");
                // An empty value maps to 0. A non-numeric value throws, so parse returns false
                // while host, port, name and password stay assigned.
                securityLevel = TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
                this.receiver = content[5].replace("receiver=", "");
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public final String getPort() {
        return port;
    }

    public final String getSenderName() {
        return senderName;
    }

    public final String getSenderPassword() {
        return senderPassword;
    }

    public final String getReceiver() {
        return receiver;
    }

    public final int getSecurityLevel() {
        return securityLevel;
    }
}
