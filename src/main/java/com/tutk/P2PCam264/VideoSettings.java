/*
 * Shows and changes a camera's video settings through the CgiController singleton, using the IP
 * and password passed in as intent extras. Each time the activity resumes it requests the camera
 * info, and flip, mirror and confirm send their own requests. Every request carries a message from
 * the VideoSettingsHandler, coded 20002 to 20004, and shows a progress overlay that swallows
 * touches. applyVideoSettings checks the radio buttons that match given values, and the resolution
 * group's listener then shows the matching bit-rate and frame-rate groups. Choosing VGA or HD
 * raises a bandwidth warning, except when applyVideoSettings made the choice, which
 * pendingDismissals tracks.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;
import com.tutk.P2PCam264.cgi.HdBitRate;
import com.tutk.P2PCam264.cgi.HdFrameRate;
import com.tutk.P2PCam264.cgi.QvgaBitRate;
import com.tutk.P2PCam264.cgi.QvgaFrameRate;
import com.tutk.P2PCam264.cgi.Resolution;
import com.tutk.P2PCam264.cgi.VgaBitRate;
import com.tutk.P2PCam264.cgi.VgaFrameRate;

public class VideoSettings extends Activity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{
	
	/**
	 * Created once in onCreate; its messages are handed to CgiController as reply targets.
	 */
	Handler handler;
	
	String cameraIp;
	String cameraPassword;
	
	private ImageButton flipButton;
	private ImageButton mirrorButton;
	RadioGroup resolutionGroup;
	RadioButton qvgaRadio, vgaRadio, hdRadio;
	RadioGroup qvgaBitRateGroup;
	RadioGroup vgaBitRateGroup;
	RadioGroup hdBitRateGroup;
	RadioGroup qvgaFrameRateGroup;
	RadioGroup vgaFrameRateGroup;
	RadioGroup hdFrameRateGroup;
	RadioGroup powerFrequencyGroup;
	private Button confirmButton;
	private Button cancelButton;
	private ViewGroup progressContainer;
	
	private AlertDialog.Builder alertBuilder;
	private AlertDialog alertDialog;
	/**
	 * Counts resolution changes made by applyVideoSettings whose warning must be skipped.
	 * showBandwidthWarning spends one count instead of showing the dialog.
	 */
	int pendingDismissals;
	
	private void showBandwidthWarning() {
		// Example: the camera reports HD while QVGA is checked. applyVideoSettings sets the count
		// to 1, and checking hdRadio fires onCheckedChanged. That call lowers the count to 0
		// instead of showing the dialog, so only a user's own switch to VGA or HD warns.
		if (pendingDismissals > 0) {
			--pendingDismissals;
		} else if (!alertDialog.isShowing()) {
			alertDialog.show();
		}
	}
	
	// Checks the radio buttons that match the camera's current resolution, bit rate and frame rate.
	final void applyVideoSettings(Resolution resolution, int bitRate, int frameRate) {
		switch (resolution) {
		case QVGA:
			// QVGA never triggers the warning, so this only clears any count left over.
			pendingDismissals = 0;
			qvgaRadio.setChecked(true);
			// Uses the first enum entry whose value equals the camera's value; with no match, the
			// group keeps its current check.
			for (QvgaBitRate item : QvgaBitRate.values()) {
				if (item.getValue() == bitRate) {
					qvgaBitRateGroup.check(item.getResourceId());
					break;
				}
			}
			for (QvgaFrameRate item : QvgaFrameRate.values()) {
				if (item.getValue() == frameRate) {
					qvgaFrameRateGroup.check(item.getResourceId());
					break;
				}
			}
			break;
		case VGA:
			// If VGA is already checked, setChecked fires no change event, so there is no warning
			// to skip and the count is 0.
			pendingDismissals = vgaRadio.isChecked() ? 0 : 1;
			vgaRadio.setChecked(true);
			for (VgaBitRate item : VgaBitRate.values()) {
				if (item.getValue() == bitRate) {
					vgaBitRateGroup.check(item.getResourceId());
					break;
				}
			}
			for (VgaFrameRate item : VgaFrameRate.values()) {
				if (item.getValue() == frameRate) {
					vgaFrameRateGroup.check(item.getResourceId());
					break;
				}
			}
			break;
		case HD:
			pendingDismissals = hdRadio.isChecked() ? 0 : 1;
			hdRadio.setChecked(true);
			for (HdBitRate item : HdBitRate.values()) {
				if (item.getValue() == bitRate) {
					hdBitRateGroup.check(item.getResourceId());
					break;
				}
			}
			for (HdFrameRate item : HdFrameRate.values()) {
				if (item.getValue() == frameRate) {
					hdFrameRateGroup.check(item.getResourceId());
					break;
				}
			}
			break;
		}
	}
	
	/**
	 * Exactly one bit-rate group and one frame-rate group stay visible, those of the given
	 * resolution; the others are GONE and take no space.
	 */
	final void showResolutionGroups(Resolution resolution) {
		switch (resolution) {
		case QVGA:
			qvgaBitRateGroup.setVisibility(View.VISIBLE);
			vgaBitRateGroup.setVisibility(View.GONE);
			hdBitRateGroup.setVisibility(View.GONE);
			qvgaFrameRateGroup.setVisibility(View.VISIBLE);
			vgaFrameRateGroup.setVisibility(View.GONE);
			hdFrameRateGroup.setVisibility(View.GONE);
			break;
		case VGA:
			qvgaBitRateGroup.setVisibility(View.GONE);
			vgaBitRateGroup.setVisibility(View.VISIBLE);
			hdBitRateGroup.setVisibility(View.GONE);
			qvgaFrameRateGroup.setVisibility(View.GONE);
			vgaFrameRateGroup.setVisibility(View.VISIBLE);
			hdFrameRateGroup.setVisibility(View.GONE);
			break;
		case HD:
			qvgaBitRateGroup.setVisibility(View.GONE);
			vgaBitRateGroup.setVisibility(View.GONE);
			hdBitRateGroup.setVisibility(View.VISIBLE);
			qvgaFrameRateGroup.setVisibility(View.GONE);
			vgaFrameRateGroup.setVisibility(View.GONE);
			hdFrameRateGroup.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	final void setProgressVisible(boolean progressVisible) {
		progressContainer.setVisibility (progressVisible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group.equals(resolutionGroup)) {
			switch (checkedId) {
			case R.id.video_settings_resolution_qvga:
				showResolutionGroups(Resolution.QVGA);
				break;
			case R.id.video_settings_resolution_vga:
				showResolutionGroups(Resolution.VGA);
				showBandwidthWarning();
				break;
			case R.id.video_settings_resolution_hd:
				showResolutionGroups(Resolution.HD);
				showBandwidthWarning();
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(flipButton)) {
			CgiController.getInstance().requestFlip(handler.obtainMessage(20002), cameraIp, cameraPassword, 0);
			setProgressVisible(true);
		} else if (v.equals(mirrorButton)) {
			CgiController.getInstance().requestFlip(handler.obtainMessage(20002), cameraIp, cameraPassword, 1);
			setProgressVisible(true);
		} else if (v.equals(confirmButton)) {
			// -1 means no frequency is chosen, and then nothing is sent and no progress is shown.
			// Only the power frequency is sent here.
			int checkedId = powerFrequencyGroup.getCheckedRadioButtonId();
			if (checkedId != -1) {
				int powerFrequency;
				switch (checkedId) {
				case R.id.video_settings_power_frequency_50hz:
					powerFrequency = 50;
					CgiController.getInstance().requestCameraPower(handler.obtainMessage(20004), cameraIp, cameraPassword, powerFrequency);
					setProgressVisible(true);
					break;
				case R.id.video_settings_power_frequency_60hz:
					powerFrequency = 60;
					CgiController.getInstance().requestCameraPower(handler.obtainMessage(20004), cameraIp, cameraPassword, powerFrequency);
					setProgressVisible(true);
					break;
				}
			}
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings);
		
		Intent intent = getIntent();
		cameraIp = intent.getStringExtra("key_ip");
		cameraPassword = intent.getStringExtra("key_password");
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Each button is 40% of the screen width, with a 560:230 aspect ratio. Example: 1080 px
		// wide gives 432 × 177.
		int flipWidth = (int) (screenWidth * 0.5f * 0.80f);
		int flipHeight = (int) (flipWidth * 230.0f / 560.0f);
		
		flipButton = (ImageButton) findViewById(R.id.video_settings_flip);
		flipButton.getLayoutParams().width = flipWidth;
		flipButton.getLayoutParams().height = flipHeight;
		flipButton.setOnClickListener(this);
		mirrorButton = (ImageButton) findViewById(R.id.video_settings_mirror);
		mirrorButton.getLayoutParams().width = flipWidth;
		mirrorButton.getLayoutParams().height = flipHeight;
		mirrorButton.setOnClickListener(this);
		
		resolutionGroup = (RadioGroup) findViewById(R.id.video_settings_resolution);
		resolutionGroup.setOnCheckedChangeListener(this);
		qvgaRadio = (RadioButton) findViewById(Resolution.QVGA.getResourceId());
		vgaRadio = (RadioButton) findViewById(Resolution.VGA.getResourceId());
		hdRadio = (RadioButton) findViewById(Resolution.HD.getResourceId());
		qvgaBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_qvga);
		vgaBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_vga);
		hdBitRateGroup = (RadioGroup) findViewById(R.id.video_settings_bit_rate_hd);
		qvgaFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_qvga);
		vgaFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_vga);
		hdFrameRateGroup = (RadioGroup) findViewById(R.id.video_settings_frame_rate_hd);
		powerFrequencyGroup = (RadioGroup) findViewById(R.id.video_settings_power_frequency);
		confirmButton = (Button) findViewById(R.id.video_settings_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.video_settings_cancel);
		cancelButton.setOnClickListener(this);
		
		progressContainer = (ViewGroup) findViewById(R.id.video_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);
		
		alertBuilder = new AlertDialog.Builder(this);
		alertBuilder.setTitle(R.string.reminder_title);
		alertBuilder.setMessage(R.string.reminder_insufficient_bandwith_warnning);
		alertBuilder.setPositiveButton(R.string.ok, new BandwidthDialogListener(this));
		alertDialog = alertBuilder.create();
		
		// The handler is created only once per instance, so messages already obtained keep
		// pointing at the same handler.
		if (handler == null) {
			handler = new VideoSettingsHandler(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the settings are re-read after returning from another screen.
		CgiController.getInstance().requestCameraInfo(handler.obtainMessage(20003), cameraIp, cameraPassword);
		setProgressVisible(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consumes every touch on the progress container, so the controls beneath it can't be used
		// while a request is pending.
		return true;
	}
}
