/*
 * Queues a RefreshAction through the map view's post, so the aim refresh runs later there.
 */
package talvator.VISCAcam;

class RefreshScheduler implements Runnable {
    final CameraPointListener listener;

    RefreshScheduler(CameraPointListener listener){
        this.listener = listener;
    }
    public void run(){
        listener.owner.mapView.post(new RefreshAction(this));

    }
}
