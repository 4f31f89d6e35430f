/*
 * Zoom command that appends the zoom amount to the inherited parameter list and builds a byte
 * payload whose speed byte grows with the amount.
 */
package talvator.VISCAcam;

import java.util.List;

public class ZoomCommand extends CameraCommand {
    public static final String NAME = "zoom";
    public static final int DEFAULT_SPEED = 50;
    private final int amount;
    private final Direction direction;

    public ZoomCommand(Camera camera, Direction direction) {
        this(camera, DEFAULT_SPEED, direction);
    }

    public ZoomCommand(Camera camera, int amount, Direction direction) {
        super(camera, NAME, direction.label);
        this.amount = amount;
        this.direction = direction;
    }

    @Override
    public List<String> buildParams(boolean engage) {
        List<String> params = super.buildParams(engage);
        params.add("zoom=" + this.amount);
        return params;
    }

    @Override
    public byte[] getPayload(boolean engage) {
        if (engage) {
            int directionOffset = this.direction == Direction.IN ? 0x22 : 0x32;
            // Amount 50 gives round(50/100 × 5) = round(2.5) = 3, so IN sends 0x22 + 3 = 0x25.
            // Amount 100 gives 5, and OUT then sends 0x37.
            return toBytes(0x81, 0x01, 0x04, 0x07, (directionOffset + Math.round(((float) this.amount) / 100 * 5)), 0xFF);
        } else {
            // The stop payload ignores both direction and amount.
            return toBytes(0x81, 0x01, 0x04, 0x07, 0x00, 0xFF);
        }
    }

    public enum Direction {
        IN("in"),
        OUT("out");

        public final String label;

        Direction(String label) {
            this.label = label;
        }

        /**
         * label is also passed as the third argument of the superclass constructor.
         */
        public String toString() {
            return this.label;
        }
    }
}
