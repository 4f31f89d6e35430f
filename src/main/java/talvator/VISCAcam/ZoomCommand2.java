package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class ZoomCommand2 extends ZoomCommand
{
    public static final int SPEED = 20;
    public static final String ZOOM = "zoom";

    private final int speed;
    private final ZoomCommand.Direction direction;

    public ZoomCommand2(Camera camera, int speed, ZoomCommand.Direction direction) {
        super(camera, speed, direction);
        this.speed = speed;
        this.direction = direction;
    }

    public ZoomCommand2(Camera camera, ZoomCommand.Direction direction) {
        this(camera, SPEED, direction);
    }

    @Override
    public byte[] getPayload(boolean engage)
    {
        return new byte[] {};
    }

    /**
     * Zoom in gives +speed and any other label gives -speed. Disengaging gives 0, so
     * "continuouszoommove=0" stops the zoom.
     */
    @Override
    public List<String> buildParams(boolean engage)
    {
        List<String> params = new ArrayList<String>();
        int signedSpeed = 0;
        if (engage) {
            if (this.direction.label.equals("in")) {
                signedSpeed = this.speed;
            } else {
                signedSpeed = -this.speed;
            }
        }
        params.add("continuouszoommove=" + String.valueOf(signedSpeed));

        return params;
    }

    @Override
    public void start(CameraCommandHandler connection)
    {
        // Sends only while ready, clearing ready first, so repeated start calls send nothing until
        // the reply sets ready again.
        this.running = true;
        if (this.ready) {
            this.ready = false;
            connection.executeCommandList(this, this.buildParams(true));
        }
    }


    @Override
    public void stop(CameraCommandHandler connection)
    {
        this.running = false;
        if (this.ready) {
            connection.sendCommandList(this.buildParams(false));
        }
    }
}
