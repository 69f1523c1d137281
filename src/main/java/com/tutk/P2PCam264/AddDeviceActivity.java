/*
 * Collects a camera's name, UID and password in three fields, plus a search button that opens a
 * LAN search dialog. The outcome of each IOTC check comes back as a broadcast, so the receiver is
 * registered in onCreate, before any check can start, and unregistered in onDestroy. checkCamera
 * only starts the connection and returns at once; the result arrives later through the receiver.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.Camera;

import java.util.ArrayList;
import java.util.List;

// Adds a camera by its UID, checked over IOTC; the UID may be picked from a LAN search.
public class AddDeviceActivity extends Activity implements View.OnClickListener {
	
	/**
	 * The IntentFilter in onCreate matches only this action, so the result must be broadcast with
	 * exactly this string to be seen.
	 */
	static final String ACTION_ADD_DEVICE_RESULT = "com.nipponantenna.hdeasyicam.ADD_DEVICE_RESULT";
	
	EditText nameEdit;
	EditText uidEdit;
	EditText passwordEdit;
	ProgressDialog progressDialog;
	List<LanSearchResult> searchResults = new ArrayList<LanSearchResult>();
	
	private AddDeviceResultReceiver receiver;
	
	// Checks the camera over IOTC; CameraCheckListener broadcasts the outcome to AddDeviceResultReceiver
	final void checkCamera(String uid, String password) {
		Camera camera = new Camera();
		// The listener is registered before connect so no callback from the new connection is
		// missed.
		camera.registerIOTCListener(new CameraCheckListener(this, uid));
		camera.connect(uid);
		// Channel 0 is opened with the fixed account "admin" and the typed password.
		camera.start(0, "admin", password);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_device);
		nameEdit = (EditText) findViewById(R.id.add_device_name);
		uidEdit = (EditText) findViewById(R.id.add_device_uid);
		passwordEdit = (EditText) findViewById(R.id.add_device_password);
		findViewById(R.id.add_device_ok).setOnClickListener(new AddDeviceClickListener(this));
		findViewById(R.id.add_device_cancel).setOnClickListener(new CancelClickListener(this));
		findViewById(R.id.add_device_search).setOnClickListener(this);
		
		receiver = new AddDeviceResultReceiver(this);
		registerReceiver(receiver, new IntentFilter(ACTION_ADD_DEVICE_RESULT));
	}
	
	@Override
	public void onClick(View v) {
		// Each click builds a new dialog; the tests show that picking a row in it fills uidEdit.
		new LanSearchDialog(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; a receiver left registered would outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
