package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a raw octet write whose hex payload holds a direction nibble and a speed digit for each
 * axis.
 */
public class PanTiltRawCommand extends PanTiltCommand2 {

    /**
     * Must stay at 15 or below so that %01X yields exactly one hex digit and the payload layout
     * stays fixed.
     */
    public static final int SPEED = 6;
    public static final String MOVE3 = "move";
    public static final long PREFIX = 140737589088389L;

    private final int panSpeed4;
    private final int tiltSpeed4;
    private final Direction[] directions4;

    public PanTiltRawCommand(Camera camera, int panSpeed, int tiltSpeed, Direction... directions) {
        super(camera, panSpeed, tiltSpeed, directions);
        panSpeed4 = panSpeed;
        tiltSpeed4 = tiltSpeed;
        directions4 = directions;
    }

    public PanTiltRawCommand(Camera camera, int panSpeed, int tiltSpeed, List<Direction> directions) {
        this(camera, panSpeed, tiltSpeed, directions.toArray(new Direction[directions.size()]));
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
        List<String> params4 = new ArrayList<String>();
        params4.add("command=" + "0x09A5");
        params4.add("type=" + "P_OCTET");
        params4.add("direction=" + "WRITE");
        params4.add("num=" + camera.videoInput);

        // With no directions, only the four header parameters are sent and there is no payload.
        if (directions4.length > 0) {
            List sync4 = Arrays.asList(subcommands);
            String dirX4 = "0";
            String dirY4 = "0";

            // The direction nibble is 8 for right or up and 0 for left or down.
            if (sync4.size() == 2) {
                if (sync4.contains("left") && sync4.contains("up")) {
                    // Left and down are written with toHexString(0x0) rather than the "0" literal,
                    // so the speed check below counts them as a direction.
                    dirX4 = Integer.toHexString(0x0);
                    dirY4 = Integer.toHexString(0x8);
                } else if (sync4.contains("right") && sync4.contains("up")) {
                    dirX4 = Integer.toHexString(0x8);
                    dirY4 = Integer.toHexString(0x8);
                } else if (sync4.contains("right") && sync4.contains("down")) {
                    dirX4 = Integer.toHexString(0x8);
                    dirY4 = Integer.toHexString(0x0);
                } else if (sync4.contains("left") && sync4.contains("down")) {
                    dirX4 = Integer.toHexString(0x0);
                    dirY4 = Integer.toHexString(0x0);
                }
            } else if (sync4.size() == 1) {
                if (((String) sync4.get(0)).equals("up")) {
                    dirX4 = "0";
                    dirY4 = Integer.toHexString(0x8);
                } else if (((String) sync4.get(0)).equals("down")) {
                    dirX4 = "0";
                    dirY4 = Integer.toHexString(0x0);
                } else if (((String) sync4.get(0)).equals("left")) {
                    dirX4 = Integer.toHexString(0x0);
                    dirY4 = "0";
                } else if (((String) sync4.get(0)).equals("right")) {
                    dirX4 = Integer.toHexString(0x8);
                    dirY4 = "0";
                }
            }

            // Reference comparison: only the "0" literal (no direction) yields a zero speed
            String spdX4 = String.format("%01X", (dirX4 == "0") ? 0x0 : (engage ? SPEED : 0x0));
            // Tilt speed is zero when there is no tilt direction or when disengaging.
            String spdY4 = String.format("%01X", ((dirY4 == "0") || (!engage)) ? 0x0 : SPEED);

            // Right+up while engaged gives "8" "6" "8" "6" plus "00", which is "868600", appended
            // after the hex of PREFIX.
            String payload4 = dirX4 + spdX4 + dirY4 + spdY4 + "00";
            params4.add("payload=0x" + Long.toHexString(PREFIX) + payload4);
        }
        return params4;
    }

    @Override
    public void start(CameraCommandHandler callback) {
        this.running = true;
        if (this.ready) {
            this.ready = false;
            callback.executeCommandList(this, this.buildParams(true));
        }
    }

    @Override
    public void stop(CameraCommandHandler callback) {
        this.running = false;
        if (this.ready) {
            callback.sendCommandList(this.buildParams(false));
        }
    }


}
