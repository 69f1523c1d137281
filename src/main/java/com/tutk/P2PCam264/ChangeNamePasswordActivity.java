/*
 * Edits one camera's nickname and view password; the camera is located in MainActivity's shared
 * lists by the UUID and UID from the launch extras. A nickname change goes out as a CGI request to
 * the camera's IP address. A password change is checked on the device and then sent as a
 * set-password IOCtrl over the P2P session. The activity registers itself as an IOTC listener in
 * onCreate and unregisters in onDestroy. Between those calls, IOCtrl replies for this camera are
 * repackaged as Messages and handled by PasswordHandler.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.P2PCam264.cgi.CgiController;

public class ChangeNamePasswordActivity extends Activity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, IRegisterIOTCListener {
	
	private EditText nameEdit;
	private EditText oldPasswordEdit, newPasswordEdit, confirmPasswordEdit;
	private Button nameApplyButton, passwordApplyButton;
	private CheckBox showPasswordCheck;
	private ViewGroup progressContainer;
	
	/**
	 * Set on each name apply, before the CGI request goes out.
	 */
	String newName;
	/**
	 * Set only after every password check passes and the request has been issued.
	 */
	String newPassword;
	CameraInfo device;
	
	private Handler handler;
	/**
	 * Stays null if no live camera matches, so the password request is skipped; the name request
	 * still reads its ipAddress.
	 */
	private DeviceCamera camera = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_name_password);
		
		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String camId = extras.getString("dev_uid");
		for (CameraInfo di : MainActivity.deviceList) {
			if (uuid.equalsIgnoreCase(di.uuid) &&
				camId.equalsIgnoreCase(di.uid)) {
				device = di;
				break;
			}
		}
		for (DeviceCamera cam: MainActivity.cameraList) {
			if (uuid.equalsIgnoreCase(cam.getUUID()) &&
				camId.equalsIgnoreCase(cam.getUID())) {
				camera = cam;
				// Registering here means receiveIOCtrlData starts getting this camera's replies as
				// soon as the screen is created.
				camera.registerIOTCListener(this);
				break;
			}
		}
		
		nameEdit = (EditText) findViewById(R.id.change_name_password_name_edttxt);
		nameEdit.setText(device.nickName);
		nameApplyButton = (Button) findViewById(R.id.change_name_password_name_apply);
		nameApplyButton.setOnClickListener(this);
		
		oldPasswordEdit = (EditText) findViewById(R.id.change_name_password_old_password_edttxt);
		newPasswordEdit = (EditText) findViewById(R.id.change_name_password_new_password_edttxt);
		confirmPasswordEdit = (EditText) findViewById(R.id.change_name_password_confirm_new_password_edttxt);
		showPasswordCheck = (CheckBox) findViewById(R.id.change_name_password_show_password);
		showPasswordCheck.setOnCheckedChangeListener(this);
		
		passwordApplyButton = (Button) findViewById(R.id.change_name_password_password_apply);
		passwordApplyButton.setOnClickListener(this);

		progressContainer = (ViewGroup)findViewById(R.id.change_name_password_progressbar_container);
		progressContainer.setOnTouchListener(this);
		
		if (handler == null) {
			handler = new PasswordHandler(this);
		}
	}

	final void setProgressVisible(boolean visible)
	{
		progressContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(nameApplyButton)) {
			newName = nameEdit.getText().toString();
			// An empty name, or one equal to the current nickname, sends nothing and shows no
			// progress.
			if (!TextUtils.isEmpty(newName) &&
					!newName.equals(device.nickName)) {
				setProgressVisible(true);
				// The result comes back to the handler as message 70000.
				CgiController.getInstance().requestUpnpName(handler.obtainMessage(70000),
						camera.ipAddress, device.viewPassword, newName);
			}
		} else if (v.equals(passwordApplyButton)) {
			setProgressVisible(true);
			String oldPass = oldPasswordEdit.getText().toString();
			String newPass = newPasswordEdit.getText().toString();
			String conPass = confirmPasswordEdit.getText().toString();
			// The checks run in order and the first one that fails shows its toast; each branch
			// hides the progress overlay again.
			if (oldPass.length() == 0 ||
					newPass.length() == 0 ||
					conPass.length() == 0) {
				Toast.makeText(this, getText(R.string.tips_all_field_can_not_empty).toString(), Toast.LENGTH_SHORT).show();
				setProgressVisible(false);
			} else if (!oldPass.equalsIgnoreCase(device.viewPassword)) {
				Toast.makeText(this, getText(R.string.tips_old_password_is_wrong).toString(), Toast.LENGTH_SHORT).show();
				setProgressVisible(false);
			} else if (!newPass.equals(conPass)) {
				Toast.makeText(this, getText(R.string.tips_new_passwords_do_not_match).toString(), Toast.LENGTH_SHORT).show();
				setProgressVisible(false);
			} else {
				if (camera != null) {
					camera.sendIOCtrl(0, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ,
							AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(oldPass, newPass));
				}
				// stored when the camera answers that it took the new password
				newPassword = newPass;

				setProgressVisible(false);
			}
		}
	}

	/**
	 * Frame, session and channel callbacks are left empty because this screen only acts on IOCtrl
	 * replies.
	 */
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
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies from any other camera that share this listener interface are dropped by
		// comparing identity with the registered camera.
		if (this.camera == camera) {
			Bundle bd = new Bundle();
			bd.putInt("sessionChannel", sessionChannel);
			bd.putByteArray("data", data);
			Message msg = new Message(); 
			// The IOCtrl type becomes msg.what and the payload and channel go into the bundle, so
			// the handler can switch on the reply type.
			msg.what = avIOCtrlMsgType;
			msg.setData(bd);
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	/**
	 * Changing a transformation method resets the cursor, so each field's selection is saved first
	 * and restored afterwards; checked shows the passwords as plain single-line text and unchecked
	 * masks them.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			int oldSelStart = oldPasswordEdit.getSelectionStart();
			int oldSelEnd = oldPasswordEdit.getSelectionEnd();
			oldPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			oldPasswordEdit.setSelection(oldSelStart, oldSelEnd);
			
			int newSelStart = newPasswordEdit.getSelectionStart();
			int newSelEnd = newPasswordEdit.getSelectionEnd();
			newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newPasswordEdit.setSelection(newSelStart, newSelEnd);
			
			int conSelStart = confirmPasswordEdit.getSelectionStart();
			int conSelEnd = confirmPasswordEdit.getSelectionEnd();
			confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmPasswordEdit.setSelection(conSelStart, conSelEnd);
		} else {
			int oldSelStart = oldPasswordEdit.getSelectionStart();
			int oldSelEnd = oldPasswordEdit.getSelectionEnd();
			oldPasswordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			oldPasswordEdit.setSelection(oldSelStart, oldSelEnd);
			
			int newSelStart = newPasswordEdit.getSelectionStart();
			int newSelEnd = newPasswordEdit.getSelectionEnd();
			newPasswordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			newPasswordEdit.setSelection(newSelStart, newSelEnd);
			
			int conSelStart = confirmPasswordEdit.getSelectionStart();
			int conSelEnd = confirmPasswordEdit.getSelectionEnd();
			confirmPasswordEdit.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			confirmPasswordEdit.setSelection(conSelStart, conSelEnd);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters so the camera stops calling back into this activity and its handler once the
		// screen is gone.
		if (camera != null) {
			camera.unregisterIOTCListener(this);
		}
	}

}
