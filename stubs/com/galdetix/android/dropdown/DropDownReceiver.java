package com.galdetix.android.dropdown;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdetix.android.maps.MapView;

/**
 * Stand-in for the host map app's drop-down pane: a receiver whose pane is a view put into the
 * Activity's content area at the right or bottom, sized as a share of that area (the display less
 * the action bar). The host's back button and size requests reach the pane on top.
 */
public abstract class DropDownReceiver extends BroadcastReceiver {
    private static DropDownReceiver shown;

    private final MapView mapView;
    private View pane;
    private DropDown.OnStateListener listener;
    private double landscapeWidth, landscapeHeight, portraitWidth, portraitHeight;

    protected DropDownReceiver(MapView mapView) {
        this.mapView = mapView;
    }

    public void showDropDown(View view, double landscapeWidth, double landscapeHeight,
            double portraitWidth, double portraitHeight, boolean ignoreBackButton,
            boolean switchable, DropDown.OnStateListener listener) {
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
        this.listener = listener;
        if (pane != null && pane != view)
            detach();
        pane = view;
        if (view.getParent() == null)
            ((Activity) mapView.getContext()).addContentView(view, new FrameLayout.LayoutParams(0, 0));
        view.setVisibility(View.VISIBLE);
        shown = this;
        if (isPortrait())
            resize(portraitWidth, portraitHeight);
        else
            resize(landscapeWidth, landscapeHeight);
        listener.onDropDownVisible(true);
    }

    public void hideDropDown() {
        if (pane != null) {
            pane.setVisibility(View.GONE);
            listener.onDropDownVisible(false);
        }
    }

    public void closeDropDown() {
        if (pane != null) {
            detach();
            pane = null;
            if (shown == this)
                shown = null;
            listener.onDropDownClose();
        }
    }

    public void resize(double width, double height) {
        if (pane == null)
            return;
        View content = ((Activity) mapView.getContext()).findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (width * content.getWidth()), (int) (height * content.getHeight()),
                Gravity.END | Gravity.BOTTOM);
        pane.setLayoutParams(params);
        listener.onDropDownSizeChanged(width, height);
    }

    public boolean isPortrait() {
        return mapView.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    private void detach() {
        if (pane.getParent() != null)
            ((ViewGroup) pane.getParent()).removeView(pane);
    }

    /** The host's back button: the pane on top handles it first. */
    public static boolean backButtonPressed() {
        return shown != null && shown.onBackButtonPressed();
    }

    /** The host's pane-size control: state 1 is the pane's own size, state 2 larger. */
    public static void requestState(int state) {
        if (shown != null)
            shown.onStateRequested(state);
    }

    protected boolean onBackButtonPressed() {
        return false;
    }

    protected void onStateRequested(int state) {
    }

    public void dispose() {
        disposeImpl();
    }

    public abstract void disposeImpl();
}
