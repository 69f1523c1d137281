/*
 * A screen for a camera's motion detection: it shows a snapshot, lets the user drag a detection
 * rectangle on a MotionDetectionView, toggles detection and opens MailSettings. Every device call
 * goes through CgiController with a message from one handler and its own code (10000 toggle, 10001
 * snapshot, 10002 range), and each call raises the touch-blocking progress overlay. A snapshot is
 * requested on each resume. The IP and password from the launching intent are forwarded to
 * MailSettings under the same extra keys.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;

public class MotionDetection extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	ImageView snapshotView;

	MotionDetectionView rangeView;

	Button enableButton;

	ViewGroup settingsPanel;
	private Button emailSettingsButton;

	ViewGroup buttonsPanel;
	private Button confirmButton;
	private Button cancelButton;

	/**
	 * The detection state as this screen knows it. The enable button requests its negation, and
	 * updateDetectionViews picks the label and panel visibility from it.
	 */
	boolean detectionEnabled;

	private ViewGroup progressContainer;

	private Handler handler;

	/**
	 * The target size used to scale the drawn rectangle when Confirm is pressed.
	 */
	int videoWidth;
	int videoHeight;

	private String deviceIp;
	private String devicePassword;

	final void showProgress(boolean enabled) {
		// Uses GONE, so the hidden overlay takes no layout space.
		progressContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	// Shows the settings only while motion detection is enabled
	final void updateDetectionViews() {
		if (detectionEnabled) {
			enableButton.setText(R.string.motion_detection_disable_btn_txt);
			settingsPanel.setVisibility(View.VISIBLE);
			buttonsPanel.setVisibility(View.VISIBLE);
		} else {
			enableButton.setText(R.string.motion_detection_enable_btn_txt);
			settingsPanel.setVisibility(View.GONE);
			buttonsPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(enableButton)) {
			Message msg = handler
					.obtainMessage(10000);
			CgiController.getInstance().setMotionDetection(msg, deviceIp,
					devicePassword, !detectionEnabled);
			showProgress(true);
		} else if (v.equals(emailSettingsButton)) {
			Intent intent = new Intent(this, MailSettings.class);
			intent.putExtra("key_ip", deviceIp);
			intent.putExtra("key_password", devicePassword);
			startActivity(intent);
		} else if (v.equals(confirmButton)) {
			// Converts the on-screen rectangle to x, y, width, height in videoWidth by videoHeight
			// units. It is null when nothing has been drawn yet, and then Confirm sends nothing.
			int[] range = rangeView.getScaledRange(videoWidth, videoHeight);
			if (range != null) {
				Message msg = handler
						.obtainMessage(10002);
				CgiController.getInstance().requestMotionRange(msg, deviceIp,
						devicePassword, range[0], range[1], range[2], range[3]);
				showProgress(true);
			}
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.motion_detection);

		deviceIp = this.getIntent().getStringExtra("key_ip");
		devicePassword = this.getIntent()
				.getStringExtra("key_password");

		snapshotView = (ImageView) findViewById(R.id.motion_detection_snapshot);
		rangeView = (MotionDetectionView) findViewById(R.id.motion_detection_range);

		enableButton = (Button) findViewById(R.id.motion_detection_enable);
		enableButton.setOnClickListener(this);

		settingsPanel = (ViewGroup) findViewById(R.id.motion_detection_panel_settings);
		emailSettingsButton = (Button) findViewById(R.id.motion_detection_email_settings);
		emailSettingsButton.setOnClickListener(this);

		buttonsPanel = (ViewGroup) findViewById(R.id.motion_detection_panel_buttons);
		confirmButton = (Button) findViewById(R.id.motion_detection_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.motion_detection_cancel);
		cancelButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.motion_detection_progressbar_container);
		progressContainer.setOnTouchListener(this);

		// Created only when absent and bound to this activity instance.
		if (handler == null)
			handler = new MotionDetectionHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so coming back from MailSettings fetches a fresh snapshot.
		Message msg = handler
				.obtainMessage(10001);
		CgiController.getInstance().requestMotionSnapshot(msg, deviceIp,
				devicePassword);
		showProgress(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
