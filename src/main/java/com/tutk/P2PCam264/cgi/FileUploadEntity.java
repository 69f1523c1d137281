/*
 * Builds a multipart/form-data HTTP body in memory. addFilePart appends each part to a byte
 * buffer, and writeTo and getContent emit that buffer followed by the closing boundary. Parts must
 * be added before the entity is sent, and because the data sits in memory the entity can be
 * written any number of times.
 */
package com.tutk.P2PCam264.cgi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.AbstractHttpEntity;

// A multipart/form-data body, held in memory so that it can be sent again
final class FileUploadEntity extends AbstractHttpEntity {

    /**
     * Each object gets its own boundary from nanoTime in hex, and that boundary must not appear
     * inside the file data.
     */
    private final String boundary = "----HdEasyICam" + Long.toHexString(System.nanoTime());
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private final byte[] closing = ("--" + boundary + "--\r\n").getBytes();

    FileUploadEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    final void addFilePart(String name, String fileName, InputStream in, String contentType)
            throws IOException {
        try {
            // Each part is the boundary line, the headers and a blank line, then the raw bytes and
            // a CRLF; the header text is encoded as UTF-8.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
                    + "\"; filename=\"" + fileName + "\"\r\nContent-Type: " + contentType
                    + "\r\n\r\n").getBytes("UTF-8"));
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            body.write("\r\n".getBytes());
        } finally {
            in.close();
        }
    }

    @Override
    public final boolean isRepeatable() {
        return true;
    }

    @Override
    public final long getContentLength() {
        // With a boundary of length b, the closing line adds b + 6 bytes: two dashes, the
        // boundary, two dashes and CRLF.
        return body.size() + closing.length;
    }

    @Override
    public final InputStream getContent() throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        writeTo(all);
        return new ByteArrayInputStream(all.toByteArray());
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        body.writeTo(out);
        out.write(closing);
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }
}
