/*
 * Sets up a camera through the camera's own access point. On resume it sends CGI requests to the
 * AP-mode address for device info, UID, UPnP name, timezone and the Wi-Fi scan, each tagged with
 * its own handler message code, while a touch-blocking progress overlay is shown. The scanned list
 * fills a ListView. Tapping a row highlights it, stores it as selectedAp and opens a dialog for
 * its security code. addCameraFromAp later saves the camera under uid and nickname and returns its
 * details, including the chosen SSID, as the activity result.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.ApEntry;
import com.tutk.P2PCam264.cgi.CgiController;

import java.util.ArrayList;
import java.util.TimeZone;

public class ApModeSettings extends Activity implements OnTouchListener, OnItemClickListener {
	
	
	String uid;
	String nickname;
	
	/**
	 * Set in onItemClick before the password dialog opens, and addCameraFromAp reads its SSID, so
	 * a row must be picked first.
	 */
	ApEntry selectedAp;
	
	/**
	 * While false, each onResume asks again for device info.
	 */
	boolean loaded = false;
	
	Handler handler;
	private ViewGroup progressContainer;
	
	
	/**
	 * Shows or hides the overlay whose touches onTouch consumes.
	 */
	final void setProgressVisible(boolean visible) {
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	// Shows the scanned access points once the list has been received.
	final void showApList() {
		// A missing or empty list leaves the view with no adapter or click listener, so no row can
		// be picked.
		if (apList != null && apList.size() > 0) {
			apAdapter = new ApListAdapter(this, this, apList);
			apListView.setAdapter(apAdapter);
			apListView.setOnItemClickListener(this);
		}
	}

	// Stores the camera configured in AP mode unless its UID is already known.
	final void addCameraFromAp() {
		Toast.makeText(this, R.string.ap_mode_settings_wait_for_reboot_warnning, Toast.LENGTH_LONG).show();
		// The warning toast comes first, so it still shows when a UID match below returns early
		// without storing anything or setting a result.
		for (CameraInfo entry : MainActivity.deviceList) {
			if (uid.equalsIgnoreCase(entry.getUid())) {
				return;
			}
		}
		CameraDatabase cameraDatabase = new CameraDatabase(this);
		// The view account is saved as admin/admin, and the same pair goes into the result bundle.
		long id = cameraDatabase.addDevice(nickname, uid, "", "", "admin", "admin");
		Bundle b = new Bundle();
		b.putLong("db_id", id);
		b.putString("dev_nickname", nickname);
		b.putString("dev_uid", uid);
		b.putString("dev_name", "");
		b.putString("dev_pwd", "");
		b.putString("view_acc", "admin");
		b.putString("view_pwd", "admin");
		b.putString("ip", "");
		b.putInt("video_quality", 0);
		b.putInt("camera_channel", 0);
		b.putString("ssid", selectedAp.getSsid());
		Intent intent = new Intent();
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
	}

	/**
	 * Returning true consumes every event on the progress overlay, so the list beneath cannot be
	 * tapped while it is shown.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// block all touch events 
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// UID and nickname are requested only while still null, so later resumes skip them once
		// they are filled, but the timezone and Wi-Fi list are sent on every resume.
		if (!loaded) {
			CgiController.getInstance().requestDeviceInfoAuth(handler.obtainMessage(10000), CgiController.AP_MODE_ADDRESS, "admin");
		}
		if (uid == null) {
			CgiController.getInstance().requestUid(handler.obtainMessage(10001), CgiController.AP_MODE_ADDRESS, "admin");
		}
		if (nickname == null) {
			CgiController.getInstance().requestUpnpNameAuth(handler.obtainMessage(10002), CgiController.AP_MODE_ADDRESS, "admin");
		}
		// request timezone
		String timezone = String.format("GMT%+d", -TimeZone.getDefault().getRawOffset()/(60*60*1000));
		// The zone string negates the raw offset in whole hours. A +9 h zone gives -32400000 /
		// 3600000 = -9, or GMT-9, and integer division drops part hours, so +5:30 also gives
		// GMT-5.
		CgiController.getInstance().requestTimezone(handler.obtainMessage(10005), CgiController.AP_MODE_ADDRESS, "admin", timezone);
		CgiController.getInstance().requestWifiList(handler.obtainMessage(10003), CgiController.AP_MODE_ADDRESS, "admin");
		
		// Covers the screen while the replies are pending.
		setProgressVisible(true);
	}

	ArrayList<ApEntry> apList;
	
	ListView apListView;
	ApListAdapter apAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ap_mode_settings);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		apListView = (ListView) findViewById(R.id.ap_mode_settings_ap_list);
		progressContainer = (ViewGroup) findViewById(R.id.ap_mode_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);
		// The handler is created only when none exists yet.
		if (handler == null) {
			handler = new ApModeHandler(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
		// Only on-screen rows exist as children, so the old highlight is cleared only when it is
		// visible. With first visible 3 and previous 5, child 2 is reset.
		int firstVisible = apListView.getFirstVisiblePosition();
		int lastVisible  = apListView.getLastVisiblePosition();
		
		int previous = apAdapter.getSelectedPosition();
		if (previous >= firstVisible && previous <= lastVisible) {
			apListView.getChildAt(previous - firstVisible).setBackgroundColor(getResources().getColor(R.color.transparent));
		}
		v.setBackgroundColor(getResources().getColor(R.color.half_transparent));
		// Recording the position lets the next tap find and clear this highlight.
		apAdapter.setSelectedPosition(position);
		selectedAp = apAdapter.getAp(position);
		LayoutInflater inflater = LayoutInflater.from(this);
		// Show the input dialog to ask for the ap security code and camera name.
		View view = inflater.inflate(R.layout.passwd_name_input, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
	
		EditText passwd = (EditText) view.findViewById(R.id.passwd_input_edittext);
		CheckBox showPasswordCheck = (CheckBox) view.findViewById(R.id.show_passwd_checkbox);
		// The checkbox switches whether the typed security code is shown.
		showPasswordCheck.setOnCheckedChangeListener(new PasswordToggleListener(this, passwd));
		// The dialog is not cancelable, so it closes only through OK, which receives the password
		// field, or through Cancel.
		builder.setCancelable(false)
		.setPositiveButton(R.string.ok, new ConfirmClickListener(this, passwd))
		.setNegativeButton(R.string.cancel, new ApPasswordCancelListener(this));
	
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
