/*
 * Drives continuous pan and tilt moves through parameter lists, and its byte payload is always
 * empty. buildParams turns the inherited subcommands into either a diagonal code with both speeds
 * or a single-axis code with the tilt speed, each scaled from 0–100 to 1–8. start sends the start
 * list through executeCommandList and stop sends the stop list through sendCommandList, both only
 * while ready is set.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PanTiltMoveCommand extends PanTiltCommand2 {
    public static final String MOVE_NAME = "move";
    public static final String PAN_NAME = "pan";
    public static final String TILT_NAME = "tilt";

    private final int tiltSpeed, panSpeed;
    private final Direction[] directions;

    public PanTiltMoveCommand(Camera camera, Direction... directions) {
        this(camera, DEFAULT_SPEED, DEFAULT_SPEED, directions);
    }

    public PanTiltMoveCommand(Camera camera, List<Direction> directions) {
        // An empty list gives an empty array, for which buildParams emits only the action.
        this(camera, directions.toArray(new Direction[directions.size()]));
    }

    public PanTiltMoveCommand(Camera camera, int tiltSpeed, int panSpeed, Direction... directions) {
        super(camera, tiltSpeed, panSpeed, directions);
        this.tiltSpeed = tiltSpeed;
        this.panSpeed = panSpeed;
        this.directions = directions;
    }

    public PanTiltMoveCommand(Camera camera, int tiltSpeed, int panSpeed, List<Direction> directions) {
        this(camera, tiltSpeed, panSpeed, directions.toArray(new Direction[directions.size()]));
    }

    private int scaleSpeed(double speed, double fromMin, double fromMax, double toMin, double toMax) {
        // Maps the value linearly, then the int cast truncates: 50 in 0–100 becomes 50/100 × 7 + 1
        // = 4.5, stored as 4. 0 gives 1, 100 gives 8, and values outside 0–100 land outside 1–8.
        return (int) (((speed - fromMin) / (fromMax - fromMin) * (toMax - toMin)) + toMin);
    }

    @Override
    public byte[] getPayload(boolean engage) {
        return new byte[0];
    }


    @Override
    public List<String> buildParams(boolean engage) {
        List<String> params = new ArrayList<>();
        params.add("action=" + (engage ? "start" : "stop"));

        if (this.directions.length > 0) {
            params.add("channel=" + this.camera.videoInput);

            List<String> subcommandList = Arrays.asList(this.subcommands);
            // Two subcommands that form no diagonal pair, such as left and right, add no code but
            // still add arg1 and arg2. Three or more add only channel and arg3.
            if (subcommandList.size() == 2) {
                if (subcommandList.contains("left") && subcommandList.contains("up")) {
                    params.add("code=LeftUp");
                } else if (subcommandList.contains("right") && subcommandList.contains("up")) {
                    params.add("code=RightUp");
                } else if (subcommandList.contains("right") && subcommandList.contains("down")) {
                    params.add("code=RightDown");
                } else if (subcommandList.contains("left") && subcommandList.contains("down")) {
                    params.add("code=LeftDown");
                }
                // For diagonals, arg1 carries the tilt speed and arg2 the pan speed.
                params.add("arg1=" + scaleSpeed(this.tiltSpeed, 0, 100, 1, 8));
                params.add("arg2=" + scaleSpeed(this.panSpeed, 0, 100, 1, 8));
            } else if (subcommandList.size() == 1) {
                // The first letter is capitalised, so "left" becomes code=Left. The single-axis
                // speed is always taken from tiltSpeed.
                String codeName = this.subcommands[0].substring(0, 1).toUpperCase() + this.subcommands[0].substring(1);
                params.add("code=" + codeName);
                params.add("arg1=" + 0);
                params.add("arg2=" + scaleSpeed(this.tiltSpeed, 0, 100, 1, 8));
            }
            params.add("arg3=" + 0);
        }

        return params;
    }

    @Override
    public void start(CameraCommandHandler connection) {
        this.running = true;

        if (this.ready) {
            this.ready = false;
            connection.executeCommandList(this, buildParams(true));
        }
    }

    @Override
    public void stop(CameraCommandHandler connection) {
        this.running = false;

        // Stop sends through sendCommandList, not executeCommandList. Like start, it sends only
        // while ready; with no reply to wait for, it leaves ready as it is.
        if (this.ready)
            connection.sendCommandList(buildParams(false));
    }
}
