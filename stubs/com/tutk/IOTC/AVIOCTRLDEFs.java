// Stand-in for TUTK's IOTC P2P SDK (native, not on any registry): the IOCTRL message types
// and request packers the app uses. Every answer type is its request type + 1. All numbers
// are little-endian; the answer formats are the stand-in's own and are described below.
package com.tutk.IOTC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class AVIOCTRLDEFs {
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 808;
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_RESP = 809;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 810;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP = 811;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 816;
    public static final int IOTYPE_USER_IPCAM_DEVINFO_RESP = 817;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_REQ = 818;
    public static final int IOTYPE_USER_IPCAM_SETPASSWORD_RESP = 819;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_REQ = 0x0318;
    public static final int IOTYPE_USER_IPCAM_LISTEVENT_RESP = 0x0319;

    static ByteBuffer buffer(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Answer (817): 16-byte model, 16-byte vendor (zero-padded ASCII), int version, int channel,
     *  int total SD MB, int free SD MB, 8 reserved bytes. */
    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** Answer (809): int count, then per stream short index, short channel, 4 reserved bytes. */
    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** Request: int channel, 4 reserved bytes. Answer (811): int channel, int codec id
     *  (0x8A), int sample rate (8000), int bits (16), int channels (1). */
    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[8];
        }
    }

    /** Request: old and new password, 32-byte zero-padded UTF-8 fields. Answer (819): int result,
     *  0 = changed, -1 = old password wrong (or bad request). */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] data = new byte[64];
            byte[] o = oldPassword.getBytes(StandardCharsets.UTF_8);
            byte[] n = newPassword.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(o, 0, data, 0, Math.min(o.length, 32));
            System.arraycopy(n, 0, data, 32, Math.min(n.length, 32));
            return data;
        }
    }

    /**
     * Request (24 bytes): int channel, long start, long end (UTC millis), byte event, byte status,
     * 2 reserved bytes. Answer (0x0319): int channel, int count, then per event (12 bytes) long
     * time (UTC millis), byte event type, byte status (0), 2 reserved bytes; events with
     * start <= time <= end, oldest first (event and status of the request are not filtered on).
     */
    public static class SMsgAVIoctrlListEventReq {
        public static byte[] parseContent(int channel, long startTimeMillis, long endTimeMillis,
                byte event, byte status) {
            return buffer(24).putInt(channel).putLong(startTimeMillis).putLong(endTimeMillis)
                    .put(event).put(status).array();
        }
    }
}
