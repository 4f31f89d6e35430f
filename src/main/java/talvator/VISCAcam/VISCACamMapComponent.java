/*
 * Sets up the plugin's camera drop-down when the map component is created. It builds a
 * CameraDropDownReceiver and registers it for a fixed set of intent actions. It unregisters and
 * disposes of the receiver when the component is destroyed.
 */
package talvator.VISCAcam;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.dropdown.DropDownMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.log.Log;

public class VISCACamMapComponent extends DropDownMapComponent {

    public static final String TAG = "VISCACamMapComponent";

    private CameraDropDownReceiver dropdownReceiver;

    @Override
    public void onCreate(final Context context, Intent intent,
            final MapView view) {
        super.onCreate(context, intent, view);

        // The theme is applied to this context before the receiver is built from it.
        context.setTheme(R.style.AppTheme);


        // Initialize dropdown
        dropdownReceiver = new CameraDropDownReceiver(
                view, context);

        // Registers listener for drop down
        Log.d(TAG, "registering the show streamer filter");    
        
        // Each action is registered with a description. The receiver is told only of these eight
        // actions: the launch action, the refresh action and six status or response actions.
        AtakBroadcast.DocumentedIntentFilter ddFilter = new AtakBroadcast.DocumentedIntentFilter();
        ddFilter.addAction("com.galdetix.android.viscacam.START_CAM", "Intent to launch the VISCA Cam Drop Down.");
        ddFilter.addAction("com.galdetix.android.viscacam.REFRESH","Intent called to refresh UI elements, requires a string extra denoting the type of refresh needed to be passed.");
        ddFilter.addAction("com.galdetix.android.viscacam.RECORDINGS_STATUS","Intent used to notify whether recordings have been loaded correctly.");
        ddFilter.addAction("com.galdetix.android.viscacam.DOWNLOAD_COMPLETE","Used to signify the end of a recording download.");
        ddFilter.addAction("com.galdetix.android.viscacam.POSITION_UPDATE","Used to signify a response of a position inquiry received.");
        ddFilter.addAction("com.galdetix.android.viscacam.RANGE_UPDATE","Used to signify the response of a range command received.");
        ddFilter.addAction("com.galdetix.android.viscacam.AUTO_FOCUS_UPDATE","Used to signify the response of a auto focus inquiry received.");
        ddFilter.addAction("com.galdetix.android.viscacam.FOV_UPDATE", "Used to signify the response of a field of view inquiry received.");


        
        // Registration happens only after the filter is complete, so the receiver gets every
        // listed action from the start.
        AtakBroadcast.getInstance().registerReceiver(dropdownReceiver, ddFilter);
        

        Log.d(TAG, "registered the show streamer filter");

    }

    @Override
    protected void onDestroyImpl(Context context, MapView view) {
        // Unregistering first stops any further intent from reaching the receiver before dispose
        // releases it. The parent cleanup runs last.
        AtakBroadcast.getInstance().unregisterReceiver(dropdownReceiver);
        dropdownReceiver.dispose();
        super.onDestroyImpl(context, view);
    }

}
