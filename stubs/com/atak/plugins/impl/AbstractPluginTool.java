package com.atak.plugins.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.galdetix.android.ipc.AtakBroadcast;

/**
 * Stand-in for the host map app's toolbar tool: a name, a description and an icon; pressing it
 * broadcasts the tool's action.
 */
public abstract class AbstractPluginTool {
    private final String name;
    private final String action;

    public AbstractPluginTool(Context context, String name, String description, Drawable icon,
            String action) {
        this.name = name;
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void onClick() {
        AtakBroadcast.getInstance().a(new Intent(action));
    }
}
