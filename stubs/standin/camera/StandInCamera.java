package standin.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Stand-in for the network PTZ cameras the plug-in drives (IONODES encoders with a VISCA serial
 * port, Axis cameras and encoders, Amcrest, Bosch). On 127.0.0.1 it serves each brand's HTTP paths
 * on port 80 and VISCA over TCP on port 1024. It keeps a little state (position, focus mode, field
 * of view, range, configuration, recording), answers from it, and prints every request it gets.
 */
public class StandInCamera {
    public static final int HTTP_PORT = 80;
    public static final int VISCA_PORT = 1024;
    private static final String DIGEST_REALM = "Login to Camera";

    private final String user;
    private final String password;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> nonces = Collections.synchronizedMap(new HashMap<String, String>());
    private HttpServer http;
    private ServerSocket visca;
    private ExecutorService threads;
    private ExecutorService requestThread;
    private volatile boolean running;

    // state
    private Document config;
    private int azimuth = 0;
    private int elevation = 0x60;
    private boolean autoFocus = true;
    private double fieldOfView = 12.5;
    private int rangeMetres = 150;

    public StandInCamera(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public static void main(String[] args) throws Exception {
        StandInCamera camera = new StandInCamera(args.length > 0 ? args[0] : "admin",
                args.length > 1 ? args[1] : "secret");
        camera.start();
        System.out.println("Stand-in camera on 127.0.0.1: HTTP " + HTTP_PORT + ", VISCA "
                + VISCA_PORT + ". Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    public synchronized void start() throws Exception {
        config = parse(data("config.xml"));
        threads = Executors.newCachedThreadPool();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, HTTP_PORT), 16);
        http.createContext("/", this::handleHttp);
        // one request at a time, in the order they come, as a small device answers
        requestThread = Executors.newSingleThreadExecutor();
        http.setExecutor(requestThread);
        visca = new ServerSocket();
        visca.setReuseAddress(true);
        visca.bind(new InetSocketAddress(loopback, VISCA_PORT));
        running = true;
        http.start();
        threads.execute(this::acceptVisca);
    }

    public synchronized void stop() {
        running = false;
        http.stop(0);
        try {
            visca.close();
        } catch (IOException ignored) {
        }
        threads.shutdownNow();
        requestThread.shutdownNow();
    }

