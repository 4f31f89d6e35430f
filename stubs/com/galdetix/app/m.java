package com.galdetix.app;

import com.galdetix.android.viscacam.plugin.R;

/**
 * Stand-in for the host map app's own resource ids that the plug-in reads. The strings are in
 * stubs/res.
 */
public final class m {
    public static final class o {
        public static final int rb_coord_title = R.string.rb_coord_title;
    }
}
