package talvator.VISCAcam;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import atak.core.eg;
import atak.core.sh;
import atak.core.ud;

import com.galdetix.android.maps.MapView;
import com.galdetix.android.maps.ai;
import com.galdetix.android.maps.aj;
import com.galdetix.android.maps.ak;
import com.galdetix.android.maps.am;
import com.galdetix.android.maps.ar;
import com.galdetix.android.maps.aw;
import com.galdetix.android.maps.ay;
import com.galdetix.android.video.b$b;
import com.galdetix.coremap.conversions.Angle;
import com.galdetix.coremap.conversions.CoordinateFormat;
import com.galdetix.coremap.log.Log;
import com.galdetix.coremap.maps.conversion.EGM96;
import com.galdetix.coremap.maps.conversion.GeomagneticField;
import com.galdetix.coremap.maps.coords.GeoCalculations;
import com.galdetix.coremap.maps.coords.GeoPoint;
import com.galdetix.coremap.maps.coords.GeoPointMetaData;
import com.galdetix.coremap.maps.coords.NorthReference;
import com.galdetix.coremap.maps.time.CoordinatedTime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

/**
 * Ties the picking buttons, the camera and target markers and the plugin preferences together. It
 * turns marker positions into aim commands queued on commandSender. cameraPoint being non-null is
 * what allows target picking and sending.
 */
public class TaskLocationController
{
    //the names of the keys for preferences
    private static final String taskUidKey = "taskUID";
    /**
     * Heading entered by the user, 0 to 360 degrees, restored together with the camera marker in
     * restoreState.
     */
    private static final String cameraHeadingKey = "cameraHeading";
    /**
     * Stream uids survive restarts. An empty value means no stream exists yet, which makes
     * setCameraLocation create a new pair.
     */
    private static final String mjpegUidKey = "mjpegUID";
    private static final String rtspUidKey = "rtspUID";
    /**
     * Holds the uid of every camera marker created, so a marker can be found again by the URL of
     * its video stream.
     */
    private static final String camUidKey = "camUID";

    // variable holding the context
    Context context;

    //variable holding a reference to the whole UI
    MapView mapView;

    // model objects that keep track of state
    private CoordinateFormat coordFormat;
    private GeoPoint cameraPoint;
    private GeoPoint targetPoint = null;
    private ar cameraMarker = null;
    private ar targetMarker = null;


    // keep track of the heading of the camera
    private int cameraHeading = 0;

    // variable to track whether the camera location button is active
    private boolean locationPicking = false;

    // variable to track whether the target location button is active
    private boolean targetPicking = false;

    //variable to track the active picker task
    sh activeTask;

    // grab preferences for this plugin
    private SharedPreferences prefs;

    // keep track of the video streams that have been created for this device
    private String mjpegUid;
    private String rtspUid;

    // the settings of the camera device
    private Camera settings = new Camera();

    // local reference to the object that sends commands
    private CameraStreamer commandSender;

    // uid of the range marker
    private String rangeUid;

    // keep track of the range & bearing line associated with this device
    private com.galdetix.android.toolbars.k rangeBearingLine = null;

    //keep track of the camera icon that has been placed
    private Set<String> camUidSet;

    // reference to the control buttons for the plugin
    private ToggleButton targetButton;
    private ToggleButton locationButton;
    private ImageButton sendButton;

    //tag for log messages
    static final String logTag = "TaskTools";

    /* Listens for point clicks */
    private final aj.a mapClickListener = new aj.a()
    {
        @Override
        public void onMapEvent(ai event)
        {
            // Every registered event ends target picking first, so one click completes exactly one
            // pick. The dispatcher calls match those in cancelPicking.
            activeTask.e();
            activeTask = null;
            targetPicking = false;
            mapView.getMapEventDispatcher().a(false);
            mapView.getMapEventDispatcher().b();
            if (event.a().equals("map_click"))
            {
                // The screen position of the tap is converted to a map point and a new plugin
                // marker is created there.
                targetPoint = mapView.a(event.d().x,
                        event.d().y).get();
                createTarget(targetPoint);
            } else if (event.a().equals("item_click") && event.b() != null)
            {
                final am mapItem = event.b();
                if (mapItem instanceof ar)
                {
                    // A tapped existing marker becomes the target as it is. It lacks the VISCA
                    // flag, so the target button will not remove it from the map, but it gets the
                    // point listener so moving it re-aims the camera.
                    ar mk = (ar) mapItem;
                    mk.addOnPointChangedListener(pointListener);
                    targetPoint = mk
                            .getPoint();
                    targetMarker = mk;
                }
            } else if (event.a().equals("map_lngpress") || event.a().equals("item_lngpress"))
            {
                // A long press opens coordinate entry instead. Aiming then happens from
                // createTarget, so this path returns before updateAim.
                if (event.d() != null)
                {
                    promptCoordinates(event.d(), true);
                    return;
                }
            }
            // A tap on an item that is not a marker re-aims at the previous targetPoint. If that
            // is null, only the invalid coords toast is shown.
            updateAim(targetPoint);
        }
    };

