/*
 * Turns a camera's XML configuration response into a tree of named components with string
 * attributes, then answers lookups against that tree. load builds a pull parser over the stream
 * and passes it to parseConfiguration, which checks the fixed ionrsp, configuration.ion, paramlist
 * prefix and calls parseComponent; that method uses parseAttribute, readText and recursion for
 * nested components. The resulting list is kept in components, and all getters but
 * getSerialPortTcpPort search the children of its first entry by name prefix. getPtzCommandLabels
 * also fills the shared ptzCommandsHidden list that isPtzCommandHidden reads. Until load succeeds,
 * components stays null and the getters return their defaults.
 */
package talvator.VISCAcam;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the camera's configuration XML into components and their attributes.
 */
public class CameraConfig {
    /**
     * Null until load finishes parsing; each getter checks this before indexing, so calls made
     * before load return defaults rather than failing.
     */
    private List<ConfigComponent> components = null;
    /**
     * Labels of PTZ commands whose fourth attribute is "true"; filled only as a side effect of
     * getPtzCommandLabels and never cleared here.
     */
    private ArrayList<String> ptzCommandsHidden = new ArrayList<>();
    // We don't use namespaces
    private static final String namespace = null;
    /**
     * One attribute element: its name, its text content and its comma-separated possiblevalues
     * list, built only by parseAttribute.
     */
    public static class ConfigAttribute {
        public final String name;
        public final String value;
        /**
         * Empty array when the element has no possiblevalues attribute.
         */
        public final String[] possibleValues;

        private ConfigAttribute(String n, String v, String[] pv) {
            name = n;
            value = v;
            possibleValues = pv;
        }
    }

    /**
     * One component element with its attribute list and nested child components, forming the tree
     * the getters search.
     */
    public static class ConfigComponent {
        public final String name;
        public final ArrayList<ConfigAttribute> attributes;
        public final ArrayList<ConfigComponent> components;

        private ConfigComponent(String n, ArrayList<ConfigAttribute> a,
                ArrayList<ConfigComponent> c) {
            name = n;
            attributes = a;
            components = c;
        }
    }

