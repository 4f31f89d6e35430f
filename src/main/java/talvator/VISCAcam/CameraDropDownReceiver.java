/*
 * Runs the camera control drop-down. The constructor inflates one layout and then makes four setup
 * passes: the control pad, the connection form, the settings screen and the toolbar overlay. Their
 * listeners turn presses into command objects, and each one is handed to a single CameraStreamer
 * together with one shared Camera settings object. Connecting fills that settings object from the
 * form, saves the form to CameraPreferences and calls connectCamera, which swaps the form for the
 * overlay once the link is up. Camera replies arrive as broadcast intents in onReceive, which
 * refreshes spinners, status views and the task controller from settings.config. The
 * settings-screen editors send XML parameter strings as a SET request followed by a SAVE request.
 */
package talvator.VISCAcam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import atak.core.mv;

import talvator.VISCAcam.AutoAdjustCommand.AutoAdjustTarget;
import talvator.VISCAcam.Camera.CameraBrand;
import talvator.VISCAcam.Camera.StreamType;
import talvator.VISCAcam.CameraCommand2.CommandType;
import talvator.VISCAcam.CameraStreamer.CameraListener;
import talvator.VISCAcam.FocusCommand.FocusDirection;
import talvator.VISCAcam.IrisCommand.IrisDirection;
import talvator.VISCAcam.PresetCommand.PresetAction;
import talvator.VISCAcam.RecordingCommand.RecordingAction;
import talvator.VISCAcam.SnapshotAdapter.SnapshotItem;
import talvator.VISCAcam.TourCommand.TourAction;

import com.galdetix.android.dropdown.DropDown.OnStateListener;
import com.galdetix.android.dropdown.DropDownReceiver;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.missionpackage.file.MissionPackageManifest;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.filesystem.FileSystemUtils;
import com.galdetix.coremap.maps.time.CoordinatedTime;
import com.galdetix.net.AtakAuthenticationCredentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One instance holds the connection settings, the streamer, the preferences and the task
 * controller, and it registers itself as the listener for its own drop-down state changes. Every
 * view it touches lives under rootView, so panels are switched by visibility instead of being
 * inflated again, except for the dialogs.
 */
