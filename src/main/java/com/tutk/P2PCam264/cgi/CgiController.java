package com.tutk.P2PCam264.cgi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Singleton that builds camera CGI URIs and hands them to a background handler thread, which
 * performs the HTTP calls. Request methods return right away. Credentials are stored on the one
 * shared client, not on the message, so whichever provider was set most recently applies to every
 * request that the handler executes after that point.
 */
public final class CgiController {

    private static final String TAG = "CGIController";
    // The camera's address in AP mode; runs and tests point it elsewhere with the apmode.address property
    public static final String AP_MODE_ADDRESS = System.getProperty("apmode.address", "192.168.100.1");
    private static CgiController instance = null;
    XmlPullParser xmlParser;
    private DefaultHttpClient httpClient;
    private Handler handler;
    private BasicResponseHandler responseHandler = new BasicResponseHandler();
    /**
     * Matches the first "rcode=" followed by an optional minus sign and digits anywhere in the
     * body. For example, "ok rcode=-3" yields -3.
     */
    private Pattern rcodePattern = Pattern.compile("rcode=(-?\\d+)");

    private CgiController() {
        // Initialize XML Pull Parser
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // If creating the parser fails, xmlParser stays null, so code that reads it has to
            // allow for null.
            factory.setNamespaceAware(true);
            xmlParser = factory.newPullParser();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            xmlParser = null;
        }