    /**
     * Called with the parser on an attribute start tag, and leaves it on the matching end tag, as
     * the two require checks enforce. For possiblevalues="4CIF,VGA,CIF" the array is
     * {"4CIF","VGA","CIF"}; split keeps any spaces that follow the commas.
     */
    private ConfigAttribute parseAttribute(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace,
                "attribute");
        final String name = parser.getAttributeValue(namespace,
                "name");
        String[] possibleValues = new String[0];
        // When the attribute is absent, getAttributeValue returns null, the split call throws, and
        // the catch leaves the empty array in place.
        try {
            possibleValues = parser.getAttributeValue(namespace,
                    "possiblevalues").split(",");
        } catch (Exception e) {
            // Probably don't have values
        }
        // readText consumes the text and stops on the end tag, which the next require then checks.
        final String value = readText(parser);
        parser.require(XmlPullParser.END_TAG, namespace,
                "attribute");
        return new ConfigAttribute(name, value, possibleValues);
    }

    /**
     * Expects the parser on a component start tag whose very next event is the attributes start
     * tag. Child components that follow the attributes block are parsed by recursion, and the
     * parser ends on this component's end tag.
     */
    private ConfigComponent parseComponent(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        final String name = parser.getAttributeValue(namespace,
                "name");

        final ArrayList<ConfigAttribute> attributes = new ArrayList<>();
        final ArrayList<ConfigComponent> components = new ArrayList<>();
        // Moves directly past the component start tag; the require fails if any other event,
        // whitespace text included, comes first.
        parser.next();
        parser.require(XmlPullParser.START_TAG, namespace,
                "attributes");
        // Only attribute start tags are parsed; text and other events between them are stepped
        // over.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            if (parser.getName().equals("attribute"))
                attributes.add(parseAttribute(parser));
        }
        parser.require(XmlPullParser.END_TAG, namespace,
                "attributes");
        // After the attributes block, every component start tag up to this component's end tag
        // becomes a child through recursion.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG)
                continue;
            if (parser.getName().equals("component"))
                components.add(parseComponent(parser));
        }
        parser.require(XmlPullParser.END_TAG, namespace,
                "component");
        return new ConfigComponent(name, attributes, components);
    }

    /**
     * Requires the root to be ionrsp, with configuration.ion and paramlist as the next two events,
     * then scans to the end of the document. Component elements are parsed whole,
     * configuration.ion and paramlist are entered so their children are still visited, and any
     * other element is skipped along with its content.
     */
    private List<ConfigComponent> parseConfiguration(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        List<ConfigComponent> entries = new ArrayList<>();

        parser.require(XmlPullParser.START_TAG, namespace, "ionrsp");
        parser.next();
        parser.require(XmlPullParser.START_TAG, namespace,
                "configuration.ion");
        parser.next();
        parser.require(XmlPullParser.START_TAG, namespace, "paramlist");

        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();

            if (name.equals("component"))
                entries.add(parseComponent(parser));
            else if (name.equals("configuration.ion") || name.equals("paramlist"))
                ; // Don't skip
            else
                skipElement(parser);
        }

        return entries;
    }

    /**
     * Returns the element's text and leaves the parser on its end tag. For an empty element the
     * first next already lands on the end tag, so the result is "" with the same end position.
     */
    private String readText(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Must start on a start tag. level counts open elements: for <a><b/></a> it goes 1, 2, 1, 0,
     * so the loop stops on the end tag of the skipped element.
     */
    private void skipElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int level = 1;
        while (level != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    level++;
                    break;
                case XmlPullParser.END_TAG:
                    level--;
                    break;
            }
        }
    }

    /**
     * Picks h264_1 for RTSP and mjpeg_1 for any other stream type, then returns the last bitrate
     * value found in matching children of the first top-level component, or "" when none is found.
     * getSkipRate, getRateControl and getResolution use the same lookup.
     */
    public String getBitrate(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String bitrate = "";

        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("bitrate")) {
                            bitrate = a.value;
                        }
                    }
                }
            }
        }

        return bitrate;
    }

    /**
     * Each child whose name starts with ptzrawcommand_ followed by n adds five strings: its first
     * four attribute values in order and the part of its name after that prefix.
     */
    public String[] getPtzRawCommands(int n) {
        ArrayList<String> list = new ArrayList<>();
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("ptzrawcommand_" + n)) {
                    list.add(c.attributes.get(0).value); // used
                    list.add(c.attributes.get(1).value); // label
                    list.add(c.attributes.get(2).value);
                    list.add(c.attributes.get(3).value); // hidden
                    // "ptzrawcommand_" is 14 characters long, so for ptzrawcommand_3 this adds
                    // "3".
                    list.add(c.name.substring(14));
                }
            }
        }
        // The result is empty when nothing matched.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Lists the second attribute of every ptzrawcommand child as a label and puts "<Empty PTZ
     * Command>" in place of an empty one. In grouped mode the list starts with "Select Camera" and
     * only commands whose first attribute is "true" are listed. In either mode, labels whose
     * fourth attribute is "true" are appended to ptzCommandsHidden.
     */
    public ArrayList<String> getPtzCommandLabels(boolean grouped) {
        ArrayList<String> list = new ArrayList<>();
        if (components != null) {
            if (grouped) {
                list.add("Select Camera");
            }
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("ptzrawcommand")) {
                    if (grouped) {
                        if (c.attributes.get(0).value.equalsIgnoreCase("true")) {
                            if (c.attributes.get(3).value.equalsIgnoreCase("true")) {
                                // Stores the raw label, so an empty label is stored as "" and not
                                // as the placeholder text shown in the list.
                                ptzCommandsHidden.add(c.attributes.get(1).value);
                            }
                            list.add(c.attributes.get(1).value.isEmpty() ? "<Empty PTZ Command>" : c
                                    .attributes.get(1).value);
                        }
                    } else {
                        if (c.attributes.get(3).value.equalsIgnoreCase("true")) {
                            ptzCommandsHidden.add(c.attributes.get(1).value);
                        }
                        list.add(c.attributes.get(1).value.isEmpty() ? "<Empty PTZ Command>" : c
                                .attributes.get(1).value);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Reads the labels through getPtzCommandLabels first, so a freshly loaded config answers too.
     */
    public boolean isPtzCommandHidden(String label) {
        // The returned list is discarded; only the entries this call adds to ptzCommandsHidden are
        // used.
        getPtzCommandLabels(false);
        return ptzCommandsHidden.contains(label);
    }

    /**
     * Converts the last skiprate value into a rate out of 30: a skiprate of 2 gives "15", 4 gives
     * "7" by integer division, and zero or a negative value gives "0". Returns "" when no skiprate
     * attribute is found.
     */
    public String getSkipRate(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String stringValue = "";

        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("skiprate")) {
                            String skiprateValue = a.value;
                            if (Integer.parseInt(skiprateValue) > 0) {
                                stringValue = "" + 30 / Integer.parseInt(skiprateValue);
                            } else {
                                stringValue = "0";
                            }
                        }
                    }
                }
            }
        }

        return stringValue;
    }

    /**
     * Returns a two-slot array holding dstaddress and then dstport from children matching
     * p2pconnection_ followed by n; a slot stays null if its attribute is not found.
     */
    public String[] getP2pConnection(int n) {
        String p2pconnection[] = new String[2];
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("p2pconnection_" + n)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("dstaddress")) {
                            p2pconnection[0] = a.value;
                        } else if (a.name.equals("dstport")) {
                            p2pconnection[1] = a.value;
                        }
                    }
                }
            }
        }
        return p2pconnection;
    }

    /**
     * Returns the last ratecontrol value from the stream's matching component, or "" when none
     * exists.
     */
    public String getRateControl(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String stringValue = "";

        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("ratecontrol")) {
                            stringValue = a.value;
                        }
                    }
                }
            }
        }

        return stringValue;
    }

    /**
     * Starts from two built-in choices and replaces them with the ratecontrol attribute's
     * possiblevalues when one is found; if that attribute has no possiblevalues list, the result
     * is an empty array.
     */
    public String[] getRateControlOptions(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String[] rateControlOptions = {
                "variablebitrate",
                "constantbitrate"
        };
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("ratecontrol")) {
                            rateControlOptions = a.possibleValues;
                        }
                    }
                }
            }
        }
        return rateControlOptions;
    }

    /**
     * Reads recordmode from children whose names start with recording; the streamType argument is
     * not used. A value like "a, b" splits on comma plus space into two entries. A value without
     * ", " comes back as a one-element array, which holds null when no recordmode was found.
     */
    public String[] getRecordModes(Camera.StreamType streamType) {
        String recordmode = null;
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("recording")) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("recordmode")) {
                            recordmode = a.value;
                        }
                    }
                }
            }
        }
        if (recordmode != null && recordmode.contains(", ")) {
            return recordmode.split(", ");
        } else {
            return new String[] {
                    recordmode
            };
        }
    }

    /**
     * True only when the last recordingstarted value equals "true" in any letter case; a missing
     * attribute leaves "" and gives false.
     */
    public boolean isRecordingStarted() {
        String recordingstarted = "";
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("recording")) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("recordingstarted")) {
                            recordingstarted = a.value;
                        }
                    }
                }
            }
        }
        return recordingstarted.equalsIgnoreCase("True");
    }

    /**
     * Each child matching roi_ followed by n adds its first six attribute values in order, so one
     * match yields six strings and no match yields an empty array.
     */
    public String[] getRoi(int n) {
        ArrayList<String> list = new ArrayList<>();
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith("roi_" + n)) {
                    list.add(c.attributes.get(0).value);
                    list.add(c.attributes.get(1).value);
                    list.add(c.attributes.get(2).value);
                    list.add(c.attributes.get(3).value);
                    list.add(c.attributes.get(4).value);
                    list.add(c.attributes.get(5).value);
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last resolution value from the stream's matching component, or "" when none
     * exists.
     */
    public String getResolution(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String stringValue = "";
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("resolution")) {
                            stringValue = a.value;
                        }
                    }
                }
            }
        }
        return stringValue;
    }

    /**
     * Falls back to four built-in resolution names. When the resolution attribute is present, its
     * possiblevalues replace them, and that array may be empty.
     */
    public String[] getResolutionOptions(Camera.StreamType streamType) {
        String component = streamType == Camera.StreamType.RTSP ? "h264_1" : "mjpeg_1";
        String[] resolutionOptions = {
                "4CIF", "VGA",
                "2CIF", "CIF"
        };
        if (components != null) {
            for (ConfigComponent c : components.get(0).components) {
                if (c.name.startsWith(component)) {
                    for (ConfigAttribute a : c.attributes) {
                        if (a.name.equals("resolution")) {
                            resolutionOptions = a.possibleValues;
                        }
                    }
                }
            }
        }
        return resolutionOptions;
    }

    /**
     * Unlike the other getters, scans the top-level component list instead of the first
     * component's children. Returns the tcpport of a serialport_1 component, or -1 when none is
     * found.
     */
    public int getSerialPortTcpPort() {
        int serialPort = -1;
        if (components != null) {
            for (Object entry : components) {
                if (entry instanceof ConfigComponent) {
                    ConfigComponent c = (ConfigComponent) entry;
                    if (c.name.startsWith("serialport_1")) {
                        for (ConfigAttribute a : c.attributes) {
                            if (a.name.equals("tcpport")) {
                                try {
                                    // The break ends the attribute scan after the first tcpport,
                                    // whether or not it parses; a value that fails to parse leaves
                                    // the previous result, which is -1 if nothing matched earlier.
                                    serialPort = Integer.parseInt(a.value);
                                    break;
                                } catch (Exception e) {
                                    // Ignore
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return serialPort;
    }

    /**
     * Namespace processing is turned off and the encoding is left to the parser to detect.
     * components is replaced only after parseConfiguration returns, so a parse failure keeps the
     * earlier tree, and the stream is closed in every case.
     */
    public void load(InputStream stream) throws XmlPullParserException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stream, null);
            // Moves to the root start tag that parseConfiguration requires.
            parser.nextTag();
            components = parseConfiguration(parser);
        } finally {
            stream.close();
        }
    }

    public CameraConfig() {
        // Nothing to do
    }

}