public class CameraDropDownReceiver extends DropDownReceiver implements
        OnStateListener {
    public static final String LOG_TAG = "VISCACamDropDownReceiver";
    /**
     * Broadcast actions that onReceive dispatches on. START_CAM shows the drop-down. REFRESH
     * branches on its "type" extra. The others carry the recordings-list status, download
     * completion and position reports, or ask for range, autofocus and field of view to be queried
     * again.
     */
    public static final String START_CAM_ACTION = "com.galdetix.android.viscacam.START_CAM";
    public static final String REFRESH_ACTION = "com.galdetix.android.viscacam.REFRESH";
    public static final String RECORDINGS_STATUS_ACTION = "com.galdetix.android.viscacam.RECORDINGS_STATUS";
    public static final String DOWNLOAD_COMPLETE_ACTION = "com.galdetix.android.viscacam.DOWNLOAD_COMPLETE";
    public static final String POSITION_UPDATE_ACTION = "com.galdetix.android.viscacam.POSITION_UPDATE";
    public static final String RANGE_UPDATE_ACTION = "com.galdetix.android.viscacam.RANGE_UPDATE";
    public static final String AUTO_FOCUS_UPDATE_ACTION = "com.galdetix.android.viscacam.AUTO_FOCUS_UPDATE";
    public static final String FOV_UPDATE_ACTION = "com.galdetix.android.viscacam.FOV_UPDATE";
    /**
     * Relative path built with the platform separator, for example tools/VISCA, resolved through
     * FileSystemUtils on the next line.
     */
    public static final String RELATIVE_DIR = "tools" + File.separatorChar + "VISCA";
    /**
     * Absolute directory computed once, when the class loads. Snapshots, SDP files and the gallery
     * listing all use it, and each writer calls mkdirs before creating a file in it.
     */
    public static final String SNAPSHOT_DIR = FileSystemUtils.getItem(RELATIVE_DIR).getPath();

    /**
     * Panels inside rootView that are shown and hidden by visibility. recordingListView is
     * different: each Get Recordings click inflates it again, and updateRecordingList writes into
     * whichever view that latest click inflated.
     */
    private View settingsScreen, toolbarOverlay, hostCredView, hostCredButtons,
            hostCredLoader, recordingListView, snapshotGallery;
    /**
     * Image view that the streamer renders frames into. takeSnapshot copies its drawing cache,
     * onDropDownClose hides it and START_CAM shows it again.
     */
    private ImageView camView;

    private Context context;
    private MapView mapView;
    private View rootView;
    /**
     * Latest size fractions from onDropDownSizeChanged. onStateRequested compares them with 0.5 to
     * decide whether the drop-down is currently at half size.
     */
    private double width;
    private double height;
    /**
     * The single mutable settings object passed to every command and to the task controller. The
     * connect button overwrites its fields in place, so any command built after a connect sees the
     * current host, brand, stream type and config.
     */
    private Camera settings = new Camera();
    /**
     * True while the landscape full-screen layout is active. The disconnect and back handlers
     * click the full-screen button to leave that layout before doing anything else.
     */
    private boolean fullScreen = false;

    /**
     * Receives every command through sendCommand. On button release the touch listeners call
     * stopCommand with a category name: "zoom", "focus", "iris" or "move".
     */
    private CameraStreamer controller;
    private CameraPreferences preferences;
    /**
     * Assigned only at the end of setupToolbarOverlay. The disconnect, connect-success, back and
     * position-update paths all dereference it, so it must exist before any of them run.
     */
    private TaskLocationController taskController;

    /**
     * Inflates the layout without a parent, then creates the preferences and a streamer bound to
     * camView before running the setup passes. Preferences must exist first because the control
     * pad reads stored transparency and speeds, and setupToolbarOverlay runs last because it
     * creates the TaskLocationController.
     */
    public CameraDropDownReceiver(final MapView view, final Context plugincontext) {
        super(view);
        mapView = view;
        context = plugincontext;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.main_layout, null);
        preferences = new CameraPreferences(mapView,context);
        camView = rootView.findViewById(R.id.camView);
        controller = new CameraStreamer(mapView, context, camView);

        setupControlButtons();
        setupConnectionPanel();
        setupSettingsScreen();
        setupToolbarOverlay();
    }

    /**
     * Writes a small SDP description for receiving an H.264 RTP stream from hostname on port. The
     * file goes into SNAPSHOT_DIR and is named VISCA-SDP-<milliseconds>.sdp from the current time.
     * An IOException is only logged, with no toast. The outer finally closes fos even if writing
     * stopped part way through.
     */
    private void writeSdpFile(String hostname, String port){
        FileOutputStream fos = null;
        try {
            try {
                String sdpFileName = SNAPSHOT_DIR + File.separator + "VISCA-SDP-" + new CoordinatedTime().getMilliseconds() + ".sdp";

                new File(SNAPSHOT_DIR).mkdirs();
                File sdpFile = new File(sdpFileName);
                fos = new FileOutputStream(sdpFile);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
                // SDP media line: a video stream on the given port over RTP/AVP, using payload
                // type 96, which the rtpmap attribute below maps to H264 with a 90000 clock rate.
                outputStreamWriter.append("m=video ").append(port).append(" RTP/AVP 96\n\n");
                // SDP connection line for an IPv4 address; the "/1" suffix fills the TTL field of
                // the address. The blank line after each entry comes from the doubled newline.
                outputStreamWriter.append("c=IN IP4 ").append(hostname).append("/1\n\n");
                outputStreamWriter.append("a=rtpmap:96 H264/90000");
                // Closing the writer pushes its buffered characters into fos and closes fos along
                // with it, so every line is written by the time the success toast appears.
                outputStreamWriter.close();

                fos.flush();

                showLongToast("SDP file successfully created.");
            } catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
            }

        }finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    // do nothing...
                }
            }
        }
    }

    /**
     * Builds the setparams XML for component ptzrawcommand_<id> under videoinput_1:0, with the
     * enabled and needconfirmation flags written as "True"/"False". It sends this as a SET, then a
     * SAVE labelled "command". onReceive handles a REFRESH of type "command" by reloading both the
     * toolbar command spinner and the settings PTZ spinner.
     */
    private void saveCustomPtzCommand(String id, String name, String command, boolean enabled, boolean confirm){
        String params = "";

        params += "<configuration.ion><setparams>";

        params += "<component name=\"videoinput_1:0\">";
        params += "<component name=\"ptzrawcommand_"+id+"\"><attributes>";

        params += "<attribute name=\"enabled\">"+ ((enabled) ? "True" : "False") + "</attribute>";
        params += "<attribute name=\"name\">"+ name +"</attribute>";
        params += "<attribute name=\"rawcommand\">"+command+"</attribute>";
        params += "<attribute name=\"needconfirmation\">"+ ((confirm) ? "True" : "False")+"</attribute>";

        params += "</attributes></component>";
        params += "</component>";
        params += "</setparams></configuration.ion>";

        // The SET must be queued before the SAVE. Only the SAVE carries the controller and the
        // "command" label that match the refresh branch in onReceive.
        controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SET, params));
        controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SAVE, controller, false, "command"));
    }

    /**
     * Builds the setparams XML for region roi_<id>. enabled is always written, as lowercase
     * "true"/"false" from string concatenation. Every other attribute appears only when it is in
     * range, so -1 or null leaves it out: position needs exactly four values, thresholds and
     * sensitivity must be 0 to 100, and frameCount must be 1 to 20. Example: id 2, position
     * {0.1,0.2,0.5,0.6}, thresholds 60 and 40, sensitivity 50 and frameCount 25 produce every
     * attribute except framecount.
     */
    private String buildRoiConfig(int id, boolean enabled, double[] position, int onMtnThreshold,
                              int offMtnThreshold, int sensitivity, int frameCount){
        StringBuilder sb = new StringBuilder();

        sb.append("<configuration.ion><setparams><component name=\"videoinput_1:0\">");
        sb.append("<component name=\"roi_" + id + "\"><attributes>");
        sb.append("<attribute name=\"enabled\">" + enabled + "</attribute>");

        if(position != null && position.length == 4)
            sb.append("<attribute name=\"position\">" + position[0] + "," + position[1] + "," + position[2] + "," + position[3] + "</attribute>");
        if(onMtnThreshold >= 0 && onMtnThreshold <= 100)
            sb.append("<attribute name=\"motiononthreshold\">" + onMtnThreshold + "</attribute>");
        if(offMtnThreshold >= 0 && offMtnThreshold <= 100)
            sb.append("<attribute name=\"motionoffthreshold\">" + offMtnThreshold + "</attribute>");
        if(sensitivity >= 0 && sensitivity <= 100)
            sb.append("<attribute name=\"sensitivity\">" + sensitivity + "</attribute>");
        if(frameCount >= 1 && frameCount <= 20)
            sb.append("<attribute name=\"framecount\">" + frameCount + "</attribute>");

        sb.append("</attributes></component>");
        sb.append("</component>");
        sb.append("</setparams></configuration.ion>");

        return sb.toString();
    }

    /**
     * Wraps a space-separated list of modes as the recordmode attribute of the recording
     * component. Each single space becomes ", ", so "RecordOnDemand RecordOnMotion" turns into
     * "RecordOnDemand, RecordOnMotion". The caller strips the trailing space first, otherwise the
     * value would end in ", ". An empty list produces an empty attribute.
     */
    private String buildRecordModeConfig(String modes) {
        StringBuilder sb = new StringBuilder();

        sb.append("<configuration.ion><setparams><component name=\"videoinput_1:0\">");
        sb.append("<component name=\"recording\"><attributes>");
        
        modes = modes.replace(" ", ", ");

        sb.append("<attribute name=\"recordmode\">" + modes + "</attribute>");

        sb.append("</attributes></component>");
        sb.append("</component>");
        sb.append("</setparams></configuration.ion>");

        return sb.toString();
    }

    /**
     * Hides all six toolbar sections, then shows the one whose label matches, ignoring case. An
     * unknown label leaves every section hidden. The labels must stay identical to the
     * toolbarSections array in setupSettingsScreen and to the value stored under
     * selected_toolbar_key.
     */
    private void showToolbarSection(String sectionName){
        rootView.findViewById(R.id.command_spinner_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.iris_focus_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.preset_spinner_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.preset_tour_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.recording_set).setVisibility(View.GONE);
        rootView.findViewById(R.id.task_set).setVisibility(View.GONE);

        if(sectionName.equalsIgnoreCase("Presets"))
            rootView.findViewById(R.id.preset_spinner_set).setVisibility(View.VISIBLE);
        else if(sectionName.equalsIgnoreCase("Commands"))
            rootView.findViewById(R.id.command_spinner_set).setVisibility(View.VISIBLE);
        else if(sectionName.equalsIgnoreCase("Iris and Focus"))
            rootView.findViewById(R.id.iris_focus_layout).setVisibility(View.VISIBLE);
        else if(sectionName.equalsIgnoreCase("Preset Tours"))
            rootView.findViewById(R.id.preset_tour_set).setVisibility(View.VISIBLE);
        else if(sectionName.equalsIgnoreCase("Recording"))
            rootView.findViewById(R.id.recording_set).setVisibility(View.VISIBLE);
        else if(sectionName.equalsIgnoreCase("Task"))
            rootView.findViewById(R.id.task_set).setVisibility(View.VISIBLE);
    }

    /**
     * Fills the host and credential form from stored preferences and wires the reset and connect
     * buttons. The password is pre-filled only when "remember" is checked and credentials exist
     * under the resource key. Connect copies every field into settings, formats each brand URL
     * from the host, persists the form (and the credentials only when remembered) and then calls
     * connectCamera.
     */
    private void setupConnectionPanel() {
        final String credKey = context.getResources().getString(
                R.string.pw_cred);
        final AtakAuthenticationCredentials credentials;
        com.galdetix.net.b.a(context);
        credentials = com.galdetix.net.b.b(credKey);

        hostCredView = rootView.findViewById(R.id.hostcred);
        hostCredButtons = hostCredView.findViewById(R.id.hostcred_buttons);
        hostCredLoader = hostCredView.findViewById(R.id.hostcred_loader);
        // The form starts visible. onReceive reads this visibility to decide whether a START_CAM
        // should reconnect on its own: a hidden form means a connection already succeeded.
        hostCredView.setVisibility(View.VISIBLE);

        final EditText hostField = hostCredView.findViewById(R.id.camera_host);
        final EditText videoinField = hostCredView.findViewById(R.id.camera_videoin);
        final EditText streamInput = hostCredView.findViewById(R.id.camera_stream);
        final EditText userField = hostCredView.findViewById(R.id.camera_user);
        final EditText passField = hostCredView.findViewById(R.id.camera_pass);
        final Spinner streamSpinner = hostCredView.findViewById(R.id.stream_spinner);
        final Spinner encoderSpinner = hostCredView.findViewById(R.id.encoder_spinner);

        final CheckBox rememberCheck = hostCredView.findViewById(R.id.remember_pw_check);
        rememberCheck.setChecked(preferences.getBooleanFromRes(R.string.remember_pw_key, false));

        final View resetButton = hostCredView.findViewById(R.id.hostcred_reset);
        final View connectButton = hostCredView
                .findViewById(R.id.hostcred_connect);

        // Stream and encoder types are stored as enum names. On first run the defaults are MJPEG
        // and IONODES.
        String cameraStreamType = preferences.getStringFromRes(R.string.camera_streamtype_key, StreamType.MJPEG.name());
        String cameraEncoderType = preferences.getStringFromRes(R.string.camera_encodertype_key, CameraBrand.IONODES.name());

        streamSpinner.setAdapter(new ArrayAdapter<>(this.context, R.layout.toolbar_spinner, StreamType.values()));
        // Any stored stream type other than "RTSP" selects MJPEG.
        if(cameraStreamType.equals(StreamType.RTSP.name())){
            streamSpinner.setSelection(((ArrayAdapter)streamSpinner.getAdapter()).getPosition(StreamType.RTSP));
        }
        else{
            streamSpinner.setSelection(((ArrayAdapter)streamSpinner.getAdapter()).getPosition(StreamType.MJPEG));
        }

        encoderSpinner.setAdapter(new ArrayAdapter<>(this.context, R.layout.toolbar_spinner, CameraBrand.values()));
        // The stored encoder name must match a CameraBrand constant, because valueOf throws
        // IllegalArgumentException for any other string.
        encoderSpinner.setSelection(((ArrayAdapter)encoderSpinner.getAdapter()).getPosition(CameraBrand.valueOf(cameraEncoderType)));

        hostField.setText(preferences.getStringFromRes(R.string.camera_host_key, ""));
        userField.setText(preferences.getStringFromRes(R.string.camera_user_key, ""));

        if (rememberCheck.isChecked()) {
            if (credentials != null) {
                passField.setText(credentials.password);
            }
        }

        // Video input and stream number are stored as ints and both default to 1.
        videoinField.setText(String.valueOf(preferences.getIntFromRes(R.string.camera_videoin_key, 1)));
        streamInput.setText(String.valueOf(preferences.getIntFromRes(R.string.camera_stream_key, 1)));

        // Reset clears only the on-screen fields back to the first-run values. Preferences and
        // stored credentials stay unchanged until the next connect overwrites them.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostField.setText("");
                userField.setText("");
                passField.setText("");
                videoinField.setText("1");
                streamInput.setText("1");
            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.host = hostField.getText().toString();
                // Each endpoint is a string resource formatted with the host, so changing the host
                // field changes the default, recording, config, media and all brand-specific URLs
                // together.
                settings.defaultUrl = context.getString(R.string.camera_default_io, settings.host);
                settings.recordingUrl = context.getString(R.string.camera_record_io, settings.host);
                settings.configUrl = context.getString(R.string.camera_config_io, settings.host);
                settings.ionodesUrl = context.getString(R.string.camera_media_io, settings.host);
                settings.axisUrl = context.getString(R.string.camera_axis_io, settings.host);
                settings.axisSetUrl = context.getString(R.string.camera_axis_config, settings.host);
                settings.amcrestUrl = context.getString(R.string.camera_amcrest_io, settings.host);
                settings.boschUrl = context.getString(R.string.camera_bosch_io, settings.host);
                settings.username = userField.getText().toString();
                // Kept as a char array so the disconnect handler can blank it in place; each
                // connect assigns a new array from the form.
                settings.password = passField.getText().toString().toCharArray();
                // Anything other than MJPEG maps to RTSP, which matches the two-value StreamType
                // spinner.
                settings.streamType = streamSpinner.getSelectedItem().equals(StreamType.MJPEG) ? StreamType.MJPEG : StreamType.RTSP;
                settings.brand = CameraBrand.valueOf(encoderSpinner.getSelectedItem().toString());
                // One non-numeric field resets both values. Example: video input "2" with stream
                // "x" gives videoInput 1 and streamNumber 1.
                try {
                    settings.videoInput = Integer.parseInt(videoinField.getText().toString());
                    settings.streamNumber = Integer.parseInt(streamInput.getText().toString());
                } catch (NumberFormatException e) {
                    settings.videoInput = 1;
                    settings.streamNumber = 1;
                }

                // Credentials are stored only while "remember" is checked. This handler does
                // nothing to stored credentials when the box is unchecked.
                if (rememberCheck.isChecked()) {
                    com.galdetix.net.b.a(credKey,
                            userField.getText().toString(),
                            passField.getText().toString(), false);
                }

                // Every field except the password is persisted on each connect attempt, before the
                // outcome is known, so a failed attempt still becomes the stored form.
                preferences.setStringFromRes(R.string.camera_host_key, settings.host);
                preferences.setStringFromRes(R.string.camera_streamtype_key, settings.streamType.name());
                preferences.setStringFromRes(R.string.camera_encodertype_key, settings.brand.name());
                preferences.setIntFromRes(R.string.camera_videoin_key, settings.videoInput);
                preferences.setIntFromRes(R.string.camera_stream_key, settings.streamNumber);
                preferences.setStringFromRes(R.string.camera_user_key, settings.username);
                preferences.setBooleanFromRes(R.string.remember_pw_key, rememberCheck.isChecked());

                connectCamera();
            }
        });
    }

    /**
     * Wires the eight direction pads, home, full screen, snapshot, stop and zoom. Pads and zoom
     * buttons share touch listeners that send a command on press and stop it on release. Their
     * alpha comes from the stored transparency, default 100 on the 0 to 255 drawable alpha scale.
     */
    private void setupControlButtons(){

        ImageButton dpadUpButton = rootView
                .findViewById(R.id.dpad_up);
        ImageButton dpadDownButton = rootView
                .findViewById(R.id.dpad_down);
        ImageButton dpadLeftButton = rootView
                .findViewById(R.id.dpad_left);
        ImageButton dpadRightButton = rootView
                .findViewById(R.id.dpad_right);
        ImageButton dpadLeftUpButton = rootView
                .findViewById(R.id.dpad_left_up);
        ImageButton dpadRightUpButton = rootView
                .findViewById(R.id.dpad_right_up);
        ImageButton dpadLeftDownButton = rootView
                .findViewById(R.id.dpad_left_down);
        ImageButton dpadRightDownButton = rootView
                .findViewById(R.id.dpad_right_down);

        // Order here does not matter, because panTiltTouchListener works out the direction from
        // each view's id.
        ImageButton[] dpads = {dpadUpButton, dpadDownButton, dpadLeftButton,
                dpadRightButton, dpadLeftUpButton, dpadRightUpButton,
                dpadLeftDownButton, dpadRightDownButton};

        for (View dpad : dpads) {
            if (dpad != null)
                dpad.setOnTouchListener(panTiltTouchListener);

            dpad.getBackground().setAlpha(
                    preferences.getIntFromRes(R.string.control_transparency_key, 100));
        }

        View homeButton = rootView.findViewById(R.id.dpad_home);
        homeButton.getBackground().setAlpha(
                preferences.getIntFromRes(R.string.control_transparency_key, 100));
        // A short press sends a HOME preset command with false, and a long press sends one with
        // true. Returning true from the long-click handler consumes the press, so the short-click
        // handler does not also fire.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                controller.sendCommand(
                        new PresetCommand(settings, false, PresetAction.HOME));
            }
        });
        homeButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                controller.sendCommand(
                        new PresetCommand(settings, true, PresetAction.HOME));
                return true;
            }
        });

        final ImageButton fullScreenButton = rootView
                .findViewById(R.id.fullscreen_button);
        // In landscape the button toggles between full width (1.0) and half width (0.5). It also
        // moves the toolbars between upper_controls and lower_controls. A view can have only one
        // parent, so each move removes the toolbars before adding them. In portrait the button
        // hides the drop-down instead.
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((!isPortrait()) && !fullScreen) {
                    resize(1.0, 1.0);
                    fullScreenButton.setImageResource(R.drawable.hide2);
                    fullScreen = !fullScreen;
                    ViewGroup portraitLayout = rootView
                            .findViewById(R.id.upper_controls);
                    ViewGroup landscapeLayout = rootView
                            .findViewById(R.id.lower_controls);
                    RelativeLayout toolBars = rootView
                            .findViewById(R.id.toolbars);
                    // Full screen moves the toolbars into the lower container; leaving full screen
                    // reverses this, so the toolbars always sit in exactly one of the two.
                    portraitLayout.removeView(toolBars);
                    landscapeLayout.addView(toolBars);
                } else if (!isPortrait() && fullScreen) {
                    resize(0.5, 1.0);
                    fullScreenButton.setImageResource(R.drawable.full_screen2);
                    fullScreen = !fullScreen;
                    ViewGroup portraitLayout = rootView
                            .findViewById(R.id.upper_controls);
                    ViewGroup landscapeLayout = rootView
                            .findViewById(R.id.lower_controls);
                    RelativeLayout toolBars = rootView
                            .findViewById(R.id.toolbars);
                    landscapeLayout.removeView(toolBars);
                    portraitLayout.addView(toolBars);

                } else {
                    hideDropDown();
                }

            }
        });

        ImageButton snapshotButton = rootView
                .findViewById(R.id.snapshot_button);
        snapshotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                takeSnapshot();
            }
        });

        ImageButton stopButton = rootView.findViewById(R.id.stop_button);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Empties the controller's command queue and confirms with a short toast.
                controller.clearCommands();
                showShortToast("Stopping Commands...");
            }
        });

        ImageButton zInButton = rootView.findViewById(R.id.zoomIn);
        ImageButton zOutButton = rootView.findViewById(R.id.zoomOut);
        // The zoom buttons take their alpha on the ImageButton itself rather than on its
        // background, and the transparency slider treats them the same way.
        zOutButton.setAlpha(
                preferences.getIntFromRes(R.string.control_transparency_key, 100));
        zInButton.setAlpha(
                preferences.getIntFromRes(R.string.control_transparency_key, 100));

        zInButton.setOnTouchListener(zoomTouchListener);
        zOutButton.setOnTouchListener(zoomTouchListener);
    }

    /**
     * Builds the hidden settings panel. It holds speed and transparency sliders, auto iris and
     * focus buttons, the toolbar section chooser, video encoder settings, the PTZ raw-command
     * editor, the recordings list, the motion-region editor, record-mode options, the snapshot
     * gallery with package export, FOV get and set, and SDP export. The PTZ, motion and SDP
     * editors read settings.config and show "command not implemented" while it is null.
     */
    private void setupSettingsScreen(){
        settingsScreen = rootView.findViewById(R.id.settings_screen);
        SeekBar panSpeedSlider = rootView.findViewById(R.id.pan_speed_bar);
        SeekBar tiltSpeedSlider = rootView.findViewById(R.id.tilt_speed_bar);
        SeekBar zoomSpeedSlider = rootView.findViewById(R.id.zoom_speed_bar);
        SeekBar focusSpeedSlider = rootView.findViewById(R.id.focus_speed_bar);
        Button autoIrisOnButton = rootView.findViewById(R.id.auto_iris_on_button);
        ToggleButton autoFocusOnButton = rootView.findViewById(R.id.auto_focus_on_button);
        ToggleButton autoFocusOffButton = rootView.findViewById(R.id.auto_focus_off_button);

        // Speeds are stored only when the finger lifts. The touch listeners read the preference on
        // every press, so a new speed applies from the next press onward.
        panSpeedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.setIntFromRes(R.string.camera_pan_speed_key, panSpeedSlider.getProgress());
            }
        });

        tiltSpeedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.setIntFromRes(R.string.camera_tilt_speed_key, tiltSpeedSlider.getProgress());
            }
        });

        zoomSpeedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.setIntFromRes(R.string.camera_zoom_speed_key, zoomSpeedSlider.getProgress());
            }
        });

        focusSpeedSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.setIntFromRes(R.string.camera_focus_speed_key, focusSpeedSlider.getProgress());
            }
        });

        final SeekBar transparencySlider = rootView
                .findViewById(R.id.control_transparency_bar);

        // Starts hidden. The settings button shows the panel, and the back button or the back key
        // hides it.
        settingsScreen.setVisibility(View.GONE);

        View settingsButton = rootView.findViewById(R.id.settings_button);
        View backButton = settingsScreen.findViewById(R.id.back_button);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsScreen.setVisibility(View.VISIBLE);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsScreen.setVisibility(View.GONE);
            }
        });

        // Each slider starts at its stored value, or at the DEFAULT_SPEED constant of the command
        // class that uses it.
        panSpeedSlider.setProgress(preferences.getIntFromRes(R.string.camera_pan_speed_key, PanTiltCommand2.DEFAULT_SPEED));
        tiltSpeedSlider.setProgress(preferences.getIntFromRes(R.string.camera_tilt_speed_key, PanTiltCommand2.DEFAULT_SPEED));
        zoomSpeedSlider.setProgress(preferences.getIntFromRes(R.string.camera_zoom_speed_key, ZoomCommand.DEFAULT_SPEED));
        focusSpeedSlider.setProgress(preferences.getIntFromRes(R.string.camera_focus_speed_key, FocusCommand.DEFAULT_SPEED));
        transparencySlider.setProgress(
                preferences.getIntFromRes(R.string.control_transparency_key, 100));

        autoIrisOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.sendCommand(new AutoAdjustCommand(settings, AutoAdjustTarget.IRIS, true));
            }
        });

        autoFocusOnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking a ToggleButton flips its checked state first, so the state is reverted
                // here. The displayed state comes only from setAutoFocusState, which sets it from
                // the camera's autofocus report.
                autoFocusOnButton.setChecked(false);
                controller.sendCommand(new AutoAdjustCommand(settings, AutoAdjustTarget.FOCUS, true));
            }
        });

        autoFocusOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoFocusOffButton.setChecked(false);
                controller.sendCommand(new AutoAdjustCommand(settings, AutoAdjustTarget.FOCUS, false));
            }
        });

        // Switches the visible toolbar section. The saved label is selected at start-up. A new
        // selection is read from the row's TextView, stored and applied at once. A null row view
        // leaves both the preference and the section unchanged.
        final Spinner toolbarSpinner = settingsScreen.findViewById(R.id.toolbar_spinner);
        String[] toolbarSections = {"Presets", "Commands", "Iris and Focus", "Preset Tours", "Recording", "Task"};
        ArrayAdapter<String> toolbarAdapter = new ArrayAdapter<>(this.context,  R.layout.spinner, toolbarSections);
        toolbarAdapter.setDropDownViewResource(R.layout.spinner_item);
        toolbarSpinner.setAdapter(toolbarAdapter);
        toolbarSpinner.setSelection(toolbarAdapter.getPosition(preferences.getStringFromRes(R.string.selected_toolbar_key, "Presets")));
        toolbarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selection = "";
                if(view != null){
                    selection = ((TextView)view).getText().toString();
                    preferences.setStringFromRes(R.string.selected_toolbar_key, selection);
                    showToolbarSection(selection);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        final Spinner videoResolutionSpinner = settingsScreen.findViewById(R.id.resolution_spinner);
        final Spinner framerateSpinner = settingsScreen.findViewById(R.id.framerate_spinner);
        final Spinner rateControlSpinner = settingsScreen.findViewById(R.id.ratecontrol_spinner);
        final View videoSaveButton = settingsScreen.findViewById(R.id.save_button);

        // Fallback choices used before connecting. refreshVideoSettings replaces the resolution
        // and rate-control adapters with the camera's own options but leaves this frame-rate
        // adapter in place.
        String[] resolutions = {"4CIF", "VGA", "2CIF", "CIF"};
        String[] framerateOptions = {"1", "2", "3", "4", "5", "10", "15", "30"};
        String[] rateControlOptions = {"fixedbitrate", "variablebitrate"};

        ArrayAdapter<String> resAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, resolutions);
        ArrayAdapter<String> rateControlAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, rateControlOptions);

        resAdapter.setDropDownViewResource(R.layout.spinner_item);
        videoResolutionSpinner.setAdapter(resAdapter);
        rateControlAdapter.setDropDownViewResource(R.layout.spinner_item);
        rateControlSpinner.setAdapter(rateControlAdapter);

        ArrayAdapter<String> framerateAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, framerateOptions);
        framerateAdapter.setDropDownViewResource(R.layout.spinner_item);
        framerateSpinner.setAdapter(framerateAdapter);

        final EditText bitrateField = settingsScreen.findViewById(R.id.bitrate_et);

        videoSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty bitrate field passes -1, which buildVideoConfig leaves out of the XML.
                // Either way the SAVE that follows is labelled "video", so refreshVideoSettings
                // reloads the panel afterwards.
                if(!bitrateField.getText().toString().equals(""))
                    controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SET,
                            buildVideoConfig(videoResolutionSpinner.getSelectedItem().toString(),
                                    framerateSpinner.getSelectedItem().toString(),
                                     rateControlSpinner.getSelectedItem().toString(), Integer.parseInt(bitrateField.getText().toString()))));
                else
                    controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SET,
                            buildVideoConfig(videoResolutionSpinner.getSelectedItem().toString(), framerateSpinner.getSelectedItem().toString(),
                                    rateControlSpinner.getSelectedItem().toString(), -1)));


                controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SAVE, controller, false, "video"));
            }
        });

        // While dragging, applies the progress to every pad background, the home background and
        // both zoom buttons. The value is stored only on release, and setupControlButtons reads it
        // at the next start.
        transparencySlider
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        rootView.findViewById(R.id.dpad_up).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_down).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_left).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_right).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_left_up).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_right_up).getBackground()
                                .setAlpha(progress);
                        rootView.findViewById(R.id.dpad_left_down)
                                .getBackground().setAlpha(progress);
                        rootView.findViewById(R.id.dpad_right_down)
                                .getBackground().setAlpha(progress);
                        rootView.findViewById(R.id.dpad_home).getBackground()
                                .setAlpha(progress);
                        ((ImageButton) rootView.findViewById(R.id.zoomIn))
                                .setAlpha(progress);
                        ((ImageButton) rootView.findViewById(R.id.zoomOut))
                                .setAlpha(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        preferences.setIntFromRes(R.string.control_transparency_key,
                                transparencySlider.getProgress());
                    }
                });

        final Spinner ptzSpinner = settingsScreen.findViewById(R.id.ptz_spinner);
        ArrayList<String> ptzOptions = new ArrayList<>();
        // Uses the non-toolbar PTZ labels when config is present and lists any. Otherwise the
        // spinner starts empty until refreshPtzSpinner runs after an IONODES connect or a
        // "command" refresh.
        if(settings.config != null && settings.config.getPtzCommandLabels(false).size() > 0)
            ptzOptions = settings.config.getPtzCommandLabels(false);
        ArrayAdapter<String> ptzAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, ptzOptions);
        ptzAdapter.setDropDownViewResource(R.layout.spinner_item);
        ptzSpinner.setAdapter(ptzAdapter);
        final Button ptzEditButton = settingsScreen.findViewById(R.id.ptz_edit_button);

        ptzEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String selectedCommand = (String)ptzSpinner.getSelectedItem();

                if(settings.config == null){
                    showLongToast("command not implemented");
                }
                else{
                    // Raw-command slots are numbered from 1, so spinner position 0 requests slot
                    // 1. The returned array is read as enabled, name, raw command,
                    // needs-confirmation and id, at indexes 0 to 4.
                    final String[] selectedCommandDirective = settings.config.getPtzRawCommands(ptzSpinner.getSelectedItemPosition() + 1);

                    // Editing is refused for the "Select Camera" entry and when the slot returned
                    // no fields.
                    if(!selectedCommand.equalsIgnoreCase("Select Camera") && selectedCommandDirective.length > 0) {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View modifyCommandView = inflater.inflate(R.layout.edit_ptz_command, null);
                        final EditText cmdNameEditText = modifyCommandView.findViewById(R.id.cmd_name_et);
                        cmdNameEditText.setText(selectedCommandDirective[1]);
                        final EditText cmdRawField = modifyCommandView.findViewById(R.id.cmd_raw);
                        cmdRawField.setText(selectedCommandDirective[2]);
                        final CheckBox cmdEnabledCheckBox = modifyCommandView.findViewById(R.id.enabled_check);
                        cmdEnabledCheckBox.setChecked(selectedCommandDirective[0].equalsIgnoreCase("true"));
                        final CheckBox cmdConfirmCheckBox = modifyCommandView.findViewById(R.id.confirm_check);
                        cmdConfirmCheckBox.setChecked(selectedCommandDirective[3].equalsIgnoreCase("true"));

                        // The dialog is built on the map view's context. The plugin context is
                        // used only for inflating layouts and showing toasts.
                        final AlertDialog dialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
                        dialog.setTitle("Edit PTZ Command");
                        dialog.setView(modifyCommandView);

                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "SAVE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Index 4 carries the id that becomes the component name
                                // ptzrawcommand_<id>. The edited name, raw text and both flags
                                // come from the dialog fields.
                                saveCustomPtzCommand(selectedCommandDirective[4], cmdNameEditText.getText().toString(),
                                        cmdRawField.getText().toString(), cmdEnabledCheckBox.isChecked(), cmdConfirmCheckBox.isChecked());
                                dialog.dismiss();
                            }
                        });
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }
                    else {
                        showLongToast("Command can not be edited.");
                    }

                }
            }
        });

        final Button getRecordingsButton = settingsScreen.findViewById(R.id.get_recordings_btn);
        getRecordingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends a clip GET, then shows a new list dialog straight away. The list fills in
                // later, when a RECORDINGS_STATUS_ACTION broadcast reaches updateRecordingList,
                // which writes into this newly inflated recordingListView.
                controller.sendCommand(new ClipRequest(settings, ClipRequest.RequestType.GET));

                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                recordingListView = inflater.inflate(R.layout.recording_list, null);

                AlertDialog.Builder listDialog = new AlertDialog.Builder(MapView.getMapView().getContext());

                final AlertDialog dialog = listDialog.create();
                dialog.setView(recordingListView);
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "Close", new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        });

                dialog.show();
            }
        });

        final Spinner motionRegionSpinner = settingsScreen.findViewById(R.id.motion_spinner);
        // Region labels 1 to 4 are parsed back into the id used by getRoi and by the roi_<id>
        // component name.
        String[] motionRegionOptions = {"1", "2", "3", "4"};
        ArrayAdapter<String> motionAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, motionRegionOptions);
        motionAdapter.setDropDownViewResource(R.layout.spinner_item);
        motionRegionSpinner.setAdapter(motionAdapter);

        Button motionEditButton = settingsScreen.findViewById(R.id.motion_edit_button);

        motionEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settings.config == null){
                    showLongToast("command not implemented");
                    return;
                }
                final int selectedRegionNumber = Integer.parseInt((String)motionRegionSpinner.getSelectedItem());
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View modifyMRView = inflater.inflate(R.layout.edit_motion_region, null);

                final CheckBox enableMRCB = modifyMRView.findViewById(R.id.region_enabled_check);
                final EditText upperLeftX = modifyMRView.findViewById(R.id.upper_left_position_x);
                final EditText upperLeftY = modifyMRView.findViewById(R.id.upper_left_position_y);
                final EditText lowerRightX = modifyMRView.findViewById(R.id.lower_right_position_x);
                final EditText lowerRightY = modifyMRView.findViewById(R.id.lower_right_position_y);
                final EditText frameCount = modifyMRView.findViewById(R.id.frame_count);
                final EditText sensitivity = modifyMRView.findViewById(R.id.sensitivity);
                final EditText onThreshold = modifyMRView.findViewById(R.id.on_threshold);
                final EditText offThreshold = modifyMRView.findViewById(R.id.off_threshold);

                // A region arrives as: enabled flag, then "x1,y1,x2,y2" as one comma string, then
                // on threshold, off threshold, sensitivity and frame count at indexes 2 to 5.
                String[] selectedROI = settings.config.getRoi(selectedRegionNumber);

                enableMRCB.setChecked(selectedROI[0].equalsIgnoreCase("true"));

                // The corner string must split into four parts. They fill upper-left x, upper-left
                // y, lower-right x and lower-right y in that order.
                String[] cornersXY = selectedROI[1].split(",");

                upperLeftX.setText(cornersXY[0]);
                upperLeftY.setText(cornersXY[1]);
                lowerRightX.setText(cornersXY[2]);
                lowerRightY.setText(cornersXY[3]);
                onThreshold.setText(selectedROI[2]);
                offThreshold.setText(selectedROI[3]);
                sensitivity.setText(selectedROI[4]);
                frameCount.setText(selectedROI[5]);

                final AlertDialog alertDialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
                alertDialog.setTitle("Edit Motion Detection Region "+selectedRegionNumber);
                alertDialog.setView(modifyMRView);

                // Requires every field to be non-empty, every corner to be at most 1, frame count
                // to be 1 to 20, and sensitivity and both thresholds to be at most 100. It then
                // sends a SET and a SAVE labelled "motion". Example: corners 0.1,0.1,0.9,0.9 with
                // frame count 5 pass, but frame count 25 shows "Invalid entry.". A negative
                // percentage passes these checks, and buildRoiConfig then leaves that attribute
                // out.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // validate inputs
                        if(!upperLeftX.getText().toString().equals("") && !upperLeftY.getText().toString().equals("")
                                && !lowerRightX.getText().toString().equals("") && !lowerRightY.getText().toString().equals("")
                                && !sensitivity.getText().toString().equals("") && !frameCount.getText().toString().equals("")
                                && !onThreshold.getText().toString().equals("") && !offThreshold.getText().toString().equals("")) {

                            double[] position = {Double.parseDouble(upperLeftX.getText().toString()), Double.parseDouble(upperLeftY.getText().toString()),
                                    Double.parseDouble(lowerRightX.getText().toString()), Double.parseDouble(lowerRightY.getText().toString())};

                            if(!(position[0] > 1) && !(position[1] > 1) && !(position[2] > 1) && !(position[3] > 1)){
                                if( Integer.parseInt(frameCount.getText().toString()) <= 20 && Integer.parseInt(frameCount.getText().toString()) >= 1 &&
                                        Integer.parseInt(sensitivity.getText().toString()) <= 100 &&
                                        Integer.parseInt(onThreshold.getText().toString()) <= 100 &&
                                        Integer.parseInt(offThreshold.getText().toString()) <= 100){
                                    controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SET,
                                            buildRoiConfig(selectedRegionNumber, enableMRCB.isChecked(), position, Integer.parseInt(onThreshold.getText().toString()), Integer.parseInt(offThreshold.getText().toString()),
                                                    Integer.parseInt(sensitivity.getText().toString()), Integer.parseInt(frameCount.getText().toString()))));
                                    controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SAVE, controller, false, "motion"));
                                    alertDialog.dismiss();
                                }
                                else
                                    showLongToast("Invalid entry.");
                            }
                            else
                                showLongToast("Invalid corner positions.");

                        }
                        else{
                            showLongToast("Enter a value for all entries.");
                        }


                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });

        final Spinner inputRecordModeSpinner = settingsScreen.findViewById(R.id.input_mode_spinner);
        final CheckBox onDemandCheck = settingsScreen.findViewById(R.id.on_demand_checkbox);
        final CheckBox onMotionCheck = settingsScreen.findViewById(R.id.on_mtn_checkbox);

        ArrayList<String> recElements = new ArrayList<>();
        recElements.add("Record Continuously");
        recElements.add("Record On Alarm");
        recElements.add("Do Not Record");

        ArrayAdapter<String> recordSpinnerAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, recElements);
        recordSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item);
        inputRecordModeSpinner.setAdapter(recordSpinnerAdapter);

        Button saveRecOpBtn = settingsScreen.findViewById(R.id.save_rec_opt_btn);
        saveRecOpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 sends RecordContinuous and position 2 sends NotRecorded. Position 1
                // (Record On Alarm) collects the checked boxes, plus RecordOnIOEvent and
                // RecordOnConnLost when the current config already lists them, so those two
                // survive a save without a control of their own. Example: only motion checked,
                // with config listing RecordOnConnLost, builds "RecordOnMotion RecordOnConnLost".
                StringBuilder modeString = new StringBuilder();

                if(inputRecordModeSpinner.getSelectedItemPosition() == 0)
                    modeString.append("RecordContinuous ");
                else if (inputRecordModeSpinner.getSelectedItemPosition() == 2) {
                    modeString.append("NotRecorded ");
                } else{
                    if(onDemandCheck.isChecked())
                        modeString.append("RecordOnDemand ");

                    if(onMotionCheck.isChecked())
                        modeString.append("RecordOnMotion ");

                    // With no config the extra modes are skipped. An alarm save with both boxes
                    // unchecked then builds an empty mode string.
                    for(String mode : settings.config != null ? settings.config.getRecordModes(settings.streamType) : new String[0]){
                        if(mode.equals("RecordOnIOEvent"))
                            modeString.append("RecordOnIOEvent ");

                        if(mode.equals("RecordOnConnLost"))
                            modeString.append("RecordOnConnLost ");

                    }
                }

                // Drops the trailing space left by the last appended mode, if any.
                if(modeString.length() > 0)
                    modeString.deleteCharAt(modeString.length()-1);

                // The SAVE is labelled "recording", and onReceive answers that refresh by calling
                // refreshRecordingOptions.
                controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SET, CameraDropDownReceiver.this.buildRecordModeConfig(modeString.toString())));
                controller.sendCommand(new ParamRequest(settings, ParamRequest.Action.SAVE, controller, false,"recording"));
            }
        });

        inputRecordModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selection;
                if(view == null)
                    return;
                selection = ((TextView) view).getText().toString();

                // The checkboxes are enabled only for Record On Alarm, because that is the only
                // mode whose save path reads them.
                if(selection.equals("Record On Alarm")) {
                    onDemandCheck.setEnabled(true);
                    onMotionCheck.setEnabled(true);
                }
                else {
                    onDemandCheck.setEnabled(false);
                    onMotionCheck.setEnabled(false);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The gallery is a panel inside rootView, hidden until Get Snapshots fills and shows it.
        snapshotGallery = rootView.findViewById(R.id.snapshot_gallery);
        // consumes clicks so they don't fall through to the views beneath the gallery
        snapshotGallery.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                return;
            }
        });
        snapshotGallery.setVisibility(View.GONE);

        Button getSnapshotsButton = settingsScreen.findViewById(R.id.get_snapshots_btn);
        getSnapshotsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lists files whose names contain .jpg, .asf or .zip anywhere, so "a.jpg.bak" also
                // matches. listFiles returns null when the directory is missing or unreadable, and
                // that case becomes an empty gallery.
                snapshotGallery.setVisibility(View.VISIBLE);

                File snapshotDir = new File(SNAPSHOT_DIR);

                File[] snapshots = snapshotDir.listFiles(new FilenameFilter()  {
                    @Override
                    public boolean accept(File dir, String name)  {
                        return name.contains(".jpg") || name.contains(".asf") || name.contains(".zip");
                    }
                });

                if (snapshots == null)
                    snapshots = new File[0];

                // A new adapter is built on every open, so the check marks from a previous visit
                // are not kept.
                final SnapshotAdapter adapter = new SnapshotAdapter(context, Arrays.asList(snapshots), R.layout.snapshot_list_item);

                GridView galleryView = snapshotGallery.findViewById(R.id.snapshots);
                galleryView.setAdapter(adapter);

                settingsScreen.setVisibility(View.GONE);
                snapshotGallery.setVisibility(View.VISIBLE);

                ImageButton backArrow = snapshotGallery.findViewById(R.id.back_button);
                // Re-registered on every open. It hides only the gallery, and the settings screen,
                // already hidden above, stays hidden.
                backArrow.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        snapshotGallery.setVisibility(View.GONE);
                    }

                });

                Button createMPButton = snapshotGallery.findViewById(R.id.export_button);
                createMPButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only checked items are added to the manifest. exportList is used just to
                        // count them. The export call is skipped with a toast when nothing is
                        // checked or the name field is empty, and the dialog closes in every case.
                        final List<SnapshotItem> list = adapter.getItems();
                        final List<SnapshotItem> exportList = new ArrayList<SnapshotItem>();

                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        LinearLayout createMPView = (LinearLayout) inflater.inflate(R.layout.snap_export_dialog, null);
                        final EditText mpNameField= createMPView.findViewById(R.id.mission_package_name);
                        final AlertDialog dialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
                        dialog.setTitle("Export Mission Package");
                        dialog.setView(createMPView);
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                "Create", new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        final MissionPackageManifest mp = mv.a(mpNameField.getText().toString());

                                        for(SnapshotItem item : list){
                                            if(item.isChecked()){
                                                mp.addFile(item.getFile(), null);
                                                exportList.add(item);
                                            }
                                        }

                                        if(exportList.size() > 0) {
                                            if(!mpNameField.getText().toString().isEmpty())
                                                mv.a(context, mp, null);
                                            else
                                                showLongToast("Invalid Mission Package Name.");
                                        }
                                        else
                                            showLongToast("No Images Selected.");
                                        dialog.dismiss();

                                    }
                                });
                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                "Close", new AlertDialog.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                        dialog.show();
                    }
                });          

            }
        });

        final Button getFovButton = settingsScreen.findViewById(R.id.get_fov_button);
        getFovButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.sendCommand(new FovCommand(settings));
            }
        });

        final Button setFovButton = settingsScreen.findViewById(R.id.set_fov_button);
        setFovButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText fovEditText = settingsScreen.findViewById(R.id.fov_et);
                // An empty field becomes -1, which the check below rejects along with any negative
                // value.
                double fovDegrees = fovEditText.getText().toString().isEmpty() ? -1 : Double.parseDouble(fovEditText.getText().toString());

                // Only values of zero or more are encoded; anything else, or an empty field, shows a
                // toast.
                if(!fovEditText.getText().toString().isEmpty() && Double.compare(fovDegrees, 0.0) >= 0){
                    // Encodes the value as two hex bytes: whole degrees, then the fraction scaled
                    // to 0 to 255. Example: 12.5 gives whole 12 → "0c" and fraction
                    // round(0.5*255)=128 → "80", so the field is "0c80". A fraction of 0.999
                    // rounds to 255, "ff". Whole values of 256 or more produce three hex digits.
                    long whole = (long)fovDegrees;
                    long decimal = Math.round((fovDegrees - whole)*255);

                    String wholeHex, decimalHex;
                    wholeHex = Long.toHexString(whole);
                    decimalHex = Long.toHexString(decimal);

                    // Left-pads single hex digits, for example 7 becomes "07", so each part has at
                    // least two characters.
                    if(wholeHex.length() < 2 && whole <= 15)
                        wholeHex  = "0" + wholeHex;

                    if(wholeHex.length() < 2 && whole > 15)
                        wholeHex  = wholeHex + "0";

                    if(decimalHex.length() < 2 && decimal <= 15)
                        decimalHex  = "0" + decimalHex;

                    if(decimalHex.length() < 2 && decimal > 15)
                        decimalHex  = decimalHex + "0";

                    String hexFieldValue = wholeHex + decimalHex;

                    controller.sendCommand(new FovCommand(settings, hexFieldValue));
                }
                else
                    showLongToast("Invalid FOV input.");

            }
        });

        final View createSdpButton = settingsScreen.findViewById(R.id.create_sdp_btn);
        final Spinner sdpSpinner = settingsScreen.findViewById(R.id.sdp_spinner);
        // Entries 1 to 3 choose the peer-to-peer connection slot read from config. Its result is
        // used as host at index 0 and port at index 1 for the SDP file.
        final String[] gstreamerCaniditates = { "1", "2", "3" };
        ArrayAdapter<String> gstAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, gstreamerCaniditates);
        gstAdapter.setDropDownViewResource(R.layout.spinner_item);
        sdpSpinner.setAdapter(gstAdapter);

        createSdpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                if(settings.config == null){
                    showLongToast("command not implemented");
                    return;
                }
                final String[] p2pConn = settings.config.getP2pConnection(Integer.parseInt((String)sdpSpinner.getSelectedItem()));
                writeSdpFile(p2pConn[0], p2pConn[1]);
            }
        });

    }

    /**
     * Builds the overlay shown once connected: disconnect, presets, commands, iris and focus,
     * tours, recording and task controls. It starts hidden and shows the stored toolbar section.
     * It ends by creating the TaskLocationController with the shared settings and controller.
     */
    private void setupToolbarOverlay() {
        toolbarOverlay = rootView.findViewById(R.id.toolbar_overlay);
        toolbarOverlay.setVisibility(View.GONE);

        showToolbarSection(preferences.getStringFromRes(R.string.selected_toolbar_key, "Presets"));

        ImageButton disconnectCamera = toolbarOverlay
                .findViewById(R.id.disconnect_button);
        disconnectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AlertDialog.Builder disconnectAlert = new AlertDialog.Builder(MapView.getMapView().getContext());
                disconnectAlert.setTitle(context.getString(R.string.disconnect_title));
                disconnectAlert.setMessage(context
                        .getString(R.string.disconnect_message));
                disconnectAlert.setPositiveButton(
                        context.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Leaves full screen first, so the toolbars move back into
                                // upper_controls before the overlay is hidden. Then it stops the
                                // stream, shows the connection form, cancels any map picking and
                                // blanks the stored password characters. The form's password field
                                // keeps its text.
                                if (fullScreen) {
                                    ImageButton fslButton = rootView
                                            .findViewById(R.id.fullscreen_button);
                                    fslButton.callOnClick();
                                }
                                controller.stopStream();

                                hostCredView.setVisibility(View.VISIBLE);
                                toolbarOverlay.setVisibility(View.GONE);
                                taskController.cancelPicking();
                                Arrays.fill(settings.password, ' ');
                            }
                        });
                disconnectAlert.setNegativeButton(
                        context.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                disconnectAlert.show();
            }

        });

        final Spinner presetSpinner = toolbarOverlay
                .findViewById(R.id.preset_spinner);
        final ImageButton presetButton = toolbarOverlay
                .findViewById(R.id.preset_button);

        // One hundred Preset entries numbered 0 to 99. ArrayAdapter shows each one through its
        // toString.
        Preset[] presets = new Preset[100];
        for (int i = 0; i < 100; i++) {
            presets[i] = new Preset(i);
        }

        ArrayAdapter<Preset> presetAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, presets);
        presetAdapter.setDropDownViewResource(R.layout.spinner_item);
        presetSpinner.setAdapter(presetAdapter);


        presetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The command class depends on brand. AMCREST uses PresetButtonCommand, AXIS uses
                // ServerPresetCommand, BOSCH only shows "Not supported", and IONODES and any other
                // brand use PresetCommand. A short press passes false and a long press passes
                // true, as with the home button.
                if(settings.brand == CameraBrand.AMCREST)
                    controller.sendCommand(new PresetButtonCommand(settings, false, PresetAction.PRESET,
                        (Preset) presetSpinner.getSelectedItem()));
                else if (settings.brand == CameraBrand.AXIS)
                    controller.sendCommand(new ServerPresetCommand(settings, false, PresetAction.PRESET,
                            (Preset) presetSpinner.getSelectedItem()));
                else if (settings.brand == CameraBrand.BOSCH)
                    showShortToast("Not supported");
                else
                    controller.sendCommand(new PresetCommand(settings, false, PresetAction.PRESET,
                        (Preset) presetSpinner.getSelectedItem()));
            }
        });

        presetButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(settings.brand == CameraBrand.AMCREST)
                    controller.sendCommand(new PresetButtonCommand(settings, true, PresetAction.PRESET,
                        (Preset) presetSpinner.getSelectedItem()));
                else if (settings.brand == CameraBrand.AXIS)
                    controller.sendCommand(new ServerPresetCommand(settings, true, PresetAction.PRESET,
                            (Preset) presetSpinner.getSelectedItem()));
                else if (settings.brand == CameraBrand.BOSCH)
                    showShortToast("Not supported");
                else
                    controller.sendCommand(new PresetCommand(settings, true, PresetAction.PRESET,
                        (Preset) presetSpinner.getSelectedItem()));
                return true;
            }
        });

        // Command spinner declarations
        final Spinner commandSpinner = toolbarOverlay
                .findViewById(R.id.command_spinner);
        final Spinner cameraSpinner = toolbarOverlay.findViewById(R.id.camera_spinner);
        final ImageButton commandButton = toolbarOverlay
                .findViewById(R.id.command_button);


        ArrayList<String> commands = new ArrayList<>();

        // When config has no toolbar labels, a fixed default list fills the spinner.
        // refreshCommandSpinner repeats the same list, so the two must be kept in step.
        if(settings.config != null && settings.config.getPtzCommandLabels(true).size() > 0){
            commands = settings.config.getPtzCommandLabels(true);
        } else
            // default commands
            commands.addAll(Arrays.asList("Select Camera", "Toggle Polarity Mode", "Home", "Range", "NIR Laser On", "NIR Laser Off",
                    "Toggle Fog Reduction", "Display Boresight Images", "Toggle Holding Current", "Toggle POD 1 Power", "Toggle POD 2 Power",
                    "Set True North", "Toggle Compass Display", "PTZ Reset", "Thermal Calibrate"));

        String[] cameraNumberIDs = {"1", "2"};
        ArrayAdapter<String> commandAdapter = new ArrayAdapter<>(
                this.context,  R.layout.toolbar_spinner, commands);
        commandAdapter.setDropDownViewResource(R.layout.spinner_item);
        commandSpinner.setAdapter(commandAdapter);


        commandButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String selectedCommand = (String)commandSpinner.getSelectedItem();

                // Requires config. Commands that config flags through isPtzCommandHidden ask for
                // confirmation first, and both paths send the same command.
                if(settings.config == null){
                    showLongToast("command not implemented");
                }
                else {

                    if (settings.config.isPtzCommandHidden(selectedCommand)) {

                        final AlertDialog dialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
                        dialog.setTitle("Confirmation");

                        dialog.setMessage("Do you confirm the selected operation?");

                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // "Select Camera" sends the number chosen in the camera spinner.
                                // "Toggle Polarity Mode" uses its own command type. Any other
                                // label except a single space is sent by name, with spaces encoded
                                // as %20, so "PTZ Reset" becomes "PTZ%20Reset".
                                if (selectedCommand.equalsIgnoreCase("Select Camera"))
                                    controller.sendCommand(new CameraCommand2(settings, CommandType.SELECT_CAMERA,
                                            Integer.parseInt((String) cameraSpinner.getSelectedItem())));
                                else if (selectedCommand.equalsIgnoreCase("Toggle Polarity Mode"))
                                    controller.sendCommand(new CameraCommand2(settings, CommandType.TOGGLE_POLARITY));
                                else if (!selectedCommand.equalsIgnoreCase(" "))
                                    controller.sendCommand(new CameraCommand2(settings, selectedCommand.replace(" ", "%20")));
                            }
                        });

                        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });

                        dialog.show();
                        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                            }
                        });

                    } else {

                        if (selectedCommand.equalsIgnoreCase("Select Camera"))
                            controller.sendCommand(new CameraCommand2(settings, CommandType.SELECT_CAMERA,
                                    Integer.parseInt((String) cameraSpinner.getSelectedItem())));
                        else if (selectedCommand.equalsIgnoreCase("Toggle Polarity Mode"))
                            controller.sendCommand(new CameraCommand2(settings, CommandType.TOGGLE_POLARITY));
                        else if (!selectedCommand.equalsIgnoreCase(" "))
                            controller.sendCommand(new CameraCommand2(settings, selectedCommand.replace(" ", "%20")));
                    }

                }

            }
        });

        // The camera number spinner is visible only while "Select Camera" is selected; a null row
        // view counts as an empty selection and hides it.
        commandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selection;
                if(view != null)
                    selection = ((TextView) view).getText().toString();
                else
                    selection = "";

                if (selection.equalsIgnoreCase("Select Camera"))
                    cameraSpinner.setVisibility(View.VISIBLE);
                else
                    cameraSpinner.setVisibility(View.GONE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter<String> cameraAdapter = new ArrayAdapter<>(
                this.context,  R.layout.toolbar_spinner, cameraNumberIDs);
        cameraAdapter.setDropDownViewResource(R.layout.spinner_item);
        cameraSpinner.setAdapter(cameraAdapter);

        LinearLayout irisFocusHBox = rootView.findViewById(R.id.iris_focus_layout);
        irisFocusHBox.setOrientation(LinearLayout.HORIZONTAL);

        // 35 dp converted to pixels with the display density, for example 70 px at density 2.0, as
        // left padding for the iris and focus row.
        int px = (int) (35 * context.getResources().getDisplayMetrics().density);
        irisFocusHBox.setPadding(px, 0,0,0);

        ImageButton irisOpen = rootView.findViewById(R.id.irisOpen);
        ImageButton irisClose = rootView.findViewById(R.id.irisClose);

        ImageButton focusNear = rootView.findViewById(R.id.focusNear);
        ImageButton focusFar = rootView.findViewById(R.id.focusFar);

        focusNear.setOnTouchListener(focusTouchListener);
        focusFar.setOnTouchListener(focusTouchListener);

        irisClose.setOnTouchListener(irisTouchListener);
        irisOpen.setOnTouchListener(irisTouchListener);

        // Tour spinner declarations
        final Spinner tourSpinner = toolbarOverlay
                .findViewById(R.id.preset_tour_spinner);

        View tourStart = toolbarOverlay.findViewById(R.id.preset_tour_start);
        View tourStop = toolbarOverlay.findViewById(R.id.preset_tour_stop);

        // Eight tours numbered 1 to 8, stored at array indexes 0 to 7.
        Tour[] tours = new Tour[8];
        for (int i = 1; i < 9; i++) {
            tours[i - 1] = new Tour(i);
        }

        ArrayAdapter<Tour> tourAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner,
                tours);
        tourAdapter.setDropDownViewResource(R.layout.spinner_item);
        tourSpinner.setAdapter(tourAdapter);


        tourStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.sendCommand(new TourCommand(settings, TourAction.START,
                        (Tour) tourSpinner.getSelectedItem()));
            }
        });

        tourStop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.sendCommand(
                        new TourCommand(settings, TourAction.STOP));
            }
        });

        // recording buttons
        final ToggleButton startRecording = toolbarOverlay
                .findViewById(R.id.recording_start);
        final ToggleButton stopRecording = toolbarOverlay
                .findViewById(R.id.recording_stop);

        startRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Start forces itself checked and stop unchecks both toggles, so they show the
                // last button pressed. The recording indicator text is driven separately, by
                // "record" refreshes in onReceive.
                controller.sendCommand(new RecordingCommand(settings,
                        RecordingAction.START));
                startRecording.setChecked(true);
            }
        });

        stopRecording.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                controller.sendCommand(new RecordingCommand(settings,
                        RecordingAction.STOP));
                startRecording.setChecked(false);
                stopRecording.setChecked(false);
            }
        });

        final ToggleButton taskCameraBtn = toolbarOverlay.findViewById(R.id.taskCameraBtn);
        final ToggleButton setLocationBtn = toolbarOverlay.findViewById(R.id.setLocationBtn);
        ImageButton designateButton = toolbarOverlay.findViewById(R.id.designate_button);
        // Shares the task buttons, settings and controller. The connect, disconnect, back and
        // position-update paths call into it.
        taskController = new TaskLocationController(taskCameraBtn, setLocationBtn, designateButton, context,settings, controller);
    }

    /**
     * Acts only on ACTION_DOWN and ACTION_UP. DOWN sends a brand-specific zoom command at the
     * stored zoom speed. UP stops the "zoom" category. Returning false leaves the button's own
     * pressed-state handling in place.
     */
    private final View.OnTouchListener zoomTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                ZoomCommand.Direction zoomDirection;
                int buttonId = view.getId();

                if (R.id.zoomIn == buttonId)
                    zoomDirection = ZoomCommand.Direction.IN;
                else if (R.id.zoomOut == buttonId)
                    zoomDirection = ZoomCommand.Direction.OUT;
                else
                    zoomDirection = ZoomCommand.Direction.IN;

                if (action == MotionEvent.ACTION_DOWN) {
                    int zoomSpeed = preferences.getIntFromRes(R.string.camera_zoom_speed_key, ZoomCommand.DEFAULT_SPEED);

                    // AMCREST uses ZoomStepCommand, BOSCH uses ZoomRawCommand, AXIS uses
                    // ZoomCommand2, and IONODES and any other brand use ZoomCommand.
                    if(settings.brand == CameraBrand.AMCREST)
                        controller.sendCommand(new ZoomStepCommand(settings, zoomSpeed, zoomDirection));
                    else if(settings.brand == CameraBrand.BOSCH)
                        controller.sendCommand(new ZoomRawCommand(settings, zoomSpeed, zoomDirection));
                    else if(settings.brand == CameraBrand.AXIS)
                        controller.sendCommand(new ZoomCommand2(settings, zoomSpeed, zoomDirection));
                    else
                        controller.sendCommand(new ZoomCommand(settings, zoomSpeed, zoomDirection));
                } else
                    controller.stopCommand("zoom");
            }

            return false;
        }
    };

    /**
     * Same press and release pattern as zoom. It reads the focus speed on each press, defaults an
     * unknown view to FAR and stops the "focus" category on release. There is no brand switch, so
     * every brand gets FocusCommand.
     */
    private final View.OnTouchListener focusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                FocusDirection focusDirection;

                if(R.id.focusFar == view.getId())
                    focusDirection = FocusDirection.FAR;
                else if(R.id.focusNear == view.getId())
                    focusDirection = FocusDirection.NEAR;
                else
                    focusDirection = FocusDirection.FAR;

                if (action == MotionEvent.ACTION_DOWN) {
                    int focusSpeed = preferences.getIntFromRes(R.string.camera_focus_speed_key, FocusCommand.DEFAULT_SPEED);
                    controller.sendCommand(new FocusCommand(settings, focusSpeed, focusDirection));
                } else
                    controller.stopCommand("focus");
            }

            return false;
        }
    };

    /**
     * Iris commands take no speed. On press the direction comes from the view id, with OPEN for
     * any other view. On release the "iris" category is stopped.
     */
    private final View.OnTouchListener irisTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                IrisDirection irisDirection;

                if(R.id.irisClose == view.getId())
                    irisDirection = IrisDirection.CLOSE;
                else if(R.id.irisOpen == view.getId())
                    irisDirection = IrisDirection.OPEN;
                else
                    irisDirection = IrisDirection.OPEN;

                if (action == MotionEvent.ACTION_DOWN)
                    controller.sendCommand(new IrisCommand(settings, irisDirection));
                else
                    controller.stopCommand("iris");
            }

            return false;
        }
    };

    /**
     * Maps each pad to one or two directions, so dpad_right_up gives [RIGHT, UP]. On press it
     * reads both speeds and picks the class by brand. AMCREST uses PanTiltMoveCommand, BOSCH uses
     * PanTiltRawCommand, AXIS uses PanTiltCommand, and the rest use PanTiltCommand2. Tilt speed is
     * passed before pan speed. Release stops the "move" category.
     */
    private final View.OnTouchListener panTiltTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                List<PanTiltCommand2.Direction> pantiltDirections = new ArrayList<>();
                int buttonId = view.getId();

                if(buttonId == R.id.dpad_up)
                    pantiltDirections.add(PanTiltCommand2.Direction.UP);
                else if(buttonId == R.id.dpad_down)
                    pantiltDirections.add(PanTiltCommand2.Direction.DOWN);
                else if(buttonId == R.id.dpad_left)
                    pantiltDirections.add(PanTiltCommand2.Direction.LEFT);
                else if(buttonId == R.id.dpad_right)
                    pantiltDirections.add(PanTiltCommand2.Direction.RIGHT);
                else if(buttonId == R.id.dpad_left_up) {
                    pantiltDirections.add(PanTiltCommand2.Direction.LEFT);
                    pantiltDirections.add(PanTiltCommand2.Direction.UP);
                } else if(buttonId == R.id.dpad_right_up) {
                    pantiltDirections.add(PanTiltCommand2.Direction.RIGHT);
                    pantiltDirections.add(PanTiltCommand2.Direction.UP);
                } else if(buttonId == R.id.dpad_left_down) {
                    pantiltDirections.add(PanTiltCommand2.Direction.LEFT);
                    pantiltDirections.add(PanTiltCommand2.Direction.DOWN);
                } else if(buttonId == R.id.dpad_right_down) {
                    pantiltDirections.add(PanTiltCommand2.Direction.RIGHT);
                    pantiltDirections.add(PanTiltCommand2.Direction.DOWN);
                }

                if (action == MotionEvent.ACTION_DOWN) {
                    int tiltSpeed = preferences.getIntFromRes(R.string.camera_tilt_speed_key, PanTiltCommand2.DEFAULT_SPEED);
                    int panSpeed = preferences.getIntFromRes(R.string.camera_pan_speed_key, PanTiltCommand2.DEFAULT_SPEED);

                    if(settings.brand == CameraBrand.AMCREST)
                        controller.sendCommand(new PanTiltMoveCommand(settings, tiltSpeed, panSpeed, pantiltDirections));
                    else if(settings.brand == CameraBrand.BOSCH)
                        controller.sendCommand(new PanTiltRawCommand(settings, tiltSpeed, panSpeed, pantiltDirections));
                    else if(settings.brand == CameraBrand.AXIS)
                        controller.sendCommand(new PanTiltCommand(settings, tiltSpeed, panSpeed, pantiltDirections));
                    else
                        controller.sendCommand(new PanTiltCommand2(settings, tiltSpeed, panSpeed, pantiltDirections));

                } else
                    controller.stopCommand("move");
            }

            return false;
        }

    };

    /**
     * Shows the loader in place of the form buttons and connects through the streamer with a
     * listener. On error it restores the buttons and toasts the message. On success it hides the
     * form, shows the overlay and restores the task controller's state. For IONODES only, it also
     * refreshes every config-driven control and queries FOV, autofocus and record status, whose
     * replies come back through onReceive.
     */
    private void connectCamera() {
        hostCredView.setVisibility(View.VISIBLE);
        hostCredButtons.setVisibility(View.GONE);
        hostCredLoader.setVisibility(View.VISIBLE);

        controller.connectWithListener(settings, new CameraListener() {
            @Override
            public void onError(String message) {
                hostCredButtons.setVisibility(View.VISIBLE);
                hostCredLoader.setVisibility(View.GONE);

                showLongToast(message);
            }

            @Override
            public void onConnected() {
                hostCredButtons.setVisibility(View.VISIBLE);
                hostCredLoader.setVisibility(View.GONE);
                hostCredView.setVisibility(View.GONE);
                toolbarOverlay.setVisibility(View.VISIBLE);
                taskController.restoreState();

                // Query camera settings
                if(settings.brand == CameraBrand.IONODES) {
                    refreshCommandSpinner();
                    refreshVideoSettings();
                    refreshPtzSpinner();
                    refreshRecordingOptions();
                    controller.sendCommand(new FovCommand(settings));
                    controller.sendCommand(new AutofocusCommand(settings));

                    ParamRequest recordParamRequest = new ParamRequest(settings, ParamRequest.Action.GET);
                    recordParamRequest.setSelection("record");
                    controller.sendCommand(recordParamRequest);
                }
            }
        });
    }

    private void takeSnapshot() {
        // Nothing is captured, and no toast is shown, until the streamer reports it is ready.
        if(!this.controller.isReady())
            return;

        ImageView imageView = rootView.findViewById(R.id.camView);

        imageView.setDrawingCacheEnabled(true);
        // createBitmap copies the drawing cache, so the cache can be switched off right after
        // while the copy is compressed.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);

        String dirname = SNAPSHOT_DIR;

        File dir = new File(dirname);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Names come from the current time. If the file already exists, createNewFile returns
        // false, nothing is written and the error toast is shown.
        String filename = dirname + File.separator + "VISCA-" + new CoordinatedTime().toString() + ".jpg";

        File file = new File(filename);

        try {

            if (file.createNewFile()) {
                FileOutputStream out = new FileOutputStream(file);
                // JPEG at quality 100, written straight into the newly created file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } else
                throw new IOException(filename + " exists");

        } catch (IOException e) {
            showLongToast("Error taking snapshot.");
            return;
        }
        showLongToast("Snapshot Saved.");
    }

    private void showToastResId(int messageId) {
        showLongToast(context.getString(messageId));
    }

    private void showLongToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private void showShortToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Targets mjpeg_1 or h264_1 depending on the current stream type. Resolution and rate control
     * are always written. Bitrate is written only when positive. The frame rate becomes a skip
     * rate of 30 divided by it in integer arithmetic, so 10 fps gives 3, 4 fps gives 7 and 30 fps
     * gives 1.
     */
    private String buildVideoConfig(String resolution, String framerate, String ratecontrol, int bitrate){
        
        StringBuilder sb = new StringBuilder();

        sb.append("<configuration.ion><setparams><component name=\"videoinput_1:0\">");

        if(settings.streamType == StreamType.MJPEG) {
            sb.append("<component name=\"mjpeg_1\"><attributes>");
        } else {
            sb.append("<component name=\"h264_1\"><attributes>");
        }
        
        sb.append("<attribute name=\"resolution\">" + resolution + "</attribute>");
        if(bitrate > 0)
            sb.append("<attribute name=\"" + "bitrate" + "\">" + bitrate + "</attribute>");
        if(Integer.parseInt(framerate) > 0)
            sb.append("<attribute name=\"" + "skiprate" + "\">" + (30 / Integer.parseInt(framerate)) + "</attribute>");
        sb.append("<attribute name=\"ratecontrol\">" + ratecontrol + "</attribute>");
        sb.append("</attributes></component>");
        sb.append("</component>");
        sb.append("</setparams></configuration.ion>");

        return sb.toString();
    }

    @Override
    public void disposeImpl() {
    }

    @Override
    protected boolean onBackButtonPressed() {
        // A pending map pick takes the back press first. Otherwise the gallery closes, then the
        // settings screen, and only if neither is shown does the drop-down close. After that, full
        // screen is left when the settings screen is not visible. The method always returns true,
        // so the press is consumed.
        if(taskController.cancelPicking())
            return true;

        if(snapshotGallery.getVisibility() == View.VISIBLE) {
            snapshotGallery.findViewById(R.id.back_button).callOnClick();
        }
        else if(settingsScreen.getVisibility() == View.VISIBLE) {
            settingsScreen.findViewById(R.id.back_button).callOnClick();
        }
        else {
            closeDropDown();
        }

        if(fullScreen && settingsScreen.getVisibility() != View.VISIBLE){
            ImageButton fslButton = rootView.findViewById(R.id.fullscreen_button);
            fslButton.callOnClick();
        }

        return true;
    }

    /**
     * Closing always stops the stream and hides the image view. START_CAM shows the view again and
     * reconnects if a connection had already succeeded.
     */
    @Override
    public void onDropDownClose() {
        controller.stopStream();
        camView.setVisibility(View.GONE);
    }

    @Override
    public void onDropDownSelectionRemoved() {
    }

    /**
     * Stores the reported fractions for onStateRequested.
     */
    @Override
    public void onDropDownSizeChanged(double arg0, double arg1) {
        width = arg0;
        height = arg1;
    }

    @Override
    public void onDropDownVisible(boolean arg0) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Opens at half width and full height. When the form is already hidden from an earlier
        // successful connect, it reconnects with the same settings without user input.
        if (intent.getAction().equals(START_CAM_ACTION)) {
            camView.setVisibility(View.VISIBLE);
            showDropDown(rootView, 0.5, 1.0, 1.0, 0.5, true, false, this);

            if (hostCredView.getVisibility() == View.GONE) {
                connectCamera();
            }
        } else if (intent.getAction().equals(REFRESH_ACTION)) {
            // The "type" extra names the SAVE label or query that completed. command, video and
            // recording reload their panels, motion only confirms, record updates the indicator,
            // and autofocus and fov carry values.
            if(intent.getStringExtra("type").equalsIgnoreCase("command")) {
                refreshCommandSpinner();
                refreshPtzSpinner();
                showLongToast("PTZ Commands saved and refreshed.");
            }
            else if(intent.getStringExtra("type").equalsIgnoreCase("video")) {
                refreshVideoSettings();
                showLongToast("Video Settings saved and refreshed.");
            }
            else if(intent.getStringExtra("type").equalsIgnoreCase("motion")) {
                showLongToast("Region of Interest saved and refreshed.");
            }
            else if(intent.getStringExtra("type").equalsIgnoreCase("record")) {
                // Shows the recording indicator while config reports recording started, then sends
                // another record query right away. The status is therefore polled for as long as
                // "record" replies keep arriving.
                TextView recordStatus = rootView.findViewById(R.id.record_text);
                if(settings.config != null && settings.config.isRecordingStarted()) {
                    recordStatus.setVisibility(View.VISIBLE);
                }
                else {
                    recordStatus.setVisibility(View.GONE);
                }

                ParamRequest recordParamRequest = new ParamRequest(settings, ParamRequest.Action.GET);
                recordParamRequest.setSelection("record");
                controller.sendCommand(recordParamRequest);
            }
            else if(intent.getStringExtra("type").equalsIgnoreCase("recording")) {
                refreshRecordingOptions();
                showLongToast("Recording Settings saved and refreshed.");
            } else if(intent.getStringExtra("type").equalsIgnoreCase("autofocus")) {
                boolean autofocusValue = intent.getBooleanExtra("mode", false);
                setAutoFocusState(autofocusValue);
            }
            else if(intent.getStringExtra("type").equalsIgnoreCase("fov")) {
                // A missing fov extra shows as "-1.00".
                double fov = intent.getDoubleExtra("fov", -1);
                setFovText(fov);
            }
        } else if (intent.getAction().equals(RECORDINGS_STATUS_ACTION)){
            updateRecordingList(intent.getBooleanExtra("loaded", false));
        } else if(intent.getAction().equals(DOWNLOAD_COMPLETE_ACTION)){
            showLongToast("Recording Downloaded.");
        } else if(intent.getAction().equals(POSITION_UPDATE_ACTION)){
            // Converts the reported elevation. Below 90 it becomes 90 minus the value, so 30 gives
            // 60. At 90 or above it becomes 360 minus the excess, so 100 gives 350 and 90 gives
            // 360. The toast shows azimuth, converted elevation and range, and the task controller
            // receives the same three values.
            int reportedElevation = intent.getIntExtra("elevation", 0);
            int elevation;

            if(reportedElevation >= 90)
                elevation = 360 - (reportedElevation - 90);
            else
                elevation = 90 - reportedElevation;
            showLongToast(intent.getIntExtra("azimuth", 0) + "   " +
                    elevation + "    " + intent.getIntExtra("range", 0));

            taskController.updateRangeTarget(intent.getIntExtra("range", 0), intent.getIntExtra("azimuth", 0), elevation);

        }else if(intent.getAction().equals(RANGE_UPDATE_ACTION)){
            // Asks for a position together with the broadcast range, which defaults to 0; the
            // reply comes back as POSITION_UPDATE_ACTION.
            controller.sendCommand(new PositionQuery(settings, intent.getIntExtra("range", 0)));
        }
        else if(intent.getAction().equals(AUTO_FOCUS_UPDATE_ACTION)){
            controller.sendCommand(new AutofocusCommand(settings));
        }
        else if(intent.getAction().equals(FOV_UPDATE_ACTION)){
            controller.sendCommand(new FovCommand(settings));
        }
    }

    @Override
    protected void onStateRequested(int state) {
        // State 2 enlarges only from half size: in landscape a width of 0.5 becomes 0.95, and in
        // portrait a height of 0.5 becomes 0.88. Any other current size stays as it is. State 1
        // returns to half size for the current orientation.
        if (state == 2) {
            if (!isPortrait()) {
                if (Double.compare(width, 0.5) == 0)
                    resize(0.95, 1.0);
            } else {
                if (Double.compare(height, 0.5) == 0)
                    resize(1.0, 0.88);
            }
        } else if (state == 1) {
            if (!isPortrait())
                resize(0.5, 1.0);
            else
                resize(1.0, 0.5);
        }
    }
    
    /**
     * Rebuilds the toolbar command adapter from config's toolbar labels, or from the same default
     * list setupToolbarOverlay uses when config is null or has none.
     */
    public void refreshCommandSpinner(){

        final Spinner commandSpinner = rootView.findViewById(R.id.command_spinner);
        ArrayList<String> commands = new ArrayList<>();

        if(settings.config != null && settings.config.getPtzCommandLabels(true).size() > 0) {
            commands = settings.config.getPtzCommandLabels(true);
        } else
            // set to some default commands
            commands.addAll(Arrays.asList("Select Camera","Toggle Polarity Mode", "Home", "Range", "NIR Laser On", "NIR Laser Off",
                    "Toggle Fog Reduction", "Display Boresight Images", "Toggle Holding Current", "Toggle POD 1 Power", "Toggle POD 2 Power",
                    "Set True North", "Toggle Compass Display", "PTZ Reset", "Thermal Calibrate"));

        ArrayAdapter<String> commandAdapter = new ArrayAdapter<>(
                this.context,  R.layout.toolbar_spinner, commands);
        commandAdapter.setDropDownViewResource(R.layout.spinner_item);
        commandSpinner.setAdapter(commandAdapter);
    }

    public void setFovText(double fov){
        EditText fovEditText = settingsScreen.findViewById(R.id.fov_et);
        // Formats with two decimals in the default locale, so 12.5 shows as "12.50" or, where a
        // comma is the decimal mark, "12,50".
        fovEditText.setText(String.format(Locale.getDefault(), "%.2f", fov));
    }

    /**
     * Rebuilds the settings PTZ spinner from config's non-toolbar labels, or leaves it empty when
     * config is null or has none.
     */
    public void refreshPtzSpinner(){
        final Spinner ptzSpinner = settingsScreen.findViewById(R.id.ptz_spinner);
        ArrayList<String> ptzOptions = new ArrayList<>();
        if(settings.config != null && settings.config.getPtzCommandLabels(false).size() > 0)
            ptzOptions = settings.config.getPtzCommandLabels(false);
        ArrayAdapter<String> ptzAdapter = new ArrayAdapter<>(this.context,  R.layout.toolbar_spinner, ptzOptions);
        ptzAdapter.setDropDownViewResource(R.layout.spinner_item);
        ptzSpinner.setAdapter(ptzAdapter);
    }

    public void refreshRecordingOptions(){
        final CheckBox onDemandCheck = settingsScreen.findViewById(R.id.on_demand_checkbox);
        final CheckBox onMotionCheck = settingsScreen.findViewById(R.id.on_mtn_checkbox);
        final Spinner inputRecordModeSpinner = settingsScreen.findViewById(R.id.input_mode_spinner);

        // settings.config must be loaded here. It is called after an IONODES connection and on a
        // "recording" refresh. Only the modes that the config lists stay checked.
        onDemandCheck.setChecked(false);
        onMotionCheck.setChecked(false);
        // Later modes in the list win for the spinner. Any alarm-type mode selects position 1,
        // while RecordContinuous or NotRecorded selects 0 or 2 and clears both boxes. Example:
        // [RecordOnMotion, RecordOnConnLost] gives position 1 with only motion checked. Null
        // entries are skipped.
        for(String mode : settings.config.getRecordModes(settings.streamType)){
            if(mode != null) {
                if (mode.equals("RecordOnDemand")) {
                    onDemandCheck.setChecked(true);
                }
                if (mode.equals("RecordOnMotion")) {
                    onMotionCheck.setChecked(true);
                }
                if (mode.equals("RecordOnDemand") || mode.equals("RecordOnMotion") || mode.equals("RecordOnConnLost") || mode.equals("RecordOnIOEvent"))
                    inputRecordModeSpinner.setSelection(1);
                else if (mode.equals("RecordContinuous")) {
                    inputRecordModeSpinner.setSelection(0);
                    onDemandCheck.setChecked(false);
                    onMotionCheck.setChecked(false);
                } else if (mode.equals("NotRecorded")) {
                    inputRecordModeSpinner.setSelection(2);
                    onDemandCheck.setChecked(false);
                    onMotionCheck.setChecked(false);
                }
            }
        }
    }

    /**
     * Runs only when config is present. It swaps in the camera's resolution and rate-control
     * options for the current stream type and selects the values the camera reports. The bitrate
     * field is hidden for variablebitrate and shown for any other non-empty rate control.
     */
    public void refreshVideoSettings(){
        final Spinner videoResolutionSpinner = settingsScreen.findViewById(R.id.resolution_spinner);
        final Spinner framerateSpinner = settingsScreen.findViewById(R.id.framerate_spinner);
        final Spinner rateControlSpinner = settingsScreen.findViewById(R.id.ratecontrol_spinner);
        final EditText bitrateField = settingsScreen.findViewById(R.id.bitrate_et);
        final TextView bitrateText = settingsScreen.findViewById(R.id.bitrate_text);


        if(settings.config != null) {
            String[] resolutionOptions = settings.config.getResolutionOptions(settings.streamType);
            String[] rateControlOptions = settings.config.getRateControlOptions(settings.streamType);

            ArrayAdapter<String> resAdapter = new ArrayAdapter<>(this.context, R.layout.toolbar_spinner, resolutionOptions);

            String[] framerateOptions = {"1", "2", "3", "4", "5", "10", "15", "30"};

            // This adapter is never attached to a spinner. It only computes a position in the same
            // frame-rate list the spinner already shows.
            ArrayAdapter<String> framerateAdapter = new ArrayAdapter<>(this.context, R.layout.toolbar_spinner, framerateOptions);
            ArrayAdapter<String> rateControlAdapter = new ArrayAdapter<>(this.context, R.layout.toolbar_spinner, rateControlOptions);

            resAdapter.setDropDownViewResource(R.layout.spinner_item);
            videoResolutionSpinner.setAdapter(resAdapter);

            rateControlAdapter.setDropDownViewResource(R.layout.spinner_item);
            rateControlSpinner.setAdapter(rateControlAdapter);

            String videoResolution = settings.config.getResolution(settings.streamType);
            String skipRate = settings.config.getSkipRate(settings.streamType);
            String rateControl = settings.config.getRateControl(settings.streamType);
            String bitrate = settings.config.getBitrate(settings.streamType);

            if(videoResolution != null && !videoResolution.isEmpty())
                videoResolutionSpinner.setSelection(resAdapter.getPosition(videoResolution));

            if(skipRate != null && !skipRate.isEmpty())
                framerateSpinner.setSelection(framerateAdapter.getPosition(skipRate));

            if(rateControl != null && !rateControl.isEmpty())
                rateControlSpinner.setSelection(rateControlAdapter.getPosition(rateControl));

            // An empty or missing bitrate leaves whatever the field already held.
            if(bitrate != null && !bitrate.isEmpty())
                bitrateField.setText(bitrate);

            if( rateControl != null && !rateControl.isEmpty() && rateControl.equals("variablebitrate")){
                bitrateField.setVisibility(View.GONE);
                bitrateText.setVisibility(View.GONE);
            }
            else if (rateControl != null && !rateControl.isEmpty()){
                bitrateField.setVisibility(View.VISIBLE);
                bitrateText.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * true builds the clip list from settings.recordingParser and hides both the progress bar and
     * the empty message. false hides the progress bar and shows the empty message. Both branches
     * write into the view inflated by the most recent Get Recordings click.
     */
    public void updateRecordingList(boolean status){
        if(status){
            RecordingListAdapter adapter = new RecordingListAdapter(
                    context, settings.recordingParser.getClips(),
                    this.controller, settings);
            
            final ListView list = recordingListView
                    .findViewById(R.id.recordings);
            
            final ProgressBar progress = recordingListView.findViewById(R.id.loading_progress);
            final TextView noRecordings = recordingListView.findViewById(R.id.no_recording_text);
            progress.setVisibility(View.GONE);
            noRecordings.setVisibility(View.GONE);
            list.setAdapter(adapter);
        }
        else{
            final ProgressBar progress = recordingListView.findViewById(R.id.loading_progress);
            final TextView noRecordings = recordingListView.findViewById(R.id.no_recording_text);
            progress.setVisibility(View.GONE);
            noRecordings.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks exactly one of the two toggles from the camera's autofocus report, which is why their
     * click handlers revert their own state.
     */
    public void setAutoFocusState(boolean state){
        ToggleButton autofocusOnButton = settingsScreen.findViewById(R.id.auto_focus_on_button);
        ToggleButton autofocusOffButton = settingsScreen.findViewById(R.id.auto_focus_off_button);

        if(state) {

            autofocusOnButton.setChecked(true);
            autofocusOffButton.setChecked(false);

        }
        else{
            autofocusOnButton.setChecked(false);
            autofocusOffButton.setChecked(true);
        }
    }
}
