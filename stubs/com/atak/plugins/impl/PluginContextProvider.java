package com.atak.plugins.impl;

import android.content.Context;

/**
 * Stand-in for the host map app: the service that gives a plug-in its own context.
 */
public interface PluginContextProvider {
    Context getPluginContext();
}
