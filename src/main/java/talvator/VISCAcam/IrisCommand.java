/*
 * Builds an iris command whose payload is one of two fixed six-byte packets, chosen by direction.
 * The isMoving flag is ignored, so the same bytes are sent whether the command starts or stops,
 * and buildParams adds nothing to the base parameters.
 */
package talvator.VISCAcam;

import java.util.List;

public class IrisCommand extends CameraCommand {
    public static final String TYPE = "iris";

    public enum IrisDirection {
        OPEN("open"),
        CLOSE("close");

        public final String label;

        IrisDirection(String l) {
            label = l;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    IrisDirection direction;

    public IrisCommand(Camera camera,
            IrisDirection direction) {
        super(camera, TYPE, direction.label);
        this.direction = direction;
    }

    @Override
    public byte[] getPayload(boolean isMoving) {
        // Compares the label text rather than the enum value; OPEN is the only constant whose
        // label is "open".
        if (direction.label.equals("open")) {
            return toBytes(0x81, 0x01, 0x04, 0x0B, 0x02, 0xFF);
        } else {
            return toBytes(0x81, 0x01, 0x04, 0x0B, 0x03, 0xFF);
        }
    }

    @Override
    public List<String> buildParams(boolean isMoving) {
        return super.buildParams(isMoving);
    }
}
