package talvator.VISCAcam;

import atak.core.anw;

import com.galdetix.android.maps.ay;
import com.galdetix.coremap.maps.coords.GeoPoint;

/**
 * Attached to target markers. Keeps only the newest point, so the deferred refresh aims where the
 * marker ended up.
 */
class CameraPointListener implements ay.a {
    // the gp that will get used
    GeoPoint lastPoint = null;
    final TaskLocationController owner;
    // schedules a deferred refresh
    private anw refresher;

    CameraPointListener(TaskLocationController owner){
        this.owner = owner;
        //create a delayed refresh
        refresher = new anw("VISCAcam", new RefreshScheduler(this));
    }
    public void onPointChanged(ay marker) {
            //this is called by the marker
            //remember the latest location
            lastPoint = marker.getPoint();
            //delayed refresh occurs here
            refresher.a();
    }
}
