/*
 * Answers the dialog's positive button by fetching the barcode scanner's APK and installing it
 * through RemoteCameraAdd.downloadAndInstallApk. The download runs on a new thread, because
 * network access is not allowed on the UI thread, and only when external storage is mounted.
 * Without storage, a short toast reports that there is no SD card.
 */
package com.tutk.P2PCam264;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;

import java.io.IOException;

final class PositiveClickListener implements DialogInterface.OnClickListener, Runnable {

    // Where the barcode scanner's APK is downloaded from; runs and tests point it elsewhere
    static final String SCANNER_APK_URL = System.getProperty("barcode.scanner.url",
            "https://github.com/zxing/zxing/releases/download/BS-4.7.8/BarcodeScanner-4.7.8.apk");

    final RemoteCameraAdd activity;

    PositiveClickListener(RemoteCameraAdd activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (RemoteCameraAdd.isExternalStorageMounted()) {
            new Thread(this).start();
        } else {
            Toast.makeText(activity, R.string.tips_no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void run() {
        try {
            RemoteCameraAdd.downloadAndInstallApk(activity, SCANNER_APK_URL);
        } catch (IOException e) {
            // A failed download is only logged, and the user gets no message.
            e.printStackTrace();
        }
    }
}
