package com.galdetix.android.ipc;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.galdetix.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host map app's local broadcasts: each intent goes to every receiver whose
 * filter holds its action, on the main thread. Each map view (each run of the host) has its own.
 */
public class AtakBroadcast {
    private static AtakBroadcast instance;

    private final MapView mapView;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AtakBroadcast(MapView mapView) {
        this.mapView = mapView;
    }

    public static synchronized AtakBroadcast getInstance() {
        if (instance == null || instance.mapView != MapView.getMapView())
            instance = new AtakBroadcast(MapView.getMapView());
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver,
            DocumentedIntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        int index = receivers.indexOf(receiver);
        if (index >= 0) {
            receivers.remove(index);
            filters.remove(index);
        }
    }

    public synchronized void a(final Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).hasAction(intent.getAction())) {
                final BroadcastReceiver receiver = receivers.get(i);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(mapView.getContext(), intent);
                    }
                });
            }
        }
    }

    /** An intent filter whose actions carry a description. */
    public static class DocumentedIntentFilter extends IntentFilter {
        public void addAction(String action, String description) {
            addAction(action);
        }
    }
}
