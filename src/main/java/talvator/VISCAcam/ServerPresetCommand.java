/*
 * Builds a single setserverpresetno or gotoserverpresetno parameter, picked by camIsSet, and sends
 * it on start; stop sends nothing.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class ServerPresetCommand extends PresetCommand {

    private final PresetAction mode;
    private final Preset index;
    private final boolean isSet;

    public ServerPresetCommand(Camera camera, boolean camIsSet, PresetAction mode) {
        this(camera, camIsSet, mode, new Preset(0));
    }

    public ServerPresetCommand(Camera camera, boolean camIsSet, PresetAction mode, Preset index) {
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
        // A stop list is empty. A start list holds one entry: for example, getNumber() of 2 with
        // camIsSet false gives gotoserverpresetno=3.
        if (engage) {
            String commandName = this.isSet ? "setserverpresetno=" : "gotoserverpresetno=";

            params.add(commandName + (this.index.getNumber() + 1));
        }
        return params;
    }

    @Override
    public void start(CameraCommandHandler connection) {
        this.running = true;

        // ready is cleared after the send check, so only a start made while ready sends, and later
        // starts send nothing until ready is true again.
        if (this.ready)
            connection.executeCommandList(this, buildParams(true));
        this.ready = false;
    }

    @Override
    public void stop(CameraCommandHandler connection) {
        //Nothing is sent on stop
    }
}
