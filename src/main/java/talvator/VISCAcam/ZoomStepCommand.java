/*
 * Step zoom variant that sends ZoomTele or ZoomWide parameter lists in place of ZoomCommand's byte
 * payload and zoom amount.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class ZoomStepCommand extends ZoomCommand {
    public static final String ZOOM_NAME = "zoom";

    private final int speed;
    private final ZoomCommand.Direction direction;

    public ZoomStepCommand(Camera camera, ZoomCommand.Direction direction) {
        // DEFAULT_SPEED is ZoomCommand's 50.
        this(camera, DEFAULT_SPEED, direction);
    }

    public ZoomStepCommand(Camera camera, int speed, ZoomCommand.Direction direction) {
        super(camera, speed, direction);
        this.speed = speed;
        this.direction = direction;
    }

    @Override
    public byte[] getPayload(boolean engage) {
        // Returning an empty array replaces ZoomCommand's speed-based bytes.
        return new byte[0];
    }

    @Override
    public List<String> buildParams(boolean engage) {
        List<String> params = new ArrayList<>();
        params.add("action=" + (engage ? "start" : "stop"));
        params.add("channel=" + this.camera.videoInput);
        String codeName = this.direction.label.equals("in") ? "ZoomTele" : "ZoomWide";
        params.add("code=" + codeName);
        params.add("arg1=" + 0);
        params.add("arg2=" + 0);
        params.add("arg3=" + 0);
        return params;
    }

    @Override
    public void start(CameraCommandHandler connection) {
        this.running = true;

        // ready is cleared before sending, so a second start while waiting sends nothing, and
        // running is set regardless.
        if (this.ready) {
            this.ready = false;
            connection.executeCommandList(this, buildParams(true));
        }
    }

    @Override
    public void stop(CameraCommandHandler connection) {
        this.running = false;

        // Start and stop both send only while ready. A stop after a start sends nothing until the
        // start's reply sets ready again, and the reply then sends it.
        if (this.ready)
            connection.sendCommandList(buildParams(false));
    }
}
