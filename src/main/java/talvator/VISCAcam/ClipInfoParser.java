/*
 * Reads an XML clip list from a stream with Android's pull parser into a list of Recording
 * objects, one for each clip element. parse must run before getClips, which returns null until
 * then. The document must open with ionrsp, media.ion and clipinfo start tags in that order. After
 * that every clip element becomes a Recording built from its attributes and text, and unknown
 * elements are skipped together with their children. The stream is closed whether or not parsing
 * succeeds.
 */
package talvator.VISCAcam;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse an XML document containing clip information
 */
public class ClipInfoParser {

    // We don't use namespaces
    private static final String ns = null;

    /**
     * Replaced only when parse finishes; if parse throws, the earlier list, or null, stays.
     */
    private ArrayList<Recording> clips = null;

    public ClipInfoParser() {
        super();
    }

    /**
     * The parser must be on a clip START_TAG here. Attributes are read before readText moves off
     * that tag, and a missing attribute comes through as null. readText leaves the parser on the
     * clip's end tag, so the caller's next() reaches the following clip.
     */
    private Recording parseClip(XmlPullParser parser) throws XmlPullParserException, IOException {
        String end = parser.getAttributeValue(ns, "end");
        String start = parser.getAttributeValue(ns, "start");
        String locked = parser.getAttributeValue(ns, "locked");
        String size = parser.getAttributeValue(ns, "size");
        String source = parser.getAttributeValue(ns, "source");
        String id = parser.getAttributeValue(ns, "id");
        String url = readText(parser);
        return new Recording(end, start, locked, size, source, id, url);
    }

    private ArrayList<Recording> parseClips(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<Recording> clipArray = new ArrayList<Recording>();

        // Each require throws XmlPullParserException unless the current event is that start tag,
        // and next() moves exactly one event, so the three tags must follow each other with no
        // text between them.
        parser.require(XmlPullParser.START_TAG, ns, "ionrsp");
        parser.next();
        parser.require(XmlPullParser.START_TAG, ns, "media.ion");
        parser.next();
        parser.require(XmlPullParser.START_TAG, ns, "clipinfo");
        // The scan runs to the end of the document, not to the clipinfo end tag, and the continue
        // passes over text and end tags.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            // A repeated media.ion or clipinfo start tag is stepped into so its clips are still
            // found, while any other element is skipped whole.
            if (name.equals("clip")) {
                clipArray.add(parseClip(parser));
            } else if (name.equals("media.ion") || name.equals("clipinfo")) {
                // nothing to parse
            } else {
                skipElement(parser);
            }
        }

        return clipArray;
    }

    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Stays empty when the element holds no text right after its start tag, for example an
        // empty clip, and then the parser is left on whatever event next() returned.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text to the element's end tag; nextTag throws if anything other than
            // whitespace comes before the next tag.
            parser.nextTag();
        }
        return result;
    }

    private void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        // Counts depth from the current start tag. For <a><b/></a> the count goes 1, 2, 1, 0, so
        // the loop stops on a's own end tag.
        int tagsEncountered = 1;
        while (tagsEncountered != 0) {
            int event = parser.next();
            switch (event) {
                case XmlPullParser.START_TAG:
                    ++tagsEncountered;
                    break;
                case XmlPullParser.END_TAG:
                    --tagsEncountered;
                    break;
            }
        }
    }

    public ArrayList<Recording> getClips() {
        return clips;
    }

    /**
     * Parse XML from <code>in</code>
     */
    public void parse(InputStream in) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces off, the ns value of null matches any tag, and names are compared
            // exactly as written.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(in, null);
            // Moves to the root element's start tag, where parseClips expects ionrsp.
            parser.nextTag();
            clips = parseClips(parser);
        } finally {
            // The stream is closed on success and on failure, so callers cannot read it
            // afterwards.
            in.close();
        }
    }
}
