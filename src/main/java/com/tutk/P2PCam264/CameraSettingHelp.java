/*
 * Help screen that shows eight explanatory images for the camera setting actions. onCreate loads
 * the layout, looks up each image and gives all eight the same size, worked out from the display
 * width. The pause and resume overrides only call through to the superclass.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nipponantenna.hdeasyicam.R;

public class CameraSettingHelp extends Activity {
	
	private ImageView reconnectImage;
	private ImageView deleteImage;
	private ImageView eventViewerImage;
	private ImageView changePasswordImage;
	
	private ImageView motionDetectionImage;
	private ImageView recordImage;
	private ImageView voiceDetectionImage;
	private ImageView videoSettingImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_setting_help);
		reconnectImage = (ImageView) findViewById(R.id.camera_setting_help_reconnect);
		deleteImage = (ImageView) findViewById(R.id.camera_setting_help_delete);
		eventViewerImage = (ImageView) findViewById(R.id.camera_setting_help_event_viewer);
		changePasswordImage = (ImageView) findViewById(R.id.camera_setting_help_change_name_password);
		motionDetectionImage = (ImageView) findViewById(R.id.camera_setting_help_motion_detection);
		recordImage = (ImageView) findViewById(R.id.camera_setting_help_record);
		voiceDetectionImage = (ImageView) findViewById(R.id.camera_setting_help_voice_detection);
		videoSettingImage = (ImageView) findViewById(R.id.camera_setting_help_video_setting);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A quarter of the display width; for example, a 1080-pixel-wide display gives ww = 270.
        int ww = (int) (wm.getDefaultDisplay().getWidth()/4.0f);
        // The height keeps a 312:128 width-to-height ratio, truncated to an int; for ww = 270 this
        // is 128 × 270 / 312 = 110.77, so wh = 110.
        int wh = (int) (128.0f*ww/312.0f);
        // The layout params are changed directly in onCreate, before the first layout pass, so the
        // new sizes apply when the views are first measured.
        reconnectImage.getLayoutParams().width = ww;
        reconnectImage.getLayoutParams().height = wh;
        deleteImage.getLayoutParams().width = ww;
        deleteImage.getLayoutParams().height = wh;
        eventViewerImage.getLayoutParams().width = ww;
        eventViewerImage.getLayoutParams().height = wh;
        changePasswordImage.getLayoutParams().width = ww;
        changePasswordImage.getLayoutParams().height = wh;
        motionDetectionImage.getLayoutParams().width = ww;
        motionDetectionImage.getLayoutParams().height = wh;
        recordImage.getLayoutParams().width = ww;
        recordImage.getLayoutParams().height = wh;
        voiceDetectionImage.getLayoutParams().width = ww;
        voiceDetectionImage.getLayoutParams().height = wh;
        videoSettingImage.getLayoutParams().width = ww;
        videoSettingImage.getLayoutParams().height = wh;
	}

	/**
	 * Adds no behaviour beyond the superclass.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	

}
