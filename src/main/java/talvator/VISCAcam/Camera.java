/*
 * Holds only mutable public fields, so every reader and writer shares one instance and nothing
 * checks the values. The defaults below describe an IONODES MJPEG camera on video input 1, stream
 * 1.
 */
package talvator.VISCAcam;

/**
 * Connection settings of one camera, filled by the connection panel, and what is learned from the
 * camera once connected (its configuration, its clip list and its VISCA TCP port).
 */
public class Camera {
    public enum StreamType {
        MJPEG,
        RTSP
    }

    public enum CameraBrand {
        IONODES,
        AXIS,
        AXIS_ENCODER,
        AMCREST,
        BOSCH
    }

    public String host = "";
    public String username = "";
    /**
     * Unlike the text fields, which start empty, this stays null until it is set.
     */
    public char[] password;
    public CameraBrand brand = CameraBrand.IONODES;
    public StreamType streamType = StreamType.MJPEG;
    public int videoInput = 1;
    public int streamNumber = 1;

    // endpoints, formatted from the host when Connect is pressed
    public String defaultUrl;
    public String recordingUrl;
    public String configUrl;
    public String ionodesUrl;
    public String axisUrl;
    public String axisSetUrl;
    public String amcrestUrl;
    public String boschUrl;

    /**
     * These three stay null or 0 until a connection has filled them in.
     */
    public CameraConfig config;
    public ClipInfoParser recordingParser;
    public int serialPortTcpPort;
}
