/*
 * Builds a start or stop tour command for the camera, either for one numbered tour or with the
 * base class's parameters.
 */
package talvator.VISCAcam;

import java.util.ArrayList;
import java.util.List;

public class TourCommand extends CameraCommand {

    public enum TourAction {
        START("starttour"),
        STOP("stoptour");

        public final String command;

        private TourAction(String cmd) {
            this.command = cmd;
        }

        @Override
        public String toString() {
            return command;
        }
    }

    private Tour tour;

    public TourCommand(Camera camera, TourAction action) {
        // With no tour, buildParams falls back to the base class's parameters.
        super(camera, action.toString());

        this.tour = null;
    }

    public TourCommand(Camera camera, TourAction action, Tour tour) {
        super(camera, action.toString());

        this.tour = tour;
    }

    @Override
    public List<String> buildParams(boolean isStart) {
        // With a tour, START, tour 2 and video input 1 give action=ptz, source=videoinput_1,
        // command=starttour and tour=2; isStart is not read.
        if(tour != null) {
            List<String> parameters = new ArrayList<String>();
            parameters.add("action=ptz");
            parameters.add("source=videoinput_" + camera.videoInput);
            parameters.add("command=" + name);
            parameters.add("tour=" + tour.getValue());

            return parameters;
        } else
            return super.buildParams(isStart);
    }
}
