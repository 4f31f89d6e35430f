/*
 * A move command that drives pan and tilt in one or two directions. It is expressed either as a
 * parameter list (buildParams) or as a VISCA byte packet (getPayload). Both read the same
 * directions and the two axis speeds fixed at construction. Speeds act as percentages with a
 * default of 50; the packet scales them to the 0 to 0xFE range. A stop keeps the speeds but leaves
 * out the directions.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class PanTiltCommand2 extends CameraCommand {

    public static final String PAN = "pan";
    public static final String TILT = "tilt";
    public static final String MOVE = "move";
    public static final int DEFAULT_SPEED = 50;

    private final int tiltSpeed;
    private final int panSpeed;

    @Override
    public List<String> buildParams(boolean isStart) {
        List<String> commands = super.buildParams(isStart);
        if (!commands.isEmpty()) {
            // The first base parameter is dropped, whatever it is, and action=ptz is put at the
            // front further down.
            commands.remove(0);
        }
        List<String> params = new ArrayList<>(commands);

        // Axis speed parameters are added only when starting. Otherwise the result is action=ptz
        // plus the remaining base parameters.
        if (isStart && directions.length > 0) {
            // With more than two directions no speed parameters are added at all.
            if (directions.length == 2) {
                // Multiple directions means movement both pan and tilt so
                // split the command into pan and tilt
                params.add(directions[1].axis + "=" + speedFor(1));
                params.add(directions[0].axis + "=" + speedFor(0));
            } else if (directions.length == 1) {
                params.add(directions[0].axis + "=" + speedFor(0));
            }
        }

        // We want the action param to be first.
        params.add(0,"action=ptz");

        return params;
    }

    public enum Direction {
        UP("up", TILT),
        DOWN("down", TILT),
        LEFT("left", PAN),
        RIGHT("right", PAN);

        public final String key;
        public final String axis;

        private Direction(final String keyParam, final String axisParam) {
            key = keyParam;
            axis = axisParam;
        }

        @Override
        public String toString() {
            return key;
        }
    }

    private final Direction[] directions;

    public PanTiltCommand2(Camera cameraParam, int tiltSpeedParam, int panSpeedParam, Direction ... directionsParam) {
        // The directions are also handed to the base class in string form.
        super(cameraParam, MOVE, toStringArray(directionsParam));
        tiltSpeed = tiltSpeedParam;
        panSpeed = panSpeedParam;
        directions = directionsParam;
    }

    public PanTiltCommand2(Camera cameraParam, int tiltSpeedParam, int panSpeedParam, List<Direction> dirList) {
        // The list is copied into an array, so later changes to it do not affect the command.
        this(cameraParam, tiltSpeedParam, panSpeedParam, dirList.toArray(new Direction[dirList.size()]));
    }

    public PanTiltCommand2(Camera cameraParam, Direction ... directionsParam) {
        this(cameraParam, DEFAULT_SPEED, DEFAULT_SPEED, directionsParam);
    }

    public PanTiltCommand2(Camera cameraParam, List<Direction> dirList) {
        this(cameraParam, dirList.toArray(new Direction[dirList.size()]));
    }

    /**
     * Returns 0 for an index outside the directions. The speed is chosen by the direction's axis,
     * not by its position.
     */
    private int speedFor(int index) {
        if (index < 0 || index >= directions.length)
            return 0;
        Direction d = directions[index];
        return d.axis.equals(TILT) ? tiltSpeed : panSpeed;
    }

    @Override
    public byte[] getPayload(boolean isStart) {
        // For example, a speed of 50 gives round(0.5 * 254) = 127, and 100 gives 254.
        int pSpeed = Math.round(panSpeed / 100.0f * 0xFE);
        int tSpeed = Math.round(tiltSpeed / 100.0f * 0xFE);

        // 3 is sent for any axis that is given no direction.
        int pDirection = 3;
        int tDirection = 3;

        if (isStart) {
            // A later direction on the same axis overrides an earlier one: UP then DOWN leaves
            // tDirection at 2.
            for (Direction d : directions) {
                switch (d) {
                    case UP:
                        tDirection = 1;
                        break;
                    case DOWN:
                        tDirection = 2;
                        break;
                    case LEFT:
                        pDirection = 1;
                        break;
                    case RIGHT:
                        pDirection = 2;
                        break;
                }
            }

            // Byte order is header, pan speed, tilt speed, pan direction, tilt direction, then the
            // 0xFF terminator.
            return toBytes(0x81, 0x01, 0x06, 0x01, pSpeed, tSpeed, pDirection, tDirection, 0xFF);
        }
        // A stop does not apply the directions, so both axes send 3.
        return toBytes(0x81, 0x01, 0x06, 0x01, pSpeed, tSpeed, pDirection, tDirection, 0xFF);
    }
}
