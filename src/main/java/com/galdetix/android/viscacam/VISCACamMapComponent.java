/*
 * Connects the VISCA camera drop-down to the map component lifecycle. On creation it builds a
 * CameraDropDownReceiver and registers it for eight documented broadcast actions: launch, UI
 * refresh, recording status, download completion, and replies to position, range, auto focus and
 * field of view inquiries. On destruction it unregisters that receiver, disposes it, and then lets
 * the superclass finish teardown.
 */
package com.galdetix.android.viscacam;

import android.content.Context;
import android.content.Intent;

import com.galdetix.android.dropdown.DropDownMapComponent;
import com.galdetix.android.ipc.AtakBroadcast;
import com.galdetix.android.maps.MapView;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.coremap.log.Log;

import talvator.VISCAcam.CameraDropDownReceiver;

public class VISCACamMapComponent extends DropDownMapComponent {

    public static final String LOG_TAG = "VISCACamMapComponent";

    /**
     * Assigned in onCreate and read in onDestroyImpl, so onCreate must run before teardown.
     */
    private CameraDropDownReceiver dropdownReceiver;

    @Override
    public void onCreate(final Context context, Intent intent,
            final MapView view) {
        super.onCreate(context, intent, view);

        // The theme is set on the context before the receiver is constructed from that same
        // context.
        context.setTheme(R.style.AppTheme);

        dropdownReceiver = new CameraDropDownReceiver(
                view, context);

        Log.d(LOG_TAG, "registering the show streamer filter");

        // The text given with each action documents it; only the action string decides which
        // intents match.
        AtakBroadcast.DocumentedIntentFilter filter = new AtakBroadcast.DocumentedIntentFilter();
        filter.addAction(
                "com.galdetix.android.viscacam.START_CAM",
                "Intent to launch the VISCA Cam Drop Down.");
        filter.addAction(
                "com.galdetix.android.viscacam.REFRESH",
                "Intent called to refresh UI elements, requires a string extra denoting the type of refresh needed to be passed.");
        filter.addAction(
                "com.galdetix.android.viscacam.RECORDINGS_STATUS",
                "Intent used to notify whether recordings have been loaded correctly.");
        filter.addAction(
                "com.galdetix.android.viscacam.DOWNLOAD_COMPLETE",
                "Used to signify the end of a recording download.");
        filter.addAction(
                "com.galdetix.android.viscacam.POSITION_UPDATE",
                "Used to signify a response of a position inquiry received.");
        filter.addAction(
                "com.galdetix.android.viscacam.RANGE_UPDATE",
                "Used to signify the response of a range command received.");
        filter.addAction(
                "com.galdetix.android.viscacam.AUTO_FOCUS_UPDATE",
                "Used to signify the response of a auto focus inquiry received.");
        filter.addAction(
                "com.galdetix.android.viscacam.FOV_UPDATE",
                "Used to signify the response of a field of view inquiry received.");

        // No intents reach the receiver until this call, which registers it for all eight actions
        // at once.
        AtakBroadcast
                .getInstance()
                .registerReceiver(dropdownReceiver, filter);

        Log.d(LOG_TAG, "registered the show streamer filter");

    }

    @Override
    protected void onDestroyImpl(Context context, MapView view) {
        // Unregistering first means no broadcast can arrive at the receiver after it is disposed.
        AtakBroadcast.getInstance().unregisterReceiver(dropdownReceiver);
        dropdownReceiver.dispose();
        super.onDestroyImpl(context, view);
    }
}
