package talvator.VISCAcam;

import java.math.BigInteger;
import java.util.Arrays;

public class TaskCommand extends CameraCommand {

    private String hexId;
    public static final String TASK_KEY = "task";

    public TaskCommand(Camera camera, String hexId) {
        super(camera, TASK_KEY);
        this.hexId = hexId;
    }

    @Override
    public byte[] getPayload(boolean isStart) {
        // Parses base 16, and a non-hex string throws NumberFormatException. A set top bit adds a
        // leading zero byte, so "FF" becomes 00 FF; for a full 8-byte value it is dropped.
        byte[] tag = new BigInteger(hexId, 16).toByteArray();
        if (tag.length == 9 && tag[0] == 0)
            tag = Arrays.copyOfRange(tag, 1, 9);
        byte[] newTag = new byte[8];
        // Values needing more than 8 bytes leave the tag all zeros.
        if(tag.length <= 8) {
            int length = 8 - tag.length;
            for(int k = 0; k < 8 - tag.length; ++k) {
                newTag[k] = 0;
            }

            // Right-aligns the tag, so "1A2B" becomes 00 00 00 00 00 00 1A 2B.
            System.arraycopy(tag, 0, newTag, length, tag.length);
        }

        byte[] header =  toBytes(
                0x81, 0x01, 0x06, 0x02, 0x18, 0x18
        );
        byte[] tail = toBytes(0xFF);

        // 6 header bytes, 8 tag bytes and 0xFF make 15 bytes.
        byte[] payload = new byte[header.length + 8 + tail.length];
        System.arraycopy(header, 0, payload, 0, header.length);
        System.arraycopy(newTag, 0, payload, header.length, newTag.length);
        System.arraycopy(tail, 0, payload, header.length + newTag.length, tail.length);

        return payload;
    }

    @Override
    public void onResponse(CameraCommandHandler handler, int response, String body) {
        //Nothing to do
    }
}
