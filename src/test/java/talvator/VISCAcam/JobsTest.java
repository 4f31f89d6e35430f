/*
 * Drives the plug-in end to end, one numbered section per job. Each test works through a
 * PluginHost and the helpers inherited from PaneTestBase, such as openPane, connect, press,
 * release, select, waitForRequest and waitForToast. Camera traffic is expected as text: VISCA
 * commands as "VISCA" followed by hex bytes, and HTTP calls as a method and path, so one
 * expectation per brand shows how that brand is reached. Tests that cover several brands connect
 * and disconnect in turn on one pane, so no brand's state may carry into the next connection.
 * Whatever the pane updates later than the click is polled with waitUntil rather than asserted at
 * once.
 */
package talvator.VISCAcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import atak.core.mv;

import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.am;
import com.galdetix.android.toolbars.k;
import com.galdetix.android.viscacam.plugin.PluginHost;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.coords.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipFile;

/** One test for each job of the plug-in, run from its start against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends PaneTestBase {
    /**
     * Short names for the brand and stream type that most tests connect with.
     */
    private static final Camera.CameraBrand IONODES = Camera.CameraBrand.IONODES;
    private static final Camera.StreamType MJPEG = Camera.StreamType.MJPEG;

    // 1. Load
    @Test
    public void loadingRegistersThePaneForThePluginsActions() {
        // host is assigned directly rather than through openPane, so the plug-in is loaded but the
        // pane is opened only by the broadcast below.
        host = new PluginHost();
        assertEquals("VISCA Cam", host.plugin.getTool().getName());
        // Sending START_CAM_ACTION directly, without pressing the tool, must still open the pane,
        // which shows the receiver is registered for that action.
        AtakBroadcast.getInstance().a(new Intent(CameraDropDownReceiver.START_CAM_ACTION));
        PluginHost.idle();
        assertVisible(true, view(R.id.hostcred));
        // A refresh of type fov writes its value with two decimals, so 3.5 shows as 3.50.
        AtakBroadcast.getInstance().a(new Intent(CameraDropDownReceiver.REFRESH_ACTION)
                .putExtra("type", "fov").putExtra("fov", 3.5));
        PluginHost.idle();
        assertEquals("3.50", ((EditText) view(R.id.fov_et)).getText().toString());
        // The download-complete action must reach the receiver too, shown by its toast.
        AtakBroadcast.getInstance().a(new Intent(CameraDropDownReceiver.DOWNLOAD_COMPLETE_ACTION));
        PluginHost.idle();
        assertEquals("Recording Downloaded.", ShadowToast.getTextOfLatestToast());
        // After onStop the receiver no longer answers, so the 7.25 refresh below leaves 3.50 in
        // place.
        host.plugin.onStop();
        AtakBroadcast.getInstance().a(new Intent(CameraDropDownReceiver.REFRESH_ACTION)
                .putExtra("type", "fov").putExtra("fov", 7.25));
        PluginHost.idle();
        assertEquals("3.50", ((EditText) view(R.id.fov_et)).getText().toString());
    }

    // 2. Open the pane
    @Test
    public void thePaneOpensWithTheStoredConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // Every stored preference must reach its field when the pane opens: video input 2 and
        // stream 3 come back as text, and the stream and brand names come back as enum items in
        // the spinners.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("camera_host", "10.0.0.9")
                .putString("camera_user", "operator").putInt("camera_videoin", 2).putInt("camera_stream", 3)
                .putString("camera_streamtype", "RTSP").putString("camera_encodertype", "AXIS")
                .putBoolean("camera_remember_pw", true).commit();
        // The store is set up with the app context first, then pw1 is kept for user operator under
        // viscacam_camera_password. With camera_remember_pw true, the pane is expected to fill
        // that password in.
        com.galdetix.net.b.a(app);
        com.galdetix.net.b.a("viscacam_camera_password", "operator", "pw1", false);
        openPane();
        assertEquals("10.0.0.9", ((EditText) view(R.id.camera_host)).getText().toString());
        assertEquals("operator", ((EditText) view(R.id.camera_user)).getText().toString());
        assertEquals("pw1", ((EditText) view(R.id.camera_pass)).getText().toString());
        assertEquals("2", ((EditText) view(R.id.camera_videoin)).getText().toString());
        assertEquals("3", ((EditText) view(R.id.camera_stream)).getText().toString());
        assertEquals(Camera.StreamType.RTSP, ((Spinner) view(R.id.stream_spinner)).getSelectedItem());
        assertEquals(Camera.CameraBrand.AXIS, ((Spinner) view(R.id.encoder_spinner)).getSelectedItem());
        assertTrue(((CheckBox) view(R.id.remember_pw_check)).isChecked());
    }

    // 3. Connect
    @Test
    public void connectingToIonodesFillsTheListsFromItsConfiguration() {
        openPane();
        // Reset must clear a host that has already been typed before the connect.
        type(R.id.camera_host, "somewhere");
        click(R.id.hostcred_reset);
        assertEquals("", ((EditText) view(R.id.camera_host)).getText().toString());
        connect(IONODES, MJPEG);
        // A connection hides the credentials view, and the first stream request names
        // videoinput_1, from the default video input 1.
        assertVisible(false, view(R.id.hostcred));
        waitForRequest("GET /services/media.ion?sel=mjpeg&source=videoinput_1");
        Spinner commands = view(R.id.command_spinner);
        // These lists come from the IONODES configuration: the command list holds four entries,
        // "Select Camera" first and "Wiper" next, and the PTZ list holds four as well.
        assertEquals("Select Camera", commands.getItemAtPosition(0));
        assertEquals("Wiper", commands.getItemAtPosition(1));
        assertEquals(4, commands.getCount());
        assertEquals(4, ((Spinner) view(R.id.ptz_spinner)).getCount());
        assertEquals("VGA", ((Spinner) view(R.id.resolution_spinner)).getSelectedItem());
        // Position 1 of the record mode list with on-motion checked matches the RecordOnMotion
        // mode saved in section 19.
        assertEquals(1, ((Spinner) view(R.id.input_mode_spinner)).getSelectedItemPosition());
        assertTrue(((CheckBox) view(R.id.on_mtn_checkbox)).isChecked());
    }

    @Test
    public void connectingToEachBrandOpensItsStream() {
        // One pane serves all four brands, with a disconnect between them so that each connect
        // starts fresh. AXIS and AMCREST are checked by their own MJPEG paths.
        connect(Camera.CameraBrand.AXIS, MJPEG);
        waitForRequest("GET /mjpg/video.mjpg");
        disconnect();
        connect(Camera.CameraBrand.AMCREST, MJPEG);
        waitForRequest("GET /cgi-bin/mjpg/video.cgi?channel=1&subtype=1");
        disconnect();
        connect(Camera.CameraBrand.AXIS_ENCODER, Camera.StreamType.RTSP);
        disconnect();
        connect(Camera.CameraBrand.BOSCH, Camera.StreamType.RTSP);
        // After four connects to brands other than IONODES, config.ion has never been requested.
        assertEquals(0, countRequests("config.ion"));
    }

    @Test
    public void aHostThatDoesNotAnswerShowsTheConnectError() {
        openPane();
        // This host gives no answer, so the connect ends in the error toast. The credential
        // buttons stay visible and the control overlay stays hidden.
        type(R.id.camera_host, "127.0.0.2");
        click(R.id.hostcred_connect);
        waitForToast("Failed to connect to the camera");
        assertVisible(true, view(R.id.hostcred_buttons));
        assertVisible(false, view(R.id.toolbar_overlay));
    }

    @Test
    public void closingThePaneBeforeConnectingKeepsCommandsGoingToTheCamera() {
        openPane();
        // Closing the pane and reopening it with the tool before connecting must still leave
        // commands reaching the camera, as the tour start request shows.
        DropDownReceiver.backButtonPressed();
        host.pressTool();
        connect(IONODES, MJPEG);
        click(R.id.preset_tour_start);
        waitForRequest("command=starttour&tour=1");
    }

    // 4. Live view
    @Test
    public void liveViewDrawsTheStreamsFrames() {
        connect(IONODES, MJPEG);
        // The first decoded frame replaces whatever drawable was there with a BitmapDrawable, and
        // its width of 160 is the width of the frames the stream sends.
        ImageView camView = view(R.id.camView);
        waitUntil(() -> camView.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) camView.getDrawable()).getBitmap().getWidth());
    }

    // 5. Pan and tilt
    @Test
    public void dpadPressesMoveAndReleasesStopEachBrand() {
        connect(IONODES, MJPEG);
        // Each press sends a move and each release the matching stop. Up and its stop differ only
        // in the two bytes before FF: 03 01 against 03 03.
        press(R.id.dpad_up, "VISCA 81 01 06 01 7F 7F 03 01 FF");
        release(R.id.dpad_up, "VISCA 81 01 06 01 7F 7F 03 03 FF");
        press(R.id.dpad_left_down, "VISCA 81 01 06 01 7F 7F 01 02 FF");
        // The diagonal is let go with a bare ACTION_UP, and no stop request is checked for it.
        touch(R.id.dpad_left_down, MotionEvent.ACTION_UP);
        disconnect();
        connect(Camera.CameraBrand.AXIS, MJPEG);
        // AXIS moves at 50 on both axes and stops with 0,0.
        press(R.id.dpad_right_up, "GET /axis-cgi/com/ptz.cgi?continuouspantiltmove=50,50");
        release(R.id.dpad_right_up, "GET /axis-cgi/com/ptz.cgi?continuouspantiltmove=0,0");
        disconnect();
        connect(Camera.CameraBrand.AMCREST, MJPEG);
        // AMCREST posts action=start with the direction code, and a stop with the same code.
        press(R.id.dpad_left, "POST /cgi-bin/ptz.cgi?action=start&channel=1&code=Left&arg1=0&arg2=4&arg3=0");
        release(R.id.dpad_left, "POST /cgi-bin/ptz.cgi?action=stop&channel=1&code=Left");
        disconnect();
        connect(Camera.CameraBrand.BOSCH, Camera.StreamType.RTSP);
        // BOSCH wraps the move in an rcp.xml payload, and only the press is checked here.
        press(R.id.dpad_up, "GET /rcp.xml?command=0x09A5&type=P_OCTET&direction=WRITE&num=1&payload=0x800006011085008600");
    }

    // 6. Zoom
    @Test
    public void zoomButtonsZoomWhilePressedForEachBrand() {
        connect(IONODES, MJPEG);
        // Zoom in and out differ only in the speed byte, 25 against 35, and a release sends 00.
        press(R.id.zoomIn, "VISCA 81 01 04 07 25 FF");
        release(R.id.zoomIn, "VISCA 81 01 04 07 00 FF");
        press(R.id.zoomOut, "VISCA 81 01 04 07 35 FF");
        disconnect();
        connect(Camera.CameraBrand.AXIS, MJPEG);
        // AXIS zooms out at -50 and stops at 0.
        press(R.id.zoomOut, "GET /axis-cgi/com/ptz.cgi?continuouszoommove=-50");
        release(R.id.zoomOut, "GET /axis-cgi/com/ptz.cgi?continuouszoommove=0");
        disconnect();
        connect(Camera.CameraBrand.AMCREST, MJPEG);
        press(R.id.zoomIn, "POST /cgi-bin/ptz.cgi?action=start&channel=1&code=ZoomTele");
        disconnect();
        connect(Camera.CameraBrand.BOSCH, Camera.StreamType.RTSP);
        // For BOSCH only the tail of the payload is matched.
        press(R.id.zoomIn, "payload=0x800006011085000083");
    }

    // 7. Focus and iris
    @Test
    public void focusAndIrisButtonsDriveTheLens() {
        connect(IONODES, MJPEG);
        // Near focus sends 35 and far focus sends 25, the reverse of zoom's in and out. Iris close
        // and open send 03 and 02 and are checked on press only.
        press(R.id.focusNear, "VISCA 81 01 04 08 35 FF");
        release(R.id.focusNear, "VISCA 81 01 04 08 00 FF");
        press(R.id.focusFar, "VISCA 81 01 04 08 25 FF");
        press(R.id.irisClose, "VISCA 81 01 04 0B 03 FF");
        press(R.id.irisOpen, "VISCA 81 01 04 0B 02 FF");
    }

    // 8. Home
    @Test
    public void homeGoesHomeAndLongPressSetsIt() {
        connect(IONODES, MJPEG);
        // A click recalls home and a long click stores it. The two requests differ only in 03
        // against 02.
        click(R.id.dpad_home);
        waitForRequest("VISCA 81 01 06 04 03 FF");
        view(R.id.dpad_home).performLongClick();
        waitForRequest("VISCA 81 01 06 04 02 FF");
    }

    // 9. Presets
    @Test
    public void presetsAreRecalledAndStoredForEachBrand() {
        connect(IONODES, MJPEG);
        // "Preset - 5" is sent as 05 in both the recall and the store, which differ in 02 against
        // 01.
        select(R.id.preset_spinner, "Preset - 5");
        click(R.id.preset_button);
        waitForRequest("VISCA 81 01 04 3F 02 05 FF");
        view(R.id.preset_button).performLongClick();
        waitForRequest("VISCA 81 01 04 3F 01 05 FF");
        disconnect();
        connect(Camera.CameraBrand.AMCREST, MJPEG);
        // After the reconnect the preset list is not selected again, and both AMCREST and AXIS
        // send preset 6.
        click(R.id.preset_button);
        waitForRequest("POST /cgi-bin/ptz.cgi?action=start&channel=1&code=GotoPreset&arg1=0&arg2=6&arg3=0");
        disconnect();
        connect(Camera.CameraBrand.AXIS, MJPEG);
        click(R.id.preset_button);
        waitForRequest("GET /axis-cgi/com/ptz.cgi?gotoserverpresetno=6");
        // AXIS stores a preset through ptzconfig.cgi rather than ptz.cgi.
        view(R.id.preset_button).performLongClick();
        waitForRequest("GET /axis-cgi/com/ptzconfig.cgi?setserverpresetno=6");
        disconnect();
        connect(Camera.CameraBrand.BOSCH, Camera.StreamType.RTSP);
        click(R.id.preset_button);
        // A BOSCH preset click ends in a toast instead of a checked request.
        assertEquals("Not supported", ShadowToast.getTextOfLatestToast());
    }

    // 10. Preset tours
    @Test
    public void toursStartAndStop() {
        connect(IONODES, MJPEG);
        // "Tour - 3" goes out as tour=3, and stop sends stoptour with no number.
        select(R.id.preset_tour_spinner, "Tour - 3");
        click(R.id.preset_tour_start);
        waitForRequest("POST /services/ptz.ion?action=ptz&source=videoinput_1&command=starttour&tour=3");
        click(R.id.preset_tour_stop);
        waitForRequest("POST /services/ptz.ion?action=ptz&source=videoinput_1&command=stoptour");
        disconnect();
        // AXIS_ENCODER sends the same ptz.ion tour request that IONODES does.
        connect(Camera.CameraBrand.AXIS_ENCODER, MJPEG);
        select(R.id.preset_tour_spinner, "Tour - 5");
        click(R.id.preset_tour_start);
        waitForRequest("POST /services/ptz.ion?action=ptz&source=videoinput_1&command=starttour&tour=5");
    }

    // 11. Commands
    @Test
    public void commandsAreSentAndConfirmedWhereTheCameraAsks() {
        openPane();
        // With no connection yet, the command button answers with a toast alone.
        click(R.id.command_button);
        assertEquals("command not implemented", ShadowToast.getTextOfLatestToast());
        connect(IONODES, MJPEG);
        select(R.id.command_spinner, "Select Camera");
        // "Select Camera" takes its value from camera_spinner, so choosing 2 sends value=Camera-2.
        select(R.id.camera_spinner, "2");
        click(R.id.command_button);
        waitForRequest("command=selectcamera&value=Camera-2");
        select(R.id.command_spinner, "Toggle Polarity Mode");
        click(R.id.command_button);
        waitForRequest("command=infraredmode&value=Toggle");
        select(R.id.command_spinner, "Wiper");
        click(R.id.command_button);
        waitForRequest("command=Wiper");
        select(R.id.command_spinner, "Reboot");
        click(R.id.command_button);
        // Reboot asks for confirmation first: no request leaves until the dialog's positive button
        // is pressed.
        assertEquals(0, countRequests("command=Reboot"));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForRequest("command=Reboot");
    }

    // 12. Recording
    @Test
    public void recordingStartsAndStopsAndTheIndicatorFollows() {
        connect(IONODES, MJPEG);
        click(R.id.recording_start);
        // Start and stop are on-demand recording requests for videoinput_1. The record_text
        // indicator changes later than the click, so it is polled rather than asserted.
        waitForRequest("/services/record.ion?sel=startondemandrecording&source=videoinput_1");
        waitUntil(() -> view(R.id.record_text).getVisibility() == View.VISIBLE);
        click(R.id.recording_stop);
        waitForRequest("/services/record.ion?sel=stopondemandrecording&source=videoinput_1");
        waitUntil(() -> view(R.id.record_text).getVisibility() == View.GONE);
    }

    // 13. Stop
    @Test
    public void stopButtonStopsQueuedCommands() {
        connect(IONODES, MJPEG);
        // Right is still moving when stop is clicked. Stop toasts at once and then sends the same
        // pan-tilt stop that a release of up sends.
        press(R.id.dpad_right, "VISCA 81 01 06 01 7F 7F 02 03 FF");
        click(R.id.stop_button);
        assertEquals("Stopping Commands...", ShadowToast.getTextOfLatestToast());
        waitForRequest("VISCA 81 01 06 01 7F 7F 03 03 FF");
    }

    // 14. Settings
    @Test
    public void settingsAreStoredAndUsed() {
        connect(IONODES, MJPEG);
        click(R.id.settings_button);
        SeekBar pan = view(R.id.pan_speed_bar);
        // A pan speed of 100 takes effect only through onStopTrackingTouch, which the test calls
        // itself as a finished drag would. After that, the next right press carries FE in place of
        // the default 7F.
        pan.setProgress(100);
        shadowOf(pan).getOnSeekBarChangeListener().onStopTrackingTouch(pan);
        press(R.id.dpad_right, "VISCA 81 01 06 01 FE 7F 02 03 FF");
        SeekBar transparency = view(R.id.control_transparency_bar);
        // A transparency of 40 becomes the alpha of the d-pad button backgrounds.
        transparency.setProgress(40);
        shadowOf(transparency).getOnSeekBarChangeListener().onStopTrackingTouch(transparency);
        assertEquals(40, view(R.id.dpad_up).getBackground().getAlpha());
        // Choosing the Task toolbar shows the task set and hides the preset set.
        select(R.id.toolbar_spinner, "Task");
        assertVisible(true, view(R.id.task_set));
        assertVisible(false, view(R.id.preset_spinner_set));
        // Reopening the pane must bring back the toolbar choice, the pan speed and the
        // transparency set above, so all three are stored.
        openPane();
        assertVisible(true, view(R.id.task_set));
        assertEquals(100, ((SeekBar) view(R.id.pan_speed_bar)).getProgress());
        assertEquals(40, view(R.id.dpad_left).getBackground().getAlpha());
    }

    // 15. Auto iris and auto focus
    @Test
    public void autoFocusTogglesFollowTheCamerasMode() {
        connect(IONODES, MJPEG);
        ToggleButton on = view(R.id.auto_focus_on_button);
        ToggleButton off = view(R.id.auto_focus_off_button);
        // On is polled until it is checked, because the auto focus state follows the camera after
        // the connect.
        waitUntil(on::isChecked);
        click(R.id.auto_focus_off_button);
        // Off sends 03, and the two toggles stay mutually exclusive after each click. Iris on then
        // goes out as a separate 39 00 command.
        waitForRequest("VISCA 81 01 04 38 03 FF");
        waitUntil(() -> off.isChecked() && !on.isChecked());
        click(R.id.auto_focus_on_button);
        waitUntil(() -> on.isChecked() && !off.isChecked());
        click(R.id.auto_iris_on_button);
        waitForRequest("VISCA 81 01 04 39 00 FF");
    }

    // 16. Video settings
    @Test
    public void videoSettingsAreSavedThenReadBack() {
        connect(IONODES, MJPEG);
        click(R.id.settings_button);
        // 2000 is the bitrate read from the camera before any edit.
        assertEquals("2000", ((EditText) view(R.id.bitrate_et)).getText().toString());
        select(R.id.resolution_spinner, "CIF");
        select(R.id.framerate_spinner, "10");
        type(R.id.bitrate_et, "1500");
        click(R.id.save_button);
        waitForToast("Video Settings saved and refreshed.");
        // CIF, 1500 and a fixed bit rate go into the mjpeg_1 component, and a frame rate of 10 is
        // sent as skiprate 3.
        assertTrue(waitForRequest("action=setparams").contains("<component name=\"mjpeg_1\"><attributes>"
                + "<attribute name=\"resolution\">CIF</attribute><attribute name=\"bitrate\">1500</attribute>"
                + "<attribute name=\"skiprate\">3</attribute><attribute name=\"ratecontrol\">fixedbitrate</attribute>"));
        // setparams is followed by saveparams, and the fields read back afterwards hold the saved
        // values.
        waitForRequest("action=saveparams");
        assertEquals("CIF", ((Spinner) view(R.id.resolution_spinner)).getSelectedItem());
        assertEquals("10", ((Spinner) view(R.id.framerate_spinner)).getSelectedItem());
        assertEquals("1500", ((EditText) view(R.id.bitrate_et)).getText().toString());
    }

    // 17. PTZ raw commands
    @Test
    public void aPtzCommandIsEditedAndBothListsRefresh() {
        connect(IONODES, MJPEG);
        click(R.id.settings_button);
        select(R.id.ptz_spinner, "Wiper");
        click(R.id.ptz_edit_button);
        AlertDialog dialog = dialog();
        // The edit dialog opens with the Wiper command shown as raw hex.
        assertEquals("8101043F0200FF", ((EditText) dialog.findViewById(R.id.cmd_raw)).getText().toString());
        // Renaming Wiper to Washer must refresh both lists: it is the first entry of the PTZ list
        // and the second of the command list, after "Select Camera".
        typeIn(dialog, R.id.cmd_name_et, "Washer");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("PTZ Commands saved and refreshed.");
        assertEquals("Washer", ((Spinner) view(R.id.ptz_spinner)).getItemAtPosition(0));
        assertEquals("Washer", ((Spinner) view(R.id.command_spinner)).getItemAtPosition(1));
    }

    // 18. Motion regions
    @Test
    public void aMotionRegionIsCheckedThenSaved() {
        // AXIS has no motion regions, so the edit button only toasts, and back leaves the settings
        // screen before the brand changes.
        connect(Camera.CameraBrand.AXIS, MJPEG);
        click(R.id.settings_button);
        click(R.id.motion_edit_button);
        assertEquals("command not implemented", ShadowToast.getTextOfLatestToast());
        click(R.id.back_button);
        disconnect();
        connect(IONODES, MJPEG);
        click(R.id.settings_button);
        select(R.id.motion_spinner, "2");
        // Each mistake goes into the lower right x field. An empty value is refused as a missing
        // entry, and 1.5 is refused as an invalid corner.
        String[][] mistakes = { { "", "Enter a value for all entries." },
                { "1.5", "Invalid corner positions." } };
        for (String[] mistake : mistakes) {
            click(R.id.motion_edit_button);
            typeIn(dialog(), R.id.lower_right_position_x, mistake[0]);
            dialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals(mistake[1], ShadowToast.getTextOfLatestToast());
        }
        click(R.id.motion_edit_button);
        // A frame count of 30 is refused with its own message. The next dialog then opens with the
        // region's stored values again, upper left x 0.5.
        typeIn(dialog(), R.id.frame_count, "30");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid entry.", ShadowToast.getTextOfLatestToast());
        click(R.id.motion_edit_button);
        assertEquals("0.5", ((EditText) dialog().findViewById(R.id.upper_left_position_x)).getText().toString());
        typeIn(dialog(), R.id.sensitivity, "80");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("Region of Interest saved and refreshed.");
        // Saved region 2 goes out as roi_2 with corners 0.5,0.5,0.9,0.9, the unchanged thresholds
        // 40 and 10, and the new sensitivity 80.
        assertTrue(waitForRequest("<component name=\"roi_2\">").contains(
                "<attribute name=\"position\">0.5,0.5,0.9,0.9</attribute><attribute name=\"motiononthreshold\">40"
                        + "</attribute><attribute name=\"motionoffthreshold\">10</attribute>"
                        + "<attribute name=\"sensitivity\">80</attribute>"));
    }

    // 19. Record mode
    @Test
    public void recordModesAreSavedAndReadBack() {
        connect(IONODES, MJPEG);
        Spinner mode = view(R.id.input_mode_spinner);
        CheckBox onDemand = view(R.id.on_demand_checkbox);
        CheckBox onMotion = view(R.id.on_mtn_checkbox);
        // Position 0 saves RecordContinuous and leaves both checkboxes cleared.
        mode.setSelection(0);
        click(R.id.save_rec_opt_btn);
        waitForToast("Recording Settings saved and refreshed.");
        waitForRequest("<attribute name=\"recordmode\">RecordContinuous</attribute>");
        assertFalse(onDemand.isChecked() || onMotion.isChecked());
        // Position 1 with on-motion checked saves RecordOnMotion, and unchecking it then saves an
        // empty recordmode.
        mode.setSelection(1);
        onMotion.setChecked(true);
        // The toast is reset before each save so that waitForToast sees the new toast and not the
        // previous one with the same text.
        ShadowToast.reset();
        click(R.id.save_rec_opt_btn);
        waitForToast("Recording Settings saved and refreshed.");
        waitForRequest("<attribute name=\"recordmode\">RecordOnMotion</attribute>");
        assertEquals(1, mode.getSelectedItemPosition());
        assertTrue(onMotion.isChecked());
        onMotion.setChecked(false);
        ShadowToast.reset();
        click(R.id.save_rec_opt_btn);
        waitForToast("Recording Settings saved and refreshed.");
        waitForRequest("<attribute name=\"recordmode\"></attribute>");
        // Position 2 saves NotRecorded and keeps that selection afterwards.
        mode.setSelection(2);
        ShadowToast.reset();
        click(R.id.save_rec_opt_btn);
        waitForToast("Recording Settings saved and refreshed.");
        waitForRequest("<attribute name=\"recordmode\">NotRecorded</attribute>");
        assertEquals(2, mode.getSelectedItemPosition());
    }

    // 20. Recordings
    @Test
    public void recordingsAreListedAndDownloaded() throws Exception {
        connect(IONODES, MJPEG);
        // IONODES lists its clips through media.ion clipinfo. The first row shows the date 12-01
        // and the time 08:15:30, and its download posts for /clips/1.asf.
        click(R.id.get_recordings_btn);
        waitForRequest("POST /services/media.ion?sel=clipinfo&sources=videoinput_1");
        View row = waitForRecording();
        assertEquals("12-01", ((TextView) row.findViewById(R.id.recording_date)).getText().toString());
        assertEquals("08:15:30", ((TextView) row.findViewById(R.id.recording_time)).getText().toString());
        row.findViewById(R.id.download_recording_button).performClick();
        waitForToast("Recording Downloaded.");
        waitForRequest("POST /clips/1.asf");
        disconnect();
        connect(Camera.CameraBrand.AXIS_ENCODER, MJPEG);
        click(R.id.get_recordings_btn);
        // AXIS_ENCODER lists through list.cgi with at most 20 results and downloads by recording
        // id. The zip written to SNAPSHOT_DIR holds exactly the body the camera sent back.
        waitForRequest("GET /axis-cgi/record/list.cgi?maxnumberofresults=20");
        row = waitForRecording();
        assertEquals("12-03", ((TextView) row.findViewById(R.id.recording_date)).getText().toString());
        ShadowToast.reset();
        row.findViewById(R.id.download_recording_button).performClick();
        waitForToast("Recording Downloaded.");
        waitForRequest("GET /axis-cgi/record/download.cgi?recordingid=20261203_101500_A1");
        File[] zips = new File(CameraDropDownReceiver.SNAPSHOT_DIR).listFiles((dir, name) -> name.endsWith(".zip"));
        assertEquals("recorded video /axis-cgi/record/download.cgi", new String(Files.readAllBytes(zips[0].toPath())));
        click(R.id.get_recordings_btn);
        // A GET ClipRequest for an empty Camera, answered with code -1 and an IO error, must leave
        // the open dialog showing no_recording_text.
        new ClipRequest(new Camera(), ClipRequest.RequestType.GET).onResponse(null, -1, "IO error");
        PluginHost.idle();
        assertVisible(true, dialog().findViewById(R.id.no_recording_text));
    }

    private View waitForRecording() {
        // Waits until the recordings list has an adapter, then builds its first row so that its
        // date, time and download button can be read.
        ListView list = (ListView) dialog().findViewById(R.id.recordings);
        waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getView(0, null, list);
    }

    // 21. Snapshot
    @Test
    public void aSnapshotOfTheLiveViewIsSavedAsJpeg() throws Exception {
        connect(IONODES, MJPEG);
        // A snapshot needs a frame to exist, so a BitmapDrawable is awaited first. The saved file
        // starts with FF D8, the JPEG start-of-image marker.
        waitUntil(() -> ((ImageView) view(R.id.camView)).getDrawable() instanceof BitmapDrawable);
        click(R.id.snapshot_button);
        assertEquals("Snapshot Saved.", ShadowToast.getTextOfLatestToast());
        File[] jpegs = new File(CameraDropDownReceiver.SNAPSHOT_DIR).listFiles((dir, name) -> name.endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(jpegs[0].toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    // 22. Snapshot gallery and mission packages
    @Test
    public void checkedSnapshotsAreExportedAsAMissionPackage() throws Exception {
        connect(IONODES, MJPEG);
        // Export is tried three ways: with nothing checked, checked but with no name, and finally
        // checked and named pkg. The last writes pkg.zip into the package folder, holding the
        // snapshot under its shown file name.
        waitUntil(() -> ((ImageView) view(R.id.camView)).getDrawable() instanceof BitmapDrawable);
        click(R.id.snapshot_button);
        click(R.id.settings_button);
        click(R.id.get_snapshots_btn);
        assertVisible(true, view(R.id.snapshot_gallery));
        GridView grid = view(R.id.snapshots);
        ListAdapter snapshots = grid.getAdapter();
        click(R.id.export_button);
        typeIn(dialog(), R.id.mission_package_name, "pkg");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("No Images Selected.", ShadowToast.getTextOfLatestToast());
        View row = snapshots.getView(0, null, grid);
        String name = ((TextView) row.findViewById(R.id.filename_text)).getText().toString();
        row.findViewById(R.id.snap_check).performClick();
        click(R.id.export_button);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Invalid Mission Package Name.", ShadowToast.getTextOfLatestToast());
        click(R.id.export_button);
        typeIn(dialog(), R.id.mission_package_name, "pkg");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        try (ZipFile zip = new ZipFile(new File(FileSystemUtils.getItem(mv.PACKAGE_DIR), "pkg.zip"))) {
            assertNotNull(zip.getEntry(name));
        }
    }

    // 23. Field of view
    @Test
    public void fieldOfViewIsReadAndSet() {
        connect(IONODES, MJPEG);
        // 12.50 is the field of view read from the camera after the connect. Setting 20.25 sends a
        // command starting 81 10 28 02, and the value is read back into the field.
        EditText fov = view(R.id.fov_et);
        waitUntil(() -> fov.getText().toString().equals("12.50"));
        fov.setText("20.25");
        click(R.id.set_fov_button);
        waitForRequest("VISCA 81 10 28 02 14 40");
        waitUntil(() -> fov.getText().toString().equals("20.25"));
        // An empty field is refused with a toast.
        fov.setText("");
        click(R.id.set_fov_button);
        assertEquals("Invalid FOV input.", ShadowToast.getTextOfLatestToast());
    }

    // 24. SDP files
    @Test
    public void anSdpFileIsWrittenForAPeerConnection() throws Exception {
        connect(Camera.CameraBrand.AXIS, MJPEG);
        // AXIS only toasts here. For IONODES, choosing 2 writes an .sdp file to SNAPSHOT_DIR whose
        // text must match exactly, including the blank lines between the m=, c= and a= lines.
        click(R.id.create_sdp_btn);
        assertEquals("command not implemented", ShadowToast.getTextOfLatestToast());
        disconnect();
        connect(IONODES, MJPEG);
        select(R.id.sdp_spinner, "2");
        click(R.id.create_sdp_btn);
        assertEquals("SDP file successfully created.", ShadowToast.getTextOfLatestToast());
        File[] sdp = new File(CameraDropDownReceiver.SNAPSHOT_DIR).listFiles((dir, name) -> name.endsWith(".sdp"));
        String text = new String(Files.readAllBytes(sdp[0].toPath()));
        assertEquals("m=video 5006 RTP/AVP 96\n\nc=IN IP4 127.0.0.1/1\n\na=rtpmap:96 H264/90000", text);
    }

    // 25. Task
    @Test
    public void theCameraIsAimedAtATappedTarget() {
        connect(IONODES, MJPEG);
        // The camera is placed at the map centre facing 0, and the tap lands 100 pixels to its
        // right. The aim goes out as a 06 02 pan-tilt request, and a b-m-p-s-p-i marker appears
        // for the target.
        setCameraLocation(0, 0);
        ToggleButton target = view(R.id.taskCameraBtn);
        click(R.id.taskCameraBtn);
        tap("map_click", 100, 0);
        waitForRequest("VISCA 81 01 06 02 18 18 00 05 0A 00 00 06 00 00 FF");
        assertNotNull(marker("b-m-p-s-p-i"));
        // Turning tasking off removes the target marker. Turning set-location off clears the
        // location, so tasking again first asks for a location.
        click(R.id.taskCameraBtn);
        assertFalse(target.isChecked());
        assertEquals(null, marker("b-m-p-s-p-i"));
        click(R.id.setLocationBtn);
        assertFalse(((ToggleButton) view(R.id.setLocationBtn)).isChecked());
        click(R.id.taskCameraBtn);
        assertEquals("Camera location must be set first", ShadowToast.getTextOfLatestToast());
        // picking the self marker as the camera, then the map again, moves the camera's own marker
        com.galdetix.android.maps.ar self = host.mapView.getSelfMarker();
        // The heading dialog appears after the self marker is picked as the camera. Setting the
        // location again 100 pixels below the centre must leave self's latitude unchanged and move
        // the b-m-p-s-p-loc marker instead.
        click(R.id.setLocationBtn);
        host.mapView.getMapEventDispatcher().dispatch(new ai("item_click", self, new PointF()));
        PluginHost.idle();
        enterHeading("0");
        click(R.id.setLocationBtn);
        double selfLatitude = self.getPoint().getLatitude();
        setCameraLocation(0, 100);
        assertEquals(selfLatitude, self.getPoint().getLatitude(), 0);
        // The expected latitude comes from mapView.a on the same screen point the tap used.
        GeoPoint tapped = host.mapView.a(host.mapView.getWidth() / 2f, host.mapView.getHeight() / 2f + 100).get();
        assertEquals(tapped.getLatitude(), ((com.galdetix.android.maps.ay) marker("b-m-p-s-p-loc")).getPoint().getLatitude(), 0);
    }

    @Test
    public void longPressesAndExistingMarkersAreTaskedToo() {
        connect(IONODES, MJPEG);
        // A long press sets the location just as a click does, and heading 45 leaves set-location
        // checked.
        click(R.id.setLocationBtn);
        tap("map_lngpress", 0, 0);
        enterHeading("45");
        assertTrue(((ToggleButton) view(R.id.setLocationBtn)).isChecked());
        am camera = marker("b-m-p-s-p-loc");
        click(R.id.taskCameraBtn);
        // Tasking onto the self marker aims the camera there, checked only by the start of the
        // request.
        host.mapView.getMapEventDispatcher().dispatch(new ai("item_click", host.mapView.getSelfMarker(), new PointF()));
        PluginHost.idle();
        assertNotNull(camera);
        waitForRequest("VISCA 81 01 06 02 18 18");
        // Two clicks turn tasking off and on again before the next target, a long press 100 pixels
        // north of the centre.
        click(R.id.taskCameraBtn);
        click(R.id.taskCameraBtn);
        tap("map_lngpress", 0, -100);
        enterHeading("90");
        // north of a camera now heading 90 is 270 to its right
        waitForRequest("VISCA 81 01 06 02 18 18 01 00 0E 00 00 06 00 00 FF");
    }

    // 26. Designate
    @Test
    public void designatePlacesTheRangeMarkerAndLineFromTheCamera() {
        connect(IONODES, MJPEG);
        // With the camera at the centre facing 0, designate sends two requests and then toasts the
        // values it got back, spaced as "0   354    150".
        setCameraLocation(0, 0);
        click(R.id.designate_button);
        waitForRequest("VISCA 81 10 41 00 D2 FF");
        waitForRequest("VISCA 81 09 06 12 FF");
        waitForToast("0   354    150");
        am cameraMarker = marker("b-m-p-s-p-loc");
        // The range marker is found by the callsign HOST.PLRF, where HOST matches the name the
        // MapView was built with.
        am range = ak.a(host.mapView.getRootGroup(), Collections.singletonMap("callsign", "HOST.PLRF"));
        double distance = ((com.galdetix.android.maps.ay) cameraMarker).getPoint()
                .distanceTo(((com.galdetix.android.maps.ay) range).getPoint());
        // Worked number: 150 times the cosine of 354 degrees is about 149.18, so the range marker
        // is expected about 149.2 from the camera, within 0.5.
        assertEquals(150 * Math.cos(Math.toRadians(354)), distance, 0.5);
        // The rb line must run from the camera marker to the range marker.
        k line = (k) marker("rb");
        assertEquals(cameraMarker, line.getStart());
        assertEquals(range, line.getEnd());
    }

    // 27. Pane handling
    @Test
    @Config(qualifiers = "land")
    public void fullScreenAndSizeStatesInLandscape() {
        // Checked in landscape: full screen moves the toolbars from upper_controls to
        // lower_controls and changes the button icon to hide2, and a second press moves them back.
        connect(IONODES, MJPEG);
        View toolbars = view(R.id.toolbars);
        click(R.id.fullscreen_button);
        assertEquals(R.id.lower_controls, ((View) toolbars.getParent()).getId());
        assertEquals(R.drawable.hide2, shadowOf(((ImageButton) view(R.id.fullscreen_button)).getDrawable()).getCreatedFromResId());
        click(R.id.fullscreen_button);
        assertEquals(R.id.upper_controls, ((View) toolbars.getParent()).getId());
        // State 2 widens the pane beyond this half width, and state 1 restores it exactly.
        int half = paneWidth();
        DropDownReceiver.requestState(2);
        assertTrue(paneWidth() > half);
        DropDownReceiver.requestState(1);
        assertEquals(half, paneWidth());
    }

    @Test
    public void backClosesGallerySettingsPickingThenThePane() {
        connect(IONODES, MJPEG);
        // In full screen the pane root stays hidden until the tool is pressed again.
        click(R.id.fullscreen_button);
        assertVisible(false, paneRoot());
        host.pressTool();
        click(R.id.settings_button);
        click(R.id.get_snapshots_btn);
        // Each back press closes one thing, in order: the gallery, the settings, set-location
        // picking, and only then the pane, which stays attached until that last press.
        DropDownReceiver.backButtonPressed();
        assertVisible(false, view(R.id.snapshot_gallery));
        click(R.id.settings_button);
        DropDownReceiver.backButtonPressed();
        assertVisible(false, view(R.id.settings_screen));
        click(R.id.setLocationBtn);
        DropDownReceiver.backButtonPressed();
        assertFalse(((ToggleButton) view(R.id.setLocationBtn)).isChecked());
        assertNotNull(paneRoot().getParent());
        View camView = view(R.id.camView);
        DropDownReceiver.backButtonPressed();
        assertVisible(false, camView);
    }

    // 28. Disconnect
    @Test
    public void disconnectStopsTheStreamAndReopeningReconnects() {
        connect(IONODES, MJPEG);
        // Closing and reopening the pane makes a second MJPEG request. A disconnect, once
        // confirmed, brings back the credentials view.
        DropDownReceiver.backButtonPressed();
        host.pressTool();
        waitUntil(() -> countRequests("sel=mjpeg") == 2);
        click(R.id.disconnect_button);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertVisible(true, view(R.id.hostcred));
        assertVisible(false, view(R.id.toolbar_overlay));
        ImageView camView = view(R.id.camView);
        // The stream counts as stopped once the drawable stays the same across 600 ms of waiting
        // and idling.
        waitUntil(() -> {
            Object frame = camView.getDrawable();
            Thread.sleep(600);
            PluginHost.idle();
            return frame == camView.getDrawable();
        });
        ShadowToast.reset();
        // With no stream running, the snapshot button shows no toast at all.
        click(R.id.snapshot_button);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private View paneRoot() {
        // The pane root is the parent of the hostcred view.
        return (View) view(R.id.hostcred).getParent();
    }

    /**
     * The pane's width is read from its layout params, which the size states change.
     */
    private int paneWidth() {
        return paneRoot().getLayoutParams().width;
    }

    private void tap(String type, float dx, float dy) {
        // Builds a screen point dx and dy pixels from the map centre and dispatches it as a map
        // event of the given type with no item.
        PointF point = new PointF(host.mapView.getWidth() / 2f + dx, host.mapView.getHeight() / 2f + dy);
        host.mapView.getMapEventDispatcher().dispatch(new ai(type, null, point));
        PluginHost.idle();
    }

    private void enterHeading(String heading) {
        ((EditText) shadowOf(dialog()).getView()).setText(heading);
        dialogButton(DialogInterface.BUTTON_NEUTRAL);
    }

    private void setCameraLocation(float dx, float dy) {
        click(R.id.setLocationBtn);
        tap("map_click", dx, dy);
        // A heading of 400 is refused first, then 0 is accepted and leaves set-location checked.
        enterHeading("400");
        assertEquals("Not a valid heading", ShadowToast.getTextOfLatestToast());
        enterHeading("0");
        assertTrue(((ToggleButton) view(R.id.setLocationBtn)).isChecked());
    }

    private am marker(String type) {
        // Gives null when no item of this type is on the map, which the target-marker checks rely
        // on.
        return ak.a(host.mapView.getRootGroup(), Collections.singletonMap("type", type));
    }
}
