/*
 * Builds commands that store or recall a numbered preset or the home position. The command name
 * joins "set" or "goto" with the action label, for example "gotopreset" or "sethomeposition".
 * getPayload picks the packet from the action and the set flag, buildParams builds its own
 * parameter list instead of extending the base one, and stop does nothing.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class PresetCommand extends CameraCommand {
    public enum PresetAction {
        PRESET("preset"),
        HOME("homeposition");

        public final String label;

        PresetAction(String l) {
            label = l;
        }
    };

    private final PresetAction action;
    private final Preset preset;
    private final boolean set;

    public PresetCommand(Camera camera, boolean set,
            PresetAction action, Preset preset) {
        super(camera, (set ? "set" : "goto") + action.label);
        this.action = action;
        this.preset = preset;
        this.set = set;
    }

    public PresetCommand(Camera camera, boolean set,
            PresetAction action) {
        // Uses preset 0 when none is given; HOME payloads ignore the number, but buildParams still
        // reports it.
        this(camera, set, action, new Preset(0));
    }

    @Override
    public byte[] getPayload(boolean isMoving) {
        if (action == PresetAction.PRESET) {
            return toBytes(0x81, 0x01, 0x04,
                    0x3F, set ? 0x01 : 0x02,
                    preset.getNumber(), 0xFF);
        } else {
            return toBytes(0x81, 0x01, 0x06,
                    0x04, set ? 0x02 : 0x03, 0xFF);
        }
    }

    @Override
    public List<String> buildParams(boolean isMoving) {
        List<String> params = new ArrayList<>();
        // For goto preset 4 on video input 1 this gives action=ptzpreset, source=videoinput_1,
        // command=gotopreset, presetid=4; HOME gives action=ptz.
        params.add("action=ptz" +
                (action == PresetAction.PRESET ? "preset" : ""));
        params.add("source=videoinput_" + camera.videoInput);
        params.add("command=" + name);
        params.add("presetid=" + preset.getNumber());
        return params;
    }

    @Override
    public void stop(CameraCommandHandler handler) {
        // Do nothing
    }
}
