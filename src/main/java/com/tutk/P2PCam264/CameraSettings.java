/*
 * Lets the user manage one camera's settings, picked from MainActivity's shared device and camera
 * lists by the UUID and UID passed in the launch extras. onCreate matches the CameraInfo record
 * and, separately, the live DeviceCamera's IP address, sizes and wires the buttons, and then
 * either disables the IP-based controls or sends a device-info CGI request whose reply goes to
 * SettingsHandler. Button clicks either open a sub-screen that is given the IP and view password,
 * start a recording CGI request, or end this screen. After the change-name/password screen returns
 * asking for a reconnect, the matching camera session is restarted with the stored password.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.P2PCam264.cgi.CgiController;

public class CameraSettings extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	/**
	 * Local IP of the matching DeviceCamera; stays null when no camera in MainActivity.cameraList
	 * matches, which disables the CGI-based buttons.
	 */
	String deviceIp;
	CameraInfo device;
	Handler handler;
	/**
	 * Read as a 1-based index into RecordModeMap.modes when the record button is pressed; it is
	 * not assigned anywhere in this class.
	 */
	int recordMode;
	
	private ImageButton motionDetectionButton;
	private ImageButton voxDetectionButton;
	private ImageButton videoSettingButton;
	private ImageButton eventViewerButton;
	private ImageButton deleteButton;
	private ImageButton reconnectButton;
	ImageButton recordButton;
	private ImageButton changeNameButton;
	private ImageButton helpButton;
	/**
	 * Overlay shown while a CGI request is pending; its touch listener swallows taps so the
	 * buttons underneath cannot be pressed.
	 */
	private ViewGroup progressContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_settings_v2);
		
		//get camera information
		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String camId = extras.getString("dev_uid");
		// Matching ignores case on both UUID and UID; if nothing matches, device stays null.
		for (CameraInfo di : MainActivity.deviceList) {
			if (uuid.equalsIgnoreCase(di.uuid) &&
				camId.equalsIgnoreCase(di.uid)) {
				device = di;
				break;
			}
		}
		for(DeviceCamera camera: MainActivity.cameraList){
			if(uuid.equalsIgnoreCase(camera.getUUID()) &&
					camId.equalsIgnoreCase(camera.getUID())){
				deviceIp = camera.ipAddress;
				break;
			}
		}
		
		// each button is a quarter of the screen width wide
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display dsp = wm.getDefaultDisplay();
		int width = (int)(dsp.getWidth() * 0.25f);
		// The height keeps a fixed ratio to the width, e.g. a 1080 px wide display gives width 270
		// and height (int)(270 * 0.41025642) = 110.
		int height = (int)(width * 0.41025642f);
		motionDetectionButton = (ImageButton) findViewById(R.id.settings_motion_detection);
		motionDetectionButton.getLayoutParams().width = width;
		motionDetectionButton.getLayoutParams().height = height;
		motionDetectionButton.setOnClickListener(this);
		voxDetectionButton = (ImageButton) findViewById(R.id.settings_vox_detection);
		voxDetectionButton.getLayoutParams().width = width;
		voxDetectionButton.getLayoutParams().height = height;
		voxDetectionButton.setOnClickListener(this);
		videoSettingButton = (ImageButton) findViewById(R.id.settings_video_setting);
		videoSettingButton.getLayoutParams().width = width;
		videoSettingButton.getLayoutParams().height = height;
		videoSettingButton.setOnClickListener(this);
		eventViewerButton = (ImageButton) findViewById(R.id.settings_event_viewer);
		eventViewerButton.getLayoutParams().width = width;
		eventViewerButton.getLayoutParams().height = height;
		eventViewerButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.settings_delete);
		deleteButton.getLayoutParams().width = width;
		deleteButton.getLayoutParams().height = height;
		deleteButton.setOnClickListener(this);
		reconnectButton = (ImageButton) findViewById(R.id.settings_reconnect);
		reconnectButton.getLayoutParams().width = width;
		reconnectButton.getLayoutParams().height = height;
		reconnectButton.setOnClickListener(this);
		
		recordButton = (ImageButton) findViewById(R.id.settings_record);
		recordButton.getLayoutParams().width = width;
		recordButton.getLayoutParams().height = height;
		recordButton.setOnClickListener(this);
		
		changeNameButton = (ImageButton) findViewById(R.id.settings_change_name);
		changeNameButton.getLayoutParams().width = width;
		changeNameButton.getLayoutParams().height = height;
		changeNameButton.setOnClickListener(this);
		// The help button keeps its layout size and stays clickable even when the other controls
		// are disabled.
		helpButton = (ImageButton) findViewById(R.id.settings_help);
		helpButton.setOnClickListener(this);
		
		progressContainer = (ViewGroup)findViewById(R.id.settings_progressbar_container);
		progressContainer.setOnTouchListener(this);
		
		// The handler is created only once and is then shared by every CGI request this screen
		// sends, with the reply told apart by the message code.
		if (handler == null) {
			handler = new SettingsHandler(this);
		}
		
		// without a local IP address the CGI based settings are unavailable
		if(TextUtils.isEmpty(deviceIp)){
			disableControls();
		}else{
			// The reply arrives later as message 10000 on the handler, so the progress overlay is
			// shown until that handler hides it.
			CgiController.getInstance().requestDeviceInfoAuth(handler.obtainMessage(10000), deviceIp, device.viewPassword);
			setProgressVisible(true);
		}
	}
	
	/**
	 * Greys out and disables only the five buttons that need the camera's IP; event viewer,
	 * delete, reconnect and help stay usable.
	 */
	final void disableControls()
	{
		motionDetectionButton.setClickable(false);
		motionDetectionButton.setImageResource(R.drawable.btn_motion_detection_disabled);
		voxDetectionButton.setClickable(false);
		voxDetectionButton.setImageResource(R.drawable.btn_vox_detection_disabled);
		videoSettingButton.setClickable(false);
		videoSettingButton.setImageResource(R.drawable.btn_video_setting_disabled);
		recordButton.setClickable(false);
		recordButton.setImageResource(R.drawable.btn_record_disabled);
		changeNameButton.setClickable(false);
		changeNameButton.setImageResource(R.drawable.btn_change_name_disabled);
	}
	
	/**
	 * Does nothing when either argument is null, so callers can pass a possibly missing manager or
	 * view.
	 */
	static void hideKeyboard(InputMethodManager manager, View view)
	{
		if (manager != null && view != null) {
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	/**
	 * Builds a non-cancelable dialog with the name field prefilled, so it can only be closed
	 * through OK or Cancel; both listeners get the activity and the inflated view so they can read
	 * the input.
	 */
	static void showChangeNameDialog(CameraSettings settings, String name)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(settings);
		builder.setTitle(R.string.camera_settings_change_name_title);
		View view = LayoutInflater.from(settings).inflate(R.layout.dialog_change_name, null);
		if (view != null) {
			((EditText)view.findViewById(R.id.change_name_input)).setText(name);
		}
		builder.setView(view);
		builder.setCancelable(false).setPositiveButton(R.string.ok, new ChangeNameConfirmListener(settings, view))
				.setNegativeButton(R.string.cancel, new ChangeNameCancelListener(settings, view));
		builder.create().show();
	}
	
	final void setProgressVisible(boolean visible)
	{
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the change-name/password screen started from onClick; results without
		// data or without the reconnect flag are ignored.
		if(requestCode == 0 && data != null){
			boolean needReconnect = data.getBooleanExtra("key_need_reconnect", false);
			if(!needReconnect){
				return;
			}
			// reconnect the camera with its changed password
			for(DeviceCamera camera: MainActivity.cameraList){
				if(device.uuid.equalsIgnoreCase(camera.getUUID()) &&
						device.uid.equalsIgnoreCase(camera.getUID())){
					// The session is stopped and disconnected before it connects again, so the new
					// connection and channel start use device.viewPassword; the three requests
					// then refresh device info, supported streams and audio format.
					camera.setPassword(device.viewPassword);
					camera.stop(0);
					camera.disconnect();
					camera.connect(device.uid);
			        camera.start(0, device.viewAccount, device.viewPassword);
			        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ, 
		            		AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());
			        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ,
			        		AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent());
			        camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ,
		            		AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent());
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(motionDetectionButton)) {
			Intent itMotionDetection = new Intent(this, MotionDetection.class);
			itMotionDetection.putExtra("key_ip", deviceIp);
			itMotionDetection.putExtra("key_password", device.viewPassword);
			startActivity(itMotionDetection);
		} else if (v.equals(voxDetectionButton)) {
			Intent intent = new Intent(this, VoxDetection.class);
			intent.putExtra("key_ip", deviceIp);
			intent.putExtra("key_password", device.viewPassword);
			startActivity(intent);
		} else if (v.equals(videoSettingButton)) {
			Intent intent = new Intent(this, VideoSettings.class);
			intent.putExtra("key_ip", deviceIp);
			intent.putExtra("key_password", device.viewPassword);
			startActivity(intent);
		} else if (v.equals(eventViewerButton)) {
			Bundle bd = new Bundle();
			Intent listEvent = new Intent();
			
			bd.putString("dev_uuid", device.uuid);
			bd.putString("dev_uid", device.uid);
			bd.putString("dev_nickname", device.nickName);
			bd.putString("view_acc", device.viewAccount);
			bd.putString("view_pwd", device.viewPassword);
			bd.putInt("camera_channel", device.channel);
			listEvent.putExtras(bd);
			
			listEvent.setClass(this, EventListActivity.class);
			startActivity(listEvent);
		} else if (v.equals(deleteButton)) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle(R.string.tips_remove_camera_confirm);
			b.setPositiveButton(R.string.yes_btn_txt, new RemoveCameraConfirmListener(this))
					.setNegativeButton(R.string.no_btn_txt, new RemoveCameraCancelListener(this));
			AlertDialog al = b.create();
			al.show();
		} else if (v.equals(reconnectButton)) {
			// Hands result code 90001 back to the launching activity and closes this screen.
			setResult(90001);
			finish();
		} else if (v.equals(recordButton)) {
			// recordMode 1 reads modes[0]; a mapped mode of 2 sends the recording request with
			// false and 3 sends it with true, and any other mode ignores the tap.
			switch (RecordModeMap.modes[recordMode - 1]) {
				case 2:
					CgiController.getInstance().requestRecording(handler.obtainMessage(10002),
							deviceIp, device.viewPassword, false);
					setProgressVisible(true);
					break;
				case 3:
					CgiController.getInstance().requestRecording(handler.obtainMessage(10002),
							deviceIp, device.viewPassword, true);
					setProgressVisible(true);
					break;
				default:
					break;
			}
		} else if (v.equals(changeNameButton)) {
			// Started for a result with code 0, so onActivityResult can trigger a reconnect when
			// this screen reports one.
			Intent intent = new Intent(this, ChangeNamePasswordActivity.class);
			Bundle bd = new Bundle();
			bd.putString("dev_uuid", device.uuid);
			bd.putString("dev_uid", device.uid);
			intent.putExtras(bd);
			startActivityForResult(intent, 0);
		} else if (v.equals(helpButton)) {
			startActivity(new Intent(this, CameraSettingHelp.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so that a nickname changed on the sub-screen appears when the user
		// comes back; an empty nickname leaves the label as it is.
		if (!TextUtils.isEmpty(device.nickName)) {
			((TextView)findViewById(R.id.settings_camera_name)).setText(device.nickName);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the progress overlay, blocking input to the views behind it
		// while it is visible.
		return true;
	}

}
