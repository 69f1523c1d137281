/*
 * Lets the user confirm a camera found on the network by entering its security code. The camera's
 * UPnP name, UID and IP arrive as intent extras. On confirm the code must be non-empty and the UID
 * must not already be in MainActivity.deviceList, compared case-insensitively. A new entry is then
 * written to CameraDatabase with view account admin, and its database id and details go back to
 * the caller as RESULT_OK before the activity finishes. Cancel finishes without setting a result
 * here.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;

public class CameraAdd extends Activity implements OnClickListener, OnCheckedChangeListener {
	
	private String ip;
	private String uid;
	private String cameraName;
	
	private TextView cameraNameView;
	private EditText passwordInput;
	private EditText deviceNameInput;
	private CheckBox showPasswordCheck;
	private Button confirmButton;
	private Button cancelButton;

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		// Changing the transformation method moves the cursor, so the selection is saved first and
		// restored after. Unchecked masks the code, and checked shows it as plain single-line
		// text.
		if(!checked){                
			int pos1 = passwordInput.getSelectionStart();
			int pos2 = passwordInput.getSelectionEnd();
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordInput.setSelection(pos1, pos2);
		}  else {
			int pos1 = passwordInput.getSelectionStart();
			int pos2 = passwordInput.getSelectionEnd();
			passwordInput.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			passwordInput.setSelection(pos1, pos2);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(confirmButton)) {
			// An empty field shows a warning and keeps the screen open.
			if (passwordInput.length() != 0) {
				String password = passwordInput.getText().toString().trim();
				boolean duplicated = false;
				// A stored UID ABC123 matches an incoming abc123, so the alert shows and nothing
				// is stored.
				for (CameraInfo entry : MainActivity.deviceList) {
					if (uid.equalsIgnoreCase(entry.getUid())) {
						duplicated = true;
						break;
					}
				}
				if (duplicated) {
					MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_add_camera_duplicated), getText(R.string.ok));
					return;
				}
				CameraDatabase cameraDatabase = new CameraDatabase(this);
				// The password is trimmed before it is stored, the device name and password
				// columns stay empty, and the returned row id becomes db_id.
				long id = cameraDatabase.addDevice(cameraName, uid, "", "", "admin", password);
				Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
				Bundle b = new Bundle();
				b.putLong("db_id", id);
				b.putString("dev_nickname", cameraName);
				b.putString("dev_uid", uid);
				b.putString("dev_name", "");
				b.putString("dev_pwd", "");
				b.putString("view_acc", "admin");
				b.putString("view_pwd", password);
				// The IP from the launching intent is passed back with the other details.
				b.putString("ip", ip);
				b.putInt("video_quality", 0);
				b.putInt("camera_channel", 0);
				Intent intent = new Intent();
				intent.putExtras(b);
				setResult(RESULT_OK, intent);
				// Finishing right after setResult hands the bundle to the caller.
				finish();
			}
			else {
				MainActivity.showAlert(this, getText(R.string.tips_warning), getText(R.string.tips_dev_security_code), getText(R.string.ok));
			}
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_add);
		// Set the camera name retrieved from UPnP
		Intent intent = getIntent();
		// All three values come only from the launching intent and are never reassigned
		// afterwards.
		cameraName = intent.getStringExtra("key_upnp");
		uid = intent.getStringExtra("key_uid");
		ip = intent.getStringExtra("key_ip");
		
		cameraNameView = (TextView) findViewById(R.id.camera_add_camera_name);
		cameraNameView.setText(cameraName);
		passwordInput = (EditText) findViewById(R.id.camera_add_camera_password);
		deviceNameInput = (EditText) findViewById(R.id.camera_add_camera_device_name);
		showPasswordCheck = (CheckBox) findViewById(R.id.camera_add_show_password);
		showPasswordCheck.setOnCheckedChangeListener(this);
		confirmButton = (Button) findViewById(R.id.camera_add_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.camera_add_cancel);
		cancelButton.setOnClickListener(this);
	}

}
