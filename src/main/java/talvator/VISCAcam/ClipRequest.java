/*
 * A camera command that either lists recorded clips (GET) or asks for a download (DOWNLOAD),
 * chosen by its RequestType. buildParams produces the parameters for that type. When a reply
 * arrives, onResponse broadcasts an intent: a recordings status with a loaded flag for GET, or
 * download complete for DOWNLOAD.
 */
package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

import java.util.ArrayList;
import java.util.List;

public class ClipRequest extends CameraCommand {

    private RequestType type;
    /**
     * Set only by the three-argument constructor; with the two-argument one it stays null, so a
     * DOWNLOAD sends config=null.
     */
    private String configUrl;

    public ClipRequest(Camera cameraIn, RequestType typeIn) {
        super(cameraIn, typeIn.command);
        type = typeIn;
    }

    @Override
    public void onResponse(CameraCommandHandler handler, int res_code, String response) {
        if (this.type.equals(RequestType.GET)) {
            Intent intent = new Intent("com.galdetix.android.viscacam.RECORDINGS_STATUS");
            // loaded is true only when the body reads OK, ignoring case; res_code is not
            // consulted, and response must not be null.
            if (response.equalsIgnoreCase("OK")) {
                intent.putExtra("loaded", true);
            } else {
                intent.putExtra("loaded", false);
            }
            AtakBroadcast.getInstance().a(intent);
        } else if (this.type.equals(RequestType.DOWNLOAD)) {
            // Sent whatever the response says.
            Intent intent = new Intent("com.galdetix.android.viscacam.DOWNLOAD_COMPLETE");
            AtakBroadcast.getInstance().a(intent);
        }
    }

    @Override
    public List<String> buildParams(boolean isStart) {
        List<String> params = new ArrayList<>();
        if (this.type.equals(RequestType.GET)) {
            // For GET the name is clipinfo, so this reads sel=clipinfo.
            params.add("sel=" + this.name);
            params.add("sources=videoinput_1");
            // These bounds run from year 1500 to year 9999, so in practice there is no time filter
            // and the list covers every clip on video input 1.
            params.add("start=1500-01-01T00:00:00.000Z");
            params.add("end=9999-12-31T23:59:59.999Z");
        } else if (this.type.equals(RequestType.DOWNLOAD)) {
            params.add("config=" + this.configUrl);
        }
        return params;
    }

    public RequestType getType() { return type; }

    public String getConfigUrl() { return configUrl; }

    public ClipRequest(Camera camera, RequestType typeIn, String configUrlIn) {
        super(camera, typeIn.command);
        type = typeIn;
        configUrl = configUrlIn;
    }

    // commands
    public enum RequestType {

        GET("clipinfo"),
        DOWNLOAD("url");

        public final String command;

        private RequestType(final String text) {
            command = text;
        }

        @Override
        public String toString() {
            return command;
        }
    }
}
