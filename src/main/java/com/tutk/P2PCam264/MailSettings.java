/*
 * Lets the user view and change a camera's SMTP mail notification settings through CgiController.
 * The device IP and password arrive as intent extras in onCreate. Each onResume asks the
 * controller for the current mail info, and Confirm sends the five text fields plus the chosen
 * security type; both requests carry a message from the same handler. After each request the
 * progress overlay is shown, and it swallows every touch while visible, so the form can't be
 * edited until something hides it again.
 */
package com.tutk.P2PCam264;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.CgiController;

public class MailSettings extends Activity implements View.OnClickListener,
		View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	EditText smtpServerField;
	EditText portNumberField;
	EditText senderAccountField;
	EditText senderPasswordField;
	EditText receiverEmailField;

	RadioGroup securityTypeGroup;

	private Button confirmButton;
	private Button cancelButton;

	private ViewGroup progressContainer;
	private Handler handler;

	private String deviceIp;
	private String devicePassword;

	/**
	 * Security mode sent with the settings: 0 for none, 1 for STARTTLS, 2 for SSL/TLS, as set in
	 * onCheckedChanged. It stays 0 until the radio group reports a change.
	 */
	int securityType = 0;

	/**
	 * Uses GONE rather than INVISIBLE, so the overlay takes no layout space when hidden.
	 */
	final void showProgress(boolean enabled) {
		progressContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice also overwrites the port field with that mode's usual port (587 for none and
		// STARTTLS, 465 for SSL/TLS), so a port the user typed is replaced whenever the mode
		// changes.
		if (group.equals(securityTypeGroup)) {
			switch (checkedId) {
			case R.id.mail_settings_security_type_none:
				portNumberField.setText("587");
				securityType = 0;
				break;

			case R.id.mail_settings_security_type_starttls:
				portNumberField.setText("587");
				securityType = 1;
				break;

			case R.id.mail_settings_security_type_ssl_tls:
				portNumberField.setText("465");
				securityType = 2;
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(confirmButton)) {
			// Proceeds only when all five fields are non-empty. Whitespace-only text counts as
			// filled, since isEmpty checks length only.
			boolean filled = !TextUtils.isEmpty(smtpServerField.getText())
					&& !TextUtils.isEmpty(portNumberField.getText())
					&& !TextUtils.isEmpty(senderAccountField.getText())
					&& !TextUtils.isEmpty(senderPasswordField.getText())
					&& !TextUtils.isEmpty(receiverEmailField.getText());

			if (filled) {
				String smtpServerName = smtpServerField.getText().toString();
				String portNumber = portNumberField.getText().toString();
				String senderAccount = senderAccountField.getText().toString();
				String senderPassword = senderPasswordField.getText()
						.toString();
				String receiverEmail = receiverEmailField.getText().toString();

				// The save request uses code 10001, distinct from the 10000 used by onResume, so
				// the two requests share one handler with different message codes.
				Message msg = handler
						.obtainMessage(10001);
				CgiController.getInstance().sendMailSettings(msg, deviceIp,
						devicePassword, smtpServerName, portNumber,
						senderAccount, senderPassword, receiverEmail,
						securityType);
				showProgress(true);
			} else {
				Toast.makeText(this, R.string.mail_settings_fill_warnning,
						Toast.LENGTH_LONG).show();
			}
		} else if (v.equals(cancelButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mail_settings);

		deviceIp = this.getIntent().getStringExtra("key_ip");
		devicePassword = this.getIntent()
				.getStringExtra("key_password");

		smtpServerField = (EditText) findViewById(R.id.mail_settings_smtp_server_name);
		portNumberField = (EditText) findViewById(R.id.mail_settings_port_number);
		senderAccountField = (EditText) findViewById(R.id.mail_settings_sender_account);
		senderPasswordField = (EditText) findViewById(R.id.mail_settings_sender_password);
		receiverEmailField = (EditText) findViewById(R.id.mail_settings_receiver_email);

		securityTypeGroup = (RadioGroup) findViewById(R.id.mail_settings_security_type);
		securityTypeGroup.setOnCheckedChangeListener(this);

		confirmButton = (Button) findViewById(R.id.mail_settings_confirm);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.mail_settings_cancel);
		cancelButton.setOnClickListener(this);

		progressContainer = (ViewGroup) findViewById(R.id.mail_settings_progressbar_container);
		progressContainer.setOnTouchListener(this);

		// Created only when absent and bound to this activity instance.
		if (handler == null)
			handler = new MailSettingsHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the device is queried again each time the activity returns to
		// the foreground.
		Message msg = handler.obtainMessage(10000);
		CgiController.getInstance().requestEmailInfo(msg, deviceIp,
				devicePassword);
		showProgress(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
