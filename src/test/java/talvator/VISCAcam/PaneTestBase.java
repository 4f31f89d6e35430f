/*
 * Drives the plug-in's pane end to end from JUnit tests. Each test starts a StandInCamera with an
 * emptied snapshot directory, loads the plug-in through PluginHost, then types into, selects,
 * clicks and touches views by id. After every UI action the host's queued work runs through
 * PluginHost.idle(). waitUntil polls a condition for up to ten seconds, idling between checks, so
 * that replies from the camera can land. The camera's list of received requests is what press,
 * release, connect and waitForRequest check against. Until openPane or connect runs, host is null
 * and view cannot be used.
 */
package talvator.VISCAcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.galdetix.android.viscacam.plugin.PluginHost;
import com.galdetix.android.viscacam.plugin.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.camera.StandInCamera;

/**
 * Runs the plug-in as its host does, against the stand-in camera, and presses the pane's buttons.
 */
public abstract class PaneTestBase {
    protected StandInCamera camera;
    protected PluginHost host;

    @Before
    public void startCamera() throws Exception {
        // A fixed US locale keeps any number or text formatting that the tests compare the same on
        // every machine.
        Locale.setDefault(Locale.US);
        // The snapshot directory is emptied and removed so that files from an earlier test cannot
        // be seen. listFiles returns null when the directory does not exist, hence the empty
        // array.
        File dir = new File(CameraDropDownReceiver.SNAPSHOT_DIR);
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files)
            file.delete();
        dir.delete();
        camera = new StandInCamera("admin", "secret");
        camera.start();
    }

    /** Loads the plug-in as the host does and presses its tool. */
    protected void openPane() {
        host = new PluginHost();
        host.pressTool();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong view type only fails with a ClassCastException where
        // the result is assigned.
        return (T) host.activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void select(int spinnerId, Object item) {
        Spinner spinner = view(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched by toString, so an enum constant such as a brand matches its
            // spinner label. An item that is not found fails the test instead of silently leaving
            // the old selection.
            if (spinner.getItemAtPosition(i).toString().equals(item.toString())) {
                spinner.setSelection(i);
                PluginHost.idle();
                return;
            }
        }
        fail(item + " not in spinner");
    }

    protected void click(int id) {
        view(id).performClick();
        PluginHost.idle();
    }

    /** Presses a view (touch down), or releases it (touch up). */
    protected void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        // Builds a single event at (1,1) with no meta state; press and release call this with
        // ACTION_DOWN and ACTION_UP.
        view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
        PluginHost.idle();
    }

    /** Presses a view and waits for the camera to get this request. */
    protected void press(int id, String request) {
        touch(id, MotionEvent.ACTION_DOWN);
        waitForRequest(request);
    }

    /** Releases a view and waits for the camera to get this request. */
    protected void release(int id, String request) {
        touch(id, MotionEvent.ACTION_UP);
        waitForRequest(request);
    }

    protected void connect(Camera.CameraBrand brand, Camera.StreamType streamType) {
        // The pane is opened only when no earlier step has opened it, so a test may set up the
        // pane itself before connecting.
        if (host == null)
            openPane();
        type(R.id.camera_host, "127.0.0.1");
        type(R.id.camera_user, "admin");
        type(R.id.camera_pass, "secret");
        select(R.id.encoder_spinner, brand);
        select(R.id.stream_spinner, streamType);
        click(R.id.hostcred_connect);
        // Visibility of the toolbar overlay is taken as the sign that the connection is up.
        waitUntil(() -> view(R.id.toolbar_overlay).getVisibility() == View.VISIBLE);
        // For this brand only, connect also returns only after the camera has received this VISCA
        // request.
        if (brand == Camera.CameraBrand.IONODES)
            waitForRequest("VISCA 81 09 04 38 FF");
    }

    protected void disconnect() {
        click(R.id.disconnect_button);
        // Confirms the dialog that the disconnect button opens, then waits for the credentials
        // form to show again.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> view(R.id.hostcred).getVisibility() == View.VISIBLE);
    }

    protected static AlertDialog dialog() {
        // Gives the most recent dialog that Robolectric has tracked, or null if no dialog has been
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void dialogButton(int which) {
        dialog().getButton(which).performClick();
        PluginHost.idle();
    }

    protected static void typeIn(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected void waitUntil(Callable<Boolean> condition) {
        // The deadline is ten seconds of wall-clock time. The condition is checked before the
        // deadline, so a condition that turns true late still passes.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end)
                    fail("timed out; the camera got " + camera.requests());
                Thread.sleep(20);
                // Between polls the host's queued work runs, so that replies can change the state
                // being polled.
                PluginHost.idle();
            }
        } catch (Exception e) {
            // Exceptions from the condition, or from an interrupted sleep, become test failures.
            throw new AssertionError(e);
        }
    }

    /** Waits for the camera to get a request holding this text, and returns it. */
    protected String waitForRequest(String text) {
        // The one-element array lets the lambda hand back the matching request. The first match in
        // the camera's order wins.
        final String[] found = new String[1];
        waitUntil(() -> {
            for (String request : camera.requests()) {
                if (request.contains(text)) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected int countRequests(String text) {
        // Counts only the requests already received; nothing is awaited.
        int count = 0;
        for (String request : camera.requests()) {
            if (request.contains(text))
                count++;
        }
        return count;
    }

    protected void waitForToast(String text) {
        // Only the latest toast is compared, and it must match exactly, so a toast that was
        // replaced by another one never matches.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void assertVisible(boolean visible, View view) {
        // Hidden means GONE here, so an INVISIBLE view fails the check.
        assertEquals(visible ? View.VISIBLE : View.GONE, view.getVisibility());
    }
}
