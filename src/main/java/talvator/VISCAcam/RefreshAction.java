/*
 * Re-aims the camera by passing the listener's last remembered point to the owning controller's
 * updateAim.
 */
package talvator.VISCAcam;

class RefreshAction implements Runnable {
    final RefreshScheduler scheduler;

    RefreshAction(RefreshScheduler scheduler){
        this.scheduler = scheduler;
    }
    public void run(){
        scheduler.listener.owner.updateAim(
                scheduler.listener.lastPoint);

    }
}
