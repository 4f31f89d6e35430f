package com.atak.plugins.impl;

import android.content.Intent;

import com.galdetix.android.dropdown.DropDownMapComponent;
import com.galdetix.android.maps.MapView;

import gov.tak.api.plugin.IServiceController;

/**
 * Stand-in for the host map app's plug-in base class. Starting the plug-in creates its map
 * component on the host's MapView and puts up its tool.
 */
public abstract class AbstractPlugin {
    private final IServiceController serviceController;
    private final AbstractPluginTool tool;
    private final DropDownMapComponent component;

    public AbstractPlugin(IServiceController serviceController, AbstractPluginTool tool,
            DropDownMapComponent component) {
        this.serviceController = serviceController;
        this.tool = tool;
        this.component = component;
    }

    public void onStart() {
        component.onCreate(serviceController.getService(PluginContextProvider.class)
                .getPluginContext(), new Intent(), MapView.getMapView());
    }

    /** Unloading the plug-in destroys its map component. */
    public void onStop() {
        component.onDestroy(serviceController.getService(PluginContextProvider.class)
                .getPluginContext(), MapView.getMapView());
    }

    /** The tool that the host shows in its toolbar once the plug-in is started. */
    public AbstractPluginTool getTool() {
        return tool;
    }
}
