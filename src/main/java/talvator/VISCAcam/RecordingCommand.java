package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class RecordingCommand extends CameraCommand {

    public enum RecordingAction {
        START("startondemandrecording"),
        STOP("stopondemandrecording");

        public final String command;

        private RecordingAction(String cmd) {
            this.command = cmd;
        }

        @Override
        public String toString() {
            return command;
        }
    }

    public RecordingCommand(Camera camera, RecordingAction action) {
        super(camera, action.toString());
    }

    @Override
    public List<String> buildParams(boolean isStart) {
        List<String> parameters = new ArrayList<String>();
        // The action's command string doubles as the sel value, so START sends
        // sel=startondemandrecording for this camera's video input, whatever isStart is.
        parameters.add("sel=" + name);
        parameters.add("source=videoinput_" + camera.videoInput);
        return parameters;
    }
}
