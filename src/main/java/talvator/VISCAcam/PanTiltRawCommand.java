/*
 * Builds the same continuous pan and tilt move as a raw write request, made of fixed command, type
 * and direction fields, the camera's video input number and a hex payload. The payload is PREFIX
 * in hex followed by six hex digits: pan direction, pan speed, tilt direction, tilt speed and a
 * trailing "00". A direction digit of 8 or 0 picks the way on each axis, and a speed digit of 0
 * holds that axis still. start and stop use the inherited ready and running flags as the
 * text-parameter pan and tilt command does.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanTiltRawCommand extends PanTiltCommand2 {

    /**
     * Speed digit used in the payload while moving; it is formatted with %01X, which gives a
     * single digit only for 0 to 15.
     */
    public static final int SPEED = 6;
    public static final long PREFIX = 140737589088389L;

    private final int tiltSpeed;
    private final int panSpeed;
    private final Direction[] directions;

    public PanTiltRawCommand(Camera camera, int tiltSpeed, int panSpeed, Direction... directions) {
        super(camera, tiltSpeed, panSpeed, directions);
        this.tiltSpeed = tiltSpeed;
        this.panSpeed = panSpeed;
        this.directions = directions;
    }

    public PanTiltRawCommand(Camera camera, int tiltSpeed, int panSpeed, List<Direction> directions) {
        this(camera, tiltSpeed, panSpeed, directions.toArray(new Direction[directions.size()]));
    }

    public PanTiltRawCommand(Camera camera, Direction... directions) {
        this(camera, SPEED, SPEED, directions);
    }

    public PanTiltRawCommand(Camera camera, List<Direction> directions) {
        this(camera, directions.toArray(new Direction[directions.size()]));
    }

    @Override
    public byte[] getPayload(boolean engage) {
        return new byte[] {};
    }

    @Override
    public List<String> buildParams(boolean engage) {
        List<String> params = new ArrayList<String>();
        // These four fields are sent on both engage and disengage; the payload is added only when
        // directions is non-empty.
        params.add("command=" + "0x09A5");
        params.add("type=" + "P_OCTET");
        params.add("direction=" + "WRITE");
        params.add("num=" + camera.videoInput);

        // Direction labels are read from the inherited subcommands; directions only decides
        // whether a payload is added.
        if (directions.length > 0) {
            List<String> subcommandList = Arrays.asList(subcommands);
            String dirX = "0";
            String dirY = "0";

            // Unmatched pairs, three or more labels, or an unknown label leave both digits as the
            // "0" literal, so both speeds are 0.
            if (subcommandList.size() == 2) {
                if (subcommandList.contains("left") && subcommandList.contains("up")) {
                    dirX = Integer.toHexString(0x0);
                    dirY = Integer.toHexString(0x8);
                } else if (subcommandList.contains("right") && subcommandList.contains("up")) {
                    dirX = Integer.toHexString(0x8);
                    dirY = Integer.toHexString(0x8);
                } else if (subcommandList.contains("right") && subcommandList.contains("down")) {
                    dirX = Integer.toHexString(0x8);
                    dirY = Integer.toHexString(0x0);
                } else if (subcommandList.contains("left") && subcommandList.contains("down")) {
                    dirX = Integer.toHexString(0x0);
                    dirY = Integer.toHexString(0x0);
                }
            } else if (subcommandList.size() == 1) {
                if (subcommandList.get(0).equals("up")) {
                    dirX = "0";
                    dirY = Integer.toHexString(0x8);
                } else if (subcommandList.get(0).equals("down")) {
                    dirX = "0";
                    dirY = Integer.toHexString(0x0);
                } else if (subcommandList.get(0).equals("left")) {
                    dirX = Integer.toHexString(0x0);
                    dirY = "0";
                } else if (subcommandList.get(0).equals("right")) {
                    dirX = Integer.toHexString(0x8);
                    dirY = "0";
                }
            }

            // Reference comparison: only the "0" literal (no direction) yields a zero speed
            String spdX = String.format("%01X", (dirX == "0") ? 0x0 : (engage ? SPEED : 0x0));
            // Both speed digits use the class constant SPEED, not the constructor speeds, and
            // disengaging forces both to 0.
            String spdY = String.format("%01X", ((dirY == "0") || (!engage)) ? 0x0 : SPEED);

            // Example: right+up while engaged gives "8", "6", "8", "6" and "00", so "868600"; the
            // same move disengaged gives "808000".
            String payload = dirX + spdX + dirY + spdY + "00";
            params.add("payload=0x" + Long.toHexString(PREFIX) + payload);
        }
        return params;
    }

    @Override
    public void start(CameraCommandHandler connection) {
        // A request goes out only while ready, and ready is cleared first, so repeated start calls
        // send nothing until ready is set again.
        this.running = true;
        if (this.ready) {
            this.ready = false;
            connection.executeCommandList(this, this.buildParams(true));
        }
    }

    @Override
    public void stop(CameraCommandHandler connection) {
        this.running = false;
        // If a start reply is still awaited, no stop request is sent here.
        if (this.ready) {
            connection.sendCommandList(this.buildParams(false));
        }
    }


}
