/*
 * Prints the tool's name, presses the tool, then prints the text that describe makes of the
 * hostcred view and its visible children. It asserts nothing, so it fails only when something
 * throws.
 */
package com.galdetix.android.viscacam.plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in's start, as its host starts it: load, start, press the tool, print the pane.
 * Run: mvn -B test -Dtest=PluginHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {
    @Test
    public void openPane() {
        PluginHost host = new PluginHost();
        System.out.println("Tool: " + host.plugin.getTool().getName());
        host.pressTool();
        StringBuilder pane = new StringBuilder();
        PluginHost.describe(host.activity.findViewById(R.id.hostcred), pane);
        System.out.println("The pane shows:\n" + pane);
    }
}
