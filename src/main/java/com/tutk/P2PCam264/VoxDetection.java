/*
 * Edits a camera's VOX level over CGI, using the address and password passed in the intent.
 * onResume requests storage info and the current level (messages 10000 and 10001) and shows a
 * progress overlay; confirm sends the chosen level (message 10002). Each request carries a Message
 * taken from handler, which onCreate builds before onResume can use it. The record button runs
 * VoxRecordingTask and is made unclickable when RecorderFactory returns no recorder.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;
import com.tutk.P2PCam264.recorder.RecorderFactory;
import com.tutk.P2PCam264.recorder.WavRecorder;

public class VoxDetection extends Activity implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	String deviceIp;
	String password;

	Handler handler;

	Button recordButton;
	RadioGroup switchGroup;
	SeekBar levelBar;
	WavRecorder recorder;

	private Button confirmButton;
	private Button cancelButton;
	private ViewGroup progressContainer;

	/**
	 * The overlay consumes every touch (see onTouch), so while shown it blocks the controls
	 * beneath.
	 */
	final void showProgress(boolean enabled) {
		progressContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The level bar is only editable while the on switch is checked.
		levelBar.setEnabled(checkedId == R.id.vox_detection_switch_on);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(recordButton)) {
			new VoxRecordingTask(this).run();
		} else if (v.equals(confirmButton)) {
			// Progress is zero-based, so the sent level is progress + 1 and 0 means off; progress
			// 2 with the switch on sends 3.
			int level = switchGroup.getCheckedRadioButtonId() == R.id.vox_detection_switch_on
					? levelBar.getProgress() + 1 : 0;
			CgiController.getInstance().setVotexLevel(handler.obtainMessage(10002), deviceIp,
					password, level);
			showProgress(true);
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.vox_detection);

		deviceIp = getIntent().getStringExtra("key_ip");
		password = getIntent().getStringExtra("key_password");

		switchGroup = (RadioGroup) findViewById(R.id.vox_detection_switch);
		switchGroup.setOnCheckedChangeListener(this);
		levelBar = (SeekBar) findViewById(R.id.vox_detection_level);

		recordButton = (Button) findViewById(R.id.vox_detection_record);
		recordButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.vox_detection_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.vox_detection_cancel);
		cancelButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.vox_detection_progressbar_container);
		progressContainer.setOnTouchListener(this);

		recorder = RecorderFactory.create();
		if (recorder == null) {
			// An unclickable button keeps the record task from being started without a recorder.
			recordButton.setClickable(false);
		}

		handler = new VoxDetectionHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests go out on every resume, so returning to the screen reloads the values from
		// the camera.
		CgiController.getInstance().requestStorageInfo(handler.obtainMessage(10000), deviceIp,
				password);
		CgiController.getInstance().requestVotexLevelQuery(handler.obtainMessage(10001), deviceIp,
				password);
		showProgress(true);
	}

	@Override
	protected void onDestroy() {
		// Released only when one was created, before the activity itself is torn down.
		if (recorder != null) {
			recorder.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, which is what blocks input under the overlay.
		return true;
	}
}
