/*
 * Builds request parameters for two camera commands: selecting a camera by index and toggling the
 * infrared mode. Both send action=ptz, the camera's video input as the source, the command name
 * and a value, and any other name falls back to the base class parameters. Stopping does nothing
 * for these commands.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class CameraCommand2 extends CameraCommand {

    /**
     * Written into the value as Camera-N for the select command; the two constructors without an
     * index leave it at 0.
     */
    private final int cameraIndex;

    public enum CommandType {
        SELECT_CAMERA("selectcamera"),
        TOGGLE_POLARITY("infraredmode");

        public final String command;

        private CommandType(final String text) {
            command = text;
        }
    }

    public CameraCommand2(Camera cameraParam, CommandType typeParam) {
        super(cameraParam, typeParam.command);
        cameraIndex = 0;
    }

    public CameraCommand2(Camera cameraParam, String nameParam) {
        super(cameraParam, nameParam);
        cameraIndex = 0;
    }

    public CameraCommand2(Camera cameraParam, CommandType typeParam, int index) {
        super(cameraParam, typeParam.command);
        cameraIndex = index;
    }

    /**
     * These commands have nothing to undo, so stopping sends nothing.
     */
    @Override
    public void stop(CameraCommandHandler handler) {
    }

    @Override
    public List<String> buildParams(boolean isStart) {
        // The name is compared ignoring case, so a command built from the String constructor as
        // "SelectCamera" also takes this branch. For example, with index 2 and videoInput 1 this
        // gives action=ptz, source=videoinput_1, command=selectcamera, value=Camera-2.
        if (name.equalsIgnoreCase(CommandType.SELECT_CAMERA.command)) {
            List<String> params = new ArrayList<>();
            params.add("action=ptz");
            params.add("source=videoinput_" + camera.videoInput);
            params.add("command=" + name);
            params.add("value=Camera-" + cameraIndex);
            return params;
        } else if (name.equalsIgnoreCase(CommandType.TOGGLE_POLARITY.command)) {
            List<String> params = new ArrayList<>();
            params.add("action=ptz");
            params.add("source=videoinput_" + camera.videoInput);
            params.add("command=" + name);
            params.add("value=Toggle");
            return params;
        }
        // Any other name gets the base class parameters unchanged.
        return super.buildParams(isStart);
    }
}
