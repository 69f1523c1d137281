/*
 * Runs camera CGI requests on a looper thread and reports each outcome through a reply Message.
 * Each incoming message carries the reply Message in obj, a request code in what and up to four
 * request URIs in its data Bundle under the keys uri1 to uri4. The handler fetches these through
 * the CgiController and checks or parses the response text. It then sets the reply's arg1 to 0 on
 * success or to a failure status, and for codes 2 to 13 it may put a parsed value in obj. Codes 1
 * to 13 interpret a response, 1001 to 1012 mostly pass on the request status, and 2000 uploads a
 * recording. Each request, including the fixed sleeps, blocks the looper thread, so requests are
 * served one at a time in arrival order.
 */
package com.tutk.P2PCam264.cgi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CgiHandler extends Handler {
    /**
     * Supplies every network call made here (fetchResponse, fetchBitmap, uploadRecording) and the
     * XML pull parser that the Wi-Fi list request reuses.
     */
    final CgiController controller;

    CgiHandler(CgiController controller, Looper looper) {
        // The looper given here decides which thread runs handleMessage, so the blocking fetches
        // and sleeps below run on that thread and not on the sender's thread.
        super(looper);
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The incoming message's obj is the reply to fill in; a message without one is dropped and
        // no request is made.
        Message responseMsg = (Message) msg.obj;
        if (responseMsg != null) {
            CgiResult result;

            // An unknown what value makes no request, and the reply is still sent with whatever
            // arg1 and obj it already carried.
            switch (msg.what) {
                case 1:
                    Log.d("CGIController", "Get Model");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    // Preset to failure, so any path that does not find the expected model reports
                    // -1.
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        // Takes the text between "Model:" and the next break marker; only an exact
                        // match with the one expected model string succeeds, and a missing field
                        // or any other model leaves arg1 at -1.
                        Matcher modelMatcher = Pattern.compile("Model:(.*?)<br>").matcher(result.getBody());
                        if (modelMatcher.find() && "VMi112B".equals(modelMatcher.group(1))) {
                            responseMsg.arg1 = 0;
                        }
                    }
                    break;
                case 2:
                    Log.d("CGIController", "Get UID");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    // The status and the raw body are passed on as they are, even when the status
                    // is non-zero, so the caller must check arg1 before using obj.
                    responseMsg.arg1 = result.getStatus();
                    responseMsg.obj = result.getBody();
                    break;
                case 3:
                    Log.d("CGIController", "Get UPNP");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();

                    String content = null;
                    if (result.getBody() != null) {
                        try {
                            // Turns each character back into one byte and decodes those bytes as
                            // UTF-8, which restores multi-byte text when the body held one
                            // character per byte; if the encoding is rejected, obj stays null.
                            content = new String(result.getBody().getBytes("ISO-8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    responseMsg.obj = content;
                    break;
                case 4:
                    Log.d("CGIController", "Get Wifi list");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    // Only a successful fetch is parsed; otherwise obj keeps its earlier value and
                    // arg1 carries the failure status.
                    if (responseMsg.arg1 == 0) {
                        try {
                            // Escapes ampersands before parsing, because a bare ampersand in the
                            // response would make the pull parser stop with an error.
                            String bodyContent = result.getBody().replaceAll("&", "&amp;");
                            bodyContent = new String(bodyContent.getBytes("ISO-8859-1"), "UTF-8");

                            // setInput points the shared parser at this body, so no parser state
                            // carries over from an earlier list request.
                            controller.xmlParser.setInput(new StringReader(bodyContent));
                            List<ApEntry> list = new ArrayList<ApEntry>();
                            // apEntry is null outside a wifi_ap element and holds the entry being
                            // filled inside one; ESSID and CONNECTION_STRING values are stored
                            // only while an entry is open.
                            ApEntry apEntry = null;

                            int eventType;
                            while ((eventType = controller.xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
                                // A wifi_ap start tag seen while an entry is already open is
                                // ignored, so a nested element does not start a second entry.
                                if (eventType == XmlPullParser.START_TAG &&
                                        "wifi_ap".equals(controller.xmlParser.getName()) &&
                                        apEntry == null) {
                                    apEntry = new ApEntry();
                                } else if (eventType == XmlPullParser.START_TAG &&
                                        "ESSID".equals(controller.xmlParser.getName()) &&
                                        apEntry != null) {
                                    // Reads one more event and stores it only if it is text, so an
                                    // empty ESSID element leaves the SSID unset; the event read
                                    // here is not examined again by the loop.
                                    if ((eventType = controller.xmlParser.next()) == XmlPullParser.TEXT) {
                                        apEntry.setSsid(controller.xmlParser.getText());
                                    }
                                } else if (eventType == XmlPullParser.START_TAG &&
                                        "CONNECTION_STRING".equals(controller.xmlParser.getName()) &&
                                        apEntry != null) {
                                    if ((eventType = controller.xmlParser.next()) == XmlPullParser.TEXT) {
                                        apEntry.setConnectionString(controller.xmlParser.getText());
                                    }
                                } else if (eventType == XmlPullParser.END_TAG &&
                                        "wifi_ap".equals(controller.xmlParser.getName()) &&
                                        apEntry != null) {
                                    list.add(apEntry);
                                    apEntry = null;
                                }
                            }
                            responseMsg.obj = list;
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseMsg.arg1 = -1;
                        }
                    }
                    break;
                case 5:
                    Log.d("CGIController", "Get Motion");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    // The four requests below run in order and each must succeed; any failure
                    // leaves arg1 at -1 and obj unset, and a MotionConfig is returned only
                    // together with its bitmap.
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        MotionConfig motionConfig = new MotionConfig();
                        if (motionConfig.parse(result.getBody())) {
                            result = controller.fetchResponse(
                                    (URI) msg.getData().get("uri2"));
                            if (result.getStatus() == 0) {
                                // Motion counts as enabled if the second response contains
                                // "motion=enable" anywhere.
                                Matcher matcher = Pattern.compile("motion=enable").matcher(result.getBody());
                                if (matcher.find()) {
                                    motionConfig.setMotionEnabled(true);
                                } else {
                                    motionConfig.setMotionEnabled(false);
                                }

                                // The body of the third request is not read; only its status gates
                                // the bitmap fetch, which follows after a 100 ms pause.
                                result = controller.fetchResponse((URI) msg.getData().get("uri3"));
                                if (result.getStatus() == 0) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    // A null bitmap from the fourth URI counts as failure, even
                                    // though all three text requests succeeded.
                                    Bitmap bitmap = controller.fetchBitmap((URI) msg.getData().get("uri4"));
                                    if (bitmap != null) {
                                        motionConfig.setBitmap(bitmap);
                                        responseMsg.arg1 = 0;
                                        responseMsg.obj = motionConfig;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 6:
                    Log.d("CGIController", "Get Voice");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    if (responseMsg.arg1 == 0) {
                        try {
                            // Expects a body such as "level=5", which yields Integer 5; any extra
                            // text, such as a trailing newline, or a null body throws and is
                            // reported as -1.
                            responseMsg.obj = Integer.parseInt(result.getBody().replace("level=", ""));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            responseMsg.arg1 = -1;
                        }
                    }
                    break;
                case 7:
                    Log.d("CGIController", "Get Video");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    // Cases 7 to 9 share one shape: the parsed object is returned only when the
                    // fetch succeeds and its parse method returns true.
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        VideoSettingsInfo videoSettingsInfo = new VideoSettingsInfo();
                        if (videoSettingsInfo.parse(result.getBody())) {
                            responseMsg.arg1 = 0;
                            responseMsg.obj = videoSettingsInfo;
                        }
                    }
                    break;
                case 8:
                    Log.d("CGIController", "Get Email");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        EmailConfig emailConfig = new EmailConfig();
                        if (emailConfig.parse(result.getBody())) {
                            responseMsg.arg1 = 0;
                            responseMsg.obj = emailConfig;
                        }
                    }
                    break;
                case 9:
                    Log.d("CGIController", "Get Video recording");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        RecordingInfo recordingInfo = new RecordingInfo();
                        if (recordingInfo.parse(result.getBody())) {
                            responseMsg.arg1 = 0;
                            responseMsg.obj = recordingInfo;
                        }
                    }
                    break;
                case 10:
                    Log.d("CGIController", "Get Storage");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        // Succeeds only when the value before the next break marker is exactly
                        // "yes"; nothing is put in obj.
                        Matcher matcher = Pattern.compile("mount=(.*?)<br>").matcher(result.getBody());
                        if (matcher.find() && "yes".equals(matcher.group(1))) {
                            responseMsg.arg1 = 0;
                        }
                    }
                    break;
                case 11:
                    Log.d("CGIController", "Get Manufacturer");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        // Compares the manufacturer field with one fixed string; a different
                        // manufacturer or a missing field gives -1.
                        Matcher matcher = Pattern.compile("Manufacturer:(.*?)<br>").matcher(result.getBody());
                        if (matcher.find() && "NIPPON ANTENNA".equals(matcher.group(1))) {
                            responseMsg.arg1 = 0;
                        }
                    }
                    break;
                case 12:
                    Log.d("CGIController", "Get Firmware version");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        // The lazy group stops one character before the break marker, because the
                        // dot takes that character and (?s) lets it match a line break; for
                        // example, a value followed by a newline and then the marker yields the
                        // value without the newline.
                        Matcher matcher = Pattern.compile("SoftwareVersion:(.*?)(?s).<br>").matcher(result.getBody());
                        if (matcher.find()) {
                            responseMsg.arg1 = 0;
                            responseMsg.obj = matcher.group(1);    // hold firmware_version
                        }
                    }
                    break;
                case 13:
                    Log.d("CGIController", "Get Power Frequency");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        // obj receives the raw text after "PowerFrequency=" as a String, not as a
                        // number.
                        Matcher matcher = Pattern.compile("PowerFrequency=(.*?)<br>").matcher(result.getBody());
                        if (matcher.find()) {
                            responseMsg.arg1 = 0;
                            responseMsg.obj = matcher.group(1);    // hold hz
                        }
                    }
                    break;
                case 1001:
                    Log.d("CGIController", "Set Wifi");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    try {
                        // Holds the looper thread for 20 seconds after the request whatever the
                        // status, so this reply and every queued request wait that long.
                        Thread.sleep(20000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1002:
                    Log.d("CGIController", "Set UPNP");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1003:
                    Log.d("CGIController", "Set Motion range");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1004:
                    Log.d("CGIController", "Set Motion status");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1005:
                    Log.d("CGIController", "Set Voice");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1006:
                    Log.d("CGIController", "Set Video");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1007:
                    Log.d("CGIController", "Set Email");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1008:
                    Log.d("CGIController", "Set Video recording");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    // The response from uri1 picks the next call: uri2 if it contains
                    // "motion=enable", otherwise uri3. arg1 then reports only that second call,
                    // and a failed first call skips both and gives -1.
                    responseMsg.arg1 = -1;
                    if (result.getStatus() == 0) {
                        Matcher matcher = Pattern.compile("motion=enable").matcher(result.getBody());
                        if (matcher.find()) {
                            result = controller.fetchResponse(
                                    (URI) msg.getData().get("uri2"));
                        } else {
                            result = controller.fetchResponse(
                                    (URI) msg.getData().get("uri3"));
                        }

                        responseMsg.arg1 = result.getStatus();
                    }
                    break;
                case 1009:
                    Log.d("CGIController", "Set Camera");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1010:
                    Log.d("CGIController", "Set Timezone");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1011:
                    Log.d("CGIController", "Set Time");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 1012:
                    Log.d("CGIController", "Set Power Frequency");
                    result = controller.fetchResponse(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
                case 2000:
                    Log.d("CGIController", "Post Voice file");
                    // Goes through uploadRecording instead of fetchResponse; arg1 carries its
                    // status and obj is left as it was.
                    result = controller.uploadRecording(
                            (URI) msg.getData().get("uri1"));
                    responseMsg.arg1 = result.getStatus();
                    break;
            }

            // The reply is delivered only when it has a target Handler; a reply without a target
            // is filled in but never sent.
            if (responseMsg.getTarget() != null) {
                responseMsg.sendToTarget();
            }
        }
    }
}
