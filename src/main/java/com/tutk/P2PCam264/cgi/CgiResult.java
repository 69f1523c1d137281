/*
 * Holds one CGI request's outcome: a status, which CgiHandler treats as success when it is 0, and
 * the response text.
 */
package com.tutk.P2PCam264.cgi;

public final class CgiResult {
    private int status;
    private String body;

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }
}
