/*
 * Checks the plug-in's rules directly, without the pane. They cover configuration XML parsing and
 * its defaults, clip list parsing, VISCA byte payloads and per-brand HTTP parameters. They also
 * cover the command queue's start and stop ordering, the decoding of camera replies into
 * broadcasts, aim-angle encoding and typed preference fallbacks. Resources under /standin/camera
 * are read whole and stripped of newlines before parsing. RecordingHandler captures command sends
 * as "start" or "stop" strings, so tests compare what a command would transmit. Reply tests
 * register a receiver through broadcasts() and run PluginHost.idle() before counting the intents.
 */
package talvator.VISCAcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.viscacam.plugin.PluginHost;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The rules that the jobs rest on: parsing, command encoding, queueing and preferences. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final Camera.StreamType MJPEG = Camera.StreamType.MJPEG;
    private static final Camera.StreamType RTSP = Camera.StreamType.RTSP;

    private static String cameraData(String name) {
        // The \A delimiter makes next() return the whole resource as one token. A missing resource
        // leaves in null and the Scanner cannot be built, and an empty resource makes next()
        // throw.
        InputStream in = RulesTest.class.getResourceAsStream("/standin/camera/" + name);
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** As the streamer and the handler read it: newlines dropped. */
    private static InputStream stream(String xml) {
        // CameraConfig.load refuses whitespace between the wrapper elements, as
        // whitespaceBetweenTheWrappersIsRefused shows, so the newlines of the formatted resource
        // files must be dropped.
        return new ByteArrayInputStream(xml.replace("\n", "").getBytes(StandardCharsets.UTF_8));
    }

    private static CameraConfig loadedConfig() throws Exception {
        CameraConfig config = new CameraConfig();
        config.load(stream(cameraData("config.xml")));
        return config;
    }

    @Test
    public void configurationCommandsAndConfirmation() throws Exception {
        CameraConfig config = loadedConfig();
        // With true the label list starts with Select Camera and lacks Heater; with false the
        // order and members differ, so both variants are pinned.
        assertEquals(Arrays.asList("Select Camera", "Wiper", "Reboot", "Toggle Polarity Mode"),
                config.getPtzCommandLabels(true));
        assertEquals(Arrays.asList("Wiper", "Reboot", "Heater", "Toggle Polarity Mode"),
                config.getPtzCommandLabels(false));
        assertTrue(loadedConfig().isPtzCommandHidden("Reboot"));
        assertFalse(config.isPtzCommandHidden("Wiper"));
        // Raw commands are looked up by index. Index 2 gives five fields, including the VISCA hex,
        // and an unknown index such as 9 gives an empty array rather than null.
        assertArrayEquals(new String[] { "True", "Reboot", "81010419FF", "True", "2" }, config.getPtzRawCommands(2));
        assertEquals(0, config.getPtzRawCommands(9).length);
    }

    @Test
    public void configurationStreamRegionRecordingAndPortSettings() throws Exception {
        CameraConfig config = loadedConfig();
        assertEquals("VGA", config.getResolution(MJPEG));
        assertEquals("720p", config.getResolution(RTSP));
        // Resolution choices come from the file, here five including QCIF, while an unloaded
        // config offers only four.
        assertArrayEquals(new String[] { "4CIF", "VGA", "2CIF", "CIF", "QCIF" }, config.getResolutionOptions(MJPEG));
        assertEquals("10", config.getSkipRate(MJPEG));
        assertEquals("30", config.getSkipRate(RTSP));
        assertEquals("variablebitrate", config.getRateControl(RTSP));
        assertArrayEquals(new String[] { "fixedbitrate", "variablebitrate" }, config.getRateControlOptions(MJPEG));
        assertEquals("2000", config.getBitrate(MJPEG));
        // Region 1 comes back as six unparsed strings: a flag, a comma-separated rectangle and
        // four numbers.
        assertArrayEquals(new String[] { "true", "0.1,0.1,0.5,0.5", "50", "20", "70", "5" }, config.getRoi(1));
        assertArrayEquals(new String[] { "RecordOnDemand", "RecordOnMotion" }, config.getRecordModes(MJPEG));
        assertFalse(config.isRecordingStarted());
        assertArrayEquals(new String[] { "127.0.0.1", "5008" }, config.getP2pConnection(3));
        // The serial TCP port is the one setting here returned as an int. When nothing is loaded
        // it is -1.
        assertEquals(1024, config.getSerialPortTcpPort());
    }

    @Test
    public void anUnloadedConfigurationGivesTheDefaults() {
        CameraConfig config = new CameraConfig();
        assertTrue(config.getPtzCommandLabels(true).isEmpty());
        // Without a loaded file the option lists fall back to fixed arrays, and the record modes
        // fall back to a one-element array holding null.
        assertArrayEquals(new String[] { "4CIF", "VGA", "2CIF", "CIF" }, config.getResolutionOptions(MJPEG));
        assertArrayEquals(new String[] { "variablebitrate", "constantbitrate" }, config.getRateControlOptions(RTSP));
        assertArrayEquals(new String[] { null }, config.getRecordModes(MJPEG));
        assertEquals("", config.getResolution(MJPEG));
        assertEquals(-1, config.getSerialPortTcpPort());
    }

    @Test(expected = XmlPullParserException.class)
    public void whitespaceBetweenTheWrappersIsRefused() throws Exception {
        // The single space after the opening ionrsp tag is enough to make load throw.
        new CameraConfig().load(stream("<ionrsp> <configuration.ion><paramlist></paramlist></configuration.ion></ionrsp>"));
    }

    @Test
    public void clipListsAreParsedWithTheirDownloadAddresses() throws Exception {
        ClipInfoParser clips = new ClipInfoParser();
        // The clip list stays null, not empty, until parse is called.
        assertNull(clips.getClips());
        // The {host} placeholder in the resource is replaced so that the expected URL can be
        // written out in full.
        clips.parse(stream(cameraData("clipinfo.xml").replace("{host}", "cam")));
        assertEquals(2, clips.getClips().size());
        Recording first = clips.getClips().get(0);
        // Each clip's start is split into a short date and a clock time with seconds.
        assertEquals("12-01", first.getShortDate());
        assertEquals("08:15:30", first.getStartClock());
        assertEquals("http://cam/clips/1.asf", first.getUrl());

        // This parser takes the host up front and builds each download address from the recording
        // id in the list.
        RecordingListParser recordings = new RecordingListParser("cam");
        recordings.parse(stream(cameraData("recordings.xml")));
        assertEquals(2, recordings.getClips().size());
        assertEquals("22:10:00", recordings.getClips().get(1).getStartClock());
        assertEquals("http://cam/axis-cgi/record/download.cgi?recordingid=20261204_221000_B2",
                recordings.getClips().get(1).getUrl());
    }

    private static String hex(byte[] bytes) {
        // Each byte prints as two upper-case hex digits and a space. trim drops the final space,
        // so the result compares equal to the literals below.
        StringBuilder out = new StringBuilder();
        for (byte b : bytes)
            out.append(String.format("%02X ", b));
        return out.toString().trim();
    }

    @Test
    public void viscaPayloadsOfTheMovesAndLens() {
        Camera camera = new Camera();
        PanTiltCommand2 upLeft = new PanTiltCommand2(camera, 100, 0, PanTiltCommand2.Direction.LEFT,
                PanTiltCommand2.Direction.UP);
        // true gives the moving payload and false the stop payload, in which the two direction
        // bytes become 03 03.
        assertEquals("81 01 06 01 00 FE 01 01 FF", hex(upLeft.getPayload(true)));
        assertEquals("81 01 06 01 00 FE 03 03 FF", hex(upLeft.getPayload(false)));
        assertEquals("81 01 04 07 22 FF", hex(new ZoomCommand(camera, 0, ZoomCommand.Direction.IN).getPayload(true)));
        assertEquals("81 01 04 07 37 FF", hex(new ZoomCommand(camera, 100, ZoomCommand.Direction.OUT).getPayload(true)));
        assertEquals("81 01 04 08 27 FF", hex(new FocusCommand(camera, 100, FocusCommand.FocusDirection.FAR).getPayload(true)));
        assertEquals("81 01 04 0B 03 FF", hex(new IrisCommand(camera, IrisCommand.IrisDirection.CLOSE).getPayload(false)));
        assertEquals("81 01 04 38 02 FF", hex(new AutoAdjustCommand(camera, AutoAdjustCommand.AutoAdjustTarget.FOCUS, true).getPayload(true)));
        assertEquals("81 01 04 39 03 FF", hex(new AutoAdjustCommand(camera, AutoAdjustCommand.AutoAdjustTarget.IRIS, false).getPayload(true)));
        // Preset 99 is written as the single byte 0x63.
        assertEquals("81 01 04 3F 01 63 FF", hex(new PresetCommand(camera, true, PresetCommand.PresetAction.PRESET, new Preset(99)).getPayload(true)));
        assertEquals("81 01 06 04 02 FF", hex(new PresetCommand(camera, true, PresetCommand.PresetAction.HOME).getPayload(true)));
        // The task hex string is placed at the right of eight bytes and padded with zero bytes on
        // the left. The second case shows that a full 16-digit value keeps its leading 80 byte.
        assertEquals("81 01 06 02 18 18 00 00 00 00 00 00 1A 2B FF", hex(new TaskCommand(camera, "1A2B").getPayload(true)));
        assertEquals("81 01 06 02 18 18 80 00 00 00 00 00 00 01 FF", hex(new TaskCommand(camera, "8000000000000001").getPayload(true)));
    }

    @Test
    public void httpParametersOfEachBrand() {
        Camera camera = new Camera();
        // Video input 2 appears as source=videoinput_2 or as channel=2, depending on the brand's
        // command.
        camera.videoInput = 2;
        List<PanTiltCommand2.Direction> leftDown = Arrays.asList(PanTiltCommand2.Direction.LEFT, PanTiltCommand2.Direction.DOWN);
        // tilt speed first, as the pane passes them
        assertEquals(Arrays.asList("continuouspantiltmove=-60,-30"), new PanTiltCommand(camera, 30, 60, leftDown).buildParams(true));
        // A stop sends zero for both axes, whatever speeds were given.
        assertEquals(Arrays.asList("continuouspantiltmove=0,0"), new PanTiltCommand(camera, 50, 50, leftDown).buildParams(false));
        // Both directions share one subcommand, joined by a comma and a URL-encoded space, and the
        // tilt speed is listed before the pan speed.
        assertEquals(Arrays.asList("action=ptz", "source=videoinput_2", "command=move", "subcommand=leftstart,%20downstart",
                "tilt=30", "pan=60"), new PanTiltCommand2(camera, 30, 60, leftDown).buildParams(true));
        // With only a vertical direction, only the tilt speed is sent.
        assertEquals(Arrays.asList("action=ptz", "source=videoinput_2", "command=move", "subcommand=upstart", "tilt=30"),
                new PanTiltCommand2(camera, 30, 60, PanTiltCommand2.Direction.UP).buildParams(true));
        assertEquals(Arrays.asList("action=start", "channel=2", "code=LeftDown", "arg1=1", "arg2=8", "arg3=0"),
                new PanTiltMoveCommand(camera, 0, 100, leftDown).buildParams(true));
        List<PanTiltCommand2.Direction> rightUp = Arrays.asList(PanTiltCommand2.Direction.RIGHT, PanTiltCommand2.Direction.UP);
        // In the raw payload, start and stop differ only in the speed bytes near the end: 86 86
        // versus 80 80.
        assertEquals("payload=0x800006011085868600", new PanTiltRawCommand(camera, 50, 50, rightUp).buildParams(true).get(4));
        assertEquals("payload=0x800006011085808000", new PanTiltRawCommand(camera, 50, 50, rightUp).buildParams(false).get(4));
        assertEquals("payload=0x800006011085000003", new ZoomRawCommand(camera, 50, ZoomCommand.Direction.OUT).buildParams(true).get(4));
        assertEquals(Arrays.asList("continuouszoommove=0"), new ZoomCommand2(camera, ZoomCommand.Direction.IN).buildParams(false));
        assertEquals(Arrays.asList("continuouszoommove=-30"), new ZoomCommand2(camera, 30, ZoomCommand.Direction.OUT).buildParams(true));
        assertEquals("code=ZoomWide", new ZoomStepCommand(camera, ZoomCommand.Direction.OUT).buildParams(true).get(2));
        assertEquals("arg2=1", new PresetButtonCommand(camera, true, PresetCommand.PresetAction.PRESET).buildParams(true).get(4));
        // The server preset number sent is one higher than the Preset it is built from, so 9 is
        // sent as 10.
        assertEquals(Arrays.asList("setserverpresetno=10"), new ServerPresetCommand(camera, true,
                PresetCommand.PresetAction.PRESET, new Preset(9)).buildParams(true));
        assertEquals(Arrays.asList("action=ptzpreset", "source=videoinput_2", "command=gotopreset", "presetid=4"),
                new PresetCommand(camera, false, PresetCommand.PresetAction.PRESET, new Preset(4)).buildParams(true));
        // A focus stop built without a speed still sends speed=50.
        assertEquals(Arrays.asList("action=ptz", "source=videoinput_2", "command=focus", "subcommand=nearstop", "speed=50"),
                new FocusCommand(camera, FocusCommand.FocusDirection.NEAR).buildParams(false));
        assertEquals(Arrays.asList("sel=stopondemandrecording", "source=videoinput_2"),
                new RecordingCommand(camera, RecordingCommand.RecordingAction.STOP).buildParams(true));
        assertEquals("value=Camera-0", new CameraCommand2(camera, CameraCommand2.CommandType.SELECT_CAMERA).buildParams(true).get(3));
        assertEquals("config=http://cam/clips/1.asf", new ClipRequest(camera, ClipRequest.RequestType.DOWNLOAD,
                "http://cam/clips/1.asf").buildParams(true).get(0));
        // The config text is passed through exactly as given.
        assertEquals(Arrays.asList("action=setparams", "config=<x/>"), new ParamRequest(camera, ParamRequest.Action.SET, "<x/>").buildParams(true));
    }

    /** A handler that records what it would send instead of sending it. */
    private static class RecordingHandler extends CameraCommandHandler {
        /**
         * Callback-style sends are recorded with the prefix start and fire-and-forget sends with
         * stop, so a test can tell which path a command took.
         */
        final List<String> sent = new ArrayList<>();

        RecordingHandler() {
            super(new Camera(), null);
        }

        @Override
        public void executeCommandList(Callback callback, List<String> commands) {
            sent.add("start " + commands);
        }

        @Override
        public void sendCommandList(List<String> commands) {
            sent.add("stop " + commands);
        }

        @Override
        public void sendRawBytesWithCallback(byte[] bytes, Callback callback) {
            sent.add("start " + hex(bytes));
        }

        @Override
        public void sendRawBytes(byte[] bytes) {
            sent.add("stop " + hex(bytes));
        }
    }

    @Test
    public void aStopAskedForBeforeTheReplyIsSentWithTheReply() {
        RecordingHandler handler = new RecordingHandler();
        CommandQueue queue = new CommandQueue(handler);
        ZoomCommand zoom = new ZoomCommand(new Camera(), ZoomCommand.Direction.IN);
        queue.enqueue(zoom);
        // Removing the command before its reply has arrived sends nothing yet; the stop is held
        // back.
        queue.removeByName(ZoomCommand.NAME);
        assertEquals(Arrays.asList("start 81 01 04 07 25 FF"), handler.sent);
        // The ACK-and-complete reply releases the held stop, after which the queue is empty.
        zoom.onData(handler, CameraCommand.ACK_AND_COMPLETE_BYTES);
        assertEquals(Arrays.asList("start 81 01 04 07 25 FF", "stop 81 01 04 07 00 FF"), handler.sent);
        assertTrue(queue.isEmpty());
    }

    @Test
    public void aCommandStoppedAfterItsReplyStartsAgain() {
        RecordingHandler handler = new RecordingHandler();
        ZoomCommand zoom = new ZoomCommand(new Camera(), ZoomCommand.Direction.IN);
        ZoomCommand2 axisZoom = new ZoomCommand2(new Camera(), ZoomCommand.Direction.IN);
        // Each command goes through start, reply, stop, start, and the second start must transmit
        // again rather than being ignored.
        for (CameraCommand command : Arrays.asList(zoom, axisZoom)) {
            command.start(handler);
            command.onResponse(handler, 200, "OK");
            command.stop(handler);
            command.start(handler);
        }
        assertEquals(Arrays.asList("start 81 01 04 07 25 FF", "stop 81 01 04 07 00 FF", "start 81 01 04 07 25 FF",
                "start [continuouszoommove=20]", "stop [continuouszoommove=0]", "start [continuouszoommove=20]"), handler.sent);
    }

    @Test
    public void aSaveWithItsConfigReadsTheSettingsBack() {
        RecordingHandler handler = new RecordingHandler();
        // A successful SAVE answers by asking for the parameter list again, as a single callback
        // send.
        new ParamRequest(new Camera(), ParamRequest.Action.SAVE, "<x/>").onResponse(handler, 200, "OK");
        assertEquals(1, handler.sent.size());
        assertTrue(handler.sent.get(0).startsWith("start [sel=paramlist, params="));
    }

    @Test
    public void theQueueStopsAndDropsByNameSubcommandOrAll() {
        RecordingHandler handler = new RecordingHandler();
        CommandQueue queue = new CommandQueue(handler);
        Camera camera = new Camera();
        PanTiltCommand axisLeft = new PanTiltCommand(camera, PanTiltCommand2.Direction.LEFT);
        PanTiltCommand axisUp = new PanTiltCommand(camera, PanTiltCommand2.Direction.UP);
        TourCommand tour = new TourCommand(camera, TourCommand.TourAction.START, new Tour(2));
        queue.enqueue(axisLeft);
        queue.enqueue(axisUp);
        queue.enqueue(tour);
        // Only axisLeft has received its reply. Removing it therefore sends its stop at once,
        // after the three entries already recorded while enqueuing, hence index 3.
        axisLeft.onResponse(handler, 200, "OK");
        // removeMatching takes a name and a subcommand. Only the left move matches, so the up move
        // and the tour remain in their order.
        queue.removeMatching("move", "left");
        assertEquals(Arrays.asList(axisUp, tour), queue);
        assertEquals("stop [continuouspantiltmove=0,0]", handler.sent.get(3));
        assertTrue(queue.containsName("starttour"));
        // cancelAll drops every command, so containsName no longer finds the tour.
        queue.cancelAll();
        assertTrue(queue.isEmpty());
        assertFalse(queue.containsName("starttour"));
    }

    /** Replies are broadcast through the host: a map view without the plug-in's pane. */
    private static List<Intent> broadcasts(String... actions) {
        new MapView(Robolectric.buildActivity(Activity.class).setup().get(), new GeoPoint(0, 0), "HOST");
        final List<Intent> received = new ArrayList<>();
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        // Only the listed actions are received, so replies of other kinds do not change the
        // counts.
        for (String action : actions)
            filter.addAction(action, "");
        AtakBroadcast.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The list fills as intents are delivered, and the tests run PluginHost.idle()
                // before reading it.
                received.add(intent);
            }
        }, filter);
        return received;
    }

    @Test
    public void rangeAndPositionRepliesAreDecoded() {
        List<Intent> received = broadcasts(CameraDropDownReceiver.RANGE_UPDATE_ACTION,
                CameraDropDownReceiver.POSITION_UPDATE_ACTION);
        Camera camera = new Camera();
        RangeInquiry range = new RangeInquiry(camera);
        // Replies start with 90 50. This one ends in FF, the next ends in FF one byte early, and
        // the third has no FF at all. Of the four replies here, the test expects only two intents.
        range.onData(null, CameraCommand.toBytes(0x90, 0x50, 0, 0, 0, 0x01, 0x2C, 0xFF));
        range.onData(null, CameraCommand.toBytes(0x90, 0x50, 0, 0, 0, 0x01, 0xFF));
        range.onData(null, CameraCommand.toBytes(0x90, 0x50, 0, 0, 0, 0x01));
        // The nibbles 1, 2, 3 give azimuth 0x123, and 0, 0, 5, A give elevation 0x5A. The position
        // intent carries the range of 150 that was passed to the query.
        new PositionQuery(camera, 150).onData(null, CameraCommand.toBytes(0x90, 0x50, 1, 2, 3, 0, 0, 5, 0xA, 0xFF));
        PluginHost.idle();
        assertEquals(2, received.size());
        assertEquals(150, received.get(0).getIntExtra("range", 0));
        assertEquals(0x123, received.get(1).getIntExtra("azimuth", 0));
        assertEquals(0x5A, received.get(1).getIntExtra("elevation", 0));
        assertEquals(150, received.get(1).getIntExtra("range", 0));
    }

    @Test
    public void fieldOfViewIsDecodedAndSetWithItsCheckByte() {
        List<Intent> received = broadcasts(CameraDropDownReceiver.REFRESH_ACTION, CameraDropDownReceiver.FOV_UPDATE_ACTION);
        Camera camera = new Camera();
        // A whole part of 3 and a fraction byte of 0x80 decode to 3 + 128/255.
        new FovCommand(camera).onData(null, CameraCommand.toBytes(0x90, 0x50, 0, 0, 3, 0x80, 0xFF));
        // An ACK-and-complete to a command carrying a value broadcasts FOV_UPDATE_ACTION.
        new FovCommand(camera, "0c80").onData(null, CameraCommand.ACK_AND_COMPLETE_BYTES);
        PluginHost.idle();
        assertEquals(2, received.size());
        assertEquals(3 + 128 / 255.0, received.get(0).getDoubleExtra("fov", 0), 1e-9);
        assertEquals(CameraDropDownReceiver.FOV_UPDATE_ACTION, received.get(1).getAction());
        // the check byte is the low byte of the sum of the bytes before it
        assertEquals("81 10 28 02 0C 80 47 FF", hex(new FovCommand(camera, "0c80").getPayload(true)));
        assertEquals("81 10 28 02 14 00 CF FF", hex(new FovCommand(camera, "1400").getPayload(true)));
    }

    @Test
    public void autofocusModeAndClipStatusReplies() {
        List<Intent> received = broadcasts(CameraDropDownReceiver.REFRESH_ACTION, CameraDropDownReceiver.RECORDINGS_STATUS_ACTION);
        Camera camera = new Camera();
        // Mode byte 02 reads as true and 03 as false. A reply of only 90 50 is ignored, which
        // leaves four intents together with the two clip replies.
        new AutofocusCommand(camera).onData(null, CameraCommand.toBytes(0x90, 0x50, 0x02, 0xFF));
        new AutofocusCommand(camera).onData(null, CameraCommand.toBytes(0x90, 0x50, 0x03, 0xFF));
        new AutofocusCommand(camera).onData(null, CameraCommand.toBytes(0x90, 0x50));
        // HTTP 200 marks the clips as loaded and 404 as not loaded. A null handler is accepted for
        // these replies.
        new ClipRequest(camera, ClipRequest.RequestType.GET).onResponse(null, 200, "ok");
        new ClipRequest(camera, ClipRequest.RequestType.GET).onResponse(null, 404, "Not Found");
        PluginHost.idle();
        assertEquals(4, received.size());
        assertTrue(received.get(0).getBooleanExtra("mode", false));
        assertFalse(received.get(1).getBooleanExtra("mode", true));
        assertTrue(received.get(2).getBooleanExtra("loaded", false));
        assertFalse(received.get(3).getBooleanExtra("loaded", true));
    }

    @Test
    public void aimAnglesAreEncodedRelativeToTheCameraHeading() throws Exception {
        PluginHost host = new PluginHost();
        TaskLocationController controller = new TaskLocationController(new ToggleButton(host.activity),
                new ToggleButton(host.activity), new ImageButton(host.activity), host.activity, new Camera(), null);
        // The heading field and encodeCommand are private, so reflection is used to reach them.
        Field heading = TaskLocationController.class.getDeclaredField("cameraHeading");
        heading.setAccessible(true);
        heading.setInt(controller, 350);
        Method encode = TaskLocationController.class.getDeclaredMethod("encodeCommand", double.class, double.class);
        encode.setAccessible(true);
        // bearing 10 from a camera heading 350 is 20 to its right; elevation -10 is 86 above the -96 floor
        assertEquals("0001040000050600", encode.invoke(controller, 10.0, -10.0));
        // 330 to the right; below the floor the last three digits of the two's complement stay
        heading.setInt(controller, 0);
        // Each angle is three hex digits, each padded to a byte and followed by 00. So 0x014 = 20
        // and 0x056 = 86 above, while here 0x14A = 330 and -100 + 96 = -4 is written as 0xFFC.
        assertEquals("01040a000f0f0c00", encode.invoke(controller, 330.0, -100.0));
    }

    @Test
    public void preferencesFallBackAcrossStoredTypes() {
        PluginHost host = new PluginHost();
        Context app = RuntimeEnvironment.getApplication();
        // Values are stored as strings, plus one int, so that each getter must convert the stored
        // value or fall back to its default.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("n", "42").putString("bad", "x")
                .putString("flag", "TRUE").putString("yes", "yes").putInt("camera_host", 5).commit();
        CameraPreferences prefs = new CameraPreferences(host.mapView, app);
        // "42" parses to 42, while "x" falls back to the default 1.
        assertEquals(42, prefs.getInt("n", 1));
        assertEquals(1, prefs.getInt("bad", 1));
        // "TRUE" reads as true regardless of case, but "yes" reads as false rather than as the
        // default.
        assertTrue(prefs.getBoolean("flag", false));
        assertFalse(prefs.getBoolean("yes", true));
        // Here the string getter returns its default d instead of a stored value.
        assertEquals("d", prefs.getStringFromRes(R.string.camera_host_key, "d"));
        prefs.setIntFromRes(R.string.camera_pan_speed_key, 7);
        // A value set through a resource key is read back through the same key and replaces the
        // default of 50.
        assertEquals(7, prefs.getIntFromRes(R.string.camera_pan_speed_key, 50));
    }
}
