package com.galdetix.android.dropdown;

/**
 * Stand-in for the host map app's drop-down pane callbacks.
 */
public interface DropDown {
    interface OnStateListener {
        void onDropDownSelectionRemoved();

        void onDropDownClose();

        void onDropDownSizeChanged(double width, double height);

        void onDropDownVisible(boolean visible);
    }
}
