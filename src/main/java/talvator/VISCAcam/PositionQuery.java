/*
 * Asks the camera for its position with a fixed byte query. It decodes the reply into azimuth and
 * elevation and broadcasts them in a position update together with the range given at
 * construction.
 */
package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

public class PositionQuery extends CameraCommand {

    public static final String POSITION = "position";

    /**
     * Not read from the camera; passed through to the broadcast unchanged.
     */
    private int range;

    public PositionQuery(Camera cameraParam, int rangeParam) {
        super(cameraParam, POSITION);
        range = rangeParam;
    }

    @Override
    public void onData(final CameraCommandHandler handler, byte[] data) {
        if (data == null) {
            return;
        }

        // Needs at least nine bytes. Each byte adds one hex digit, weighted 256, 16 and 1, so
        // bytes 1, 2, 3 give 291, which is 0x123.
        int azimuth = data[2] * 16 * 16 + data[3] * 16 + data[4];
        int elevation = data[6] * 16 * 16 + data[7] * 16 + data[8];

        Intent intent = new Intent("com.galdetix.android.viscacam.POSITION_UPDATE");
        intent.putExtra("azimuth", azimuth);
        intent.putExtra("elevation", elevation);
        intent.putExtra("range", this.range);
        AtakBroadcast.getInstance().a(intent);
    }

    @Override
    public byte[] getPayload(boolean isStart) {
        return toBytes(0x81, 0x09, 0x06, 0x12, 0xFF);
    }
}
