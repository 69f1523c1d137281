// Stand-in for Nippon Antenna's IP camera (VMi112B, a device): serves on its own loopback
// address, port 80, every CGI path the app's CgiController requests (/cgi-bin/... behind basic
// auth admin/<password>, /cgi-binX/... without) and answers the IOTC stand-in (com.tutk.IOTC)
// through ioctrl(). What one call sets the next reads back; tests read the public fields.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tutk.IOTC.AVIOCTRLDEFs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Runs a JDK HttpServer on a two-thread daemon pool, and handle routes each request by its path.
 * It serves the last snapshot at /motion_snapshot.jpg without any check, checks basic auth for
 * /cgi-bin, and passes the script name and decoded query to cgi while holding the object's lock.
 * Because ioctrl is synchronized on the same object, HTTP and IOCTRL calls share one consistent
 * state. Setters check their arguments against fixed tables, such as resolution codes 2 to 4 with
 * their own frame and bit rates. They answer rcode=0 or rcode=-1, or rcode=-403 for recording and
 * upload when sdCard is false. A camera appears in running() only after start() and leaves it on
 * stop().
 */
public final class StandInCamera {
    private static final List<StandInCamera> RUNNING = new ArrayList<StandInCamera>();
    // indexed by the CGI resolution code: 2 = HD, 3 = QVGA, 4 = VGA
    private static final int[][] SIZES = {null, null, {1280, 800}, {320, 180}, {640, 360}};
    private static final int[][] BIT_RATES = {null, null, {1024, 1536, 2048}, {192, 256, 512}, {1024}};
    private static final int[][] FRAME_RATES = {null, null, {1, 3, 5, 6, 8},
            {5, 10, 15, 20, 25, 30}, {1, 3, 5, 6, 8, 10, 12, 15}};
    private static final String OK = "rcode=0";
    private static final String BAD = "rcode=-1";
    private static final String NO_SD = "rcode=-403";

    public String ip, uid, password, name;
    public int powerFrequency = 60;
    public int resolution = 3;
    public int frameRate = 15, bitRate = 512;
    public boolean flipped, mirrored;
    public int motionX = 0, motionY = 0, motionWidth = 320, motionHeight = 180;
    public boolean motionEnabled;
    public String mailHost = "", mailPort = "587", mailUser = "", mailPassword = "", mailReceiver = "";
    public int mailSecurity;
    public int voxLevel;
    public boolean sdCard = true;
    public boolean recording;
    public String recordMode;
    public String timeZone;
    public String timeMethod;
    public List<String[]> accessPoints = new CopyOnWriteArrayList<String[]>(new String[][] {
            {"HomeAP", "essid=HomeAP&auth=WPA2PSK&encryp=AES"},
            {"OfficeAP", "essid=OfficeAP&auth=WPA2PSK&encryp=TKIP"}});
    public String wirelessSsid, wirelessKey;
    public byte[] uploadedFile;
    public List<long[]> events = new CopyOnWriteArrayList<long[]>();

    private byte[] snapshot;
    private HttpServer server;
    private ExecutorService pool;

    public StandInCamera(String ip, String uid, String password, String name) {
        this.ip = ip;
        this.uid = uid;
        this.password = password;
        this.name = name;
    }

