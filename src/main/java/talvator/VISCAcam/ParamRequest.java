/*
 * Builds parameter read, set and save requests, each named by its Action's command string. A GET
 * asks for a fixed set of video input parameters together with their possible values and units,
 * while SET and SAVE send the action name and an optional config. onResponse chains follow-ups on
 * an "OK" reply: a Task command through the streamer when waitingForTask is set, otherwise a GET
 * after a SAVE.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class ParamRequest extends CameraCommand
{
    private Action action;
    private CameraStreamer streamer = null;
    /**
     * When true, an OK reply sends the Task command instead of any SAVE follow-up; that path needs
     * a non-null streamer.
     */
    private boolean waitingForTask = false;
    private Camera device = null;
    /**
     * Copied onto the follow-up GET after a SAVE; buildParams itself does not send it.
     */
    private String selection = "";
    /**
     * Sent as "config=" only when non-empty; the constructors without a config parameter leave it
     * empty.
     */
    private String config = "";


    @Override
    public void onResponse(CameraCommandHandler handler, int responseCode, String response)
    {
        // A reply other than OK, in either branch, starts no follow-up.
        if (waitingForTask && response.equalsIgnoreCase("OK")) {
            this.streamer.sendCommand(new CameraCommand2(this.device, "Task"));
        }else {
            if (response.equalsIgnoreCase("OK") && this.action == Action.SAVE) {
                // The follow-up GET goes through the handler that brought this reply, as the
                // constructors with a config have no streamer. It has no streamer and
                // waitingForTask false, so its own response starts no further requests.
                ParamRequest r = new ParamRequest(this.device, Action.GET);
                r.selection = this.selection;
                r.start(handler);
            }
        }
    }

    @Override
    public List<String> buildParams(boolean engage)
    {
        List<String> params = new ArrayList<String>();
        // SET and SAVE share this branch, so they differ only in the action name.
        if (this.action != Action.GET) {
            params.add("action=" + this.name);
            if (! this.config.equalsIgnoreCase("")) {
                params.add("config=" + this.config);
            }
        } else {
            params.add("sel=" + this.name);
            params.add("params=videoinput_*:*.*,videoinput_*:*.roi_*,videoinput_*:*.recording,videoinput_*:*.*.*,videoinput_*:*.mjpeg_1,videoinput_*:*.h264_1");
            params.add("possiblevalues=true");
            params.add("measuringunits=true");
        }
        return params;
    }

    public String getSelection() {
        return this.selection;
    }

    public Action getAction() {
        return this.action;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public enum Action
    {
        SET("setparams"),
        SAVE("saveparams"),
        GET("paramlist");

        public final String command;

        private Action(String command) {
            this.command = command;
        }

        @Override
        public String toString()
        {
            return this.command;
        }
    }

    /**
     * Keeps the camera as device so the commands chained in onResponse can target it.
     */
    public ParamRequest(Camera camera, Action action, CameraStreamer streamer, boolean waitingForTask, String selection) {
        super(camera, action.command);
        this.action = action;
        this.device = camera;
        this.streamer = streamer;
        this.waitingForTask = waitingForTask;
        this.selection = selection;

    }

    public ParamRequest(Camera camera, Action action, CameraStreamer streamer, boolean waitingForTask) {
        super(camera, action.command);
        this.action = action;
        this.device = camera;
        this.streamer = streamer;
        this.waitingForTask = waitingForTask;

    }

    /**
     * This constructor and the next leave device and streamer null.
     */
    public ParamRequest(Camera camera, Action action, String config) {
        super(camera, action.command);
        this.config = config;
        this.action = action;
    }

    public ParamRequest(Camera camera, Action action) {
        super(camera, action.command);
        this.action = action;

    }
}
