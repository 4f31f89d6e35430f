/*
 * Puts the plug-in's button in the host toolbar, with its name, description and icon taken from
 * the plug-in's own resources.
 */
package com.galdetix.android.viscacam.plugin;

import android.content.Context;

import com.atak.plugins.impl.AbstractPluginTool;

/**
 * The plug-in's button in the host's toolbar. Pressing it opens the camera pane.
 */
public class VISCACamTool extends AbstractPluginTool {

    public VISCACamTool(Context context) {
        // The last argument is the intent action the tool sends when it is pressed.
        super(context,
                context.getString(R.string.tool_name),
                context.getString(R.string.app_desc),
                context.getResources().getDrawable(R.drawable.camera, null),
                "com.galdetix.android.viscacam.START_CAM");
    }
}
