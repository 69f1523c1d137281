// Stand-in for TUTK's IOTC P2P SDK (native, not on any registry): the callbacks of a Camera.
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {
    void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp);

    void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate,
            int onlineNm, int incompleteFrmCount, int skipFrmCount);

    void receiveSessionInfo(Camera camera, int resultCode);

    void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode);

    void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data);
}
