/*
 * Sends a fixed range inquiry to the camera and turns a usable reply into a range broadcast.
 */
package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

public class RangeInquiry extends CameraCommand {
    public static final String RANGE_KEY = "range";

    public RangeInquiry(Camera camera) {
        super(camera, RANGE_KEY);
    }

    @Override
    public byte[] getPayload(boolean isStart) {
        return toBytes(0x81, 0x10, 0x41, 0x00, 0xD2, 0xFF);
    }

    @Override
    public void onData(CameraCommandHandler handler, byte[] data) {
        // Bytes 5 and 6 are read below, so a reply of six bytes or fewer is dropped without a
        // broadcast.
        if(data.length <= 6)
            return;

        byte lsb = data[6];
        byte msb = data[5];
        if(lsb == (byte)0xFF)
            return;

        // msb gives the high byte and lsb the low one, masked to stay unsigned; 0x01 and 0x2C give
        // 300, which is broadcast as 150.
        int range = (msb << 8) | (lsb & 0xFF);
        int rangeConverted = range / 2;

        Intent rangeUpdateIntent = new Intent("com.galdetix.android.viscacam.RANGE_UPDATE");
        rangeUpdateIntent.putExtra("range", rangeConverted);
        AtakBroadcast.getInstance().a(rangeUpdateIntent);
    }
}
