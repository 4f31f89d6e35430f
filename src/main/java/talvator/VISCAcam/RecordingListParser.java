/*
 * Reads a recording list document into Recording objects and builds each one's download URL from
 * the host given at construction. parse sets up a pull parser without namespace handling, moves to
 * the first tag, which must be root, and stores the result for getClips. Inside, recording
 * elements become entries, recordings elements are entered so their children are seen, and any
 * other element is skipped whole. The input stream is closed whether or not parsing succeeds.
 */
package talvator.VISCAcam;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingListParser extends ClipInfoParser
{
    private static final String NO_NAMESPACE = null;
    private String host;
    /**
     * Stays null until a parse completes; a failed parse leaves the earlier value in place.
     */
    private ArrayList<Recording> clips = null;

    public RecordingListParser(String host) {
        this.host = host;
    }

    private Recording parseRecording(XmlPullParser parser) throws XmlPullParserException, IOException {
        String rawStop = parser.getAttributeValue(NO_NAMESPACE, "stoptimelocal");

        String rawStart = parser.getAttributeValue(NO_NAMESPACE, "starttimelocal");
        String rawLocked = parser.getAttributeValue(NO_NAMESPACE, "locked");
        String rawSource = parser.getAttributeValue(NO_NAMESPACE, "source");
        String rawId = parser.getAttributeValue(NO_NAMESPACE, "recordingid");
        // A missing recordingid attribute gives "recordingid=null", because null concatenates as
        // that text.
        String rawDownloadUrl = "http://" + this.host + "/axis-cgi/record/download.cgi?recordingid=" + rawId;
        // Moves past the start tag; any child elements are then handled by the loop in
        // parseRecordings.
        parser.next();
        return new Recording(rawStop, rawStart, rawLocked, "", rawSource, rawId, rawDownloadUrl);
    }

    private ArrayList<Recording> parseRecordings(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {


        ArrayList<Recording> recordings = new ArrayList<>();
        // Throws XmlPullParserException if the first tag is not root.
        xmlPullParser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "root");
        xmlPullParser.next();
        // Runs until END_DOCUMENT. Only START_TAG events are acted on.
        while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
            if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
            } else {
                String eventName = xmlPullParser.getName();
                if (eventName.equals("recording")) {
                    recordings.add(parseRecording(xmlPullParser));
                }else if(eventName.equals("recordings")){
                    continue;
                } else {
                    skipElement(xmlPullParser);
                }
            }
        }
        return recordings;
    }

    private void skipElement(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts nesting down to the matching end tag; for <a><b/></a>, depth goes 1, 2, 1, 0 and
        // stops at the end tag of a.
        int depth = 1;
        while (depth != 0) {
            int next = xmlPullParser.next();
            if (next == XmlPullParser.START_TAG) {
                depth++;
            } else if (next == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }

    @Override
    public ArrayList<Recording> getClips() {
        return this.clips;
    }

    @Override
    public void parse(InputStream inputStream) throws XmlPullParserException, IOException {

        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            parser.nextTag();
            this.clips = parseRecordings(parser);
        } finally {
            inputStream.close();
        }
    }
}
