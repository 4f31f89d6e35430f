/*
 * Holds one recording's times, lock flag, source, id and download URL, with helpers that cut the
 * date and clock parts out of the start time.
 */
package talvator.VISCAcam;

public class Recording
{
    private String stopTime;
    private String startTime;
    private boolean locked;
    private String source;
    private String recordingId;
    private String url;
    private String extra;

    public Recording(String stopTime, String startTime, String lock, String extra, String source, String recordingId, String url)
    {
        this.stopTime = stopTime;
        this.startTime = startTime;
        // Any value other than "true", in any case, means unlocked; a null lock throws
        // NullPointerException.
        if (lock.equalsIgnoreCase("true")) {
            this.locked = true;
        }else
            this.locked = false;
        this.extra = extra;
        this.source = source;
        this.recordingId = recordingId;
        this.url = url;
    }

    public String getStartTime()
    {
        return startTime;
    }
    public String getShortDate()
    {
        // Expects the start time to begin "YYYY-MM-DD" and returns "MM-DD"; a string shorter than
        // ten characters throws.
        String[] temp = startTime.substring(0, 10).split("-");
        return temp[1] + "-" + temp[2];
    }
    public String getStartClock()
    {
        // Characters 11 to 18, the "hh:mm:ss" part after the date and its separator.
        return startTime.substring(11, 19);
    }
    public String getUrl()
    {
        return url;
    }



}
