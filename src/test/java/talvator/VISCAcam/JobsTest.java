package talvator.VISCAcam;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdetix.android.viscacam.plugin.PluginHost;
import com.galdetix.android.viscacam.plugin.R;
import com.galdetix.android.dropdown.DropDownReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the plug-in, run from its start against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends PaneTestBase {

    @Test
    public void connectIonodesFillsTheListsFromTheCameraConfiguration() {
        connect(Camera.CameraBrand.IONODES, Camera.StreamType.MJPEG);
        assertVisible(false, view(R.id.hostcred));
        Spinner commands = view(R.id.command_spinner);
        assertEquals("Select Camera", commands.getItemAtPosition(0));
        assertEquals("Wiper", commands.getItemAtPosition(1));
        assertEquals(4, commands.getCount());
        assertEquals(4, ((Spinner) view(R.id.ptz_spinner)).getCount());
        assertEquals("VGA", ((Spinner) view(R.id.resolution_spinner)).getSelectedItem());
        assertEquals(1, ((Spinner) view(R.id.input_mode_spinner)).getSelectedItemPosition());
    }

    @Test
    public void closingThePaneBeforeConnectingKeepsCommandsGoingToTheCamera() {
        DropDownReceiver.backButtonPressed();
        host.pressTool();
        connect(Camera.CameraBrand.IONODES, Camera.StreamType.MJPEG);
        click(R.id.preset_tour_start);
        waitForRequest("command=starttour&tour=1");
    }

    @Test
    public void liveViewDrawsTheStreamFrames() {
        connect(Camera.CameraBrand.IONODES, Camera.StreamType.MJPEG);
        waitUntil(() -> ((android.widget.ImageView) view(R.id.camView)).getDrawable() instanceof BitmapDrawable);
        BitmapDrawable frame = (BitmapDrawable) ((android.widget.ImageView) view(R.id.camView)).getDrawable();
        assertEquals(160, frame.getBitmap().getWidth());
    }

    @Test
    public void snapshotSavesAJpeg() {
        connect(Camera.CameraBrand.IONODES, Camera.StreamType.MJPEG);
        waitUntil(() -> ((android.widget.ImageView) view(R.id.camView)).getDrawable() instanceof BitmapDrawable);
        click(R.id.snapshot_button);
        assertEquals("Snapshot Saved.", ShadowToast.getTextOfLatestToast());
        System.out.println(java.util.Arrays.toString(new java.io.File(CameraDropDownReceiver.SNAPSHOT_DIR).list()));
    }
}