    /* Listens for point movement */
    ay.a pointListener = new CameraPointListener(this);

    //Listens for camera location click
    private final aj.a locationClickListener = new aj.a() {
        @Override
        public void onMapEvent(ai event) {
            // Any event ends camera picking. The button is checked again only once a valid camera
            // point is accepted.
            locationButton.setChecked(false);
            activeTask.e();
            activeTask = null;
            mapView.getMapEventDispatcher().a(false);
            mapView.getMapEventDispatcher().b();
            locationPicking = false;
            if ((event.a().equals("map_lngpress") || event.a().equals("item_lngpress")) && event.d() != null)
            {
                promptCoordinates(event.d(), false);
                return;
            }
            // The camera point is taken only when a valid heading is confirmed, so cancelling this
            // dialog leaves the camera unset.
            final AlertDialog dialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
            dialog.setTitle("Enter Camera Heading");
            dialog.setMessage("Set current camera heading(0-360)");
            final EditText input = new EditText(MapView.getMapView().getContext());
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.setView(input);
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener()
                    {
                        // This empty listener only makes the button exist. The real handler is
                        // attached after show() so the dialog can stay open on invalid input.
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    });
            dialog.show();
            // getButton returns the button only after show(). Replacing its click listener
            // bypasses the automatic dismiss.
            Button shown = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
            shown.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // -1 marks blank input so it fails the range check below. Both 0 and 360 are
                    // accepted.
                    int heading = -1;
                    if(!StringUtils.isBlank(input.getText().toString())){
                        heading = Integer.parseInt(input.getText().toString());
                    }
                    if (heading > 360 || heading <0) {
                        //invalid input
                        showToast("Not a valid heading");
                        return;
                    }
                    // The picking event is only read now, when OK is pressed with a valid heading.
                    if (event.a().equals("map_click")) {
                        cameraPoint = mapView.a(event.d().x,
                                event.d().y).get();
                        setCameraLocation(cameraPoint);
                    } else if (event.a().equals("item_click") && event.b() != null) {
                        final am mapItem = event.b();
                        if (mapItem instanceof ar) {
                            ar mk = (ar) mapItem;
                            cameraPoint = mk.getPoint();
                            cameraMarker = mk;
                        }
                    }
                    if (cameraPoint != null && cameraPoint.isValid()) {
                        locationButton.setChecked(true);
                    }
                    cameraHeading = heading;
                    // Persisted so restoreState can bring the heading back with the camera marker.
                    prefs.edit().putInt(cameraHeadingKey,cameraHeading).apply();
                    dialog.dismiss();
                }
            });

        }
    };


    /*
    Constructor for the controller
    Initializes local references, reads the stored stream ids from shared preferences, binds event listeners for UI controls
     */

    public TaskLocationController(ToggleButton targetButton,ToggleButton locationButton,
                                  ImageButton sendButton, Context context,Camera settings,CameraStreamer sender)
    {
        mapView = MapView.getMapView();
        this.context = context;
        this.targetButton = targetButton;
        this.locationButton = locationButton;
        this.sendButton = sendButton;
        this.settings = settings;
        this.commandSender = sender;
        prefs = PreferenceManager.getDefaultSharedPreferences(mapView.getContext());
        // The default is an empty string, not null, so the equals("") checks in setCameraLocation
        // see an empty value for a stream that was never created.
        mjpegUid = prefs.getString(mjpegUidKey,"");
        rtspUid = prefs.getString(rtspUidKey,"");
        // Listeners are bound last, once the buttons, settings and sender are in place.
        bindButtons();
    }



    /*
    Method to create new video streams for the Camera
    */
    private void createVideoStreams()
    {


        //different camera types require differing URL for creating streams
        com.galdetix.android.video.b mjpegStream = null;
        com.galdetix.android.video.b rtspStream = null;
        // Only these two brands have stream paths. Any other brand leaves both streams null, and
        // the stored uids are left unchanged.
        if (settings.brand == Camera.CameraBrand.IONODES)
        {
            // Both streams use the alias VISCA_ followed by the stream type name, for example
            // VISCA_MJPEG.
            mjpegStream =
                    new com.galdetix.android.video.b("VISCA_" + Camera.StreamType.MJPEG.name(),
                            "http://"+settings.username+":"+new String(settings.password)+"@"+settings.host
                                    + "/services/media.ion?sel=mjpeg&source=videoinput_1",
                            80,
                            -1,
                            "",
                            com.galdetix.android.video.b.a.a,
                            5000,
                            -1,
                            0,
                            "",
                            b$b.a);
            rtspStream =
                    new com.galdetix.android.video.b("VISCA_" + Camera.StreamType.RTSP.name(),
                            "rtsp://"+settings.username+":"+new String(settings.password)+"@"+settings.host
                                    + "/videoinput_1/h264_1/media.stm",
                            80,
                            -1,
                            "",
                            com.galdetix.android.video.b.a.a,
                            5000,
                            -1,
                            0,
                            "",
                            b$b.a);
        }
        else if(settings.brand == Camera.CameraBrand.AXIS_ENCODER)
        {
            mjpegStream =
                    new com.galdetix.android.video.b("VISCA_" + Camera.StreamType.MJPEG.name(),
                            "http://"+settings.username+":"+new String(settings.password)+"@"+settings.host
                                    + "/mjpg/video.mjpg",
                            80,
                            -1,
                            "",
                            com.galdetix.android.video.b.a.a,
                            5000,
                            -1,
                            0,
                            "",
                            b$b.a);
            rtspStream =
                    new com.galdetix.android.video.b("VISCA_" + Camera.StreamType.RTSP.name(),
                            "rtsp://"+settings.username+":"+new String(settings.password)+"@"+settings.host
                                    + "/axis-media/media.amp",
                            80,
                            -1,
                            "",
                            com.galdetix.android.video.b.a.a,
                            5000,
                            -1,
                            0,
                            "",
                            b$b.a);
        }

        // Streams are created and registered only as a pair, so mjpegUid and rtspUid always change
        // together.
        if (mjpegStream != null && rtspStream != null)
        {
            mjpegUid = UUID.randomUUID().toString();
            rtspUid = UUID.randomUUID().toString();
            // The uid is set before registration, so the stored uid and the registered stream
            // match.
            mjpegStream.b(mjpegUid);
            rtspStream.b(rtspUid);

            // Stored so the constructor reloads these uids on the next start.
            prefs.edit().putString(mjpegUidKey,mjpegUid).apply();
            prefs.edit().putString(rtspUidKey,rtspUid).apply();

            ud.a().a(mjpegStream);
            ud.a().a(rtspStream);
        }


    }

    /*
    Removes the old range & bearing line and creates a new one between the two points
    */
    private synchronized void replaceRangeBearing(ay p1, ay p2)
    {
        // Synchronized so two replacements cannot interleave and leave two lines behind.
        Log.d(logTag, "deleting the rb because of a new shot: " + p2.getUID());

        // clean up any existing range & bearing line
        if (rangeBearingLine != null)
        {
            // The old line is taken off its group and disposed before the new one is built, so at
            // most one line exists for this controller.
            ak group = rangeBearingLine.getGroup();
            if (group != null)
            {
                group.g(rangeBearingLine);
            }

            rangeBearingLine.dispose();
            rangeBearingLine = null;
        }

        // construction of the range line
        rangeBearingLine = com.galdetix.android.toolbars.k.a(rangeUid + ".rb", p1,
                p2, false);

        // The line uid is rangeUid plus ".rb", so getOrCreateRangeMarker must run first, as it
        // does in updateRangeTarget. A null result leaves no line on the map.
        if (rangeBearingLine != null)
        {
            rangeBearingLine.setType("rb");
            // send the range bearing parts to the back
            rangeBearingLine.setZOrder(-1000.0);
            rangeBearingLine.setMetaBoolean("nonremovable", true);

            // show the range bearing in degrees relative to magnetic north
            rangeBearingLine.a(Angle.DEGREE);
            rangeBearingLine.a(NorthReference.MAGNETIC);

            // add to map view
            mapView.getRootGroup().c("Range & Bearing")
                    .d(rangeBearingLine);
        }
    }

    /**
     * Computes the magnetic declination from true north to magnetic north for a
     * point.
     */
    private static float magneticDeclination(final GeoPoint point,
                                             final int alt)
    {
        // validate incoming args
        if (point == null)
            return 0;

        // retrieve the lat/lng/alt
        float lat = (float) point.getLatitude();
        float lng = (float) point.getLongitude();
        // alt is given in feet and converted to metres: 1000 ft becomes 304.8 m.
        float hae = (float) (alt * 0.3048);
        // Declination changes over time, so the current date is used.
        long cal = CoordinatedTime.currentDate().getTime();

        // calculate the declination
        GeomagneticField gmf = new GeomagneticField(lat, lng, hae, cal);

        // return the magnetic declination for the given lat/lng/alt
        return gmf.getDeclination();
    }


    /*
    Queues an aim command for the camera.
    @param azimuth The bearing to the target
    @param elevation The elevation angle of the camera to the target
    */
    private void sendCommand(double azimuth, double elevation)
    {
        // The camera heading is subtracted inside encodeCommand, not here.
        commandSender.sendCommand(new TaskCommand(settings, encodeCommand(azimuth, elevation)));
    }

    /**
     * Obtains the range marker. If the marker does not exist, it will be created.
     *
     */
    private synchronized ar getOrCreateRangeMarker()
    {
        // rangeUid is reused while its marker is still on the map. Otherwise a new uid is
        // generated and the marker is built again.
        ar m = (ar) mapView
                .a(rangeUid);
        if (m == null)
        {
            String title = "VISCA Cam Range SPI";
            // The marker is placed at 0,0. updateRangeTarget moves it immediately afterwards.
            final GeoPoint coord = new GeoPoint(0, 0);
            rangeUid = UUID.randomUUID().toString();
            // setup the marker
            com.galdetix.android.user.i.a placeBuilder = new com.galdetix.android.user.i.a(coord);
            com.galdetix.android.user.i.a place = placeBuilder.b(rangeUid).a("b-m-p-s-p-i").e(title);
            place.g(false);
            place.d(true);
            m = place.a();
            m.setMetaBoolean("removable", true);
            m.setMetaBoolean("addToObjList", false);
            // The VISCA flag marks markers created by this plugin. The target and location buttons
            // only remove markers carrying it.
            m.setMetaBoolean("VISCA",true);
            // The uid is stored in preferences using its own value as the key.
            PreferenceManager.getDefaultSharedPreferences(mapView.getContext()).edit().putString(rangeUid,rangeUid).apply();
        }
        return m;
    }

    /*
    Creates a Camera Icon at the given coordinates
    @param point The location of the Camera
    */

    private void setCameraLocation(GeoPoint point)
    {
        cameraPoint = point;
        String uid = UUID.randomUUID().toString();
        boolean found = false;
        // copy the stored set, the instance returned by the preferences must not be modified
        camUidSet = new HashSet<String>(prefs.getStringSet(camUidKey,new HashSet<String>()));
        // A stored camera marker counts as this device's when the URL of its video stream contains
        // settings.username. In that case the camera is moved instead of creating a second icon.
        for(String id : camUidSet)
        {
            Map<String,String> map = new HashMap<>();
            map.put("uid",id);
            //does the marker still exist on the map?
            am mapItem = ak.a(mapView.getRootGroup(),map);
            if(mapItem != null) {
                //is this camera associated with the video of the same IP?
                String videoUID = mapItem.getMetaString("videoUID", "");
                if (!videoUID.equals("")) {
                    if (ud.a().a(videoUID).f().contains(settings.username)) {
                        //move the camera to the new location
                        cameraMarker = (ar) mapItem;
                        cameraMarker.setPoint(point);
                        found = true;
                    }
                }
            }

        }
        // With no match, clearing both stream uids forces a new stream pair below, tied to the new
        // marker.
        if(!found)
        {
            //create a new icon
            mjpegUid = "";
            rtspUid = "";
            cameraMarker = new com.galdetix.android.user.i.a(cameraPoint).b(uid).a("b-m-p-s-p-loc").e("VISCA Cam").a();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mapView
                    .getContext());
            // camUidSet is the copy made above, so writing it back replaces the stored set.
            camUidSet.add(uid);
            prefs.edit().putStringSet(camUidKey,camUidSet).apply();
        }
        //what video streams should be associated, if any?
        if(mjpegUid.equals("") || rtspUid.equals("")){
            createVideoStreams();
        }
        // The marker links to one stream only, chosen by settings.streamType. Any type other than
        // MJPEG uses the RTSP stream.
        if(settings.streamType == Camera.StreamType.MJPEG)
        {
            cameraMarker.setMetaString("videoUID",mjpegUid);
        }
        else
        {
            cameraMarker.setMetaString("videoUID", rtspUid);
        }


        cameraMarker.setMetaBoolean("hideFov", true);
        cameraMarker.persist(MapView.getMapView().getMapEventDispatcher(), null,
                this.getClass());
    }

    /*
    Creates a marker at the new target, updates the main screen to show the Range circle,
    and triggers an initial aim towards the new target
     */
    private void createTarget(GeoPoint point)
    {
        targetPoint = point;
        String uid = UUID.randomUUID().toString();
        com.galdetix.android.user.i.a placeBuilder = new com.galdetix.android.user.i.a(targetPoint);
        com.galdetix.android.user.i.a place = placeBuilder.b(uid).a("b-m-p-s-p-i").e("VISCA Cam SPI");
        place.g(false);
        place.d(true);
        targetMarker = place.a();
        targetMarker.setMetaBoolean("removable", true);
        targetMarker.setMetaBoolean("addToObjList",false);
        targetMarker.setMetaBoolean("VISCA",true);
        // The listener re-aims the camera whenever this target marker is moved.
        targetMarker.addOnPointChangedListener(pointListener);

        // The target uid is stored so restoreState can find the marker after a restart.
        PreferenceManager.getDefaultSharedPreferences(mapView.getContext()).edit().putString(taskUidKey,uid).apply();
        //update visualization
        Intent showRadii = new Intent();
        // Requires cameraMarker to be set. Target picking only starts once a camera point exists.
        showRadii.putExtra("uidArray", new String[] {
                targetMarker.getUID() ,cameraMarker.getUID()
        });
        showRadii.putExtra("color", Color.WHITE);
        aw.a().a(mapView.getContext(), showRadii);
        // Without a valid camera point only the marker is placed, and no aim command is sent.
        if(cameraPoint != null && cameraPoint.isValid()) {
            updateAim(point);
        }
    }



    // bind listeners to control buttons
    private void bindButtons()
    {
        targetButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                // A second press while picking cancels the picking.
                if(targetPicking)
                {
                    activeTask.e();
                    activeTask = null;
                    mapView.getMapEventDispatcher().a(false);
                    mapView.getMapEventDispatcher().b();
                    targetButton.setChecked(false);
                    targetPicking = false;
                    return;
                }
                // With a target present, the button clears it instead of starting to pick. Only
                // markers with the VISCA flag are removed from the map; others just lose the point
                // listener.
                if(targetMarker != null || targetPoint != null)
                {
                    if(targetMarker != null) {
                        if(targetMarker.getMetaBoolean("VISCA",false)){
                            ak parent = targetMarker.getGroup();
                            parent.g(targetMarker);
                        }
                        targetMarker.removeOnPointChangedListener(pointListener);
                        targetMarker = null;
                    }
                    targetPoint = null;
                    targetButton.setChecked(false);
                    return;
                }
                // Aiming needs a camera position, so target picking is refused until one is set.
                if(cameraPoint == null){
                    showToast("Camera location must be set first");
                    targetButton.setChecked(false);
                    return;
                }

                // Every path that ends picking later calls a(false) and b() on the dispatcher to
                // undo this setup.
                mapView.getMapEventDispatcher().a();
                mapView.getMapEventDispatcher().a(false);
                activeTask = sh.a();
                activeTask.a(context.getString(com.galdetix.android.viscacam.plugin.R.string.camera_task_prompt));

                // Taps pick a point at once; long presses open coordinate entry.
                mapView.getMapEventDispatcher().c("map_click", mapClickListener);
                mapView.getMapEventDispatcher().c("item_click", mapClickListener);
                mapView.getMapEventDispatcher().c("map_lngpress", mapClickListener);
                mapView.getMapEventDispatcher().c("item_lngpress", mapClickListener);
                targetPicking = true;
                targetButton.setChecked(true);
            }
        });
        locationButton.setOnClickListener(new android.view.View.OnClickListener()
        {
            @Override
            public void onClick(android.view.View v)
            {
                if(locationPicking)
                {
                    activeTask.e();
                    activeTask = null;
                    mapView.getMapEventDispatcher().a(false);
                    mapView.getMapEventDispatcher().b();
                    locationButton.setChecked(false);
                    locationPicking = false;
                    return;
                }
                // With no camera the button starts picking. With a camera set, it clears the
                // camera and any target instead.
                if(cameraPoint == null) {


                    mapView.getMapEventDispatcher().a();
                    mapView.getMapEventDispatcher().a(false);
                    activeTask = sh.a();
                    activeTask.a(context.getString(com.galdetix.android.viscacam.plugin.R.string.camera_loc_prompt));
                    mapView.getMapEventDispatcher().c("map_click", locationClickListener);
                    mapView.getMapEventDispatcher().c("item_click", locationClickListener);
                    mapView.getMapEventDispatcher().c("map_lngpress", locationClickListener);
                    mapView.getMapEventDispatcher().c("item_lngpress", locationClickListener);
                    locationPicking = true;
                }
                else {
                    // Clearing cameraPoint blocks target picking and sending until a camera is set
                    // again. The camera marker itself stays on the map.
                    cameraPoint = null;
                    locationButton.setChecked(false);
                    if(locationPicking){
                        locationPicking = false;
                    }

                    if(targetMarker != null || targetPoint != null)
                    {
                        if(targetMarker != null) {
                            if(targetMarker.getMetaBoolean("VISCA",false)){
                                ak parent = targetMarker.getGroup();
                                parent.g(targetMarker);
                            }
                            targetMarker.removeOnPointChangedListener(pointListener);
                            targetMarker = null;
                        }
                        targetPoint = null;
                        targetButton.setChecked(false);
                    }
                }
            }
        });


        sendButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (cameraPoint == null) {
                    showToast("Camera location must be set first");
                    targetButton.setChecked(false);
                    return;
                }
                // While target picking is active, the press cancels picking and queues nothing.
                if(targetPicking)
                {
                    activeTask.e();
                    activeTask = null;
                    mapView.getMapEventDispatcher().a(false);
                    mapView.getMapEventDispatcher().b();
                    targetButton.setChecked(false);
                    targetPicking = false;
                    return;
                }
                //ok, user has set the camera location

                commandSender.sendCommand(new RangeInquiry(settings));
            }
        });
    }

    /*
    Allows the user to type in a more precise location
     */
    private void promptCoordinates(PointF point, final boolean isTarget){
        // Coordinate entry starts from the map point under the long press.
        eg.a(mapView.getContext())
                .a(mapView.getContext().getString(com.galdetix.app.m.o.rb_coord_title),
                mapView.a(point.x, point.y), true, mapView.getCenterPoint(), null, false, new eg.b()
                {
                    @Override
                    public void a(String s, String s1, GeoPointMetaData geoPointMetaData, String s2)
                    {
                        // Coordinate entry is followed by the heading dialog for both the target
                        // and the camera.
                        promptHeading(geoPointMetaData, isTarget);
                    }
                });
    }

    /*
    Prompts the user for the camera heading
    @param metaData GPS coordinates in several related formats as a single object
    @param isTarget true if acting on the target, false if on the camera
    */
    private void promptHeading(final GeoPointMetaData metaData, final boolean isTarget){
        // Both target and camera locations pass through this dialog, so entering target
        // coordinates also replaces cameraHeading.
        final AlertDialog dialog = new AlertDialog.Builder(MapView.getMapView().getContext()).create();
        dialog.setTitle("Enter Camera Heading");
        dialog.setMessage("Set current camera heading(0-360)");
        final EditText input = new EditText(MapView.getMapView().getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setView(input);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                });
        dialog.show();
        // Same pattern as the camera picking dialog: the listener is replaced after show() so
        // invalid input keeps the dialog open.
        Button shown = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        shown.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                int heading = -1;
                if(!StringUtils.isBlank(input.getText().toString())){
                     heading = Integer.parseInt(input.getText().toString());
                }
                if (heading > 360 || heading <0) {
                    //invalid input
                    showToast("Not a valid heading");
                    return;
                }
                // An unusable coordinate unchecks the matching button and returns without
                // dismissing the dialog.
                if(metaData == null || !metaData.get().isValid())
                {
                    if(isTarget) {
                        targetButton.setChecked(false);
                    }
                    else{
                        locationButton.setChecked(false);
                    }
                    return;
                }
                // createTarget aims immediately, so the new heading is taken first.
                cameraHeading = heading;
                if(isTarget){
                    createTarget(metaData.get());
                }
                else{
                    setCameraLocation(metaData.get());
                }
                if (cameraPoint != null && cameraPoint.isValid()) {
                    locationButton.setChecked(true);
                }
                prefs.edit().putInt(cameraHeadingKey,cameraHeading).apply();
                dialog.dismiss();
            }
        });

    }

    /*
    Determines the horizontal and vertical look angles between the camera and the object
    @param targetPoint The location to aim the camera towards
    */
    final void updateAim(GeoPoint targetPoint)
    {
        // Uses cameraPoint, which must be set whenever a valid target point is passed.
        if(targetPoint==null || !targetPoint.isValid())
        {
            showToast("invalid coords");
        }
        else
        {
            // bearing, distance and elevation angle from the camera to the target
            double horizontalAngle = cameraPoint.bearingTo(targetPoint);
            double dist = cameraPoint.distanceTo(targetPoint);
            double verticalAngle;
            // Elevation is atan of the height difference over the ground distance, negative when
            // the camera is higher. For example, a camera at 100 m MSL and a target at 50 m, 500 m
            // apart, gives -5.71 degrees.
            if(cameraPoint.isAltitudeValid() && targetPoint.isAltitudeValid()) {
                double sourceHeight = EGM96.getMSL(cameraPoint);
                double targetHeight = EGM96.getMSL(targetPoint);
                verticalAngle = Math
                        .toDegrees(Math.atan(Math.abs((sourceHeight) - targetHeight) / dist));
                if(sourceHeight > targetHeight){
                    verticalAngle *= -1;
                }
            }
            else if (targetPoint.isAltitudeValid()){
                // A missing altitude counts as 0 m MSL.
                double sourceHeight = 0;
                double targetHeight = EGM96.getMSL(targetPoint);
                verticalAngle = Math
                        .toDegrees(Math.atan(Math.abs((sourceHeight) - targetHeight) / dist));
                if(sourceHeight > targetHeight){
                    verticalAngle *= -1;
                }
            }
            else if (!cameraPoint.isAltitudeValid()){
                // With neither altitude known the angle is 0, so the camera aims level.
                double sourceHeight = 0;
                double targetHeight = 0;
                verticalAngle = Math
                        .toDegrees(Math.atan(Math.abs((sourceHeight) - targetHeight) / dist));
            }
            else {
                double sourceHeight = EGM96.getMSL(cameraPoint);
                double targetHeight = 0;
                verticalAngle = Math
                        .toDegrees(Math.atan(Math.abs((sourceHeight) - targetHeight) / dist));
                if(sourceHeight > targetHeight){
                    verticalAngle *= -1;
                }
            }
            sendCommand(horizontalAngle, verticalAngle);
        }
    }


    private void showToast(String text)
    {
        Toast.makeText(mapView.getContext(), text, Toast.LENGTH_LONG)
                .show();
    }

    /*
    Builds the position payload of the aim command from the angles.
    @param azimuth The bearing to the target in degrees
    @param elevation the angle from the camera to the target in degrees
    @returns the angles as zero-padded hex digits, each preceded by a zero
    */
    private String encodeCommand(double azimuth,double elevation)
    {
        char[] elevationBytes;
        char[] azimuthBytes;
        StringBuilder encoded = new StringBuilder();
        // The pan angle is measured clockwise from the camera heading. For example, bearing 10
        // with heading 350 gives -340, which wraps to 20.
        double relativeAzimuth = azimuth - cameraHeading;
        if(relativeAzimuth < 0) {
            relativeAzimuth += 360; //make sure relative heading is still clockwise
        }

        // Convert the decimal degrees to hex prior to expansion
        String azimuthBinStr = Long.toHexString(Math.round(relativeAzimuth));
        azimuthBytes = azimuthBinStr.toCharArray();

        //Add padding to the azimuth bytes, expanding the size return from camera
        for(int i = 0; i < 3 - azimuthBytes.length; i++)
        {
            encoded.append("00");
        }
        for(char azimuthByte : azimuthBytes)
        {
            encoded.append("0");
            encoded.append(azimuthByte);
        }
        // A trailing 00 closes the azimuth field. For example, 330 encodes as 01040a00.
        encoded.append("00");

        //bottom limit is -96 degrees
        double newElevation = elevation + 96;
        String elevationBinStr = Long.toHexString(Math.round(newElevation));
        // Only the last three hex digits are kept. A result below zero gives a 16-digit two's
        // complement string, of which the last three remain.
        if(elevationBinStr.length() > 3){
            elevationBinStr = elevationBinStr.substring(elevationBinStr.length()-3);
        }
        elevationBytes = elevationBinStr.toCharArray();


        //Add padding to the elevation bytes, expanding the size return from camera
        for(int i = 0; i < 3 - elevationBytes.length; i++)
        {
            encoded.append("00");
        }
        //put a zero before each hex digit
        for(char elevationByte : elevationBytes)
        {
            encoded.append("0");
            encoded.append(elevationByte);
        }
        encoded.append("00");


        // Example: azimuth 350 with heading 20, and elevation -10, gives 01040a0000050600.
        return encoded.toString();
    }

    // this method cancels all ongoing picking tasks
    public boolean cancelPicking()
    {
        // Returns true only if camera or target picking was active. Otherwise nothing is changed.
        boolean pickingCanceled = false;

        if(locationPicking || targetPicking) {

            mapView.getMapEventDispatcher().a(false);
            mapView.getMapEventDispatcher().b();

            if (locationPicking) {
                locationButton.setChecked(false);
                locationPicking = false;
                pickingCanceled = true;
            }

            if(targetPicking)
            {
                targetButton.setChecked(false);
                targetPicking = false;
                pickingCanceled = true;
            }

            if(activeTask != null){
                activeTask.e();
                activeTask = null;
            }
        }

        return pickingCanceled;
    }

    public void restoreState()
    {

        boolean locFound = false;
        boolean tarFound = false;
        // The set is only read here, so it is not copied.
        camUidSet = prefs.getStringSet(camUidKey,new HashSet<String>());

            // The last stored marker whose stream URL contains settings.username wins. The heading
            // is restored only along with it.
            for(String camUid : camUidSet){
                if(camUid.length() > 0){
                    Map<String,String> map = new HashMap<>();
                    map.put("uid",camUid);
                    //does the marker still exist on the map?
                    am mapItem = ak.a(mapView.getRootGroup(),map);
                    if(mapItem != null &&mapItem instanceof ar) {
                        //is this marker associated with the video for the same IP of this device?
                        String videoUID = mapItem.getMetaString("videoUID", "");
                        if (!videoUID.equals(""))
                        {
                            if (ud.a().a(videoUID).f().contains(settings.username)) {
                                cameraMarker = (ar) mapItem;
                                cameraPoint = cameraMarker.getPoint();
                                cameraHeading = prefs.getInt(cameraHeadingKey,0);
                                locFound = true;
                            }
                        }
                    }
                }
            }

        locationButton.setChecked(locFound);
        // The target is restored only if its marker is still on the map. No point listener is
        // attached here, so moving it does not re-aim the camera.
        String targetId = prefs.getString(taskUidKey,"");
        if(targetId.length() > 0){
            Map<String,String> map = new HashMap<>();
            map.put("uid", targetId);
            am mapItem = ak.a(mapView.getRootGroup(),map);
            if(mapItem != null && mapItem instanceof ar) {
                targetMarker = (ar) mapItem;
                targetPoint = targetMarker.getPoint();
                tarFound = true;
            }
        }
        targetButton.setChecked(tarFound);

    }

    /**
     * Places the range marker range units out from the camera: angleRight is measured from the
     * camera heading, and angleUp is measured above level. A range and bearing line is then drawn
     * from the camera to it.
     */
    public void updateRangeTarget(double range, double angleRight, double angleUp)
    {
        if (cameraPoint != null)
        {
            // calculate the MAG north based declination relative to the camera
            // location
            float magDec = magneticDeclination(cameraPoint, 0);

            // orient and size the offset triangle for use with current trajectory
            double adjLen = Math.cos(Math.toRadians(angleUp)) * range;
            // Splits range into ground distance and height. Range 1000 at angleUp 30 gives 866
            // along the ground and 500 up.
            double oppLen = Math.sqrt(range * range - adjLen * adjLen);

            double targetAlt;
            if (cameraPoint.isAltitudeValid())
            {
                double hae = EGM96.getHAE(cameraPoint);
                // Angles strictly between 0 and 180 put the target above the camera; all others
                // put it below.
                if (angleUp > 0 && angleUp < 180)
                {
                    targetAlt = hae + oppLen;
                } else
                {
                    targetAlt = hae - oppLen;
                }
            } else
            {
                // Without a camera altitude the marker gets a NaN altitude.
                targetAlt = Double.NaN;
            }

            // use available information to get the lat/lon coordinates for the
            // target
            GeoPoint targetPoint = GeoCalculations
                    .pointAtDistance(cameraPoint, angleRight + cameraHeading + magDec, adjLen);
            // Combines the computed ground position with the altitude worked out above.
            GeoPoint planeRangePoint = new GeoPoint(
                    targetPoint.getLatitude(),
                    targetPoint.getLongitude(), targetAlt);

            // generate the corresponding marker
            ar rangeMarker = getOrCreateRangeMarker();

            //update the position of the target marker
            rangeMarker.setPoint(GeoPointMetaData.wrap(planeRangePoint)
                    .setGeoPointSource("CALC"));
            rangeMarker.setVisible(true);
            // The callsign is the own callsign followed by ".PLRF".
            rangeMarker.setMetaString("callsign",
                    mapView.getSelfMarker()
                            .getMetaString("callsign", "")
                            + ".PLRF");

            //update the source of the range and bearing angle
            rangeMarker.setMetaDouble("sourceLat", cameraPoint.getLatitude());
            rangeMarker.setMetaDouble("sourceLon", cameraPoint.getLongitude());

            // zoom the map to show the camera and the range marker
            Point focusPoint = mapView.getMapController().getFocusPoint();
            com.galdetix.android.util.b.a(mapView, 
                    new am[] {
                            cameraMarker, rangeMarker
                    }, 2 * focusPoint.x,
                    2 * focusPoint.y);

            // Relies on rangeUid having been set by getOrCreateRangeMarker above.
            replaceRangeBearing(cameraMarker, rangeMarker);
        }
    }

}
