/*
 * Plays a camera's video through a native MediaProcessor and owns the command queue that drives
 * the camera. connectWithListener leaves the main thread and builds a stream URL from the camera's
 * brand, stream type and credentials. It then attaches a VideoRenderer to each video track, starts
 * the processor and, for one brand, fetches a parameter list over HTTP into a CameraConfig.
 * Outcomes reach the listener on the UI thread. Fields that several threads share are read and
 * written under lock. stopStream cancels queued commands and tears the processor down, and
 * reconnect runs it before connecting again.
 */
package talvator.VISCAcam;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.concurrent.NamedThreadFactory;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.log.Log;
import com.partech.pgscmedia.MediaException;
import com.partech.pgscmedia.MediaFormat;
import com.partech.pgscmedia.MediaProcessor;
import com.partech.pgscmedia.VideoMediaFormat;
import com.partech.pgscmedia.consumers.MediaConsumer;
import com.partech.pgscmedia.consumers.StatusUpdateConsumer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The media and status callbacks below only log. Playback itself goes through the VideoRenderer
 * attached per track.
 */
public class CameraStreamer implements StatusUpdateConsumer, MediaConsumer {
    private static final String LOG_TAG = "VISCACamController";

    /**
     * A shared pool of 10 threads. It runs connects and teardowns moved off the main thread, and
     * the command handler built in getCommandQueue also uses it.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(
            10, new NamedThreadFactory("ProcessorPool"));
    static {
        // Runs once when the class loads and needs the MapView singleton to exist by then. A
        // MediaException is rethrown unchecked, so the class fails to initialize and any later use
        // of it fails too.
        try {
            NativeLibLoader.loadLibrary("gnustl_shared");
            MediaProcessor.PGSCMediaInit(MapView.getMapView().getContext().getApplicationContext());
        } catch (MediaException fe) {
            Log.e(LOG_TAG, "Error when initializing native components for video player", fe);
            throw new RuntimeException(fe);
        }
    }


    private MediaProcessor mediaProcessor;
    private VideoRenderer videoConsumer;
    /**
     * Serializes connect setup, processor teardown, isReady and getCommandQueue. The HTTP fetch in
     * connect runs outside it.
     */
    private final Object lock = new Object();
    /**
     * Set and cleared within one locked block in connect, so isReady, which also takes the lock,
     * sees it true only if setup threw before it was cleared.
     */
    private boolean connecting = false;
    /**
     * Starts as a blank Camera so that getCommandQueue works before any connect.
     */
    private Camera cameraConfig = new Camera();
    private final MapView mapView;
    private final Context context;
    private final ImageView imageView;

    public CameraStreamer(MapView mapView, Context context, ImageView imageView)
    {
        this.mapView = mapView;
        this.context = context;
        this.imageView = imageView;
    }


