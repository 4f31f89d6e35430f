/*
 * Models one camera command that is started and stopped through a CameraCommandHandler. Each
 * command goes out either as raw bytes from getPayload or, when that is empty, as the query
 * parameters from buildParams. start sends only when no request is outstanding and registers this
 * object as the callback. onData turns a byte reply into a response code and hands it to
 * onResponse, which marks the command ready and sends any stop still owed. Static helpers convert
 * int arrays and Byte lists to byte arrays and compare them.
 */
package talvator.VISCAcam;

import com.galdetix.coremap.log.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraCommand implements CameraCommandHandler.Callback {


    private final static String LOG_TAG = "VISCACommand";

    /**
     * toBytes keeps only the low 8 bits of each int, so 0xFF is stored as byte -1 and 0x90 as
     * -112.
     */
    public final static byte[] ACK_BYTES = toBytes(0x90, 0x41, 0xFF);
    public final static byte[] ACK_AND_COMPLETE_BYTES = toBytes(0x90, 0x41, 0xFF, 0x90, 0x51, 0xFF);

    /**
     * Unboxes each element in list order, so an empty list gives an empty array and a null element
     * throws NullPointerException.
     */
    public static byte[] toByteArray(List<Byte> bytes) {
        byte[] bytearray = new byte[bytes.size()];
        for(int i=0; i < bytes.size(); i++) {
            bytearray[i] = bytes.get(i).byteValue();
        }
        return bytearray;
    }

    //converting int array to bytes
    public static byte[] toBytes(final int... a) {
        // The narrowing cast drops higher bits silently: 0x1FF also becomes -1, with no range
        // check.
        final byte[] data = new byte[a.length];
        for (int i = 0; i < data.length; ++i)
            data[i] = (byte) a[i];
        return data;
    }

    /**
     * Two nulls count as equal, and one null against an array does not. Otherwise the arrays must
     * match in length and then byte by byte.
     */
    public static boolean equalBytes(final byte[] a, final byte[] b) {
        if (a == null || b == null)
            return a == b;
        if (a.length != b.length)
            return false;
        for (int i = 0; i < a.length; ++i) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    /**
     * Calls toString on each element, so a null element throws NullPointerException.
     */
    public static String[] toStringArray(final Object[] a) {
        final String[] array = new String[a.length];
        for (int i = 0; i < a.length; ++i)
            array[i] = a[i].toString();
        return array;
    }

    protected final Camera camera;
    protected final String name;


    /**
     * buildParams adds "start" or "stop" to each entry. An empty array means no subcommand
     * parameter is sent.
     */
    protected final String[] subcommands;
    public CameraCommand(Camera camera, final String name, String... subcmds) {
        this.camera = camera;
        this.name = name;
        this.subcommands = subcmds;
    }

    /**
     * running is the requested state; ready means no request is outstanding. start/stop send only
     * when ready. Otherwise the reply in onResponse sends the stop that is still owed. Replies come
     * on the handler's threads, so both are volatile: a release and a reply then always meet.
     */
    protected volatile boolean running = false;
    protected volatile boolean ready = true;

    @Override
    public void onResponse(CameraCommandHandler controller,
                           int responseCode,
                           String message) {
        // A code other than 200 is only logged. The reply still ends the outstanding request
        // below.
        if (responseCode != 200) {
            Log.w(LOG_TAG, "Command response for " + name + ": (" + responseCode + "): " + message);
        }
        ready = true;
        // Example: start sends and clears ready, then stop arrives before the reply and sends
        // nothing. When the reply comes, running is false, so the owed stop goes out here.
        if (!running) {
            stop(controller);
        }
    }

    @Override
    public void onData(CameraCommandHandler controller, byte[] bytes) {
        // The raw reply bytes are appended to the description so that the log line shows them.
        CameraCommandHandler.ResponseCode responseCode = CameraCommandHandler.ResponseCode.fromBytes(bytes);
        onResponse(controller, responseCode.code, responseCode.description + Arrays.toString(bytes));
    }
    
    /**
     * The default empty array makes start and stop use buildParams. An override that returns bytes
     * makes them send those bytes raw.
     */
    public byte[] getPayload(boolean isStart) {
        return new byte[0];
    }

    public String getName() {
        return name;
    }

    /**
     * Example: name "zoom", subcommands {"in","out"}, start → action=ptz,
     * source=videoinput_<videoInput>, command=zoom, subcommand=instart,%20outstart. The separator
     * is a URL-encoded comma and space.
     */
    public List<String> buildParams(boolean isStart) {
        final List<String> params = new ArrayList<String>();
        
            params.add("action=ptz");
            params.add("source=videoinput_" + camera.videoInput);
            params.add("command=" + name);
        

        if (subcommands.length > 0) {
            final StringBuilder buf = new StringBuilder();
            buf.append("subcommand=");
            for (int i = 0; i < subcommands.length; ++i) {
                buf.append(subcommands[i]);
                buf.append(isStart ? "start" : "stop");
                if (i < (subcommands.length-1))
                    buf.append(",%20");
            }
            params.add(buf.toString());
            return params;
        }
        
        return params;


    }

    /**
     * Uses exact, case-sensitive equals on each entry.
     */
    public boolean hasSubcommand(String subcommand) {
        for (String s : subcommands) {
            if (s.equals(subcommand)) {
                return true;
            }
        }
        return false;
    }


    public boolean isRunning() {
        return running;
    }

    /**
     * Raw bytes use the callback variant so that onData clears ready again. ready is cleared
     * before sending, so that a quick reply is not overwritten.
     */
    public void start(final CameraCommandHandler controller) {
        running = true;
        if (ready) {
            ready = false;
            byte[] payload = getPayload(true);
            if (payload != null && payload.length > 0) {
                // This passes itself as the callback, and so does executeCommandList below, so the
                // reply reaches onData or onResponse and sets ready again.
                controller.sendRawBytesWithCallback(payload, this);
            } else {
                controller.executeCommandList(this, buildParams(true));
            }
        }
    }

    /**
     * Sent without a callback, so it leaves no request outstanding and ready stays as it is.
     */
    public void stop(final CameraCommandHandler controller) {
        // running is cleared before the check, so a reply that lands after this line still sees it
        // and sends the stop from onResponse.
        running = false;
        if (ready) {
            byte[] payload = getPayload(false);
            if (payload != null && payload.length > 0) {
                controller.sendRawBytes(payload);
            } else {
                controller.sendCommandList(buildParams(false));
            }
        }
    }


}
