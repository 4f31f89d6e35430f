/*
 * Sends commands to a network camera on the supplied executor, using one of two independent paths.
 * executeCommand turns "name=value" strings into an HTTP query; the callback's type and the
 * camera's brand choose the target URL and the authentication, and the reply is reported through
 * Callback.onResponse. The reply body may also be stored on the shared Camera (config or recording
 * list) or saved to a file. sendRawBytesWithCallback writes bytes over a TCP socket and hands the
 * collected reply bytes to Callback.onData. Each call runs as its own task, so calls carry no
 * order between them, and Camera fields are written from executor threads.
 */
package talvator.VISCAcam;

import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.util.Base64;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.util.i;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.MalformedChallengeException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.xmlpull.v1.XmlPullParserException;

public class CameraCommandHandler {
    /**
     * Each constant pairs an HTTP-style status code and a description with the exact reply bytes
     * it stands for.
     */
    public enum ResponseCode {
        UNKNOWN(-1, "Unknown", 0xFF),
        OK(200, "OK", 0x90, 0x41, 0xFF, 0x90, 0x51, 0xFF),
        ERR_MSG_LEN(414, "Request too long", 0x90, 0x60,0x01, 0xFF),
        ERR_SYNTAX(400, "Syntax error", 0x90, 0x60,0x02, 0xFF),
        ERR_BUFFER(500, "Command buffer full", 0x90, 0x60,0x03, 0xFF),
        ERR_CANCELLED(205, "Command cancelled", 0x90, 0x60,0x04, 0xFF),
        ERR_SOCKET(404, "No socket", 0x90, 0x60,0x05, 0xFF),
        ERR_TIMEOUT(504, "Timeout", 0x90, 0x60,0x53, 0xFF),
        ERR_MODE(403, "Forbidden", 0x90, 0x60,0x44, 0xFF),
        ERR_NOT_SUPPORTED(501, "Command not supported", 0x90, 0x61,0x52, 0xFF),
        ERR_SHUTDOWN(503, "Shutdown", 0x90, 0x60,0x86, 0xFF);

        public final int code;
        public final byte[] payload;
        public final String description;
        /**
         * The int varargs are turned into bytes once, at enum load, so fromBytes compares against
         * stored arrays.
         */
        ResponseCode(int code, String desc, int ... payload) {
            this.code = code;
            this.payload = CameraCommand.toBytes(payload);
            this.description= desc;
        }
        /**
         * Scans the constants in declaration order and returns the first whose whole payload
         * equals the reply. UNKNOWN comes first, so a reply that is only its single byte resolves
         * to UNKNOWN. OK needs all six of its bytes to match, and any unmatched reply also falls
         * back to UNKNOWN.
         */
        public static ResponseCode fromBytes(byte[] response) {
            for (ResponseCode code : values()) {
                if (CameraCommand.equalBytes(code.payload, response))
                    return  code;
            }
            return UNKNOWN;
        }
    }

    /**
     * onResponse receives the HTTP status code, or -1 with "IO error" or "Parser error" on
     * failure. onData receives the socket reply bytes, or null when connecting or sending failed.
     */
    public interface Callback {
        public void onResponse(CameraCommandHandler handler, int responseCode, String responseMessage);
        public void onData(CameraCommandHandler handler, byte[] data);
    }
    private static final String LOG_TAG = "VISCACommandHandler";
    private static final int TIMEOUT_MS = 5000;
    /**
     * Caps the socket reply buffer and the HTTP body read for ParamRequest, at 65536 bytes.
     */
    private final int maxResponseSize = 0x10000;
    /**
     * Caps read attempts on the socket path, so a reply of at most 64 bytes is collected however
     * large maxResponseSize is.
     */
    private final int maxReadAttempts = 64;
    private final Camera camera;
    private final ExecutorService executor;

    /**
     * The camera supplies host, credentials, brand and URLs, and is also the place results are
     * written back to. The executor runs every request off the caller's thread.
     */
    public CameraCommandHandler(Camera camera, ExecutorService executor) {
        this.camera = camera;
        this.executor = executor;
    }

