/*
 * Drives continuous pan and tilt by turning the inherited direction labels into one
 * "continuouspantiltmove=pan,tilt" parameter, where each axis is -1, 0 or +1 times its speed.
 * start sends the engaged list through executeCommandList, passing this command along with it, and
 * stop sends the all-zero list through sendCommandList. Both use the inherited running and ready
 * flags: running records whether motion is wanted, and ready decides whether a request may go out.
 * getPayload returns an empty array, so the parameter list is the only output.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanTiltCommand extends PanTiltCommand2
{
    /**
     * Default speed for both axes when a constructor gets no speeds; multiplied by -1, 0 or 1, it
     * sends -20, 0 or 20.
     */
    public static final int SPEED = 20;

    private final int panSpeed;
    private final int tiltSpeed;
    private final Direction[] directions;

    /**
     * Tilt speed comes before pan speed here, the reverse of their order in the sent parameter.
     */
    public PanTiltCommand(Camera camera, int tiltSpeed, int panSpeed, Direction... directions) {
        super(camera, tiltSpeed, panSpeed, directions);
        this.panSpeed = panSpeed;
        this.tiltSpeed = tiltSpeed;
        this.directions = directions;
    }

    public PanTiltCommand(Camera camera, Direction... directions) {
        this(camera, SPEED, SPEED, directions);
    }

    public PanTiltCommand(Camera camera, int tiltSpeed, int panSpeed, List<Direction> directions) {
        // The list forms copy the directions into an array and delegate to the varargs
        // constructors.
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
        List<String> params = new ArrayList<String>();

        // Disengaging ignores directions and labels and sends zero on both axes, which halts
        // motion.
        if (!engage) {
            params.add("continuouspantiltmove=0,0");
        } else {
            // The array only decides whether anything is sent; the axes come from the inherited
            // subcommands labels. With no directions, an engaged call returns an empty list.
            if (this.directions.length > 0) {
                List<String> subcommandList = Arrays.asList(this.subcommands);
                int panDirection = 0;
                int tiltDirection = 0;
                // Right and up are positive, left and down negative, at the given speeds. For
                // example, right+up at SPEED gives "continuouspantiltmove=20,20" and left+down
                // gives "-20,-20".
                if (subcommandList.size() == 2) {
                    // Two labels must be one horizontal and one vertical; any other pair, such as
                    // up with down, leaves both axes at 0.
                    if (subcommandList.contains("left") && subcommandList.contains("up")) {
                        panDirection = -1;
                        tiltDirection = 1;
                    } else if (subcommandList.contains("right") && subcommandList.contains("up")) {
                        panDirection = 1;
                        tiltDirection = 1;
                    } else if (subcommandList.contains("right") && subcommandList.contains("down")) {
                        panDirection = 1;
                        tiltDirection = -1;
                    } else if (subcommandList.contains("left") && subcommandList.contains("down")) {
                        panDirection = -1;
                        tiltDirection = -1;
                    }
                } else {
                    // Three or more labels, or an unknown single label, also fall through to
                    // "continuouspantiltmove=0,0".
                    if (subcommandList.size() == 1) {
                        if (subcommandList.get(0).equals("up")) {
                            panDirection = 0;
                            tiltDirection = 1;
                        } else if (subcommandList.get(0).equals("down")) {
                            panDirection = 0;
                            tiltDirection = -1;
                        } else if (subcommandList.get(0).equals("left")) {
                            panDirection = -1;
                            tiltDirection = 0;
                        } else if (subcommandList.get(0).equals("right")) {
                            panDirection = 1;
                            tiltDirection = 0;
                        }
                    }
                }
                params.add("continuouspantiltmove=" + String.valueOf(panDirection * panSpeed) + "," + String.valueOf(tiltDirection * tiltSpeed));
            }
        }

        return params;
    }

    @Override
    public void start(CameraCommandHandler connection)
    {
        // A request is sent only while ready, and ready is cleared before it is sent, so a quick
        // reply is not overwritten. Each ready state therefore produces at most one start
        // request.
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
        // If a start reply is still awaited (ready false), nothing is sent and only running is
        // cleared.
        if (this.ready) {
            connection.sendCommandList(this.buildParams(false));
        }
    }
}
