package talvator.VISCAcam;

import android.content.Intent;

import com.galdetix.android.ipc.AtakBroadcast;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * With no mode it queries the FOV. With a mode it sends a set command carrying the mode's hex
 * digits.
 */
public class FovCommand extends CameraCommand {
    public static final String TYPE = "fov";

    private String mode;
    public FovCommand(Camera camera) {
        super(camera, TYPE);
        // get camera's current FOV
        mode = "get";
    }

    public FovCommand(Camera camera, String mode) {
        super(camera, TYPE);
        // set the new FOV as mode
        this.mode = mode;
    }

    @Override
    public void onData(CameraCommandHandler handler, byte[] data) {
        // Byte 4 (signed) is the integer part and byte 5 (unsigned) over 255 is the fraction: 3
        // and 0x80 give about 3.502.
        if (data != null && mode.equals("get") && data.length >= 6) {
            double value = data[4] + ((double) (data[5] & 0xff) / 255);

            Intent refresh = new Intent("com.galdetix.android.viscacam.REFRESH");
            refresh.putExtra("type", TYPE);
            refresh.putExtra("fov", value);
            AtakBroadcast.getInstance().a(refresh);
        } else if (data != null) {
            if (data.length > 0) {
                Intent refresh = new Intent("com.galdetix.android.viscacam.FOV_UPDATE");
                AtakBroadcast.getInstance().a(refresh);
            }
        }
    }

    @Override
    public byte[] getPayload(boolean isMoving) {
        // Written in decimal: 129 = 0x81, 185 = 0xB9, 255 = 0xFF.
        if (mode.equals("get"))
            return toBytes(129, 16, 40, 0, 185, 255);
        else {
            String fov = "";

            // convert the command prefix and mode from hex to dec
            Long data = Long.parseLong("81102802" + mode, 16);

            // invers the data
            data = (~data);

            // add 0x01 to change to positive data
            data += 1;

            // convert data to hex and remove invalid data
            fov = Long.toHexString(data);
            // Strips leading f digits but always keeps at least one character.
            fov = fov.replaceFirst("^f+(?!$)", "");
            BigInteger mode1_data = new BigInteger(fov, 16);

            // calculate checksum dec value
            data = (long) (~checksum(mode1_data.toByteArray()) + 1);

            // keep the last hex byte
            fov = Long.toHexString(data);
            fov = fov.substring(fov.length() - 2);

            // change string to long for additional minus
            data = Long.parseLong(fov, 16);

            // subtract a value that depends on the last byte of mode
            String mode_end = mode.substring(mode.length() - 2);
            if (mode_end.equals("00")) {
                data -= 0x04;
            } else {
                data -= 0x05;
            }

            fov = Long.toHexString(data & 0xFF);

            // add 0 at the beginning if length is 1
            if (fov.length() < 2) {
                if (data <= 0x0F) {
                    fov = "0" + fov;
                } else {
                    fov = fov + "0";
                }
            }

            String result = "81102802" + mode + fov + "FF";

            // change hex string to decimal value; 0x81 sets the top bit, so toByteArray puts a
            // sign byte first, which is not sent
            BigInteger result_byte = new BigInteger(result, 16);
            return Arrays.copyOfRange(result_byte.toByteArray(), 1, result.length() / 2 + 1);
        }
    }

    /**
     * Unsigned sum of the bytes: {0x81, 0x10} gives 145.
     */
    public int checksum(byte[] ba) {
        int sum = 0;
        for (byte b : ba) {
            sum += (b & 0xFF);
        }
        return sum;
    }
}
