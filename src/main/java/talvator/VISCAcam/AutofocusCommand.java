/*
 * Sends a fixed autofocus payload and turns the camera's reply into a REFRESH intent, passed to
 * AtakBroadcast, whose mode extra is true only when the reply byte is 0x02.
 */
package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

public class AutofocusCommand extends CameraCommand {

    public static final String AUTOFOCUS_NAME = "autofocus";

    public AutofocusCommand(Camera camera) {
        super(camera, AUTOFOCUS_NAME);
    }

    @Override
    public byte[] getPayload(boolean engage) {
        return toBytes(0x81, 0x09, 0x04, 0x38, 0xFF);
    }

    @Override
    public void onData(CameraCommandHandler connection, byte[] data) {
        // A null reply or one shorter than three bytes sends nothing, so index 2 is read only once
        // it exists.
        if (data != null && data.length > 2) {
            byte result = data[2];
            Intent intent = new Intent("com.galdetix.android.viscacam.REFRESH");
            intent.putExtra("type", AutofocusCommand.AUTOFOCUS_NAME);
            if (result == 0x02)
                intent.putExtra("mode", true);
            else
                intent.putExtra("mode", false);
            AtakBroadcast.getInstance().a(intent);
        }
    }
}
