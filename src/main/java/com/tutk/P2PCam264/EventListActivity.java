/*
 * Shows the events a camera recorded over the past 24 hours. onCreate finds the matching
 * DeviceCamera in MainActivity.cameraList by UUID and UID, registers as its listener and sends a
 * list-event request. The response reaches receiveIOCtrlData, is posted to handler and is parsed
 * in handleMessage into list rows. onDestroy removes the listener again.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Lists the camera's events of the last day, asked over IOTC.
public class EventListActivity extends Activity implements IRegisterIOTCListener, Handler.Callback {
	
	private DeviceCamera camera;
	private ListView listView;
	/**
	 * Created on the UI thread with this activity as its callback, so handleMessage runs there.
	 */
	private final Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list);
		
		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String uid = extras.getString("dev_uid");
		int channel = extras.getInt("camera_channel");
		((TextView) findViewById(R.id.event_list_nickname)).setText(extras.getString("dev_nickname"));
		listView = (ListView) findViewById(R.id.event_list_list);
		
		// If no camera matches, nothing is requested and the list stays blank, because the empty
		// view is only set once a reply has been parsed.
		for (DeviceCamera cam : MainActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getUUID()) && uid.equalsIgnoreCase(cam.getUID())) {
				camera = cam;
				camera.registerIOTCListener(this);
				long now = System.currentTimeMillis();
				// The window runs from now minus 86,400,000 ms up to now.
				camera.sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ,
						AVIOCTRLDEFs.SMsgAVIoctrlListEventReq.parseContent(channel, now - 24 * 60 * 60 * 1000L, now, (byte) 0, (byte) 0));
				break;
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Reads the little-endian reply: an int that is skipped, the entry count, then 12 bytes
		// per entry; for a count of 2 the loop reads 24 bytes after the first 8.
		ByteBuffer buffer = ByteBuffer.wrap((byte[]) msg.obj).order(ByteOrder.LITTLE_ENDIAN);
		buffer.getInt();
		int count = buffer.getInt();
		DateFormat format = DateFormat.getDateTimeInstance();
		List<String> events = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			long time = buffer.getLong();
			// Each entry holds an 8-byte time read as milliseconds and a one-byte event type,
			// followed by one byte and a short that are skipped. Type 1 is labelled motion, 2
			// voice, and any other value other.
			int event = buffer.get();
			buffer.get();
			buffer.getShort();
			int kind = event == 1 ? R.string.event_motion : event == 2 ? R.string.event_voice : R.string.event_other;
			events.add(format.format(new Date(time)) + "  " + getString(kind));
		}
		// the empty text only once the camera has answered
		listView.setEmptyView(findViewById(R.id.event_list_empty));
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, events));
		return true;
	}
	
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		if (avIOCtrlMsgType == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_RESP) {
			// Only the list-event response is forwarded; the raw bytes travel as msg.obj, so
			// parsing happens on the UI thread.
			handler.obtainMessage(avIOCtrlMsgType, data).sendToTarget();
		}
	}
	
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp) {
	}
	
	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm, int incompleteFrmCount, int skipFrmCount) {
	}
	
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
	
	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel, int resultCode) {
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
	}
}
