/*
 * Builds a continuous zoom as a raw write request with the same fixed fields as the raw pan and
 * tilt command, and a payload made of PREFIX in hex followed by four digits. start sends only
 * while ready and clears ready first, and stop sends only while ready.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class ZoomRawCommand extends ZoomCommand
{
    /**
     * Single hex digit in the payload; buildParams uses it in place of the constructor speed.
     */
    public static final int SPEED = 3;
    public static final String ZOOM = "zoom";
    public static final long PREFIX = 140737589088389L;

    private final int speed;
    private final ZoomCommand.Direction direction;

    public ZoomRawCommand(Camera camera, int speed, ZoomCommand.Direction direction)
    {
        super(camera, speed, direction);
        this.speed = speed;
        this.direction = direction;
    }

    public ZoomRawCommand(Camera camera, ZoomCommand.Direction direction)
    {
        this(camera, SPEED, direction);
    }

    @Override
    public byte[] getPayload(boolean engage){
        return new byte[] {};
    }

    @Override
    public List<String> buildParams(boolean engage)
    {
        List<String> params = new ArrayList<String>();
        params.add("command=" + "0x09A5");
        params.add("type=" + "P_OCTET");
        params.add("direction=" + "WRITE");
        params.add("num=" + camera.videoInput);

        // Zoom in gives direction digit 8 and any other label gives 0, and the speed digit is
        // SPEED when engaged and 0 otherwise, so zoom in engaged ends "0083" and disengaged ends
        // "0080".
        String dir = Integer.toHexString(this.direction.label.equals("in") ? 0x8 : 0);
        String spd = String.format("%01X", engage ? SPEED : 0x0);

        String payload = "0000" + dir + spd;
        params.add("payload=0x" + Long.toHexString(PREFIX) + payload);
        return params;
    }

    @Override
    public void start(CameraCommandHandler connection)
    {
        this.running = true;
        if(this.ready) {
            this.ready = false;
            connection.executeCommandList(this, this.buildParams(true));
        }
    }

    @Override
    public void stop(CameraCommandHandler connection)
    {
        this.running = false;
        if(this.ready)
            connection.sendCommandList(this.buildParams(false));
    }
}
