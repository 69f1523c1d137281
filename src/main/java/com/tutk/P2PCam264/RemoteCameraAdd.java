/*
 * Collects a name, a 20-character UID and a security code for a new camera, then stores it and
 * hands the values back to the caller. The UID can be typed or filled in from an external QR
 * scanner, which is started for result and answered in onActivityResult. On confirm, onClick
 * checks the fields in order and rejects a UID already in MainActivity.deviceList. It then writes
 * the camera through CameraDatabase, returns the same values as result extras and finishes. The
 * static helpers fetch and launch an installer APK and check whether external storage is mounted.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class RemoteCameraAdd extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Bound in onCreate; both listener callbacks read these fields, so they must not fire before
	 * onCreate has run.
	 */
	private EditText uidInput, passwordInput, deviceNameInput;
	private Button qrCodeButton;
	private CheckBox showPasswordBox;
	private Button confirmButton;
	private Button cancelButton;

	// Downloads the APK at the given URL to external storage and opens the package installer for it.
	static void downloadAndInstallApk(RemoteCameraAdd activity, String url) throws IOException {
		// Only http and https URLs pass this check; any other URL returns without doing anything.
		if (URLUtil.isNetworkUrl(url)) {
			// A failed connection throws IOException out of this method, before any file is
			// created.
			InputStream is = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
			if (is != null) {
				BufferedInputStream bis = new BufferedInputStream(is);
				// createTempFile puts a random part between the prefix and suffix, so repeated
				// downloads land in distinct files in the external storage root.
				File apkFile = File.createTempFile("BarcodeScanner", ".apk",
						Environment.getExternalStorageDirectory());
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buffer = new byte[1024];
				// Copies at most 1024 bytes per pass; a read result of -1 at end of stream, or 0,
				// ends the loop.
				while (true) {
					int read = bis.read(buffer);
					if (read <= 0) {
						break;
					}
					fos.write(buffer, 0, read);
				}
				// Flush and close failures are only printed, so the installer is still launched
				// with whatever was written.
				try {
					fos.flush();
					fos.close();
				} catch (Exception e) {
					System.out.println("error: " + e.getMessage());
				}
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * A read-only mount reports a different state, so it counts as not mounted here.
	 */
	static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 matches the startActivityForResult call for the scanner in onClick.
		switch (requestCode) {
		// QR-code scanner
		case 0:
			if (resultCode == RESULT_OK) {
				// The scanned text replaces whatever is in the UID field; a cancelled scan leaves
				// the field unchanged.
				String result = intent.getStringExtra("SCAN_RESULT");
				uidInput.setText(result);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked masks the password and checked shows it as plain single-line text. The
		// selection is saved and restored around each switch so the cursor stays where the user
		// left it.
		if (!isChecked) {
			int sStart = passwordInput.getSelectionStart();
			int sEnd = passwordInput.getSelectionEnd();
			passwordInput.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			passwordInput.setSelection(sStart, sEnd);
		} else {
			int sStart = passwordInput.getSelectionStart();
			int sEnd = passwordInput.getSelectionEnd();

			passwordInput
					.setTransformationMethod(SingleLineTransformationMethod
							.getInstance());
			passwordInput.setSelection(sStart, sEnd);
		}
	}

	@Override
	public void onClick(View v) {
		// The scanner is found by its action string; an empty match list means no installed app
		// can handle the intent.
		if (v.equals(qrCodeButton)) {
			String proName = "com.google.zxing.client.android";
			String className = proName + ".SCAN";
			String scanMode = "QR_CODE_MODE";
			Intent intent = new Intent(className);
			PackageManager packageManager = getPackageManager();
			List<ResolveInfo> list = packageManager.queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() == 0) {
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(getText(R.string.tips_warning))
						.setMessage(getText(R.string.tips_no_barcode_scanner))
						.setPositiveButton(getText(R.string.ok),
								new PositiveClickListener(this))
						.setNegativeButton(getText(R.string.cancel),
								new NegativeClickListener(this)).show();
			} else {
				// Restricts the scan to QR codes; the answer comes back through onActivityResult
				// with request code 0.
				intent.putExtra("SCAN_MODE", scanMode);
				startActivityForResult(intent, 0);
			}

		} else if (v.equals(confirmButton)) {
			// The name is kept as typed, while the UID and code are trimmed. The checks run in
			// order and the first failure shows an alert and returns, so nothing is stored.
			String deviceName = deviceNameInput.getText().toString();
			String dev_uid = uidInput.getText().toString().trim();
			String dev_security_code = passwordInput.getText().toString()
					.trim();

			if (deviceName.length() == 0) {
				MainActivity.showAlert(this, getText(R.string.tips_warning),
						getText(R.string.tips_camera_name),
						getText(R.string.ok));
				return;
			}

			if (dev_uid.length() == 0) {
				MainActivity.showAlert(this, getText(R.string.tips_warning),
						getText(R.string.tips_dev_uid),
						getText(R.string.ok));
				return;
			}

			// Measured after trimming: a 19- or 21-character UID gets the character warning, but
			// an empty one was already caught above.
			if (dev_uid.length() != 20) {
				MainActivity.showAlert(this, getText(R.string.tips_warning),
						getText(R.string.tips_dev_uid_character),
						getText(R.string.ok));
				return;
			}

			if (dev_security_code.length() == 0) {
				MainActivity.showAlert(
						this,
						getText(R.string.tips_warning),
						getText(R.string.tips_dev_security_code),
						getText(R.string.ok));
				return;
			}

			boolean repeated = false;
			// Compares case-insensitively, so a typed "abc…" matches a stored "ABC…" and counts as
			// a duplicate.
			Iterator<CameraInfo> i = MainActivity.deviceList.iterator();
			while (i.hasNext()) {
				CameraInfo cameraInfo = i.next();
				if (dev_uid.equalsIgnoreCase(cameraInfo.getUid())) {
					repeated = true;
					break;
				}
			}

			if (repeated) {
				MainActivity.showAlert(this, getText(R.string.tips_warning),
						getText(R.string.tips_add_camera_duplicated),
						getText(R.string.ok));
				return;
			}

			// store the UID in database
			CameraDatabase cameraDatabase = new CameraDatabase(this);
			// The account is fixed to "admin" and the security code becomes its password. The
			// returned index goes back to the caller as db_id.
			long index = cameraDatabase.addDevice(deviceName, dev_uid, "", "",
					"admin",
					dev_security_code);

			Toast.makeText(this,
					getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT)
					.show();

			// Mirrors what was stored, under the keys the caller reads. Name, password and ip go
			// back empty, and quality and channel go back as 0.
			Bundle bundle = new Bundle();

			bundle.putLong("db_id", index);
			bundle.putString("dev_nickname", deviceName);
			bundle.putString("dev_uid", dev_uid);
			bundle.putString("dev_name", "");
			bundle.putString("dev_pwd", "");
			bundle.putString("view_acc",
					"admin");
			bundle.putString("view_pwd", dev_security_code);
			bundle.putString("ip", "");
			bundle.putInt("video_quality", 0);
			bundle.putInt("camera_channel", 0);

			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			// Only a successful add sets RESULT_OK; the cancel button finishes without setting a
			// result, which Android reports as RESULT_CANCELED.
			setResult(RESULT_OK, mIntent);
			finish();
		} else if (v.equals(cancelButton))
			finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_camera_add);

		uidInput = (EditText) findViewById(R.id.remote_camera_add_uid);
		qrCodeButton = (Button) findViewById(R.id.remote_camera_add_qrcode);
		qrCodeButton.setOnClickListener(this);
		passwordInput = (EditText) findViewById(R.id.remote_camera_add_password);
		deviceNameInput = (EditText) findViewById(R.id.remote_camera_add_device_name);
		showPasswordBox = (CheckBox) findViewById(R.id.remote_camera_add_show_password);
		showPasswordBox.setOnCheckedChangeListener(this);
		confirmButton = (Button) findViewById(R.id.remote_camera_add_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.remote_camera_add_cancel);
		cancelButton.setOnClickListener(this);
	}
}
