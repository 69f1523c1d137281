/*
 * Receives the results of the mail-settings CGI requests for MailSettings. Every message first
 * hides the progress indicator, and arg1 0 means success. Message 10000 carries an EmailConfig
 * whose values fill the form, and message 10001 confirms a save and closes the screen. A failure
 * only shows a toast and leaves the screen open.
 */
package com.tutk.P2PCam264;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nipponantenna.hdeasyicam.R;
import com.tutk.P2PCam264.cgi.EmailConfig;

final class MailSettingsHandler extends Handler {

    final MailSettings settings;

    MailSettingsHandler(MailSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public final void handleMessage(Message message) {
        settings.showProgress(false);

        switch (message.what) {
        case 10000: // mail settings received
            if (message.arg1 == 0) {
                EmailConfig config = (EmailConfig) message.obj;
                settings.smtpServerField.setText(config.getHost());
                settings.senderAccountField.setText(config.getSenderName());
                settings.senderPasswordField.setText(config.getSenderPassword());
                settings.receiverEmailField.setText(config.getReceiver());
                // Level 1 maps to STARTTLS, 2 to SSL/TLS, and any other value, including 0, to
                // none.
                switch (config.getSecurityLevel()) {
                case 1:
                    settings.securityTypeGroup.check(R.id.mail_settings_security_type_starttls);
                    break;
                case 2:
                    settings.securityTypeGroup.check(R.id.mail_settings_security_type_ssl_tls);
                    break;
                default:
                    settings.securityTypeGroup.check(R.id.mail_settings_security_type_none);
                }
                // the radio listener sets the default port: show the camera's
                settings.portNumberField.setText(config.getPort());
            } else {
                // The form keeps what it held before, so its fields may be empty or stale.
                Toast.makeText(settings, R.string.mail_settings_get_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;

        case 10001: // mail settings stored
            if (message.arg1 == 0) {
                // Only a confirmed save closes the screen; on failure the entered values stay for
                // another try.
                settings.finish();
            } else {
                Toast.makeText(settings, R.string.mail_settings_set_warnning,
                        Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
