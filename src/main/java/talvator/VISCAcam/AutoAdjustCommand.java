/*
 * Builds a camera command that switches automatic focus or automatic iris on or off. The
 * constructor names the command from the target and the flag, getPayload picks one of four fixed
 * byte sequences from the same pair, and any reply triggers an update broadcast.
 */
package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

import java.util.List;

public class AutoAdjustCommand extends CameraCommand {

    public enum AutoAdjustTarget {
        IRIS("autoiris"),
        FOCUS("autofocus");

        public final String command;

        private AutoAdjustTarget(String cmd) {
            this.command = cmd;
        }
    }

    private AutoAdjustTarget target;
    private boolean enabled;

    public AutoAdjustCommand(Camera camera, AutoAdjustTarget target, boolean enable) {
        // The name joins the target's string and the flag, so FOCUS with enable true gives
        // "autofocuson".
        super(camera, target.command + (enable ? "on" : "off"));

        this.target = target;
        this.enabled = enable;
    }

    @Override
    public void stop(CameraCommandHandler handler) {
        //Do nothing
    }

    @Override
    public byte[] getPayload(boolean isStart) {
        // Only the target and enabled fields select the sequence; isStart is not read.
        if(target.equals(AutoAdjustTarget.FOCUS) && enabled)
            return toBytes(0x81, 0x01, 0x04, 0x38, 0x02, 0xFF);
        else if(target.equals(AutoAdjustTarget.FOCUS))
            return toBytes(0x81, 0x01, 0x04, 0x38, 0x03, 0xFF);
        else if(target.equals(AutoAdjustTarget.IRIS) && enabled)
            return toBytes(0x81, 0x01, 0x04, 0x39, 0x00, 0xFF);
        else if(target.equals(AutoAdjustTarget.IRIS))
            return toBytes(0x81, 0x01, 0x04, 0x39, 0x03, 0xFF);

        return null;
    }

    @Override
    public void onData(CameraCommandHandler handler, byte[] data) {
        // The reply bytes are not read, and the same action with no extras is broadcast for iris
        // and for focus.
        Intent updateIntent = new Intent("com.galdetix.android.viscacam.AUTO_FOCUS_UPDATE");
        AtakBroadcast.getInstance().a(updateIntent);
    }

    @Override
    public List<String> buildParams(boolean isStart) {
        return super.buildParams(isStart);
    }
}