    /**
     * Copies the list into an array and delegates, so both entry points share one request path.
     */
    public void executeCommandList(Callback callback, List<String> commands) {
        executeCommand(callback, commands.toArray(new String[commands.size()]));
    }

    /**
     * Builds, sends and processes one HTTP request for all of the given commands. It returns at
     * once; the result arrives later through the callback on an executor thread. A null callback
     * fails every instanceof test below, so it always takes the brand-based command URL and gets
     * no notification.
     */
    public void executeCommand(Callback callback, String...commands) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpResponse responseGet = null;
                try {
                    // A new client is made per task, so no connection or credential state is
                    // shared between requests.
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 500000);
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MS);
                    client.getParams().setParameter("http.connection-manager.timeout", TIMEOUT_MS);
                    client.getParams().setParameter("http.protocol.head-body-timeout", TIMEOUT_MS);
                    StringBuilder urlQuery = new StringBuilder();
                    List<i> parameters = new ArrayList<i>();
                    String config = "";
                    for (String command : commands) {
                        // Example: "pan=10" gives ["pan","10"] and becomes a parameter. "a=b=c"
                        // splits into three parts and is dropped. "x=" loses its trailing empty
                        // part, has length 1 and is also dropped.
                        String[] parts = command.split("=");
                        // A "config" entry is not a query parameter. Everything after its first
                        // '=' is kept whole, so a body containing '=' survives, and a later config
                        // entry replaces an earlier one.
                        if (parts[0].equalsIgnoreCase("config")) {
                            config = command.substring(command.indexOf("=")+1);
                        } else {
                            if (parts.length == 2) {
                                parameters.add(new i(parts[0], parts[1]));
                            }
                        }
                    }
                    // A time-derived parameter is always appended last, so the query is never
                    // empty and starts with "?" even when no command gave a parameter.
                    parameters.add(new i("unused", String.valueOf(System.currentTimeMillis() + System.nanoTime())));
                    // Example: parameters (pan,10) and (unused,T) give "?pan=10&unused=T". Values
                    // are appended without encoding.
                    for (int i = 0; i < parameters.size(); i++) {
                        i param = parameters.get(i);
                        urlQuery
                            .append(i==0 ? "?" :"&")
                            .append(param.a())
                            .append("=")
                            .append(param.b());
                    }
                    String query = urlQuery.toString();

                    // Placeholder with an empty URL. Callback and brand combinations that match no
                    // branch below keep it.
                    HttpPost postRequest=new HttpPost("");

                    // The callback's runtime type picks the endpoint: recording, configuration,
                    // clip listing or download, or otherwise a per-brand command URL.
                    if (callback instanceof RecordingCommand)
                        postRequest = new HttpPost(camera.recordingUrl+query);
                    else if (callback instanceof ParamRequest) {
                        postRequest = new HttpPost(camera.configUrl+query);
                        // Only a non-empty config string becomes an XML body; otherwise the
                        // request carries just the query.
                        if (!config.equalsIgnoreCase("")) {
                            StringEntity se = new StringEntity(config,"UTF-8");
                            se.setContentType("text/xml");
                            postRequest.setHeader(HTTP.CONTENT_TYPE, "text/xml");
                            postRequest.setEntity(se);
                        }
                    } else if (callback instanceof ClipRequest) {
                        // For this brand a GET listing posts the query to its own URL, while a
                        // download posts to the URL held by the ClipRequest. Other request types
                        // leave the placeholder.
                        if (camera.brand== Camera.CameraBrand.IONODES) {
                            if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.GET))
                                postRequest = new HttpPost(camera.ionodesUrl+query);
                            else if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.DOWNLOAD))
                                postRequest = new HttpPost(((ClipRequest) callback).getConfigUrl());
                        } else if (camera.brand==Camera.CameraBrand.AXIS_ENCODER) {
                            // This brand's clip requests bypass postRequest entirely. They are
                            // sent here as an authenticated GET with a separate client, and the
                            // final else-if branch below skips sending again.
                            String url="";
                            if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.GET))
                                url = "http://" + camera.host + "/axis-cgi/record/list.cgi?maxnumberofresults=20&startatresultnumber=0&recordingid=all";
                            else if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.DOWNLOAD))
                                url = ((ClipRequest) callback).getConfigUrl();
                            String username = camera.username;
                            responseGet = null;
                            try {
                                // Credentials are scoped to the URL's host and port and passed
                                // through the request context, so the client can answer the
                                // server's authentication challenge with them.
                                AndroidHttpClient cli = AndroidHttpClient.newInstance("test");
                                URL urlObj = new URL(url);
                                HttpHost targetHost = new HttpHost(urlObj.getHost(), urlObj.getPort(), urlObj.getProtocol());
                                AuthScope authScope = new AuthScope(urlObj.getHost(), urlObj.getPort());
                                UsernamePasswordCredentials usernamePwdCrenentials =
                                        new UsernamePasswordCredentials(username, new String(camera.password));
                                CredentialsProvider credsProvider = new BasicCredentialsProvider();
                                credsProvider.setCredentials(authScope, usernamePwdCrenentials);
                                HttpContext localContext = new BasicHttpContext();
                                localContext.setAttribute(ClientContext.CREDS_PROVIDER, credsProvider);
                                HttpGet httpGetObj = new HttpGet(url);
                                responseGet = cli.execute(targetHost, httpGetObj, localContext);
                                if (responseGet != null) {
                                    responseGet.getStatusLine();
                                }
                            } catch (Exception e) {
                                // A failure is reported here and responseGet stays null, so no
                                // further callback follows for this request.
                                Log.e(LOG_TAG, "error", e);
                                callback.onResponse(CameraCommandHandler.this, -1, "IO error");
                            }

                        }
                    } else {
                        // Plain commands go to a brand-specific command URL. Brands not listed use
                        // defaultUrl.
                        if (camera.brand== Camera.CameraBrand.AMCREST)
                            postRequest = new HttpPost(camera.amcrestUrl+query);
                        else
                        if (camera.brand== Camera.CameraBrand.AXIS) {
                            String url="";
                            // The query begins with "?" followed by the first parameter name, so
                            // this tests whether the first command's name starts with "set". A
                            // query with only the appended time parameter uses axisUrl.
                            if (query.startsWith("?set"))
                                url = camera.axisSetUrl;
                            else
                                url = camera.axisUrl;
                            postRequest = new HttpPost(url+query);
                        }
                        else
                        if (camera.brand== Camera.CameraBrand.BOSCH)
                            postRequest = new HttpPost(camera.boschUrl+query);
                        else
                            postRequest = new HttpPost(camera.defaultUrl+query);
                    }

                    // The Basic authorization header is built by hand and added only when a
                    // username is set.
                    if (camera.brand== Camera.CameraBrand.IONODES) {
                        if (!camera.username.isEmpty()) {
                            // Example: username "u" with a null password encodes just "u". A
                            // non-null password adds ":" plus the password.
                            String authString = camera.username + (camera.password!=null ? ":"+new String(camera.password) :"");
                            String authHeader = "Basic " + Base64.encodeToString(authString.getBytes(Charset.forName("UTF-8")), android.util.Base64.NO_WRAP);
                            postRequest.setHeader("Authorization", authHeader);
                        }
                        postRequest.getURI();
                        try {
                            // A failed send is only logged. responseGet then stays null and the
                            // callback is not called.
                            responseGet = client.execute(postRequest);
                        } catch(Exception e) {
                            Log.d(LOG_TAG, "failed to post command to the camera", e);
                        }
                    } else if (camera.brand == Camera.CameraBrand.BOSCH || camera.brand == Camera.CameraBrand.AXIS) {
                        // Credentials are scoped to the target URL's host and port. When the URL
                        // has no explicit port, getPort returns -1, which AuthScope treats as any
                        // port.
                        client.getCredentialsProvider().setCredentials(
                                new AuthScope(postRequest.getURI().toURL().getHost(), postRequest.getURI().toURL().getPort()),
                                new UsernamePasswordCredentials(camera.username, new String(camera.password)));
                        // For these brands the request is re-sent as a GET with the same URI; the
                        // POST only serves to hold the URL.
                        HttpGet getRequest = new HttpGet(postRequest.getURI().toString());
                        responseGet = client.execute(getRequest);
                    } else if (camera.brand == Camera.CameraBrand.AMCREST) {
                        // an unauthenticated request first, to obtain the digest challenge
                        HttpClient challengeClient = new DefaultHttpClient();
                        // The challenge request carries no credentials, so a server that requires
                        // auth replies 401 together with a digest challenge.
                        HttpPost challengeRequest = new HttpPost(postRequest.getURI().toString());
                        HttpResponse response = challengeClient.execute(challengeRequest);
                        // Only a 401 leads to a second, authenticated request. Any other status is
                        // taken as the final response as it stands.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                            DigestScheme digestAuth = new DigestScheme();
                            try {
                                // The challenge header sets the scheme's realm and nonce.
                                // authenticate then builds the Authorization header from them, the
                                // credentials and the challenge request's method and URI.
                                digestAuth.processChallenge(response.getFirstHeader("WWW-Authenticate"));
                                Header digestHeader = digestAuth.authenticate(
                                        new UsernamePasswordCredentials(camera.username,
                                                new String(camera.password)), challengeRequest);
                                // Both requests are POSTs to the same URI, so the header computed
                                // for the challenge request also matches postRequest.
                                postRequest.addHeader(digestHeader);
                                responseGet = client.execute(postRequest);
                            } catch (MalformedChallengeException e) {
                                Log.d(LOG_TAG, "camera digest authentication failed (bad challenge)", e);
                            } catch (AuthenticationException e) {
                                Log.d(LOG_TAG, "camera digest authentication failed (bad auth))", e);
                            } catch(Exception e) {
                                Log.d(LOG_TAG, "failed to post command to the camera", e);
                            }
                        } else
                            responseGet = response;
                    } else if (!(callback instanceof ClipRequest)) {
                        responseGet = client.execute(postRequest);
                    }

                    // When responseGet is null, nothing is read and the callback receives nothing.
                    if (responseGet != null) {
                        HttpEntity responseGetEntity = responseGet.getEntity();
                        InputStream content = responseGetEntity.getContent();
                        try {
                            // For a configuration GET, the whole body is read as UTF-8 text before
                            // parsing.
                            if (callback instanceof ParamRequest && ((ParamRequest) callback).getAction().equals(ParamRequest.Action.GET)) {
                                Reader reader = new InputStreamReader(content, "UTF-8");
                                char[] buffer = new char[1024];
                                StringBuilder responseStr = new StringBuilder();

                                for (int size = reader.read(buffer, 0, buffer.length); size > 0; size = reader
                                        .read(buffer, 0, buffer.length)) {
                                    responseStr.append(new String(buffer, 0, size));
                                }
                                CameraConfig loadedConfig = new CameraConfig();
                                String src = responseStr.toString();
                                // Newlines are removed before the XML is handed to the parser.
                                src = src.replace("\n", "");
                                loadedConfig.load(new ByteArrayInputStream(src.getBytes(Charset.forName("UTF-8"))));
                                // The shared camera config is replaced only after load returns. A
                                // parse failure leaves the previous config and jumps to the
                                // "Parser error" callback.
                                camera.config = loadedConfig;
                                // notify listeners that the camera configuration changed
                                Intent i = new Intent("com.galdetix.android.viscacam.REFRESH");
                                i.putExtra("type", ((ParamRequest) callback).getSelection());
                                AtakBroadcast.getInstance().a(i);
                            }
                            if (callback instanceof ClipRequest) {
                                if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.GET)) {
                                    Reader reader = new InputStreamReader(content, "UTF-8");
                                    char[] buffer = new char[1024];
                                    StringBuilder responseStr = new StringBuilder();

                                    for (int size = reader.read(buffer, 0, buffer.length); size > 0; size = reader
                                            .read(buffer, 0, buffer.length)) {
                                        responseStr.append(new String(buffer, 0, size));
                                    }
                                    ClipInfoParser parser;
                                    // The parser is picked by brand, and the result is published
                                    // on the camera for later use.
                                    if (camera.brand==Camera.CameraBrand.AXIS_ENCODER)
                                        parser = new RecordingListParser(camera.host);
                                    else
                                        parser = new ClipInfoParser();
                                    String src = responseStr.toString();
                                    src = src.replace("\n", "");
                                    parser.parse(new ByteArrayInputStream(src.getBytes(Charset.forName("UTF-8"))));
                                    camera.recordingParser = parser;
                                } else if (((ClipRequest) callback).getType().equals(ClipRequest.RequestType.DOWNLOAD)) {
                                    //download
                                    FileOutputStream fos = null;
                                    try {
                                        try {
                                            // mkdirs makes sure the snapshot directory exists. Its
                                            // result is ignored, and the FileOutputStream below
                                            // throws if the directory is still missing.
                                            new File(CameraDropDownReceiver.SNAPSHOT_DIR).mkdirs();
                                            // The file name holds the current time, and the
                                            // extension depends on the camera brand, either ".zip"
                                            // or ".asf".
                                            fos = new FileOutputStream(new File(CameraDropDownReceiver.SNAPSHOT_DIR + File.separator + "VISCA-Recording-"
                                                    + new CoordinatedTime() +
                                                    (camera.brand == Camera.CameraBrand.AXIS_ENCODER ? ".zip" : ".asf")));
                                            byte[] buffer = new byte[1024];
                                            // Copies in 1024-byte chunks until read returns -1.
                                            // Any IOException propagates to the outer handler and
                                            // is reported as "IO error".
                                            int i = content.read(buffer);
                                            while (i > (-1)) {
                                                fos.write(buffer, 0, i);
                                                i = content.read(buffer);
                                            }
                                        } finally {
                                            // a failed download keeps what was written so far,
                                            // and is reported as an IO error
                                            if (fos != null) {
                                                try {
                                                    fos.close();
                                                } catch (IOException e) { }
                                            }
                                        }
                                    } finally {
                                        // The content stream is also closed in the outer finally;
                                        // it is closed twice on this path.
                                        content.close();
                                    }
                                }
                            }
                            // The body size is taken from the entity length and bounded by
                            // maxResponseSize. The read is single and only logged.
                            if (callback instanceof ParamRequest) {
                                long contentLength = responseGetEntity.getContentLength();
                                // Example: an unknown length (-1) or 100000 both give 65536, while
                                // 300 gives 300.
                                int bufferSize = (contentLength < 0 || contentLength > maxResponseSize)
                                        ? maxResponseSize : (int) contentLength;
                                byte[] buffer = new byte[bufferSize];
                                int amountRead = content.read(buffer);
                                // Math.max keeps the length at zero when read returns -1, for
                                // instance after the stream was already consumed above.
                                String message = new String(buffer, 0, Math.max(amountRead, 0), Charset.forName("UTF-8"));
                                Log.d(LOG_TAG, "Read " + amountRead + " bytes:" + message);
                            }
                        } finally {
                            // close the content down
                            content.close();
                        }
                    }

                    // The status line, not the body, decides what the callback receives. A missing
                    // status line is reported as code 0 with an empty message.
                    if (callback != null && responseGet != null) {
                        StatusLine statusLine = responseGet.getStatusLine();
                        int statusCode;
                        String responseMessage;
                        if (statusLine != null) {
                            responseMessage = statusLine.getReasonPhrase();
                            statusCode = statusLine.getStatusCode();
                        } else {
                            statusCode = 0;
                            responseMessage = "";
                        }
                        callback.onResponse(CameraCommandHandler.this, statusCode, responseMessage);
                    }
                } catch (NullPointerException e) {
                    if (callback != null)
                        callback.onResponse(CameraCommandHandler.this, -1, "IO error");

                } catch (IOException e) {
                    if (callback != null)
                        callback.onResponse(CameraCommandHandler.this, -1, "IO error");
                } catch (XmlPullParserException e) {
                    if (callback != null)
                        callback.onResponse(CameraCommandHandler.this, -1, "Parser error");
                }


            }
        });
    }

    /**
     * Sends without a callback, so the result is never reported.
     */
    public void sendCommandList(List<String> commands) {
        executeCommandList(null, commands);
    }

    /**
     * Sends without a callback. The reply is still read, then discarded.
     */
    public void sendRawBytes(byte[] byteArray) {
        sendRawBytesWithCallback(byteArray, null);
    }

    /**
     * Opens a new TCP connection per call, writes the bytes, collects a short reply and closes
     * everything in the finally block.
     */
    public void sendRawBytesWithCallback(final byte[] byteArray, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Socket socket = null;
                OutputStream outputStream = null;
                InputStream inputStream = null;
                try {
                    InetAddress host = InetAddress.getByName(camera.host);
                    socket = new Socket();
                    // Port 1024 is used whenever the camera's serial-port TCP port is zero or
                    // negative.
                    socket.connect(new InetSocketAddress(host, camera.serialPortTcpPort>0?camera.serialPortTcpPort:1024), TIMEOUT_MS);
                    // The 5-second read timeout ends a silent wait through the catch block in the
                    // read loop.
                    socket.setSoTimeout(TIMEOUT_MS);
                    outputStream = new DataOutputStream(socket.getOutputStream());
                    inputStream = new BufferedInputStream(socket.getInputStream());

                    //send
                    outputStream.write(byteArray);
                    outputStream.flush();

                    // The reply is collected byte by byte into a growable list and turned into an
                    // array only when reported.
                    List<Byte> l = new ArrayList<>();
                    int counter = 0;

                    // Each pass is one read attempt and increments counter even when read returns
                    // -1 at end of stream. At most 64 attempts are made, which bounds the time
                    // spent after the peer closes the connection.
                    while (l.size() < maxResponseSize && counter < maxReadAttempts) {
                        try {
                            int c = inputStream.read();
                            if (c != -1) {
                                l.add((byte)c);
                                // A 0xFF byte ends a message, and at that point the bytes
                                // collected so far are checked.
                                if (c == 0xFF) {
                                    // If everything so far equals the acknowledgement, reading
                                    // goes on for a following message. Any other complete message
                                    // stops the loop. Example: the ack followed by a completion
                                    // message is returned as one array.
                                    if (!CameraCommand.equalBytes(CameraCommand.toByteArray(l), CameraCommand.ACK_BYTES))
                                        counter = maxReadAttempts;
                                }
                            }
                            counter++;
                        } catch (Exception e) {
                            // A timeout or other read error ends reading but still delivers the
                            // bytes collected so far.
                            counter = maxReadAttempts;
                        }
                    }

                    // A reply is delivered even when it is empty, so an empty array means nothing
                    // came back, while null means the connection or the send failed.
                    if (callback != null) {
                        callback.onData(CameraCommandHandler.this, CameraCommand.toByteArray(l));
                    }
                } catch (IOException e) {
                    // Only IOException from resolving, connecting or writing arrives here. Errors
                    // during reading are absorbed by the loop above.
                    Log.e(LOG_TAG, "Failed to send command", e);
                    if (callback != null) {
                        callback.onData(CameraCommandHandler.this, null);
                    }
                } finally {
                    // Each close is wrapped on its own, so one failing close does not skip the
                    // others.
                    try {
                        if (outputStream != null)
                            outputStream.close();
                    } catch(Exception e) { }
                    try {
                        if (inputStream != null)
                            inputStream.close();
                    } catch(Exception e) { }
                    try {
                        if (socket != null)
                            socket.close();
                    } catch(Exception e) { }
                }
            }
        });
    }

    /**
     * Delegates with a null callback, so the command goes to the brand's command URL and no result
     * is reported.
     */
    public void sendCommand(String... command) {
        executeCommand(null, command);
    }
}
