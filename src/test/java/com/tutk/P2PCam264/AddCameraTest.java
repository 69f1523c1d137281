package com.tutk.P2PCam264;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class AddCameraTest extends StandInCameras {

    /**
     * The message of the most recent alert, used to tell which validation check a click tripped.
     */
    static CharSequence latestAlertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    // LAN search -> pick a camera -> CameraAdd with its password; the result reaches the launcher
    static Intent addByLanSearch(int position, String password) throws Exception {
        // setup() runs create, start and resume, so the hub is fully shown before the wait.
        AddNewCamera hub = Robolectric.buildActivity(AddNewCamera.class).setup().get();
        // The list is only read once the static searching flag has cleared.
        waitFor(() -> !AddNewCamera.searching);
        ListView list = hub.findViewById(R.id.add_new_camera_list);
        list.performItemClick(null, position, position);
        // The intent the hub started is used to build CameraAdd, so it gets the picked row's
        // extras.
        CameraAdd add = Robolectric.buildActivity(CameraAdd.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        type(add, R.id.camera_add_camera_password, password);
        add.findViewById(R.id.camera_add_confirm).performClick();
        // This is the intent the launcher would get in onActivityResult.
        return shadowOf(add).getResultIntent();
    }

    @Test
    public void lanSearchListsCamerasByNameAndAddsThePickedOne() throws Exception {
        AddNewCamera hub = Robolectric.buildActivity(AddNewCamera.class).setup().get();
        waitFor(() -> !AddNewCamera.searching);
        ListView list = hub.findViewById(R.id.add_new_camera_list);
        // Both cameras are listed; row 1 is the second one, named Garden at 127.0.0.3.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Garden", ((TextView) row.findViewById(R.id.search_result_name)).getText().toString());
        assertEquals("127.0.0.3", ((TextView) row.findViewById(R.id.search_result_ip)).getText().toString());

        Intent result = addByLanSearch(1, "pass2");
        assertEquals(UID2, result.getStringExtra("dev_uid"));
        assertEquals("Garden", result.getStringExtra("dev_nickname"));
        assertEquals("127.0.0.3", result.getStringExtra("ip"));
        // Adding also writes the database, with the password typed in CameraAdd.
        List<CameraInfo> stored = new CameraDatabase(hub).loadCameras();
        assertEquals(1, stored.size());
        assertEquals("pass2", stored.get(0).viewPassword);
    }

    @Test
    public void cameraAddRefusesAnEmptyPasswordAndAKnownUid() {
        // The extras give CameraAdd a camera's UPnP name, UID and IP.
        Intent intent = new Intent().putExtra("key_upnp", "Front").putExtra("key_uid", UID1).putExtra("key_ip", "127.0.0.2");
        CameraAdd add = Robolectric.buildActivity(CameraAdd.class, intent).setup().get();
        // With the password empty, the security-code alert comes first.
        add.findViewById(R.id.camera_add_confirm).performClick();
        assertEquals(add.getText(R.string.tips_dev_security_code), latestAlertMessage());
        // With UID1 already in deviceList the same UID counts as a duplicate and the activity
        // stays open; the list is cleared afterwards for later tests.
        MainActivity.deviceList.add(new CameraInfo(1, UID1, "Front", "admin", "pass1", 0, 0));
        type(add, R.id.camera_add_camera_password, "pass1");
        add.findViewById(R.id.camera_add_confirm).performClick();
        assertEquals(add.getText(R.string.tips_add_camera_duplicated), latestAlertMessage());
        assertFalse(add.isFinishing());
        MainActivity.deviceList.clear();
    }

    @Test
    public void lanSearchShowsAnEmptyListWhenNoCameraPassesTheDeviceCheck() {
        AddNewCamera hub = Robolectric.buildActivity(AddNewCamera.class).create().get();
        // Puts the hub by hand into a search with one hit at index 0 still waiting for its check,
        // and pendingCount 1.
        AddNewCamera.searching = true;
        hub.searchResults = new java.util.HashMap<Integer, CameraSearchResult>();
        hub.searchResults.put(0, new CameraSearchResult(hub, UID1, "127.0.0.2"));
        hub.foundCameras = new java.util.ArrayList<CameraSearchResult>();
        hub.pendingCount = 1;
        hub.showProgress(true);
        // A 0x1000 reply with arg1 -1 fails that last pending check, which ends the search with
        // nothing listed.
        hub.handler.handleMessage(hub.handler.obtainMessage(0x1000, -1, 0));
        assertFalse(AddNewCamera.searching);
        // Progress is hidden and searching cleared even though no camera was added.
        assertEquals(View.GONE, hub.findViewById(R.id.add_new_camera_progressbar).getVisibility());
        assertEquals(0, hub.listView.getAdapter().getCount());
    }

    @Test
    public void remoteCameraAddChecksEachFieldTakesTheScannedUidAndStoresTheCamera() {
        RemoteCameraAdd add = Robolectric.buildActivity(RemoteCameraAdd.class).setup().get();
        View confirm = add.findViewById(R.id.remote_camera_add_confirm);
        // Each click raises the alert for the first field that fails, in order: name, UID, UID
        // characters (SHORT is refused), then password.
        confirm.performClick();
        assertEquals(add.getText(R.string.tips_camera_name), latestAlertMessage());
        type(add, R.id.remote_camera_add_device_name, "Front");
        confirm.performClick();
        assertEquals(add.getText(R.string.tips_dev_uid), latestAlertMessage());
        type(add, R.id.remote_camera_add_uid, "SHORT");
        confirm.performClick();
        assertEquals(add.getText(R.string.tips_dev_uid_character), latestAlertMessage());
        // Registering an activity for the scanner's SCAN intent makes the QR button start it
        // instead of offering a download.
        Intent scan = new Intent("com.google.zxing.client.android.SCAN");
        android.content.pm.ResolveInfo scanner = new android.content.pm.ResolveInfo();
        scanner.activityInfo = new android.content.pm.ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "CaptureActivity";
        shadowOf(add.getPackageManager()).addResolveInfoForIntent(scan, scanner);
        add.findViewById(R.id.remote_camera_add_qrcode).performClick();
        // Returning SCAN_RESULT fills the UID field with the scanned value.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", UID1));
        assertEquals(UID1, ((EditText) add.findViewById(R.id.remote_camera_add_uid)).getText().toString());
        confirm.performClick();
        assertEquals(add.getText(R.string.tips_dev_security_code), latestAlertMessage());
        type(add, R.id.remote_camera_add_password, "pass1");
        MainActivity.deviceList.add(new CameraInfo(1, UID1, "Front", "admin", "pass1", 0, 0));
        confirm.performClick();
        assertEquals(add.getText(R.string.tips_add_camera_duplicated), latestAlertMessage());
        MainActivity.deviceList.clear();
        // With deviceList cleared the same input is accepted: the result carries the UID and one
        // camera is stored.
        confirm.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(UID1, shadowOf(add).getResultIntent().getStringExtra("dev_uid"));
        assertEquals(1, new CameraDatabase(add).loadCameras().size());
    }

    @Test
    public void withoutAScannerTheScannerApkIsDownloadedAndInstalled() throws Exception {
        // No scanner is registered here, so the QR button offers a download; with external storage
        // not mounted, accepting only shows the no-SD-card toast.
        RemoteCameraAdd add = Robolectric.buildActivity(RemoteCameraAdd.class).setup().get();
        add.findViewById(R.id.remote_camera_add_qrcode).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getText(R.string.tips_no_barcode_scanner), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        assertEquals(add.getString(R.string.tips_no_sdcard), ShadowToast.getTextOfLatestToast());

        // A local server on port 8765 serves three bytes at /scanner.apk; the assert on a
        // three-byte file shows the download came from here.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/scanner.apk", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[] {1, 2, 3});
            }
        });
        server.start();
        try {
            // Mounting storage lets the download go ahead this time.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            add.findViewById(R.id.remote_camera_add_qrcode).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The install intent appears only after the download ends, so the test waits for it.
            waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        } finally {
            server.stop(0);
        }
        Intent install = shadowOf(add).getNextStartedActivity();
        // The download is handed over as a view intent with the APK MIME type, pointing at the
        // three-byte file.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(3, new java.io.File(install.getData().getPath()).length());
    }

    @Test
    public void addByUidChecksTheCameraOverIotc() throws Exception {
        // The launcher is built first so it can receive the add result at the end.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(R.id.add_device_search).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        // Refresh runs the search inside the dialog; both cameras are listed and picking row 0
        // fills the UID field.
        search.findViewById(R.id.search_device_refresh).performClick();
        ListView found = search.findViewById(R.id.search_device_list);
        assertEquals(2, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(UID1, add.uidEdit.getText().toString());

        type(add, R.id.add_device_name, "Front");
        // A wrong password fails the IOTC check: the progress dialog is cleared and the
        // no-connection alert shown.
        type(add, R.id.add_device_password, "wrong");
        add.findViewById(R.id.add_device_ok).performClick();
        waitFor(() -> add.progressDialog == null);
        assertEquals(add.getText(R.string.txtNoNetworkConnection), latestAlertMessage());

        // With the right password the activity finishes with the UID in its result and the camera
        // stored.
        type(add, R.id.add_device_password, "pass1");
        add.findViewById(R.id.add_device_ok).performClick();
        waitFor(() -> add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(UID1, shadowOf(add).getResultIntent().getStringExtra("dev_uid"));
        assertEquals("pass1", new CameraDatabase(add).loadCameras().get(0).viewPassword);
        // the result has no address: the launcher finds it on the LAN
        launcher.findViewById(R.id.main_add_camera).performClick();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(add).getResultIntent());
        assertEquals("127.0.0.2", MainActivity.cameraList.get(0).ipAddress);
    }

    @Test
    public void apModeSendsTheWirelessSettingsAndAddsTheCamera() throws Exception {
        // The AP-mode camera listens at the address named by the apmode.address system property,
        // with account admin and name Porch, and records the wireless settings it receives.
        StandInCamera ap = new StandInCamera(System.getProperty("apmode.address"), "CCCCCCCCCCCCCCCCCCC3", "admin", "Porch").start();
        try {
            AddNewCamera hub = Robolectric.buildActivity(AddNewCamera.class).setup().get();
            hub.findViewById(R.id.add_new_camera_ap_mode).performClick();
            ApModeSettings settings = Robolectric.buildActivity(ApModeSettings.class,
                    shadowOf(hub).getNextStartedActivity()).setup().get();
            // Waits for every startup reply (AP list, name, UID) and for a time zone to reach the
            // camera.
            waitFor(() -> settings.apAdapter != null && settings.nickname != null && settings.uid != null
                    && ap.timeZone != null);
            assertTrue(settings.loaded);
            // Clicking the first AP opens the password dialog; that entry's SSID is the HomeAP
            // checked below.
            settings.apListView.performItemClick(settings.apAdapter.getView(0, null, settings.apListView), 0, 0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.passwd_input_edittext)).setText("secret");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming sends SSID and key; success adds the camera and finishes the activity.
            waitFor(() -> settings.isFinishing());
            assertEquals("HomeAP", ap.wirelessSsid);
            assertEquals("secret", ap.wirelessKey);
            Intent result = shadowOf(settings).getResultIntent();
            assertEquals("CCCCCCCCCCCCCCCCCCC3", result.getStringExtra("dev_uid"));
            assertEquals("Porch", result.getStringExtra("dev_nickname"));
            // Nothing is started: the camera reaches the caller only through the result intent.
            assertNull(shadowOf(settings).getNextStartedActivity());
        } finally {
            ap.stop();
        }
    }
}