    /** Serves on ip:80 (loopback addresses only) and joins the running cameras. */
    public StandInCamera start() throws IOException {
        InetAddress address = InetAddress.getByName(ip);
        if (!address.isLoopbackAddress()) {
            throw new IOException("a stand-in camera serves on loopback only, not " + ip);
        }
        // answers go out at once (read by the JDK server before its first start)
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(address, 80), 16);
        pool = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "StandInCamera " + ip);
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
        synchronized (RUNNING) {
            RUNNING.add(this);
        }
        return this;
    }

    public void stop() {
        synchronized (RUNNING) {
            RUNNING.remove(this);
        }
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public static List<StandInCamera> running() {
        synchronized (RUNNING) {
            return new ArrayList<StandInCamera>(RUNNING);
        }
    }

    public void addEvent(long timeMillis, int type) {
        events.add(new long[] {timeMillis, type});
    }

    /**
     * An IOCTRL request (formats in com.tutk.IOTC.AVIOCTRLDEFs); returns the data of the answer,
     * whose type is type + 1, or null when the camera does not answer this request.
     */
    public synchronized byte[] ioctrl(int type, byte[] data) {
        ByteBuffer in = ByteBuffer.wrap(data == null ? new byte[0] : data).order(ByteOrder.LITTLE_ENDIAN);
        switch (type) {
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ: // model, vendor, version 1.0.0.0, channel, SD total / free MB, reserved
                return le(56).put(Arrays.copyOf("VMi112B".getBytes(StandardCharsets.US_ASCII), 16))
                        .put(Arrays.copyOf("NIPPON ANTENNA".getBytes(StandardCharsets.US_ASCII), 16))
                        .putInt(0x01000000).putInt(0).putInt(sdCard ? 7600 : 0).putInt(sdCard ? 7000 : 0)
                        .array();
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ: // one stream: index 0, channel 0
                return le(12).putInt(1).array();
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ: // channel, codec 0x8A, 8000 Hz, 16 bits, mono
                return le(20).putInt(in.remaining() >= 4 ? in.getInt(0) : 0)
                        .putInt(0x8A).putInt(8000).putInt(16).putInt(1).array();
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETPASSWORD_REQ:
                int result = -1;
                if (in.remaining() >= 64) {
                    String oldPassword = cString(data, 0);
                    String newPassword = cString(data, 32);
                    if (oldPassword.equals(password) && !newPassword.isEmpty()) {
                        password = newPassword;
                        result = 0;
                    }
                }
                return le(4).putInt(result).array();
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_LISTEVENT_REQ:
                if (in.remaining() < 24) {
                    return null;
                }
                List<long[]> found = new ArrayList<long[]>();
                for (long[] e : events) {
                    if (e[0] >= in.getLong(4) && e[0] <= in.getLong(12)) {
                        found.add(e);
                    }
                }
                found.sort((a, b) -> Long.compare(a[0], b[0]));
                ByteBuffer out = le(8 + 12 * found.size()).putInt(in.getInt(0)).putInt(found.size());
                for (long[] e : found) {
                    out.putLong(e[0]).put((byte) e[1]).put((byte) 0).putShort((short) 0);
                }
                return out.array();
            default:
                return null;
        }
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String cString(byte[] data, int offset) {
        int end = offset;
        while (end < offset + 32 && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int slash = path.lastIndexOf('/');
            String dir = path.substring(0, slash);
            if ("/motion_snapshot.jpg".equals(path) && snapshot != null) {
                reply(ex, 200, "image/jpeg", snapshot);
                return;
            }
            if (!dir.equals("/cgi-bin") && !dir.equals("/cgi-binX")) {
                reply(ex, 404, "text/html", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (dir.equals("/cgi-bin") && !authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"camera\"");
                reply(ex, 401, "text/html", "Unauthorized".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String answer;
            synchronized (this) {
                answer = cgi(path.substring(slash + 1), query(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders().getFirst("Content-Type"), body);
            }
            if (answer == null) {
                reply(ex, 404, "text/html", "Not Found".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 200, "text/html", answer.getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized boolean authorized(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        try {
            byte[] credentials = Base64.getDecoder().decode(header.substring(6).trim());
            return ("admin:" + password).equals(new String(credentials, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** The answer body of a CGI script, or null for an unknown script (404). */
    private String cgi(String script, Map<String, String> q, String contentType, byte[] body)
            throws IOException {
        String action = q.get("action");
        int[] size = SIZES[resolution];
        switch (script) {
            case "httpInfo.cgi":
                return info(action);
            case "http_get_wireless_list.cgi":
                return wirelessList(action);
            case "httpCamera.cgi":
                int power = number(q.get("power"));
                if (!"camera".equals(action) || (power != 50 && power != 60)) {
                    return BAD;
                }
                powerFrequency = power;
                return OK;
            case "doupnp.cgi":
                String upnpName = q.get("upnp_name");
                if (!"yes".equals(q.get("upnp_cmd")) || upnpName == null || upnpName.isEmpty()) {
                    return BAD;
                }
                name = upnpName;
                return OK;
            case "dowireless.cgi":
                String essid = q.get("essid");
                if (essid == null || essid.isEmpty() || q.get("wkey") == null) {
                    return BAD;
                }
                wirelessSsid = essid;
                wirelessKey = q.get("wkey");
                return OK;
            case "httpSys.cgi":
                String tz = q.get("TZ");
                String method = q.get("method");
                if ("settz".equals(action) && tz != null && !tz.isEmpty()) {
                    timeZone = tz;
                } else if ("settime".equals(action) && ("Manual".equals(method) || "NTP".equals(method))) {
                    timeMethod = method;
                } else {
                    return BAD;
                }
                return OK;
            case "set_motion_range.cgi":
                int x = number(q.get("x")), y = number(q.get("y"));
                int w = number(q.get("width")), h = number(q.get("height"));
                if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > size[0] || y + h > size[1]) {
                    return BAD;
                }
                motionX = x;
                motionY = y;
                motionWidth = w;
                motionHeight = h;
                return OK;
            case "domotion.cgi":
                String doMotion = q.get("do_motion");
                if (!"yes".equals(doMotion) && !"no".equals(doMotion)) {
                    return BAD;
                }
                motionEnabled = "yes".equals(doMotion);
                return OK;
            case "dovotex.cgi":
                int level = number(q.get("level"));
                if (level < 0 || level > 10) {
                    return BAD;
                }
                voxLevel = level;
                return OK;
            case "dovideo.cgi":
                return video(number(q.get("ch3resolution")), number(q.get("ch3frame")),
                        number(q.get("ch3bitrate")));
            case "cam_rotate.cgi":
                if ("flip".equals(q.get("type"))) {
                    flipped = !flipped;
                } else if ("mirror".equals(q.get("type"))) {
                    mirrored = !mirrored;
                } else {
                    return BAD;
                }
                return OK;
            case "httpVideo.cgi":
                String mode = q.get("mode");
                String cmd = q.get("cmd");
                if (!"record".equals(action) || !("MD".equals(mode) || "24H".equals(mode))
                        || !("start".equals(cmd) || "stop".equals(cmd))) {
                    return BAD;
                }
                if (!sdCard) {
                    return NO_SD;
                }
                recording = "start".equals(cmd);
                recordMode = mode;
                return OK;
            case "get_snapshot.cgi":
                // Renders a synthetic colour gradient at the current resolution instead of
                // capturing a picture as a real camera does; the result is only stored here and is
                // fetched afterwards from /motion_snapshot.jpg.
                snapshot = jpeg(size[0], size[1]);
                return OK;
            case "upload.php":
                if (!sdCard) {
                    return NO_SD;
                }
                byte[] file = filePart(contentType, body);
                if (file == null) {
                    return BAD;
                }
                uploadedFile = file;
                return OK;
            case "domail.cgi":
                return mail(q);
            default:
                return null;
        }
    }

    private String info(String action) {
        if ("device".equals(action)) {
            return "Manufacturer:NIPPON ANTENNA<br>Model:VMi112B<br>SoftwareVersion:1.0.0\r<br>";
        } else if ("video".equals(action)) {
            return "Channel3Resolution=" + SIZES[resolution][0] + "x" + SIZES[resolution][1]
                    + "<br>Channel3Framerate=" + frameRate + " fps<br>Channel3Bitrate=" + bitRate
                    + " kbps<br>motion=" + (motionEnabled ? "enable" : "disable")
                    + "<br>recording=" + (!sdCard ? "none" : recording ? "on" : "off") + "<br>";
        } else if ("camera".equals(action)) {
            return "PowerFrequency=" + powerFrequency + "<br>";
        } else if ("email".equals(action)) {
            return "email=" + (mailHost.isEmpty() ? "off" : "on") + "<br>hub=" + mailHost + ":" + mailPort
                    + "<br>sender_name=" + mailUser + "<br>sender_pwd=" + mailPassword
                    + "<br>sender_security=" + mailSecurity + "<br>receiver=" + mailReceiver + "<br>";
        } else if ("storage".equals(action)) {
            return "mount=" + (sdCard ? "yes" : "no") + "<br>";
        }
        return BAD;
    }

    private String wirelessList(String action) {
        if ("get_uid".equals(action)) {
            return uid;
        } else if ("get_upnp_name".equals(action)) {
            return name;
        } else if ("get_votex_level".equals(action)) {
            return "level=" + voxLevel;
        } else if ("get_motion_range".equals(action)) {
            return "x=" + motionX + "<br>y=" + motionY + "<br>width=" + motionWidth
                    + "<br>height=" + motionHeight + "<br>";
        } else if ("get_wifi_list".equals(action)) {
            StringBuilder xml = new StringBuilder("<wifi_list>");
            for (String[] ap : accessPoints) {
                xml.append("<wifi_ap><ESSID>").append(ap[0]).append("</ESSID><CONNECTION_STRING>")
                        .append(ap[1]).append("</CONNECTION_STRING></wifi_ap>");
            }
            return xml.append("</wifi_list>").toString();
        }
        return BAD;
    }

    private String video(int code, int frames, int bits) {
        if (code < 2 || code > 4 || !contains(FRAME_RATES[code], frames)
                || !contains(BIT_RATES[code], bits)) {
            return BAD;
        }
        resolution = code;
        frameRate = frames;
        bitRate = bits;
        int[] size = SIZES[code];
        if (motionX + motionWidth > size[0] || motionY + motionHeight > size[1]) {
            // a range that no longer fits the picture becomes the whole picture
            motionX = 0;
            motionY = 0;
            motionWidth = size[0];
            motionHeight = size[1];
        }
        return OK;
    }

    private String mail(Map<String, String> q) {
        String host = q.get("mailhub"), port = q.get("smtp_port"), user = q.get("mailuser");
        String pwd = q.get("mailpwd"), receiver = q.get("mailrec");
        int security = number(q.get("mailsecurity"));
        int portNumber = number(port);
        if (host == null || host.isEmpty() || user == null || user.isEmpty() || pwd == null
                || receiver == null || receiver.isEmpty() || portNumber < 1 || portNumber > 65535
                || security < 0 || security > 2) {
            return BAD;
        }
        mailHost = host;
        mailPort = port;
        mailUser = user;
        mailPassword = pwd;
        mailReceiver = receiver;
        mailSecurity = security;
        return OK;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }

    /** Query parameters from the raw query: %XX escapes decoded as UTF-8, '+' kept as is. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                q.put(decode(eq < 0 ? pair : pair.substring(0, eq)),
                        eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
            int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
            if (c == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                out.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The bytes of the multipart/form-data part named "file", or null. */
    private static byte[] filePart(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern fileName = Pattern.compile("(?i)[;\\s]name=\"file\"");
        // the first delimiter has no CRLF before it
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int headers = pos + delimiter.length;
            int data = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            int next = data < 0 ? -1 : indexOf(body, delimiter, data);
            if (next < 0) {
                return null;
            }
            String partHeaders = new String(body, headers, data - headers, StandardCharsets.ISO_8859_1);
            if (fileName.matcher(partHeaders).find()) {
                return Arrays.copyOfRange(body, data + 4, next);
            }
            pos = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }

    /** A JPEG picture of the given size (a colour gradient). */
    private static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
