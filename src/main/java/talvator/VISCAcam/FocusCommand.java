/*
 * Builds a focus command in one of two directions, with a speed in percent that defaults to 50,
 * and passes the direction label to the base command. While moving, the payload's fifth byte
 * encodes both direction and speed; when not moving it is 0x00. buildParams adds the speed to the
 * base parameters.
 */
package talvator.VISCAcam;

import java.util.List;

public class FocusCommand extends CameraCommand {
    public static final int DEFAULT_SPEED = 50; // %
    public static final String TYPE = "focus";

    public enum FocusDirection {
        FAR("far"),
        NEAR("near");

        public final String label;

        FocusDirection(String l) {
            label = l;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    private final FocusDirection direction;
    private final int speed;

    public FocusCommand(Camera camera,
            FocusDirection direction) {
        this(camera, DEFAULT_SPEED, direction);
    }

    public FocusCommand(Camera camera,
            int speed,
            FocusDirection direction) {
        super(camera, TYPE, direction.label);
        this.direction = direction;
        this.speed = speed;
    }

    @Override
    public byte[] getPayload(boolean isMoving) {
        if (isMoving) {
            int v = 0x32;
            if (direction == FocusDirection.FAR)
                v = 0x22;

            // Scales the percentage to 0..5 and rounds it: speed 50 gives 2.5, rounded to 3, so
            // NEAR sends 0x35 and FAR sends 0x25; speed 100 adds 5.
            v += Math.round(((float) speed / 100.f) * 0x05);
            return toBytes(0x81, 0x01, 0x04, 0x08, v, 0xFF);
        } else
            return toBytes(0x81, 0x01, 0x04, 0x08, 0x00, 0xFF);
    }

    @Override
    public List<String> buildParams(boolean isMoving) {
        List<String> params = super.buildParams(isMoving);
        params.add("speed=" + speed);
        return params;
    }

}
