/*
 * Drives the first camera's settings screens against the cameras that StandInCameras starts, and
 * checks both what each screen shows and what reaches the front camera's fields after confirming.
 * screen opens CameraSettings for camera 0 and builds whichever activity a button there starts.
 * The touch helper sends raw touch events, which is how a range is drawn. Most steps wait on the
 * main looper, because answers arrive asynchronously and a screen's progress view hides once they
 * have loaded.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.nipponantenna.hdeasyicam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends StandInCameras {

    // Opens the screen behind that button of the first camera's settings
    <T extends android.app.Activity> T screen(int button, Class<T> type) throws Exception {
        // Only one password is given, so only the Front camera is stored and tapped.
        CameraSettings settings = open(0, "pass1");
        // A nonzero recordMode shows that the settings screen has received its answer; clicking
        // before that point could open the next screen too early.
        waitFor(() -> settings.recordMode != 0);
        settings.findViewById(button).performClick();
        return next(settings, type);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same, and the meta state is 0; the event goes
        // straight to the view rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void motionDetectionSwitchesAndStoresADrawnRange() throws Exception {
        MotionDetection motion = screen(R.id.settings_motion_detection, MotionDetection.class);
        waitIdle(motion, R.id.motion_detection_progressbar_container);
        assertEquals(320, motion.videoWidth);
        assertEquals(View.GONE, motion.settingsPanel.getVisibility());
        motion.enableButton.performClick();
        waitFor(() -> motion.detectionEnabled);
        assertTrue(front.motionEnabled);
        assertEquals(View.VISIBLE, motion.settingsPanel.getVisibility());

        View range = motion.rangeView;
        touch(range, MotionEvent.ACTION_DOWN, range.getWidth() / 4f, range.getHeight() / 2f);
        // The drag runs from (w/4, h/2) to (3w/4, h). Against the 320-pixel-wide picture this
        // gives x = 80 and width = 320 × (3/4 − 1/4) = 160; y and height follow the same
        // proportions, giving 90 and 90.
        touch(range, MotionEvent.ACTION_UP, range.getWidth() * 3 / 4f, range.getHeight());
        motion.findViewById(R.id.motion_detection_confirm).performClick();
        waitFor(() -> motion.isFinishing());
        assertArrayEquals(new int[] {80, 90, 160, 90},
                new int[] {front.motionX, front.motionY, front.motionWidth, front.motionHeight});

        motion.findViewById(R.id.motion_detection_email_settings).performClick();
        Intent mail = shadowOf(motion).getNextStartedActivity();
        assertEquals(MailSettings.class.getName(), mail.getComponent().getClassName());
        // The mail screen is told which camera it belongs to through its IP address.
        assertEquals("127.0.0.2", mail.getStringExtra("key_ip"));
    }

    @Test
    public void mailSettingsAreShownCheckedAndStored() throws Exception {
        // These fields are set before the screen is built, so the values it loads are these ones;
        // security 1 is shown as the STARTTLS button.
        front.mailHost = "smtp.example.org";
        front.mailPort = "2525";
        front.mailSecurity = 1;
        MailSettings mail = Robolectric.buildActivity(MailSettings.class, new Intent()
                .putExtra("key_ip", "127.0.0.2").putExtra("key_password", "pass1")).setup().get();
        waitIdle(mail, R.id.mail_settings_progressbar_container);
        assertEquals("smtp.example.org", mail.smtpServerField.getText().toString());
        assertEquals("2525", mail.portNumberField.getText().toString());
        assertEquals(R.id.mail_settings_security_type_starttls, mail.securityTypeGroup.getCheckedRadioButtonId());

        mail.securityTypeGroup.check(R.id.mail_settings_security_type_ssl_tls);
        // Picking SSL/TLS changes the port field to 465 on its own.
        assertEquals("465", mail.portNumberField.getText().toString());
        mail.findViewById(R.id.mail_settings_confirm).performClick();
        // With the sender and receiver fields still empty, confirming shows only the fill warning
        // and the screen stays open.
        assertEquals(mail.getString(R.string.mail_settings_fill_warnning), ShadowToast.getTextOfLatestToast());
        mail.senderAccountField.setText("cam@example.org");
        mail.senderPasswordField.setText("mailpw");
        mail.receiverEmailField.setText("me@example.org");
        mail.findViewById(R.id.mail_settings_confirm).performClick();
        waitFor(() -> mail.isFinishing());
        assertEquals("465", front.mailPort);
        // The SSL/TLS choice is stored as security type 2.
        assertEquals(2, front.mailSecurity);
        assertEquals("me@example.org", front.mailReceiver);
    }

    @Test
    public void videoSettingsAreShownAndStored() throws Exception {
        VideoSettings video = screen(R.id.settings_video_setting, VideoSettings.class);
        // The QVGA button is checked only once the camera's answer has arrived; the HD bit rate
        // group stays hidden for QVGA.
        waitFor(() -> video.qvgaRadio.isChecked());
        waitIdle(video, R.id.video_settings_progressbar_container);
        assertEquals(R.id.video_settings_power_frequency_60hz, video.powerFrequencyGroup.getCheckedRadioButtonId());
        assertEquals(R.id.video_settings_frame_rate_qvga_15, video.qvgaFrameRateGroup.getCheckedRadioButtonId());
        assertEquals(R.id.video_settings_bit_rate_qvga_512, video.qvgaBitRateGroup.getCheckedRadioButtonId());
        assertEquals(View.GONE, video.hdBitRateGroup.getVisibility());

        video.resolutionGroup.check(R.id.video_settings_resolution_hd);
        // Choosing HD raises a warning dialog, which must be accepted before the HD groups are
        // used.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !warning.isShowing());
        video.hdBitRateGroup.check(R.id.video_settings_bit_rate_hd_1536);
        video.hdFrameRateGroup.check(R.id.video_settings_frame_rate_hd_5);
        video.powerFrequencyGroup.check(R.id.video_settings_power_frequency_50hz);
        video.findViewById(R.id.video_settings_confirm).performClick();
        waitFor(() -> video.isFinishing());
        assertEquals(50, front.powerFrequency);
        assertEquals(2, front.resolution);
        assertEquals(1536, front.bitRate);
        assertEquals(5, front.frameRate);

        // A new screen built from the same intent reads the stored HD setting back, and its flip
        // button both stores the flip and closes the screen.
        VideoSettings again = Robolectric.buildActivity(VideoSettings.class, video.getIntent()).setup().get();
        waitFor(() -> again.hdRadio.isChecked());
        again.findViewById(R.id.video_settings_flip).performClick();
        waitFor(() -> again.isFinishing());
        assertTrue(front.flipped);
    }

    @Test
    public void videoSettingsWarnAndCloseWhenTheCameraRefuses() throws Exception {
        VideoSettings video = Robolectric.buildActivity(VideoSettings.class, new Intent()
                .putExtra("key_ip", "127.0.0.2").putExtra("key_password", "wrong")).setup().get();
        // A wrong password leaves the screen unable to load its values, so it closes itself after
        // showing the get warning.
        waitFor(() -> video.isFinishing());
        assertEquals(video.getString(R.string.video_setting_get_warnning), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voxDetectionStoresTheLevelAndUploadsARecording() throws Exception {
        // Recording needs this permission; without it the record button could not produce an
        // upload.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        front.voxLevel = 3;
        VoxDetection vox = screen(R.id.settings_vox_detection, VoxDetection.class);
        waitFor(() -> vox.switchGroup.getCheckedRadioButtonId() == R.id.vox_detection_switch_on);
        // A stored VOX level of 3 appears on the bar as progress 2.
        assertEquals(2, vox.levelBar.getProgress());
        assertEquals(View.VISIBLE, vox.recordButton.getVisibility());

        vox.recordButton.performClick();
        waitFor(() -> front.uploadedFile != null);
        // The uploaded recording must begin with a RIFF header, as a WAV file does.
        assertEquals("RIFF", new String(front.uploadedFile, 0, 4));
        waitFor(() -> vox.getString(R.string.vox_detection_upload_success_msg).equals(ShadowToast.getTextOfLatestToast()));

        vox.switchGroup.check(R.id.vox_detection_switch_off);
        // Switching VOX off disables the level bar, and confirming stores level 0.
        assertFalse(vox.levelBar.isEnabled());
        vox.findViewById(R.id.vox_detection_confirm).performClick();
        waitFor(() -> vox.isFinishing());
        assertEquals(0, front.voxLevel);
    }
}