    /**
     * On the main thread this queues the work and returns at once. On any other thread it runs
     * inline, so the caller there waits for completion.
     */
    private void runOffMainThread(final Runnable r) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EXECUTOR.execute(r);
        } else {
            r.run();
        }
    }

    /**
     * Assumes the MapView's context is an Activity; any other context fails the cast.
     */
    private void runOnUiThread(final Runnable r){
        ((Activity) mapView.getContext()).runOnUiThread(r);
    }


    /**
     * Called from connect with lock already held. Java locks are reentrant, so taking it again
     * does not block.
     */
    private void attachVideoConsumer(VideoMediaFormat mf) {
        synchronized (lock) {
            // False only when imageView is null, since the field is declared as ImageView.
            if (imageView instanceof ImageView) {
                final VideoRenderer previous = videoConsumer;
                videoConsumer = new VideoRenderer(imageView, mf, new TextView(context), null);
                // The old renderer is disposed later on the view's thread, after the new one has
                // replaced it in the field.
                mapView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (previous != null) {
                            previous.dispose();
                        }
                    }
                });
                // Binds the renderer to this track's number, so frames for that track go to it.
                mediaProcessor.setVideoConsumer(mf.trackNum, videoConsumer);
            }
        }
    }


    /**
     * Safe to call from pool threads, because the toast is always posted to the UI thread.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();

            }
        });

    }


    /**
     * Null until first use, and set back to null by every connect.
     */
    private CommandQueue commandQueue;

    /**
     * Created lazily. Each connect drops it, so the handler built next holds the connected Camera.
     */
    public CommandQueue getCommandQueue() {
        synchronized (lock) {
            // Built under lock, so two threads cannot create two queues for the same camera.
            if (commandQueue == null) {
                commandQueue = new CommandQueue(new CameraCommandHandler(cameraConfig, EXECUTOR));
            }
            return commandQueue;
        }
    }



    public boolean isReady() {
        synchronized (lock) {
            // Example: after a successful connect all three hold. After stopStream's teardown
            // mediaProcessor is null and this returns false.
            return !connecting && imageView != null && mediaProcessor != null;
        }
    }

    public interface CameraListener {
        void onConnected();
        void onError(String error);
    }



    /**
     * The runnable is always off the main thread, so stopStream's teardown runs inline and
     * finishes before connect starts. cameraConfig is read when the runnable runs.
     */
    public void reconnect(final CameraListener listener) {
        runOffMainThread(new Runnable() {

            @Override
            public void run() {
                stopStream();
                connectWithListener(cameraConfig, listener);
            }
        });
    }





    public void connect(Camera camera){
        connectWithListener(camera, null);
    }

    public void connectWithListener(final Camera camera, final CameraListener listener) {
        // On the main thread the whole method is resubmitted to the pool and this call returns.
        // Everything below runs on a pool thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    connectWithListener(camera, listener);
                }
            });
        }else {
            // Nothing is torn down here. The listener, if any, gets the not-available message.
            if (imageView == null || camera==null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(context.getString(R.string.err_camera_not_available));
                        }
                    }
                });
                return;
            }
            // When a stream is already up, onConnected is reported without reconnecting, even if
            // camera differs from the current one.
            if (isReady()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                });
                return;
            }

            try {
                // The lock is held while the stream is set up, but not during the HTTP fetch, so
                // isReady, getCommandQueue and stop teardown do not wait on the network. A
                // processor left by an overlapping connect is torn down before it is replaced.
                synchronized (lock) {

                    if (mediaProcessor != null) {
                        mediaProcessor.stop();
                        mediaProcessor.destroy();
                    }
                    // cameraConfig is swapped and the queue dropped together under lock, so the
                    // next getCommandQueue builds a handler for the new camera.
                    connecting = true;
                    cameraConfig = camera;
                    commandQueue = null;
                    String username ="";
                    if (!camera.username.isEmpty())
                    {
                        username = cameraConfig.username;
                    }

                    Log.d(LOG_TAG, "attempting to connect to: "+cameraConfig.streamType+" "+cameraConfig.host+" "+cameraConfig.videoInput);

                    //requesting the correct URL to start the stream 
                    if (cameraConfig.brand == Camera.CameraBrand.IONODES)
                    {
                        if (cameraConfig.streamType == Camera.StreamType.MJPEG) {
                            // The userinfo is "user:password@host", or "user@host" when password
                            // is null. Example: user "op", password "pw", host "h" gives
                            // "op:pw@h". This brand's MJPEG URL also takes videoInput, and its
                            // RTSP URL also takes streamNumber.
                            String streamUrl = context.getString(R.string.camera_default_mjpeg,
                                                                 username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host, cameraConfig.videoInput );
                            mediaProcessor = new MediaProcessor(streamUrl);
                        } else {
                            String streamUrl = context.getString(R.string.camera_default_rtsp, 
                                username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host, cameraConfig.videoInput, cameraConfig.streamNumber);
                            mediaProcessor = new MediaProcessor(streamUrl);
                        }
                    } else if (cameraConfig.brand == Camera.CameraBrand.AXIS)
                    {
                        if (cameraConfig.streamType == Camera.StreamType.RTSP)
                        {
                            // The RTSP request is not honored here: the toast says so and the
                            // MJPEG URL is built anyway.
                            showToast("RTSP not supported for this type of Axis camera; using MJPEG instead.");
                        }
                        String streamUrl = context.getString(R.string.camera_axis_mjpeg,
                            username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host);
                        mediaProcessor = new MediaProcessor(streamUrl);
                    } else if (cameraConfig.brand == Camera.CameraBrand.AXIS_ENCODER)
                    {
                        // This brand picks MJPEG or RTSP by stream type, and neither URL takes an
                        // input or stream number.
                        if (cameraConfig.streamType == Camera.StreamType.MJPEG)
                        {
                            String streamUrl = context.getString(R.string.camera_axis_mjpeg,
                                username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host);
                            mediaProcessor = new MediaProcessor(streamUrl);
                        } else {
                            String streamUrl = context.getString(R.string.camera_axis_rtsp,
                                username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host);
                            mediaProcessor = new MediaProcessor(streamUrl);
                        }
                    } else if (cameraConfig.brand == Camera.CameraBrand.AMCREST)
                    {
                        if (cameraConfig.streamType == Camera.StreamType.MJPEG)
                        {
                            String streamUrl = context.getString(R.string.camera_amcrest_mjpeg,
                                username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host, cameraConfig.videoInput, cameraConfig.streamNumber);
                            mediaProcessor = new MediaProcessor(streamUrl);
                        } else {
                            String streamUrl = context.getString(R.string.camera_amcrest_rtsp,
                                username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host, cameraConfig.videoInput, cameraConfig.streamNumber);
                            mediaProcessor = new MediaProcessor(streamUrl);
                        }
                    } else if (cameraConfig.brand == Camera.CameraBrand.BOSCH)
                    {
                        if (cameraConfig.streamType == Camera.StreamType.MJPEG)
                        {
                            // The opposite fallback: an MJPEG request gets the RTSP URL with a
                            // toast.
                            showToast("MJPEG not supported for Bosch cameras; using RTSP instead.");
                        }
                        String streamUrl = context.getString(R.string.camera_bosch_rtsp,
                            username + (cameraConfig.password != null ? (":" + new String(cameraConfig.password)): "") + "@" + cameraConfig.host);
                        mediaProcessor = new MediaProcessor(streamUrl);
                    }

                    Log.d(LOG_TAG,"connecting to " + cameraConfig.host);
                    // Consumers are registered before the track query and start, so no early
                    // status or media event is missed.
                    mediaProcessor.setStatusUpdateConsumer(this);
                    mediaProcessor.setMediaConsumer(MediaProcessor.MediaFileType.MEDIATYPE_NATIVE, this);

                    for (MediaFormat mf : mediaProcessor.getTrackInfo()) {

                        // Only video tracks get a renderer; other track types get no consumer
                        // here.
                        if (mf.type.equals(MediaFormat.Type.FORMAT_VIDEO)) {
                            attachVideoConsumer((VideoMediaFormat) mf);
                        }
                    }
                    mediaProcessor.start();
                    Log.d(LOG_TAG, "started processing video: "+cameraConfig.host);
                    // Cleared right after start(), before the config fetch, which runs after the
                    // lock is released.
                    connecting = false;
                }

                    // Runs after the lock is released, so isReady and teardown can proceed while
                    // this network call waits.
                    Log.d(LOG_TAG, "attempt to receive information: "+cameraConfig.host);
                    HttpClient httpclient = new DefaultHttpClient();
                    // Socket read timeout is 500000 ms, about 8 minutes 20 seconds. The connect
                    // timeout and the two string-named timeouts are 5000 ms each.
                    httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 500000);

                    // Further HttpClientParams
                    httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000 );
                    httpclient.getParams().setParameter("http.connection-manager.timeout", 5000);
                    httpclient.getParams().setParameter("http.protocol.head-body-timeout", 5000);

                    // Only this brand has a config fetch. camera and cameraConfig are the same
                    // object after the assignment above.
                    if (camera.brand == Camera.CameraBrand.IONODES) {
                        // Asks for video input, region, recording, stream and serial port
                        // parameters, with their possible values and measuring units.
                        String paramUrl = cameraConfig.configUrl + "?sel=paramlist&params=videoinput_*:*.*,videoinput_*:*.roi_*,videoinput_*:*.recording,videoinput_*:*.*.*,videoinput_*:*.mjpeg_1,videoinput_*:*.h264_1,serialport_*:*.*&possiblevalues=true&measuringunits=true";
                        HttpPost httppost = new HttpPost(paramUrl);
                        if (!FileSystemUtils.isEmpty(cameraConfig.username)) {
                            String creds = cameraConfig.username + (cameraConfig.password != null? ":"+new String(cameraConfig.password) : "");
                            // Basic auth is the UTF-8 "user:password" in Base64 without line
                            // breaks, and is sent only when a username is set. Example: "op:pw"
                            // gives "Basic b3A6cHc=".
                            httppost.setHeader("Authorization", "Basic " + Base64.encodeToString(creds.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
                        }
                        Log.d(LOG_TAG, "executing post:" +cameraConfig.host);
                        HttpResponse response = httpclient.execute(httppost);
                        HttpEntity entity = response.getEntity();
                        Log.d(LOG_TAG, "executing post complete:" +cameraConfig.host);

                        if (entity != null) {

                            Log.d(LOG_TAG, "succesfull response from: " + cameraConfig.configUrl);

                            InputStream is = entity.getContent();
                            try {
                                //load the config info
                                String recievedINFO = FileSystemUtils.copyStreamToString(is, true, FileSystemUtils.UTF8_CHARSET);
                                Log.d(LOG_TAG, "read: " + recievedINFO);
                                CameraConfig config = new CameraConfig();
                                // Newlines are stripped before parsing. An XmlPullParserException
                                // from load skips the inner catch and reaches the outer one, which
                                // reports failure.
                                byte[] buffer = (recievedINFO.replace("\n", "")).getBytes(Charset.forName("UTF-8"));
                                config.load(new ByteArrayInputStream(buffer));
                                cameraConfig.config = config;

                                // The parsed config and its serial port TCP port are stored on the
                                // shared Camera.
                                cameraConfig.serialPortTcpPort = config.getSerialPortTcpPort();

                            }catch (IOException ioe) {
                                // A read or parse IOException here only logs and toasts: the
                                // stream stays up and onConnected is still reported below.
                                Log.e(LOG_TAG, "Failed to start stream", ioe);
                                showToast("error starting stream");
                            } finally {
                                is.close();
                            }

                        }else {
                            Log.d(LOG_TAG, "unable to get a response from: " + cameraConfig.configUrl);
                        }
                    } else{
                        // Brands without a config fetch get a toast naming the controls they
                        // support.
                        if (camera.brand == Camera.CameraBrand.BOSCH)
                        {
                            showToast("Only panning, tilting, and zooming are supported for Bosch cameras");
                        } else if ((camera.brand != Camera.CameraBrand.AMCREST) && (camera.brand != Camera.CameraBrand.AXIS))
                        {
                            showToast("Unable to use advanced controls not configured for ionodes");
                        } else
                        {
                            showToast("Only panning/tilting, zooming, and using presets are supported for this camera");
                        }
                    }

            } catch (final IOException e) {
                // All three catch arms do the same thing: log, report the failed-to-connect
                // message, and tear the stream down with stopStream.
                Log.e(LOG_TAG, "Failed to start stream", e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(context.getString(R.string.err_failed_to_connect));
                        }
                    }
                });
                stopStream();
                return;
            } catch (final XmlPullParserException p) {
                Log.e(LOG_TAG, "Failed to start stream", p);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(context.getString(R.string.err_failed_to_connect));
                        }
                    }
                });
                stopStream();
                return;
            } catch (final MediaException m) {
                Log.e(LOG_TAG, "Failed to start stream", m);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError(context.getString(R.string.err_failed_to_connect));
                        }
                    }
                });
                stopStream();
                return;
            }


            // Reached after the stream started and any config fetch ended without an exception
            // escaping.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            });
        }

    }



    @Override
    public void mediaBytes(int arg0, byte[] arg1) {
        // Only logs the length of the bytes for each track.
        Log.d(LOG_TAG,"Bytes for " + arg0 + ": " + arg1.length);
    }

    @Override
    public void mediaEOF() {
        Log.d(LOG_TAG, "Reached end of media file.");
    }

    @Override
    public void mediaFatalError(String arg0) {
        Log.e(LOG_TAG, "Fatal media error: " + arg0);
    }

    @Override
    public void mediaStreamExtentsUpdate(long arg0, long arg1) {
        Log.d(LOG_TAG, "Media Extents Update: " + arg0 + ", " + arg1);
    }

    public void sendCommand(CameraCommand command) {
        // Creates the queue on first use, bound to the current cameraConfig.
        getCommandQueue().enqueue(command);
    }

    public void stopStream(){
        // Commands are cancelled before teardown. This creates the queue if none exists yet,
        // because it goes through getCommandQueue.
        clearCommands();
        runOffMainThread(new Runnable() {
            @Override
            public void run() {
                // On the main thread this runs later on the pool, so stopStream returns before the
                // processor is gone.
                synchronized (lock)
                {
                    if (mediaProcessor != null)
                    {
                        mediaProcessor.stop();
                        mediaProcessor.destroy();
                        mediaProcessor = null;
                    }
                }
            }
        });

    }

    public void clearCommands() {
        // Cancels all queued commands through the queue, whose cancelAll is not shown.
        getCommandQueue().cancelAll();
    }



    /**
     * Stops the queued commands with this name, each sending its own stop, and removes them.
     */
    public void stopCommand(String commandName){

        getCommandQueue().removeByName(commandName);

    }



}
