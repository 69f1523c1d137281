/*
 * Processes the CGI replies for the VideoSettings screen, where arg1 == 0 means success. A
 * power-frequency reply (20003) checks the matching radio button and requests the video info. The
 * video-info reply (20000) fills the resolution, bit-rate and frame-rate controls. Message 20004
 * reads the checked radio buttons and sends them back with requestVideoSettings, and the reply to
 * that (20001) closes the screen on success. Each request the handler sends names its reply code,
 * so the calls chain 20003 → 20000 and 20004 → 20001.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;
import com.tutk.P2PCam264.cgi.HdBitRate;
import com.tutk.P2PCam264.cgi.HdFrameRate;
import com.tutk.P2PCam264.cgi.QvgaBitRate;
import com.tutk.P2PCam264.cgi.QvgaFrameRate;
import com.tutk.P2PCam264.cgi.Resolution;
import com.tutk.P2PCam264.cgi.VgaBitRate;
import com.tutk.P2PCam264.cgi.VgaFrameRate;
import com.tutk.P2PCam264.cgi.VideoSettingsInfo;

final class VideoSettingsHandler extends Handler {

    final VideoSettings settings;

    VideoSettingsHandler(VideoSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void handleMessage(Message message) {
        // Hides progress for every message; only the branches that start a new request (20003 and
        // 20004) show it again afterwards.
        settings.setProgressVisible(false);

        switch (message.what) {
        case 20000: // video settings received
            if (message.arg1 == 0) {
                // On success the reply object holds the current resolution, bit rate and frame
                // rate.
                VideoSettingsInfo info = (VideoSettingsInfo) message.obj;
                int frameRate = info.getFrameRate();
                int bitRate = info.getBitRate();
                Resolution reso = info.getResolution();
                
                // The groups for the reported resolution are shown first, and then the reported
                // values are applied to the controls.
                settings.showResolutionGroups(reso);
                settings.applyVideoSettings(reso, bitRate, frameRate);
            } else {
                Toast.makeText(settings, R.string.video_setting_get_warnning,
                        Toast.LENGTH_LONG).show();
                // If the current settings cannot be read the screen closes, unlike 20001, where a
                // failed write leaves the screen open for another try.
                settings.finish();
            }
            break;

        case 20001: // video settings committed
            if (message.arg1 == 0) {
                settings.finish();
            } else {
                Toast.makeText(settings, R.string.video_setting_set_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;

        // Same handling as 20001, but on failure it shows the camera-setting warning.
        case 20002:
            if (message.arg1 == 0) {
                settings.finish();
            } else {
                Toast.makeText(settings, R.string.video_setting_set_camera_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;

        case 20003: // power frequency received
            if (message.arg1 == 0) {
                // should retrieve frame rate, bit rate & resolution again
                String powerFrequency = (String) message.obj;
                // Exact string matches only: any value other than "50" or "60" leaves the radio
                // group unchanged, but the video info is still requested.
                if ("50".equals(powerFrequency)) {
                    settings.powerFrequencyGroup.check(R.id.video_settings_power_frequency_50hz);
                } else if ("60".equals(powerFrequency)) {
                    settings.powerFrequencyGroup.check(R.id.video_settings_power_frequency_60hz);
                }

                CgiController cc = CgiController.getInstance();
                // Its reply arrives as 20000, so the controls are filled only after the power
                // frequency has been shown.
                cc.requestVideoInfo(settings.handler.obtainMessage(
                        20000), settings.cameraIp,
                        settings.cameraPassword);
                settings.setProgressVisible(true);
            } else {
                Toast.makeText(settings, R.string.video_setting_get_warnning,
                        Toast.LENGTH_LONG).show();
                settings.finish();
            }
            break;
            
        case 20004:
            if (message.arg1 == 0) {
                // -1 marks a value the user has not chosen; a request is sent only if all three
                // values are set.
                int bitRate = -1;
                int frameRate = -1;
                int resolution = -1;
                
                int checkedResolution = settings.resolutionGroup.getCheckedRadioButtonId();
                if (checkedResolution == -1) {
                    // With no resolution checked, this break leaves the outer switch, so nothing
                    // is sent and progress stays hidden.
                    break;
                }
  
                // Bit rate and frame rate are read only from the groups of the checked resolution,
                // so any choice in the other resolutions' groups is ignored.
                switch(checkedResolution) {
                case R.id.video_settings_resolution_hd:
                    resolution = Resolution.HD.getValue();
                    
                    int checkedHdBitRate = settings.hdBitRateGroup.getCheckedRadioButtonId();
                    // An unchecked group, or an id none of the cases match, leaves bitRate at -1.
                    if (checkedHdBitRate != -1) {
                        switch (checkedHdBitRate) {
                        case R.id.video_settings_bit_rate_hd_1024:
                            bitRate = HdBitRate.BR_1M.getValue();
                            break;
                        case R.id.video_settings_bit_rate_hd_1536:
                            bitRate = HdBitRate.BR_1_5M.getValue();
                            break;
                        case R.id.video_settings_bit_rate_hd_2048:
                            bitRate = HdBitRate.BR_2M.getValue();
                            break;
                        }
                    }
                    
                    int checkedHdFrameRate = settings.hdFrameRateGroup.getCheckedRadioButtonId();
                    if (checkedHdFrameRate != -1) {
                        switch (checkedHdFrameRate) {
                        case R.id.video_settings_frame_rate_hd_1:
                            frameRate = HdFrameRate.FPS_1.getValue();
                            break;
                        case R.id.video_settings_frame_rate_hd_3:
                            frameRate = HdFrameRate.FPS_3.getValue();
                            break;
                        case R.id.video_settings_frame_rate_hd_5:
                            frameRate = HdFrameRate.FPS_5.getValue();
                            break;
                        case R.id.video_settings_frame_rate_hd_6:
                            frameRate = HdFrameRate.FPS_6.getValue();
                            break;
                        case R.id.video_settings_frame_rate_hd_8:
                            frameRate = HdFrameRate.FPS_8.getValue();
                            break;
                        }
                    }  
                    // This break leaves only the inner resolution switch, so control goes on to
                    // the completeness check below.
                    break;
                case R.id.video_settings_resolution_qvga:
                    // QVGA offers 192, 256 and 512 bit-rate buttons and six frame-rate buttons
                    // from 5 to 30.
                    resolution = Resolution.QVGA.getValue();
                    
                    int checkedQvgaBitRate = settings.qvgaBitRateGroup.getCheckedRadioButtonId();
                    if (checkedQvgaBitRate != -1) {
                        switch (checkedQvgaBitRate) {
                        case R.id.video_settings_bit_rate_qvga_192:
                            bitRate = QvgaBitRate.BR_192.getValue();
                            break;
                        case R.id.video_settings_bit_rate_qvga_256:
                            bitRate = QvgaBitRate.BR_256.getValue();
                            break;
                        case R.id.video_settings_bit_rate_qvga_512:
                            bitRate = QvgaBitRate.BR_512.getValue();
                            break;
                        }
                    }
                    
                    int checkedQvgaFrameRate = settings.qvgaFrameRateGroup.getCheckedRadioButtonId();
                    if (checkedQvgaFrameRate != -1) {
                        switch (checkedQvgaFrameRate) {
                        case R.id.video_settings_frame_rate_qvga_5:
                            frameRate = QvgaFrameRate.FPS_5.getValue();
                            break;
                        case R.id.video_settings_frame_rate_qvga_10:
                            frameRate = QvgaFrameRate.FPS_10.getValue();
                            break;
                        case R.id.video_settings_frame_rate_qvga_15:
                            frameRate = QvgaFrameRate.FPS_15.getValue();
                            break;
                        case R.id.video_settings_frame_rate_qvga_20:
                            frameRate = QvgaFrameRate.FPS_20.getValue();
                            break;
                        case R.id.video_settings_frame_rate_qvga_25:
                            frameRate = QvgaFrameRate.FPS_25.getValue();
                            break;
                        case R.id.video_settings_frame_rate_qvga_30:
                            frameRate = QvgaFrameRate.FPS_30.getValue();
                            break;
                        }
                    }
                    
                    break;
                case R.id.video_settings_resolution_vga:
                    resolution = Resolution.VGA.getValue();
                    
                    // VGA has a single bit-rate choice (the 1024 button), so an unchecked group
                    // blocks the request.
                    int checkedVgaBitRate = settings.vgaBitRateGroup.getCheckedRadioButtonId();
                    if (checkedVgaBitRate != -1) {
                        switch (checkedVgaBitRate) {
                        case R.id.video_settings_bit_rate_vga_1024:
                            bitRate = VgaBitRate.BR_1M.getValue();
                            break;
                        }
                    }
                    
                    
                    int checkedVgaFrameRate = settings.vgaFrameRateGroup.getCheckedRadioButtonId();
                    if (checkedVgaFrameRate != -1) {
                        switch (checkedVgaFrameRate) {
                        case R.id.video_settings_frame_rate_vga_1:
                            frameRate = VgaFrameRate.FPS_1.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_3:
                            frameRate = VgaFrameRate.FPS_3.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_5:
                            frameRate = VgaFrameRate.FPS_5.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_6:
                            frameRate = VgaFrameRate.FPS_6.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_8:
                            frameRate = VgaFrameRate.FPS_8.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_10:
                            frameRate = VgaFrameRate.FPS_10.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_12:
                            frameRate = VgaFrameRate.FPS_12.getValue();
                            break;
                        case R.id.video_settings_frame_rate_vga_15:
                            frameRate = VgaFrameRate.FPS_15.getValue();
                            break;
                        }
                    }
                    break;
                }
                
                // Example: HD with the 1536 button checked but no frame-rate button checked leaves
                // frameRate at -1, so nothing is sent and no message is shown.
                if (resolution != -1 && bitRate != -1 && frameRate != -1) {
                    CgiController cgi = CgiController.getInstance();
                    // The reply comes back as 20001, which closes the screen on success.
                    cgi.requestVideoSettings(
                            settings.handler.obtainMessage(20001),
                            settings.cameraIp, settings.cameraPassword, frameRate, bitRate, resolution);
                    
                    settings.setProgressVisible(true);
                }
            } else {
                // arg1 != 0 on 20004 shows the camera-setting warning, and the current settings
                // are not read.
                Toast.makeText(settings, R.string.video_setting_set_camera_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
