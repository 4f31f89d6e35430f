/*
 * Sends a SetPreset or GotoPreset parameter list for one preset, chosen by camIsSet; stop sends
 * nothing.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class PresetButtonCommand extends PresetCommand {

    private final PresetAction mode;
    private final Preset index;
    private final boolean isSet;

    public PresetButtonCommand(Camera camera, boolean camIsSet, PresetAction mode) {
        this(camera, camIsSet, mode, new Preset(0));
    }

    public PresetButtonCommand(Camera camera, boolean camIsSet, PresetAction mode, Preset index) {
        super(camera, camIsSet, mode, index);
        this.mode = mode;
        this.index = index;
        this.isSet = camIsSet;
    }

    @Override
    public byte[] getPayload(boolean engage) {
        return new byte[0];
    }

    @Override
    public List<String> buildParams(boolean engage) {
        List<String> params = new ArrayList<>();
        params.add("action=" + (engage ? "start" : "stop"));
        params.add("channel=" + this.camera.videoInput);
        String codeName = this.isSet ? "SetPreset" : "GotoPreset";
        params.add("code=" + codeName);
        params.add("arg1=" + 0);
        // Sent as one more than getNumber(), so a number of 0, as from the short constructor's
        // Preset(0), goes out as arg2=1.
        params.add("arg2=" + (this.index.getNumber() + 1));
        params.add("arg3=" + 0);
        return params;
    }

    @Override
    public void start(CameraCommandHandler connection) {
        this.running = true;

        // Unlike PanTiltMoveCommand, ready is cleared even when nothing was sent, and running
        // stays true because stop never clears it.
        if (this.ready)
            connection.executeCommandList(this, buildParams(true));
        this.ready = false;
    }

    @Override
    public void stop(CameraCommandHandler connection) {
        //Nothing is sent on stop
    }
}
