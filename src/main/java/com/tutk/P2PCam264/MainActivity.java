/*
 * Keeps two static parallel lists, deviceList and cameraList, where index i of each is the same
 * camera; in this class only addCamera appends, and it appends to both. onCreate stops and drops
 * cameras left by an earlier instance, then reloads them from CameraDatabase with addresses from a
 * single LAN search. Adding a camera and opening its settings both use startActivityForResult, and
 * onActivityResult either appends the new camera or reconnects the selected one when settings
 * return 90001.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.st_LanSearchInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The launcher: lists the stored cameras and keeps them connected.
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * The request codes tell onActivityResult whether the add screen or the settings screen
	 * returned.
	 */
	private static final int REQUEST_ADD = 0;
	private static final int REQUEST_SETTINGS = 1;
	
	/**
	 * Static, so both lists outlive a recreated activity and other screens can read them; the
	 * tests show the add screens reject a UID already in deviceList.
	 */
	static List<CameraInfo> deviceList = new ArrayList<CameraInfo>();
	static List<DeviceCamera> cameraList = new ArrayList<DeviceCamera>();
	
	private ListView listView;
	private CameraInfo selected;
	
	static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence button) {
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(message).setPositiveButton(button, null).show();
	}
	
	/**
	 * ip may be null when the LAN search missed the camera; connecting starts before the camera
	 * enters the lists.
	 */
	private void addCamera(CameraInfo info, String ip) {
		DeviceCamera camera = new DeviceCamera(info.uuid, info.uid, info.viewPassword);
		camera.ipAddress = ip;
		camera.connect(info.uid);
		// Channel 0 is started with the stored view account and password.
		camera.start(0, info.viewAccount, info.viewPassword);
		deviceList.add(info);
		cameraList.add(camera);
	}
	
	/**
	 * Rows are rebuilt from deviceList on each call; onActivityResult runs before onResume, so a
	 * camera added there appears in this rebuild.
	 */
	private void showCameras() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (CameraInfo info : deviceList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", info.nickName);
			row.put("uid", info.uid);
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "uid" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		((Splash) findViewById(R.id.main_splash)).setTitle(getString(R.string.app_name));
		listView = (ListView) findViewById(R.id.main_camera_list);
		listView.setOnItemClickListener(this);
		findViewById(R.id.main_add_camera).setOnClickListener(this);
		
		// The static lists may still hold connected cameras from an earlier instance; they are
		// stopped and disconnected before clearing so no connection is left without a reference.
		for (DeviceCamera camera : cameraList) {
			camera.stop(0);
			camera.disconnect();
		}
		deviceList.clear();
		cameraList.clear();
		// the CGI settings need the LAN address of each stored camera
		st_LanSearchInfo[] lan = Camera.SearchLAN();
		// Cameras are added in the order loadCameras returns, which sets their list positions.
		for (CameraInfo info : new CameraDatabase(this).loadCameras()) {
			addCamera(info, lanAddress(lan, info.uid));
			// the camera whose settings were open before the launcher was made again
			if (savedInstanceState != null && info.uid.equals(savedInstanceState.getString("selected_uid"))) {
				selected = info;
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the UID is saved; onCreate matches it against the reloaded cameras to restore
		// selected, which onActivityResult needs when settings return 90001.
		if (selected != null) {
			outState.putString("selected_uid", selected.uid);
		}
	}
	
	/**
	 * Returns the IP of the last entry whose UID matches, ignoring letter case, or null when lan
	 * is null or nothing matches. trim() also drops trailing NUL characters left in the byte
	 * arrays, since they sort below space.
	 */
	private static String lanAddress(st_LanSearchInfo[] lan, String uid) {
		String ip = null;
		for (int i = 0; lan != null && i < lan.length; i++) {
			if (uid.equalsIgnoreCase(new String(lan[i].UID).trim())) {
				ip = new String(lan[i].IP).trim();
			}
		}
		return ip;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showCameras();
	}
	
	@Override
	public void onClick(View v) {
		startActivityForResult(new Intent(this, AddNewCamera.class), REQUEST_ADD);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight to deviceList because showCameras builds the rows in the same
		// order.
		selected = deviceList.get(position);
		Intent intent = new Intent(this, CameraSettings.class);
		intent.putExtra("dev_uuid", selected.uuid);
		intent.putExtra("dev_uid", selected.uid);
		startActivityForResult(intent, REQUEST_SETTINGS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An empty or missing "ip" extra starts a fresh LAN search for the UID, as when a camera
		// was added by UID alone.
		if (requestCode == REQUEST_ADD && resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			String ip = b.getString("ip");
			addCamera(new CameraInfo(b.getLong("db_id"), b.getString("dev_uid"), b.getString("dev_nickname"),
					b.getString("view_acc"), b.getString("view_pwd"), 0, b.getInt("camera_channel")),
					TextUtils.isEmpty(ip) ? lanAddress(Camera.SearchLAN(), b.getString("dev_uid")) : ip);
		} else if (requestCode == REQUEST_SETTINGS && resultCode == 90001) {
			for (DeviceCamera camera : cameraList) {
				if (camera.getUUID().equals(selected.uuid)) {
					camera.stop(0);
					camera.disconnect();
					camera.connect(selected.uid);
					camera.start(0, selected.viewAccount, selected.viewPassword);
				}
			}
		}
	}
}
