// Stand-in for TUTK's IOTC P2P SDK (native, not on any registry): one LAN search answer.
package com.tutk.IOTC;

public class st_LanSearchInfo {
    public byte[] UID;
    public byte[] IP;
}
