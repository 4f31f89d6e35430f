package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns the requested directions into a continuouspantiltmove request with signed pan and tilt
 * speeds.
 */
public class PanTiltCommand extends PanTiltCommand2
{
    public static final int SPEED = 20;
    public static final String PAN2 = "pan";
    public static final String TILT2 = "tilt";
    public static final String MOVE2 = "move";

    private final int panSpeed3;
    private final int tiltSpeed3;
    private final Direction[] directions3;

    public PanTiltCommand(Camera camera, int tiltSpeed, int panSpeed, Direction... directions) {
        super(camera, tiltSpeed, panSpeed, directions);
        this.panSpeed3 = panSpeed;
        this.tiltSpeed3 = tiltSpeed;
        this.directions3 = directions;
    }

    public PanTiltCommand(Camera camera, Direction... directions) {
        this(camera, SPEED, SPEED, directions);
    }

    public PanTiltCommand(Camera camera, int tiltSpeed, int panSpeed, List<Direction> directions) {
        this(camera, tiltSpeed, panSpeed, directions.toArray(new Direction[directions.size()]));
    }

    public PanTiltCommand(Camera camera, List<Direction> directions) {
        this(camera, directions.toArray(new Direction[directions.size()]));
    }


    @Override
    public byte[] getPayload(boolean engage)
    {
        return new byte[] {};
    }

    @Override
    public List<String> buildParams(boolean engage)
    {
        List<String> params1 = new ArrayList<String>();

        // Disengaging always sends a 0,0 stop, whatever the directions.
        if (engage == false) {
            params1.add("continuouspantiltmove=0,0");
        } else {
            // With no directions and engage true, the list comes back empty and nothing moves.
            if (this.directions3.length > 0) {
                // Matching uses the subcommands strings, not the Direction array.
                List sync1 = Arrays.asList(this.subcommands);
                int panSpeed1 = 0;
                int tiltSpeed1 = 0;
                // Right and up are positive, left and down negative, at the given speeds. For
                // example, right+up at SPEED gives "continuouspantiltmove=20,20" and left+down
                // gives "-20,-20".
                if (sync1.size() == 2) {
                    if (sync1.contains("left") && sync1.contains("up")) {
                        panSpeed1 = -SPEED;
                        tiltSpeed1 = SPEED;
                    } else if (sync1.contains("right") && sync1.contains("up")) {
                        panSpeed1 = SPEED;
                        tiltSpeed1 = SPEED;
                    } else if (sync1.contains("right") && sync1.contains("down")) {
                        panSpeed1 = SPEED;
                        tiltSpeed1 = -SPEED;
                    } else if (sync1.contains("left") && sync1.contains("down")) {
                        panSpeed1 = -SPEED;
                        tiltSpeed1 = -SPEED;
                    }
                } else {
                    if (sync1.size() == 1) {
                        if (((String) sync1.get(0)).equals("up")) {
                            panSpeed1 = 0;
                            tiltSpeed1 = SPEED;
                        } else if (((String) sync1.get(0)).equals("down")) {
                            panSpeed1 = 0;
                            tiltSpeed1 = -SPEED;
                        } else if (((String) sync1.get(0)).equals("left")) {
                            panSpeed1 = -SPEED;
                            tiltSpeed1 = 0;
                        } else if (((String) sync1.get(0)).equals("right")) {
                            panSpeed1 = SPEED;
                            tiltSpeed1 = 0;
                        }
                    }
                }
                params1.add("continuouspantiltmove=" + String.valueOf(Integer.signum(panSpeed1) * panSpeed3) + "," + String.valueOf(Integer.signum(tiltSpeed1) * tiltSpeed3));
            }
        }

        return params1;
    }

    @Override
    public void start(CameraCommandHandler callback)
    {
        // A request is sent only while ready, and ready is cleared before it is sent, so a quick
        // reply is not overwritten. Each ready state therefore produces at most one start
        // request.
        this.running = true;
        if (this.ready) {
            this.ready = false;
            // Start passes this command along with its list. Stop sends the list alone.
            callback.executeCommandList(this, this.buildParams(true));
        }
    }


    @Override
    public void stop(CameraCommandHandler callback)
    {
        this.running = false;
        if (this.ready) {
            callback.sendCommandList(this.buildParams(false));
        }
    }
}
