/*
 * Robolectric tests for CameraSettings and the screens it opens, using the launcher, cameras and
 * helpers the base class supplies (main, front, garden, open, tap, settingsIntent, waitFor,
 * waitIdle). They cover the recording switch, which CGI buttons are enabled, removal, reconnect,
 * name and password change, and the event list, each checked against what the camera reports back.
 * Replies arrive asynchronously, so every step waits before asserting.
 */
package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nipponantenna.hdeasyicam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest extends StandInCameras {

    @Test
    public void recordButtonShowsAndSwitchesTheCamerasRecording() throws Exception {
        CameraSettings settings = open(0, "pass1");
        // recordMode stays 0 until the camera's state arrives; 2 is stopped, and a click turns it
        // to 1 with recording on in 24H mode.
        waitFor(() -> settings.recordMode != 0);
        assertEquals(2, settings.recordMode);
        settings.findViewById(R.id.settings_record).performClick();
        waitFor(() -> settings.recordMode == 1);
        assertTrue(front.recording);
        assertEquals("24H", front.recordMode);
        settings.findViewById(R.id.settings_record).performClick();
        waitFor(() -> settings.recordMode == 2);
        assertFalse(front.recording);
        front.stop(); // the camera can't be reached: the switch is said to fail
        settings.findViewById(R.id.settings_record).performClick();
        waitFor(() -> settings.getString(R.string.settings_record_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cgiButtonsAreDisabledWithoutALanAddressOrWhenTheCheckFails() throws Exception {
        // Row 1 is opened with a password that fails the camera check, so CGI buttons such as
        // motion detection are left unclickable and the check-failure toast shows.
        CameraSettings refused = open(1, "pass1", "wrong");
        waitIdle(refused, R.id.settings_progressbar_container);
        assertFalse(refused.findViewById(R.id.settings_motion_detection).isClickable());
        assertEquals(refused.getString(R.string.settings_check_fail), ShadowToast.getTextOfLatestToast());

        // Without a LAN address the CGI buttons such as record are disabled, while the event
        // viewer stays clickable.
        MainActivity.cameraList.get(0).ipAddress = null;
        CameraSettings noAddress = tap(0);
        assertFalse(noAddress.findViewById(R.id.settings_record).isClickable());
        assertTrue(noAddress.findViewById(R.id.settings_event_viewer).isClickable());
    }

    @Test
    public void removedCameraLeavesDatabaseListsAndLauncher() throws Exception {
        CameraSettings settings = open(0, "pass1", "pass2");
        DeviceCamera camera = MainActivity.cameraList.get(0);
        settings.findViewById(R.id.settings_delete).performClick();
        // Confirming the delete alert disconnects channel 0 and leaves one camera in the database.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> settings.isFinishing());
        assertFalse(camera.isChannelConnected(0));
        assertEquals(1, new CameraDatabase(settings).loadCameras().size());
        // pause then resume makes the launcher rebuild its rows, now holding only the Garden
        // camera.
        main.pause().resume();
        ListView list = main.get().findViewById(R.id.main_camera_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Garden " + UID2, MainActivityTest.rowText(list, 0));
    }

    @Test
    public void reconnectAndHelp() throws Exception {
        CameraSettings settings = open(0, "pass1");
        DeviceCamera camera = MainActivity.cameraList.get(0);
        // Disconnected by hand so the reconnect can be seen.
        camera.disconnect();
        settings.findViewById(R.id.settings_reconnect).performClick();
        // Reconnect sets result 90001; feeding it to the launcher reconnects the selected camera.
        assertEquals(90001, shadowOf(settings).getResultCode());
        shadowOf(main.get()).receiveResult(settingsIntent, 90001, null);
        assertTrue(camera.isChannelConnected(0));
        main.recreate(); // the launcher made again while the settings are open
        // After recreation the launcher holds new DeviceCamera objects; the restored selection
        // lets 90001 reach the new one.
        DeviceCamera loaded = MainActivity.cameraList.get(0);
        loaded.disconnect();
        shadowOf(main.get()).receiveResult(settingsIntent, 90001, null);
        assertTrue(loaded.isChannelConnected(0));

        settings.findViewById(R.id.settings_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(CameraSettingHelp.class.getName(), help.getComponent().getClassName());
        // Building the help activity checks that it starts from the given intent.
        Robolectric.buildActivity(CameraSettingHelp.class, help).setup();
    }

    @Test
    public void nameAndPasswordAreChangedOnTheCameraAndStored() throws Exception {
        CameraSettings settings = open(0, "pass1");
        settings.findViewById(R.id.settings_change_name).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        ChangeNamePasswordActivity change = Robolectric.buildActivity(ChangeNamePasswordActivity.class, intent).setup().get();
        ((EditText) change.findViewById(R.id.change_name_password_name_edttxt)).setText("Porch");
        // The new name reaches the camera first; the stored nickname changes only after the
        // success reply.
        change.findViewById(R.id.change_name_password_name_apply).performClick();
        waitFor(() -> "Porch".equals(change.device.nickName));
        assertEquals("Porch", front.name);
        assertEquals(change.getString(R.string.change_name_ok), ShadowToast.getTextOfLatestToast());

        View apply = change.findViewById(R.id.change_name_password_password_apply);
        // The password checks run in order: an empty field, a wrong old password, then new and
        // confirm not matching.
        apply.performClick();
        assertEquals(change.getString(R.string.tips_all_field_can_not_empty), ShadowToast.getTextOfLatestToast());
        AddCameraTest.type(change, R.id.change_name_password_old_password_edttxt, "nope");
        AddCameraTest.type(change, R.id.change_name_password_new_password_edttxt, "newpw");
        AddCameraTest.type(change, R.id.change_name_password_confirm_new_password_edttxt, "other");
        apply.performClick();
        assertEquals(change.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
        AddCameraTest.type(change, R.id.change_name_password_old_password_edttxt, "pass1");
        apply.performClick();
        assertEquals(change.getString(R.string.tips_new_passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        AddCameraTest.type(change, R.id.change_name_password_confirm_new_password_edttxt, "newpw");
        apply.performClick();
        waitFor(() -> true);
        assertEquals(change.getString(R.string.change_password_ok), ShadowToast.getTextOfLatestToast());
        assertEquals("newpw", front.password);

        // Handing the change screen's result to settings reconnects the camera with the new
        // password, which the later record click proves by reaching the camera.
        shadowOf(settings).receiveResult(intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        assertTrue(MainActivity.cameraList.get(0).isChannelConnected(0));
        CameraInfo stored = new CameraDatabase(settings).loadCameras().get(0);
        assertEquals("Porch", stored.nickName);
        assertEquals("newpw", stored.viewPassword);
        settings.findViewById(R.id.settings_record).performClick();
        waitFor(() -> front.recording);
        // the app takes the old password in any letter case, the camera does not: nothing is stored
        AddCameraTest.type(change, R.id.change_name_password_old_password_edttxt, "NEWPW");
        AddCameraTest.type(change, R.id.change_name_password_new_password_edttxt, "third");
        AddCameraTest.type(change, R.id.change_name_password_confirm_new_password_edttxt, "third");
        apply.performClick();
        waitFor(() -> true);
        assertEquals(change.getString(R.string.change_password_fail), ShadowToast.getTextOfLatestToast());
        assertEquals("newpw", front.password);
        // On refusal the in-memory CameraInfo and the stored row both keep the password the camera
        // still has.
        assertEquals("newpw", change.device.viewPassword);
        assertEquals("newpw", new CameraDatabase(settings).loadCameras().get(0).viewPassword);
    }

    @Test
    public void eventListShowsTheLastDaysEvents() throws Exception {
        long now = System.currentTimeMillis();
        // Events one hour and three days old; only the recent one is listed, ending with the
        // motion label.
        front.addEvent(now - 3600000L, 1);
        front.addEvent(now - 3 * 86400000L, 2);
        CameraSettings settings = open(0, "pass1", "pass2");
        settings.findViewById(R.id.settings_event_viewer).performClick();
        EventListActivity events = Robolectric.buildActivity(EventListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        ListView list = events.findViewById(R.id.event_list_list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((String) list.getAdapter().getItem(0)).endsWith(events.getString(R.string.event_motion)));

        // Opens the settings for the second camera straight from its UUID and UID.
        settings = Robolectric.buildActivity(CameraSettings.class, new Intent().putExtra("dev_uuid",
                MainActivity.deviceList.get(1).uuid).putExtra("dev_uid", UID2)).setup().get();
        settings.findViewById(R.id.settings_event_viewer).performClick();
        EventListActivity none = Robolectric.buildActivity(EventListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        // That camera has no events, so the empty text is shown.
        assertEquals(View.VISIBLE, none.findViewById(R.id.event_list_empty).getVisibility());

        garden.stop(); // no answer: no empty text either
        settings.findViewById(R.id.settings_event_viewer).performClick();
        EventListActivity unanswered = Robolectric.buildActivity(EventListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        assertEquals(View.GONE, unanswered.findViewById(R.id.event_list_empty).getVisibility());
    }
}
