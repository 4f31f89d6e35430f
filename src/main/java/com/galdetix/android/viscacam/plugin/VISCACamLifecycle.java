/*
 * Builds the plugin by passing its base class a VISCACamTool made from the plugin context and a
 * new VISCACamMapComponent. It then hands that same context to NativeLibLoader.load.
 */
package com.galdetix.android.viscacam.plugin;

import talvator.VISCAcam.NativeLibLoader;
import talvator.VISCAcam.VISCACamMapComponent;

import com.atak.plugins.impl.AbstractPlugin;
import com.atak.plugins.impl.PluginContextProvider;

public class VISCACamLifecycle extends AbstractPlugin {
    private static final String TAG = "VISCACamLifecycle";

    public VISCACamLifecycle(gov.tak.api.plugin.IServiceController pluginContext) {
        super(pluginContext, new VISCACamTool(
                pluginContext
                        .getService(PluginContextProvider.class)
                        .getPluginContext()),
                new VISCACamMapComponent());
        // The context is fetched again here because nothing can run before the super call, so the
        // loader runs only after both parts exist.
        NativeLibLoader
                .load(pluginContext
                        .getService(PluginContextProvider.class)
                        .getPluginContext());
    }
}
