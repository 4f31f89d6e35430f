/*
 * Builds, in one constructor, what a test needs to drive the plug-in the way the host would: an
 * Activity showing a MapView, a service controller that answers every lookup with a provider of
 * the application context, and a started VISCACamLifecycle. Tests then press the tool, call idle
 * so that queued main-thread work is delivered, and read the pane back as text with describe.
 */
package com.galdetix.android.viscacam.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.atak.plugins.impl.PluginContextProvider;
import com.galdetix.android.maps.MapView;
import com.galdetix.coremap.maps.coords.GeoPoint;

import gov.tak.api.plugin.IServiceController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the host map app's part under Robolectric: an Activity showing the host's MapView, the
 * plug-in loaded through its lifecycle with the plug-in context, and started.
 */
public class PluginHost {
    public final Activity activity;
    public final MapView mapView;
    public final VISCACamLifecycle plugin;

    public PluginHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapView = new MapView(activity, new GeoPoint(38.8895, -77.0353, 20), "HOST");
        activity.setContentView(mapView);
        // The application context is handed out as the plug-in context.
        final Context pluginContext = RuntimeEnvironment.getApplication();
        IServiceController serviceController = new IServiceController() {
            @Override
            public <T> T getService(Class<T> serviceType) {
                // Whatever type is asked for, a PluginContextProvider is passed through cast, so a
                // lookup of any type it is not an instance of fails with ClassCastException.
                return serviceType.cast(new PluginContextProvider() {
                    @Override
                    public Context getPluginContext() {
                        return pluginContext;
                    }
                });
            }
        };
        plugin = new VISCACamLifecycle(serviceController);
        // onStart runs here, so a new PluginHost already has the plug-in started and its tool
        // ready to press.
        plugin.onStart();
    }

    /** Presses the plug-in's tool and lets the main thread deliver what it broadcast. */
    public void pressTool() {
        plugin.getTool().onClick();
        idle();
    }

    public static void idle() {
        // Runs every task now queued on the main looper, including delivered broadcasts and posted
        // UI updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a user sees of the pane: each shown text, field and list choice, one a line. */
    public static void describe(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // A view without an id prints an empty name.
        String name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        if (view instanceof Spinner)
            out.append(name).append(": ").append(((Spinner) view).getSelectedItem()).append('\n');
        else if (view instanceof TextView) {
            TextView text = (TextView) view;
            // For example, an empty EditText camera_host with the hint Host prints "EditText
            // camera_host: (Host)". The hint in brackets appears only when the text is empty.
            out.append(view.getClass().getSimpleName()).append(' ').append(name).append(": ")
                    .append(text.getText()).append(text.getText().length() == 0 && text.getHint() != null
                            ? "(" + text.getHint() + ")" : "").append('\n');
        }
        // Spinner is a ViewGroup, but its children are not walked because its selected item was
        // already printed above.
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