        // Initialize HTTP client
        HttpParams params = new BasicHttpParams();
        // The connect timeout is 5 s and the read timeout 15 s. The dovideo.cgi special case in
        // fetchResponse depends on the read timeout.
        HttpConnectionParams.setConnectionTimeout(params, 5000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        httpClient = new DefaultHttpClient(params);

        // Initialize message handler running on a background thread
        HandlerThread thread = new HandlerThread("Controller", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper is called. getLooper waits until the thread
        // has prepared its looper.
        thread.start();
        handler = new CgiHandler(this, thread.getLooper());
    }

    /**
     * Keys are numbered from 1 in argument order. Three URIs are stored as "uri1", "uri2" and
     * "uri3". A null URI is still stored under its key with a null value.
     */
    private static Bundle packUris(URI... uris) {
        // Pack URIs to Android bundle to send to message handler
        Bundle data = new Bundle();

        for (int i = 0; i < uris.length; i++) {
            data.putSerializable("uri" + String.valueOf(i + 1), uris[i]);
        }

        return data;
    }

    /**
     * The first call creates the instance along with its "Controller" thread. Every later call
     * returns that same instance.
     */
    public static CgiController getInstance() {
        if (instance == null) {
            instance = new CgiController();
        }

        return instance;
    }


    // Send HTTP request to device and then fetch and process response from the device.
    final CgiResult fetchResponse(URI uri) {
        String responseStr;
        CgiResult result = new CgiResult();
        // Only the path is logged, the query may hold passwords and keys
        Log.d(TAG, "URI: " + (uri == null ? null : uri.getPath()));

        try {
            HttpGet get = new HttpGet(uri);
            // BasicResponseHandler throws HttpResponseException, which is an IOException, for HTTP
            // status 300 or higher. Such responses therefore end up with status -1.
            responseStr = httpClient.execute(get, responseHandler);
        } catch (SocketTimeoutException e) {
            // Only read timeouts arrive here. The client reports a connect timeout as
            // ConnectTimeoutException, which is not a SocketTimeoutException and is caught as a
            // plain IOException. A read timeout on dovideo.cgi produces status 0 with an empty
            // body.
            if ("/cgi-bin/dovideo.cgi".equalsIgnoreCase(uri.getPath())) {
                // Treated as an empty successful response
                responseStr = "";
            } else {
                e.printStackTrace();
                responseStr = null;
            }
        } catch (SocketException e) {
            // For dowireless.cgi, any socket error produces status 0 with an empty body instead of
            // -1.
            if ("/cgi-bin/dowireless.cgi".equalsIgnoreCase(uri.getPath())) {
                // Treated as an empty successful response
                responseStr = "";
            } else {
                e.printStackTrace();
                responseStr = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            responseStr = null;
        }

        if (responseStr == null) {
            // Return error code -1 if response is not received
            result.setStatus(-1);
        } else {
            // Check return code if response is not empty
            Matcher m = rcodePattern.matcher(responseStr);
            if (m.find()) {
                // parseInt throws NumberFormatException when the digits exceed the int range, for
                // example "rcode=99999999999". This exception is not caught in this method.
                int rcode = Integer.parseInt(m.group(1));
                // Set return code
                result.setStatus(rcode);
                // Set response if request succeeded
                if (rcode == 0) {
                    // For a non-zero rcode the body is left unset, so callers must read the status
                    // before the body.
                    result.setBody(responseStr);
                }
            } else {
                // No rcode was found, so any reply that does not match the pattern counts as
                // success.
                result.setStatus(0);
                result.setBody(responseStr);
            }
        }

        return result;
    }

    private static BasicCredentialsProvider createCredentials(String username, String password) {
        UsernamePasswordCredentials basicCredentials = new UsernamePasswordCredentials(username, password);
        BasicCredentialsProvider basicAuthProvider = new BasicCredentialsProvider();
        // AuthScope.ANY means these credentials are offered to every host, port and realm the
        // shared client contacts.
        basicAuthProvider.setCredentials(AuthScope.ANY, basicCredentials);
        return basicAuthProvider;
    }

    // Fetch snapshot using HTTP get request
    final Bitmap fetchBitmap(URI uri) {
        InputStream is = null;

        if (uri != null) {
            try {
                HttpGet httpGet = new HttpGet(uri);
                HttpResponse httpResp = httpClient.execute(httpGet);

                if (httpResp.getStatusLine().getStatusCode() == 200) {
                    is = httpResp.getEntity().getContent();
                } else {
                    Log.w(TAG, "Http connection fail: " + httpResp.getStatusLine().getReasonPhrase());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Decoding runs even when no stream was obtained. BitmapFactory returns null for a null
        // stream. The stream is closed only after decoding, because the bitmap is read from it.
        Bitmap bm = BitmapFactory.decodeStream(is);

        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bm;
    }

    // Upload audio recording using HTTP post request
    final CgiResult uploadRecording(URI uri) {
        String responseStr;
        CgiResult result = new CgiResult();

        try {
            HttpPost post = new HttpPost(uri);

            // dirPath is joined directly with the file name, so it must already end with a path
            // separator. A missing file raises FileNotFoundException, an IOException, which gives
            // status -1.
            File file = new File(AppStorage.dirPath + "recSound_app.wav");
            FileUploadEntity entity = new FileUploadEntity();
            // The multipart field name is "file", the file name is "recSound_app.wav", and the
            // content type is audio/wav.
            entity.addFilePart("file", "recSound_app.wav", new FileInputStream(file), "audio/wav");
            post.setEntity(entity);
            responseStr = httpClient.execute(post, responseHandler);
        } catch (IOException e) {
            e.printStackTrace();
            responseStr = null;
        }

        if (responseStr == null) {
            // Return error code -1 if response is not received
            result.setStatus(-1);
        } else {
            // Check return code if response is not empty
            Matcher m = rcodePattern.matcher(responseStr);
            if (m.find()) {
                int rcode = Integer.parseInt(m.group(1));
                // Set return code
                result.setStatus(rcode);
                // Set response if request succeeded
                if (rcode == 0) {
                    result.setBody(responseStr);
                }
            } else {
                result.setStatus(0);
                result.setBody(responseStr);
            }
        }

        return result;
    }

    /**
     * Send CGI control requests to set device time. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param mode Set camera time mode: Local time - 0, Sync time with Internet - 1.
     *             Requests are sent to the AP-mode address.
     */
    public final void requestSetTime(Message msg, int mode) {

        // Log into camera using admin, admin
        httpClient.setCredentialsProvider(createCredentials("admin", "admin"));

        // The caller's message becomes the obj of a new message whose target is the controller's
        // handler. The what value (1011 here) selects the action the handler performs.
        msg = handler.obtainMessage(1011, msg);
        URI uri = null;

        // Any mode other than 0 or 1 leaves uri null. The message is still sent, carrying a null
        // "uri1".
        try {
            switch (mode) {
                case 0:
                    // Set time based on phone's local time
                    SimpleDateFormat dtStr = new SimpleDateFormat("'yy='yyyy'&mm='MM'&dd='dd'&hh='HH'&min='mm'&sec='ss");
                    // The target is always AP_MODE_ADDRESS, never a caller-supplied IP. The
                    // multi-argument URI constructor percent-encodes characters not allowed in a
                    // query but keeps '&' and '='.
                    uri = new URI("http", null, AP_MODE_ADDRESS, 80,
                            "/cgi-bin/httpSys.cgi",
                            String.format("action=settime&method=%s&%s", "Manual", dtStr.format(new Date())), null);
                    break;
                case 1:
                    // Set camera time synchronized with Internet
                    uri = new URI("http", null, AP_MODE_ADDRESS, 80,
                            "/cgi-bin/httpSys.cgi",
                            String.format("action=settime&method=%s&%s", "NTP", "srvloc=pool.ntp.org"), null);
                    break;
                default:
                    break;
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // packUris is called even when URI construction failed, so the handler always receives a
        // "uri1" key.
        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to get device info from non-secure camera. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg User defined {@link Message}, request callback will notify using this message.
     * @param ip  device IP address.
     */
    public final void requestDeviceInfo(Message msg, String ip) {

        // No log in for non-secure devices.

        msg = handler.obtainMessage(11, msg);
        // No credentials provider is set here. Whatever an earlier request put on the shared
        // client stays in effect, because nothing here clears it.
        URI uri = null;

        try {
            // This path is "/cgi-binX/" and not "/cgi-bin/" as in requestDeviceInfoAuth. Both use
            // what code 11.
            uri = new URI("http", null, ip, 80,
                    "/cgi-binX/httpInfo.cgi", "action=device", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to get device info from secure camera. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param ip   device IP address.
     * @param password password for the admin account.
     */
    public final void requestDeviceInfoAuth(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        // This shares code 11 with requestDeviceInfo, so the handler cannot distinguish the two by
        // what alone.
        msg = handler.obtainMessage(11, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=device", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to set votex level. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg      User defined {@link Message}, request callback will notify using this message.
     * @param ip       device IP address.
     * @param password password for the admin account.
     * @param newLevel New votex level
     */
    public final void setVotexLevel(Message msg, String ip, String password, int newLevel) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1005, msg);
        URI uri = null;

        try {
            // The level is sent exactly as given. For example, -1 becomes "level=-1", because
            // nothing checks the range.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/dovotex.cgi", "level=" + newLevel, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to set video settings. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg        User defined {@link Message}, request callback will notify using this message.
     * @param ip         device IP address.
     * @param password   password for the admin account.
     * @param frameRate  New video setting: Frame rate
     * @param bitRate    New video setting: Bit rate
     * @param resolution New video setting: Resolution
     */
    public final void requestVideoSettings(Message msg, String ip, String password, int frameRate, int bitRate, int resolution) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1006, msg);
        URI uri = null;

        try {
            // Only the ch3 values come from the arguments. The main stream is fixed at frame=30
            // and bitrate=2000, and ch2 is switched off. For example, (15, 512, 2) produces
            // "...ch3frame=15&ch3bitrate=512&ch3resolution=2". A read timeout on this path counts
            // as success in fetchResponse.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/dovideo.cgi", String.format("doaudio=yes&" +
                    "frame=30&" +
                    "bitrate=2000&" +
                    "ch2=no&" +
                    "ch2frame=15&" +
                    "ch2bitrate=1000&" +
                    "ch3=yes&" +
                    "ch3frame=%d&" +
                    "ch3bitrate=%d&" +
                    "ch3resolution=%d", frameRate, bitRate, resolution), null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to set motion detection range. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg     User defined {@link Message}, request callback will notify using this message.
     * @param ip      device IP address.
     * @param password password for the admin account.
     * @param newLeft    New motion detection alignment left edge
     * @param newTop  New motion detection alignment top edge
     * @param newWidth    New motion detection alignment Width
     * @param newHeight    New motion detection alignment Height
     */
    public final void requestMotionRange(Message msg, String ip, String password, int newLeft, int newTop, int newWidth, int newHeight) {
        // set the credentials for request
        httpClient.setCredentialsProvider(createCredentials("admin", password));
        // get message for executing this request
        msg = handler.obtainMessage(1003, msg);
        URI uri = null;

        // Create the URI for this request
        try {
            // Example: (10, 20, 100, 50) produces "x=10&y=20&width=100&height=50".
            uri = new URI("http", null, ip, 80,
                      "/cgi-bin/set_motion_range.cgi", String.format("x=%d&y=%d&width=%d&height=%d",newLeft,newTop,newWidth,newHeight),null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Pack the URI into a message
        msg.setData(packUris(uri));
        // Send out the message for execution
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to upnp Name. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg     User defined {@link Message},
     *                request callback will notify using this message.
     * @param ip      device IP address.
     * @param password password for the admin account.
     * @param uPnPName new UPnP name of the ip camera.
     */
    public final void requestUpnpName(Message msg, String ip, String password, String uPnPName) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1002, msg);
        URI uri = null;

        try {
            // The name is inserted without escaping '&' or '='. A name that contains them changes
            // the parameters the camera receives. Spaces are percent-encoded by the URI
            // constructor.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/doupnp.cgi", "upnp_cmd=yes&upnp_name=" + uPnPName, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to set wireless settings. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg     User defined {@link Message},
     *                request callback will notify using this message.
     * @param ip      device IP address.
     * @param password password for the admin account.
     * @param ssid    update ip camera's ssid.
     * @param wifiKey update ip camera's WIFI key.
     */
    public final void requestWirelessSettings(Message msg, String ip, String password, String ssid, String wifiKey) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1001, msg);
        URI uri = null;

        try {
            // A socket error while this request runs is reported as status 0 in fetchResponse.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/dowireless.cgi", ssid + "&wkey=" + wifiKey, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to set email settings. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg       User defined {@link Message},
     *                  request callback will notify using this message.
     * @param ip        device IP address.
     * @param password  password for the admin account.
     * @param smtpSvr   SMTP Server.
     * @param smtpPort  SMTP Port.
     * @param sndName   Sender name.
     * @param sndPwd    Sender password.
     * @param rcpName   Recepient name.
     * @param authNum   Mail security mode
     */
    public final void sendMailSettings(Message msg,
                                       String ip,
                                       String password,
                                       String smtpSvr,
                                       String smtpPort,
                                       String sndName,
                                       String sndPwd,
                                       String rcpName,
                                       int authNum) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1007, msg);
        URI uri = null;

        try {
            // All string values are inserted unescaped. Any '&' or '=' inside them, for example in
            // the sender password, splits or shifts parameters. test_letter=true is always sent,
            // and mailsecurity takes authNum as a decimal number.
            uri = new URI("http", null, ip, 80, "/cgi-bin/domail.cgi",
            String.format("mailhub=%s&smtp_port=%s&mailuser=%s&mailpwd=%s&mailrec=%s&mailsecurity=%d&test_letter=true",
                    smtpSvr, smtpPort, sndName, sndPwd, rcpName, authNum),null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to enable/disable motion detection. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     * @param enable On: true, Off: false
     */
    public final void setMotionDetection(Message msg, String ip, String password, boolean enable) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));
        msg = handler.obtainMessage(1004, msg);
        String sw = enable ? "yes" : "no";
        URI uri = null;

        try {
            // evt_act is always 2. Only do_motion changes, between yes and no.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/domotion.cgi", String.format("do_motion=%s&evt_act=2", sw), null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestUpnpNameNoAuth(Message msg, String ip) {
        // Uses what code 3, the same as requestUpnpNameAuth, but with the "/cgi-binX/" path and no
        // credentials set here.
        msg = handler.obtainMessage(3, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-binX/http_get_wireless_list.cgi", "action=get_upnp_name", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestUid(Message msg, String ip, String password) {

        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(2, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/http_get_wireless_list.cgi", "action=get_uid", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestFlip(Message msg, String ip, String password, int direction) {
        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1009, msg);
        URI uri = null;
        // Only 0 selects "flip". Every other value, negative numbers included, selects "mirror".
        String val = direction == 0 ? "flip" : "mirror";

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/cam_rotate.cgi", String.format("type=%s", val), null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestTimezone(Message msg, String ip, String password, String timezone) {
        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1010, msg);
        URI uri = null;

        try {
            // The timezone string is inserted as given after "TZ=". '&' or '=' inside it would
            // alter the query.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpSys.cgi", String.format("action=settz&TZ=%s", timezone), null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestRecording(Message msg, String ip, String password, boolean record) {
        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1008, msg);
        URI uri1 = null;
        URI uri2 = null;
        URI uri3 = null;
        // One call sends three URIs. Their order fixes the keys the handler reads: "uri1" queries
        // video info, "uri2" is motion-detection recording, and "uri3" is 24H recording.
        String cmd = record ? "start" : "stop";

        try {
            // Query video info
            uri1 = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=video", null);

            // Start/stop motion detection recording
            uri2 = new URI("http", null, ip, 80,
                    "/cgi-bin/httpVideo.cgi", String.format("action=record&period=300&mode=%S&cmd=%s&PreRecordTime=5", "MD", cmd), null);

            // Start/stop 24H recording
            uri3 = new URI("http", null, ip, 80,
                    "/cgi-bin/httpVideo.cgi", String.format("action=record&period=300&mode=%S&cmd=%s&PreRecordTime=5", "24H", cmd), null);
        } catch (URISyntaxException e) {
            // If any of the three constructors throws, the remaining URIs stay null. They are
            // still packed under their keys.
            e.printStackTrace();
        }

        msg.setData(packUris(uri1, uri2, uri3));
        msg.sendToTarget();
    }

    public final void requestUpnpNameAuth(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(3, msg);
        URI uri = null;

        try {

            uri = new URI("http", null, ip, 80, "/cgi-bin/http_get_wireless_list.cgi", "action=get_upnp_name", null);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to set device camera power. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg   User defined {@link Message}, request callback will notify using this message.
     * @param ip    device IP address.
     * @param password password for the admin account.
     * @param power Camera power.
     */

    public final void requestCameraPower(Message msg, String ip, String password, int power) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(1012, msg);
        URI uri = null;

        try {
            // power is sent as a decimal integer without a range check.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpCamera.cgi", String.format("action=camera&power=%d", power), null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    public final void requestWifiList(Message msg, String ip, String password) {

        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(4, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/http_get_wireless_list.cgi", "action=get_wifi_list", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to fetch snapshots when motion is detected. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param ip   device IP address.
     * @param password password for the admin account.
     */
    public final void requestMotionSnapshot(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(5, msg);
        URI uri1 = null;
        URI uri2 = null;
        URI uri3 = null;
        URI uri4 = null;

        // The order defines the keys: uri1 is the motion range, uri2 the video info, uri3
        // get_snapshot.cgi and uri4 the JPEG path. uri3 and uri4 have a null query, so they end at
        // the path.
        try {
            uri1 = new URI("http", null, ip, 80,
                    "/cgi-bin/http_get_wireless_list.cgi", "action=get_motion_range", null);

            uri2 = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=video", null);

            uri3 = new URI("http", null, ip, 80,
                    "/cgi-bin/get_snapshot.cgi", null, null);

            uri4 = new URI("http", null, ip, 80,
                    "/motion_snapshot.jpg", null, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri1, uri2, uri3, uri4));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to query votex level. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     */
    public final void requestVotexLevelQuery(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(6, msg);
        URI uri1 = null;

        try {
            uri1 = new URI("http", null, ip, 80,
                    "/cgi-bin/http_get_wireless_list.cgi", "action=get_votex_level", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri1));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to get video info from the device.
     * Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     */
    public final void requestVideoInfo(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(7, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=video", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to get email server settings.
     * Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     */
    public final void requestEmailInfo(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(8, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=email", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to query video status.
     * Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     */
    public final void requestVideoStatus(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(9, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=video", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to check Disk info.
     * Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg    User defined {@link Message}, request callback will notify using this message.
     * @param ip     device IP address.
     * @param password password for the admin account.
     */
    public final void requestStorageInfo(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(10, msg);
        URI uri2 = null;

        try {
            // The variable is named uri2, but packUris numbers by position, so this URI is stored
            // as "uri1".
            uri2 = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=storage", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri2));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to get device info from secure camera. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param ip   device IP address.
     * @param password password for the admin account.
     */
    public final void requestDeviceInfoSecure(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        // Same URI as requestDeviceInfoAuth, but with what code 12 instead of 11, so the handler
        // can handle the result differently.
        msg = handler.obtainMessage(12, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80, "/cgi-bin/httpInfo.cgi", "action=device", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }


    /**
     * Send CGI control requests to get camera info. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param ip   device IP address.
     * @param password password for the admin account.
     */
    public final void requestCameraInfo(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(13, msg);
        URI uri = null;

        try {
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/httpInfo.cgi", "action=camera", null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }

    /**
     * Send CGI control requests to upload to the camera. Asynchronous and non-blocking, sends messages to CGI message handler.
     * Pass in {@link Message} with arbitrary content to get notified when request is completed.
     *
     * @param msg  User defined {@link Message}, request callback will notify using this message.
     * @param ip   device IP address.
     * @param password password for the admin account.
     */
    public final void requestUpload(Message msg, String ip, String password) {

        // Log into camera as admin with the given password
        httpClient.setCredentialsProvider(createCredentials("admin", password));

        msg = handler.obtainMessage(2000, msg);
        URI uri = null;

        try {
            // The query is null, so the URI ends at the path.
            uri = new URI("http", null, ip, 80,
                    "/cgi-bin/upload.php", null, null);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        msg.setData(packUris(uri));
        msg.sendToTarget();
    }
}
