/*
 * Screen for adding a camera, offering three ways to do it: remote add, AP-mode setup and add by
 * UID. Each button opens its own screen with request code 0. When any of them returns RESULT_OK,
 * its extras are passed back to this activity's caller and this screen closes. Each resume starts
 * a LAN search task unless the shared searching flag says one is already running.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.nipponantenna.hdeasyicam.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AddNewCamera extends Activity implements OnClickListener {
	
	/**
	 * Static, so the flag is shared by every instance and survives leaving and re-entering this
	 * screen; it keeps onResume from starting a second search.
	 */
	static boolean searching = false;
	
	HashMap<Integer, CameraSearchResult> searchResults;
	ArrayList<CameraSearchResult> foundCameras;
	int pendingCount;
	
	ListView listView;
	ProgressBar progressBar;
	
	int retryCount;
	
	Handler handler;
	
	int blackColor;
	int grayColor;

	private Button addRemoteButton;
	private Button apModeButton;
	private Button addByUidButton;
	
	/**
	 * GONE rather than INVISIBLE, so the bar frees its layout space while hidden.
	 */
	final void showProgress(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// All three child screens use request code 0, so their results are handled the same way.
		switch (requestCode) {
			case 0:
				// Any result other than RESULT_OK is ignored, and this screen stays open.
				switch (resultCode) {
					case RESULT_OK:
						Bundle b = intent.getExtras();
						//finish this activity, send the bundle back. 
						Intent i = new Intent();
						i.putExtras(b);
						setResult(RESULT_OK, i);
						finish();
						break;
				}
			break;
		}
	}


	@Override
	public void onClick(View v) {
		if (v.equals(addRemoteButton)) {
			startActivityForResult(new Intent(this, RemoteCameraAdd.class), 0);
		} else if (v.equals(apModeButton)) {
			startActivityForResult(new Intent(this, ApModeSettings.class), 0);
		} else if (v.equals(addByUidButton)) {
			startActivityForResult(new Intent(this, AddDeviceActivity.class), 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_camera);
		
		listView = (ListView) findViewById(R.id.add_new_camera_list);
		
		addRemoteButton = (Button) findViewById(R.id.add_new_camera_add_remote);
		addRemoteButton.setOnClickListener(this);
		apModeButton = (Button) findViewById(R.id.add_new_camera_ap_mode);
		apModeButton.setOnClickListener(this);
		addByUidButton = (Button) findViewById(R.id.add_new_camera_add_by_uid);
		addByUidButton.setOnClickListener(this);
		
		progressBar = (ProgressBar) findViewById(R.id.add_new_camera_progressbar);
		
		blackColor = getResources().getColor(R.color.black);
		grayColor = getResources().getColor(R.color.gray);
		// Created only when absent, so a handler that already exists is kept.
		if (handler == null) {
			handler = new AddNewCameraHandler(this);
		}
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Detaching the adapter while paused means the list has to be given a new adapter when
		// results are shown again.
		listView.setAdapter(null);
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		if (!searching) {
			// Each resume can start a new search while none is running.
			new LanSearchTask(this).execute();
		}
		
	}

}