    /** Every request so far: "METHOD path?query body" for HTTP, "VISCA hex" for VISCA. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void log(String request) {
        requests.add(request);
        System.out.println("camera <- " + request);
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        log(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
                + (body.isEmpty() ? "" : " " + body));
        Map<String, String> params = params(query);
        String host = exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/services/config.ion")) {
                if ("paramlist".equals(params.get("sel")))
                    reply(exchange, 200, "text/xml", serialize());
                else if ("setparams".equals(params.get("action"))) {
                    merge(parse(body.getBytes(StandardCharsets.UTF_8)));
                    reply(exchange, 200, "text/plain", "OK");
                } else {
                    if ("saveparams".equals(params.get("action")))
                        Thread.sleep(100); // writing its settings takes a device a moment
                    reply(exchange, 200, "text/plain", "OK");
                }
            } else if (path.equals("/services/media.ion") && "mjpeg".equals(params.get("sel"))
                    || path.equals("/mjpg/video.mjpg") || path.equals("/cgi-bin/mjpg/video.cgi")) {
                threads.execute(() -> stream(exchange));
            } else if (path.equals("/services/media.ion") && "clipinfo".equals(params.get("sel"))) {
                reply(exchange, 200, "text/xml", new String(data("clipinfo.xml"),
                        StandardCharsets.UTF_8).replace("{host}", host));
            } else if (path.equals("/services/record.ion")) {
                String sel = params.get("sel");
                if ("startondemandrecording".equals(sel) || "stopondemandrecording".equals(sel))
                    setAttribute(config, "recording", "recordingstarted", sel.startsWith("start") ? "True" : "False");
                reply(exchange, 200, "text/plain", "OK");
            } else if (path.equals("/axis-cgi/record/list.cgi")) {
                // The recording list is the same fixed file whatever the query asks for, unlike a
                // real camera, which lists the recordings it actually holds.
                reply(exchange, 200, "text/xml", new String(data("recordings.xml"), StandardCharsets.UTF_8));
            } else if (path.startsWith("/clips/") || path.equals("/axis-cgi/record/download.cgi")) {
                // A download is answered with a short line of text naming the path, not with a
                // video file, so a client receives a few bytes it cannot play.
                reply(exchange, 200, "application/octet-stream", "recorded video " + path);
            } else if (path.equals("/cgi-bin/ptz.cgi")) {
                if (digestValid(exchange))
                    reply(exchange, 200, "text/plain", "OK");
                else {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    nonces.put(nonce, nonce);
                    exchange.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\""
                            + DIGEST_REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\"");
                    reply(exchange, 401, "text/plain", "Unauthorized");
                }
            } else if (path.equals("/services/ptz.ion") || path.equals("/axis-cgi/com/ptz.cgi")
                    || path.equals("/axis-cgi/com/ptzconfig.cgi") || path.equals("/rcp.xml")) {
                // Every PTZ request here is answered OK and its parameters are ignored, so pan,
                // tilt, zoom and focus never change over HTTP, unlike a real camera, which moves
                // on such a request.
                reply(exchange, 200, "text/plain", "OK");
            } else
                reply(exchange, 404, "text/plain", "Not Found");
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Multipart MJPEG, five frames a second, until the client leaves or the camera stops. */
    private void stream(HttpExchange exchange) {
        exchange.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.sendResponseHeaders(200, 0);
            for (int frame = 0; running; frame++) {
                byte[] jpeg = frame(frame);
                out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length
                        + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(jpeg);
                out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                Thread.sleep(200);
            }
        } catch (IOException | InterruptedException e) {
            // the client has left
        }
    }

    /** A plain picture: a band whose place follows the pan position on a shifting colour. */
    private byte[] frame(int frame) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((frame % 50) / 50f, 0.5f, 0.8f));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.DARK_GRAY);
        // Frames are a generated 160 by 120 picture, not camera video. Only the band follows the
        // azimuth, so changes to elevation, zoom or focus never show in the picture.
        g.fillRect((azimuth * 160 / 360) % 160, 0, 8, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private boolean digestValid(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Digest "))
            return false;
        Map<String, String> fields = new HashMap<>();
        for (String part : header.substring(7).split(",\\s*")) {
            int eq = part.indexOf('=');
            if (eq > 0)
                fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).replace("\"", ""));
        }
        if (!user.equals(fields.get("username")) || nonces.remove(fields.get("nonce")) == null)
            return false;
        String ha1 = md5(user + ":" + DIGEST_REALM + ":" + password);
        String ha2 = md5(exchange.getRequestMethod() + ":" + fields.get("uri"));
        String expected = md5(ha1 + ":" + fields.get("nonce") + ":" + fields.get("nc") + ":"
                + fields.get("cnonce") + ":" + fields.get("qop") + ":" + ha2);
        return expected.equals(fields.get("response"));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- configuration ----

    private synchronized String serialize() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(config),
                new StreamResult(out));
        return out.toString("UTF-8");
    }

    /** Sets each attribute of the request's components in the same components here. */
    private synchronized void merge(Document request) {
        NodeList attributes = request.getElementsByTagName("attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            Element attribute = (Element) attributes.item(i);
            Element component = (Element) attribute.getParentNode().getParentNode();
            setAttribute(config, component.getAttribute("name"), attribute.getAttribute("name"),
                    attribute.getTextContent());
        }
    }

    private static void setAttribute(Document document, String componentName, String name, String value) {
        NodeList components = document.getElementsByTagName("component");
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            if (!component.getAttribute("name").equals(componentName))
                continue;
            Node attributes = component.getElementsByTagName("attributes").item(0);
            NodeList existing = ((Element) attributes).getElementsByTagName("attribute");
            for (int j = 0; j < existing.getLength(); j++) {
                Element attribute = (Element) existing.item(j);
                if (attribute.getAttribute("name").equals(name)) {
                    attribute.setTextContent(value);
                    return;
                }
            }
            Element attribute = document.createElement("attribute");
            attribute.setAttribute("name", name);
            attribute.setTextContent(value);
            attributes.appendChild(attribute);
            return;
        }
    }

    // ---- VISCA ----

    private void acceptVisca() {
        while (running) {
            try {
                final Socket socket = visca.accept();
                threads.execute(() -> serveVisca(socket));
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
    }

    private void serveVisca(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            for (int c = in.read(); c >= 0; c = in.read()) {
                // bytes before a header (0x8_) are skipped, as a VISCA device resynchronises
                if (packet.size() == 0 && (c & 0xF0) != 0x80)
                    continue;
                packet.write(c);
                if (c == 0xFF) {
                    byte[] raw = packet.toByteArray();
                    int[] unsigned = new int[raw.length];
                    for (int i = 0; i < raw.length; i++)
                        unsigned[i] = raw[i] & 0xFF;
                    out.write(answer(unsigned));
                    out.flush();
                    packet.reset();
                }
            }
        } catch (IOException e) {
            // the client has closed
        }
    }

    private synchronized byte[] answer(int[] p) {
        StringBuilder hex = new StringBuilder("VISCA");
        for (int b : p)
            hex.append(String.format(" %02X", b));
        log(hex.toString());
        if (starts(p, 0x81, 0x09, 0x06, 0x12))
            return bytes(0x90, 0x50, azimuth >> 8 & 0xF, azimuth >> 4 & 0xF, azimuth & 0xF, 0x00,
                    elevation >> 8 & 0xF, elevation >> 4 & 0xF, elevation & 0xF, 0xFF);
        if (starts(p, 0x81, 0x09, 0x04, 0x38))
            return bytes(0x90, 0x50, autoFocus ? 0x02 : 0x03, 0xFF);
        if (starts(p, 0x81, 0x10, 0x28, 0x00))
            return bytes(0x90, 0x50, 0x00, 0x00, (int) fieldOfView,
                    (int) Math.round((fieldOfView - (int) fieldOfView) * 255), 0xFF);
        if (starts(p, 0x81, 0x10, 0x41, 0x00))
            return bytes(0x90, 0x50, 0x00, 0x00, 0x00, rangeMetres * 2 >> 8 & 0xFF,
                    rangeMetres * 2 & 0xFF, 0xFF);
        if (starts(p, 0x81, 0x10, 0x28, 0x02) && p.length >= 7)
            fieldOfView = p[4] + p[5] / 255.0;
        else if (starts(p, 0x81, 0x01, 0x04, 0x38))
            autoFocus = p[4] == 0x02;
        else if (starts(p, 0x81, 0x01, 0x06, 0x02, 0x18, 0x18) && p.length >= 15) {
            azimuth = p[6] << 8 | p[7] << 4 | p[8];
            elevation = p[10] << 8 | p[11] << 4 | p[12];
        } else if (starts(p, 0x81, 0x01, 0x06, 0x01) && p.length >= 9) {
            // A drive command moves the position one degree per packet and then stops, and the
            // speed bytes p[4] and p[5] are ignored. A VISCA camera instead keeps moving at the
            // given speed until a stop (direction 03) arrives.
            azimuth = (azimuth + (p[6] == 1 ? -1 : p[6] == 2 ? 1 : 0) + 360) % 360;
            elevation += p[7] == 1 ? 1 : p[7] == 2 ? -1 : 0;
        } else if (!starts(p, 0x81, 0x01))
            return bytes(0x90, 0x60, 0x02, 0xFF);
        // Every command packet (81 01 ...) gets its acknowledgement and its completion together at
        // once, even one this code does not recognise. A VISCA camera sends the completion only
        // when the action has ended, and answers a command it does not support with a syntax
        // error.
        return bytes(0x90, 0x41, 0xFF, 0x90, 0x51, 0xFF);
    }

    private static boolean starts(int[] packet, int... prefix) {
        if (packet.length < prefix.length)
            return false;
        for (int i = 0; i < prefix.length; i++) {
            if (packet[i] != prefix[i])
                return false;
        }
        return true;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++)
            b[i] = (byte) values[i];
        return b;
    }

    // ---- helpers ----

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    private static byte[] data(String name) throws IOException {
        try (InputStream in = StandInCamera.class.getResourceAsStream(name)) {
            return readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Document parse(byte[] xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml));
    }
}
